// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779): the frame's partial tick, always a whole tick here.
package net.minecraft;

public class class_9779 {
    public float standinTickProgress() {
        return 1.0F;
    }
}
