/*
 * Queues a delayed echo hit for each successful melee attack made while the player has the Samurai
 * echo-strikes effect, then resolves that queue from the server tick. onSuccessfulMeleeAttack
 * reads the rank from the effect, skips repeat calls for the same player and target within one
 * tick, may grant the scepter buff, and adds a Task due DELAY_TICKS later. tick runs each due
 * task: it finds the player and target again by UUID, recomputes damage from the player's current
 * held stack, deals it, then runs the on-hit hooks and effects. TASKS and
 * LAST_SCHEDULED_ATTACK_TICK are static and shared by all players.
 */
package heritage.rpg.abilities.samurai;

import heritage.ModEffects;
import heritage.api.PreciseHitUtil;
import heritage.combat.HeritageDamageFormula;
import heritage.combat.WeaponAbilityDamage;
import heritage.rpg.RpgData;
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

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

public final class SamuraiEchoStrikeScheduler {
    /**
     * An echo lands 20 ticks after the attack that queued it; an attack on server tick 1000
     * resolves on the first tick() call at or after tick 1020.
     */
    private static final int DELAY_TICKS = 20;
    private static final int SCEPTER_ATTACK_BUFF_TICKS = 20;
    /**
     * Scales the precise-hit roll and the talent and weapon-passive trigger chances for scepter
     * echoes only; plain echoes use 1.
     */
    private static final float SCEPTER_ECHO_TRIGGER_CHANCE_MULTIPLIER = 1.25f;
    /**
     * Only UUIDs are stored, so the player and target are looked up again when the task runs, and
     * an entity that has gone in between drops the echo.
     */
    private record Task(
        UUID playerId,
        UUID targetId,
        float echoMultiplier,
        boolean sourceFallingCritical,
        boolean scepterEcho,
        long executeAtTick
    ) {}
    private record AttackKey(UUID playerId, UUID targetId) {}

    private static final CopyOnWriteArrayList<Task> TASKS = new CopyOnWriteArrayList<>();
    /**
     * Holds the last tick an echo was queued for each player and target pair; entries are only
     * overwritten, and nothing in this class removes them.
     */
    private static final ConcurrentMap<AttackKey, Long> LAST_SCHEDULED_ATTACK_TICK = new ConcurrentHashMap<>();

    private SamuraiEchoStrikeScheduler() {}

    public static void onSuccessfulMeleeAttack(class_3222 player, class_1309 target, float attackDamage) {
        onSuccessfulMeleeAttack(player, target, attackDamage, false);
    }

    public static void onSuccessfulMeleeAttack(
        class_3222 player,
        class_1309 target,
        float attackDamage,
        boolean sourceFallingCritical
    ) {
        // A hit without positive damage queues nothing.
        if (player == null || target == null || attackDamage <= 0f) return;
        if (MCCompat.server(player) == null) return;
        var st = ModEffects.SAMURAI_ECHO_STRIKES == null ? null : player.method_6112(ModEffects.SAMURAI_ECHO_STRIKES);
        if (st == null) return;
        long now = MCCompat.server(player).method_3780();
        var key = new AttackKey(player.method_5667(), target.method_5667());
        // put stores this tick and returns the previous one, so a second call for the same pair on
        // the same tick returns here; two hits on tick 500 queue one echo, while a hit on tick 501
        // queues another.
        Long last = LAST_SCHEDULED_ATTACK_TICK.put(key, now);
        if (last != null && last == now) return;
        // cast stores rank - 1 as the effect amplifier, so adding 1 recovers the rank, clamped to
        // 1..5; amplifier 2 gives rank 3 and a 0.30 echo multiplier.
        int rank = Math.max(1, Math.min(5, st.method_5578() + 1));
        // The scepter flag is fixed when the echo is queued, so a change to the upgrade before it
        // lands does not affect that task.
        boolean scepterEcho = RpgData.isConeSlashUpgradeUnlocked(player);
        if (scepterEcho) {
            applyScepterAttackBuff(player);
        }
        scheduleEcho(player, target, rank, sourceFallingCritical, scepterEcho);
    }

    private static void applyScepterAttackBuff(class_3222 player) {
        if (ModEffects.SAMURAI_SCEPTER_ECHO_HASTE == null) return;
        // Applies the scepter effect for 20 ticks at amplifier 0, again on every qualifying
        // attack.
        player.method_37222(new class_1293(ModEffects.SAMURAI_SCEPTER_ECHO_HASTE, SCEPTER_ATTACK_BUFF_TICKS, 0, false, true, true), player);
    }

    private static void scheduleEcho(
        class_3222 player,
        class_1309 target,
        int rank,
        boolean sourceFallingCritical,
        boolean scepterEcho
    ) {
        float mult = SamuraiEchoStrikesAbility.getEchoDamageMultiplier(rank);
        // Rank clamping means the table only yields positive multipliers, so this return is not
        // reached with the current values.
        if (mult <= 0f) return;

        long at = MCCompat.server(player).method_3780() + DELAY_TICKS;
        TASKS.add(new Task(
            player.method_5667(),
            target.method_5667(),
            mult,
            sourceFallingCritical,
            scepterEcho,
            at
        ));

    }

    /**
     * Meant to be called every server tick; any task whose due tick has been reached runs, even if
     * several ticks were missed.
     */
    public static void tick(MinecraftServer server) {
        if (TASKS.isEmpty()) return;
        long now = server.method_3780();
        // A CopyOnWriteArrayList iterator walks a snapshot, so removing t inside the loop is
        // allowed, and tasks queued by hooks during this pass wait for the next call.
        var it = TASKS.iterator();
        while (it.hasNext()) {
            var t = it.next();
            if (t.executeAtTick() > now) continue;
            // The task is removed before any checks, so an echo whose player or target is missing,
            // dead or protected is dropped rather than retried.
            TASKS.remove(t);

            class_3222 player = server.method_3760().method_14602(t.playerId());
            if (player == null || !player.method_5805()) continue;
            var target = findTarget(server, t.targetId());
            if (target == null || !target.method_5805()) continue;
            if (FriendlyFireUtil.isProtected(player, target)) continue;

            // Damage is computed when the echo lands, from the currently held stack, not from the
            // attackDamage passed when it was queued.
            var echo = computeEchoDamage(player, target, t);
            float dmg = echo.damage();
            if (dmg <= 0f) continue;

            var src = player.method_48923().method_48802(player);
            boolean ok = MCCompat.damage(target, src, dmg);
            // If the target rejects the damage, no hooks, particles or sound run.
            if (!ok) continue;
            runEchoAttackEffects(player, target, t, echo);

            var w = MCCompat.serverWorld(player);
            w.method_65096(class_2398.field_11227, target.method_23317(), target.method_23323(0.6), target.method_23321(),
                1, 0.0, 0.0, 0.0, 0.0);
            w.method_65096(class_2398.field_11209, target.method_23317(), target.method_23323(0.55), target.method_23321(),
                8, 0.24, 0.22, 0.24, 0.0);
            w.method_8396(null, target.method_24515(), MCCompat.sound(class_3417.field_14706), class_3419.field_15248, 0.55f, 1.45f);
        }
    }

    private static EchoDamage computeEchoDamage(class_3222 player, class_1309 target, Task task) {
        var stack = player.method_6047();
        float attackChanceMultiplier = task.scepterEcho() ? SCEPTER_ECHO_TRIGGER_CHANCE_MULTIPLIER : 1f;
        boolean precise = PreciseHitUtil.rollPreciseMelee(player, attackChanceMultiplier);
        // Read before afterSpiritSpearEchoHit records this hit, and only for a scepter echo while
        // a spirit spear is held.
        boolean spearSecondStrike = task.scepterEcho()
            && stack.method_7909() instanceof SpiritSpearItem
            && SpiritSpearState.isSecondStrike(player, player.method_51469().method_75260());
        // The attribute value read here, floored at 0, is passed to the formula as its fallback.
        float fallback = Math.max(0f, (float) player.method_45325(class_5134.field_23721));
        var base = HeritageDamageFormula.computeMeleeAttackDamage(
            player,
            target,
            stack,
            fallback,
            task.sourceFallingCritical(),
            precise,
            spearSecondStrike
        );
        // Base damage 10 at rank 5 gives 10 * 0.45 = 4.5; both factors are floored at 0, so the
        // result is never negative.
        float damage = Math.max(0f, base.damage() * Math.max(0f, task.echoMultiplier()));
        return new EchoDamage(damage, precise, base.consumedSamuraiMark(), spearSecondStrike);
    }

    /**
     * Plain echoes only get the precise-hit feedback and the Samurai critical mark; talent,
     * experience, Exorcist mark and weapon passive hooks run only for scepter echoes.
     */
    private static void runEchoAttackEffects(class_3222 player, class_1309 target, Task task, EchoDamage echo) {
        var stack = player.method_6047();
        if (echo.precise()) {
            PreciseHitUtil.sendHudToast(player);
            PreciseHitUtil.playPreciseFx(target, player);
        }

        if (task.scepterEcho()) {
            ClassAttackTalentHooks.withTriggerChanceMultiplier(
                SCEPTER_ECHO_TRIGGER_CHANCE_MULTIPLIER,
                () -> ClassAttackTalentHooks.onWeaponAttack(player)
            );
            ClassExperienceUtil.grantMeleeHit(player, echo.precise(), task.sourceFallingCritical());
            ExorcistPassiveMark.tryApplyFromSuccessfulHit(player, target, echo.damage(), false);

            // Passives run inside both wrappers, so their trigger chance is scaled by 1.25 and
            // their damage by the echo multiplier.
            WeaponMeleePassiveHooks.withPassiveTriggerChanceMultiplier(
                SCEPTER_ECHO_TRIGGER_CHANCE_MULTIPLIER,
                () -> WeaponMeleePassiveHooks.withPassiveDamageMultiplier(task.echoMultiplier(), () -> {
                    WeaponMeleePassiveHooks.afterSuccessfulMeleeHit(player, target, echo.damage(), echo.precise());
                    if (stack.method_7909() instanceof SpiritSpearItem) {
                        afterSpiritSpearEchoHit(player, target, task.echoMultiplier());
                    }
                })
            );
        }

        // Runs for every echo that dealt damage, passing whether the damage formula consumed a
        // Samurai mark.
        SamuraiCriticalMarkPassive.afterSuccessfulMeleeAttack(player, target, echo.consumedSamuraiMark());
    }

    private static void afterSpiritSpearEchoHit(class_3222 player, class_1309 target, float echoMultiplier) {
        var w = MCCompat.serverWorld(player);
        if (w == null) return;
        // Spear strike state is keyed on the tick read from the player's world, not on the server
        // tick counter used for scheduling.
        long now = player.method_51469().method_75260();
        SpiritSpearManaCompat.burnMana(target, 1f);
        // Checked before recordSuccessfulMeleeHit, so only earlier hits count; on a third strike a
        // hit worth 0.65 of melee weapon damage, scaled by the echo multiplier, is scheduled 6
        // ticks later.
        if (SpiritSpearState.isThirdStrike(player, now)) {
            var stack = player.method_6047();
            float magic = WeaponAbilityDamage.melee(player, stack, 0.65f, 0, false);
            magic *= Math.max(0f, echoMultiplier);
            SpiritSpearDelayedHit.schedule(w, target, player, magic, 6);
        }
        SpiritSpearState.recordSuccessfulMeleeHit(player, now);
    }

    /**
     * Checks the worlds in order and returns the first match that is a living entity, or null if
     * none is found.
     */
    private static class_1309 findTarget(MinecraftServer server, UUID targetId) {
        for (class_3218 w : server.method_3738()) {
            var e = w.method_66347(targetId);
            if (e instanceof class_1309 le) return le;
        }
        return null;
    }

    private record EchoDamage(float damage, boolean precise, boolean consumedSamuraiMark, boolean spiritSpearSecondStrike) {}
}
