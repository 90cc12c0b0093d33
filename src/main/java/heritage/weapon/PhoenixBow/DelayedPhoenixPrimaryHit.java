/*
 * Holds damage that should land on a living entity a set number of ticks later, and deals it when
 * that entity's world has counted the delay down. schedule records the target and an optional
 * owner by UUID and the world by its registry key string, so no entity reference is kept. tick has
 * to be called once per server tick for each world; it counts down and fires only the entries of
 * the world it is given. An entry is removed once it fires, whether or not the damage landed.
 */
package heritage.weapon.PhoenixBow;

import heritage.mixin.EntityDamageCooldownAccessor;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

public final class DelayedPhoenixPrimaryHit {
    /**
     * One list is shared by every world; each world's tick skips the entries of other worlds and
     * leaves them in place.
     */
    private static final List<Entry> ENTRIES = new ArrayList<>();

    private DelayedPhoenixPrimaryHit() {}

    public static void schedule(class_3218 world, class_1309 target, class_1309 owner, float damage, int delayTicks) {
        // A null owner is stored as a null UUID, so no owner lookup is made when the entry fires.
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
            if (!entry.worldId.equals(worldId)) continue;
            // The count drops before the check, so a delay of 0 or 1 fires on the first tick and a
            // delay of 6 fires on the sixth tick after scheduling.
            entry.remainingTicks--;
            if (entry.remainingTicks > 0) continue;

            class_1297 entity = world.method_66347(entry.targetUuid);
            class_1297 ownerEntity = entry.ownerUuid == null ? null : world.method_66347(entry.ownerUuid);
            class_1309 owner = ownerEntity instanceof class_1309 livingOwner ? livingOwner : null;
            // A target that has left the world, has died or is protected from the owner takes no
            // damage; an owner that cannot be found or is not living is passed on as null.
            if (entity instanceof class_1309 living && living.method_5805() && !FriendlyFireUtil.isProtected(owner, living)) {
                // The arrow's hit 6 ticks ago still holds the damage cooldown: cleared first, or
                // the burst is absorbed.
                ((EntityDamageCooldownAccessor) living).heritage$setTimeUntilRegen(0);
                MCCompat.damage(living, world.method_48963().method_48831(), entry.damage);
            }
            it.remove();
        }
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
