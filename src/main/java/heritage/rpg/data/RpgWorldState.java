/*
 * Keeps the RPG data of every player in one map keyed by player UUID and saves it as world
 * persistent state. Saving writes a list of compounds, each pairing a UUID with that player's
 * PlayerRpgData.toNbt output, and loading rebuilds the map from that list. get resolves the state
 * through the overworld's storage when the server returns one, so every dimension then shares the
 * same instance.
 */
package heritage.rpg.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_4844;
import net.minecraft.class_7225;

/**
 * World-level storage for all RPG data (classId + ability ranks + cooldowns + upgrades).
 */
public final class RpgWorldState extends class_18 {
    private static final String SAVE_KEY = "heritage_rpg";
    private static final String KEY_PLAYERS = "players";

    private final Map<UUID, PlayerRpgData> players = new HashMap<>();

    /**
     * Creates and stores a default PlayerRpgData the first time a UUID is seen, so callers never
     * get null.
     */
    public PlayerRpgData getOrCreate(UUID uuid) {
        return players.computeIfAbsent(uuid, u -> new PlayerRpgData());
    }

    public class_2487 writeNbt(class_2487 nbt, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (var e : players.entrySet()) {
            class_2487 entry = new class_2487();
            entry.method_10539("uuid", class_4844.method_26275(e.getKey()));
            entry.method_10566("data", e.getValue().toNbt());
            list.add(entry);
        }
        nbt.method_10566(KEY_PLAYERS, list);
        return nbt;
    }

    /**
     * Entries missing either "uuid" or "data" are skipped instead of failing the whole load.
     */
    private static RpgWorldState fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
        RpgWorldState state = new RpgWorldState();
        if (nbt.method_10545(KEY_PLAYERS)) {
            class_2499 list = nbt.method_68569(KEY_PLAYERS);
            for (int i = 0; i < list.size(); i++) {
                class_2487 entry = list.method_68582(i);
                if (!entry.method_10545("uuid") || !entry.method_10545("data"))
                    continue;
                UUID uuid = class_4844.method_26276(entry.method_10561("uuid").orElse(new int[] { 0, 0, 0, 0 }));
                PlayerRpgData data = PlayerRpgData.fromNbt(entry.method_68568("data"));
                state.players.put(uuid, data);
            }
        }
        return state;
    }

    /**
     * Registers under SAVE_KEY, with the no-argument constructor for a fresh state and a codec
     * built on the compound codec. Both directions pass null registries, which writeNbt and
     * fromNbt never read.
     */
    private static final class_10741<RpgWorldState> TYPE = new class_10741(
            SAVE_KEY,
            RpgWorldState::new,
            class_2487.field_25128.xmap(
                    nbt -> RpgWorldState.fromNbt(nbt, null),
                    state -> state.writeNbt(new class_2487(), null)),
            null);

    public static RpgWorldState get(class_3218 anyWorld) {
        // Looked up through the server so that a call made with any dimension's world reaches
        // overworld storage; if that lookup yields null, the given world's own storage is used.
        class_3218 overworld = anyWorld.method_8503().method_3847(class_1937.field_25179);
        if (overworld == null)
            return anyWorld.method_17983().method_17924(TYPE);
        return overworld.method_17983().method_17924(TYPE);
    }
}
