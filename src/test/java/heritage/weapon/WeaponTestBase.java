package heritage.weapon;

import heritage.GameTestBase;
import heritage.YourMod;
import heritage.rpg.RpgData;
import heritage.rpg.net.SetRpgClassPayload;
import heritage.talents.one.OneTalentState;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1642;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5134;

import org.junit.jupiter.api.AfterEach;
import org.lwjgl.glfw.GLFW;

/**
 * The legendary weapons' tests: a player with a class chosen (so the class screen stays shut and R
 * reaches the key binding) and no talents, facing +z with a weapon in hand, and still targets to hit.
 */
abstract class WeaponTestBase extends GameTestBase {
    protected class_3222 p;
    protected class_3218 world;

    /** A plain player at (x, 64, z) facing +z with no screen open, holding the item (or nothing). */
    protected class_3222 ready(double x, double z, class_1792 item) {
        p = resetPlayer(x, 64, z);
        waitOutCooldowns();
        OneTalentState.get(game.server()).resetNodes(p);
        if ("none".equals(RpgData.get(p).getClassId())) {
            ClientPlayNetworking.send(new SetRpgClassPayload("valkyrie"));
            player.ticks(2);
        }
        player.openScreen(null);
        p.method_18800(0, 0, 0);
        p.method_36456(0);
        p.method_36457(0);
        world = p.method_51469();
        player.equip(class_1304.field_6173, item == null ? class_1799.field_8037 : new class_1799(item));
        player.ticks(1);
        return p;
    }

    /** A zombie at (x, 64, z) with 500 health that neither walks nor looks for a target. */
    protected class_1642 mob(double x, double z) {
        class_1642 mob = class_1299.field_6051.method_5883(world, class_3730.field_16471);
        mob.method_5996(class_5134.field_23716).method_6192(500);
        mob.method_6033(500);
        mob.method_5996(class_5134.field_23719).method_6192(0);
        mob.method_5996(class_5134.field_23717).method_6192(0);
        mob.method_5859(x, 64, z);
        world.method_8649(mob);
        return mob;
    }

    /** Taps the ability key (R) and lets the payload reach the server and run. */
    protected void pressR() {
        player.key(GLFW.GLFW_KEY_R, true);
        player.key(GLFW.GLFW_KEY_R, false);
        player.ticks(3);
    }

    /** Health lost out of the 500, read as a share of max health (mob scaling may raise both, keeping the share). */
    protected static float lost(class_1642 mob) {
        return 500 * (1 - mob.method_6032() / mob.method_6063());
    }

    /** Waits out every weapon ability cooldown, so that no test's R is locked by another's. */
    @AfterEach
    void waitOutCooldowns() {
        player.ticks(YourMod.getActiveWeaponAbilityCooldownTicks(player.entity()) + 1);
    }
}
