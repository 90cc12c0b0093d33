/*
 * Shows a full-screen skill wheel for the player's RPG class: a background laid out as cover, the
 * player model, four skill slots and two upgrade items, each gated by a star level taken from the
 * talent level. All layout lives in the 1920x1080 image space. computeCover sets scale and offsets
 * each frame, rects are mapped to screen for drawing, and clicks are mapped back to image space
 * for hit testing. Clicking a slot or item opens a modal whose state drives rebuildModalButtons,
 * and a per-tick update keeps the upgrade button in step with rank, creative mode and held items.
 * Upgrades are only requested through UpgradeSkillPayload; method_25426 also sends
 * OpenRpgUpgradeScreenPayload, zeroes the blur option and starts RpgMenuLoopSoundManager, and
 * method_25432 undoes the last two.
 */
package heritage.client.rpg;

import heritage.rpg.items.ModRpgUpgradeItems;
import heritage.rpg.net.OpenRpgUpgradeScreenPayload;
import heritage.rpg.net.UpgradeSkillPayload;
import heritage.talents.one.OneTalentClientState;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1074;
import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_5481;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public final class RpgSkillsWheelScreen extends class_437 {
    /**
     * Builds the texture id for a slot from the class id in RpgClientState, with one folder per
     * known class. Any other id, null included, falls to the valkyrie folder, so slot 2 for
     * "archer" gives textures/gui/skills/archer/skill2.png in the heritage namespace. It is called
     * for each slot on every frame, so a class change shows on the next frame.
     */
    private static class_2960 skillIconFor(int slot) {
        String cls = RpgClientState.getClassId();
        String path;
        if ("exorcist".equals(cls)) {
            path = "textures/gui/skills/exorcist/skill" + slot + ".png";
        } else if ("archer".equals(cls)) {
            path = "textures/gui/skills/archer/skill" + slot + ".png";
        } else if ("healer".equals(cls)) {
            path = "textures/gui/skills/healer/skill" + slot + ".png";
        } else if ("samurai".equals(cls)) {
            path = "textures/gui/skills/samurai/skill" + slot + ".png";
        } else if ("fox_rogue".equals(cls)) {
            path = "textures/gui/skills/fox_rogue/skill" + slot + ".png";
        } else {
            path = "textures/gui/skills/valkyrie/skill" + slot + ".png";
        }
        return class_2960.method_60655("heritage", path);
    }
    /**
     * Background texture that drawFullscreenTexture stretches over the cover rect, behind
     * everything else.
     */
    private static final class_2960 BG = class_2960.method_60655("heritage", "textures/gui/skills_wheel_bg.png");
    // Generic skill icons.
    private static final class_2960 ICON_1 = class_2960.method_60655("heritage", "textures/gui/skills/skill1.png");
    private static final class_2960 ICON_2 = class_2960.method_60655("heritage", "textures/gui/skills/skill2.png");
    private static final class_2960 ICON_3 = class_2960.method_60655("heritage", "textures/gui/skills/skill3.png");
    private static final class_2960 ICON_4 = class_2960.method_60655("heritage", "textures/gui/skills/skill4.png");
    /**
     * Textures for the two bottom upgrade items, drawn by drawUpgradeItem with a 256 by 171 size.
     */
    private static final class_2960 ICON_SCEPTER = class_2960.method_60655("heritage", "textures/gui/upgrades/aghanim_scepter.png");
    private static final class_2960 ICON_SHARD = class_2960.method_60655("heritage", "textures/gui/upgrades/aghanim_shard.png");

    // Original image size (1920x1080). We render it as a "cover" (no stretching),
    // cropping only as much as needed to preserve aspect ratio.
    private static final int IMG_W = 1920;
    private static final int IMG_H = 1080;

    // Clickable areas are defined in *image space* (pixels in the 1920x1080 image)
    // and then scaled/positioned to match the cropped "cover" render.
    // (x1,y1) inclusive; (x2,y2) exclusive.
    private static final Rect SKILL_1 = new Rect(420, 520, 580, 680);
    /**
     * Each slot is a 160 by 160 square. Slots 1 and 4 sit lower and mirror each other around the
     * image's center column x=960, and so do slots 2 and 3.
     */
    private static final Rect SKILL_2 = new Rect(520, 220, 680, 380);
    private static final Rect SKILL_3 = new Rect(1240, 220, 1400, 380);
    private static final Rect SKILL_4 = new Rect(1340, 520, 1500, 680);

    // Player preview location (image space).
    private static final int PLAYER_X = 960;
    private static final int PLAYER_Y = 600;

    // Bottom upgrade items (approx). These intersect where the player model is drawn,
    // so they must be rendered AFTER player model.
    private static final Rect UPG_SCEPTER = new Rect(840, 720, 960, 840);
    /**
     * The two upgrade rects are 120 by 120 and meet at x=960, so the scepter sits left of the
     * image center and the shard right of it.
     */
    private static final Rect UPG_SHARD = new Rect(960, 720, 1080, 840);

    /**
     * Frame colors for slots and items, switched while the mouse is inside the rect's screen
     * bounds.
     */
    private static final int BORDER_GOLD = 0xFFCCAA3A;
    private static final int BORDER_GOLD_HOVER = 0xFFFFD86B;
    /**
     * Head items asked for per rank step. Outside creative mode the upgrade button is active only
     * when the player holds at least this many.
     */
    private static final int UPGRADE_COST = 10;

    /**
     * Which panel is open. It is NONE whenever infoOpen is false, because openSkillInfo,
     * openUpgradeInfo and closeInfo always set both together.
     */
    @Environment(EnvType.CLIENT)
    private enum ModalKind { NONE, SKILL, UPGRADE }
    /**
     * Which bottom item a modal or draw call refers to. NONE maps to 999 stars and to not bought.
     */
    @Environment(EnvType.CLIENT)
    private enum UpgradeKind { NONE, CONE_SCEPTER, COUNTER_SHARD }

    /**
     * Cover layout written by computeCover at the start of each render. scale maps image pixels to
     * screen pixels, and drawX or drawY go negative when the image is cropped on that axis.
     */
    private float scale;
    private int drawX;
    private int drawY;
    private int drawW;
    private int drawH;

    /**
     * True while a skill or upgrade modal is shown. It hides the player model and routes left
     * clicks to the buttons instead of the wheel.
     */
    private boolean infoOpen = false;
    private ModalKind modalKind = ModalKind.NONE;
    /**
     * Slot 1 to 4 of the open skill modal, 0 when none; upgradeSelectedSkill and
     * updateUpgradeButtonText do nothing at 0.
     */
    private int selectedSkill = 0;
    private UpgradeKind selectedUpgrade = UpgradeKind.NONE;

    /**
     * Modal buttons, null whenever no modal is open.
     */
    private class_4185 upgradeBtn;
    private class_4185 closeBtn;

    /**
     * Screen switched to on Escape when no modal is open. It is null when built by the no-argument
     * constructor, and then Escape goes to the superclass.
     */
    private final class_437 parent;

    /**
     * Blur option value saved before it is set to 0; stays null until first captured.
     */
    private Integer prevMenuBlur = null;

    public RpgSkillsWheelScreen() {
        this(null);
    }

    public RpgSkillsWheelScreen(class_437 parent) {
        super(class_2561.method_43471("screen.heritage.rpg.skills.title"));
        this.parent = parent;
    }

    /**
     * Saves and zeroes the blur option and adds modal buttons again if infoOpen is already true.
     * It then tells the server the menu opened, only when a player exists, and starts the menu
     * sound.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        disableBlurNow();
        rebuildModalButtons();

        // Notify the server that the menu was opened.
        if (field_22787 != null && field_22787.field_1724 != null) {
            ClientPlayNetworking.send(new OpenRpgUpgradeScreenPayload());
        }

        RpgMenuLoopSoundManager.start();
    }

    /**
     * Restores the saved blur value and stops the menu sound started in method_25426.
     */
    @Override
    public void method_25432() {
        super.method_25432();
        restoreBlur();
        RpgMenuLoopSoundManager.stop();
    }

    /**
     * Refreshes the upgrade button's label and active flag on each tick, so a new rank from the
     * server or picked-up items show without reopening the modal.
     */
    @Override
    public void method_25393() {
        super.method_25393();
        updateUpgradeButtonText();
    }

    /**
     * The null check keeps the first saved value if this runs again, so the 0 written below is
     * never saved as the value to restore. Any Throwable from the option is swallowed and blur
     * stays unchanged.
     */
    private void disableBlurNow() {
        class_310 client = class_310.method_1551();
        try {
            if (prevMenuBlur == null) {
                prevMenuBlur = client.field_1690.method_57702().method_41753();
            }
            client.field_1690.method_57702().method_41748(0);
        } catch (Throwable ignored) {
            // Ignore if the option is unavailable.
        }
    }

    /**
     * Writes back the saved value. If nothing was captured, nothing changes.
     */
    private void restoreBlur() {
        class_310 client = class_310.method_1551();
        try {
            if (prevMenuBlur != null) {
                client.field_1690.method_57702().method_41748(prevMenuBlur);
            }
        } catch (Throwable ignored) {
            // Ignore if option isn't available.
        }
    }

    public boolean method_25421() {
        // Keep the game running while the menu is open.
        return false;
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Intentionally empty: our own background is the only thing shown.
    }

    /**
     * Layers one frame: computeCover first, so every mapping below uses this frame's size, then
     * background, model, slots, items and modal. The superclass call comes last, after the modal
     * panel.
     */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        computeCover();

        // Draw background as "cover" to preserve aspect ratio and not stretch.
        drawFullscreenTexture(ctx, BG, drawX, drawY, drawW, drawH);

        // Player preview must be rendered BEFORE the icons so the bottom items can overlap it.
        if (!infoOpen) {
            renderPlayer(ctx);
        }

        // Draw skill icons + borders. Border brightens on hover.
        drawSkill(ctx, SKILL_1, skillIconFor(1), 1, mouseX, mouseY);
        drawSkill(ctx, SKILL_2, skillIconFor(2), 2, mouseX, mouseY);
        drawSkill(ctx, SKILL_3, skillIconFor(3), 3, mouseX, mouseY);
        drawSkill(ctx, SKILL_4, skillIconFor(4), 4, mouseX, mouseY);

        // Draw bottom upgrade items AFTER player model so they visually overlap.
        drawUpgradeItem(ctx, UPG_SCEPTER, ICON_SCEPTER, UpgradeKind.CONE_SCEPTER, mouseX, mouseY);
        drawUpgradeItem(ctx, UPG_SHARD, ICON_SHARD, UpgradeKind.COUNTER_SHARD, mouseX, mouseY);

        if (infoOpen) {
            if (modalKind == ModalKind.SKILL) {
                renderSkillInfoModal(ctx);
            } else if (modalKind == ModalKind.UPGRADE) {
                renderUpgradeModal(ctx);
            }
        }

        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    /**
     * Turns the talent level into 1 to 6 stars: one star plus one per full 10 levels, capped at 6.
     * Level 0 gives 1, level 25 gives 3, and level 50 or more gives 6.
     */
    private int getStarLevel() {
        int lvl = OneTalentClientState.getLevel();
        return Math.min(6, 1 + (lvl / 10));
    }

    /**
     * Slots 1 to 4 need as many stars as their number. Any other slot gets 999, above the 6-star
     * cap, so it can never unlock.
     */
    private int requiredStarsForSkill(int slot) {
        return switch (slot) {
            case 1 -> 1;
            case 2 -> 2;
            case 3 -> 3;
            case 4 -> 4;
            default -> 999;
        };
    }

    /**
     * The scepter needs the full 6 stars and the shard 5; NONE gets the unreachable 999.
     */
    private int requiredStarsForUpgrade(UpgradeKind kind) {
        return switch (kind) {
            case CONE_SCEPTER -> 6;
            case COUNTER_SHARD -> 5;
            default -> 999;
        };
    }

    private boolean isSkillUnlockedByStars(int slot) {
        return getStarLevel() >= requiredStarsForSkill(slot);
    }

    private boolean isUpgradeUnlockedByStars(UpgradeKind kind) {
        return getStarLevel() >= requiredStarsForUpgrade(kind);
    }

    /**
     * Centers the model on image point (960, 505). Box and model size follow the scale but keep
     * minimums, so at scale 0.5 the box is 62 by 132 with size 38 rather than 50 by 118 and 29.
     * The look target sits a few pixels above center, and nothing is drawn without a player.
     */
    private void renderPlayer(class_332 ctx) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (player == null) return;

        int sx = imageToScreenX(PLAYER_X);
        int sy = imageToScreenY(505);

        // Keep the model within a reasonable box.
        int boxW = Math.max(62, Math.round(100 * scale));
        int boxH = Math.max(132, Math.round(235 * scale));
        int boxX = sx - (boxW / 2);
        int boxY = sy - (boxH / 2);
        int size = Math.max(38, Math.round(58 * scale));

        int lookY = sy - Math.max(6, Math.round(8 * scale));
        class_490.method_2486(ctx, boxX, boxY, boxX + boxW, boxY + boxH, size, 1.0F, sx, lookY, player);
    }

    /**
     * Maps the slot to screen, insets the frame, pads the icon inside it and darkens the icon when
     * stars are short. It then shows either the star requirement or the rank badge. Hover is
     * tested on the un-inset rect, the same area the click test uses.
     */
    private void drawSkill(class_332 ctx, Rect imgRect, class_2960 icon, int slot, int mouseX, int mouseY) {
        int x1 = imageToScreenX(imgRect.x1);
        int y1 = imageToScreenY(imgRect.y1);
        int x2 = imageToScreenX(imgRect.x2);
        int y2 = imageToScreenY(imgRect.y2);

        boolean hover = mouseX >= x1 && mouseX < x2 && mouseY >= y1 && mouseY < y2;

        boolean unlockedByStars = isSkillUnlockedByStars(slot);

        // Shrink the outer area by an inset.
        int inset = Math.max(3, Math.round(14 * scale));
        int rx1 = x1 + inset;
        int ry1 = y1 + inset;
        int rx2 = x2 - inset;
        int ry2 = y2 - inset;

        // Draw transparent icon inside the (smaller) rect.
        // Leave extra room so the border doesn't overlap the icon.
        int pad = Math.max(2, Math.round(6 * scale));
        int ix1 = rx1 + pad;
        int iy1 = ry1 + pad;
        // At scale 0.5 a slot is 80 screen pixels: inset 7 leaves 66, and pad 3 per side leaves iw
        // 60. On very small screens the minimum inset and pad can leave iw or ih at 0 or below,
        // and then icon and overlay are skipped.
        int iw = (rx2 - rx1) - pad * 2;
        int ih = (ry2 - ry1) - pad * 2;
        if (iw > 0 && ih > 0) {
            ctx.method_25302(class_10799.field_56883, icon, ix1, iy1, 0f, 0f, iw, ih, 64, 64, 64, 64);

            // Dark overlay if not unlocked by stars.
            if (!unlockedByStars) {
                ctx.method_25294(ix1, iy1, ix1 + iw, iy1 + ih, 0xAA000000);
            }
        }

        int border = hover ? BORDER_GOLD_HOVER : BORDER_GOLD;
        // Thickness has a 3-pixel minimum. The four strips lie inside the inset rect, so the frame
        // never reaches beyond it.
        int t = Math.max(3, Math.round(6 * scale));
        ctx.method_25294(rx1, ry1, rx2, ry1 + t, border);
        ctx.method_25294(rx1, ry2 - t, rx2, ry2, border);
        ctx.method_25294(rx1, ry1, rx1 + t, ry2, border);
        ctx.method_25294(rx2 - t, ry1, rx2, ry2, border);

        // A locked slot shows only its star requirement and returns, so no rank badge appears even
        // if a rank is stored.
        if (!unlockedByStars) {
            drawStarRequirement(ctx, requiredStarsForSkill(slot), rx2, ry2);
            return;
        }

        // Skill level badge (bottom-right inside border).
        int rank = RpgClientState.getRankForSlot(slot);
        if (rank > 0) {
            String s = String.valueOf(rank);
            int tw = field_22793.method_1727(s);
            int tx = rx2 - tw - Math.max(4, Math.round(8 * scale));
            int ty = ry2 - 10 - Math.max(2, Math.round(6 * scale));
            ctx.method_51433(field_22793, s, tx, ty, 0xFFFFFFFF, false);
        }
    }

    /**
     * Same layout as drawSkill with a thinner inset and frame and a 256 by 171 icon. In place of a
     * rank it shows a mark whose glyph and color depend on ownership, once the star level allows.
     */
    private void drawUpgradeItem(class_332 ctx, Rect imgRect, class_2960 icon, UpgradeKind kind, int mouseX, int mouseY) {
        int x1 = imageToScreenX(imgRect.x1);
        int y1 = imageToScreenY(imgRect.y1);
        int x2 = imageToScreenX(imgRect.x2);
        int y2 = imageToScreenY(imgRect.y2);

        boolean hover = mouseX >= x1 && mouseX < x2 && mouseY >= y1 && mouseY < y2;

        boolean unlockedByStars = isUpgradeUnlockedByStars(kind);

        int inset = Math.max(3, Math.round(10 * scale));
        int rx1 = x1 + inset;
        int ry1 = y1 + inset;
        int rx2 = x2 - inset;
        int ry2 = y2 - inset;

        int pad = Math.max(2, Math.round(6 * scale));
        int ix1 = rx1 + pad;
        int iy1 = ry1 + pad;
        int iw = (rx2 - rx1) - pad * 2;
        int ih = (ry2 - ry1) - pad * 2;
        if (iw > 0 && ih > 0) {
            ctx.method_25302(class_10799.field_56883, icon, ix1, iy1, 0f, 0f, iw, ih, 256, 171, 256, 171);

            if (!unlockedByStars) {
                ctx.method_25294(ix1, iy1, ix1 + iw, iy1 + ih, 0xAA000000);
            }
        }

        int border = hover ? BORDER_GOLD_HOVER : BORDER_GOLD;
        int t = Math.max(2, Math.round(5 * scale));
        ctx.method_25294(rx1, ry1, rx2, ry1 + t, border);
        ctx.method_25294(rx1, ry2 - t, rx2, ry2, border);
        ctx.method_25294(rx1, ry1, rx1 + t, ry2, border);
        ctx.method_25294(rx2 - t, ry1, rx2, ry2, border);

        boolean bought = isUpgradeBought(kind);
        if (!unlockedByStars) {
            drawStarRequirement(ctx, requiredStarsForUpgrade(kind), rx2, ry2);
        } else {
            String mark = bought ? "\u2714" : "\u2716";
            int color = bought ? 0xFF4CFF5A : 0xFFFF5A5A;
            int tx = rx2 - field_22793.method_1727(mark) - Math.max(4, Math.round(8 * scale));
            int ty = ry2 - 10 - Math.max(2, Math.round(6 * scale));
            ctx.method_51433(field_22793, mark, tx, ty, color, false);
        }
    }

    /**
     * Ownership comes from RpgClientState's two flags; NONE counts as not bought.
     */
    private boolean isUpgradeBought(UpgradeKind kind) {
        return switch (kind) {
            case CONE_SCEPTER -> RpgClientState.isConeSlashUpg();
            case COUNTER_SHARD -> RpgClientState.isCounterUpg();
            default -> false;
        };
    }

    /**
     * Right-aligns the star count and a star glyph at the bottom-right with the rank badge's
     * margins, so both land in one spot. For 4 stars it draws "4", then the star 1 pixel later.
     */
    private void drawStarRequirement(class_332 ctx, int stars, int rightX, int bottomY) {
        // Display number followed by a yellow star.
        String number = String.valueOf(stars);
        String star = "\u2605"; // BLACK STAR
        int gap = 1;

        int numberW = field_22793.method_1727(number);
        int starW = field_22793.method_1727(star);
        int totalW = numberW + gap + starW;

        int x = rightX - totalW - Math.max(4, Math.round(8 * scale));
        int y = bottomY - 10 - Math.max(2, Math.round(6 * scale));

        ctx.method_51433(field_22793, number, x, y, 0xFFFFFFFF, false);
        ctx.method_51433(field_22793, star, x + numberW + gap, y, 0xFFFFD84A, false);
    }

    /**
     * Only left presses reach the wheel, and only while no modal is open. The click is mapped to
     * image space and tested against the drawing rects. A hit opens a modal and consumes the
     * click, and a miss goes to the superclass.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();

        if (button != 0) return super.method_25402(click, doubleClick);

        if (infoOpen) {
            // While modal is open, clicks go to widgets.
            return super.method_25402(click, doubleClick);
        }

        // In the 800 by 600 case from computeCover (scale 0.556, drawX -133), screen x 100 maps to
        // round(233 / 0.556) = 419, just left of SKILL_1.
        int ix = screenToImageX(mouseX);
        int iy = screenToImageY(mouseY);

        if (SKILL_1.contains(ix, iy)) return openSkillInfo(1);
        if (SKILL_2.contains(ix, iy)) return openSkillInfo(2);
        if (SKILL_3.contains(ix, iy)) return openSkillInfo(3);
        if (SKILL_4.contains(ix, iy)) return openSkillInfo(4);

        if (UPG_SCEPTER.contains(ix, iy)) return openUpgradeInfo(UpgradeKind.CONE_SCEPTER);
        if (UPG_SHARD.contains(ix, iy)) return openUpgradeInfo(UpgradeKind.COUNTER_SHARD);
        return super.method_25402(click, doubleClick);
    }

    /**
     * Each open method sets its selection, clears the other kind, and sets modalKind and infoOpen
     * before rebuildModalButtons, which reads both.
     */
    private boolean openSkillInfo(int id) {
        selectedSkill = id;
        selectedUpgrade = UpgradeKind.NONE;
        modalKind = ModalKind.SKILL;
        infoOpen = true;
        rebuildModalButtons();
        return true;
    }

    private boolean openUpgradeInfo(UpgradeKind kind) {
        selectedUpgrade = kind;
        selectedSkill = 0;
        modalKind = ModalKind.UPGRADE;
        infoOpen = true;
        rebuildModalButtons();
        return true;
    }

    /**
     * Resets all modal state and removes the buttons; reached from the X button and from Escape.
     */
    private void closeInfo() {
        infoOpen = false;
        modalKind = ModalKind.NONE;
        selectedSkill = 0;
        selectedUpgrade = UpgradeKind.NONE;
        rebuildModalButtons();
    }

    /**
     * Escape first closes an open modal. Otherwise it returns to parent when one exists, and any
     * other case goes to the superclass.
     */
    @Override
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) {
            if (infoOpen) {
                closeInfo();
                return true;
            }
            if (parent != null && field_22787 != null) {
                field_22787.method_1507(parent);
                return true;
            }
        }
        return super.method_25404(input);
    }

    /**
     * Removes earlier buttons first so reopening never stacks duplicates. Then, only while a modal
     * is open, it adds an X button at the panel's top-right and, for skill modals, an upgrade
     * button at the bottom-left. The panel math must match both render modals; on a 400-wide
     * screen panelW is 360 and px 20.
     */
    private void rebuildModalButtons() {
        if (upgradeBtn != null) {
            method_37066(upgradeBtn);
            upgradeBtn = null;
        }
        if (closeBtn != null) {
            method_37066(closeBtn);
            closeBtn = null;
        }

        if (!infoOpen) return;

        int panelW = Math.min(520, field_22789 - 40);
        int panelH = 220;
        int px = (field_22789 - panelW) / 2;
        int py = (field_22790 - panelH) / 2;

        closeBtn = method_37063(
                class_4185.method_46430(class_2561.method_43470("X"), b -> closeInfo())
                        .method_46434(px + panelW - 22, py + 8, 16, 16)
                        .method_46431()
        );

        // Upgrade button is only for skill upgrades.
        if (modalKind == ModalKind.SKILL) {
            upgradeBtn = method_37063(
                    class_4185.method_46430(class_2561.method_43471("screen.heritage.rpg.upgrade"), b -> upgradeSelectedSkill())
                            .method_46434(px + 14, py + panelH - 28, 180, 20)
                            .method_46431()
            );
            // Sets the label at once, before the next tick would.
            updateUpgradeButtonText();
        }
    }

    /**
     * Sends just the slot number after repeating the star check. Rank and items are not checked
     * here; updateUpgradeButtonText covers them through the active flag.
     */
    private void upgradeSelectedSkill() {
        if (selectedSkill <= 0) return;

        // Lock check.
        int needStars = requiredStarsForSkill(selectedSkill);
        if (getStarLevel() < needStars) return;

        ClientPlayNetworking.send(new UpgradeSkillPayload(selectedSkill));
    }

    /**
     * Decides in a fixed order. Too few stars disables the button and shows the need, and no
     * player leaves it as is. Rank 5 or more disables it as max, creative enables it at no cost,
     * and a rank without a cost item disables it with a plain label. Otherwise the label shows
     * item name and held count against UPGRADE_COST. Rank 0 has no cost item, so it ends disabled.
     */
    private void updateUpgradeButtonText() {
        if (upgradeBtn == null) return;
        if (!infoOpen) return;
        if (modalKind != ModalKind.SKILL) return;
        if (selectedSkill <= 0) return;

        int needStars = requiredStarsForSkill(selectedSkill);
        if (getStarLevel() < needStars) {
            upgradeBtn.method_25355(class_2561.method_43469("screen.heritage.rpg.need_stars", needStars));
            upgradeBtn.field_22763 = false;
            return;
        }

        var client = class_310.method_1551();
        if (client == null || client.field_1724 == null) return;

        int curRank = RpgClientState.getRankForSlot(selectedSkill);
        if (curRank >= 5) {
            upgradeBtn.method_25355(class_2561.method_43471("screen.heritage.rpg.max"));
            upgradeBtn.field_22763 = false;
            return;
        }

        if (client.field_1724.method_31549().field_7477) {
            upgradeBtn.method_25355(class_2561.method_43471("screen.heritage.rpg.upgrade_creative"));
            upgradeBtn.field_22763 = true;
            return;
        }

        var item = costItemForRank(curRank);
        if (item == null) {
            upgradeBtn.method_25355(class_2561.method_43471("screen.heritage.rpg.upgrade"));
            upgradeBtn.field_22763 = false;
            return;
        }

        // The shown count is capped at the cost. Holding 7 elite heads at rank 2 shows 7 of 10 and
        // stays disabled, while 15 shows 10 of 10 and enables the button.
        int have = countInInventory(client.field_1724, item);
        int shown = Math.min(have, UPGRADE_COST);
        String itemName = new class_1799(item).method_7964().getString();
        upgradeBtn.method_25355(class_2561.method_43469(
                "screen.heritage.rpg.upgrade_with_item",
                itemName, shown, UPGRADE_COST
        ));
        upgradeBtn.field_22763 = have >= UPGRADE_COST;
    }

    /**
     * Ranks 1 to 4 each cost a higher tier of head item; ranks 0 and 5 or more give null.
     */
    private class_1792 costItemForRank(int curRank) {
        return switch (curRank) {
            case 1 -> ModRpgUpgradeItems.PLAYER_HEAD;
            case 2 -> ModRpgUpgradeItems.ELITE_PLAYER_HEAD;
            case 3 -> ModRpgUpgradeItems.EPIC_PLAYER_HEAD;
            case 4 -> ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD;
            default -> null;
        };
    }

    /**
     * Sums the counts of matching stacks across every inventory slot, so split stacks add up.
     * Empty stacks are skipped.
     */
    private int countInInventory(class_1657 player, class_1792 item) {
        int found = 0;
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            var st = player.method_31548().method_5438(i);
            if (st.method_7960()) continue;
            if (st.method_31574(item)) {
                found += st.method_7947();
            }
        }
        return found;
    }

    /**
     * Draws a solid panel with a 3-pixel frame, then the header, wrapped description, an upgrades
     * heading and one indented bullet per line. Each block starts where the previous one ended. A
     * locked skill shows its needed stars, and its rank is taken as 0.
     */
    private void renderSkillInfoModal(class_332 ctx) {
        int panelW = Math.min(520, field_22789 - 40);
        int panelH = 220;
        int px = (field_22789 - panelW) / 2;
        int py = (field_22790 - panelH) / 2;

        // Solid modal background.
        ctx.method_25294(px, py, px + panelW, py + panelH, 0xFFFFFFFF);
        int gold = 0xFFCCAA3A;
        int b = 3;
        ctx.method_25294(px, py, px + panelW, py + b, gold);
        ctx.method_25294(px, py + panelH - b, px + panelW, py + panelH, gold);
        ctx.method_25294(px, py, px + b, py + panelH, gold);
        ctx.method_25294(px + panelW - b, py, px + panelW, py + panelH, gold);

        RpgSkillTexts.SkillText t = RpgSkillTexts.get(selectedSkill);
        boolean unlockedByStars = isSkillUnlockedByStars(selectedSkill);
        int rank = unlockedByStars ? RpgClientState.getRankForSlot(selectedSkill) : 0;

        class_2561 header = unlockedByStars
                ? class_2561.method_43469("screen.heritage.rpg.skill_level", t.name(), rank, 5)
                : class_2561.method_43469("screen.heritage.rpg.skill_locked_level", t.name(), requiredStarsForSkill(selectedSkill));

        int textMaxWidth = panelW - 28;

        // 1) Header: skill name + current/max level
        ctx.method_51439(field_22793, header, px + 14, py + 10, 0xFF111111, false);

        // 2) Description (below header)
        int y = py + 28;
        y = drawWrappedMultiline(ctx, t.desc(), px + 14, y, 0xFF222222, textMaxWidth);

        // 3) Upgrades bullets last
        y += 6;
        ctx.method_51439(field_22793, class_2561.method_43471("screen.heritage.rpg.upgrades_preview"), px + 14, y, 0xFF222222, false);
        y += 12;
        // Bullets sit 8 pixels further right, so their wrap width shrinks by 8 to keep the right
        // margin.
        for (String line : t.lines()) {
            y = drawWrappedLine(ctx, "- " + line, px + 22, y, 0xFF333333, textMaxWidth - 8);
        }
    }

    /**
     * Same panel as the skill modal: the title on top, a status line below it (locked with needed
     * stars, bought, or not bought), and the wrapped description from offset 44.
     */
    private void renderUpgradeModal(class_332 ctx) {
        int panelW = Math.min(520, field_22789 - 40);
        int panelH = 220;
        int px = (field_22789 - panelW) / 2;
        int py = (field_22790 - panelH) / 2;

        // Solid modal background.
        ctx.method_25294(px, py, px + panelW, py + panelH, 0xFFFFFFFF);

        int gold = 0xFFCCAA3A;
        int b = 3;
        ctx.method_25294(px, py, px + panelW, py + b, gold);
        ctx.method_25294(px, py + panelH - b, px + panelW, py + panelH, gold);
        ctx.method_25294(px, py, px + b, py + panelH, gold);
        ctx.method_25294(px + panelW - b, py, px + panelW, py + panelH, gold);

        boolean bought = isUpgradeBought(selectedUpgrade);
        boolean unlockedByStars = isUpgradeUnlockedByStars(selectedUpgrade);
        String[] modal = getUpgradeModalText();
        String title = modal[0];
        String desc = modal[1];

        // Title
        ctx.method_51433(field_22793, title, px + 14, py + 10, 0xFF111111, false);

        String status;
        int statusColor;
        if (!unlockedByStars) {
            status = class_1074.method_4662(
                    "screen.heritage.rpg.upgrade_status_locked",
                    requiredStarsForUpgrade(selectedUpgrade)
            );
            statusColor = 0xFFD13A3A;
        } else {
            status = bought
                    ? class_1074.method_4662("screen.heritage.rpg.upgrade_status_bought")
                    : class_1074.method_4662("screen.heritage.rpg.upgrade_status_not_bought");
            statusColor = bought ? 0xFF19B14A : 0xFFD13A3A;
        }
        ctx.method_51433(field_22793, status, px + 14, py + 26, statusColor, false);

        int textMaxWidth = panelW - 28;
        int y = py + 44;
        y = drawWrappedMultiline(ctx, desc, px + 14, y, 0xFF222222, textMaxWidth);
    }

    /**
     * Returns title then description; the fallback pair only serves NONE.
     */
    private String[] getUpgradeModalText() {
        if (selectedUpgrade == UpgradeKind.CONE_SCEPTER) {
            return RpgUpgradeTexts.scepter();
        }
        if (selectedUpgrade == UpgradeKind.COUNTER_SHARD) {
            return RpgUpgradeTexts.shard();
        }
        return new String[] { "Upgrade", "" };
    }

    private int drawMultiline(class_332 ctx, String text, int x, int y, int color) {
        if (text == null || text.isEmpty()) return y;
        String[] parts = text.split("\n");
        for (String line : parts) {
            ctx.method_51433(field_22793, line, x, y, color, false);
            y += 12;
        }
        return y;
    }

    /**
     * Splits on newlines and wraps each piece, returning the y below the last line. Null or empty
     * text draws nothing.
     */
    private int drawWrappedMultiline(class_332 ctx, String text, int x, int y, int color, int maxWidth) {
        if (text == null || text.isEmpty()) return y;
        String[] parts = text.split("\n");
        for (String line : parts) {
            y = drawWrappedLine(ctx, line, x, y, color, maxWidth);
        }
        return y;
    }

    /**
     * Wraps to maxWidth with a 12-pixel step; if wrapping yields no lines, y still advances one
     * step.
     */
    private int drawWrappedLine(class_332 ctx, String text, int x, int y, int color, int maxWidth) {
        if (text == null || text.isEmpty()) return y;

        List<class_5481> wrapped = field_22793.method_1728(class_2561.method_43470(text), maxWidth);
        if (wrapped.isEmpty()) return y + 12;

        for (class_5481 orderedText : wrapped) {
            ctx.method_51430(field_22793, orderedText, x, y, color, false);
            y += 12;
        }
        return y;
    }

    /**
     * Scales by the larger axis ratio so the image covers the screen, then centers it, cropping
     * the overflow equally on both sides. At 960 by 540 the scale is 0.5 with no crop. At 800 by
     * 600 the scale is 600/1080 = 0.556, drawW rounds to 1067 and drawX = (800 - 1067) / 2 = -133.
     */
    private void computeCover() {
        int sw = field_22789;
        int sh = field_22790;

        scale = Math.max(sw / (float) IMG_W, sh / (float) IMG_H);
        drawW = Math.round(IMG_W * scale);
        drawH = Math.round(IMG_H * scale);
        drawX = (sw - drawW) / 2;
        drawY = (sh - drawH) / 2;
    }

    /**
     * Inverse of imageToScreenX, rounded to whole image pixels, for click tests.
     */
    private int screenToImageX(double screenX) {
        return Math.round((float) ((screenX - drawX) / scale));
    }

    private int screenToImageY(double screenY) {
        return Math.round((float) ((screenY - drawY) / scale));
    }

    /**
     * Offset plus scaled image coordinate, rounded to a screen pixel.
     */
    private int imageToScreenX(int ix) {
        return Math.round(drawX + ix * scale);
    }

    private int imageToScreenY(int iy) {
        return Math.round(drawY + iy * scale);
    }

    /**
     * Passes IMG_W and IMG_H as every size argument, matching the 1920x1080 background.
     */
    private static void drawFullscreenTexture(class_332 ctx, class_2960 texture, int x, int y, int w, int h) {
        ctx.method_25302(class_10799.field_56883, texture, x, y, 0f, 0f, w, h, IMG_W, IMG_H, IMG_W, IMG_H);
    }

    /**
     * Adjacent rects such as UPG_SCEPTER and UPG_SHARD share the edge x=960, and a point there
     * belongs only to the shard.
     */
    @Environment(EnvType.CLIENT)
    private record Rect(int x1, int y1, int x2, int y2) {
        boolean contains(int x, int y) {
            return x >= x1 && x < x2 && y >= y1 && y < y2;
        }
    }
}
