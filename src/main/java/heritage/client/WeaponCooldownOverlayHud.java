/*
 * Draws one centered line of text near the bottom of the screen with the remaining cooldown, in
 * seconds, of a weapon the player holds. On each HUD render, allCooldowns asks each weapon's
 * cooldown class for its remaining ticks and keeps only the positive ones. pickCooldown then
 * checks the main-hand stack first and the off-hand stack second against that list, and render
 * formats and draws the match it returns. init must be called once to hook render into the HUD
 * callback.
 */
package heritage.client;

import heritage.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Единый HUD-оверлей перезарядок.
 * Берёт активную перезарядку предмета в основной или второй руке и
 * показывает её одной строкой.
 */
@Environment(EnvType.CLIENT)
public final class WeaponCooldownOverlayHud {
    /**
     * Makes init register the render callback at most once, however often it is called.
     */
    private static boolean initialized = false;

    private WeaponCooldownOverlayHud() {
    }

    public static void init() {
        if (initialized) return;
        initialized = true;
        HudRenderCallback.EVENT.register(WeaponCooldownOverlayHud::render);
    }

    private static void render(class_332 ctx, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        // Nothing is drawn while field_1724 is null or the field_1842 option flag is true.
        if (client.field_1724 == null || client.field_1690.field_1842) return;

        // Показываем оверлей только если предмет есть в одной из рук.
        Cooldown shown = pickCooldown(client.field_1724.method_6047(), client.field_1724.method_6079());
        // Null means neither hand holds a listed item with a positive cooldown.
        if (shown == null || shown.ticks <= 0) return;

        // For example, 30 ticks gives "Перезарядка: 1.5с".
        String textString = "Перезарядка: " + formatSeconds(shown.ticks) + "с";
        class_2561 text = class_2561.method_43470(textString);

        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();
        int textWidth = client.field_1772.method_27525(text);

        // Centers the text horizontally: a screen width of 400 and a text width of 100 give x =
        // 150; y stays a fixed 69 pixels above the bottom edge.
        int x = (screenWidth - textWidth) / 2;
        int y = screenHeight - 69;

        // Draws a translucent black backing (alpha 0x33) that reaches 6 pixels past the text on
        // the left and right and 3 pixels past the font line height above and below.
        ctx.method_25294(x - 6, y - 3, x + textWidth + 6, y + client.field_1772.field_2000 + 3, 0x33000000);
        ctx.method_27535(client.field_1772, text, x, y, shown.color);
    }

    /**
     * Выбирает одну перезарядку: приоритет — предмет в основной руке,
     * потом во второй (offhand).
     */
    private static Cooldown pickCooldown(class_1799 mainHand, class_1799 offHand) {
        // The list is rebuilt on every frame, so it reflects the current tick counts; an empty
        // list means no weapon is cooling down, and both hand checks are skipped.
        List<Cooldown> all = allCooldowns();
        if (all.isEmpty()) return null;

        Cooldown held = findForStack(mainHand, all);
        if (held != null) return held;

        return findForStack(offHand, all);
    }

    /** Кулдаун в руке или null если в руке не наш оружейный предмет. */
    private static Cooldown findForStack(class_1799 stack, List<Cooldown> all) {
        if (stack == null || stack.method_7960()) return null;
        for (Cooldown cooldown : all) {
            // The first entry in list order whose item matches the stack wins.
            if (stack.method_31574(cooldown.item) && cooldown.ticks > 0) {
                return cooldown;
            }
        }
        return null;
    }

    /** Все активные перезарядки, которые мы умеем показывать. */
    private static List<Cooldown> allCooldowns() {
        List<Cooldown> list = new ArrayList<>();
        // Fully opaque ARGB color (alpha FF), shared by every entry.
        int aquamarine = 0xFF7FFFD4;

        add(list, "Перезарядка", ModItems.SPIRIT_SPEAR, SpiritSpearCooldownHud.getRemainingTicks(), aquamarine);
        add(list, "Перезарядка", ModItems.GRIFFIN_SPEAR, GriffinSpearCooldownHud.getRemainingTicks(), aquamarine);
        add(list, "Перезарядка", ModItems.ANCIENT_TRIDENT, AncientTridentCooldownHud.getRemainingTicks(), aquamarine);
        add(list, "Перезарядка", ModItems.DANZLEIF_AND_TYRFING, DanzleifTyrfingCooldownHud.getRemainingTicks(), aquamarine);
        add(list, "Перезарядка", ModItems.MJOLNIR, ThorWrathCooldownHud.getRemainingTicks(), aquamarine);
        add(list, "Перезарядка", ModItems.PHOENIX_BOW, PhoenixBowCooldownHud.getRemainingTicks(), aquamarine);
        add(list, "Перезарядка", ModItems.NECROTIC_SCYTHE, NecroticScytheCooldownHud.getRemainingTicks(), aquamarine);
        add(list, "Перезарядка", ModItems.CRYSTAL_STAFF, CrystalStaffCooldownHud.getRemainingTicks(), aquamarine);
        add(list, "Перезарядка", ModItems.HEAVENLY_GUST_CROSSBOW, HeavenlyGustCrossbowCooldownHud.getRemainingTicks(), aquamarine);
        return list;
    }

    private static void add(List<Cooldown> list, String label, class_1792 item, int ticks, int color) {
        // Counts of zero or below are dropped, so every list entry holds an active cooldown.
        if (ticks > 0) list.add(new Cooldown(label, item, ticks, color));
    }

    private static String formatSeconds(int ticks) {
        // Uses 20 ticks per second: whole seconds print without a decimal (40 ticks gives "2"),
        // and other values print with one decimal (30 ticks gives "1.5", 25 ticks gives "1.3"
        // after rounding); Locale.ROOT keeps the decimal separator a dot.
        double sec = ticks / 20.0;
        if (ticks % 20 == 0) {
            return String.format(Locale.ROOT, "%.0f", sec);
        }
        return String.format(Locale.ROOT, "%.1f", sec);
    }

    /**
     * Holds a label, the item to match, its remaining ticks and the ARGB text color.
     */
    @Environment(EnvType.CLIENT)
    private record Cooldown(String label, class_1792 item, int ticks, int color) {
    }
}
