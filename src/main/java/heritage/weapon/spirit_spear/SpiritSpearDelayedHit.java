/*
 * Queues damage to land on a living target a set number of ticks later. Each entry stores the
 * world, target and owner by id string and UUID, not as entity references. schedule appends an
 * entry to one static list shared by every world. tick is called per server world and counts down
 * only that world's entries. When an entry reaches zero, tick looks up the target and optional
 * owner, deals generic damage if the target is alive and not friendly-fire protected, and then
 * drops the entry.
 */
package heritage.weapon.spirit_spear;

import heritage.mixin.EntityDamageCooldownAccessor;
import heritage.mixin.LivingEntityHurtTimeAccessor;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

public final class SpiritSpearDelayedHit {
    private static final List<Entry> ENTRIES = new ArrayList<>();

    private SpiritSpearDelayedHit() {
    }

    public static void schedule(class_3218 world, class_1309 target, class_1309 owner, float damage, int delayTicks) {
        // The world is identified by its dimension key as a string; a missing owner is stored as a
        // null UUID.
        ENTRIES.add(new Entry(world.method_27983().method_29177().toString(), target.method_5667(), owner == null ? null : owner.method_5667(), damage, delayTicks));
    }

    public static void schedule(class_3218 world, class_1309 target, float damage, int delayTicks) {
        schedule(world, target, null, damage, delayTicks);
    }

    public static void tick(class_3218 world) {
        String worldId = world.method_27983().method_29177().toString();
        Iterator<Entry> it = ENTRIES.iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            // Other worlds' entries do not count down here; they wait for their own world's tick
            // call.
            if (!entry.worldId.equals(worldId)) continue;
            entry.remainingTicks--;
            // With delayTicks 3, the entry fires on the third tick call for its world; a delay of
            // 0 or less fires on the first call.
            if (entry.remainingTicks > 0) continue;
            class_1297 entity = world.method_66347(entry.targetUuid);
            class_1297 ownerEntity = entry.ownerUuid == null ? null : world.method_66347(entry.ownerUuid);
            class_1309 owner = ownerEntity instanceof class_1309 livingOwner ? livingOwner : null;
            if (entity instanceof class_1309 living) {
                if (living.method_5805() && !FriendlyFireUtil.isProtected(owner, living)) {
                    // Zeroing the regen and hurt timers first keeps a recent hit's invulnerability
                    // window from swallowing or shrinking this damage.
                    resetDamageCooldown(living);
                    MCCompat.damage(living, world.method_48963().method_48831(), entry.damage);
                }
            }
            // The entry is removed once due, whether or not damage was dealt, including when the
            // target is gone or not living.
            it.remove();
        }
    }

    private static void resetDamageCooldown(class_1309 living) {
        ((EntityDamageCooldownAccessor) living).heritage$setTimeUntilRegen(0);
        ((LivingEntityHurtTimeAccessor) living).heritage$setHurtTime(0);
        ((LivingEntityHurtTimeAccessor) living).heritage$setMaxHurtTime(0);
    }

    private static final class Entry {
        private final String worldId;
        private final UUID targetUuid;
        private final UUID ownerUuid;
        private final float damage;
        private int remainingTicks;

        private Entry(String worldId, UUID targetUuid, UUID ownerUuid, float damage, int remainingTicks) {
            this.worldId = worldId;
            this.targetUuid = targetUuid;
            this.ownerUuid = ownerUuid;
            this.damage = damage;
            this.remainingTicks = remainingTicks;
        }
    }
}
