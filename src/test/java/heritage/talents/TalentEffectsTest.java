package heritage.talents;

import static org.junit.jupiter.api.Assertions.*;

import heritage.combat.DamageModelTest;
import heritage.GameTestBase;
import heritage.mana.ManaAccess;
import heritage.ModBlocks;
import heritage.ModItems;
import heritage.rpg.ModAttributes;
import heritage.rpg.RpgData;
import heritage.talents.one.network.OneTalentUpgradeC2SPayload;
import heritage.talents.one.OneTalentState;

import java.util.function.IntSupplier;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1303;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5134;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class TalentEffectsTest extends GameTestBase {

    @AfterEach
    void noTalentsLeft() {
        TalentTreeTest.clearTalents();
    }

    private static class_3218 world() {
        return player.entity().method_51469();
    }

    private static void set(class_2338 pos, net.minecraft.class_2248 block) {
        world().method_8652(pos, block.method_9564(), 3);
    }

    /** Runs the action twice from the same dice, first without the node, then with it at that level. */
    private static int[] withAndWithout(class_3222 p, int node, int level, IntSupplier action) {
        OneTalentState st = OneTalentState.get(game.server());
        int[] out = new int[2];
        for (int i = 0; i < 2; i++) {
            st.setNodeLevel(p, node, i * level);
            world().field_9229.method_43052(1234L);
            out[i] = action.getAsInt();
        }
        return out;
    }

    @Test
    void buyingTheHealthNodeRaisesMaxHealth() {
        class_3222 p = resetPlayer(5200, 64, 0);
        TalentTreeTest.freshTalents(p);
        player.ticks(1);
        double before = p.method_45325(class_5134.field_23716);
        player.command("heritage_talent_points 4 pvp");
        for (int node : new int[] {0, 2, 2, 2}) ClientPlayNetworking.send(new OneTalentUpgradeC2SPayload(node));
        player.ticks(3);
        assertEquals(3, OneTalentState.get(game.server()).getNodeLevel(p, 2));
        assertEquals(before * 1.12, p.method_6063(), 1e-4);
    }

    @Test
    void bonusFortuneAddsOreDrops() {
        class_3222 p = resetPlayer(5210, 64, 0);
        TalentTreeTest.freshTalents(p);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8403));
        class_2338 ore = new class_2338(5213, 64, 0);
        int[] drops = withAndWithout(p, 19, 1, () -> {
            for (int i = 0; i < 10; i++) {
                set(ore, ModBlocks.SAPPHIRE_ORE);
                player.breakBlock(ore);
            }
            int count = 0;
            for (class_1542 item : world().method_8390(class_1542.class, new class_238(ore).method_1014(3), e -> true)) {
                count += item.method_6983().method_31574(ModItems.SAPPHIRE) ? item.method_6983().method_7947() : 0;
                item.method_31472();
            }
            return count;
        });
        assertEquals(10, drops[0]);
        assertTrue(drops[1] > 10, "one more fortune level: " + drops[1]);
    }

    @Test
    void mobExperienceNodeRaisesTheOrbsAKillDrops() {
        // Classless, without skill upgrades and at the default multipliers, the mob's own reward stays 5.
        class_3222 p = DamageModelTest.plainPlayer(5220);
        player.command("heritage_mob_scaling_multiplier 1");
        player.command("heritage_mob_scaling_combat_multiplier 1");
        int[] orbs = withAndWithout(p, 20, 3, () -> {
            class_1642 zombie = DamageModelTest.zombie(p, 5221);
            player.ticks(20);
            // After the ticks: mob scaling's pass every 20 ticks lifts a scaled mob to at least 1 health.
            zombie.method_6033(0.5F);
            player.attack(zombie);
            int sum = 0;
            for (class_1303 orb : world().method_8390(class_1303.class, zombie.method_5829().method_1014(2), e -> true)) {
                sum += orb.method_5919();
                orb.method_31472();
            }
            return sum;
        });
        assertEquals(5, orbs[0]);
        assertEquals(7, orbs[1], "5 + 45%, the fraction kept for later");
    }

    @Test
    void plantGrowthNodeGivesBoneMealAnExtraPulse() {
        class_3222 p = resetPlayer(5230, 64, 0);
        TalentTreeTest.freshTalents(p);
        class_2338 crop = new class_2338(5231, 64, 0);
        set(crop.method_10074(), class_2246.field_10362);
        int[] grown = new int[2];
        for (long seed = 0; seed < 20 && grown[1] <= grown[0]; seed++) {
            final long s = seed;
            int[] ages = withAndWithout(p, 22, 3, () -> {
                set(crop, class_2246.field_10293);
                world().field_9229.method_43052(s);
                player.equip(class_1304.field_6173, new class_1799(class_1802.standinBoneMeal));
                player.useBlock(crop, class_2350.field_11036, class_1268.field_5808);
                return ((class_2302) class_2246.field_10293).method_9829(world().method_8320(crop));
            });
            assertTrue(ages[1] >= ages[0]);
            grown = ages;
        }
        assertTrue(grown[0] > 0 && grown[1] > grown[0], "some seed gives the extra pulse");
    }

    @Test
    void treeChainBreakTakesOneNaturalNeighbourLog() {
        class_3222 p = resetPlayer(5240, 64, 0);
        OneTalentState st = TalentTreeTest.freshTalents(p);
        st.setPveExperience(p, 0);
        st.setNodeLevel(p, 17, 1);
        class_2338 log = new class_2338(5241, 64, 0);
        for (int y = 0; y < 3; y++) set(log.method_10086(y), class_2246.field_22118);
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8475));
        assertTrue(player.breakBlock(log));
        assertTrue(world().method_8320(log.method_10084()).method_26215(), "the log above went too");
        assertFalse(world().method_8320(log.method_10086(2)).method_26215(), "only one");
        assertEquals(10, st.getPveExperience(p), "both logs pay");
    }

    @Test
    void skillSurgeCapstoneRaisesSkillDamageForTenSeconds() {
        class_3222 p = resetPlayer(5250, 64, 0);
        OneTalentState st = TalentTreeTest.freshTalents(p);
        for (int i = 0; i < 12; i++) st.setNodeLevel(p, i, 2);
        st.setNodeLevel(p, 5, 0);
        st.setNodeLevel(p, 12, 1);
        st.setSelectedCapstoneBonus(p, 3);
        player.ticks(1);
        assertEquals(1.10, p.method_45325(ModAttributes.SKILL_DAMAGE), 1e-4);
        RpgData.get(p).setCooldown("heritage:valkyrie_cone_slash", 0);
        ((ManaAccess) p).heritage$setMana(((ManaAccess) p).heritage$getMaxMana());
        player.key(GLFW.GLFW_KEY_Y, true);
        player.key(GLFW.GLFW_KEY_Y, false);
        player.ticks(3);
        assertEquals(1.25, p.method_45325(ModAttributes.SKILL_DAMAGE), 1e-4);
        player.ticks(200);
        assertEquals(1.10, p.method_45325(ModAttributes.SKILL_DAMAGE), 1e-4);
    }
}
