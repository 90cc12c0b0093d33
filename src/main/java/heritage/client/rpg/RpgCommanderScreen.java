/*
 * Draws a client-side character screen over a cover-scaled background: the player's name, class
 * and level with a six-star row at the top right, a player preview in the centre, and six ability
 * icons above four navigation buttons at the bottom right. Clicking an icon or the info button
 * opens one modal at a time (skill, upgrade or a scrollable general info page), tracked by
 * infoOpen and modalKind. While a modal is open, the navigation buttons are hidden and inactive
 * and the preview is skipped. The X button or key code 256 closes the modal. Icon hit boxes are
 * rebuilt on every render and read by the click handler. Setup saves and zeroes the option reached
 * through method_57702, and the close hook writes the saved value back.
 */
package heritage.client.rpg;

import heritage.client.talents.one.OneTalentScreen;
import heritage.rpg.net.OpenRpgUpgradeScreenPayload;
import heritage.talents.one.OneTalentClientState;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_5481;

@Environment(EnvType.CLIENT)
public final class RpgCommanderScreen extends class_437 {

    /**
     * The background is stretched by computeCover and drawFullscreenTexture to fill the screen
     * while keeping its aspect ratio.
     */
    private static final class_2960 BG =
        class_2960.method_60655("heritage", "textures/gui/commander_bg.png");

    /**
     * The two star textures are picked per slot by drawStarsRow: full below the star level, empty
     * from it on.
     */
    private static final class_2960 STAR_FULL =
        class_2960.method_60655("heritage", "textures/gui/star_full.png");
    private static final class_2960 STAR_EMPTY =
        class_2960.method_60655("heritage", "textures/gui/star_empty.png");

    // === ABILITIES (6 icons) ===
    private static final class_2960 ICON_1 =
        class_2960.method_60655("heritage", "textures/gui/skills/skill1.png");
    private static final class_2960 ICON_2 =
        class_2960.method_60655("heritage", "textures/gui/skills/skill2.png");
    private static final class_2960 ICON_3 =
        class_2960.method_60655("heritage", "textures/gui/skills/skill3.png");
    private static final class_2960 ICON_4 =
        class_2960.method_60655("heritage", "textures/gui/skills/skill4.png");
    private static final class_2960 ICON_SCEPTER =
        class_2960.method_60655("heritage", "textures/gui/upgrades/aghanim_scepter.png");
    private static final class_2960 ICON_SHARD =
        class_2960.method_60655("heritage", "textures/gui/upgrades/aghanim_shard.png");

    /**
     * Source size of BG, passed as both the draw region and the full texture size, and also used
     * by computeCover to get the aspect ratio.
     */
    private static final int IMG_W = 1920;
    private static final int IMG_H = 1080;

    /**
     * Real texture size of the star images, passed as the texture size so each star is scaled to
     * the on-screen starW by starH box.
     */
    private static final int STAR_TEX_W = 30;
    private static final int STAR_TEX_H = 27;

    /**
     * Icon textures are given as 64x64 and drawn shrunk into 34-pixel squares in
     * renderAbilitiesRow.
     */
    private static final int ICON_TEX_W = 64;
    private static final int ICON_TEX_H = 64;

    /**
     * Icon frame colours: the brighter one marks the icon under the mouse, and BORDER_GOLD also
     * colours the scrollbar thumb of the info modal.
     */
    private static final int BORDER_GOLD = 0xFFCCAA3A;
    private static final int BORDER_GOLD_HOVER = 0xFFFFD86B;

    private static final String INFO_BUTTON_KEY = "screen.heritage.rpg.tab.info";
    private static final String GENERAL_INFO_TITLE_KEY = "screen.heritage.rpg.info.general.title";
    private static final String ENCHANTMENTS_INFO_TITLE_KEY = "screen.heritage.rpg.info.enchantments.title";
    /**
     * Bullet lines of the general info modal, drawn in array order. measureInfoLines walks the
     * same array, so adding or removing keys changes the scroll range automatically.
     */
    private static final String[] GENERAL_INFO_LINE_KEYS = {
        "screen.heritage.rpg.info.general.1",
        "screen.heritage.rpg.info.general.2",
        "screen.heritage.rpg.info.general.3",
        "screen.heritage.rpg.info.general.4",
        "screen.heritage.rpg.info.general.5",
        "screen.heritage.rpg.info.general.6",
        "screen.heritage.rpg.info.general.7",
        "screen.heritage.rpg.info.general.8"
    };
    /**
     * Bullet lines of the enchantments section, drawn below the general lines under their own
     * title within the same scrolled area.
     */
    private static final String[] ENCHANTMENTS_INFO_LINE_KEYS = {
        "screen.heritage.rpg.info.enchantments.1",
        "screen.heritage.rpg.info.enchantments.2",
        "screen.heritage.rpg.info.enchantments.3",
        "screen.heritage.rpg.info.enchantments.4",
        "screen.heritage.rpg.info.enchantments.6",
        "screen.heritage.rpg.info.enchantments.7",
        "screen.heritage.rpg.info.enchantments.8",
        "screen.heritage.rpg.info.enchantments.9",
        "screen.heritage.rpg.info.enchantments.10",
        "screen.heritage.rpg.info.enchantments.11",
        "screen.heritage.rpg.info.enchantments.12"
    };

    /**
     * Cover layout of the background, recomputed at the start of every render, so these values
     * always match the current screen size.
     */
    private float scale;
    private int drawX, drawY, drawW, drawH;

    /**
     * Navigation buttons, created in method_25426. renderAbilitiesRow reads their positions, so it
     * needs that setup to have run first.
     */
    private class_4185 infoBtn;
    private class_4185 talentsBtn;
    private class_4185 skillsBtn;
    private class_4185 classBtn;

    /**
     * Holds the option value from before this screen zeroed it. It stays null until the first
     * successful read, so a second setup pass does not overwrite it with the zero this screen
     * wrote.
     */
    private Integer prevMenuBlur = null;

    // === INFO MODAL STATE ===
    private boolean infoOpen = false;
    /**
     * infoOpen and modalKind change together in the open and close methods: NONE goes with
     * infoOpen false, and any other kind with true.
     */
    private enum ModalKind { NONE, SKILL, UPGRADE, INFO }
    private ModalKind modalKind = ModalKind.NONE;
    private int selectedSkill = 0; // 1..4
    /**
     * Which upgrade modal is shown. It is NONE unless modalKind is UPGRADE, because every other
     * open and close path resets it.
     */
    private enum UpgradeKind { NONE, CONE_SCEPTER, COUNTER_SHARD }
    private UpgradeKind selectedUpgrade = UpgradeKind.NONE;
    /**
     * Pixel offset of the general info content, kept between 0 and getGeneralInfoMaxScroll by
     * clampGeneralInfoScroll. It is reset to 0 whenever the info modal opens or closes.
     */
    private int generalInfoScroll = 0;
    /**
     * Present only while a modal is open. rebuildModalButtons removes it and adds it again each
     * time the modal state changes.
     */
    private class_4185 closeBtn;

    /**
     * Hit boxes of the six icons from the last render, in the same order as the icons array.
     * Entries stay null until the first frame is drawn, so clicks before that never hit an icon.
     */
    private Rect[] abilityRects = new Rect[6];

    /**
     * Title text comes from the translation key screen.heritage.rpg.commander.title.
     */
    public RpgCommanderScreen() {
        super(class_2561.method_43471("screen.heritage.rpg.commander.title"));
    }

    /**
     * Runs again whenever the screen is set up anew, for example after a resize. Button positions
     * are then derived from the new field_22789 and field_22790, which this code uses as width and
     * height.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        disableBlurNow();

        // The payload is sent on every setup pass while a player exists, not just the first one.
        if (field_22787 != null && field_22787.field_1724 != null) {
            ClientPlayNetworking.send(new OpenRpgUpgradeScreenPayload());
        }

        int btnW = 130;
        int btnH = 32;
        int gap = 14;

        // The buttons are laid out from the right: the class button is 26 px from the right and
        // bottom edges, and each further button steps left by 130 + 14. On an 854-wide screen that
        // puts class, skills, talents and info at x 698, 554, 410 and 266.
        int xClass = this.field_22789 - btnW - 26;
        int yBtns = this.field_22790 - btnH - 26;

        int xSkills = xClass - btnW - gap;
        int xTalents = xSkills - btnW - gap;
        int xInfo = xTalents - btnW - gap;

        infoBtn = class_4185.method_46430(class_2561.method_43471(INFO_BUTTON_KEY), b -> openGeneralInfo())
            .method_46434(xInfo, yBtns, btnW, btnH)
            .method_46431();

        // The talents button opens OneTalentScreen with no reference back to this screen. The
        // skills and class screens receive this instance.
        talentsBtn = class_4185.method_46430(class_2561.method_43471("screen.heritage.rpg.tab.talent"),
                b -> class_310.method_1551().method_1507(new OneTalentScreen()))
            .method_46434(xTalents, yBtns, btnW, btnH)
            .method_46431();

        skillsBtn = class_4185.method_46430(class_2561.method_43471("screen.heritage.rpg.tab.skills"),
                b -> class_310.method_1551().method_1507(new RpgSkillsWheelScreen(this)))
            .method_46434(xSkills, yBtns, btnW, btnH)
            .method_46431();

        classBtn = class_4185.method_46430(class_2561.method_43471("screen.heritage.rpg.tab.class"),
                b -> class_310.method_1551().method_1507(new RpgClassSelectScreen(this)))
            .method_46434(xClass, yBtns, btnW, btnH)
            .method_46431();

        // All four buttons are registered before rebuildModalButtons, so its visibility sync finds
        // them non-null. If a modal is already open during a re-setup, it also re-creates the
        // close button at the new panel position.
        method_37063(infoBtn);
        method_37063(talentsBtn);
        method_37063(skillsBtn);
        method_37063(classBtn);

        rebuildModalButtons();
    }

    // The background texture is drawn in method_25394 instead.
    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        // Draw the fullscreen background explicitly before widgets/preview.
        computeCover();
        drawFullscreenTexture(ctx, BG, drawX, drawY, drawW, drawH);
        // The order matters: background first, then the registered widgets, then the text and
        // icons. The dim overlay and modal come last so they cover everything else.
        super.method_25394(ctx, mouseX, mouseY, partialTick);
        // The player preview is left out while a modal is open. The other layers are still drawn
        // and then dimmed.
        if (!infoOpen) drawPlayerPreview(ctx);
        renderPlayerInfo(ctx);
        renderAbilitiesRow(ctx, mouseX, mouseY);
        if (infoOpen) {
            // Dim background
            ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);
            // Center panel
            if (modalKind == ModalKind.SKILL) {
                renderSkillInfoModal(ctx);
            } else if (modalKind == ModalKind.UPGRADE) {
                renderUpgradeModal(ctx);
            } else if (modalKind == ModalKind.INFO) {
                renderGeneralInfoModal(ctx);
            }
            // The close button is drawn again after the overlay and panel, so it shows on top of
            // the white panel instead of underneath it.
            if (closeBtn != null) closeBtn.method_25394(ctx, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Text is drawn inside a matrix scaled by textScale, so real pixel positions are divided by
     * textScale before drawing. Stars are drawn unscaled in real pixels.
     */
    private void renderPlayerInfo(class_332 ctx) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        String nick = mc.field_1724.method_5477().getString();

        // If the class name lookup throws, a dash is shown in its place.
        class_2561 clazz;
        try {
            clazz = RpgClientState.getCurrentClassName();
        } catch (Throwable ignored) {
            clazz = class_2561.method_43470("-");
        }

        int lvl = OneTalentClientState.getLevel();
        // One star per ten levels plus one, capped at six. Level 0 gives 1 star, 25 gives 3, and
        // 50 or more gives 6.
        int starLevel = Math.min(6, 1 + (lvl / 10));

        // --- НАСТРОЙКИ (можешь менять) ---
        float textScale = 1.25f;      // ⬅ только текст
        float starScale = 1.5f;       // ⬅ отдельно звёзды
        int margin = 18;
        int paddingY = 26;
        int lineGap = 8;              // отступ между строками
        int textColor = 0xFF000000;

        // field_2000 of the font serves as the line height. Every text line steps down by it plus
        // lineGap.
        int fontH = field_22793.field_2000;
        int baseLineH = fontH + lineGap;

        // --- РАЗМЕРЫ ЗВЁЗД ---
        int starW = Math.round(16 * starScale);
        int starH = Math.round(16 * starScale);
        int starGap = Math.round(6 * starScale);
        // With starScale 1.5, stars are 24 px wide with 9 px gaps, so the row is 6*24 + 5*9 = 189
        // px.
        int starsRowW = 6 * starW + 5 * starGap;

        // --- ИЗМЕРЯЕМ ТЕКСТ ---
        class_2561 l1 = class_2561.method_43470(nick);
        class_2561 l2 = class_2561.method_43469("screen.heritage.rpg.class_line", clazz);
        class_2561 l3 = class_2561.method_43469("screen.heritage.rpg.level_line", lvl);

        int w1 = field_22793.method_27525(l1);
        int w2 = field_22793.method_27525(l2);
        int w3 = field_22793.method_27525(l3);

        int maxTextRealW = Math.round(Math.max(w1, Math.max(w2, w3)) * textScale);

        // --- КОЛОНКА СПРАВА ---
        int blockLeftRealX = field_22789 - margin - Math.max(starsRowW, maxTextRealW);
        int blockTopRealY = paddingY;

        // --- РИСОВАЕМ ТЕКСТ В МАСШТАБЕ ---
        int xText = Math.round(blockLeftRealX / textScale);
        int yText = Math.round(blockTopRealY / textScale);

        // Each push is matched by a pop, so the scale never leaks into the star drawing or into
        // later layers.
        ctx.method_51448().pushMatrix();
        ctx.method_51448().scale(textScale, textScale);

        drawBoldText(ctx, l1, xText, yText, textColor);
        drawBoldText(ctx, l2, xText, yText + baseLineH, textColor);

        ctx.method_51448().popMatrix();

        // --- ЗВЁЗДЫ (разрыв ПОД классом, НЕ ложатся на текст) ---
        int starsX = field_22789 - margin - starsRowW;
        // Two scaled text lines tall. If the line height plus gap is 17, this is round(17 * 1.25 *
        // 2) = 43, and starsY = 26 + 43 - 3 = 66.
        int textBlockRealH = Math.round(baseLineH * textScale * 2);
        int starsY = blockTopRealY + textBlockRealH - Math.round(2 * starScale);

        drawStarsRow(ctx, starsX, starsY, starLevel, starW, starH, starGap);

        // --- LEVEL под звёздами (новая реальная строка) ---
        ctx.method_51448().pushMatrix();
        ctx.method_51448().scale(textScale, textScale);

        // The level line sits 12 real px below the stars and is converted back to scaled space.
        // Continuing the example, 66 + 24 + 12 = 102, and 102 / 1.25 gives 82.
        int levelYReal = starsY + starH + Math.round(8 * starScale);
        int yLvl = Math.round(levelYReal / textScale);

        drawBoldText(ctx, l3, xText, yLvl, textColor);

        ctx.method_51448().popMatrix();
    }

    /**
     * Draws a bold copy of the given text, so the caller's component keeps its own style
     * unchanged.
     */
    private void drawBoldText(class_332 ctx, class_2561 text, int x, int y, int color) {
        ctx.method_51439(this.field_22793, text.method_27661().method_27694(st -> st.method_10982(true)), x, y, color, false);
    }

    /**
     * Always draws six slots spaced starW + starGap apart. A star level above 6 shows all full,
     * and 0 or less shows all empty.
     */
    private void drawStarsRow(class_332 ctx, int x, int y, int starLevel, int starW, int starH, int starGap) {
        for (int i = 0; i < 6; i++) {
            class_2960 tex = (i < starLevel) ? STAR_FULL : STAR_EMPTY;
            int sx = x + i * (starW + starGap);
            ctx.method_25290(class_10799.field_56883, tex, sx, y, 0.0f, 0.0f, starW, starH, STAR_TEX_W, STAR_TEX_H);
        }
    }

    /**
     * Builds the icon path for a slot from the current class id. Any id not listed, including
     * null, falls back to the valkyrie folder.
     */
    private static class_2960 skillIconFor(int slot) {
        String classId = RpgClientState.getClassId();
        String path;
        if ("exorcist".equals(classId)) {
            path = "textures/gui/skills/exorcist/skill" + slot + ".png";
        } else if ("archer".equals(classId)) {
            path = "textures/gui/skills/archer/skill" + slot + ".png";
        } else if ("healer".equals(classId)) {
            path = "textures/gui/skills/healer/skill" + slot + ".png";
        } else if ("samurai".equals(classId)) {
            path = "textures/gui/skills/samurai/skill" + slot + ".png";
        } else if ("fox_rogue".equals(classId)) {
            path = "textures/gui/skills/fox_rogue/skill" + slot + ".png";
        } else {
            path = "textures/gui/skills/valkyrie/skill" + slot + ".png";
        }
        return class_2960.method_60655("heritage", path);
    }

    /**
     * Runs every frame. It rebuilds the icon list from the current class and rewrites
     * abilityRects, so the click boxes always match where the icons were last drawn.
     */
    private void renderAbilitiesRow(class_332 ctx, int mouseX, int mouseY) {
        class_2960[] icons = new class_2960[] {
            skillIconFor(1), skillIconFor(2), skillIconFor(3), skillIconFor(4),
            ICON_SHARD, ICON_SCEPTER
        };

        // The row is 6*34 + 5*10 = 254 px wide, right-aligned 18 px from the edge and placed 12 px
        // above the top of the buttons.
        int iconSize = 34;
        int gap = 10;
        int rowW = 6 * iconSize + 5 * gap;

        // Place abilities immediately above the bottom buttons
        int yBtnsTop = Math.min(infoBtn.method_46427(), Math.min(talentsBtn.method_46427(), Math.min(skillsBtn.method_46427(), classBtn.method_46427())));
        int y = yBtnsTop - iconSize - 12;

        // Align to the right like other UI elements
        int rightPad = 18;
        int x = this.field_22789 - rightPad - rowW;

        for (int i = 0; i < 6; i++) {
            int ix = x + i * (iconSize + gap);
            int iy = y;

            // The bounds here are half-open, the same test Rect.contains uses, so hover and click
            // agree on edge pixels.
            boolean hover = mouseX >= ix && mouseX < ix + iconSize && mouseY >= iy && mouseY < iy + iconSize;

            abilityRects[i] = new Rect(ix, iy, ix + iconSize, iy + iconSize);

            // The whole 64x64 texture is drawn into a 34-pixel square.
            ctx.method_25302(class_10799.field_56883, icons[i], ix, iy, 0.0f, 0.0f, iconSize, iconSize, ICON_TEX_W, ICON_TEX_H, ICON_TEX_W, ICON_TEX_H);

            // A 2-pixel frame is built from four filled strips: top, bottom, left and right.
            int border = hover ? BORDER_GOLD_HOVER : BORDER_GOLD;
            int t = 2;
            ctx.method_25294(ix, iy, ix + iconSize, iy + t, border);
            ctx.method_25294(ix, iy + iconSize - t, ix + iconSize, iy + iconSize, border);
            ctx.method_25294(ix, iy, ix + t, iy + iconSize, border);
            ctx.method_25294(ix + iconSize - t, iy, ix + iconSize, iy + iconSize, border);
        }
    }

    /**
     * Only button 0 is handled for icons. Other buttons pass through when no modal is open and are
     * swallowed while one is open.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        if (button != 0) return infoOpen ? true : super.method_25402(click, doubleClick);
        // With a modal open, left clicks go only to the registered widgets, such as the close
        // button. The icons underneath cannot be clicked.
        if (infoOpen) return super.method_25402(click, doubleClick);
        int mx = (int) mouseX;
        int my = (int) mouseY;
        for (int i = 0; i < abilityRects.length; i++) {
            Rect r = abilityRects[i];
            if (r != null && r.contains(mx, my)) {
                // Icon index maps to content: 0 to 3 are skill slots 1 to 4, index 4 is the shard
                // icon, and index 5 is the scepter icon, matching the order in renderAbilitiesRow.
                if (i <= 3) openSkillInfo(i + 1);
                else if (i == 4) openUpgradeInfo(UpgradeKind.COUNTER_SHARD);
                else openUpgradeInfo(UpgradeKind.CONE_SCEPTER);
                return true;
            }
        }
        return super.method_25402(click, doubleClick);
    }

    /**
     * Each open method sets modalKind before calling rebuildModalButtons, because the panel
     * height, and so the close button position, depends on the kind.
     */
    private void openSkillInfo(int id) {
        selectedSkill = id;
        selectedUpgrade = UpgradeKind.NONE;
        modalKind = ModalKind.SKILL;
        infoOpen = true;
        rebuildModalButtons();
    }

    private void openUpgradeInfo(UpgradeKind kind) {
        selectedUpgrade = kind;
        selectedSkill = 0;
        modalKind = ModalKind.UPGRADE;
        infoOpen = true;
        rebuildModalButtons();
    }

    /**
     * The scroll offset resets here, so the info page always opens at the top.
     */
    private void openGeneralInfo() {
        selectedSkill = 0;
        selectedUpgrade = UpgradeKind.NONE;
        generalInfoScroll = 0;
        modalKind = ModalKind.INFO;
        infoOpen = true;
        rebuildModalButtons();
    }

    /**
     * Returns every modal field to its idle value. The rebuild then removes the close button and
     * shows the navigation buttons again.
     */
    private void closeInfo() {
        infoOpen = false;
        modalKind = ModalKind.NONE;
        selectedSkill = 0;
        selectedUpgrade = UpgradeKind.NONE;
        generalInfoScroll = 0;
        rebuildModalButtons();
    }

    /**
     * Safe to call any number of times: the old close button is always removed before a new one is
     * added, so at most one exists.
     */
    private void rebuildModalButtons() {
        // Close button only when modal opened
        if (closeBtn != null) {
            method_37066(closeBtn);
            closeBtn = null;
        }

        // Sync visibility and active state for navigation buttons
        if (infoBtn != null) { infoBtn.field_22764 = !infoOpen; infoBtn.field_22763 = !infoOpen; }
        if (talentsBtn != null) { talentsBtn.field_22764 = !infoOpen; talentsBtn.field_22763 = !infoOpen; }
        if (skillsBtn != null) { skillsBtn.field_22764 = !infoOpen; skillsBtn.field_22763 = !infoOpen; }
        if (classBtn != null) { classBtn.field_22764 = !infoOpen; classBtn.field_22763 = !infoOpen; }

        if (!infoOpen) return;

        // The panel is centred. The X button sits 22 px from the panel's right edge and 6 px from
        // its top, inside the 3-px border.
        int panelW = getModalPanelWidth();
        int panelH = getModalPanelHeight();
        int px = (this.field_22789 - panelW) / 2;
        int py = (this.field_22790 - panelH) / 2;

        closeBtn = method_37063(
            class_4185.method_46430(class_2561.method_43470("X"), b -> closeInfo())
                .method_46434(px + panelW - 22, py + 6, 16, 16)
                .method_46431()
        );
    }

    /**
     * 520 px wide, or 20 px less than the screen on each side when the screen is narrower.
     */
    private int getModalPanelWidth() {
        return Math.min(520, this.field_22789 - 40);
    }

    /**
     * The info modal is taller (260) than the skill and upgrade modals (220). Both heights are
     * capped at the screen height minus 40.
     */
    private int getModalPanelHeight() {
        return Math.min(modalKind == ModalKind.INFO ? 260 : 220, this.field_22790 - 40);
    }

    /**
     * White panel with a 3-pixel gold border, drawn as four strips.
     */
    private void renderPanelFrame(class_332 ctx, int px, int py, int panelW, int panelH) {
        // Background
        ctx.method_25294(px, py, px + panelW, py + panelH, 0xFFFFFFFF);
        // Border
        int gold = 0xFFCCAA3A;
        int borderW = 3;
        ctx.method_25294(px, py, px + panelW, py + borderW, gold);
        ctx.method_25294(px, py + panelH - borderW, px + panelW, py + panelH, gold);
        ctx.method_25294(px, py, px + borderW, py + panelH, gold);
        ctx.method_25294(px + panelW - borderW, py, px + panelW, py + panelH, gold);
    }

    private void renderGeneralInfoModal(class_332 ctx) {
        int panelW = getModalPanelWidth();
        int panelH = getModalPanelHeight();
        int px = (this.field_22789 - panelW) / 2;
        int py = (this.field_22790 - panelH) / 2;
        renderPanelFrame(ctx, px, py, panelW, panelH);

        // The width of 32 less than the panel must match the value getGeneralInfoMaxScroll passes
        // to measureGeneralInfoContent. Otherwise the measured height and the drawn height differ.
        int textMaxWidth = panelW - 32;
        int contentX = px + 14;
        int contentTop = py + 32;
        int contentBottom = py + panelH - 14;
        // The offset is clamped every frame, because a resize can shrink the panel and change the
        // maximum after the last scroll.
        generalInfoScroll = clampGeneralInfoScroll(generalInfoScroll);

        // Title
        ctx.method_51439(field_22793, class_2561.method_43471(GENERAL_INFO_TITLE_KEY), contentX, py + 10, 0xFF111111, false);

        // The scrolled content is drawn between method_44379, given the content box, and
        // method_44380. The two calls must stay paired around it.
        ctx.method_44379(contentX, contentTop, px + panelW - 14, contentBottom);
        // The content starts above the visible top by the scroll offset, so lines scrolled past
        // are pushed out of the content box.
        int y = contentTop - generalInfoScroll;
        y = drawInfoLines(ctx, GENERAL_INFO_LINE_KEYS, contentX, y, 0xFF222222, textMaxWidth);

        y += 8;
        drawInfoSection(ctx, ENCHANTMENTS_INFO_TITLE_KEY, ENCHANTMENTS_INFO_LINE_KEYS, contentX, y, 0xFF111111, 0xFF222222, textMaxWidth);
        ctx.method_44380();

        // The scrollbar is drawn only when the content is taller than the visible area.
        int maxScroll = getGeneralInfoMaxScroll();
        if (maxScroll > 0) {
            int trackX = px + panelW - 10;
            int trackTop = contentTop;
            int trackBottom = contentBottom;
            ctx.method_25294(trackX, trackTop, trackX + 3, trackBottom, 0x33000000);
            int trackH = trackBottom - trackTop;
            // The thumb height is proportional to the visible share, with a minimum of 18. With
            // trackH 214 and maxScroll 100, it is 45796 / 314 = 145. At scroll 50, it sits (214 -
            // 145) * 50 / 100 = 34 px below the track top.
            int thumbH = Math.max(18, (trackH * trackH) / (trackH + maxScroll));
            int thumbY = trackTop + ((trackH - thumbH) * generalInfoScroll) / maxScroll;
            ctx.method_25294(trackX - 1, thumbY, trackX + 4, thumbY + thumbH, BORDER_GOLD);
        }
    }

    /**
     * Shows the selected skill slot's name, rank out of 5, description and upgrade bullet lines.
     * Text past the panel bottom is not clipped or scrolled.
     */
    private void renderSkillInfoModal(class_332 ctx) {
        int panelW = getModalPanelWidth();
        int panelH = getModalPanelHeight();
        int px = (this.field_22789 - panelW) / 2;
        int py = (this.field_22790 - panelH) / 2;

        // Panel background
        ctx.method_25294(px, py, px + panelW, py + panelH, 0xFFFFFFFF);
        int gold = 0xFFCCAA3A;
        int borderW = 3;
        ctx.method_25294(px, py, px + panelW, py + borderW, gold);
        ctx.method_25294(px, py + panelH - borderW, px + panelW, py + panelH, gold);
        ctx.method_25294(px, py, px + borderW, py + panelH, gold);
        ctx.method_25294(px + panelW - borderW, py, px + panelW, py + panelH, gold);

        RpgSkillTexts.SkillText t = RpgSkillTexts.get(selectedSkill);

        int rank = 0;
        // If the rank lookup throws, the title shows rank 0.
        try { rank = RpgClientState.getRankForSlot(selectedSkill); } catch (Throwable ignored) {}

        int textMaxWidth = panelW - 28;

        // Title with rank suffix
        ctx.method_51439(field_22793, class_2561.method_43469("screen.heritage.rpg.skill_level", t.name(), rank, 5),
                px + 14, py + 10, 0xFF111111, false);

        int y = py + 28;
        y = drawWrappedMultiline(ctx, t.desc(), px + 14, y, 0xFF222222, textMaxWidth);

        y += 6;
        ctx.method_51439(field_22793, class_2561.method_43471("screen.heritage.rpg.upgrades_preview"), px + 14, y, 0xFF222222, false);
        y += 12;
        // Bullets are indented 8 px and their wrap width is reduced by the same 8 px, so they end
        // at the same right edge as the description.
        for (String line : t.lines()) {
            y = drawWrappedLine(ctx, "- " + line, px + 22, y, 0xFF333333, textMaxWidth - 8);
        }
    }

    /**
     * Draws the panel with the upgrade title and wrapped description from getUpgradeModalText.
     */
    private void renderUpgradeModal(class_332 ctx) {
        int panelW = getModalPanelWidth();
        int panelH = getModalPanelHeight();
        int px = (this.field_22789 - panelW) / 2;
        int py = (this.field_22790 - panelH) / 2;

        // Panel background
        ctx.method_25294(px, py, px + panelW, py + panelH, 0xFFFFFFFF);
        int gold = 0xFFCCAA3A;
        int borderW = 3;
        ctx.method_25294(px, py, px + panelW, py + borderW, gold);
        ctx.method_25294(px, py + panelH - borderW, px + panelW, py + panelH, gold);
        ctx.method_25294(px, py, px + borderW, py + panelH, gold);
        ctx.method_25294(px + panelW - borderW, py, px + panelW, py + panelH, gold);

        // The array is read by position: index 0 is the title and index 1 is the description.
        String[] modal = getUpgradeModalText();
        String title = modal[0];
        String desc = modal[1];

        ctx.method_51433(field_22793, title, px + 14, py + 10, 0xFF111111, false);

        int textMaxWidth = panelW - 28;
        int y = py + 34;
        drawWrappedMultiline(ctx, desc, px + 14, y, 0xFF222222, textMaxWidth);
    }

    private String[] getUpgradeModalText() {
        if (selectedUpgrade == UpgradeKind.CONE_SCEPTER) {
            return RpgUpgradeTexts.scepter();
        }
        if (selectedUpgrade == UpgradeKind.COUNTER_SHARD) {
            return RpgUpgradeTexts.shard();
        }
        // Fallback used when no upgrade is selected: a plain title and an empty description, which
        // draws nothing.
        return new String[] { "Upgrade", "" };
    }

    /**
     * The visible height panelH - 46 equals the content box in renderGeneralInfoModal, which runs
     * from py + 32 to py + panelH - 14. It returns 0 when everything fits.
     */
    private int getGeneralInfoMaxScroll() {
        int panelW = getModalPanelWidth();
        int panelH = getModalPanelHeight();
        int contentHeight = measureGeneralInfoContent(panelW - 32);
        int visibleHeight = panelH - 46;
        return Math.max(0, contentHeight - visibleHeight);
    }

    /**
     * Negative values go to 0 and values above the maximum go to the maximum. An 18-px step past
     * either end therefore stops at the end.
     */
    private int clampGeneralInfoScroll(int scroll) {
        int max = getGeneralInfoMaxScroll();
        if (scroll < 0) return 0;
        return Math.min(scroll, max);
    }

    /**
     * Repeats the layout of renderGeneralInfoModal without drawing, starting at 0. It must keep
     * the same spacing (8 px after each bullet and after the general block) and the same widths as
     * the draw path.
     */
    private int measureGeneralInfoContent(int maxWidth) {
        int y = 0;
        y = measureInfoLines(GENERAL_INFO_LINE_KEYS, y, maxWidth);
        y += 8;
        y = measureInfoSection(ENCHANTMENTS_INFO_TITLE_KEY, ENCHANTMENTS_INFO_LINE_KEYS, y, maxWidth);
        return y;
    }

    /**
     * Title at full width, then 8 px, then the section's bullets, in the same steps as
     * drawInfoSection.
     */
    private int measureInfoSection(String titleKey, String[] lineKeys, int y, int maxWidth) {
        y = measureWrappedLine(class_2561.method_43471(titleKey), y, maxWidth);
        y += 8;
        return measureInfoLines(lineKeys, y, maxWidth);
    }

    private int measureInfoLines(String[] lineKeys, int y, int maxWidth) {
        for (String lineKey : lineKeys) {
            // The bullet prefix and the width reduced by 8 mirror drawInfoLines exactly, so the
            // wrap count is the same as when drawn.
            y = measureWrappedLine(class_2561.method_43470("- ").method_10852(class_2561.method_43471(lineKey)), y, maxWidth - 8);
            y += 8;
        }
        return y;
    }

    private int drawInfoSection(class_332 ctx, String titleKey, String[] lineKeys, int x, int y, int titleColor, int lineColor, int maxWidth) {
        y = drawWrappedLine(ctx, class_2561.method_43471(titleKey), x, y, titleColor, maxWidth);
        y += 8;
        return drawInfoLines(ctx, lineKeys, x, y, lineColor, maxWidth);
    }

    /**
     * Each bullet is a "- " prefix joined to the translated line, drawn 8 px in with 8 px less
     * width. Each bullet is followed by an 8-px gap. Returns the y below the last gap.
     */
    private int drawInfoLines(class_332 ctx, String[] lineKeys, int x, int y, int lineColor, int maxWidth) {
        for (String lineKey : lineKeys) {
            y = drawWrappedLine(ctx, class_2561.method_43470("- ").method_10852(class_2561.method_43471(lineKey)), x + 8, y, lineColor, maxWidth - 8);
            y += 8;
        }
        return y;
    }

    /**
     * Null is treated as an empty string, which consumes no height.
     */
    private int measureWrappedLine(String text, int y, int maxWidth) {
        return measureWrappedLine(class_2561.method_43470(text == null ? "" : text), y, maxWidth);
    }

    /**
     * Counts 12 px per wrapped row, the same step drawWrappedLine uses. Empty text adds nothing,
     * and text that wraps to no rows still counts one row.
     */
    private int measureWrappedLine(class_2561 text, int y, int maxWidth) {
        if (text == null || text.getString().isEmpty()) return y;
        List<class_5481> wrapped = field_22793.method_1728(text, maxWidth);
        if (wrapped.isEmpty()) return y + 12;
        return y + wrapped.size() * 12;
    }

    /**
     * Splits on newlines and draws each part on its own 12-px row, with no wrapping.
     */
    private int drawMultiline(class_332 ctx, String text, int x, int y, int color) {
        if (text == null || text.isEmpty()) return y;
        String[] lines = text.split("\n");
        for (String ln : lines) {
            ctx.method_51433(field_22793, ln, x, y, color, false);
            y += 12;
        }
        return y;
    }

    /**
     * Each newline-separated part is wrapped on its own, so explicit breaks are always kept.
     * Returns the y below the last row.
     */
    private int drawWrappedMultiline(class_332 ctx, String text, int x, int y, int color, int maxWidth) {
        if (text == null || text.isEmpty()) return y;
        String[] lines = text.split("\n");
        for (String ln : lines) {
            y = drawWrappedLine(ctx, ln, x, y, color, maxWidth);
        }
        return y;
    }

    private int drawWrappedLine(class_332 ctx, String text, int x, int y, int color, int maxWidth) {
        return drawWrappedLine(ctx, class_2561.method_43470(text == null ? "" : text), x, y, color, maxWidth);
    }

    /**
     * Wraps the text to maxWidth and draws one row every 12 px. Returns the next free y, which
     * lets callers chain lines. Empty text returns y unchanged.
     */
    private int drawWrappedLine(class_332 ctx, class_2561 text, int x, int y, int color, int maxWidth) {
        if (text == null || text.getString().isEmpty()) return y;
        List<class_5481> wrapped = field_22793.method_1728(text, maxWidth);
        if (wrapped.isEmpty()) return y + 12;
        for (class_5481 orderedText : wrapped) {
            ctx.method_51430(field_22793, orderedText, x, y, color, false);
            y += 12;
        }
        return y;
    }

    /**
     * Scrolling only applies to the info modal. Scrolling down (negative amount) moves the content
     * up by 18 px, and both directions are clamped.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (infoOpen && modalKind == ModalKind.INFO) {
            int oldScroll = generalInfoScroll;
            int step = 18;
            if (verticalAmount < 0) {
                generalInfoScroll = clampGeneralInfoScroll(generalInfoScroll + step);
            } else if (verticalAmount > 0) {
                generalInfoScroll = clampGeneralInfoScroll(generalInfoScroll - step);
            }
            // The event counts as handled when the offset moved, or when the content is scrollable
            // at all. So even at an end, the scroll does not pass on to other handlers.
            return oldScroll != generalInfoScroll || getGeneralInfoMaxScroll() > 0;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Key code 256 closes any open modal. With no modal open, the key goes to the default
        // handling.
        if (infoOpen && input.comp_4795() == 256) {
            closeInfo();
            return true;
        }
        return super.method_25404(input);
    }

    /**
     * Draws the current player inside a 104x204 box centred horizontally and raised 28 px above
     * the screen's vertical centre.
     */
    private void drawPlayerPreview(class_332 ctx) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2 - 28;
        int boxW = 104;
        int boxH = 204;
        int boxX = centerX - (boxW / 2);
        int boxY = centerY - (boxH / 2);
        int size = 48;

        class_490.method_2486(
            ctx,
            boxX,
            boxY,
            boxX + boxW,
            boxY + boxH,
            size,
            1.0F,
            centerX,
            centerY,
            mc.field_1724
        );
    }

    /**
     * Saves the current value once, then sets it to 0. Any exception is ignored, which leaves the
     * option unchanged.
     */
    private void disableBlurNow() {
        class_310 mc = class_310.method_1551();
        try {
            if (prevMenuBlur == null) {
                prevMenuBlur = mc.field_1690.method_57702().method_41753();
            }
            mc.field_1690.method_57702().method_41748(0);
        } catch (Throwable ignored) {}
    }

    /**
     * Writes back the saved value only if one was captured. If saving failed, the option is left
     * as it is.
     */
    private void restoreBlur() {
        class_310 mc = class_310.method_1551();
        try {
            if (prevMenuBlur != null) {
                mc.field_1690.method_57702().method_41748(prevMenuBlur);
            }
        } catch (Throwable ignored) {}
    }

    @Override
    public void method_25432() {
        super.method_25432();
        // restoreBlur runs after the default close handling, so the saved value is put back
        // whenever the screen closes this way.
        restoreBlur();
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Cover scaling takes the larger of the two axis ratios, so the image fills the screen and the
     * overflow is cropped equally on both sides. At 1000x480 the scale is 1000/1920, giving
     * 1000x563 drawn at y -41.
     */
    private void computeCover() {
        int sw = this.field_22789;
        int sh = this.field_22790;

        scale = Math.max(sw / (float) IMG_W, sh / (float) IMG_H);

        drawW = Math.round(IMG_W * scale);
        drawH = Math.round(IMG_H * scale);

        drawX = (sw - drawW) / 2;
        drawY = (sh - drawH) / 2;
    }

    /**
     * Draws the whole texture region, given at its 1920x1080 source size, stretched into the w by
     * h box.
     */
    private static void drawFullscreenTexture(class_332 ctx, class_2960 texture, int x, int y, int w, int h) {
        ctx.method_25302(class_10799.field_56883, texture, x, y, 0.0f, 0.0f, w, h, IMG_W, IMG_H, IMG_W, IMG_H);
    }

    /**
     * Icon hit box with inclusive x1 and y1 and exclusive x2 and y2, so neighbouring boxes never
     * share a pixel.
     */
    @Environment(EnvType.CLIENT)
    private record Rect(int x1, int y1, int x2, int y2) {
        boolean contains(int x, int y) {
            return x >= this.x1 && x < this.x2 && y >= this.y1 && y < this.y2;
        }
    }
}
