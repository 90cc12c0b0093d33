// Stand-in for Minecraft's PlayerEntityRenderState (intermediary class_10055): which skin layers a player shows.
package net.minecraft;

public class class_10055 extends class_10034 {
    public boolean field_53530 = true;
    public boolean field_53531 = true;
    public boolean field_53532 = true;
    public boolean field_53543 = true;
    public boolean field_53544 = true;
    public boolean field_53545 = true;
    public boolean field_53546 = true;
    public int field_53539;
    public int field_53540;
}
