package heritage.weapon.PhoenixBow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Plant und führt den verzögerten Schlag der Phönix-Bogen-Fähigkeit aus. */
public final class PhoenixBowStrikeScheduler {
	
	// Speichert alle einzelnen Scheduling-Einträge, bis diese tatsächlich ausgeführt werden.
	private static final List<Task> TASKS = new ArrayList<>();
	
	private PhoenixBowStrikeScheduler() {
	}
	
	/** Plant einen Strike für den angegebenen Tick. */
	public static void scheduleStrike(class_3222 player, long executeAtTick) {
		// The UUID is stored instead of the player, so the strike finds the player again by id
		// when it comes due.
		TASKS.add(new Task(player.method_5667(), executeAtTick));
	}
	
	/** Führt alle fälligen Strike-Tasks aus. */
	public static void tick(MinecraftServer server) {
		Iterator<Task> it = TASKS.iterator();
		
		while (it.hasNext()) {
			Task task = it.next();
			
			if (!task.tick(server)) {
				it.remove();
			}
		}
	}
	
	private static final class Task {
		final UUID playerId;
		final long atTick;
		
		Task(UUID playerId, long atTick) {
			this.playerId = playerId;
			this.atTick = atTick;
		}
		
		/**
		 * Returns true to keep waiting. The first tick at or after atTick drops the task, and it
		 * strikes only if the player is found and passes method_5805.
		 */
		boolean tick(MinecraftServer server) {
			long now = server.method_3780();
			if (now < atTick)
				return true;
			
			class_3222 player = server.method_3760().method_14602(playerId);
			if (player != null && player.method_5805()) {
				PhoenixBowAbility.doStrike(player);
			}
			
			return false;
		}
	}
}
