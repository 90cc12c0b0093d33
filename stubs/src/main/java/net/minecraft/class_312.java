// Stand-in for Minecraft's Mouse (intermediary class_312): cursor position in GUI coordinates; clicks and scrolls go to the current screen.
package net.minecraft;

public class class_312 {
    private final class_310 client;
    private double x;
    private double y;

    public class_312(class_310 client) {
        this.client = client;
    }

    public double standinX() {
        return x;
    }

    public double standinY() {
        return y;
    }

    /** Moves the cursor; with no screen open the cursor is locked and the move turns the player (the server learns the new look). */
    public void standinMoveTo(double x, double y) {
        if (client.field_1755 == null && client.field_1724 != null) {
            client.field_1724.method_5872(x - this.x, y - this.y);
            client.standinServerPlayer().method_36456(client.field_1724.method_36454());
            client.standinServerPlayer().method_36457(client.field_1724.method_36455());
        }
        this.x = x;
        this.y = y;
    }

    /** Presses and releases a button at (x, y) over the current screen; true if the screen took the click. */
    public boolean standinClick(double x, double y, int button) {
        this.x = x;
        this.y = y;
        class_437 screen = client.field_1755;
        if (screen == null) {
            return false;
        }
        class_11909 click = new class_11909(x, y, button);
        boolean taken = screen.method_25402(click, false);
        if (client.field_1755 == screen) {
            screen.method_25406(click);
        }
        return taken;
    }

    public void standinScroll(double horizontal, double vertical) {
        method_1598(0L, horizontal, vertical);
    }

    private void method_1598(long window, double horizontal, double vertical) {
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.method_25401(x, y, horizontal, vertical);
        }
    }
}
