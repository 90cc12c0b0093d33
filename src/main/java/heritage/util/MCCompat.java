/*
 * Static helpers around entity, world, item and registry calls. On null input each gives a neutral
 * result (null, false, an empty list or Optional, a constant vector, or nothing) instead of
 * throwing. Several read the entity's world with method_73183 and act only when it is a
 * class_3218. On any other world, server and serverWorld return null, damage returns false and
 * dropStack does nothing.
 */
package heritage.util;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class MCCompat {
    private MCCompat() {
    }

    public static class_3218 serverWorld(class_1297 entity) {
        return entity != null && entity.method_73183() instanceof class_3218 world ? world : null;
    }

    public static class_243 pos(class_1297 entity) {
        if (entity == null) {
            // A null entity yields the shared constant class_243.field_1353 instead of null, so
            // callers can use the result without a check.
            return class_243.field_1353;
        }
        return new class_243(entity.method_23317(), entity.method_23318(), entity.method_23321());
    }

    public static void markVelocityDirty(class_1297 entity) {
        if (entity != null) {
            // Passes the current velocity back to its own setter, so whatever that setter does on
            // assignment runs without changing the value.
            entity.method_18799(entity.method_18798());
        }
    }

    public static void addParticle(class_1937 world, class_2394 particle, double x, double y, double z,
                                   double velocityX, double velocityY, double velocityZ) {
        if (world != null) {
            // The two boolean flags are always false here, and a null world makes the call a
            // no-op.
            world.method_8466(particle, false, false, x, y, z, velocityX, velocityY, velocityZ);
        }
    }

    public static MinecraftServer server(class_1297 entity) {
        if (entity == null) {
            return null;
        }
        return entity.method_73183() instanceof class_3218 world ? world.method_8503() : null;
    }

    public static Iterable<class_1799> armorItems(class_1309 entity) {
        if (entity == null) {
            return List.of();
        }
        // Returns four stacks in a fixed slot order: field_6169, field_6174, field_6172,
        // field_6166. List.of rejects null elements, so a null from method_6118 would throw here.
        return List.of(
                entity.method_6118(class_1304.field_6169),
                entity.method_6118(class_1304.field_6174),
                entity.method_6118(class_1304.field_6172),
                entity.method_6118(class_1304.field_6166)
        );
    }

    public static boolean damage(class_1297 entity, class_1282 source, float amount) {
        if (entity == null || source == null) {
            return false;
        }
        if (entity.method_73183() instanceof class_3218 world) {
            // Damage is applied only in a class_3218 world; elsewhere the call is skipped and
            // false is returned.
            return entity.method_64397(world, source, amount);
        }
        return false;
    }

    public static void dropStack(class_1297 entity, class_1799 stack) {
        if (entity == null || stack == null || stack.method_7960()) {
            return;
        }
        if (entity.method_73183() instanceof class_3218 world) {
            entity.method_5775(world, stack);
        }
    }

    public static boolean isArmorStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        // Only the path of the item's registry id is tested, so the namespace is ignored. For
        // example, "iron_helmet" matches, but a bare "helmet" does not, because it lacks the
        // leading underscore.
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        return path.endsWith("_helmet") || path.endsWith("_chestplate") || path.endsWith("_leggings") || path.endsWith("_boots");
    }

    public static int rgb(float r, float g, float b) {
        // Each channel is scaled by 255, rounded and clamped to 0..255, then the three are packed
        // as 0xRRGGBB. For example, (1.0, 0.5, 0.0) gives 255, 128 and 0, which packs to 0xFF8000.
        // Inputs above 1 clamp to 255, and negative inputs clamp to 0.
        int ri = Math.max(0, Math.min(255, Math.round(r * 255.0f)));
        int gi = Math.max(0, Math.min(255, Math.round(g * 255.0f)));
        int bi = Math.max(0, Math.min(255, Math.round(b * 255.0f)));
        return (ri << 16) | (gi << 8) | bi;
    }

    public static class_3414 sound(class_3414 sound) {
        return sound;
    }

    /**
     * This overload accepts a class_6880 holder and unwraps it with comp_349, so a null holder
     * throws. The other overload returns a plain sound unchanged.
     */
    public static class_3414 sound(class_6880<class_3414> sound) {
        return sound.comp_349();
    }

    public static <T> Optional<class_6880<T>> registryEntry(class_5455 manager, class_5321<class_2378<T>> registryKey,
                                                           class_5321<T> key) {
        if (manager == null || registryKey == null || key == null) {
            return Optional.empty();
        }
        // Any null argument gives an empty Optional. The identity map only changes the Optional's
        // element type to class_6880<T>.
        return manager.method_30530(registryKey)
                .method_46746(key)
                .map(entry -> entry);
    }
}
