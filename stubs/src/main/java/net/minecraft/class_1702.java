// Stand-in for Minecraft's HungerManager (intermediary class_1702): food level, saturation and exhaustion; natural regeneration when well fed.
package net.minecraft;

public class class_1702 {
    private int foodLevel = 20;
    private float saturation = 5.0F;
    private float exhaustion;
    private int timer;

    public boolean method_7587() { return foodLevel < 20; }

    public void method_7585(int food, float saturationModifier) {
        foodLevel = Math.min(foodLevel + food, 20);
        saturation = Math.min(saturation + food * saturationModifier * 2.0F, foodLevel);
    }

    public void method_7583(float amount) { exhaustion = Math.min(exhaustion + amount, 40.0F); }

    /** One tick: exhaustion eats saturation then food; heal 1 every 80 ticks at 18+ food, starve below 1. */
    void standinTick(class_1657 player) {
        if (exhaustion > 4.0F) {
            exhaustion -= 4.0F;
            if (saturation > 0.0F) saturation = Math.max(saturation - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        if (foodLevel >= 18 && player.method_6032() > 0.0F && player.method_6032() < player.method_6063()) {
            if (++timer >= 80) {
                player.method_6025(1.0F);
                method_7583(6.0F);
                timer = 0;
            }
        } else if (foodLevel <= 0 && player.method_73183() instanceof class_3218 world) {
            if (++timer >= 80) {
                if (player.method_6032() > 10.0F) player.method_64397(world, player.method_48923().standinStarve(), 1.0F);
                timer = 0;
            }
        } else {
            timer = 0;
        }
    }
}
