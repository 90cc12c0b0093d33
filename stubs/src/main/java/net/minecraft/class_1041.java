// Stand-in for Minecraft's Window (intermediary class_1041): framebuffer size and GUI scale, no real window.
package net.minecraft;

public class class_1041 {
    private final int width;
    private final int height;
    private int scaleFactor = 1;

    public class_1041(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The scale the game picks for a GUI scale option: 0 means the largest that still fits 320x240. */
    public int standinCalculateScaleFactor(int guiScale) {
        int scale = 1;
        while (scale != guiScale && scale < width && scale < height && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        return scale;
    }

    public void standinSetScaleFactor(int scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public int standinWidth() {
        return width;
    }

    public int standinHeight() {
        return height;
    }

    public int method_4486() {
        return (width + scaleFactor - 1) / scaleFactor;
    }

    public int method_4502() {
        return (height + scaleFactor - 1) / scaleFactor;
    }
}
