/*
 * Draws four ability slots to the right of the hotbar for the class held in RpgClientState. Each
 * slot shows its icon, a dark overlay with the seconds left while on cooldown, a gold border, and
 * a crack with a status icon when an effect blocks it. Slots 1 and 4 are blocked by SILENCE, and
 * slots 2 and 3 by EXHAUSTION. init also runs RpgClientState cooldown ticking on each client tick
 * and starts MarkedEntityClientFx.
 */
package heritage.client.rpg;

import heritage.ModEffects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_10799;
import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public final class RpgAbilityHud {
    private static final class_2960 OVERLAY_CRACK = class_2960.method_60655("heritage", "textures/gui/ability_block_crack.png");
    private static final class_2960 SILENCE_ICON = class_2960.method_60655("heritage", "textures/mob_effect/silence.png");
    private static final class_2960 EXHAUSTION_ICON = class_2960.method_60655("heritage", "textures/mob_effect/exhaustion.png");
    private static final int BORDER_GOLD = 0xFFCCAA3A;
    private static final int SLOT_SIZE = 20;
    private static final int BORDER_THICKNESS = 1;
    private static final int BLOCK_OVERLAY_EXPAND = 2; // slightly larger than icon (x/y)
    private static final int EFFECT_OVERLAY_INSET = 5; // inset per side of the status icon inside a slot

    private RpgAbilityHud() {}

    public static void init() {
        HudRenderCallback.EVENT.register(RpgAbilityHud::render);
        // RpgClientState.tickCooldowns runs at the end of each client tick, separately from HUD
        // rendering.
        ClientTickEvents.END_CLIENT_TICK.register(client -> RpgClientState.tickCooldowns());
        MarkedEntityClientFx.init();
    }

    /**
     * Any class id not matched here falls back to the valkyrie folder, and the slot number is
     * appended, e.g. ("healer", 3) gives heritage:textures/gui/skills/healer/skill3.png.
     */
    private static class_2960 iconFor(String classId, int slot) {
        String base;
        if ("exorcist".equals(classId)) {
            base = "textures/gui/skills/exorcist/skill";
        } else if ("archer".equals(classId)) {
            base = "textures/gui/skills/archer/skill";
        } else if ("healer".equals(classId)) {
            base = "textures/gui/skills/healer/skill";
        } else if ("samurai".equals(classId)) {
            base = "textures/gui/skills/samurai/skill";
        } else if ("fox_rogue".equals(classId)) {
            base = "textures/gui/skills/fox_rogue/skill";
        } else {
            base = "textures/gui/skills/valkyrie/skill";
        }
        return class_2960.method_60655("heritage", base + slot + ".png");
    }

    private static void render(class_332 ctx, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        String classId = RpgClientState.getClassId();
        // No slots are drawn for a null, empty or "none" class id.
        if (classId == null || classId.isEmpty() || "none".equals(classId)) return;
        boolean silenceActive = hasEffect(client.field_1724, ModEffects.SILENCE);
        boolean exhaustionActive = hasEffect(client.field_1724, ModEffects.EXHAUSTION);

        int w = client.method_22683().method_4486();
        int h = client.method_22683().method_4502();
        int iconSize = SLOT_SIZE;
        int gap = 4;
        // Slots are 20 pixels with a 4-pixel gap, 2 pixels above the bottom edge, starting 95
        // pixels right of screen center; at width 480 they start at x 335, 359, 383 and 407.
        int y = h - iconSize - 2;
        int startX = (w / 2) + 95;

        for (int slot = 1; slot <= 4; slot++) {
            boolean active = (slot == 1 || slot == 4);
            boolean blocked = active ? silenceActive : exhaustionActive;
            class_2960 blockedEffectIcon = blocked ? (active ? SILENCE_ICON : EXHAUSTION_ICON) : null;
            int x = startX + (slot - 1) * (iconSize + gap);
            int passiveCooldown = -1;
            // Only an archer with isConeSlashUpg true gets a separate slot 2 cooldown from the
            // volley passive id; otherwise it stays -1.
            if ("archer".equals(classId) && slot == 2 && RpgClientState.isConeSlashUpg()) {
                passiveCooldown = RpgClientState.getCooldown("heritage:archer_scepter_volley_passive");
            }
            drawAbilityIcon(ctx, x, y, iconSize, iconFor(classId, slot),
                    RpgClientState.getRankForSlot(slot),
                    RpgClientState.getCooldownForSlot(slot),
                    blocked,
                    blockedEffectIcon,
                    passiveCooldown,
                    slot == 2 && "archer".equals(classId));
        }
    }

    private static void drawAbilityIcon(class_332 ctx, int x, int y, int size, class_2960 icon, int rank, int cooldownTicks, boolean blockedByEffect, class_2960 blockedEffectIcon, int passiveCooldownTicks, boolean isArcherSlot2) {
        class_310 client = class_310.method_1551();
        int thickness = BORDER_THICKNESS;
        // For archer slot 2, a positive passive cooldown replaces the slot cooldown in both the
        // dimming and the timer; -1 or 0 keeps the slot's own value.
        int shownCooldownTicks = cooldownTicks;
        if (isArcherSlot2 && passiveCooldownTicks > 0) {
            shownCooldownTicks = passiveCooldownTicks;
        }
        ctx.method_25290(class_10799.field_56883, icon, x, y, 0f, 0f, size, size, size, size);
        // Dim the icon while on cooldown.
        boolean dimOnCooldown = shownCooldownTicks > 0;
        if (dimOnCooldown) {
            ctx.method_25294(x, y, x + size, y + size, 0x99000000);
        }
        // The crack and status icon appear only on blocked slots with a rank above 0, so a rank-0
        // slot shows no block feedback.
        if (blockedByEffect && rank > 0) {
            drawBlockOverlay(ctx, x, y, size);
            drawEffectOverlay(ctx, x, y, size, blockedEffectIcon);
        }
        drawGoldBorder(ctx, x, y, size, size, thickness, BORDER_GOLD);
        if (shownCooldownTicks > 0) {
            drawCooldownTimer(ctx, x, y, size, shownCooldownTicks);
        }
    }

    private static void drawCooldownTimer(class_332 ctx, int x, int y, int size, int cooldownTicks) {
        class_310 client = class_310.method_1551();
        // Ticks become whole seconds at 20 per second, rounded up with a floor of 1, e.g. 21 ticks
        // shows 2 and 1980 shows 99; 100 seconds or more show "99+".
        int secs = Math.max(1, (int) Math.ceil(cooldownTicks / 20.0));
        String s = secs >= 100 ? "99+" : String.valueOf(secs);
        int tw = client.field_1772.method_1727(s);
        int th = client.field_1772.field_2000;
        int tx = x + (size - tw) / 2;
        int ty = y + (size - th) / 2;
        ctx.method_27535(client.field_1772, class_2561.method_43470(s), tx, ty, 0xFFFFF2B8);
    }

    private static void drawBlockOverlay(class_332 ctx, int x, int y, int size) {
        // With an expand of 2, the 20-pixel icon gets a 24×24 crack texture starting 2 pixels up
        // and left, so the crack stays centered.
        int expand = BLOCK_OVERLAY_EXPAND;
        // Draw overlay slightly larger than the cooldown icon for cleaner blocked feedback.
        ctx.method_25290(class_10799.field_56883, OVERLAY_CRACK, x - expand, y - expand, 0f, 0f, size + expand * 2, size + expand * 2, size + expand * 2, size + expand * 2);
    }

    private static void drawEffectOverlay(class_332 ctx, int x, int y, int size, class_2960 effectIcon) {
        if (effectIcon == null) return;
        // In a 20-pixel slot the status icon is max(8, 20 − 10) = 10 pixels, placed 5 pixels in
        // over a backdrop 1 pixel wider on each side; the floor of 8 keeps it visible in smaller
        // slots.
        int iconSize = Math.max(8, size - EFFECT_OVERLAY_INSET * 2);
        int iconX = x + (size - iconSize) / 2;
        int iconY = y + (size - iconSize) / 2;
        ctx.method_25294(iconX - 1, iconY - 1, iconX + iconSize + 1, iconY + iconSize + 1, 0x99000000);
        ctx.method_25290(class_10799.field_56883, effectIcon, iconX, iconY, 0f, 0f, iconSize, iconSize, iconSize, iconSize);
    }

    private static void drawGoldBorder(class_332 ctx, int x, int y, int w, int h, int thickness, int color) {
        // Draws four strips of the given thickness for the top, bottom, left and right; the side
        // strips span the full height, so the corners are painted twice.
        ctx.method_25294(x, y, x + w, y + thickness, color);
        ctx.method_25294(x, y + h - thickness, x + w, y + h, color);
        ctx.method_25294(x, y, x + thickness, y + h, color);
        ctx.method_25294(x + w - thickness, y, x + w, y + h, color);
    }

    /**
     * Accepts either a class_6880 entry or a bare class_1291; any other type, a null entity or a
     * null effect returns false.
     */
    private static boolean hasEffect(class_1309 entity, Object effectLike) {
        if (entity == null || effectLike == null) return false;
        if (effectLike instanceof class_6880<?> anyEntry) {
            try {
                @SuppressWarnings("unchecked")
                class_6880<class_1291> effectEntry = (class_6880<class_1291>) anyEntry;
                return entity.method_6059(effectEntry);
            } catch (ClassCastException ignored) {
                return false;
            }
        }
        if (effectLike instanceof class_1291 effect) {
            // A bare class_1291 is first looked up as an entry through class_7923.field_41174,
            // since method_6059 takes the class_6880 form.
            class_6880<class_1291> entry = class_7923.field_41174.method_47983(effect);
            return entity.method_6059(entry);
        }
        return false;
    }
}
