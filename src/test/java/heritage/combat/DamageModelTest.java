/*
 * Measures the mod's damage rules through real hits in a running game: precise melee hits, ranged
 * weapon damage, magic resistance and capped Protection, talent nodes that change effect
 * durations, and vampirism healing. plainPlayer and zombie give each test a classless player
 * without talents or upgrades and a zombie whose attack damage is zero, so health changes come
 * from the rule under test. Expected values follow vanilla's armor formula, with the mod's changes
 * written out in the assertions. After each test the talent state is cleared.
 */
package heritage.combat;

import static org.junit.jupiter.api.Assertions.*;

import heritage.GameTestBase;
import heritage.ModEffects;
import heritage.ModEnchants;
import heritage.rpg.data.PlayerRpgData;
import heritage.rpg.ModAttributes;
import heritage.rpg.RpgData;
import heritage.talents.one.OneTalentState;
import heritage.talents.TalentTreeTest;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1642;
import net.minecraft.class_1667;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_7924;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class DamageModelTest extends GameTestBase {

    @AfterEach
    void noTalentsLeft() {
        // Otherwise talent nodes set in one test would still be in place for the next test.
        TalentTreeTest.clearTalents();
    }

    /** A classless player (no class passives in the hit) with no talents and no skill upgrades. */
    public static class_3222 plainPlayer(double x) {
        class_3222 p = resetPlayer(x, 64, 0);
        TalentTreeTest.freshTalents(p);
        PlayerRpgData data = RpgData.get(p);
        data.setClassId("none");
        for (int slot = 1; slot <= 4; slot++) data.setSlotRank(slot, 1);
        data.setAghanimShardConsumed(false);
        data.setAghanimScepterConsumed(false);
        p.method_6073(0.0F);
        // One tick lets the reset data take effect before anything is measured.
        player.ticks(1);
        return p;
    }

    /** A zombie whose own hits deal nothing, so it cannot wear the player down while ticks pass. */
    public static class_1642 zombie(class_3222 p, double x) {
        class_1642 zombie = class_1299.field_6051.method_5883(p.method_51469(), class_3730.field_16459);
        // Zero base attack damage, so the zombie's hits leave the player's health as the test set
        // it.
        zombie.method_5996(class_5134.field_23721).method_6192(0.0);
        zombie.method_5814(x, 64, 0);
        p.method_51469().method_8649(zombie);
        return zombie;
    }

    @Test
    void aPreciseMeleeHitDealsItsBonusAndShowsIt() {
        class_3222 p = plainPlayer(5500);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8475));
        String toast = class_2561.method_43471("hud.heritage.precise_hit").getString();
        float normal = -1, precise = -1;
        // Precise hits come at random, so up to 60 fresh zombies are hit until both a normal and a
        // precise loss have been seen.
        for (int i = 0; i < 60 && (normal < 0 || precise < 0); i++) {
            class_1642 target = zombie(p, 5501);
            // Waiting 25 ticks lets the attack cooldown refill, so every hit is at full strength.
            player.ticks(25);
            // Messages from before the hit are skipped, so only this hit's toast counts.
            int seen = p.standinMessages().size();
            player.attack(target);
            float lost = 20.0F - target.method_6032();
            boolean shown = p.standinMessages().subList(seen, p.standinMessages().size()).stream().anyMatch(m -> toast.equals(m.getString()));
            if (shown) precise = lost; else normal = lost;
            target.method_31472();
        }
        // 1 + 8 attack damage through the zombie's 2 armor.
        assertEquals(9.0F * (1 - 0.4F / 25), normal, 1e-4);
        // With armor 2: 2 - 9/2 is negative, so the 0.4 floor applies and cuts 0.4/25 = 1.6%. That
        // gives 9 to 8.856 and 13.5 to 13.284.
        assertEquals(13.5F * (1 - 0.4F / 25), precise, 1e-4, "a precise hit adds half, once");
    }

    @Test
    void aPlayersArrowHitIsRaisedByHisRangedWeaponDamage() {
        class_3222 p = plainPlayer(8050);
        float[] lost = new float[2];
        for (int i = 0; i < 2; i++) {
            // The Damage potion's effect: ranged weapon damage +15%.
            if (i == 1) p.method_6092(new class_1293(ModEffects.DAMAGE_WEAPON_BONUS, 1200));
            class_1642 target = zombie(p, 8050);
            target.method_5814(8050, 64, 3);
            // No armor, so the loss is the arrow's own damage.
            target.method_5996(class_5134.field_23724).method_6192(0.0);
            // The world's random is seeded the same before both shots, so the random parts of the
            // arrow's damage repeat and the two losses differ only by the effect.
            p.method_51469().field_9229.method_43052(1234L);
            class_1667 arrow = new class_1667(p.method_73183(), p, new class_1799(class_1802.field_8107), new class_1799(class_1802.field_8102));
            arrow.method_5814(p.method_23317(), p.method_23318() + 1.2, p.method_23321() + 1);
            // Shot along +z at speed 2 with no spread, toward the target three blocks ahead.
            arrow.method_7485(0, 0, 1, 2f, 0f);
            p.method_73183().method_8649(arrow);
            player.ticks(3);
            lost[i] = 20.0F - target.method_6032();
            target.method_31472();
        }
        assertTrue(lost[0] > 0);
        assertEquals(lost[0] * 1.15F, lost[1], 1e-3);
    }

    @Test
    void incomingDamagePassesTheRpgDefences() {
        class_3222 p = plainPlayer(5510);
        class_3218 world = p.method_51469();
        class_1799 chest = new class_1799(class_1802.field_8523);
        // Protection IV at the capped 2% a level cuts 8%, which is the 0.92 factor below.
        chest.method_7978(world.method_30349().method_30530(class_7924.field_41265).method_46747(class_1893.field_9111), 4);
        player.equip(class_1304.field_6174, chest);
        player.ticks(1);

        // Magic: a player's 25% magic resistance, and Protection capped to 2% a level instead of 4%.
        p.method_6033(20.0F);
        p.method_64397(world, world.method_48963().method_48831(), 10.0F);
        // 10 × 0.75 × 0.92 = 6.9 lost, leaving 13.1.
        assertEquals(20.0F - 10.0F * 0.75F * 0.92F, p.method_6032(), 1e-3);

        // A zombie's hit: vanilla mobs deal 80%, then the armor and the same capped Protection.
        class_1642 zombie = zombie(p, 5512);
        p.method_6033(20.0F);
        // Zeroed so the second hit, right after the first, is not cut short by the first one's
        // hurt window.
        p.field_6008 = 0;
        p.method_64397(world, world.method_48963().method_48812(zombie), 10.0F);
        // Toughness counts 1.3 times.
        float toughness = 1.3F * (float) p.method_45325(class_5134.field_23725);
        // 10 at 80% is 8. For example, with toughness 0: 6 - 8/2 = 2 beats the 1.2 floor, so the
        // cut is 2/25 = 8%, giving 7.36, then × 0.92 = 6.77.
        float afterArmor = 8.0F * (1 - Math.max(6 - 8.0F / (2 + toughness / 4), 6 * 0.2F) / 25);
        assertEquals(20.0F - afterArmor * 0.92F, p.method_6032(), 1e-3);

        // A mob has no magic resistance of its own.
        zombie.method_64397(world, world.method_48963().method_48831(), 10.0F);
        // The zombie loses the full 10.
        assertEquals(10.0F, zombie.method_6063() - zombie.method_6032(), 1e-4);
    }

    @Test
    void debuffAttributesLengthenAndShortenHarmfulEffects() {
        class_3222 p = plainPlayer(5520);
        OneTalentState st = OneTalentState.get(game.server());
        // Two nodes at level 3; by the messages below, one lengthens harmful effects the player
        // gives by 15%, and the other divides those the player takes by 1.1.
        st.setNodeLevel(p, 8, 3);
        st.setNodeLevel(p, 10, 3);
        player.ticks(1);
        class_1642 zombie = zombie(p, 5522);
        zombie.method_37222(new class_1293(class_1294.field_5909, 200), p);
        // 200 × 1.15 = 230 ticks.
        assertEquals(230, zombie.method_6112(class_1294.field_5909).method_5584(), "+15% from the debuff duration node");
        zombie.method_37222(new class_1293(class_1294.field_5904, 200), p);
        assertEquals(200, zombie.method_6112(class_1294.field_5904).method_5584(), "beneficial effects are left alone");
        p.method_37222(new class_1293(class_1294.field_5909, 200), zombie);
        // 200 / 1.1 = 181.8, which ends as 182, not the 181 that truncating would give.
        assertEquals(182, p.method_6112(class_1294.field_5909).method_5584(), "200 / 1.1 from the effect resistance node");
    }

    @Test
    void vampirismHealsTheAttackerByAQuarterOfAHitOnAMob() {
        class_3222 p = plainPlayer(5530);
        // Vampirism of 0.2 heals a quarter of 20% from a mob, so 5% of the damage dealt.
        p.method_5996(ModAttributes.VAMPIRISM).method_6192(0.2);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8475));
        class_1642 zombie = zombie(p, 5531);
        player.ticks(25);
        p.method_6033(10.0F);
        player.attack(zombie);
        float dealt = 20.0F - zombie.method_6032();
        assertEquals(10.0F + dealt * 0.2F * 0.25F, p.method_6032(), 1e-4);
        // Sets vampirism back to zero so it does not carry into later hits.
        p.method_5996(ModAttributes.VAMPIRISM).method_6192(0.0);
    }

    @Test
    void aVampirismSwordHealsItsShareOfAMeleeHitOnAMob() {
        class_3222 p = plainPlayer(5540);
        class_1799 sword = new class_1799(class_1802.field_8475);
        sword.method_7978(p.method_51469().method_30349().method_30530(class_7924.field_41265).method_46747(ModEnchants.VAMPIRISM_KEY), 3);
        player.equip(class_1304.field_6173, sword);
        class_1642 zombie = zombie(p, 5541);
        // No armor, so the sword's 9 damage lands in full.
        zombie.method_5996(class_5134.field_23724).method_6192(0.0);
        player.ticks(25);
        p.method_6033(10.0F);
        // Fixing the player's random makes the hit's random rolls repeat from run to run.
        p.method_59922().method_43052(19);
        player.attack(zombie);
        // Vampirism III: 20% of the 9 dealt, a quarter of that from a mob.
        assertEquals(10.0F + 9.0F * 0.20F * 0.25F, p.method_6032(), 1e-4);
    }
}
