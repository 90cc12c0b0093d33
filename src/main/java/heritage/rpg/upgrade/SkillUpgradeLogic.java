/*
 * Raises the rank of the ability bound to one of a player's skill slots. tryUpgradeSlot looks up
 * the ability from the player's class and slot and accepts only ranks 1 to 4. In creative the
 * upgrade is free; otherwise it charges ten of a tier-specific item found by scanning the
 * inventory. hasEnough must pass before consume runs, because consume takes whatever it finds
 * without checking the total. Each successful path sets the rank, marks the data dirty, syncs it,
 * grants the upgrade advancement and sends the player a message.
 */
package heritage.rpg.upgrade;

import heritage.rpg.RpgAdvancements;
import heritage.rpg.RpgData;
import heritage.rpg.data.PlayerRpgData;
import heritage.rpg.items.ModRpgUpgradeItems;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class SkillUpgradeLogic {

    /**
     * Flat count charged for every tier; it is also shown in the need-items and upgraded messages.
     */
    private static final int COST_COUNT = 10;

    private SkillUpgradeLogic() {
    }

    /**
     * Returns true only when the rank actually rose; every rejection returns false, and some of
     * them also send a message explaining why.
     */
    public static boolean tryUpgradeSlot(class_3222 player, int slot) {
        PlayerRpgData data = RpgData.get(player);
        String classId = data.getClassId();
        String abilityId = RpgData.getAbilityIdForSlot(classId, slot);
        if (abilityId == null || abilityId.isEmpty()) {
            return false;
        }

        // Clamping to 0..5 makes stored values outside the range act as locked or maxed, e.g. a
        // stored 7 reads as 5 and gets the max message.
        int cur = clamp(data.getRank(abilityId), 0, 5);
        if (cur <= 0) {
            return false; // not unlocked yet
        }
        if (cur >= 5) {
            player.method_7353(class_2561.method_43471("message.heritage.rpg.skill_max").method_27692(class_124.field_1080), true);
            return false;
        }

        // cur is 1..4 at this point, so next is always 2..5.
        int next = cur + 1;

        // Creative skips the cost
        if (player.method_31549().field_7477) {
            // The rank is set before markDirty and sync so the synced copy already holds the new
            // value.
            data.setRank(abilityId, next);
            RpgData.markDirty(player);
            RpgData.sync(player);
            RpgAdvancements.grantSkillUpgraded(player, slot, next);
            player.method_7353(class_2561.method_43469("message.heritage.rpg.skill_upgraded_creative", next).method_27692(class_124.field_1075), true);
            return true;
        }

        // A null result comes from an unregistered item for this tier; with cur in 1..4 a matching
        // tier always exists.
        class_1792 costItem = costItemFor(cur, next);
        if (costItem == null) {
            player.method_7353(class_2561.method_43471("message.heritage.rpg.upgrade_items_not_registered").method_27692(class_124.field_1061), true);
            return false;
        }

        // Checked first because consume would take a partial amount if fewer than ten were
        // present.
        if (!hasEnough(player, costItem, COST_COUNT)) {
            player.method_7353(class_2561.method_43469("message.heritage.rpg.need_items", COST_COUNT, itemName(costItem)).method_27692(class_124.field_1061), true);
            return false;
        }

        consume(player, costItem, COST_COUNT);
        data.setRank(abilityId, next);
        RpgData.markDirty(player);
        RpgData.sync(player);
        RpgAdvancements.grantSkillUpgraded(player, slot, next);
        player.method_7353(class_2561.method_43469("message.heritage.rpg.skill_upgraded", next, COST_COUNT, itemName(costItem)).method_27692(class_124.field_1060), true);
        return true;
    }

    /**
     * Maps the rank step to its item: 1→2 player head, 2→3 elite, 3→4 epic, 4→5 legendary. Only
     * PLAYER_HEAD is checked up front; a null higher-tier field is simply returned as null.
     */
    private static class_1792 costItemFor(int cur, int next) {
        // Items may be null if they aren't registered.
        if (ModRpgUpgradeItems.PLAYER_HEAD == null) return null;

        if (cur == 1 && next == 2) return ModRpgUpgradeItems.PLAYER_HEAD;
        if (cur == 2 && next == 3) return ModRpgUpgradeItems.ELITE_PLAYER_HEAD;
        if (cur == 3 && next == 4) return ModRpgUpgradeItems.EPIC_PLAYER_HEAD;
        if (cur == 4 && next == 5) return ModRpgUpgradeItems.LEGENDARY_PLAYER_HEAD;
        return null;
    }

    /**
     * Adds matching stack sizes in slot order and stops once the total reaches amount, e.g. stacks
     * of 4 and 7 reach 10 at the second stack.
     */
    private static boolean hasEnough(class_3222 p, class_1792 item, int amount) {
        int found = 0;
        for (int i = 0; i < p.method_31548().method_5439(); i++) {
            class_1799 st = p.method_31548().method_5438(i);
            if (!st.method_7960() && st.method_31574(item)) {
                found += st.method_7947();
                if (found >= amount) return true;
            }
        }
        return false;
    }

    /**
     * Empties earlier slots first: for 10 items across stacks of 4 and 7, the first stack is
     * cleared and the second is left with 1. The inventory is notified of the change after the
     * loop.
     */
    private static void consume(class_3222 p, class_1792 item, int amount) {
        int left = amount;
        for (int i = 0; i < p.method_31548().method_5439(); i++) {
            class_1799 st = p.method_31548().method_5438(i);
            if (!st.method_7960() && st.method_31574(item)) {
                int take = Math.min(st.method_7947(), left);
                st.method_7934(take);
                left -= take;
                if (left <= 0) break;
            }
        }
        p.method_31548().method_5431();
    }

    /**
     * Reads the display name from a one-item stack built only for the message text.
     */
    private static String itemName(class_1792 item) {
        return new class_1799(item).method_7964().getString();
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
