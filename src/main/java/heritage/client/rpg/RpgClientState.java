/*
 * Holds the client's copy of the player's RPG data in static fields: class id, ability ranks,
 * cooldowns and two upgrade flags, all replaced at once by each sync payload through apply. It
 * also tracks a class picked locally on the selection screen, which lasts 100 tickCooldowns calls
 * or until a sync reports a real class. Slot lookups map a slot to an ability id through RpgData
 * before reading ranks or cooldowns.
 */
package heritage.client.rpg;

import heritage.rpg.RpgData;
import heritage.rpg.net.RpgSyncPayload;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class RpgClientState {
    /**
     * Empty until the first sync arrives.
     */
    private static String classId = "";
    private static final Map<String, Integer> ranks = new HashMap<>();
    private static final Map<String, Integer> cooldowns = new HashMap<>();
    private static boolean coneSlashUpg = false;
    private static boolean counterUpg = false;
    private static String pendingLocalClassChoice = "";
    private static int pendingLocalClassChoiceTicks = 0;

    private RpgClientState() {}

    public static boolean isConeSlashUpg() { return coneSlashUpg; }

    public static boolean isCounterUpg() { return counterUpg; }

    public static void apply(RpgSyncPayload payload) {
        classId = payload.classId();
        // Only a sync with a class other than "none" clears the pending choice; one still
        // reporting "none" leaves it counting down.
        if (!"none".equals(classId)) {
            pendingLocalClassChoice = "";
            pendingLocalClassChoiceTicks = 0;
        }
        ranks.clear();
        ranks.putAll(payload.ranks());
        cooldowns.clear();
        cooldowns.putAll(payload.cooldowns());
        coneSlashUpg = payload.coneSlashUpg();
        counterUpg = payload.counterUpg();
    }

    public static String getClassId() { return classId; }

    public static int getRank(String abilityId) {
        // Unknown abilities read as rank 0, and getCooldown likewise returns 0.
        return ranks.getOrDefault(abilityId, 0);
    }

    public static int getCooldown(String abilityId) {
        return cooldowns.getOrDefault(abilityId, 0);
    }

    public static void beginLocalClassChoice(String chosenClassId) {
        // Null becomes empty, which hasPendingLocalClassChoice treats as no choice.
        pendingLocalClassChoice = chosenClassId == null ? "" : chosenClassId;
        pendingLocalClassChoiceTicks = 100;
    }

    public static boolean hasPendingLocalClassChoice() {
        return pendingLocalClassChoiceTicks > 0 && pendingLocalClassChoice != null && !pendingLocalClassChoice.isEmpty();
    }

    public static void tickCooldowns() {
        // Counts every cooldown down by one, stopping at 0 and turning null values into 0.
        cooldowns.replaceAll((k, v) -> v != null && v > 0 ? v - 1 : 0);
        if (pendingLocalClassChoiceTicks > 0) {
            pendingLocalClassChoiceTicks--;
            // When the countdown reaches 0 the choice is dropped, so a choice the server never
            // confirms expires.
            if (pendingLocalClassChoiceTicks <= 0) {
                pendingLocalClassChoice = "";
            }
        }
    }

    public static int getRankForSlot(int slot) {
        // A slot with no mapped ability gives 0.
        String abilityId = RpgData.getAbilityIdForSlot(classId, slot);
        return abilityId == null || abilityId.isEmpty() ? 0 : getRank(abilityId);
    }

    public static int getCooldownForSlot(int slot) {
        String abilityId = RpgData.getAbilityIdForSlot(classId, slot);
        return abilityId == null || abilityId.isEmpty() ? 0 : getCooldown(abilityId);
    }

    public static class_2561 getCurrentClassName() {
        if ("exorcist".equals(classId)) return class_2561.method_43471("class.heritage.exorcist");
        if ("valkyrie".equals(classId)) return class_2561.method_43471("class.heritage.valkyrie");
        if ("archer".equals(classId)) return class_2561.method_43471("class.heritage.archer");
        if ("healer".equals(classId)) return class_2561.method_43471("class.heritage.healer");
        if ("samurai".equals(classId)) return class_2561.method_43471("class.heritage.samurai");
        if ("fox_rogue".equals(classId)) return class_2561.method_43471("class.heritage.fox_rogue");
        // Empty, "none" and any id not listed above all fall back to the no-class label.
        return class_2561.method_43471("screen.heritage.rpg.class.none");
    }
}
