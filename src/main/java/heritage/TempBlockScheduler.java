/*
 * Undoes temporary block changes after a set number of server ticks. scheduleRestore records the
 * block state present at call time as the temporary state, so callers place the temporary block
 * first and schedule afterwards. tick then counts each entry down and discards it once it reaches
 * zero.
 */
package heritage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Simple server-side scheduler that restores only if current state still matches the temp state.
 */
public final class TempBlockScheduler {
  private static final class Entry {
    final class_3218 world;
    final class_2338 pos;
    final class_2680 oldState;
    final class_2680 expectedState;
    int ticksLeft;

    Entry(class_3218 world, class_2338 pos, class_2680 oldState, class_2680 expectedState, int ticksLeft) {
      this.world = world;
      this.pos = pos;
      this.oldState = oldState;
      this.expectedState = expectedState;
      this.ticksLeft = ticksLeft;
    }
  }

  private static final List<Entry> ENTRIES = new ArrayList<>();

  private TempBlockScheduler() {}

  /**
   * An entry scheduled with 3 ticks restores on the third call; one scheduled with 0 or fewer
   * ticks restores on the first call.
   */
  public static void tick(MinecraftServer server) {
    Iterator<Entry> it = ENTRIES.iterator();
    while (it.hasNext()) {
      Entry e = it.next();
      e.ticksLeft--;
      if (e.ticksLeft > 0) continue;

      // An unloaded position, or a block changed since scheduling, is left alone, and the entry is
      // discarded either way.
      if (e.world.method_22340(e.pos) && e.world.method_8320(e.pos).equals(e.expectedState)) {
        // Restore with a plain block-state set (no block drops).
        e.world.method_8652(e.pos, e.oldState, 3);
      }

      it.remove();
    }
  }

  public static void scheduleRestore(class_3218 world, class_2338 pos, class_2680 oldState, int ticks) {
    ENTRIES.add(new Entry(world, pos.method_10062(), oldState, world.method_8320(pos), ticks));
  }
}
