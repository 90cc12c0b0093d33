// Stand-in for Minecraft's EntityRenderState (intermediary class_10017): what a renderer read from an entity for one frame.
package net.minecraft;

public class class_10017 {
    public double standinX;
    public double standinY;
    public double standinZ;
    public float field_53328;
    public boolean field_53333;
    public float field_61822;
}
