// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a command, where, with what permission.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private static final SimpleCommandExceptionType REQUIRES_PLAYER =
        new SimpleCommandExceptionType(class_2561.method_43471("permissions.requires.player"));

    private final MinecraftServer server;
    private final class_3218 world;
    private final class_1297 entity;
    private final int permissionLevel;
    private final Consumer<class_2561> feedback;

    public class_2168(MinecraftServer server, class_3218 world, class_1297 entity, int permissionLevel, Consumer<class_2561> feedback) {
        this.server = server;
        this.world = world;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.feedback = feedback;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    /** getWorld */
    public class_3218 method_9225() {
        return world;
    }

    /** getPosition: the entity's position, or the origin without one */
    public class_243 method_9222() {
        return entity != null ? new class_243(entity.method_23317(), entity.method_23318(), entity.method_23321()) : class_243.field_1353;
    }

    /** getPlayer: null when the source is not a player */
    public class_3222 method_44023() {
        return entity instanceof class_3222 p ? p : null;
    }

    /** getPlayerOrThrow */
    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 p) return p;
        throw REQUIRES_PLAYER.create();
    }

    /** sendFeedback: the text goes to this source's output (the stand-in has one player, so no op broadcast). */
    public void method_9226(Supplier<class_2561> text, boolean broadcastToOps) {
        feedback.accept(text.get());
    }

    /** sendError: the text in red */
    public void method_9213(class_2561 text) {
        feedback.accept(class_2561.method_43473().method_10852(text).method_27692(class_124.field_1061));
    }
}
