/*
 * Delays a second "echo" hit after a melee strike. trySchedule stores a task keyed by player and
 * target UUIDs and stamps a per-player cooldown, and tick must be called repeatedly with the
 * server for due tasks to run. Running a task looks both entities up again, re-checks protection
 * and deals the stored damage. Only if that damage lands does it replay the on-hit hooks,
 * enchantment effects and weapon passives of a normal hit, then particles and a sound. The task
 * list and cooldown map are static concurrent collections shared by every caller.
 */
package heritage.enchant;

import heritage.api.PreciseHitUtil;
import heritage.combat.WeaponAbilityDamage;
import heritage.rpg.abilities.exorcist.ExorcistPassiveMark;
import heritage.talents.one.ClassAttackTalentHooks;
import heritage.talents.one.ClassExperienceUtil;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;
import heritage.weapon.WeaponMeleePassiveHooks;
import heritage.weapon.spirit_spear.SpiritSpearDelayedHit;
import heritage.weapon.spirit_spear.SpiritSpearItem;
import heritage.weapon.spirit_spear.SpiritSpearManaCompat;
import heritage.weapon.spirit_spear.SpiritSpearState;

import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

public final class EchoStrikeEnchantmentScheduler {

    /**
     * A hit scheduled at tick 1000 runs on the first tick() call that sees a game tick of 1020 or
     * later.
     */
    private static final int DELAY_TICKS = 20;
    /**
     * Scheduling at tick 1000 blocks further echoes until tick 1100, because the check rejects
     * only while the stored value is greater than now.
     */
    private static final int COOLDOWN_TICKS = 100;

    private EchoStrikeEnchantmentScheduler() {
    }

    /**
     * stack only gates the Echo Strike level check; the echo itself later reads the player's
     * method_6047 stack at execution time.
     */
    public static void trySchedule(net.minecraft.class_3222 player, net.minecraft.class_1309 target, net.minecraft.class_1799 stack, float sourceDamage, boolean precise, boolean fallingCritical) {
        if (player == null || target == null || sourceDamage <= 0.0F) return;
        net.minecraft.server.MinecraftServer server = MCCompat.server(player);
        if (server == null) return;
        if (HeritageEnchantmentEffects.getEchoStrikeLevel(stack) <= 0) return;
        if (FriendlyFireUtil.isProtected(player, target)) return;

        long now = server.method_3780();
        Long cooldownUntil = COOLDOWNS.get(player.method_5667());
        // The cooldown is stamped when the task is scheduled, so it holds even if the task is
        // later dropped because an entity is gone or protected, or the damage fails.
        if (cooldownUntil != null && cooldownUntil > now) return;
        COOLDOWNS.put(player.method_5667(), now + COOLDOWN_TICKS);

        TASKS.add(new Task(player.method_5667(), target.method_5667(), Math.max(0.0F, sourceDamage), precise, fallingCritical, now + DELAY_TICKS));
    }

    public static void tick(net.minecraft.server.MinecraftServer server) {
        if (server == null || TASKS.isEmpty()) return;
        long now = server.method_3780();
        // The copy-on-write iterator walks a snapshot, so removing tasks here is allowed, and
        // tasks added by an echo's side effects wait for a later tick.
        Iterator<Task> iterator = TASKS.iterator();
        while (iterator.hasNext()) {
            Task task = iterator.next();
            if (task.executeAtTick() <= now) {
                // The task is removed before execute, so a throw inside execute cannot make it run
                // again on the next tick.
                TASKS.remove(task);
                execute(server, task);
            }
        }
    }


    /**
     * Both entities are looked up again because either may have left or died during the delay, and
     * protection is re-checked for the same reason.
     */
    private static void execute(net.minecraft.server.MinecraftServer server, Task task) {
        net.minecraft.class_3222 player = server.method_3760().method_14602(task.playerId());
        if (player == null || !player.method_5805()) return;
        net.minecraft.class_1309 target = findTarget(server, task.targetId());
        if (target == null || !target.method_5805()) return;
        if (FriendlyFireUtil.isProtected(player, target)) return;

        float damage = Math.max(0.0F, task.damage());
        if (damage <= 0.0F) return;
        boolean damaged = MCCompat.damage(target, player.method_48923().method_48802(player), damage);
        // If the damage call reports failure, no hooks, enchantment effects or feedback run.
        if (!damaged) return;

        runEchoAttackEffects(player, target, task, damage);
        playEchoFeedback(player, target);
    }

    private static void runEchoAttackEffects(net.minecraft.class_3222 player, net.minecraft.class_1309 target, Task task, float damage) {
        // This stack is read at execution time, so switching items during the delay changes which
        // enchantment and Spirit Spear logic applies.
        net.minecraft.class_1799 stack = player.method_6047();

        if (task.precise()) {
            PreciseHitUtil.sendHudToast(player);
            PreciseHitUtil.playPreciseFx(target, player);
        }

        ClassAttackTalentHooks.onWeaponAttack(player);
        ClassExperienceUtil.grantMeleeHit(player, task.precise(), task.fallingCritical());
        ExorcistPassiveMark.tryApplyFromSuccessfulHit(player, target, damage, false);

        HeritageEnchantmentEffects.applyFreeze(player, target, stack);
        HeritageEnchantmentEffects.tryApplyWeakening(player, target, stack);
        HeritageEnchantmentEffects.tryApplyMeleeStun(player, target, stack);

        // Weapon passives run under a multiplier of 1.0, and the Spirit Spear follow-up sits
        // inside the same scope.
        WeaponMeleePassiveHooks.withPassiveDamageMultiplier(1.0F, () -> {
            WeaponMeleePassiveHooks.afterSuccessfulMeleeHit(player, target, damage, task.precise());

            if (stack.method_7909() instanceof SpiritSpearItem) {
                afterSpiritSpearEchoHit(player, target);
            }
        });
    }

    private static void playEchoFeedback(net.minecraft.class_3222 player, net.minecraft.class_1309 target) {
        net.minecraft.class_3218 world = MCCompat.serverWorld(player);
        if (world == null) return;
        world.method_65096(net.minecraft.class_2398.field_11227, target.method_23317(), target.method_23323(0.6D), target.method_23321(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        world.method_65096(net.minecraft.class_2398.field_11209, target.method_23317(), target.method_23323(0.55D), target.method_23321(), 8, 0.24D, 0.22D, 0.24D, 0.0D);
        world.method_8396(null, target.method_24515(), MCCompat.sound(class_3417.field_14706), class_3419.field_15248, 0.55F, 1.45F);
    }

    /**
     * Scans the server's worlds in order and returns the first class_1309 found for the UUID, or
     * null if no world yields one.
     */
    private static net.minecraft.class_1309 findTarget(net.minecraft.server.MinecraftServer server, UUID targetId) {
        for (net.minecraft.class_3218 world : server.method_3738()) {
            if (world.method_66347(targetId) instanceof net.minecraft.class_1309 living) {
                return living;
            }
        }
        return null;
    }


    /**
     * Burns 1.0 mana on the target and, on a third strike, schedules a delayed magic hit at 0.65
     * scale with delay 6. isThirdStrike is checked before recordSuccessfulMeleeHit, so the test
     * sees the state from before this echo is recorded.
     */
    private static void afterSpiritSpearEchoHit(net.minecraft.class_3222 player, net.minecraft.class_1309 target) {
        net.minecraft.class_3218 world = MCCompat.serverWorld(player);
        if (world == null) {
            return;
        }

        long now = player.method_51469().method_75260();

        SpiritSpearManaCompat.burnMana(target, 1.0F);

        if (SpiritSpearState.isThirdStrike(player, now)) {
            float magicDamage = WeaponAbilityDamage.melee(player, target, player.method_6047(), 0.65F, 0, false);

            SpiritSpearDelayedHit.schedule(world, target, player, magicDamage, 6);
        }

        SpiritSpearState.recordSuccessfulMeleeHit(player, now);
    }


    /**
     * Pending echoes for all players; copy-on-write lets tick iterate while trySchedule adds from
     * other calls.
     */
    private static final CopyOnWriteArrayList<Task> TASKS = new CopyOnWriteArrayList<>();
    /**
     * Maps a player UUID to the tick before which no new echo may be scheduled; each new schedule
     * overwrites the entry.
     */
    private static final ConcurrentMap<UUID, Long> COOLDOWNS = new ConcurrentHashMap<>();

    /**
     * executeAtTick is an absolute game tick, and damage is clamped to zero or above when the task
     * is created.
     */
    private record Task(UUID playerId, UUID targetId, float damage, boolean precise, boolean fallingCritical, long executeAtTick) {
    }
}
