// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): the server's player with its network handler, interaction manager and command source.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public final class_3244 field_13987;
    public final class_3225 field_13974;
    private final class_2985 advancementTracker;

    public class_3222(MinecraftServer server, class_3218 world, String name) {
        super(world, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        this.server = server;
        this.field_13987 = new class_3244(server, this);
        this.field_13974 = new class_3225(this);
        this.advancementTracker = new class_2985(this);
    }

    public class_3218 method_51469() { return (class_3218) method_73183(); }

    public class_2985 method_14236() { return advancementTracker; }

    /** Opens the menu, then lets the client mirror it. */
    @Override
    public OptionalInt method_17355(class_3908 factory) {
        OptionalInt syncId = super.method_17355(factory);
        // The game sends an open-screen packet to the client, but this stub calls class_3929
        // directly, with no packet.
        if (syncId.isPresent()) class_3929.standinOpen(this, field_7512, factory.method_5476());
        return syncId;
    }

    public void method_14203(class_3222 oldPlayer, boolean alive) { standinCopyFrom(oldPlayer, alive); }
}
