// Stand-in for Minecraft's Click (intermediary class_11909): a mouse click at GUI coordinates with its button.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, int standinButton) {
    public int method_74245() {
        return standinButton;
    }
}
