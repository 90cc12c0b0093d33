/*
 * Holds the set of unlocked talent ids known on the client and answers lookups that accept several
 * spellings of one id.
 */
package heritage.client;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side cache of unlocked talents.
 */
@Environment(EnvType.CLIENT)
public final class ClientTalentState {
    private ClientTalentState() {
    }

    /**
     * Public and mutable, so any code may fill or clear it directly.
     */
    public static final Set<String> unlocked = new HashSet<>();

    public static boolean isUnlocked(String anyId) {
        // Accept both the normalized and the raw id.
        String norm = normId(anyId);
        // Example: "Fire" is found if the set holds either "heritage:fire" or "Fire".
        return unlocked.contains(norm) || unlocked.contains(anyId);
    }

    /**
     * "  Fire " becomes "heritage:fire", "mod:x" keeps its namespace, null gives "", and "CENTER"
     * is returned unchanged.
     */
    public static String normId(String id) {
        if (id == null) return "";
        if ("CENTER".equals(id)) return "CENTER";
        String s = id.trim().toLowerCase();
        if (!s.contains(":")) {
            s = "heritage:" + s;
        }
        return s;
    }
}
