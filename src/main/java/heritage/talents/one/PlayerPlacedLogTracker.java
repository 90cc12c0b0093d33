/*
 * Keeps a persistent set of string keys for player-placed logs, each made of a dimension id and a
 * packed position, stored in the Overworld's saved data under SAVE_KEY. markPlaced adds a key,
 * isPlayerPlaced looks one up and remove deletes one. Each goes through get, which loads the
 * shared instance or creates it through TYPE. After a change, method_80 is called so the saved
 * state picks it up. On save the set is written as a string list, and on load it is read back into
 * a new instance.
 */
package heritage.talents.one;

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
 * Tracks player-placed logs so One-tree PvE XP does not reward placed blocks.
 *
 * <p>The data is stored in the Overworld's persistent state, so it is shared
 * across dimensions; keys include the dimension id.</p>
 */
public final class PlayerPlacedLogTracker extends class_18 {
  private static final String SAVE_KEY = "heritage_player_placed_logs";
  private static final String KEY_BLOCKS = "blocks";

  /**
   * Concurrent set because the static helpers may be reached from more than one thread; each
   * element is one key built by key().
   */
  private final Set<String> placedLogs = ConcurrentHashMap.newKeySet();

  private PlayerPlacedLogTracker() {
  }

  /**
   * The codec maps a compound to a tracker through fromNbt and back through writeNbt. Both are
   * given null registries, and neither reads them.
   */
  private static final class_10741<PlayerPlacedLogTracker> TYPE = new class_10741<>(
      SAVE_KEY,
      PlayerPlacedLogTracker::new,
      class_2487.field_25128.xmap(nbt -> PlayerPlacedLogTracker.fromNbt(nbt, null), state -> {
        class_2487 nbt = new class_2487();
        state.writeNbt(nbt, null);
        return nbt;
      }),
      null
  );

  /**
   * If the Overworld is missing, a detached empty tracker is returned: marks made through it are
   * lost and lookups find nothing.
   */
  public static PlayerPlacedLogTracker get(MinecraftServer server) {
    class_3218 overworld = server.method_3847(class_1937.field_25179);
    if (overworld == null) {
      return new PlayerPlacedLogTracker();
    }
    return overworld.method_17983().method_17924(TYPE);
  }

  public static void markPlaced(class_3218 world, class_2338 pos) {
    if (world == null || pos == null || world.method_8503() == null) {
      return;
    }
    PlayerPlacedLogTracker state = get(world.method_8503());
    state.placedLogs.add(key(world, pos));
    state.method_80();
  }

  public static boolean isPlayerPlaced(class_3218 world, class_2338 pos) {
    if (world == null || pos == null || world.method_8503() == null) {
      return false;
    }
    return get(world.method_8503()).placedLogs.contains(key(world, pos));
  }

  public static void remove(class_3218 world, class_2338 pos) {
    if (world == null || pos == null || world.method_8503() == null) {
      return;
    }
    PlayerPlacedLogTracker state = get(world.method_8503());
    // method_80 runs only when a key was actually removed, so removing an absent key changes
    // nothing.
    if (state.placedLogs.remove(key(world, pos))) {
      state.method_80();
    }
  }

  public class_2487 writeNbt(class_2487 nbt, class_7225.class_7874 registries) {
    class_2499 list = new class_2499();
    for (String key : placedLogs) {
      list.add(class_2519.method_23256(key));
    }
    nbt.method_10566(KEY_BLOCKS, list);
    return nbt;
  }

  /**
   * A compound without the blocks list yields an empty tracker; otherwise each list entry becomes
   * one key.
   */
  private static PlayerPlacedLogTracker fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
    PlayerPlacedLogTracker state = new PlayerPlacedLogTracker();
    if (!nbt.method_10545(KEY_BLOCKS)) {
      return state;
    }
    class_2499 list = nbt.method_68569(KEY_BLOCKS);
    for (int i = 0; i < list.size(); i++) {
      state.placedLogs.add(list.method_68577(i, ""));
    }
    return state;
  }

  private static String key(class_3218 world, class_2338 pos) {
    // The same coordinates in two dimensions give different keys, because the dimension id comes
    // first, joined by "|" to the packed position.
    return world.method_27983().method_29177() + "|" + pos.method_10063();
  }
}
