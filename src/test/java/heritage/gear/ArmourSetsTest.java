/*
 * Each armour set is driven through a running game: the player wears four pieces, or three with
 * the feet slot empty, and zombies from zombie either hit the player or are hit. The tests then
 * check health, attributes, effects and particles. Most set behaviours are timed, so tests step
 * the game with player.ticks and the asserted numbers depend on those step counts. wear refills
 * health after equipping, so a test that needs the player hurt sets health after calling it. A
 * three-piece control shows each bonus needs the full set.
 */
package heritage.gear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.ModItems;
import heritage.astral_armor.AstralArmorEvents;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1642;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5134;

import org.junit.jupiter.api.Test;

/** The four armour sets worn in full by the player. */
class ArmourSetsTest extends PlainTestBase {

    static void wear(class_1792 head, class_1792 chest, class_1792 legs, class_1792 feet) {
        player.equip(class_1304.field_6169, new class_1799(head));
        player.equip(class_1304.field_6174, new class_1799(chest));
        player.equip(class_1304.field_6172, new class_1799(legs));
        // A null feet piece leaves the slot empty, which is how tests wear three pieces.
        player.equip(class_1304.field_6166, feet == null ? class_1799.field_8037 : new class_1799(feet));
        // 20 ticks run so set bonuses, including ones that change the maximum, apply before health
        // is refilled to it.
        player.ticks(20);
        player.entity().method_6033(player.entity().method_6063());
    }

    /** A zombie that stays where it is put (no walking up to the player). */
    static class_1642 zombie(class_3218 world, double x, double y, double z) {
        class_1642 zombie = class_1299.field_6051.method_5883(world, class_3730.field_16459);
        zombie.method_5808(x, y, z, 0.0F, 0.0F);
        // Setting this attribute's base to 0 keeps the zombie in place, so the distances set by
        // each test hold.
        zombie.method_5996(class_5134.field_23719).method_6192(0.0);
        world.method_8649(zombie);
        return zombie;
    }

    static class_1282 hitBy(class_1642 zombie) {
        // The damage source is attributed to the given zombie and serves as a direct hit from it.
        return zombie.method_73183().method_48963().method_48812(zombie);
    }

    @Test
    void phoenixSetRevivesFromALethalHitWithABlastAround() {
        class_3222 self = plainPlayer(3000, 64, 0);
        wear(ModItems.PHOENIX_HELMET, ModItems.PHOENIX_CHESTPLATE, ModItems.PHOENIX_LEGGINGS, ModItems.PHOENIX_BOOTS);
        class_3218 world = self.method_51469();
        class_1642 near = zombie(world, 3002, 64, 0);
        class_1642 far = zombie(world, 3006, 64, 0);

        self.method_6033(4.0F);
        // Amplifier 3 is Resistance IV, which makes the 10-damage hit survivable from 4 health.
        self.method_6092(new class_1293(class_1294.field_5907, 100, 3));
        assertTrue(self.method_64397(world, hitBy(near), 10.0F), "lethal raw, survivable after Resistance IV");
        assertTrue(self.method_6032() > 0.0F && self.method_6032() < 4.0F, "health " + self.method_6032());
        // A hit that is lethal only before Resistance applies must not use up the revive.
        assertFalse(self.method_6059(class_1294.field_5918), "no revive");

        // The 1000-damage hit returns false, yet the next line requires the player to be alive.
        assertFalse(self.method_64397(world, hitBy(near), 1000.0F));

        assertTrue(self.method_5805());
        // After the revive, health is 35% of the maximum, for example 7 of 20.
        assertEquals(self.method_6063() * 0.35F, self.method_6032(), 0.01F);
        assertTrue(self.method_6059(class_1294.field_5918));
        // The zombie 2 blocks away is hurt by the blast and the one 6 blocks away is not, so the
        // blast radius lies between them.
        assertTrue(near.method_6032() < near.method_6063());
        assertEquals(far.method_6063(), far.method_6032());
    }

    @Test
    void phoenixAuraBurnsNearbyEnemiesOnlyWhileHurtAndOnlyForTheFullSet() {
        class_3222 self = plainPlayer(3020, 64, 0);
        class_3218 world = self.method_51469();
        wear(ModItems.PHOENIX_HELMET, ModItems.PHOENIX_CHESTPLATE, ModItems.PHOENIX_LEGGINGS, ModItems.PHOENIX_BOOTS);
        class_1642 zombie = zombie(world, 3022, 64, 0);
        // After 21 ticks at full health, the zombie 2 blocks away must still be untouched.
        player.ticks(21);
        assertEquals(zombie.method_6063(), zombie.method_6032(), "full health: no aura");

        // Health is lowered after wear, because wear refills it; 12 missing is what feeds the
        // aura.
        self.method_6033(self.method_6063() - 12.0F);
        player.ticks(21);
        float afterAura = zombie.method_6032();
        assertTrue(afterAura < zombie.method_6063(), "missing health feeds the aura");

        wear(ModItems.PHOENIX_HELMET, ModItems.PHOENIX_CHESTPLATE, ModItems.PHOENIX_LEGGINGS, null);
        self.method_6033(5.0F);
        // With three pieces and health 5, the zombie must still be at its value from after the
        // aura.
        player.ticks(21);
        assertEquals(afterAura, zombie.method_6032(), 0.001F, "three pieces: no aura");
    }

    @Test
    void frostGuardBlocksAHitThenTheAttackersWeaponFreezesInStacksThatRunOut() {
        class_3222 self = plainPlayer(3040, 64, 0);
        class_3218 world = self.method_51469();
        wear(ModItems.FROST_HELMET, ModItems.FROST_CHESTPLATE, ModItems.FROST_LEGGINGS, ModItems.FROST_BOOTS);
        class_1642 zombie = zombie(world, 3043, 64, 0);
        double base = zombie.method_45325(class_5134.field_23721);
        float health = self.method_6032();

        // The first hit after wearing is blocked: no health is lost, nothing freezes, and 16
        // particles of field_28013 appear.
        assertFalse(zombie.method_6121(world, self), "the guard blocks the first hit");
        assertEquals(health, self.method_6032());
        assertEquals(base, zombie.method_45325(class_5134.field_23721), 1e-9, "a blocked hit freezes nothing");
        assertTrue(world.standinParticles().stream().anyMatch(p -> p.effect() == class_2398.field_28013 && p.count() == 16));

        // 11 ticks later the guard is cooling down, so this hit lands and puts one stack on the
        // zombie, scaling the attribute by 0.9.
        player.ticks(11);
        assertTrue(zombie.method_6121(world, self), "the guard is cooling down");
        assertTrue(self.method_6032() < health);
        assertEquals(base * 0.9, zombie.method_45325(class_5134.field_23721), 1e-6);
        player.ticks(11);
        zombie.method_6121(world, self);
        // A second hit 11 ticks after the first adds a stack: 0.9 × 0.9 = 0.81 of the base.
        assertEquals(base * 0.9 * 0.9, zombie.method_45325(class_5134.field_23721), 1e-6, "two stacks");

        // The stacks came at ticks 11 and 22 after the block. At tick 54 the first is gone but the
        // second is not, so a stack lasts more than 32 and at most 43 ticks.
        player.ticks(32);
        assertEquals(base * 0.9, zombie.method_45325(class_5134.field_23721), 1e-6, "the older stack ran out");
        player.ticks(11);
        // At tick 65 the second stack has run out too, and the attribute is back at its base.
        assertEquals(base, zombie.method_45325(class_5134.field_23721), 1e-6);

        player.ticks(20);
        health = self.method_6032();
        // 11 + 11 + 32 + 11 + 20 = 85 ticks after the block, past the 80 ticks the message names,
        // so this hit is blocked again.
        assertFalse(zombie.method_6121(world, self), "80 ticks after the block the guard is ready again");
        assertEquals(health, self.method_6032());
    }

    @Test
    void frostGuardNeverBlocksSkillDamageAndNeedsTheFullSet() {
        class_3222 self = plainPlayer(3060, 64, 0);
        class_3218 world = self.method_51469();
        wear(ModItems.FROST_HELMET, ModItems.FROST_CHESTPLATE, ModItems.FROST_LEGGINGS, null);
        class_1642 zombie = zombie(world, 3063, 64, 0);
        assertTrue(zombie.method_6121(world, self), "three pieces: no guard");
        // The base of 3.0 is unchanged, so no stack was applied.
        assertEquals(zombie.method_45325(class_5134.field_23721), 3.0, 1e-9, "three pieces: no freeze");

        wear(ModItems.FROST_HELMET, ModItems.FROST_CHESTPLATE, ModItems.FROST_LEGGINGS, ModItems.FROST_BOOTS);
        // 90 ticks is more than the 80-tick recharge, so the guard is ready before the magic hit.
        player.ticks(90);
        float health = self.method_6032();
        // The source the messages call magic must land even with the guard ready.
        assertTrue(self.method_64397(world, world.method_48963().method_48831(), 4.0F));
        assertTrue(self.method_6032() < health, "magic goes through the guard");
        // The zombie hits 11 ticks later and is blocked, so the magic hit did not spend the guard.
        player.ticks(11);
        assertFalse(zombie.method_6121(world, self), "and leaves it ready");
    }

    @Test
    void astralChargesFromThreeHitsArmOneStrongerAttack() {
        class_3222 self = plainPlayer(3080, 64, 0);
        class_3218 world = self.method_51469();
        wear(ModItems.ASTRAL_HELMET, ModItems.ASTRAL_CHESTPLATE, ModItems.ASTRAL_LEGGINGS, ModItems.ASTRAL_BOOTS);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8371));
        class_1642 target = zombie(world, 3081.5, 64, 0);
        // 200 health keeps the target alive through all three strikes, so each strike's loss can
        // be compared.
        target.method_5996(class_5134.field_23716).method_6192(200.0);
        target.method_6033(200.0F);
        // The attacker stands 2 blocks away on the other side of the player and charges the set by
        // hitting.
        class_1642 attacker = zombie(world, 3078, 64, 0);
        player.ticks(20);

        float plain = strike(target);
        // Three hits 11 ticks apart, each of which must land, give three charges.
        for (int i = 0; i < 3; i++) {
            assertTrue(attacker.method_6121(world, self));
            player.ticks(11);
        }
        float charged = strike(target);
        float after = strike(target);

        // The charged strike must exceed the plain one by 30%. The next strike must fall below 80%
        // of it, so one attack spends every charge.
        assertTrue(charged > plain * 1.3F, plain + " -> " + charged);
        assertTrue(after < charged * 0.8F, "the charges are spent by one attack: " + after);
    }

    @Test
    void astralMagicHitChargesAtOnceAndTheSkillShieldRechargesIn200Ticks() {
        class_3222 self = plainPlayer(3100, 64, 0);
        class_3218 world = self.method_51469();
        wear(ModItems.ASTRAL_HELMET, ModItems.ASTRAL_CHESTPLATE, ModItems.ASTRAL_LEGGINGS, null);
        assertFalse(AstralArmorEvents.tryIgnoreDirectedSkill(self), "three pieces: no shield");

        wear(ModItems.ASTRAL_HELMET, ModItems.ASTRAL_CHESTPLATE, ModItems.ASTRAL_LEGGINGS, ModItems.ASTRAL_BOOTS);
        // After 200 ticks with the full set the shield is ready. Once used it needs another 200
        // ticks: false at 199, true at 200.
        player.ticks(200);
        assertTrue(AstralArmorEvents.tryIgnoreDirectedSkill(self));
        player.ticks(199);
        assertFalse(AstralArmorEvents.tryIgnoreDirectedSkill(self));
        player.ticks(1);
        assertTrue(AstralArmorEvents.tryIgnoreDirectedSkill(self));

        class_1642 target = zombie(world, 3102, 64, 0);
        // One magic hit of 2 readies a 0.5 attack bonus at once. The first call consumes it and
        // the second gets 0.
        self.method_64397(world, world.method_48963().method_48831(), 2.0F);
        assertEquals(0.5F, AstralArmorEvents.consumeReadyAttackBonusMultiplier(self, target));
        assertEquals(0.0F, AstralArmorEvents.consumeReadyAttackBonusMultiplier(self, target));
        self.method_64397(world, world.method_48963().method_48831(), 2.0F);
        // A charge from a magic hit that is left for 100 ticks is gone, so the bonus is 0.
        player.ticks(100);
        assertEquals(0.0F, AstralArmorEvents.consumeReadyAttackBonusMultiplier(self, target), "charges last 100 ticks");
    }

    @Test
    void amethystSetAddsHealthAndCutsMagicDamageOnlyWhenComplete() {
        class_3222 self = plainPlayer(3120, 64, 0);
        class_3218 world = self.method_51469();
        wear(ModItems.AMETHYST_HELMET, ModItems.AMETHYST_CHESTPLATE, ModItems.AMETHYST_LEGGINGS, null);
        // The loss from a 10-damage magic hit with three pieces is the baseline for the full set.
        float threePieces = magicHit(self, world);
        float health = self.method_6063();

        wear(ModItems.AMETHYST_HELMET, ModItems.AMETHYST_CHESTPLATE, ModItems.AMETHYST_LEGGINGS, ModItems.AMETHYST_BOOTS);
        // The fourth piece adds 2.5 to the maximum.
        assertEquals(health + 2.5F, self.method_6063(), 0.001F);
        float fourPieces = magicHit(self, world);
        // The full set cuts the loss to 84% of the baseline: a loss of 5 becomes 4.2.
        assertEquals(threePieces * 0.84F, fourPieces, 0.01F);
    }

    private static float magicHit(class_3222 self, class_3218 world) {
        // 11 ticks pass and health is refilled before each hit, so each measured loss starts from
        // full.
        player.ticks(11);
        self.method_6033(self.method_6063());
        float before = self.method_6032();
        self.method_64397(world, world.method_48963().method_48831(), 10.0F);
        return before - self.method_6032();
    }

    /** A hit with the world's dice seeded alike, so a precise (random) hit comes out alike on each. */
    static float strike(class_1642 target) {
        // 20 ticks pass before each strike, and the loss is measured from the target's current
        // value.
        player.ticks(20);
        float before = target.method_6032();
        // Reseeding the world's random with 3 before each attack gives every strike the same
        // random rolls, so losses differ only by the charges.
        target.method_73183().field_9229.method_43052(3);
        player.attack(target);
        return before - target.method_6032();
    }

    @Test
    void aCultSetGivesFivePercentMoreArmourAndToughnessThanTheNormalOne() {
        class_3222 self = plainPlayer(3140, 64, 0);
        wear(ModItems.FROST_HELMET, ModItems.FROST_CHESTPLATE, ModItems.FROST_LEGGINGS, ModItems.FROST_BOOTS);
        double armour = self.method_45325(class_5134.field_23724), toughness = self.method_45325(class_5134.field_23725);
        wear(ModItems.CULT_FROST_HELMET, ModItems.CULT_FROST_CHESTPLATE, ModItems.CULT_FROST_LEGGINGS, ModItems.CULT_FROST_BOOTS);
        // 5% more means a value of 10 becomes 10.5; toughness follows the same rule.
        assertEquals(armour * 1.05, self.method_45325(class_5134.field_23724), 1e-9);
        assertEquals(toughness * 1.05, self.method_45325(class_5134.field_23725), 1e-9);
    }
}
