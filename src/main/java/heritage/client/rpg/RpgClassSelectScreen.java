/*
 * Shows a transparent overlay of six class cards, each with four skill icons and two upgrade
 * icons; clicking a card picks that class, while clicking an icon opens a scrollable info modal
 * over the cards. Every render pass clears and refills the card and icon hit boxes, and clicks are
 * tested against whatever the last pass stored, icons before cards. Choosing a class marks a
 * pending local choice in RpgClientState, sends SetRpgClassPayload to the server and switches to
 * the parent screen, or to none. The modal's open state, selected class, skill or upgrade, and
 * scroll live in fields that openInfo and closeInfo reset, and both rebuild the close button.
 */
package heritage.client.rpg;

import heritage.rpg.net.SetRpgClassPayload;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

@Environment(EnvType.CLIENT)
public final class RpgClassSelectScreen extends class_437 {
    private static final class_2960 ICON_SHARD = class_2960.method_60655("heritage", "textures/gui/upgrades/aghanim_shard.png");
    private static final class_2960 ICON_SCEPTER = class_2960.method_60655("heritage", "textures/gui/upgrades/aghanim_scepter.png");

    /**
     * Full size of the icon textures; drawIconButton passes these as both the region size and the
     * texture size, so the whole 64x64 image is scaled into each icon square.
     */
    private static final int ICON_TEX_W = 64;
    private static final int ICON_TEX_H = 64;

    private static final int PANEL_BG = 0x00000000;
    private static final int CARD_BG = 0xFFF7F7F7;
    private static final int CARD_BG_SELECTED = 0xFFF2E5BF;
    private static final int GOLD = 0xFFCCAA3A;
    private static final int GOLD_HOVER = 0xFFFFD86B;
    private static final int TEXT_LIGHT = 0xFFF4F0D8;
    private static final int TEXT_DARK = 0xFF221B10;

    @Environment(EnvType.CLIENT)
    private enum UpgradeKind { NONE, SHARD, SCEPTER }

    /**
     * Array order sets the card order from left to right and is the index used by classRects,
     * iconHits and the highlight found through getClassIndex.
     */
    private static final ClassEntry[] CLASSES = new ClassEntry[] {
            new ClassEntry("valkyrie", "valkyrie", "class.heritage.valkyrie"),
            new ClassEntry("archer", "archer", "class.heritage.archer"),
            new ClassEntry("healer", "healer", "class.heritage.healer"),
            new ClassEntry("exorcist", "exorcist", "class.heritage.exorcist"),
            new ClassEntry("samurai", "samurai", "class.heritage.samurai"),
            new ClassEntry("fox_rogue", "fox_rogue", "class.heritage.fox_rogue")
    };

    @Environment(EnvType.CLIENT)
    private record ClassEntry(String id, String key, String titleKey) {
    }

    @Environment(EnvType.CLIENT)
    private record Rect(int x1, int y1, int x2, int y2) {
        boolean contains(int x, int y) {
            return x >= x1 && x < x2 && y >= y1 && y < y2;
        }
    }

    @Environment(EnvType.CLIENT)
    private record IconHit(Rect rect, ClassEntry entry, int skillSlot, UpgradeKind upgrade) {
    }

    private final class_437 parent;
    /**
     * Filled during rendering and null until a card is drawn, so a click before the first frame
     * matches nothing.
     */
    private final Rect[] classRects = new Rect[CLASSES.length];
    /**
     * Six slots per class: index*6 + 0..3 hold skills 1 to 4, +4 holds the shard and +5 holds the
     * scepter.
     */
    private final IconHit[] iconHits = new IconHit[CLASSES.length * 6];

    private boolean infoOpen = false;
    /**
     * These defaults are the same values closeInfo restores.
     */
    private String selectedInfoClassId = "none";
    private String selectedInfoClassKey = "valkyrie";
    private int selectedSkill = 0;
    private UpgradeKind selectedUpgrade = UpgradeKind.NONE;
    private int infoScroll = 0;
    /**
     * Content height measured on the previous modal draw; scroll limits come from it, so a new
     * modal starts at 0 and gets its real limit one frame later.
     */
    private int lastInfoContentHeight = 0;
    private class_4185 closeBtn;

    public RpgClassSelectScreen(class_437 parent) {
        super(class_2561.method_43471("screen.heritage.rpg.class_select.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        rebuildButtons();
    }

    /**
     * Removes any existing close button before adding one, so repeated calls never stack buttons;
     * the button exists only while the modal is open and sits 22 pixels in from the modal's right
     * edge and 5 down.
     */
    private void rebuildButtons() {
        if (closeBtn != null) {
            method_37066(closeBtn);
            closeBtn = null;
        }

        if (infoOpen) {
            int panelW = getInfoPanelWidth();
            int panelH = getInfoPanelHeight();
            int px = (this.field_22789 - panelW) / 2;
            int py = (this.field_22790 - panelH) / 2;
            closeBtn = class_4185.method_46430(class_2561.method_43470("X"), b -> closeInfo())
                    .method_46434(px + panelW - 22, py + 5, 16, 16)
                    .method_46431();
            // The registered instance is kept so a later call can remove it.
            closeBtn = this.method_37063(closeBtn);
        }
    }

    /**
     * Null, empty and "none" all count as having no class.
     */
    private boolean hasChosenClass() {
        String classId = RpgClientState.getClassId();
        return classId != null && !classId.isEmpty() && !"none".equals(classId);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Экран прозрачный, чтобы был виден внутренний мир игры.
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Widgets are drawn after the card panel and the modal is painted over them, so the close
        // button is drawn a second time to show on top.
        method_25420(ctx, mouseX, mouseY, delta);
        renderClassPanel(ctx, mouseX, mouseY);
        super.method_25394(ctx, mouseX, mouseY, delta);

        if (infoOpen) {
            renderInfoModal(ctx);
            if (closeBtn != null) {
                closeBtn.method_25394(ctx, mouseX, mouseY, delta);
            }
        }
    }

    private void renderClassPanel(class_332 ctx, int mouseX, int mouseY) {
        // Hit boxes are rebuilt from scratch each frame so they follow the current screen size.
        clearHitBoxes();

        int panelW = getPanelWidth();
        int panelH = getPanelHeight();
        int px = (this.field_22789 - panelW) / 2;
        int py = (this.field_22790 - panelH) / 2;

        // Фон панели не рисуется: нет прямоугольника, тени, заливки и границы.
        int pad = 10;
        int bx = px + pad;
        int by = py + pad;
        int bw = panelW - pad * 2;

        drawCenteredText(ctx, class_2561.method_43470("Выберите класс"), bx + bw / 2, by + 8, TEXT_DARK);

        int cardGap = 6;
        int cardTop = by + 28;
        int cardH = panelH - 50;
        // With a screen width of 800, panelW is min(640, max(260, 720)) = 640, bw is 620, and each
        // of the six cards gets (620 - 30) / 6 = 98 pixels.
        int cardW = (bw - cardGap * (CLASSES.length - 1)) / CLASSES.length;
        // Gives -1 when the player has no class or an unknown one, so no card is highlighted.
        int currentClass = getClassIndex(RpgClientState.getClassId());

        for (int i = 0; i < CLASSES.length; i++) {
            int cx = bx + i * (cardW + cardGap);
            renderClassCard(ctx, CLASSES[i], i, cx, cardTop, cardW, cardH, mouseX, mouseY, i == currentClass);
        }
    }

    private void renderClassCard(class_332 ctx, ClassEntry entry, int index, int x, int y, int w, int h, int mouseX, int mouseY, boolean selected) {
        boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        int bg = selected ? CARD_BG_SELECTED : CARD_BG;
        // The selected card always has the bright border and a 3-pixel frame; other cards turn
        // bright only while hovered.
        int border = selected || hover ? GOLD_HOVER : GOLD;

        ctx.method_25294(x, y, x + w, y + h, bg);
        drawFrame(ctx, x, y, w, h, border, selected ? 3 : 2);

        // The whole card is clickable, but the icon boxes inside it are checked first in the click
        // handler.
        classRects[index] = new Rect(x, y, x + w, y + h);

        class_2561 name = class_2561.method_43471(entry.titleKey());
        int nameX = x + (w - this.field_22793.method_27525(name)) / 2;
        ctx.method_51439(this.field_22793, name, nameX, y + 8, TEXT_DARK, false);

        int iconSize = 32;
        int iconGap = 4;
        int gridW = iconSize * 2 + iconGap;
        // The 2x2 grid is 68 pixels wide and centred; on a 98-pixel card it starts 15 pixels in.
        int gridX = x + (w - gridW) / 2;
        int gridY = y + 24;

        for (int slot = 1; slot <= 4; slot++) {
            int col = (slot - 1) % 2;
            int row = (slot - 1) / 2;
            int ix = gridX + col * (iconSize + iconGap);
            int iy = gridY + row * (iconSize + iconGap);
            drawIconButton(ctx, skillIconFor(entry.key(), slot), ix, iy, iconSize, mouseX, mouseY);
            iconHits[index * 6 + (slot - 1)] = new IconHit(new Rect(ix, iy, ix + iconSize, iy + iconSize), entry, slot, UpgradeKind.NONE);
        }

        // The upgrade row goes below the grid but no lower than 10 pixels above the card bottom;
        // with the fixed panel height cards are 140 tall, so min(y + 98, y + 104) puts it at y +
        // 98.
        int soulY = Math.min(y + h - iconSize - 10, gridY + iconSize * 2 + iconGap + 8);
        drawIconButton(ctx, ICON_SHARD, gridX, soulY, iconSize, mouseX, mouseY);
        drawIconButton(ctx, ICON_SCEPTER, gridX + iconSize + iconGap, soulY, iconSize, mouseX, mouseY);

        iconHits[index * 6 + 4] = new IconHit(new Rect(gridX, soulY, gridX + iconSize, soulY + iconSize), entry, 0, UpgradeKind.SHARD);
        iconHits[index * 6 + 5] = new IconHit(new Rect(gridX + iconSize + iconGap, soulY, gridX + iconSize * 2 + iconGap, soulY + iconSize), entry, 0, UpgradeKind.SCEPTER);
    }

    private void drawIconButton(class_332 ctx, class_2960 texture, int x, int y, int size, int mouseX, int mouseY) {
        boolean hover = mouseX >= x && mouseX < x + size && mouseY >= y && mouseY < y + size;

        ctx.method_25302(class_10799.field_56883, texture, x, y, 0.0F, 0.0F, size, size, ICON_TEX_W, ICON_TEX_H, ICON_TEX_W, ICON_TEX_H);

        // Рамка подсвечивается при наведении.
        drawFrame(ctx, x, y, size, size, hover ? GOLD_HOVER : GOLD, 2);
    }

    private void drawCenteredText(class_332 ctx, class_2561 text, int centerX, int y, int color) {
        int x = centerX - this.field_22793.method_27525(text) / 2;
        ctx.method_51439(this.field_22793, text, x, y, color, false);
    }

    /**
     * Fills four strips of thickness t along the inside of the w by h box: top, bottom, left and
     * right.
     */
    private void drawFrame(class_332 ctx, int x, int y, int w, int h, int color, int t) {
        ctx.method_25294(x, y, x + w, y + t, color);
        ctx.method_25294(x, y + h - t, x + w, y + h, color);
        ctx.method_25294(x, y, x + t, y + h, color);
        ctx.method_25294(x + w - t, y, x + w, y + h, color);
    }

    private void clearHitBoxes() {
        for (int i = 0; i < classRects.length; i++) classRects[i] = null;
        for (int i = 0; i < iconHits.length; i++) iconHits[i] = null;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        // Buttons other than 0 are swallowed while the modal is open and otherwise passed on.
        if (click.method_74245() != 0) return infoOpen ? true : super.method_25402(click, doubleClick);

        // With the modal open, left clicks go only to the widgets, mainly the close button, so
        // cards underneath can't be picked.
        if (infoOpen) {
            return super.method_25402(click, doubleClick);
        }

        int mx = (int) click.comp_4798();
        int my = (int) click.comp_4799();

        // Icons are checked first because their boxes lie inside card boxes, so a click on an icon
        // opens info instead of choosing the class.
        for (IconHit hit : iconHits) {
            if (hit != null && hit.rect().contains(mx, my)) {
                openInfo(hit);
                return true;
            }
        }

        for (int i = 0; i < classRects.length; i++) {
            Rect rect = classRects[i];
            if (rect != null && rect.contains(mx, my)) {
                choose(CLASSES[i].id());
                return true;
            }
        }

        return super.method_25402(click, doubleClick);
    }

    /**
     * Resets scroll and measured height so new text starts at the top, then rebuilds buttons to
     * add the close button.
     */
    private void openInfo(IconHit hit) {
        selectedInfoClassId = hit.entry().id();
        selectedInfoClassKey = hit.entry().key();
        selectedSkill = hit.skillSlot();
        selectedUpgrade = hit.upgrade();
        infoScroll = 0;
        lastInfoContentHeight = 0;
        infoOpen = true;
        rebuildButtons();
    }

    private void closeInfo() {
        infoOpen = false;
        selectedInfoClassId = "none";
        selectedInfoClassKey = "valkyrie";
        selectedSkill = 0;
        selectedUpgrade = UpgradeKind.NONE;
        infoScroll = 0;
        lastInfoContentHeight = 0;
        rebuildButtons();
    }

    private void choose(String classId) {
        // Marks the choice as pending before the server confirms it; RpgClientState keeps it for
        // 100 ticks or until a sync reports a real class.
        RpgClientState.beginLocalClassChoice(classId);
        ClientPlayNetworking.send(new SetRpgClassPayload(classId));
        finish();
    }

    private void finish() {
        // Without a client nothing happens; otherwise the parent screen is shown, or none when
        // there is no parent.
        if (this.field_22787 != null) {
            if (parent != null) this.field_22787.method_1507(parent);
            else this.field_22787.method_1507(null);
        }
    }

    private void renderInfoModal(class_332 ctx) {
        int panelW = getInfoPanelWidth();
        int panelH = getInfoPanelHeight();
        int px = (this.field_22789 - panelW) / 2;
        int py = (this.field_22790 - panelH) / 2;

        ctx.method_25294(px, py, px + panelW, py + panelH, 0xFFFFFFFF);
        drawFrame(ctx, px, py, panelW, panelH, GOLD, 3);

        // The title uses the class key, while the skill and upgrade texts below are looked up by
        // class id.
        class_2561 className = class_2561.method_43471("class.heritage." + selectedInfoClassKey);
        ctx.method_51439(this.field_22793, className, px + 14, py + 10, TEXT_DARK, false);

        int contentX = px + 14;
        int contentTop = py + 30;
        int contentBottom = py + panelH - 12;
        int textMaxWidth = panelW - 32;
        int visibleHeight = contentBottom - contentTop;
        // Scroll is clamped against the previous frame's content height; the visible height here
        // is panelH - 42, the same figure the scroll handler uses.
        int maxScroll = Math.max(0, lastInfoContentHeight - visibleHeight);
        infoScroll = Math.max(0, Math.min(infoScroll, maxScroll));

        // Clips drawing to the content box until method_44380, so scrolled text above or below it
        // is hidden.
        ctx.method_44379(contentX, contentTop, px + panelW - 14, contentBottom);

        // Content is shifted up by the scroll offset; startY lets the total height be measured
        // whatever the offset.
        int y = contentTop - infoScroll;
        int startY = y;

        // A positive slot means a skill icon was clicked; otherwise the shard or scepter text is
        // shown, with element 0 as the heading and element 1 as the body.
        if (selectedSkill > 0) {
            RpgSkillTexts.SkillText t = RpgSkillTexts.get(selectedInfoClassId, selectedSkill);
            ctx.method_51433(this.field_22793, t.name(), contentX, y, TEXT_DARK, false);
            y += 16;
            y = drawWrappedMultiline(ctx, t.desc(), contentX, y, 0xFF333333, textMaxWidth);
            y += 6;
            ctx.method_51439(this.field_22793, class_2561.method_43471("screen.heritage.rpg.upgrades_preview"), contentX, y, TEXT_DARK, false);
            y += 12;
            for (String line : t.lines()) {
                y = drawWrappedLine(ctx, "- " + line, contentX + 8, y, 0xFF444444, textMaxWidth - 8);
            }
        } else {
            String[] modal = selectedUpgrade == UpgradeKind.SCEPTER ? RpgUpgradeTexts.scepter(selectedInfoClassId) : RpgUpgradeTexts.shard(selectedInfoClassId);
            ctx.method_51433(this.field_22793, modal[0], contentX, y, TEXT_DARK, false);
            y += 20;
            y = drawWrappedMultiline(ctx, modal[1], contentX, y, 0xFF333333, textMaxWidth);
        }

        // Stored for the next frame's clamp, for the scrollbar and for the scroll handler.
        lastInfoContentHeight = Math.max(0, y - startY);
        ctx.method_44380();
        // Drawn after clipping ends so the bar beside the text isn't cut off.
        drawInfoScrollbar(ctx, px, py, panelW, panelH, contentTop, contentBottom);
    }

    private void drawInfoScrollbar(class_332 ctx, int px, int py, int panelW, int panelH, int contentTop, int contentBottom) {
        int visibleHeight = contentBottom - contentTop;
        int maxScroll = Math.max(0, lastInfoContentHeight - visibleHeight);
        // No bar is drawn when everything fits.
        if (maxScroll <= 0) return;

        int trackX = px + panelW - 10;
        ctx.method_25294(trackX, contentTop, trackX + 3, contentBottom, 0x33000000);
        int trackH = contentBottom - contentTop;
        // Thumb length follows the visible share of the content, with a minimum of 18; with
        // visible height 188 and content 300, maxScroll is 112, thumbH = 188*188/300 = 117, and
        // thumbY moves from contentTop to contentTop + 71 as scroll goes from 0 to 112.
        int thumbH = Math.max(18, trackH * trackH / (trackH + maxScroll));
        int thumbY = contentTop + (trackH - thumbH) * infoScroll / maxScroll;
        ctx.method_25294(trackX - 1, thumbY, trackX + 4, thumbY + thumbH, GOLD);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (infoOpen) {
            int panelH = getInfoPanelHeight();
            // panelH - 42 equals contentBottom - contentTop in renderInfoModal, that is (panelH -
            // 12) - 30.
            int visibleHeight = panelH - 42;
            int maxScroll = Math.max(0, lastInfoContentHeight - visibleHeight);
            if (maxScroll <= 0) return true;
            int oldScroll = infoScroll;
            int step = 18;
            // A negative amount scrolls down by 18 pixels and a positive one scrolls up, each
            // clamped to 0..maxScroll; wheel events are consumed whenever the modal is open.
            if (verticalAmount < 0) infoScroll = Math.min(maxScroll, infoScroll + step);
            else if (verticalAmount > 0) infoScroll = Math.max(0, infoScroll - step);
            return oldScroll != infoScroll || maxScroll > 0;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Splits the text on newlines and wraps each piece, returning the y just below the last line
     * at 12 pixels per line.
     */
    private int drawWrappedMultiline(class_332 ctx, String text, int x, int y, int color, int maxWidth) {
        if (text == null || text.isEmpty()) return y;
        for (String line : text.split("\n")) {
            y = drawWrappedLine(ctx, line, x, y, color, maxWidth);
        }
        return y;
    }

    private int drawWrappedLine(class_332 ctx, String text, int x, int y, int color, int maxWidth) {
        if (text == null || text.isEmpty()) return y;
        List<class_5481> wrapped = this.field_22793.method_1728(class_2561.method_43470(text), maxWidth);
        // Still advances one line when wrapping yields nothing, so spacing stays the same.
        if (wrapped.isEmpty()) return y + 12;
        for (class_5481 line : wrapped) {
            ctx.method_51430(this.field_22793, line, x, y, color, false);
            y += 12;
        }
        return y;
    }

    private int getPanelWidth() {
        // Screen width minus 80, clamped to 260..640; the panel height is fixed at 190.
        return Math.min(640, Math.max(260, this.field_22789 - 80));
    }

    private int getPanelHeight() {
        return 190;
    }

    private int getInfoPanelWidth() {
        // Screen width minus 100 clamped to 220..390; the height below is screen height minus 100
        // clamped to 150..230.
        return Math.min(390, Math.max(220, this.field_22789 - 100));
    }

    private int getInfoPanelHeight() {
        return Math.min(230, Math.max(150, this.field_22790 - 100));
    }

    private static int getClassIndex(String classId) {
        for (int i = 0; i < CLASSES.length; i++) {
            if (CLASSES[i].id().equals(classId)) return i;
        }
        return -1;
    }

    private static class_2960 skillIconFor(String classKey, int slot) {
        // Key archer and slot 3 give textures/gui/skills/archer/skill3.png.
        return class_2960.method_60655("heritage", "textures/gui/skills/" + classKey + "/skill" + slot + ".png");
    }

    @Override
    public boolean method_25422() {
        // Escape closes the screen only when a class is already chosen or there is a parent to
        // return to.
        return hasChosenClass() || parent != null;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        // The same guard as above keeps a player without a class on this screen.
        if (hasChosenClass() || parent != null) {
            finish();
        }
    }
}
