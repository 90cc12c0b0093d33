// Stand-in for Minecraft's Sprite (intermediary class_1058): a named texture region, no pixels.
package net.minecraft;

public class class_1058 {
    private final class_2960 id;

    public class_1058(class_2960 id) {
        this.id = id;
    }

    public class_2960 standinId() {
        return id;
    }
}
