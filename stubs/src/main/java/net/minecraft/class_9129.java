// Stand-in for Minecraft's RegistryByteBuf (intermediary class_9129): the byte buffer payloads are written to.
package net.minecraft;

public class class_9129 extends class_2540 {
    private final class_5455 registries;

    public class_9129() {
        this(class_5455.standinGet());
    }

    public class_9129(class_5455 registries) {
        this.registries = registries;
    }
}
