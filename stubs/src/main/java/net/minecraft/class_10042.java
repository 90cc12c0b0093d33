// Stand-in for Minecraft's LivingEntityRenderState (intermediary class_10042): head angles and visibility of a living entity.
package net.minecraft;

public class class_10042 extends class_10017 {
    public float field_53447;
    public float field_53448;
    public boolean field_53461;
}
