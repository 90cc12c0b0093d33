// Stand-in for Minecraft's DrawContext (intermediary class_332): records text, fills, textures and items instead of drawing them.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import standin.Drawn;
import standin.GuiMatrices;

public class class_332 {
    private final class_310 client;
    private final int width;
    private final int height;
    private final GuiMatrices matrices = new GuiMatrices();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<Drawn> drawn = new ArrayList<>();

    public class_332(class_310 client, int width, int height) {
        this.client = client;
        this.width = width;
        this.height = height;
    }

    public List<Drawn> standinDrawn() {
        return drawn;
    }

    private void record(String kind, String text, class_2960 texture, class_1799 stack, int x, int y, int w, int h, int color) {
        int sx = matrices.x(x);
        int sy = matrices.y(y);
        int[] clip = scissors.peek();
        // Only the scaled top-left corner is tested, so an element that starts inside the scissor
        // is kept whole and one that starts outside is dropped whole, where the game clips pixels.
        if (clip != null && (sx < clip[0] || sy < clip[1] || sx >= clip[2] || sy >= clip[3])) {
            return;
        }
        drawn.add(new Drawn(kind, text, texture, stack, sx, sy, matrices.w(w), matrices.h(h), color));
    }

    private void text(class_327 renderer, String text, int x, int y, int color) {
        record("text", text, null, null, x, y, renderer.method_1727(text), renderer.field_2000, color);
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public GuiMatrices method_51448() {
        return matrices;
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        scissors.push(new int[] {matrices.x(x1), matrices.y(y1), matrices.x(x2), matrices.y(y2)});
    }

    public void method_44380() {
        scissors.pop();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        record("fill", null, null, null, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color);
    }

    public void method_73198(int x, int y, int w, int h, int color) {
        record("outline", null, null, null, x, y, w, h, color);
    }

    /**
     * The UV coordinates and texture sizes are ignored; only the texture id and the on-screen
     * rectangle are recorded.
     */
    public void method_25290(class_10799 pipeline, class_2960 texture, int x, int y, float u, float v, int w, int h, int textureWidth, int textureHeight) {
        record("texture", null, texture, null, x, y, w, h, -1);
    }

    public void method_25302(class_10799 pipeline, class_2960 texture, int x, int y, float u, float v, int w, int h,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        record("texture", null, texture, null, x, y, w, h, -1);
    }

    public void method_52706(class_10799 pipeline, class_2960 sprite, int x, int y, int w, int h) {
        record("texture", null, sprite, null, x, y, w, h, -1);
    }

    public void method_25303(class_327 renderer, String text, int x, int y, int color) {
        text(renderer, text, x, y, color);
    }

    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        text(renderer, text.getString(), x, y, color);
    }

    public void method_35720(class_327 renderer, class_5481 text, int x, int y, int color) {
        text(renderer, text.standinString(), x, y, color);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        text(renderer, text.getString(), centerX - renderer.method_27525(text) / 2, y, color);
    }

    /**
     * The shadow flag is ignored here and in the other overloads that take it, whereas the game
     * draws a darker offset copy behind the text when it is true.
     */
    public void method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        text(renderer, text.standinString(), x, y, color);
    }

    public void method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        text(renderer, text, x, y, color);
    }

    public void method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        text(renderer, text.getString(), x, y, color);
    }

    public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).getString();
            record("tooltip", line, null, null, x + 12, y - 12 + i * 10, renderer.method_1727(line), renderer.field_2000, -1);
        }
    }

    public void method_51446(class_327 renderer, class_1799 stack, int x, int y) {
        class_1657 player = client == null ? null : client.field_1724;
        method_51434(renderer, stack.method_7950(class_1792.class_9635.field_51353, player, class_1836.field_41070), x, y);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) {
            record("item", null, null, stack, x, y, 16, 16, -1);
        }
    }

    public void method_51431(class_327 renderer, class_1799 stack, int x, int y) {
        if (stack.method_7947() != 1 && !stack.method_7960()) {
            String count = String.valueOf(stack.method_7947());
            text(renderer, count, x + 19 - 2 - renderer.method_1727(count), y + 6 + 3, -1);
        }
    }

    public void standinEntity(class_1309 entity, int x1, int y1, int x2, int y2) {
        record("entity", entity.method_5477().getString(), null, null, x1, y1, x2 - x1, y2 - y1, -1);
    }
}
