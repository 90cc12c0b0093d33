/*
 * Checks each weapon type's on-hit bonus. The player and still, unarmoured zombies are placed
 * along +z at a far x. The test swings or shoots with the dice seeded, then compares the health
 * lost with the player's attribute value recorded at hold time. hold resets the player through
 * ready and stores attack, bare adds a mob, swingAfter waits, seeds, attacks and lets two ticks
 * pass, and hurt reads the result. Damage builds up on each mob over a test, so later checks
 * compare running totals, not single hits.
 */
package heritage.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.ModItems;

import net.minecraft.class_1268;
import net.minecraft.class_1642;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_5134;

import org.junit.jupiter.api.Test;

/** The weapon types' direct-hit passives: the sword combo and sweep, the scythe's shared hit, the hammer charge; the cult weapons' extra damage. */
class WeaponTypePassivesTest extends WeaponTestBase {
    /**
     * Set by hold after ready's closing tick, so it reflects the item just equipped; call hold
     * before any assertion reads it.
     */
    private float attack;

    private void hold(double x, class_1792 item) {
        ready(x, 0.5, item);
        attack = (float) p.method_45325(class_5134.field_23721);
    }

    /** A still, unarmoured mob, so that health lost is the damage dealt (its max is scaled by MobScaling every 20 ticks: swing after that). */
    private class_1642 bare(double x, double z) {
        class_1642 mob = mob(x, z);
        mob.method_5996(class_5134.field_23724).method_6192(0);
        return mob;
    }

    /**
     * Unlike lost() in the base, this is not rescaled to 500, so it is compared with attack
     * directly.
     */
    private static float hurt(class_1642 mob) {
        return mob.method_6063() - mob.method_6032();
    }

    /** Waits, then swings with the player's dice seeded so that the swing rolls no precise hit. */
    private void swingAfter(int ticks, class_1642 mob) {
        player.ticks(ticks);
        // Seeded after the wait and just before the attack, so rolls drawn while ticking cannot
        // shift this swing's outcome.
        p.method_59922().method_43052(19);
        player.attack(mob);
        player.ticks(2);
    }

    @Test
    void secondChargedSwordSwingSweepsTheMobBesideTheOneHit() {
        hold(7000.5, class_1802.field_8371);
        class_1642 hit = bare(7000.5, 2.5), beside = bare(7001.5, 2.5);
        // The 25-tick wait passes the first 20-tick max-health scaling, so this charged opener's
        // damage equals attack exactly.
        swingAfter(25, hit);
        assertEquals(attack, hurt(hit), 1e-3);
        assertEquals(0, hurt(beside), "the first charged swing only opens the combo");
        swingAfter(13, hit);
        // Worked: beside takes attack x 1.08 x 0.30 = 0.324 x attack, its only damage so far.
        assertEquals(attack * 1.08f * 0.30f, hurt(beside), 1e-3, "stage one: +8% and a 30% sweep");
    }

    @Test
    void anUnchargedSwingOrAChargeHeldTooLongStartsTheComboAgain() {
        hold(7200.5, class_1802.field_8371);
        class_1642 hit = bare(7200.5, 2.5), beside = bare(7201.5, 2.5);
        swingAfter(25, hit);
        swingAfter(13, hit);
        // A running total on beside, one stage-one sweep; the checks below count whole sweeps of
        // this size.
        float afterStageOne = hurt(beside);
        swingAfter(0, hit);
        swingAfter(13, hit);
        assertEquals(afterStageOne, hurt(beside), "an uncharged swing reset the combo, so this one opened it");
        swingAfter(13, hit);
        assertEquals(afterStageOne * 2, hurt(beside), 1e-3, "stage one again");
        swingAfter(40, hit);
        // 40 ticks is over the 20-tick limit, so this charged swing reopens instead of advancing,
        // and beside stays at two sweeps.
        assertEquals(afterStageOne * 2, hurt(beside), 1e-3, "held charged 20 ticks or more: reopened");
    }

    @Test
    void scytheSharesOneHitWithTheTwoNearestInFront() {
        hold(7400.5, ModItems.NECROTIC_SCYTHE);
        // From the player at z 0.5, hit is 2 blocks ahead. left and right are about 2.24 blocks
        // off at some 27 degrees, third is 3 blocks ahead and behind is 2 blocks back.
        class_1642 hit = bare(7400.5, 2.5), left = bare(7401.5, 2.5), right = bare(7399.5, 2.5);
        class_1642 third = bare(7400.5, 3.5), behind = bare(7400.5, -1.5);
        swingAfter(40, hit);
        // Worked: 1 - 2 x 0.20 = 0.6 of attack to each of the three.
        assertEquals(attack * 0.6f, hurt(hit), 1e-3, "two extra targets: 1 - 2 x 20%");
        assertEquals(hurt(hit), hurt(left), 1e-3);
        assertEquals(hurt(hit), hurt(right), 1e-3);
        assertEquals(0, hurt(third), "three targets at most");
        assertEquals(0, hurt(behind), "only within 60 degrees of the look");
    }

    @Test
    void aBowArrowHitsFifteenPercentHarderFromTwentyBlocksOn() {
        hold(7800.5, class_1802.field_8102);
        player.give(new class_1799(class_1802.field_8107, 2));
        p.method_36457(-3); // a little up, so that the arrow still reaches the far one
        // near is 2 blocks ahead and far is 26, on either side of the 20-block mark.
        class_1642 near = bare(7800.5, 2.5), far = bare(7800.5, 26.5);
        player.ticks(20);
        float[] dealt = new float[2];
        for (class_1642 mob : new class_1642[] {near, far}) {
            player.useItem(class_1268.field_5808);
            player.ticks(19); // short of full: no critical with its random bonus
            world.field_9229.method_43052(19);
            player.releaseUse();
            player.ticks(12);
            dealt[mob == near ? 0 : 1] = hurt(mob);
            mob.method_31472();
        }
        assertTrue(dealt[0] > 0);
        assertEquals(dealt[0] * 1.15f, dealt[1], 1e-3, "none from next to it, +15% from 20 blocks on");
    }

    @Test
    void hammerHeldChargedBuildsUpToFortyPercentOnTheNextHit() {
        hold(7600.5, class_1802.field_49814);
        class_1642 hit = bare(7600.5, 2.5);
        swingAfter(120, hit);
        assertEquals(attack * 1.4f, hurt(hit), 1e-3, "+40% at full charge");
    }

    /** A full draw at a bare mob 8 blocks ahead, with the player's dice seeded; the damage it took. */
    private float shot(class_1792 bow, double x) {
        hold(x, bow);
        class_1642 mob = bare(x, 8.5);
        // The 21 ticks before drawing pass the scaling step. The 20 ticks of use make the full
        // draw, and the last 3 let the arrow cover the 8 blocks.
        player.ticks(21);
        player.useItem(class_1268.field_5808);
        player.ticks(20);
        p.method_59922().method_43052(19);
        player.releaseUse();
        player.ticks(3);
        return hurt(mob);
    }

    @Test
    void cultWeaponsHitHarderThanTheirNormalVariants() {
        hold(7800.5, ModItems.ANCIENT_TRIDENT);
        class_1642 plain = bare(7800.5, 2.5);
        swingAfter(40, plain);
        hold(7850.5, ModItems.CULT_ANCIENT_TRIDENT);
        class_1642 cult = bare(7850.5, 2.5);
        swingAfter(40, cult);
        // plain and cult are separate mobs 50 blocks apart in x. Only their difference is checked,
        // so the trident's own damage needs no constant.
        assertEquals(hurt(plain) + 1.17f, hurt(cult), 1e-3, "the cult trident's flat bonus");
        assertEquals(13, shot(ModItems.PHOENIX_BOW, 7900.5));
        // Worked: 12.5 x 1.1 = 13.75, a 10% rise, and rounding up gives 13 and 14.
        assertEquals(14, shot(ModItems.CULT_PHOENIX_BOW, 7950.5), "a full draw's 12.5 and 13.75, rounded up where the arrow lands");
    }
}
