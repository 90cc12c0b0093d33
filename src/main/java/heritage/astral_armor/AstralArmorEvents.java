/*
 * Server-side state for the full Astral set, kept in two UUID-keyed maps: chargeStates counts
 * qualifying hits the wearer takes, and skillShieldReadyTicks holds when the skill shield may fire
 * again. onIncomingDamage adds charges that expire 100 ticks after the latest qualifying hit; with
 * three held, the wearer's next attack through applyReadyAttackBonus or
 * consumeReadyAttackBonusMultiplier spends them for a 50% bonus. tryIgnoreDirectedSkill grants one
 * block per 200-tick cooldown, and tick prunes expired entries from both maps.
 */
package heritage.astral_armor;

import heritage.ModItems;
import heritage.rpg.combat.HeritageDamageSystem;
import heritage.util.MCCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_8103;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side combat loop for the Astral Armor charge and skill shield passive.
 */
public final class AstralArmorEvents {

    /**
     * Charges are clamped to this value, and the bonus is available only once it is reached.
     */
    private static final int HITS_REQUIRED_FOR_BONUS = 3;
    private static final int CHARGE_DURATION_TICKS = 100;
    /**
     * Added to 1 to form the multiplier, so a ready attack deals 1.5 times its damage.
     */
    private static final float READY_DAMAGE_BONUS = 0.5f;
    private static final int SKILL_SHIELD_COOLDOWN_TICKS = 200;

    private AstralArmorEvents() {
    }

    /**
     * Entries live until consumed or pruned by tick, so readers still compare stored ticks with
     * the current tick: an entry can outlive its expiry until the next tick call.
     */
    private static final Map<UUID, ChargeState> chargeStates = new HashMap<>();
    private static final Map<UUID, Long> skillShieldReadyTicks = new HashMap<>();

    /**
     * Every path returns amount unchanged; only charges are recorded. Magic damage grants all
     * three charges at once, any other qualifying source grants one. Example: three melee hits,
     * each within 100 ticks of the last, count 1, 2, 3; a gap of 100 ticks or more lets the state
     * expire and counting restarts.
     */
    public static float onIncomingDamage(class_3222 player, class_1282 source, float amount) {
        if (player == null || source == null || amount <= 0f) {
            return amount;
        }
        if (!isWearingFullAstral(player)) {
            return amount;
        }

        MinecraftServer server = MCCompat.server(player);
        if (server == null) {
            return amount;
        }
        long now = server.method_3780();

        boolean skillDamage = isSkillDamage(source);
        if (isAttackShotOrSkillDamage(source)) {
            addCharges(player, now, skillDamage ? HITS_REQUIRED_FOR_BONUS : 1);
            playChargeEffects(player);
        }
        return amount;
    }

    /**
     * Grants a block only for a player in the full set whose cooldown has passed, and each granted
     * block starts a new 200-tick cooldown; a null server yields false.
     */
    public static boolean tryIgnoreDirectedSkill(class_1309 target) {
        if (!(target instanceof class_3222 player) || !isWearingFullAstral(player)) {
            return false;
        }
        MinecraftServer server = MCCompat.server(player);
        if (server == null) {
            return false;
        }
        return tryIgnoreDirectedSkill(player, server.method_3780());
    }

    /**
     * A non-positive amount returns before anything is consumed, so zero-damage hits keep their
     * charges. Example: 8 damage with a ready bonus becomes 8 × 1.5 = 12.
     */
    public static float applyReadyAttackBonus(class_3222 attacker, class_1309 target, float amount) {
        if (amount <= 0f) {
            return amount;
        }
        float bonus = consumeReadyAttackBonusMultiplier(attacker, target);
        if (bonus <= 0f) {
            return amount;
        }

        return amount * (1f + bonus);
    }

    /**
     * Returns 0.5 and spends the charges when the attacker wears the full set and holds three
     * unexpired charges; null arguments or self-targeting return 0 without spending. Calling both
     * this and applyReadyAttackBonus on one hit would pay out only on the first call.
     */
    public static float consumeReadyAttackBonusMultiplier(class_3222 attacker, class_1309 target) {
        if (attacker == null || target == null || target == attacker || !isWearingFullAstral(attacker)) {
            return 0f;
        }
        if (!consumeReadyBonus(attacker)) {
            return 0f;
        }

        playOutgoingEffects(attacker, target);
        return READY_DAMAGE_BONUS;
    }

    /**
     * Pruning changes no outcome: removed charge states are ones consumeReadyBonus would reject
     * anyway, and a removed cooldown reads as ready in isSkillShieldReady just as an expired one
     * does.
     */
    public static void tick(MinecraftServer server) {
        if (server == null) {
            return;
        }
        long now = server.method_3780();

        Iterator<Map.Entry<UUID, ChargeState>> chargeIterator = chargeStates.entrySet().iterator();
        while (chargeIterator.hasNext()) {
            Map.Entry<UUID, ChargeState> entry = chargeIterator.next();
            ChargeState state = entry.getValue();
            if (state == null || state.charges <= 0 || state.expiresAtTick <= now) {
                chargeIterator.remove();
            }
        }

        Iterator<Map.Entry<UUID, Long>> cooldownIterator = skillShieldReadyTicks.entrySet().iterator();
        while (cooldownIterator.hasNext()) {
            Map.Entry<UUID, Long> entry = cooldownIterator.next();
            if (entry.getValue() == null || entry.getValue() <= now) {
                cooldownIterator.remove();
            }
        }
    }

    private static void addCharges(class_3222 attacker, long now, int amount) {
        if (attacker == null || amount <= 0) {
            return;
        }

        // The state is mutated in place, and every call refreshes the expiry even at the cap, so a
        // full charge survives as long as qualifying hits keep arriving.
        ChargeState state = chargeStates.computeIfAbsent(attacker.method_5667(), uuid -> new ChargeState());
        state.charges = class_3532.method_15340(state.charges + amount, 0, HITS_REQUIRED_FOR_BONUS);
        state.expiresAtTick = now + CHARGE_DURATION_TICKS;
    }

    private static boolean consumeReadyBonus(class_3222 attacker) {
        MinecraftServer server = MCCompat.server(attacker);
        if (server == null) {
            return false;
        }

        ChargeState state = chargeStates.get(attacker.method_5667());
        // The expiry test is needed here because tick may not yet have removed a stale state.
        if (state == null || state.charges < HITS_REQUIRED_FOR_BONUS || state.expiresAtTick <= server.method_3780()) {
            return false;
        }

        // Removing the whole entry resets charges to zero, so the next bonus needs three fresh
        // charges.
        chargeStates.remove(attacker.method_5667());
        return true;
    }

    private static boolean isSkillShieldReady(class_3222 player, long now) {
        Long readyAt = skillShieldReadyTicks.get(player.method_5667());
        return readyAt == null || readyAt <= now;
    }

    private static boolean tryIgnoreDirectedSkill(class_3222 player, long now) {
        if (!isSkillShieldReady(player, now)) {
            return false;
        }

        skillShieldReadyTicks.put(player.method_5667(), now + SKILL_SHIELD_COOLDOWN_TICKS);
        playSkillShieldEffects(player);
        return true;
    }

    /**
     * Any one of four checks qualifies: either entity reported by the source has the expected
     * type, the source carries the field_42247 tag, or HeritageDamageSystem counts it as magic.
     * Sources passing none add no charge.
     */
    private static boolean isAttackShotOrSkillDamage(class_1282 source) {
        return source.method_5529() instanceof class_1309
            || source.method_5526() instanceof class_1676
            || source.method_48789(class_8103.field_42247)
            || HeritageDamageSystem.isMagicDamage(source);
    }

    private static boolean isSkillDamage(class_1282 source) {
        return HeritageDamageSystem.isMagicDamage(source);
    }

    /**
     * Only a player wearing all four cult Astral pieces is immune to harmful effects.
     */
    public static boolean hasCultDebuffImmunity(class_1309 entity) {
        return entity instanceof class_3222 player
            && player.method_6118(class_1304.field_6169).method_31574(ModItems.CULT_ASTRAL_HELMET)
            && player.method_6118(class_1304.field_6174).method_31574(ModItems.CULT_ASTRAL_CHESTPLATE)
            && player.method_6118(class_1304.field_6172).method_31574(ModItems.CULT_ASTRAL_LEGGINGS)
            && player.method_6118(class_1304.field_6166).method_31574(ModItems.CULT_ASTRAL_BOOTS);
    }

    /**
     * All four ASTRAL items must sit in their own slots; one missing piece disables charging, the
     * bonus and the skill shield.
     */
    private static boolean isWearingFullAstral(class_3222 player) {
        class_1799 head = player.method_6118(class_1304.field_6169);
        class_1799 chest = player.method_6118(class_1304.field_6174);
        class_1799 legs = player.method_6118(class_1304.field_6172);
        class_1799 feet = player.method_6118(class_1304.field_6166);

        return head.method_31574(ModItems.ASTRAL_HELMET)
            && chest.method_31574(ModItems.ASTRAL_CHESTPLATE)
            && legs.method_31574(ModItems.ASTRAL_LEGGINGS)
            && feet.method_31574(ModItems.ASTRAL_BOOTS);
    }

    /**
     * Effects return early outside a class_3218 world, so they never influence any returned
     * result.
     */
    private static void playChargeEffects(class_3222 player) {
        if (!(player.method_51469() instanceof class_3218 world)) {
            return;
        }

        world.method_65096(class_2398.field_11215,
            player.method_23317(), player.method_23323(0.7), player.method_23321(), 7, 0.35, 0.45, 0.35, 0.02);
    }

    private static void playSkillShieldEffects(class_3222 player) {
        if (!(player.method_51469() instanceof class_3218 world)) {
            return;
        }

        world.method_65096(class_2398.field_11214,
            player.method_23317(), player.method_23323(0.65), player.method_23321(), 28, 0.55, 0.65, 0.55, 0.08);
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
            MCCompat.sound(class_3417.field_26980), class_3419.field_15248, 0.8f, 0.8f);
    }

    private static void playOutgoingEffects(class_3222 attacker, class_1309 target) {
        if (!(attacker.method_51469() instanceof class_3218 world)) {
            return;
        }

        world.method_65096(class_2398.field_11215,
            target.method_23317(), target.method_23323(0.6), target.method_23321(), 20, 0.35, 0.35, 0.35, 0.05);
        world.method_43128(null, attacker.method_23317(), attacker.method_23318(), attacker.method_23321(),
            MCCompat.sound(class_3417.field_26944), class_3419.field_15248, 0.55f, 1.55f);
    }

    /**
     * Mutable holder updated in place; the clamp in addCharges keeps charges within 0 to 3.
     */
    private static final class ChargeState {
        private int charges;
        private long expiresAtTick;
    }
}
