/*
 * Checks three things. First, an active cooldown from one weapon blocks R on another. Second, the
 * remaining time the server reports is drawn by both the HUD line and the overlay only while the
 * weapon is held. Third, tooltips switch between a short form and a full form with Shift. hold
 * changes the main-hand item and ticks once. drawnNear allows the drawn time to differ by two
 * ticks from the server's figure, since a few ticks pass between the read and the frame. The tests
 * work near z 600, away from the other weapon tests.
 */
package heritage.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.ModBlocks;
import heritage.ModItems;
import heritage.YourMod;
import heritage.gods_anvil.GodsAnvilRegistries;
import heritage.weapon.Mjolnir.ThorWrathCooldowns;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1642;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_465;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The cross-weapon lock on R, the cooldown HUD the server feeds, and the weapons' tooltips. */
class WeaponLockHudTooltipTest extends WeaponTestBase {

    /**
     * A null item means an empty hand, which is used to check that the cooldown text disappears.
     */
    private void hold(class_1792 item) {
        player.equip(class_1304.field_6173, item == null ? class_1799.field_8037 : new class_1799(item));
        player.ticks(1);
    }

    @Test
    void anotherWeaponsCooldownLocksRButTheWeaponsOwnDoesNot() {
        ready(2000.5, 600.5, ModItems.DANZLEIF_AND_TYRFING);
        class_1642 mob = mob(2000.5, 602.5);
        pressR();
        assertTrue(lost(mob) > 0);
        // A weapon's own cooldown does not count as another weapon's, so Twin Strike does not lock
        // itself here.
        assertEquals(0, YourMod.getOtherActiveWeaponAbilityCooldownTicks(p, p.method_6047()));
        // The block one row ahead of the player is where the wave's water would appear, so it
        // shows whether the wave fired.
        class_2338 firstRow = new class_2338(2000, 64, 601);
        hold(ModItems.ANCIENT_TRIDENT);
        pressR();
        assertTrue(world.method_8320(firstRow).method_26215(), "Twin Strike's cooldown locks the wave");
        // After 100 ticks Twin Strike's cooldown is over, and the trident's wave fires.
        player.ticks(100);
        pressR();
        assertTrue(world.method_8320(firstRow).method_27852(ModBlocks.ANCIENT_WATER));
        // Back on Twin Strike, the wave's fresh cooldown must leave the mob's loss unchanged.
        player.ticks(10);
        hold(ModItems.DANZLEIF_AND_TYRFING);
        float before = lost(mob);
        pressR();
        assertEquals(before, lost(mob), 0.01, "the wave's cooldown locks Twin Strike");
    }

    /** True when the frame shows the text for some remaining time within two ticks of the given one. */
    private boolean drawnNear(int ticks, java.util.function.IntFunction<String> text) {
        List<String> drawn = player.drawnTexts();
        for (int t = ticks - 2; t <= ticks + 2; t++) {
            if (drawn.contains(text.apply(t))) {
                return true;
            }
        }
        return false;
    }

    @Test
    void theHudDrawsTheRemainingTimeTheServerSentWhileTheWeaponIsHeld() {
        ready(2100.5, 600.5, ModItems.MJOLNIR);
        mob(2100.5, 603.5);
        pressR();
        player.ticks(25);
        int remaining = ThorWrathCooldowns.getRemainingTicks(p, game.server().method_3780());
        assertTrue(remaining > 250);
        // The HUD line always shows seconds with one decimal: 290 ticks gives "14.5".
        java.util.function.IntFunction<String> hud = t -> class_2561.method_43469("hud.heritage.thor_wrath_cooldown",
                String.format(Locale.ROOT, "%.1f", t / 20.0)).getString();
        // The overlay drops the decimal on whole seconds: 280 ticks gives "14", while 290 gives
        // "14.5".
        java.util.function.IntFunction<String> overlay = t -> "Перезарядка: "
                + String.format(Locale.ROOT, t % 20 == 0 ? "%.0f" : "%.1f", t / 20.0) + "с";
        assertTrue(drawnNear(remaining, hud), player.drawnTexts().toString());
        assertTrue(drawnNear(remaining, overlay), player.drawnTexts().toString());
        // After the hand is emptied and a tick passes, neither text may appear near the time left.
        hold(null);
        assertFalse(drawnNear(remaining - 1, hud));
        assertFalse(drawnNear(remaining - 1, overlay));
    }

    /**
     * Builds the tooltip for a new stack as seen by the client player, with the flag from
     * class_1836.field_41070, and returns each line as a plain string.
     */
    private static List<String> tooltip(class_1792 item) {
        return new class_1799(item).method_7950(class_1792.class_9635.field_51353, class_310.method_1551().field_1724,
                class_1836.field_41070).stream().map(class_2561::getString).toList();
    }

    @Test
    void tooltipsAreShortWithTheShiftHintAndFullWhileShiftIsHeld() {
        // Any weapon will do here, so the player is set up with nothing in hand.
        ready(2200.5, 600.5, null);
        String hint = class_2561.method_43469("tooltip.heritage.hold_shift", "Shift").getString();
        for (class_1792 item : List.of(ModItems.ANCIENT_TRIDENT, ModItems.MJOLNIR, ModItems.PHOENIX_BOW,
                ModItems.NECROTIC_SCYTHE, ModItems.GRIFFIN_SPEAR, ModItems.HEAVENLY_GUST_CROSSBOW, ModItems.SPIRIT_SPEAR,
                ModItems.CRYSTAL_STAFF, ModItems.DANZLEIF_AND_TYRFING)) {
            List<String> brief = tooltip(item);
            player.key(GLFW.GLFW_KEY_LEFT_SHIFT, true);
            List<String> full = tooltip(item);
            player.key(GLFW.GLFW_KEY_LEFT_SHIFT, false);
            // The hint is checked in the short tooltip of every weapon except Danzleif and
            // Tyrfing. Every full tooltip must lack the hint and hold some line the short one does
            // not.
            if (item != ModItems.DANZLEIF_AND_TYRFING) {
                assertTrue(brief.contains(hint), item + ": " + brief);
            }
            assertFalse(full.contains(hint), item + ": " + full);
            assertFalse(brief.containsAll(full), item + ": " + full);
        }
    }

    @Test
    void aLongTooltipScrollsUnderTheWheelToItsLastLines() throws Exception {
        ready(2300.5, 600.5, ModItems.DANZLEIF_AND_TYRFING);
        class_2338 anvil = new class_2338(2300, 64, 602);
        // Using the placed anvil opens a screen whose slots include the held Danzleif and Tyrfing,
        // which lets the tooltip be drawn by hovering.
        world.method_8652(anvil, GodsAnvilRegistries.GODS_ANVIL_BLOCK.method_9564(), 3);
        player.useBlock(anvil, class_2350.field_11036, class_1268.field_5808);
        player.ticks(2);
        class_465<?> screen = (class_465<?>) player.screen();
        class_1735 slot = screen.standinHandler().field_7761.stream()
                .filter(s -> s.method_7677().method_31574(ModItems.DANZLEIF_AND_TYRFING)).findFirst().orElseThrow();
        // The screen's left and top offsets are read by reflection; adding the slot's position
        // plus 8 on each axis puts the mouse inside the slot.
        Field left = class_465.class.getDeclaredField("field_2776");
        Field top = class_465.class.getDeclaredField("field_2800");
        left.setAccessible(true);
        top.setAccessible(true);
        class_310.method_1551().field_1729.standinMoveTo(left.getInt(screen) + slot.field_7873 + 8, top.getInt(screen) + slot.field_7872 + 8);
        player.ticks(1);
        String hint = class_2561.method_43469("tooltip.heritage.hold_shift", "Shift").getString();
        List<String> before = player.drawnTexts();
        assertTrue(before.contains(class_2561.method_43471("item.heritage.danzleif_and_tyrfing").getString()));
        assertFalse(before.contains(hint), "the hint is the 19th line, below the 18 shown");
        // One step of the wheel scrolls the long tooltip so its lower lines, the hint among them,
        // are drawn.
        class_310.method_1551().field_1729.standinScroll(0, -1);
        player.ticks(1);
        assertTrue(player.drawnTexts().contains(hint));
        // Closes the anvil screen so it does not stay open into later tests.
        player.openScreen(null);
    }
}
