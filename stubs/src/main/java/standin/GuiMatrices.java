// Stand-in for the GUI's 2D matrix stack that DrawContext.getMatrices returns: translation and scale only.
package standin;

import java.util.ArrayDeque;
import java.util.Deque;

public final class GuiMatrices {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] m = {1, 1, 0, 0}; // scaleX, scaleY, translateX, translateY

    public GuiMatrices pushMatrix() {
        // The stack grows without bound here, while JOML's Matrix3x2fStack has a fixed depth and
        // throws when it is full.
        stack.push(m.clone());
        return this;
    }

    public GuiMatrices popMatrix() {
        m = stack.pop();
        return this;
    }

    public GuiMatrices translate(float x, float y) {
        m[2] += x * m[0];
        m[3] += y * m[1];
        return this;
    }

    public GuiMatrices scale(float x, float y) {
        m[0] *= x;
        m[1] *= y;
        return this;
    }

    public int x(float x) {
        return Math.round(m[2] + x * m[0]);
    }

    public int y(float y) {
        return Math.round(m[3] + y * m[1]);
    }

    public int w(float w) {
        return Math.round(w * m[0]);
    }

    public int h(float h) {
        return Math.round(h * m[1]);
    }
}
