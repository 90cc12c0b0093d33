// Stand-in for Minecraft's ClickableWidget (intermediary class_339): a rectangle with a message that records itself and takes clicks.
package net.minecraft;

public abstract class class_339 {
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    protected int standinX;
    protected int standinY;
    protected int standinWidth;
    protected int standinHeight;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.standinX = x;
        this.standinY = y;
        this.standinWidth = width;
        this.standinHeight = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public int method_46427() {
        return standinY;
    }

    public boolean standinContains(double x, double y) {
        return x >= standinX && y >= standinY && x < standinX + standinWidth && y < standinY + standinHeight;
    }

    /**
     * All widgets here draw as a button with centred text, while the game's render calls each
     * widget's own drawing.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) {
            return;
        }
        String sprite = !field_22763 ? "widget/button_disabled" : standinContains(mouseX, mouseY) ? "widget/button_highlighted" : "widget/button";
        context.method_52706(class_10799.field_56883, class_2960.method_60656(sprite), standinX, standinY, standinWidth, standinHeight);
        class_327 font = class_310.method_1551().field_1772;
        context.method_27534(font, message, standinX + standinWidth / 2, standinY + (standinHeight - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public boolean standinMouseClicked(class_11909 click) {
        if (!field_22763 || !field_22764 || click.method_74245() != 0 || !standinContains(click.comp_4798(), click.comp_4799())) {
            return false;
        }
        // No click sound plays first, unlike the game's widget.
        standinOnClick();
        return true;
    }

    protected abstract void standinOnClick();
}
