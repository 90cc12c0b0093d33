/*
 * Checks how the player earns the three kinds of talent experience: PvE for mined ore, fishing,
 * anvils and enchanting, PvP for killed mobs, and class experience for casting a class skill. Each
 * test starts from fresh(), which resets talents and zeroes all three pools, then does one action
 * and reads the pool that action should change. One test also follows PvE experience over the
 * point threshold, checking the next requirement's formula and the fraction a bonus node holds
 * back. Talents are cleared after each test, and the anvil and enchanting tests zero the player's
 * own experience afterward.
 */
package heritage.talents;

import static org.junit.jupiter.api.Assertions.*;

import heritage.consumable.FisherPotionState;
import heritage.GameTestBase;
import heritage.mana.ManaAccess;
import heritage.ModBlocks;
import heritage.rpg.abilities.valkyrie.ValkyrieConeSlash;
import heritage.rpg.RpgData;
import heritage.talents.one.OneTalentState;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1642;
import net.minecraft.class_1706;
import net.minecraft.class_1718;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_3914;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class TalentExperienceTest extends GameTestBase {

    @AfterEach
    void noTalentsLeft() {
        TalentTreeTest.clearTalents();
    }

    /**
     * Resets talents and sets all three experience pools to 0, so each test reads only what its
     * own action paid.
     */
    private static OneTalentState fresh(class_3222 p) {
        OneTalentState st = TalentTreeTest.freshTalents(p);
        st.setPveExperience(p, 0);
        st.setPvpExperience(p, 0);
        st.setClassExperience(p, 0);
        return st;
    }

    @Test
    void aBlockPlacedByAPlayerPaysNothingWhereANaturalOnePays() {
        class_3222 p = resetPlayer(5110, 64, 0);
        OneTalentState st = fresh(p);
        class_2338 ground = new class_2338(5111, 63, 0);
        p.method_51469().method_8652(ground, class_2246.field_10340.method_9564(), 3);
        player.equip(class_1304.field_6173, new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("heritage", "sapphire_ore"))));
        // Using the ore item on the stone places the block on top, marking it as placed by a
        // player.
        player.useBlock(ground, class_2350.field_11036, class_1268.field_5808);
        class_2338 placed = ground.method_10084();
        assertSame(ModBlocks.SAPPHIRE_ORE, p.method_51469().method_8320(placed).method_26204());
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8403));
        assertTrue(player.breakBlock(placed));
        // Breaking the player-placed ore pays nothing.
        assertEquals(0, st.getPveExperience(p));
        // The same ore set straight into the world carries no mark, so breaking it pays the full
        // 150.
        p.method_51469().method_8652(placed, ModBlocks.SAPPHIRE_ORE.method_9564(), 3);
        assertTrue(player.breakBlock(placed));
        assertEquals(150, st.getPveExperience(p), "the mark went with the placed block");
    }

    @Test
    void killingAMobPaysPvpExperienceByItsHealth() {
        class_3222 p = resetPlayer(5120, 64, 0);
        OneTalentState st = fresh(p);
        player.ticks(20); // a fully charged swing, whenever the last test swung
        class_1642 zombie = class_1299.field_6051.method_5883(p.method_51469(), class_3730.field_16459);
        zombie.method_5814(5121, 64, 0);
        p.method_51469().method_8649(zombie);
        // At half health one hit kills the zombie, and the tick after lets the death be handled
        // before the pool is read.
        zombie.method_6033(0.5F);
        player.attack(zombie);
        player.ticks(1);
        assertFalse(zombie.method_5805());
        assertEquals(15, st.getPvpExperience(p), "20 health x 0.75");
    }

    @Test
    void experienceTurnsIntoPointsOnTheCurveWithTheTalentBonus() {
        class_3222 p = resetPlayer(5130, 64, 0);
        OneTalentState st = fresh(p);
        int earned = st.getPvePointsEarnedFromExperience(p);
        int points = st.getPvePoints(p);
        int first = st.getRequiredPveExperienceForNextPoint(p);
        // Adding the first requirement plus 10 crosses it once: one point, with 10 left over.
        assertTrue(st.addPveExperience(p, first + 10));
        assertEquals(points + 1, st.getPvePoints(p));
        assertEquals(10, st.getPveExperience(p));
        int second = st.getRequiredPveExperienceForNextPoint(p);
        // The next requirement is 400 + 100 × (points earned from experience + 1) + 10% of the
        // previous requirement, rounded. With 2 earned and a first of 600, that is 400 + 300 + 60
        // = 760.
        assertEquals(400 + 100 * (earned + 1) + Math.round(first * 0.1F), second);
        // Earning a point also sends the player the pve_point message.
        assertTrue(p.standinMessages().stream().anyMatch(m -> m.getString().equals(
                net.minecraft.class_2561.method_43471("message.heritage.talent.pve_point").getString())));

        // Node 15 at level 1 adds 3.33%: the fraction is kept until it makes a whole point.
        st.setNodeLevel(p, 13, 3);
        st.setNodeLevel(p, 14, 3);
        st.setNodeLevel(p, 15, 1);
        st.setPveExperience(p, 0);
        // Each 10 is worth 10.333: three make 30 with 0.999 held back, still short of a whole
        // point.
        for (int i = 0; i < 3; i++) st.addPveExperience(p, 10);
        assertEquals(30, st.getPveExperience(p));
        st.addPveExperience(p, 10);
        // The fourth 10 brings the held part to 1.333, so one whole point joins: 41.
        assertEquals(41, st.getPveExperience(p));
        // Adding nothing reports false.
        assertFalse(st.addPveExperience(p, 0));
    }

    @Test
    void aClassSkillPaysClassExperienceByItsCooldownAndRank() {
        class_3222 p = resetPlayer(5140, 64, 0);
        OneTalentState st = fresh(p);
        // A cleared cooldown and full mana let the Y press cast the cone slash.
        RpgData.get(p).setCooldown("heritage:valkyrie_cone_slash", 0);
        ((ManaAccess) p).heritage$setMana(((ManaAccess) p).heritage$getMaxMana());
        int rank = RpgData.get(p).getRank("heritage:valkyrie_cone_slash");
        player.key(GLFW.GLFW_KEY_Y, true);
        player.key(GLFW.GLFW_KEY_Y, false);
        player.ticks(3);
        // A quarter point per second of the skill's cooldown, times its rank: a 200-tick cooldown
        // at rank 2 would pay 0.25 × 10 × 2 = 5.
        float expected = 0.25F * ValkyrieConeSlash.getCooldownTicks(rank) / 20.0F * rank;
        assertEquals(expected, st.getClassExperience(p), 1e-4);

        // Without a class there is no class experience.
        RpgData.setClass(p, "none");
        RpgData.get(p).setCooldown("heritage:valkyrie_cone_slash", 0);
        // Without a class a melee hit grants nothing and reports false, so the total stays where
        // the cast left it.
        assertFalse(heritage.talents.one.ClassExperienceUtil.grantMeleeHit(p, true, false));
        assertEquals(expected, st.getClassExperience(p), 1e-4);
        // Puts the valkyrie class back so later tests find it.
        RpgData.setClass(p, "valkyrie");
    }

    @Test
    void aFishCaughtPaysPveExperience() {
        class_3222 p = resetPlayer(5150, 64, 0);
        // A Fisher Potion another test drank would still add its fifth: a one-tick timer runs out in fresh()'s ticks.
        FisherPotionState.activate(p, 1);
        OneTalentState st = fresh(p);
        for (int x = 5150; x < 5160; x++) p.method_51469().method_8652(new class_2338(x, 62, 0), class_2246.field_10340.method_9564(), 3);
        p.method_5808(5150, 64, 0, -90F, 30F);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8378));
        player.useItem(class_1268.field_5808);
        // Waits up to 800 ticks for a bite, then reels in; the caught fish must pay 8.
        for (int i = 0; i < 800 && !isBiting(p); i++) player.ticks(1);
        player.useItem(class_1268.field_5808);
        assertEquals(8, st.getPveExperience(p));
    }

    @Test
    void reelingInAHookedMobPaysNoPveExperience() {
        class_3222 p = resetPlayer(5180, 64, 0);
        OneTalentState st = fresh(p);
        class_1642 zombie = class_1299.field_6051.method_5883(p.method_51469(), class_3730.field_16459);
        zombie.method_5814(5182, 64, 0);
        zombie.method_5996(class_5134.field_23719).method_6192(0.0);
        p.method_51469().method_8649(zombie);
        p.method_5808(5180, 64, 0, -90F, 0F);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8378));
        player.useItem(class_1268.field_5808);
        // Five ticks let the cast hook reach the zombie two blocks ahead.
        player.ticks(5);
        assertEquals(zombie.method_23317(), net.minecraft.class_1536.standinHookOf(p).method_23317(), 1e-6, "the hook is in the zombie");
        player.useItem(class_1268.field_5808);
        // Reeling in a hooked mob must pay no PvE experience.
        assertEquals(0, st.getPveExperience(p));
    }

    @Test
    void anAnvilPaysItsLevelCostAsPveExperience() {
        class_3222 p = resetPlayer(5160, 64, 0);
        OneTalentState st = fresh(p);
        // 30 levels cover the anvil's cost.
        p.method_7316(30);
        class_6880<class_1887> sharpness = p.method_56673().method_30530(class_7924.field_41265).method_46747(class_1893.field_9118);
        class_1799 left = new class_1799(class_1802.field_8371);
        // Two identical items, each with the enchantment at level 2, combine for a cost of 3.
        left.method_7978(sharpness, 2);
        class_1799 right = left.method_7972();
        class_1706 anvil = new class_1706(1, p.method_31548(), class_3914.method_17392(p.method_51469(), new class_2338(5161, 64, 0)));
        p.field_7512 = anvil;
        anvil.standinPut(p, 0, left);
        anvil.standinPut(p, 1, right);
        assertEquals(3, anvil.method_17369());
        assertFalse(anvil.standinTake(p, 2).method_7960());
        // Taking the result pays its 3-level cost as PvE experience.
        assertEquals(3, st.getPveExperience(p));
        // Zeroes the player's experience so later tests don't start with it.
        noExperience(p);
    }

    @Test
    void enchantingPaysTheOptionsLevelAsPveExperience() {
        class_3222 p = resetPlayer(5170, 64, 0);
        OneTalentState st = fresh(p);
        // A large experience grant so the table's first option is affordable.
        p.method_7255(5000);
        class_1718 table = new class_1718(2, p.method_31548(), class_3914.method_17392(p.method_51469(), new class_2338(5171, 64, 0)));
        p.field_7512 = table;
        table.standinPut(p, 0, new class_1799(class_1802.field_8371));
        // The mod's click counts whatever sits in the lapis slot (the stand-in ships no lapis).
        table.standinPut(p, 1, new class_1799(class_1802.field_8317, 16));
        // The first option's level, which clicking option 0 must pay out as PvE experience.
        int level = table.field_7808[0];
        assertTrue(level > 0);
        assertTrue(table.method_7604(p, 0));
        assertEquals(level, st.getPveExperience(p));
        noExperience(p);
    }

    /**
     * Sets all three of the player's experience fields to 0.
     */
    private static void noExperience(class_3222 p) {
        p.field_7520 = 0;
        p.field_7510 = 0;
        p.field_7495 = 0;
    }

    /**
     * False while the player has no hook out.
     */
    private static boolean isBiting(class_3222 p) {
        net.minecraft.class_1536 hook = net.minecraft.class_1536.standinHookOf(p);
        return hook != null && hook.standinBiting();
    }
}
