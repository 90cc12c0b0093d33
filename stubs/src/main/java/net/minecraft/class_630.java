// Stand-in for Minecraft's ModelPart (intermediary class_630): a posable part with named children; drawn by nobody.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class class_630 {
    public float field_3657;
    public float field_3656;
    public float field_3655;
    public float field_3654;
    public float field_3675;
    public float field_3674;
    private final List<class_5606.Cuboid> cuboids;
    private final Map<String, class_630> children;
    private final class_5603 defaultTransform;

    public class_630(List<class_5606.Cuboid> cuboids, Map<String, class_630> children, class_5603 defaultTransform) {
        this.cuboids = cuboids;
        this.children = children;
        this.defaultTransform = defaultTransform;
        standinResetPose();
    }

    public class_630 method_32086(String name) {
        class_630 child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public List<class_5606.Cuboid> standinCuboids() {
        return cuboids;
    }

    /** Puts this part and all its children back to the pose they were built with. */
    public void standinResetPose() {
        field_3657 = defaultTransform.standinPivotX();
        field_3656 = defaultTransform.standinPivotY();
        field_3655 = defaultTransform.standinPivotZ();
        field_3654 = defaultTransform.standinPitch();
        field_3675 = defaultTransform.standinYaw();
        field_3674 = defaultTransform.standinRoll();
        children.values().forEach(class_630::standinResetPose);
    }
}
