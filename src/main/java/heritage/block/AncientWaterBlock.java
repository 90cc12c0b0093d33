/*
 * Subclass of class_2248 that hands its settings straight to the parent and answers isTransparent
 * with true for every state, world and position.
 */
package heritage.block;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

public class AncientWaterBlock extends class_2248 {

    public AncientWaterBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    /**
     * Ignores all three arguments, so placement or surroundings never change the answer.
     */
    public boolean isTransparent(class_2680 state, class_1922 world, class_2338 pos) {
        return true;
    }
}
