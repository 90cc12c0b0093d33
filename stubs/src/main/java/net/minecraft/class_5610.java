// Stand-in for Minecraft's ModelPartData (intermediary class_5610): a tree of named parts to build ModelParts from.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_5610 {
    private final List<class_5606.Cuboid> cuboids;
    private final class_5603 transform;
    private final Map<String, class_5610> children = new LinkedHashMap<>();

    public class_5610(List<class_5606.Cuboid> cuboids, class_5603 transform) {
        this.cuboids = cuboids;
        this.transform = transform;
    }

    public class_5610 method_32117(String name, class_5606 builder, class_5603 transform) {
        class_5610 child = new class_5610(builder.standinCuboids(), transform);
        // A repeated name drops the old child's children here; the game keeps them under the new
        // one.
        children.put(name, child);
        return child;
    }

    public class_630 standinCreatePart() {
        Map<String, class_630> parts = new LinkedHashMap<>();
        children.forEach((name, child) -> parts.put(name, child.standinCreatePart()));
        return new class_630(cuboids, parts, transform);
    }
}
