// Stand-in for Minecraft's PlayerActionC2SPacket (intermediary class_2846): a digging or hand action at a block.
package net.minecraft;

public class class_2846 {
    private final class_2847 action;
    private final class_2338 pos;
    private final class_2350 direction;

    public class_2846(class_2847 action, class_2338 pos, class_2350 direction) {
        this.action = action;
        this.pos = pos;
        this.direction = direction;
    }

    public class_2847 method_12363() {
        return action;
    }

    public class_2338 standinPos() {
        return pos;
    }

    public enum class_2847 {
        /** START_DESTROY_BLOCK */
        field_12968,
        /** STOP_DESTROY_BLOCK */
        field_12973,
        /** SWAP_ITEM_WITH_OFFHAND */
        field_12969,
        /** RELEASE_USE_ITEM */
        field_12974
    }
}
