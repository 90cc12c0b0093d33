// Stand-in for Minecraft's PacketCodecs (intermediary class_9135): the basic codecs the mod uses.
package net.minecraft;

public final class class_9135 {
    /** VAR_INT */
    public static final class_9139<class_2540, Integer> field_48550 = class_9139.method_56438((v, buf) -> buf.method_10804(v), class_2540::method_10816);
    /** INTEGER: four bytes */
    public static final class_9139<class_2540, Integer> field_49675 = class_9139.method_56438((v, buf) -> buf.writeInt(v), class_2540::readInt);

    private class_9135() {
    }
}
