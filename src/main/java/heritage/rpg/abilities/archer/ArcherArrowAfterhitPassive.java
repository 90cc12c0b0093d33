/*
 * Queues a delayed follow-up hit for an archer's arrow. schedule checks the caster, rank and arrow
 * damage, then stores a Task keyed by entity UUIDs with a trigger tick six ticks ahead. tick must
 * be driven from the server loop: it walks the shared static TASKS list and drops every task whose
 * own tick returns false. When a task fires it deals bonus damage scaled from the arrow's damage
 * and applies a rank-dependent slow, then it is removed. A task is kept only while its trigger
 * tick has not been reached.
 */
package heritage.rpg.abilities.archer;

import heritage.ModEffects;
import heritage.mixin.EntityDamageCooldownAccessor;
import heritage.mixin.LivingEntityHurtTimeAccessor;
import heritage.rpg.RpgAbilityBlock;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

public final class ArcherArrowAfterhitPassive {
    private static final int DELAY_TICKS = 6;
    private static final int SLOW_TICKS = 25;

    private static final float BASE_MAGIC_DAMAGE = 1.0f;
    /**
     * Indexed by rank 1..5; slot 0 is never used because schedule rejects rank 0 and any rank of 6
     * or more.
     */
    private static final float[] MAGIC_RATIO = {0.0f, 0.05f, 0.06f, 0.075f, 0.09f, 0.12f};

    private static final List<Task> TASKS = new ArrayList<Task>();

    private ArcherArrowAfterhitPassive() {
    }

    public static void schedule(class_3222 caster, class_1309 target, int rank, float currentArrowDamage) {
        schedule(caster, target, rank, currentArrowDamage, 1.0f);
    }

    /**
     * Every rejected call returns without queuing anything. A negative multiplier is stored as 0,
     * which later yields no damage but still lets the slow land.
     */
    public static void schedule(class_3222 caster, class_1309 target, int rank, float currentArrowDamage, float multiplier) {
        if (caster == null || target == null) {
            return;
        }
        if (RpgAbilityBlock.isPassiveAbilitiesBlocked(caster)) {
            return;
        }
        if (rank <= 0 || rank >= MAGIC_RATIO.length) {
            return;
        }
        if (currentArrowDamage <= 0.0f) {
            return;
        }

        class_3218 world = MCCompat.serverWorld(caster);
        // UUIDs rather than entity references are stored, so the task looks both entities up again
        // when it fires and can see that they have left or died.
        TASKS.add(new Task(
                caster.method_5667(),
                target.method_5667(),
                world,
                rank,
                currentArrowDamage,
                Math.max(0.0f, multiplier),
                world.method_75260() + DELAY_TICKS
        ));
    }

    /**
     * Removal goes through the iterator so finished tasks can be dropped during the walk without
     * skipping the next element.
     */
    public static void tick(net.minecraft.server.MinecraftServer server) {
        Iterator<Task> iterator = TASKS.iterator();
        while (iterator.hasNext()) {
            Task task = iterator.next();
            if (!task.tick(server)) {
                iterator.remove();
            }
        }
    }

    /**
     * Rank 5, and any other value, falls through to the strongest variant; schedule only lets
     * ranks 1 to 5 through.
     */
    private static class_6880<class_1291> slowEffectForRank(int rank) {
        return switch (rank) {
            case 1 -> ModEffects.ARCHER_SLOW_13;
            case 2 -> ModEffects.ARCHER_SLOW_15;
            case 3 -> ModEffects.ARCHER_SLOW_17;
            case 4 -> ModEffects.ARCHER_SLOW_19;
            default -> ModEffects.ARCHER_SLOW_21;
        };
    }

    private record Task(
            UUID casterId,
            UUID targetId,
            class_3218 world,
            int rank,
            float currentArrowDamage,
            float multiplier,
            long triggerTick
    ) {
        /**
         * Returns true to keep waiting and false to discard the task; once the trigger tick is
         * reached every path returns false, so a task fires at most once.
         */
        private boolean tick(net.minecraft.server.MinecraftServer server) {
            if (world == null || world.method_8608()) {
                return false;
            }
            if (world.method_75260() < triggerTick) {
                return true;
            }

            // The caster is looked up through the server's player list at fire time; a caster who
            // is gone, dead or under a passive block cancels the hit.
            class_3222 caster = server.method_3760().method_14602(casterId);
            if (caster == null || !caster.method_5805()) {
                return false;
            }
            if (RpgAbilityBlock.isPassiveAbilitiesBlocked(caster)) {
                return false;
            }

            class_1297 entity = world.method_66347(targetId);
            // A missing, dead or allied target also ends the task with no damage and no slow.
            if (entity instanceof class_1309 target && target.method_5805()) {
                if (ArcherCombatUtil.isAllied(caster, target)) {
                    return false;
                }

                if (ArcherPhantomVeilAbility.isActive(caster)) {
                    ArcherPhantomVeilAbility.breakStealth(caster);
                }

                // Example: rank 3, arrow damage 10, multiplier 1 and skill multiplier 1 give (1 +
                // 10 × 0.075) × 1 × 1 = 1.75 bonus damage.
                float bonusMagicDamage = (BASE_MAGIC_DAMAGE + currentArrowDamage * MAGIC_RATIO[Math.max(1, Math.min(5, rank))])
                        * Math.max(0.0f, multiplier)
                        * ArcherSkillDamagePassive.getTotalSkillMultiplier(caster);
                // The damage cooldown and hurt-time counters are zeroed first so the arrow's own
                // hit a few ticks earlier does not stand in the way of this follow-up damage.
                if (bonusMagicDamage > 0.0f) {
                    ((EntityDamageCooldownAccessor) target).heritage$setTimeUntilRegen(0);
                    ((LivingEntityHurtTimeAccessor) target).heritage$setHurtTime(0);
                    ((LivingEntityHurtTimeAccessor) target).heritage$setMaxHurtTime(0);
                    MCCompat.damage(target, caster.method_48923().method_48831(), bonusMagicDamage);
                }

                // The slow lasts 25 ticks at amplifier 0 and is credited to the caster; it is
                // applied even when the bonus damage came out as zero.
                target.method_37222(new class_1293(
                        slowEffectForRank(rank),
                        SLOW_TICKS,
                        0,
                        false,
                        true,
                        true
                ), caster);
                return false;
            }

            return false;
        }
    }
}
