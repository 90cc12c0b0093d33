package heritage.client;

import static org.junit.jupiter.api.Assertions.*;

import heritage.GameTestBase;
import heritage.enchant.HeritageEnchantmentLimits;
import heritage.rpg.RpgData;
import heritage.talents.one.OneTalentState;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1718;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2331;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_486;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Drawn;

/** The enchanting table with the mod's six-option mixins, played through its screen. */
class EnchantingTableTest extends GameTestBase {
    /** Option i needs five of TIERS[i - 1] (and of every earlier tier) on the ring around the table. */
    private static final class_2248[] TIERS = {class_2246.field_10504, class_2246.field_27159, class_2246.field_10205, class_2246.field_22423, class_2246.field_10201};
    /** Top-left of the 176x166 background on the 960x540 GUI. */
    private static final int LEFT = (960 - 176) / 2;
    private static final int TOP = (540 - 166) / 2;
    /** 1395 points: level 30. The stand-in's slot 1 takes any item; emeralds stand for the lapis. */
    private static final int POINTS = 1395;

    /**
     * A table at (x, 64, 0) with counts[i] blocks of TIERS[i] on its ring (air elsewhere around it), opened by the player,
     * with the item and that many lapis put in, and the player holding the points.
     */
    private static class_1718 open(int x, class_1792 item, int lapis, int points, int... counts) {
        if (player.screen() != null) {
            player.key(GLFW.GLFW_KEY_ESCAPE, true);
        }
        class_3222 p = resetPlayer(x + 0.5, 64, 3.5);
        // Without a class the server's sync opens the class choice over the table; a talent could add to the points.
        RpgData.setClass(p, "valkyrie");
        OneTalentState.get(game.server()).resetNodes(p);
        class_3218 world = p.method_51469();
        class_2338 pos = new class_2338(x, 64, 0);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                world.method_8652(pos.method_10069(dx, 0, dz), class_2246.field_10124.method_9564(), 3);
                world.method_8652(pos.method_10069(dx, 1, dz), class_2246.field_10124.method_9564(), 3);
            }
        }
        List<class_2338> ring = class_2331.field_36535;
        int k = 0;
        for (int tier = 0; tier < counts.length; tier++) {
            for (int i = 0; i < counts[tier]; i++) {
                world.method_8652(pos.method_10081(ring.get(k++)), TIERS[tier].method_9564(), 3);
            }
        }
        world.method_8652(pos, class_2246.field_10485.method_9564(), 3);
        p.field_7520 = 0;
        p.field_7510 = 0;
        p.field_7495 = 0;
        p.method_7255(points);
        class_310.method_1551().field_1729.standinMoveTo(0, 0);
        player.useBlock(pos, class_2350.field_11036, class_1268.field_5808);
        class_1718 handler = assertInstanceOf(class_486.class, player.screen()).standinHandler();
        handler.standinPut(p, 0, new class_1799(item));
        handler.standinPut(p, 1, new class_1799(class_1802.field_8687, lapis));
        game.tick();
        return handler;
    }

    private static int optionX(int option) {
        return LEFT + 60 + option % 2 * 54;
    }

    private static int optionY(int option) {
        return TOP + 14 + option / 2 * 19;
    }

    /** The options the screen offers: each gets its row's level icon. */
    private static long offered() {
        return player.drawn().stream().filter(d -> d.texture() != null && d.texture().method_12832().startsWith("container/enchanting_table/level_")).count();
    }

    private static Drawn slotTexture(int option) {
        return player.drawn().stream().filter(d -> d.x() == optionX(option) && d.y() == optionY(option) && d.texture() != null).findFirst().orElseThrow();
    }

    private static class_6880<class_1887> offer(class_1718 handler, int option) {
        return player.entity().method_51469().method_30349().method_30530(class_7924.field_41265).method_40295().method_10200(handler.field_7812[option]);
    }

    /** The mod's cost: the option's base points, plus 5% per limit point the item uses after it, rounded up. */
    private static int cost(int base, class_1799 stack, class_6880<class_1887> enchantment, int level) {
        int used = HeritageEnchantmentLimits.getUsedWithCandidate(stack, class_1890.method_57532(stack), enchantment, level);
        return used > 0 ? (int) Math.ceil(base * (1.0 + used * 0.05)) : base;
    }

    @Test
    void fiveOfEachBlockAroundTheTableOfferSixOptionsAndTheFirstIsAppliedForItsCost() {
        class_1718 table = open(6400, class_1802.field_8802, 64, POINTS, 5, 5, 5, 5, 5);
        // The sixth option is a special one that comes with 32% of the table's seeds: reopen until it does.
        for (int tries = 0; offered() < 6; tries++) {
            assertTrue(tries < 40, "six options never offered");
            table = open(6400, class_1802.field_8802, 64, POINTS, 5, 5, 5, 5, 5);
        }
        for (int option = 0; option < 6; option++) {
            assertEquals("minecraft:container/enchanting_table/enchantment_slot", slotTexture(option).texture().toString());
            String number = String.valueOf(option + 1);
            assertTrue(player.drawn().stream().anyMatch(d -> number.equals(d.text()) && d.color() == 0xFF80FF20), number);
        }

        class_1799 sword = table.method_7611(0).method_7677();
        class_6880<class_1887> enchantment = offer(table, 0);
        int level = table.field_7810[0];
        int cost = cost(65, sword, enchantment, level);
        player.click(optionX(0) + 5, optionY(0) + 5, 0);
        game.tick();
        assertEquals(level, class_1890.method_57532(table.method_7611(0).method_7677()).method_57536(enchantment));
        assertEquals(POINTS - cost, player.entity().field_7495);
        assertEquals(62, table.method_7611(1).method_7677().method_7947());
    }

    @Test
    void eachExtraOptionNeedsFiveOfItsBlockAndOfEveryEarlierOneInReach() {
        int[][] rings = {{4, 5, 5, 5, 5}, {5, 4, 5, 5, 5}, {5, 5, 5, 4, 5}, {5, 5, 5, 5, 4}};
        long[] options = {1, 2, 4, 5};
        for (int i = 0; i < rings.length; i++) {
            open(6500, class_1802.field_8802, 64, POINTS, rings[i]);
            assertEquals(options[i], offered(), "ring " + i);
        }
        // A block between a bookshelf and the table cuts it off: (-2, 0, -1) and (-2, 0, 0) both reach through (-1, 0, 0).
        class_1718 table = open(6600, class_1802.field_8802, 64, POINTS, 5);
        assertEquals(2, offered());
        player.entity().method_51469().method_8652(new class_2338(6599, 64, 0), class_2246.field_10205.method_9564(), 3);
        table.standinPut(player.entity(), 0, new class_1799(class_1802.field_8802));
        game.tick();
        assertEquals(1, offered());
    }

    @Test
    void anOptionWithoutItsLapisOrPointsIsGreyedAndRefused() {
        // Option 4 (row 3) asks 8 lapis and 300 points base; option 2 asks 4 lapis and 150 points base.
        class_1718 table = open(6700, class_1802.field_8802, 7, POINTS, 5, 5, 5, 5);
        class_1799 sword = table.method_7611(0).method_7677();
        assertEquals("minecraft:container/enchanting_table/enchantment_slot_disabled", slotTexture(4).texture().toString());
        player.click(optionX(4) + 5, optionY(4) + 5, 0);
        game.tick();
        assertTrue(class_1890.method_57532(sword).method_57543());
        assertEquals(POINTS, player.entity().field_7495);

        class_6880<class_1887> enchantment = offer(table, 2);
        int level = table.field_7810[2];
        int cost = cost(150, sword, enchantment, level);
        player.entity().method_7255(cost - 1 - POINTS);
        game.tick();
        assertEquals("minecraft:container/enchanting_table/enchantment_slot_disabled", slotTexture(2).texture().toString());
        player.click(optionX(2) + 5, optionY(2) + 5, 0);
        game.tick();
        assertTrue(class_1890.method_57532(sword).method_57543());
        assertEquals(7, table.method_7611(1).method_7677().method_7947());

        player.entity().method_7255(1);
        game.tick();
        player.click(optionX(2) + 5, optionY(2) + 5, 0);
        game.tick();
        assertEquals(level, class_1890.method_57532(table.method_7611(0).method_7677()).method_57536(enchantment));
        assertEquals(3, table.method_7611(1).method_7677().method_7947());
        assertEquals(0, player.entity().field_7495);
    }

    @Test
    void aBookBecomesAnEnchantedBookHoldingTheOption() {
        class_1718 table = open(6800, class_1802.field_8529, 64, POINTS, 5);
        class_6880<class_1887> enchantment = offer(table, 1);
        int level = table.field_7810[1];
        player.click(optionX(1) + 5, optionY(1) + 5, 0);
        game.tick();
        class_1799 book = table.method_7611(0).method_7677();
        assertTrue(book.method_31574(class_1802.field_8598), book.toString());
        assertEquals(level, class_1890.method_57532(book).method_57536(enchantment));
    }
}
