// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the integrated game's client; each tick it runs tasks, events, the screen and records one frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.server.MinecraftServer;
import standin.Drawn;

public class class_310 {
    private static class_310 instance;

    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public final class_636 field_1761 = new class_636(this);
    public final class_312 field_1729 = new class_312(this);
    private final class_1041 window = new class_1041(1920, 1080);
    private final class_1144 soundManager = new class_1144();
    private final class_634 networkHandler = new class_634(this);
    private final class_9779 tickCounter = new class_9779();
    private final List<class_703> particles = new ArrayList<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread thread = Thread.currentThread();
    private final MinecraftServer server;
    private final class_3222 serverPlayer;
    private List<Drawn> lastFrame = List.of();
    private final class_759 heldItemRenderer = new class_759();
    private final class_989 heldItemFeature = new class_989();
    private final class_10442 itemModels = new class_10442();
    private Map<class_1297, class_10017> lastRenderStates = Map.of();
    private List<class_11659.Item> lastWorldItems = List.of();

    private class_310(MinecraftServer server, class_3222 serverPlayer) {
        this.server = server;
        this.serverPlayer = serverPlayer;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Creates the client of the integrated game, playing as the server's local player. */
    public static class_310 standinStart(MinecraftServer server, class_3222 player) {
        instance = new class_310(server, player);
        instance.method_15993();
        instance.standinFollowPlayer();
        return instance;
    }

    public class_3222 standinServerPlayer() {
        return serverPlayer;
    }

    /** The client world mirrors the server world the player is in, and follows it to other dimensions. */
    private void standinFollowPlayer() {
        class_3218 world = serverPlayer.method_51469();
        if (field_1687 == null || field_1687.standinServerWorld() != world) {
            field_1687 = new class_638(this, world);
            field_1724 = new class_746(this, field_1687, serverPlayer);
        }
    }

    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public List<class_703> standinParticles() {
        return particles;
    }

    public boolean method_1493() {
        return field_1755 != null && field_1755.method_25421();
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        field_1755 = screen;
        if (screen != null) {
            class_304.standinUnpressAll();
            screen.standinInit(this, window.method_4486(), window.method_4502());
        }
    }

    /** The GUI scale option changed: recompute the scale and lay the open screen out again. */
    public void method_15993() {
        window.standinSetScaleFactor(window.standinCalculateScaleFactor(field_1690.method_42474().method_41753()));
        if (field_1755 != null) {
            field_1755.standinInit(this, window.method_4486(), window.method_4502());
        }
    }

    /** A GLFW key goes down or up: an open screen gets the press, otherwise the key bindings follow it. */
    public void standinKey(int key, boolean down) {
        class_3675.standinSetKeyDown(key, down);
        if (field_1755 != null) {
            if (down) {
                field_1755.method_25404(new class_11908(key));
            }
        } else {
            class_304.standinOnKey(key, down);
        }
    }

    /** The client's HandledScreen closed: the server player closes its screen handler. */
    public void standinCloseHandledScreen() {
        serverPlayer.method_7346();
    }

    /** One client tick, then one frame. */
    public void standinTick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        ClientPlayNetworking.standinDeliverPending();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        standinFollowPlayer();
        field_1724.standinSync();
        soundManager.standinTick();
        if (field_1755 != null) {
            field_1755.method_25393();
        }
        if (!method_1493()) {
            particles.removeIf(particle -> !particle.standinTick());
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        standinRender();
    }

    private void standinRender() {
        if (field_1687 != null) {
            standinRenderWorld();
        }
        class_332 context = new class_332(this, window.method_4486(), window.method_4502());
        if (field_1687 != null) {
            HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
        }
        if (field_1755 != null) {
            field_1755.standinRender(context, (int) field_1729.standinX(), (int) field_1729.standinY(), tickCounter.standinTickProgress());
        }
        lastFrame = List.copyOf(context.standinDrawn());
    }

    /** The world part of a frame: each other entity's render state (from its registered renderer, else a plain armed state for a living one) and held items, then the first-person hands. */
    @SuppressWarnings("unchecked")
    private void standinRenderWorld() {
        float tickProgress = tickCounter.standinTickProgress();
        class_11659 queue = new class_11659();
        Map<class_1297, class_10017> states = new LinkedHashMap<>();
        for (class_1297 entity : field_1687.standinEntities()) {
            if (entity == serverPlayer) {
                continue;
            }
            class_897<class_1297, ?> renderer = (class_897<class_1297, ?>) EntityRendererRegistry.standinCreate(entity.method_5864());
            if (renderer != null) {
                states.put(entity, renderer.standinRenderState(entity, tickProgress));
            } else if (entity instanceof class_1309 living) {
                class_10426 state = living instanceof class_1657 ? new class_10055() : new class_10426();
                class_10426.method_65577(living, state, itemModels, tickProgress);
                states.put(entity, state);
            }
            if (entity instanceof class_1309 living) {
                heldItemFeature.method_17162(new class_4587(), queue, 0xF000F0, living);
            }
        }
        heldItemRenderer.standinRenderHands(field_1724, new class_4587(), queue);
        lastRenderStates = states;
        lastWorldItems = List.copyOf(queue.standinItems());
    }

    /** What the last frame drew: HUD first, then the open screen. */
    public List<Drawn> standinLastFrame() {
        return lastFrame;
    }

    /** Convenience for drivers: every text drawn in the last frame, in order. */
    public List<String> standinLastFrameTexts() {
        List<String> texts = new ArrayList<>();
        for (Drawn drawn : lastFrame) {
            if (drawn.text() != null) {
                texts.add(drawn.text());
            }
        }
        return texts;
    }
}
