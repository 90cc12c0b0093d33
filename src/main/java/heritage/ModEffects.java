/*
 * Registers the mod's status effects under the "heritage" namespace and publishes each one as a
 * registry entry handle in a public static field, for other code to apply or check. register()
 * must run once before any field is read; until then every field is null. Some effects are custom
 * subclasses. Others are anonymous effects with only a category and colour, some of them with
 * attribute modifiers. The fields ending in _ENTRY, plus CLASS_ABILITY_BLOCK, are aliases that
 * hold the very same handle as another field rather than separate effects.
 */
package heritage;

import heritage.effects.AcceleratedSlowFallingEffect;
import heritage.effects.ArcherFullInvisibilityEffect;
import heritage.effects.ArcherMarkedEffect;
import heritage.effects.ArcherSlow25Effect;
import heritage.effects.ArcherSlowPercentEffect;
import heritage.effects.ClassAttackWeaponSurgeEffect;
import heritage.effects.ConsumableWeaponDamageEffect;
import heritage.effects.ExorcistBattleHymnEffect;
import heritage.effects.ExorcistCleansingWaveSlowEffect;
import heritage.effects.ExorcistFearEffect;
import heritage.effects.ExorcistWeaknessEffect;
import heritage.effects.FoxRogueNumbnessEffect;
import heritage.effects.FreezeEffect;
import heritage.effects.GriffinBlindEffect;
import heritage.effects.MaskShiftEffect;
import heritage.effects.PhoenixBurnEffect;
import heritage.effects.PhoenixCleansingFlameEffect;
import heritage.effects.SamuraiCriticalMarkEffect;
import heritage.effects.SamuraiDaggerSlowEffect;
import heritage.effects.SamuraiEchoEffect;
import heritage.effects.StunningShotEffect;
import heritage.effects.TideEffect;
import heritage.effects.WeakeningEffect;
import heritage.effects.WindSnareEffect;
import heritage.weapon.necrotic_scythe.NecroticScytheHealCutEffect;
import heritage.weapon.necrotic_scythe.NecroticScytheMagicVulnerabilityEffect;
import heritage.weapon.necrotic_scythe.NecroticScytheStunEffect;

import net.minecraft.class_1291;
import net.minecraft.class_1322;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public final class ModEffects {
    /**
     * Namespace for both the effect ids and the ids of the attribute modifiers added in
     * register().
     */
    private static final String EFFECT_NAMESPACE = "heritage";

    /**
     * These handles are mutable statics with no initializer, filled only by register(). Reading
     * one earlier yields null.
     */
    public static class_6880<class_1291> NECROTIC_HEAL_CUT;
    public static class_6880<class_1291> NECROTIC_MAGIC_VULNERABILITY;
    public static class_6880<class_1291> TIDE;
    public static class_6880<class_1291> PHOENIX_BURN;
    public static class_6880<class_1291> CLEANSING_FLAME;
    public static class_6880<class_1291> NECROTIC_STUN;
    public static class_6880<class_1291> GRIFFIN_BLIND;
    public static class_6880<class_1291> SKADI;
    public static class_6880<class_1291> SWEET_SPEED;
    public static class_6880<class_1291> DEBUFF_IMMUNITY;
    public static class_6880<class_1291> BEET_SOUP_ATTACK;
    /**
     * Assigned the SILENCE handle, so it is a second name for that effect, not a separate
     * registration.
     */
    public static class_6880<class_1291> CLASS_ABILITY_BLOCK;
    public static class_6880<class_1291> EXHAUSTION;
    public static class_6880<class_1291> SILENCE;
    public static class_6880<class_1291> EXORCIST_MAGIC_MARK;
    public static class_6880<class_1291> EXORCIST_FEAR;
    public static class_6880<class_1291> EXORCIST_CLEANSING_WAVE_SLOW;
    public static class_6880<class_1291> EXORCIST_WEAKNESS;
    public static class_6880<class_1291> MASK_SHIFT;
    public static class_6880<class_1291> ARCHER_SLOW_13;
    public static class_6880<class_1291> ARCHER_SLOW_15;
    public static class_6880<class_1291> ARCHER_SLOW_17;
    public static class_6880<class_1291> ARCHER_SLOW_19;
    public static class_6880<class_1291> ARCHER_SLOW_21;
    public static class_6880<class_1291> ARCHER_SLOW_25;
    public static class_6880<class_1291> WAR_DRUMS_SLOW_20;
    public static class_6880<class_1291> MJOLNIR_SLOW_25;
    public static class_6880<class_1291> ARCHER_FULL_INVIS;
    public static class_6880<class_1291> ARCHER_MARKED;
    public static class_6880<class_1291> SAMURAI_ECHO_STRIKES;
    public static class_6880<class_1291> SAMURAI_CRITICAL_MARK;
    public static class_6880<class_1291> SAMURAI_DAGGER_SLOW;
    public static class_6880<class_1291> SAMURAI_SCEPTER_ECHO_HASTE;
    public static class_6880<class_1291> CLASS_ATTACK_WEAPON_SURGE;
    /**
     * Each _ENTRY field is set to the same handle as its base field, so checking either one
     * against an applied effect gives the same result.
     */
    public static class_6880<class_1291> CLASS_ATTACK_WEAPON_SURGE_ENTRY;
    public static class_6880<class_1291> DESOLATOR_SHRED;
    public static class_6880<class_1291> DESOLATOR_SHRED_ENTRY;
    public static class_6880<class_1291> STUNNING_SHOT;
    public static class_6880<class_1291> STUNNING_SHOT_ENTRY;
    public static class_6880<class_1291> FREEZE;
    public static class_6880<class_1291> FREEZE_ENTRY;
    public static class_6880<class_1291> WEAKENING;
    public static class_6880<class_1291> WEAKENING_ENTRY;
    public static class_6880<class_1291> FOX_ROGUE_NUMBNESS;
    public static class_6880<class_1291> FOX_ROGUE_SWAP_SPEED;
    public static class_6880<class_1291> TIDE_ENTRY;
    public static class_6880<class_1291> PHOENIX_BURN_ENTRY;
    public static class_6880<class_1291> CLEANSING_FLAME_ENTRY;
    public static class_6880<class_1291> NECROTIC_STUN_ENTRY;
    public static class_6880<class_1291> GRIFFIN_BLIND_ENTRY;
    public static class_6880<class_1291> SKADI_ENTRY;
    public static class_6880<class_1291> SWEET_SPEED_ENTRY;
    public static class_6880<class_1291> DEBUFF_IMMUNITY_ENTRY;
    public static class_6880<class_1291> BEET_SOUP_ATTACK_ENTRY;
    public static class_6880<class_1291> EXHAUSTION_ENTRY;
    public static class_6880<class_1291> EXORCIST_MAGIC_MARK_ENTRY;
    public static class_6880<class_1291> EXORCIST_FEAR_ENTRY;
    public static class_6880<class_1291> EXORCIST_CLEANSING_WAVE_SLOW_ENTRY;
    public static class_6880<class_1291> EXORCIST_WEAKNESS_ENTRY;
    public static class_6880<class_1291> MASK_SHIFT_ENTRY;
    public static class_6880<class_1291> EXORCIST_BATTLE_HYMN;
    public static class_6880<class_1291> EXORCIST_BATTLE_HYMN_ENTRY;
    public static class_6880<class_1291> WIND_SNARE;
    public static class_6880<class_1291> HEALER_LIFE_DEBT;
    public static class_6880<class_1291> HEALER_SHADOW;
    public static class_6880<class_1291> VALKYRIE_IMMORTAL_LEGION;
    public static class_6880<class_1291> VALKYRIE_CONE_SLASH_SLOW;
    public static class_6880<class_1291> ELITE_HUNTER_BONUS;
    public static class_6880<class_1291> FISHER_EXPERIENCE_BONUS;
    public static class_6880<class_1291> FISHER_LURE_BONUS;
    public static class_6880<class_1291> DAMAGE_WEAPON_BONUS;
    public static class_6880<class_1291> ACCELERATED_SLOW_FALLING;

    private ModEffects() {
    }

    /**
     * The order here only decides the order in which entries enter the registry. Each alias
     * assignment, however, must come after its base field is set, or it would copy null.
     */
    public static void register() {
        EXORCIST_BATTLE_HYMN = registerEntry("exorcist_battle_hymn", new ExorcistBattleHymnEffect());
        // Alias set immediately after its base, following the same rule as the aliases at the end.
        EXORCIST_BATTLE_HYMN_ENTRY = EXORCIST_BATTLE_HYMN;
        NECROTIC_HEAL_CUT = registerEntry("necrotic_heal_cut", new NecroticScytheHealCutEffect());
        NECROTIC_MAGIC_VULNERABILITY = registerEntry("necrotic_magic_vulnerability",
                new NecroticScytheMagicVulnerabilityEffect());
        TIDE = registerEntry("tide", new TideEffect());
        PHOENIX_BURN = registerEntry("phoenix_burn", new PhoenixBurnEffect());
        CLEANSING_FLAME = registerEntry("cleansing_flame", new PhoenixCleansingFlameEffect());
        NECROTIC_STUN = registerEntry("necrotic_stun", new NecroticScytheStunEffect());
        // An anonymous subclass is used because the effect constructor is protected. This effect
        // has no behaviour of its own beyond a harmful category and a colour.
        DESOLATOR_SHRED = registerEntry("desolator_shred", new class_1291(class_4081.field_18272, 0xC45A2A) {
        });
        STUNNING_SHOT = registerEntry("stunning_shot", new StunningShotEffect());
        FREEZE = registerEntry("freeze", new FreezeEffect());
        WEAKENING = registerEntry("weakening", new WeakeningEffect());
        FOX_ROGUE_NUMBNESS = registerEntry("fox_rogue_numbness", new FoxRogueNumbnessEffect());
        // Adds 0.20 to movement speed as a multiplier on the total. With no other modifiers, a
        // speed of 0.1 becomes 0.1 × 1.20 = 0.12 at level I. The modifier id reuses the effect
        // path.
        FOX_ROGUE_SWAP_SPEED = registerEntry("fox_rogue_swap_speed",
                new class_1291(class_4081.field_18271, 0xE58CFF) {
                }
                        .method_5566(class_5134.field_23719,
                                class_2960.method_60655(EFFECT_NAMESPACE, "fox_rogue_swap_speed"),
                                0.20D,
                                class_1322.class_1323.field_6331));
        GRIFFIN_BLIND = registerEntry("griffin_blind", new GriffinBlindEffect());
        WIND_SNARE = registerEntry("wind_snare", new WindSnareEffect());
        // Neutral category with no attribute modifiers; the effect itself carries no behaviour.
        HEALER_LIFE_DEBT = registerEntry("healer_life_debt", new class_1291(class_4081.field_18273, 0xD87BFF) {
        });
        HEALER_SHADOW = registerEntry("healer_shadow", new class_1291(class_4081.field_18272, 0x7820A8) {
        });
        VALKYRIE_IMMORTAL_LEGION = registerEntry("valkyrie_immortal_legion",
                new class_1291(class_4081.field_18271, 0xF5D76E) {
                });
        // Reuses the percentage-slow class with its own id and a 0.70 value. The first argument
        // repeats the registry path.
        VALKYRIE_CONE_SLASH_SLOW = registerEntry("valkyrie_cone_slash_slow",
                new ArcherSlowPercentEffect("valkyrie_cone_slash_slow", 0.70D));
        // Beneficial marker with no modifiers, like the two fisher effects below.
        ELITE_HUNTER_BONUS = registerEntry("elite_hunter_bonus",
                new class_1291(class_4081.field_18271, 0xFF2020) {
                });
        FISHER_EXPERIENCE_BONUS = registerEntry("fisher_experience_bonus",
                new class_1291(class_4081.field_18271, 0x22B14C) {
                });
        FISHER_LURE_BONUS = registerEntry("fisher_lure_bonus",
                new class_1291(class_4081.field_18271, 0x48D95A) {
                });
        DAMAGE_WEAPON_BONUS = registerEntry("damage_weapon_bonus", new ConsumableWeaponDamageEffect());
        ACCELERATED_SLOW_FALLING = registerEntry("accelerated_slow_falling", new AcceleratedSlowFallingEffect());
        // Two modifiers on different attributes, movement speed and attack speed, each with its
        // own id so neither replaces the other. Both take 0.15 off the total, so a value of 4.0
        // becomes 4.0 × 0.85 = 3.4 at level I.
        SKADI = registerEntry("skadi",
                new class_1291(class_4081.field_18272, 0x77D8FF) {
                }
                        .method_5566(class_5134.field_23719,
                                class_2960.method_60655(EFFECT_NAMESPACE, "skadi_move_slow"),
                                -0.15D,
                                class_1322.class_1323.field_6331)
                        .method_5566(class_5134.field_23723,
                                class_2960.method_60655(EFFECT_NAMESPACE, "skadi_attack_slow"),
                                -0.15D,
                                class_1322.class_1323.field_6331));
        // Adds 15% to total movement speed, the opposite of SKADI's slow on the same attribute.
        SWEET_SPEED = registerEntry("sweet_speed",
                new class_1291(class_4081.field_18271, 0xF4C542) {
                }
                        .method_5566(class_5134.field_23719,
                                class_2960.method_60655(EFFECT_NAMESPACE, "sweet_speed"),
                                0.15D,
                                class_1322.class_1323.field_6331));
        DEBUFF_IMMUNITY = registerEntry("debuff_immunity",
                new class_1291(class_4081.field_18271, 0x7AD1C2) {
                });
        BEET_SOUP_ATTACK = registerEntry("beet_soup_attack",
                new class_1291(class_4081.field_18271, 0xB3242A) {
                }
                        .method_5566(class_5134.field_23721,
                                class_2960.method_60655(EFFECT_NAMESPACE, "beet_soup_attack"),
                                2.0D,
                                class_1322.class_1323.field_6328));
        // Harmful marker with no modifiers; it is later aliased as CLASS_ABILITY_BLOCK.
        SILENCE = registerEntry("silence", new class_1291(class_4081.field_18272, 0xB83232) {
        });
        EXHAUSTION = registerEntry("exhaustion", new class_1291(class_4081.field_18272, 0x6B5B3E) {
        });
        EXORCIST_MAGIC_MARK = registerEntry("exorcist_magic_mark", new class_1291(class_4081.field_18272, 0x4AA9FF) {
        });
        EXORCIST_FEAR = registerEntry("exorcist_fear", new ExorcistFearEffect());
        EXORCIST_CLEANSING_WAVE_SLOW = registerEntry("exorcist_cleansing_wave_slow", new ExorcistCleansingWaveSlowEffect());
        EXORCIST_WEAKNESS = registerEntry("exorcist_weakness", new ExorcistWeaknessEffect());
        MASK_SHIFT = registerEntry("mask_shift", new MaskShiftEffect());
        // The numeric suffix in each path matches the value passed, for example 13 with 0.13,
        // while the 25 tier uses a dedicated class instead. When adding a tier, keep the path, the
        // first argument and the value in step.
        ARCHER_SLOW_13 = registerEntry("archer_slow_13", new ArcherSlowPercentEffect("archer_slow_13", 0.13D));
        ARCHER_SLOW_15 = registerEntry("archer_slow_15", new ArcherSlowPercentEffect("archer_slow_15", 0.15D));
        ARCHER_SLOW_17 = registerEntry("archer_slow_17", new ArcherSlowPercentEffect("archer_slow_17", 0.17D));
        ARCHER_SLOW_19 = registerEntry("archer_slow_19", new ArcherSlowPercentEffect("archer_slow_19", 0.19D));
        ARCHER_SLOW_21 = registerEntry("archer_slow_21", new ArcherSlowPercentEffect("archer_slow_21", 0.21D));
        ARCHER_SLOW_25 = registerEntry("archer_slow_25", new ArcherSlow25Effect());
        // The same percentage class is reused for slows from other sources, each with a distinct
        // id.
        WAR_DRUMS_SLOW_20 = registerEntry("war_drums_slow_20", new ArcherSlowPercentEffect("war_drums_slow_20", 0.20D));
        MJOLNIR_SLOW_25 = registerEntry("mjolnir_slow_25", new ArcherSlowPercentEffect("mjolnir_slow_25", 0.25D));
        ARCHER_FULL_INVIS = registerEntry("archer_full_invis", new ArcherFullInvisibilityEffect());
        ARCHER_MARKED = registerEntry("archer_marked", new ArcherMarkedEffect());
        SAMURAI_ECHO_STRIKES = registerEntry("samurai_echo_strikes", new SamuraiEchoEffect());
        SAMURAI_CRITICAL_MARK = registerEntry("samurai_critical_mark", new SamuraiCriticalMarkEffect());
        SAMURAI_DAGGER_SLOW = registerEntry("samurai_dagger_slow", new SamuraiDaggerSlowEffect());
        // Adds 0.15 to total attack speed. Its modifier id differs from the effect path.
        SAMURAI_SCEPTER_ECHO_HASTE = registerEntry("samurai_scepter_echo_haste",
                new class_1291(class_4081.field_18271, 0xA7F5FF) {
                }
                        .method_5566(class_5134.field_23723,
                                class_2960.method_60655(EFFECT_NAMESPACE, "samurai_scepter_echo_attack_speed"),
                                0.15D,
                                class_1322.class_1323.field_6331));
        CLASS_ATTACK_WEAPON_SURGE = registerEntry("class_attack_weapon_surge", new ClassAttackWeaponSurgeEffect());
        CLASS_ATTACK_WEAPON_SURGE_ENTRY = CLASS_ATTACK_WEAPON_SURGE;
        // These aliases each take a handle registered above, so they must stay after those
        // registrations.
        TIDE_ENTRY = TIDE;
        PHOENIX_BURN_ENTRY = PHOENIX_BURN;
        CLEANSING_FLAME_ENTRY = CLEANSING_FLAME;
        NECROTIC_STUN_ENTRY = NECROTIC_STUN;
        DESOLATOR_SHRED_ENTRY = DESOLATOR_SHRED;
        STUNNING_SHOT_ENTRY = STUNNING_SHOT;
        FREEZE_ENTRY = FREEZE;
        WEAKENING_ENTRY = WEAKENING;
        GRIFFIN_BLIND_ENTRY = GRIFFIN_BLIND;
        SKADI_ENTRY = SKADI;
        SWEET_SPEED_ENTRY = SWEET_SPEED;
        DEBUFF_IMMUNITY_ENTRY = DEBUFF_IMMUNITY;
        BEET_SOUP_ATTACK_ENTRY = BEET_SOUP_ATTACK;
        // Note the differing name: the class-ability block alias points at SILENCE.
        CLASS_ABILITY_BLOCK = SILENCE;
        EXHAUSTION_ENTRY = EXHAUSTION;
        EXORCIST_MAGIC_MARK_ENTRY = EXORCIST_MAGIC_MARK;
        EXORCIST_FEAR_ENTRY = EXORCIST_FEAR;
        EXORCIST_CLEANSING_WAVE_SLOW_ENTRY = EXORCIST_CLEANSING_WAVE_SLOW;
        EXORCIST_WEAKNESS_ENTRY = EXORCIST_WEAKNESS;
        MASK_SHIFT_ENTRY = MASK_SHIFT;
    }

    /**
     * Registers the effect as heritage:path, then turns the returned instance into the entry
     * handle that the fields store. Each path must be unique within the namespace.
     */
    private static class_6880<class_1291> registerEntry(String path, class_1291 effect) {
        class_1291 registered = class_2378.method_10230(class_7923.field_41174, class_2960.method_60655(EFFECT_NAMESPACE, path), effect);
        // The lookup uses the object returned by registration, so the handle refers to the exact
        // instance now in the registry.
        return class_7923.field_41174.method_47983(registered);
    }
}
