/*
 * Registers one simple particle type, white_sector, under the mod namespace when the class
 * initializes.
 */
package heritage;

import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.class_2378;
import net.minecraft.class_2400;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModParticles {
  private ModParticles() {}

  public static final class_2400 WHITE_SECTOR =
      class_2378.method_10230(
          class_7923.field_41180,
          class_2960.method_60655(ModIds.MODID, "white_sector"),
          FabricParticleTypes.simple());

  /**
   * Calling this forces class initialization, which runs the static registration above. The body
   * itself does nothing.
   */
  public static void register() {}
}
