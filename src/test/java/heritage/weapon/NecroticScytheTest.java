/*
 * Drives the necrotic scythe's R ability end to end. A key press on the client reaps a mob spawned
 * two blocks east of the player, and the test checks the mob's stun, the lock on the scythe's
 * attacks and the cooldown line drawn on the HUD.
 */
package heritage.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heritage.GameTestBase;
import heritage.ModEffects;
import heritage.ModItems;
import heritage.YourMod;

import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class NecroticScytheTest extends GameTestBase {

    /** R with the scythe: the reap hurts and stuns the mob near, locks the scythe's attacks and shows the cooldown on the HUD. */
    @Test
    void abilityKeyReapsStunsLocksAttacksAndShowsCooldown() {
        class_3222 self = resetPlayer(1000.5, 64, 0.5);
        class_1799 scythe = new class_1799(ModItems.NECROTIC_SCYTHE);
        player.equip(class_1304.field_6173, scythe);
        // Waits out any cooldown another weapon's ability left on the player, with two ticks to
        // spare, so the lock does not refuse the R press.
        player.ticks(YourMod.getOtherActiveWeaponAbilityCooldownTicks(self, scythe) + 2);
        // The mob is spawned two blocks east of the player (x 1002.5 against 1000.5), within reach
        // of the reap.
        class_1642 zombie = class_1299.field_6051.method_5883(self.method_51469(), class_3730.field_16469);
        zombie.method_5859(1002.5, 64, 0.5);
        self.method_51469().method_8649(zombie);

        player.openScreen(null); // the class choice screen would take the key
        player.key(GLFW.GLFW_KEY_R, true);
        player.ticks(1);
        player.key(GLFW.GLFW_KEY_R, false);
        player.ticks(2);

        float afterReap = zombie.method_6032();
        assertTrue(afterReap < zombie.method_6063(), "reap damage");
        assertTrue(zombie.method_6059(ModEffects.NECROTIC_STUN_ENTRY), "stunned");
        player.attack(zombie);
        assertEquals(afterReap, zombie.method_6032(), "attack refused while locked");
        // The overlay must show a remaining time between 13.0 and 13.9 seconds with one decimal;
        // only a few ticks have passed since the cast.
        assertTrue(player.drawnTexts().stream().anyMatch(t -> t.matches("Перезарядка: 13\\.\\dс")), player.drawnTexts().toString());
    }
}
