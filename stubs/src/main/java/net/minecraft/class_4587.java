// Stand-in for Minecraft's MatrixStack (intermediary class_4587): a stack of translations, nothing is rendered.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<double[]> stack = new ArrayDeque<>();
    private double[] top = new double[3];

    public void method_22903() {
        stack.push(top.clone());
    }

    public void method_22909() {
        top = stack.pop();
    }

    public void method_22904(double x, double y, double z) {
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    public double[] standinTranslation() {
        return top.clone();
    }
}
