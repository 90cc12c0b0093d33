package heritage.client.rpg;

import heritage.client.talents.one.OneTalentScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_437;

/** Temporarily forces the RPG screens to GUI scale 3 and restores the user's setting once they close. */
@Environment(EnvType.CLIENT)
public final class RpgFixedGuiScale {
    private static final int FIXED_GUI_SCALE = 3;

    /**
     * previousGuiScale is only meaningful while active is true.
     */
    private static boolean active;
    private static int previousGuiScale;

    private RpgFixedGuiScale() {
    }

    /** Opens the RPG commander screen at the fixed GUI scale. */
    public static void openCommander(class_310 client) {
        if (client == null) {
            return;
        }
        begin(client);
        client.method_1507(new RpgCommanderScreen());
    }

    /** Keeps the fixed scale while an RPG screen is open and restores the previous scale once none is. */
    public static void tick(class_310 client) {
        if (!active || client == null) {
            return;
        }
        // Moving between managed screens keeps the fixed scale. It is reapplied every tick in case
        // the option changed.
        if (isManagedRpgScreen(client.field_1755)) {
            applyScale(client, FIXED_GUI_SCALE);
            return;
        }
        restore(client);
    }

    private static void begin(class_310 client) {
        // Captured only on the first begin, so reopening while active never stores 3 as the user's
        // scale.
        if (!active) {
            previousGuiScale = client.field_1690.method_42474().method_41753();
            active = true;
        }
        applyScale(client, FIXED_GUI_SCALE);
    }

    private static void restore(class_310 client) {
        int restoreScale = previousGuiScale;
        // Cleared before applying, so later ticks stop forcing the scale.
        active = false;
        applyScale(client, restoreScale);
    }

    private static void applyScale(class_310 client, int guiScale) {
        // Skips method_15993 when the scale already matches.
        if (client.field_1690.method_42474().method_41753() == guiScale) {
            return;
        }
        client.field_1690.method_42474().method_41748(guiScale);
        client.method_15993();
    }

    /**
     * Any new RPG screen must be listed here, or the next tick restores the user's scale.
     */
    private static boolean isManagedRpgScreen(class_437 screen) {
        return screen instanceof RpgCommanderScreen
                || screen instanceof RpgClassSelectScreen
                || screen instanceof RpgSkillsWheelScreen
                || screen instanceof RpgSkillInfoScreen
                || screen instanceof RpgTextPagesScreen
                || screen instanceof OneTalentScreen;
    }
}
