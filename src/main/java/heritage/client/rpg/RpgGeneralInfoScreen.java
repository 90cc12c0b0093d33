/*
 * Builds a fixed, scrollable info page and hands it to RpgTextPagesScreen: a general title, up to
 * eight indexed general lines, a blank spacer, an enchantments title, then up to twelve indexed
 * enchantment lines, all resolved once while the screen is constructed.
 */
package heritage.client.rpg;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class RpgGeneralInfoScreen extends RpgTextPagesScreen {


    public RpgGeneralInfoScreen(net.minecraft.class_437 parent) {
		super(parent, class_2561.method_43471("screen.heritage.rpg.tab.info"), buildLines());
    }

    private static List<class_2561> buildLines() {
        List<class_2561> lines = new ArrayList<>();

        lines.add(class_2561.method_43471("screen.heritage.rpg.info.general.title"));
        addIndexed(lines, "screen.heritage.rpg.info.general.", 8);

        lines.add(class_2561.method_43470(""));
        lines.add(class_2561.method_43471("screen.heritage.rpg.info.enchantments.title"));
        addIndexed(lines, "screen.heritage.rpg.info.enchantments.", 12);

        return lines;
    }

    /**
     * Tries keys keyBase+1 through keyBase+max in order. It skips a key when its lookup comes back
     * equal to the key or blank, so gaps close up: if general.3 is absent, general.4 follows
     * general.2 directly.
     */
    private static void addIndexed(List<class_2561> lines, String keyBase, int max) {
        for (int i = 1; i <= max; i++) {
            String key = keyBase + i;
            String value = class_1074.method_4662(key, new Object[0]);
            if (key.equals(value) || value.isBlank()) {
                continue;
            }
            lines.add(class_2561.method_43470(value));
        }
    }
}
