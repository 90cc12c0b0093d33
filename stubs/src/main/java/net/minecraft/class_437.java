// Stand-in for Minecraft's Screen (intermediary class_437): size, widgets, render into a DrawContext, mouse and key input.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class class_437 {
    protected final class_2561 field_22785;
    public class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Sets client and size and (re)builds the screen, as the game does on open and on resize. */
    public final void standinInit(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        method_25426();
    }

    /** One frame: background, then the screen itself. */
    public void standinRender(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        method_25394(context, mouseX, mouseY, delta);
    }

    protected void method_25426() {
    }

    public void method_25393() {
    }

    public void method_25432() {
    }

    public boolean method_25421() {
        return true;
    }

    public boolean method_25422() {
        return true;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    /**
     * This draws nothing here, unlike Minecraft's version, which blurs and darkens what lies
     * behind the screen, or draws the panorama when no world is loaded.
     */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : new ArrayList<>(children)) {
            child.method_25394(context, mouseX, mouseY, delta);
        }
    }

    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    protected void method_37066(class_339 child) {
        children.remove(child);
    }

    /**
     * Each widget gets the click in turn, stopping at the first that takes it; unlike Minecraft,
     * no focused element or dragging state is set.
     */
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        for (class_339 child : new ArrayList<>(children)) {
            if (child.standinMouseClicked(click)) {
                return true;
            }
        }
        return false;
    }

    public boolean method_25406(class_11909 click) {
        return false;
    }

    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /**
     * Only Escape is handled here; Minecraft's version also moves focus with Tab and the arrow
     * keys and passes keys to the focused widget.
     */
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        return false;
    }

    public static boolean method_25442() {
        return class_3675.standinIsKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT) || class_3675.standinIsKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }
}
