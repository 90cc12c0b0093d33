// Stand-in for Minecraft's ItemRenderState (intermediary class_10444): the stack and display mode an item would be drawn with.
package net.minecraft;

public class class_10444 {
    public class_1799 standinStack = class_1799.field_8037;
    public class_811 standinMode;
}
