/*
 * Applies the ancient trident's passive on a melee hit: the main target and each other living
 * entity within 3 blocks of it get the Tide effect, and each of those others takes splash damage.
 * Direct player hits and illusion hits share one private onHit, which uses the owner for damage
 * and protection checks and the source entity as the world and as the one applying Tide.
 */
package heritage.weapon.TridentLikeWeapon;

import heritage.ModEffects;
import heritage.combat.WeaponAbilityDamage;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;
import heritage.weapon.WeaponMeleePassiveHooks;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Passive des Uralten Dreizacks: Spalt-Schaden um das Ziel.
 */
public final class AncientTridentPassive {

    /**
     * Multiplier handed to WeaponAbilityDamage.melee for each splash target.
     */
    private static final float SPLASH_MULT = 0.80f;

    /**
     * Tide from the passive lasts 20 ticks.
     */
    private static final int TIDE_TICKS = 20;

    private static final double RADIUS = 3.0;
    /**
     * Squared radius, compared with method_5858 between each candidate and the main target, since
     * the box found by method_1014 also holds corners beyond 3 blocks.
     */
    private static final double RADIUS_SQ = RADIUS * RADIUS;

    private AncientTridentPassive() {
    }

    public static void onHit(class_3222 attacker, class_1309 mainTarget, float hitDamage) {
        onHit(attacker, attacker, attacker.method_6047(), mainTarget, hitDamage, 1.0f);
    }

    public static void onIllusionHit(class_3222 owner, class_1309 illusion,class_1799 copiedWeapon, class_1309 mainTarget,float hitDamage, float illusionDamageMultiplier) {
        onHit(owner, illusion,copiedWeapon, mainTarget, hitDamage, illusionDamageMultiplier);
    }
    private static void onHit(class_3222 owner,class_1309 source, class_1799 weapon, class_1309 mainTarget, float hitDamage, float passiveDamageMultiplier) {
        if (owner == null || source == null) {
			return;
		}
        if (!(source.method_73183() instanceof class_3218 world)) {
			return;
		}
        if (mainTarget == null) {
			return;
		}
        // A hit with no positive damage does nothing, not even Tide on the main target.
        if (hitDamage <= 0f) {
			return;
		}

        // The main target gets Tide even when nobody stands near it to take splash damage.
        applyTide(source, mainTarget);

        class_238 searchBox = mainTarget.method_5829().method_1014(RADIUS);
        List<class_1309> targets = world.method_8390(
                class_1309.class,
                searchBox,
                candidate -> candidate.method_5805()
                        && candidate != owner
                        && candidate != source
                        && candidate != mainTarget
                        && !isProtectedTarget(owner, candidate)
                        && candidate.method_5858(mainTarget) <= RADIUS_SQ
        );

        if (targets.isEmpty()) {
			return;
		}

        // Every splash target gets the same count; with three targets nearby each call receives 2.
        int extraTargets = Math.max(0, targets.size() - 1);
        // Spalt-Schaden fuer jedes umliegende Ziel ausfuehren.
        for (class_1309 target : targets) {
            float splashDamage = WeaponAbilityDamage.melee(
                    owner,
                    target,
                    weapon,
                    SPLASH_MULT,
                    extraTargets,
                    true
            );
            // The global passive multiplier and the caller's multiplier (1.0 for direct hits) both
            // scale the result; a negative caller value is clamped to 0, which skips the target.
            splashDamage *= WeaponMeleePassiveHooks.getPassiveDamageMultiplier();
            splashDamage *= Math.max(0.0f, passiveDamageMultiplier);
            if (splashDamage <= 0f) {
				continue;
			}
            // Copied into an effectively final local for the lambda; the damage runs inside
            // weaponPassivesSuppressed so splash damage doesn't start further weapon passives.
            float damage = splashDamage;
            // Weapon-Passiven werden unterdrückt, während der Splash-Schaden zugefügt wird.
            WeaponMeleePassiveHooks.weaponPassivesSuppressed(() ->
                    MCCompat.damage(target, world.method_48963().method_48831(), damage)
            );
            // Only targets that took damage get Tide here; those skipped by the continue don't.
            applyTide(source, target);
        }
    }
    private static void applyTide(class_1309 attacker, class_1309 target) {
        // With no Tide effect registered nothing is applied and the caller's damage still goes
        // through.
        if (ModEffects.TIDE == null) {
			return;
		}
        if (target == null || !target.method_5805()) {
			return;
		}
        target.method_37222(
                new class_1293(ModEffects.TIDE, TIDE_TICKS, 0, false, false, true),
                attacker
        );
    }

    private static boolean isProtectedTarget(class_3222 attacker, class_1309 target) {
        return FriendlyFireUtil.isProtected(attacker, target);
    }
}
