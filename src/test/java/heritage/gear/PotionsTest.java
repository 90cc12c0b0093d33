/*
 * Tests three potions, potion mixing in the brewing stand, and a food bonus, all on the shared
 * test player. drink equips a potion, uses it and ticks through 32 ticks of drinking. spawnZombie
 * and the fishing helpers reseed the world's random source right before the step they measure, so
 * two runs roll alike. brew builds a brewing stand block entity with new instead of placing one,
 * fills its slots and ticks it through a full brew. Tests that change the time of day, the Fisher
 * Potion state or talent nodes put them back in a finally block, because the server and player are
 * shared across test classes.
 */
package heritage.gear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.ModEffects;
import heritage.ModItems;
import heritage.consumable.FisherPotionState;
import heritage.entity.EliteZombieEntity;
import heritage.rpg.ModAttributes;
import heritage.talents.one.OneTalentState;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1268;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1297;
import net.minecraft.class_1303;
import net.minecraft.class_1304;
import net.minecraft.class_1536;
import net.minecraft.class_1642;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2589;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

/** The Damage, Elite Hunter and Fisher potions, potion mixing in the brewing stand, and the bonus of a food eaten. */
class PotionsTest extends PlainTestBase {

    /**
     * 32 ticks finish the drink, as damagePotionRaisesWeaponDamageForAMinute shows tick by tick.
     */
    private static void drink(class_1792 potion) {
        player.equip(class_1304.field_6173, new class_1799(potion));
        player.useItem(class_1268.field_5808);
        player.ticks(32);
    }

    @Test
    void damagePotionRaisesWeaponDamageForAMinute() {
        class_3222 self = plainPlayer(3300, 64, 0);
        class_3218 world = self.method_51469();
        class_1642 target = ArmourSetsTest.zombie(world, 3301.5, 64, 0);
        // The target gets 300 for this attribute and for its current value, so both the strike
        // before and the strike after the potion land on a live zombie.
        target.method_5996(class_5134.field_23716).method_6192(300.0);
        target.method_6033(300.0F);
        float plain = strike(target);

        double melee = self.method_45325(ModAttributes.MELEE_WEAPON_DAMAGE);
        double ranged = self.method_45325(ModAttributes.RANGED_WEAPON_DAMAGE);
        player.equip(class_1304.field_6173, new class_1799(ModItems.DAMAGE_POTION));
        player.useItem(class_1268.field_5808);
        // After 31 ticks the potion is still being drunk and the attribute is unchanged. The 32nd
        // tick finishes it, leaves the bottle in hand and adds 0.15 to both weapon damage
        // attributes.
        player.ticks(31);
        assertEquals(melee, self.method_45325(ModAttributes.MELEE_WEAPON_DAMAGE), 1e-9, "still drinking");
        player.ticks(1);
        assertTrue(self.method_6047().method_31574(class_1802.field_8469), "the bottle is left");
        assertEquals(melee + 0.15, self.method_45325(ModAttributes.MELEE_WEAPON_DAMAGE), 1e-9);
        assertEquals(ranged + 0.15, self.method_45325(ModAttributes.RANGED_WEAPON_DAMAGE), 1e-9);
        // The same weapon is used as in the first strike, so any higher damage comes from the
        // potion.
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8371));
        assertTrue(strike(target) > plain);

        // 1200 ticks is one minute at 20 ticks a second, after which the melee bonus must be gone.
        player.ticks(1200);
        assertEquals(melee, self.method_45325(ModAttributes.MELEE_WEAPON_DAMAGE), 1e-9, "gone after its minute");
    }

    private static float strike(class_1642 target) {
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8371));
        return ArmourSetsTest.strike(target);
    }

    @Test
    void eliteHunterPotionDoublesTheNightChanceOfNewZombiesTurningElite() {
        class_3222 self = plainPlayer(3320, 64, 0);
        class_3218 world = self.method_51469();
        // The original time of day is kept so the finally block can restore it for the other
        // tests.
        long time = world.method_8401().method_217();
        try {
            drink(ModItems.ELITE_HUNTER_POTION);
            // The assertions treat 14000 as night and, further down, 6000 as day.
            world.method_8401().standinSetTimeOfDay(14000);
            long seed = 0;
            while (!(first(seed) >= 0.02F && first(seed) < 0.04F)) seed++;

            assertTrue(spawnZombie(world, seed, 3330) instanceof EliteZombieEntity, "a roll of 0.02..0.04 with a hunter near");
            // x 3400 is 80 blocks from the player at 3320, beyond the 64-block range.
            assertFalse(spawnZombie(world, seed, 3400) instanceof EliteZombieEntity, "no hunter within 64 blocks");
            world.method_8401().standinSetTimeOfDay(6000);
            assertFalse(spawnZombie(world, seed, 3330) instanceof EliteZombieEntity, "by day");
        } finally {
            world.method_8401().standinSetTimeOfDay(time);
        }
    }

    /**
     * Relies on the world's random source giving this same first float after spawnZombie reseeds
     * it with the same seed.
     */
    private static float first(long seed) {
        return class_5819.method_43049(seed).method_43057();
    }

    /** The live zombie at x after one spawned there with the world's dice seeded. */
    private static class_1642 spawnZombie(class_3218 world, long seed, double x) {
        class_1642 zombie = class_1299.field_6051.method_5883(world, class_3730.field_16459);
        zombie.method_5808(x, 64, 0, 0.0F, 0.0F);
        // The world is reseeded just before the zombie is added, so the elite roll made at spawn
        // is the float found by first(seed).
        world.field_9229.method_43052(seed);
        world.method_8649(zombie);
        List<class_1642> there = world.method_8390(class_1642.class, new class_238(x - 1, 60, -1, x + 1, 70, 1), e -> !e.method_31481());
        // Every match is removed after being collected, so the next spawn at the same x finds only
        // its own zombie.
        there.forEach(class_1642::method_31472);
        assertEquals(1, there.size(), "the zombie or its elite, not both");
        return there.get(0);
    }

    @Test
    void fisherPotionAddsAFifthToTheCatchExperienceCarryingTheFraction() {
        class_3222 self = plainPlayer(3340, 64, 0);
        // A water block at y 62 under the player gives the line something to land in.
        self.method_51469().method_8652(new class_2338(3340, 62, 0), class_2246.field_10382.method_9564(), 3);
        self.method_36457(90.0F);
        int plain = catchFish(self);
        drink(ModItems.FISHER_POTION);
        int first = catchFish(self);
        int second = catchFish(self);

        // The counts rely on integer division. For plain 3, the first catch gets 3 + 3/5 = 3, and
        // both catches together get 6 + 6/5 = 7, so the second catch gets 4. Needing plain ≥ 3
        // ensures the two carried fifths add up to a whole point.
        assertTrue(plain >= 3, "seed gives " + plain);
        assertEquals(plain + plain / 5, first);
        assertEquals(2 * plain + 2 * plain / 5, first + second, "the fraction carries to the next catch");
    }

    /** Casts, waits for a bite and reels in with the world's dice seeded alike each time; the experience of the catch. */
    private static int catchFish(class_3222 self) {
        class_3218 world = self.method_51469();
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8378));
        player.useItem(class_1268.field_5808);
        class_1536 bobber = class_1536.standinHookOf(self);
        // Waits at most 800 ticks for a bite.
        for (int i = 0; i < 800 && !bobber.standinBiting(); i++) player.ticks(1);
        assertTrue(bobber.standinBiting());
        // Reseeding with the same SEED right before reeling in makes every catch roll the same
        // experience.
        world.field_9229.method_43052(SEED);
        player.useItem(class_1268.field_5808);
        class_238 around = self.method_5829().method_1014(10);
        List<class_1303> orbs = world.method_8390(class_1303.class, around, e -> e.method_5805());
        assertEquals(1, orbs.size());
        // Everything near the player except the player is removed, so the next catch finds only
        // its own orb.
        world.method_8390(class_1297.class, around, e -> e != self).forEach(class_1297::method_31472);
        return orbs.get(0).method_5919();
    }

    private static final long SEED = 1;

    @Test
    void fisherPotionShortensTheWaitForABiteByOneLureLevel() {
        // A Fisher Potion another test drank runs out in plainPlayer's ticks, and this one after the test.
        FisherPotionState.activate(player.entity(), 1);
        class_3222 self = plainPlayer(3350, 64, 0);
        self.method_51469().method_8652(new class_2338(3350, 62, 0), class_2246.field_10382.method_9564(), 3);
        self.method_36457(90.0F);
        // Both waits are measured the same way, before and after drinking.
        int plain = ticksToBite(self);
        drink(ModItems.FISHER_POTION);
        int lured = ticksToBite(self);
        FisherPotionState.activate(self, 1);
        player.ticks(1);
        // 100 ticks is 5 seconds at 20 ticks a second, which is one lure level.
        assertEquals(plain - 100, lured, "5 seconds sooner");
    }

    /** Casts with the world's dice seeded; the ticks until a fish bites (the bobber goes, nothing is caught). */
    private static int ticksToBite(class_3222 self) {
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8378));
        // Reseeding before the cast makes both waits draw the same numbers.
        self.method_51469().field_9229.method_43052(SEED);
        player.useItem(class_1268.field_5808);
        class_1536 bobber = class_1536.standinHookOf(self);
        int ticks = 0;
        for (; ticks < 800 && !bobber.standinBiting(); ticks++) player.ticks(1);
        // Removing the bobber ends the cast without catching anything, ready for the next
        // measurement.
        bobber.method_31472();
        return ticks;
    }

    @Test
    void theFisherPotionsLureBonusOutlastsALeaveAndRejoin() {
        class_3222 self = plainPlayer(3370, 64, 0);
        try {
            drink(ModItems.FISHER_POTION);
            // The player leaves and rejoins with a tick after each step, and the lure bonus of 1
            // must still be there afterwards.
            game.server().method_3760().standinLeave(self);
            player.ticks(1);
            game.server().method_3760().standinJoin(self);
            player.ticks(1);
            assertEquals(1, FisherPotionState.getLureBonus(self));
        } finally {
            // Runs even when the assertion fails, so a later test does not start with the lure
            // bonus still active.
            FisherPotionState.activate(self, 1);
            player.ticks(1);
        }
    }

    @Test
    void eatingTheOnlyPumpkinPieInHandGivesSweetSpeed() {
        class_3222 self = plainPlayer(3380, 64, 0);
        self.method_7344().method_7583(40.0F);
        player.ticks(10);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8741));
        player.useItem(class_1268.field_5808);
        // Waits 33 ticks, one more than drink allows, and then expects the pie to be eaten and the
        // hand empty.
        player.ticks(33);
        assertTrue(self.method_6047().method_7960(), "eaten");
        assertTrue(self.method_6059(ModEffects.SWEET_SPEED_ENTRY));
    }

    @Test
    void brewingStandMixesTwoPotionsIntoOneTargetAndRefusesThreeEffects() {
        class_3222 self = plainPlayer(3360, 64, 0);
        class_3218 world = self.method_51469();
        class_2589 stand = brew(world, new class_2338(3362, 64, 0),
                potion(class_1294.field_5910), potion(class_1294.field_5904), potion(class_1294.field_5924));

        // The first bottle gains the ingredient's effect after its own. The second bottle stays as
        // it was because only one target is mixed. The ingredient slot is left with an empty
        // bottle.
        class_1799 mixed = stand.standinSlots().get(0);
        assertEquals(List.of(class_1294.field_5910, class_1294.field_5924), effects(mixed));
        assertEquals(class_2561.method_43471("item.heritage.mixed_potion").getString(), mixed.method_58694(class_9334.field_50239).getString());
        assertEquals(List.of(class_1294.field_5904), effects(stand.standinSlots().get(1)), "one target only");
        assertTrue(stand.standinSlots().get(3).method_31574(class_1802.field_8469), "the ingredient leaves its bottle");

        // A two-effect bottle plus the ingredient would make three effects. Nothing mixes, and the
        // ingredient stays at count 1.
        class_1799 two = potion(class_1294.field_5910);
        two.method_57379(class_9334.field_49651, new class_1844(Optional.empty(), Optional.empty(),
                List.of(new class_1293(class_1294.field_5910, 3600, 0), new class_1293(class_1294.field_5904, 3600, 0)), Optional.empty()));
        stand = brew(world, new class_2338(3364, 64, 0), two, class_1799.field_8037, potion(class_1294.field_5924));
        assertEquals(List.of(class_1294.field_5910, class_1294.field_5904), effects(stand.standinSlots().get(0)), "three effects: no mix");
        assertEquals(1, stand.standinSlots().get(3).method_7947());
    }

    @Test
    void anAlchemistsPotionTalentsMixIntoASecondTargetForLongerAndUpToThreeEffects() {
        class_3222 self = plainPlayer(8040, 64, 0);
        OneTalentState talents = OneTalentState.get(game.server());
        // With nodes 24 and 25 at level 1, both bottles take the ingredient's effect. Every
        // effect's duration goes from 3600 to 3960 ticks (3600 plus 360, a tenth).
        talents.setNodeLevel(self, 24, 1);
        talents.setNodeLevel(self, 25, 1);
        try {
            class_2589 stand = brew(self.method_51469(), new class_2338(8042, 64, 0),
                    potion(class_1294.field_5910), potion(class_1294.field_5904), potion(class_1294.field_5924));
            assertEquals(List.of(class_1294.field_5910, class_1294.field_5924), effects(stand.standinSlots().get(0)));
            assertEquals(List.of(class_1294.field_5904, class_1294.field_5924), effects(stand.standinSlots().get(1)), "a second target");
            stand.standinSlots().get(0).method_58694(class_9334.field_49651).method_57397()
                    .forEach(e -> assertEquals(3960, e.method_5584(), "a tenth longer"));

            // Adding node 26 lets the two-effect bottle take a third effect.
            talents.setNodeLevel(self, 26, 1);
            class_1799 two = potion(class_1294.field_5910);
            two.method_57379(class_9334.field_49651, new class_1844(Optional.empty(), Optional.empty(),
                    List.of(new class_1293(class_1294.field_5910, 3600, 0), new class_1293(class_1294.field_5904, 3600, 0)), Optional.empty()));
            stand = brew(self.method_51469(), new class_2338(8044, 64, 0), two, class_1799.field_8037, potion(class_1294.field_5924));
            assertEquals(List.of(class_1294.field_5910, class_1294.field_5904, class_1294.field_5924), effects(stand.standinSlots().get(0)), "the triple blend");
        } finally {
            talents.resetNodes(self);
        }
    }

    @Test
    void theTierThreeTalentBrewsTwoAlikeLevelTwoPotionsIntoLevelThree() {
        class_3222 self = plainPlayer(8500, 64, 0);
        OneTalentState talents = OneTalentState.get(game.server());
        // Amplifier 1 for 1800 ticks in both the bottle and the ingredient.
        List<class_1293> strong = List.of(new class_1293(class_1294.field_5910, 1800, 1));
        try {
            class_2589 stand = brew(self.method_51469(), new class_2338(8502, 64, 0), potion(strong), class_1799.field_8037, potion(strong));
            // Without node 47, two identical potions do nothing, and the ingredient is not used
            // up.
            assertEquals(1, stand.standinSlots().get(3).method_7947(), "no talent: the same potion adds nothing");

            talents.setNodeLevel(self, 47, 1);
            stand = brew(self.method_51469(), new class_2338(8504, 64, 0), potion(strong), class_1799.field_8037, potion(strong));
            List<class_1293> mixed = new ArrayList<>();
            stand.standinSlots().get(0).method_58694(class_9334.field_49651).method_57397().forEach(mixed::add);
            assertEquals(1, mixed.size());
            assertEquals(class_1294.field_5910, mixed.get(0).method_5579());
            // Amplifier 2 is level III, and the duration stays at 1800 ticks.
            assertEquals(2, mixed.get(0).method_5578(), "level III");
            assertEquals(1800, mixed.get(0).method_5584(), "no duration bonus");
        } finally {
            talents.resetNodes(self);
        }
    }

    private static class_1799 potion(List<class_1293> effects) {
        class_1799 stack = new class_1799(class_1802.field_8574);
        stack.method_57379(class_9334.field_49651, new class_1844(Optional.empty(), Optional.empty(), effects, Optional.empty()));
        return stack;
    }

    /**
     * A single effect at amplifier 0 for 3600 ticks, the base that the duration assertions above
     * compare against.
     */
    private static class_1799 potion(class_6880<class_1291> effect) {
        class_1799 stack = new class_1799(class_1802.field_8574);
        stack.method_57379(class_9334.field_49651, new class_1844(Optional.empty(), Optional.empty(),
                List.of(new class_1293(effect, 3600, 0)), Optional.empty()));
        return stack;
    }

    private static List<class_6880<class_1291>> effects(class_1799 stack) {
        List<class_6880<class_1291>> types = new ArrayList<>();
        // Lists the effect types in the order the stack stores them, so the assertions also check
        // where a mixed effect was added.
        stack.method_58694(class_9334.field_49651).method_57397().forEach(e -> types.add(e.method_5579()));
        return types;
    }

    /** A brewing stand with these bottles (slots 0, 1), this ingredient and fuel, ticked as the world ticks it. */
    private static class_2589 brew(class_3218 world, class_2338 pos, class_1799 first, class_1799 second, class_1799 ingredient) {
        // The stand is built with the air block state and gets its world through method_31662.
        // Slots 0 and 1 hold bottles, slot 3 the ingredient and slot 4 the fuel.
        class_2589 stand = new class_2589(pos, class_2246.field_10124.method_9564());
        stand.method_31662(world);
        stand.standinSlots().set(0, first);
        stand.standinSlots().set(1, second);
        stand.standinSlots().set(3, ingredient);
        stand.standinSlots().set(4, new class_1799(class_1802.standinBlazePowder));
        // Makes BREW_TIME + 1 calls to the static tick, one more than the brew time.
        for (int i = 0; i <= class_2589.BREW_TIME; i++) {
            class_2589.method_31665(world, pos, stand.method_11010(), stand);
        }
        return stand;
    }
}
