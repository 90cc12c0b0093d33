/*
 * Returns two-element arrays, title then description, looked up from
 * class.heritage.<class>.upgrade.<type>.title and .desc, with type "scepter" or "shard". The
 * no-argument forms use the current class from RpgClientState.
 */
package heritage.client.rpg;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;

@Environment(EnvType.CLIENT)
public final class RpgUpgradeTexts {
    private RpgUpgradeTexts() {}

    public static String[] scepter() {
        return scepter(RpgClientState.getClassId());
    }

    public static String[] scepter(String classId) {
        return get(classId, "scepter");
    }

    public static String[] shard() {
        return shard(RpgClientState.getClassId());
    }

    public static String[] shard(String classId) {
        return get(classId, "shard");
    }

    /**
     * Both strings are the lookup results as returned, with no check for a missing key.
     */
    private static String[] get(String classId, String type) {
        String cls = classKey(classId);
        String titleKey = "class.heritage." + cls + ".upgrade." + type + ".title";
        String descKey = "class.heritage." + cls + ".upgrade." + type + ".desc";
        return new String[]{
                class_1074.method_4662(titleKey, new Object[0]),
                class_1074.method_4662(descKey, new Object[0])
        };
    }

    /**
     * Five ids map to themselves. Every other value, including null and "valkyrie" itself, falls
     * through to "valkyrie", so "paladin" would read class.heritage.valkyrie.upgrade.shard.title.
     * This differs from RpgSkillTexts, which returns an unknown placeholder.
     */
    private static String classKey(String classId) {
        if ("archer".equals(classId)) return "archer";
        if ("healer".equals(classId)) return "healer";
        if ("exorcist".equals(classId)) return "exorcist";
        if ("samurai".equals(classId)) return "samurai";
        if ("fox_rogue".equals(classId)) return "fox_rogue";
        return "valkyrie";
    }
}
