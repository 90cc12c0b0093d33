// Stand-in for Minecraft's PlayerManager (intermediary class_3324): the joined players and the ops list; fires JOIN and DISCONNECT.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();
    private final Set<class_11560> ops = new HashSet<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public boolean method_14569(class_11560 entry) {
        return ops.contains(entry);
    }

    public void standinAddOp(class_11560 entry) {
        ops.add(entry);
    }

    public void standinRemoveOp(class_11560 entry) {
        ops.remove(entry);
    }

    /** The player's saved data is read back, then it enters its world and the game; JOIN fires with a sender that reaches that player's client. */
    public void standinJoin(class_3222 player) {
        Path file = playerFile(player);
        if (Files.exists(file)) {
            try {
                player.standinRead(class_11372.standinFromNbt(class_2487.standinRead(Files.readString(file))).standinRead());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        players.add(player);
        player.method_51469().method_8649(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, payload -> ServerPlayNetworking.send(player, payload), server);
    }

    /** DISCONNECT fires, the player's data is saved (world folder, playerdata/UUID.dat), then the player leaves its world and the game. */
    public void standinLeave(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        try {
            Files.createDirectories(playerFile(player).getParent());
            Files.writeString(playerFile(player), player.standinWrite().standinToNbt().standinWrite());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        player.method_51469().standinRemove(player);
        players.remove(player);
    }

    private Path playerFile(class_3222 player) {
        return server.standinFolder().resolve("playerdata").resolve(player.method_5667() + ".dat");
    }
}
