/*
 * Remembers which ore blocks players placed, one string key per world and position, in a
 * concurrent set that is saved and loaded through the TYPE codec. Every public method reaches the
 * shared instance through get, which asks the overworld's method_17983 store for TYPE. markPlaced
 * and remove call method_80 only when the set changed, and writeNbt and fromNbt turn the set into
 * a string list under the blocks key and back.
 */
package heritage.LootTables;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_3218;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Tracks player-placed cult ore positions on the server, persisted with the overworld's saved state.
 */
public final class PlayerPlacedCultOreTracker extends class_18 {
    private static final String SAVE_KEY = "heritage_player_placed_cult_ores";
    private static final String KEY_BLOCKS = "blocks";

    /**
     * Concurrent key set, so lookups and edits from different threads, and the loop in writeNbt,
     * do not throw while another thread changes it.
     */
    private final Set<String> placedOres = ConcurrentHashMap.newKeySet();

    private PlayerPlacedCultOreTracker() {
    }

    /**
     * The codec maps NBT through fromNbt and writeNbt and passes null registries; neither method
     * reads that argument.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final class_10741<PlayerPlacedCultOreTracker> TYPE = new class_10741(
            SAVE_KEY,
            PlayerPlacedCultOreTracker::new,
            class_2487.field_25128.xmap(
                    nbt -> fromNbt(nbt, null),
                    state -> state.writeNbt(new class_2487(), null)
            ),
            null
    );

    public static PlayerPlacedCultOreTracker get(MinecraftServer server) {
        class_3218 overworld = server.method_3847(class_1937.field_25179);
        // With no overworld, a fresh tracker that is stored nowhere is returned, so a mark made
        // then is lost and lookups see an empty set.
        if (overworld == null) {
            return new PlayerPlacedCultOreTracker();
        }

        return overworld.method_17983().method_17924(TYPE);
    }

    public static void markPlaced(class_3218 world, class_2338 pos) {
        if (world == null || pos == null || !(world.method_8503() != null)) {
            return;
        }

        PlayerPlacedCultOreTracker state = get(world.method_8503());
        // add returns false for a key that is already present, so marking the same block twice
        // does not call method_80 again.
        if (state.placedOres.add(key(world, pos))) {
            state.method_80();
        }
    }

    public static boolean isPlayerPlaced(class_3218 world, class_2338 pos) {
        if (world == null || pos == null || !(world.method_8503() != null)) {
            return false;
        }

        return get(world.method_8503()).placedOres.contains(key(world, pos));
    }

    public static void remove(class_3218 world, class_2338 pos) {
        if (world == null || pos == null || !(world.method_8503() != null)) {
            return;
        }

        PlayerPlacedCultOreTracker state = get(world.method_8503());
        if (state.placedOres.remove(key(world, pos))) {
            state.method_80();
        }
    }

    public class_2487 writeNbt(class_2487 nbt, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (String key : this.placedOres) {
            list.add(class_2519.method_23256(key));
        }
        nbt.method_10566(KEY_BLOCKS, list);
        return nbt;
    }

    private static PlayerPlacedCultOreTracker fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
        PlayerPlacedCultOreTracker state = new PlayerPlacedCultOreTracker();
        if (!nbt.method_10545(KEY_BLOCKS)) {
            return state;
        }

        class_2499 list = nbt.method_68569(KEY_BLOCKS);
        for (int i = 0; i < list.size(); i++) {
            state.placedOres.add(list.method_68577(i, ""));
        }
        return state;
    }

    private static String key(class_3218 world, class_2338 pos) {
        // A block with packed position P in world W gives the key W|P, so equal positions in
        // different worlds stay separate keys.
        return world.method_27983().method_29177() + "|" + pos.method_10063();
    }
}
