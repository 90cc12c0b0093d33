/*
 * Builds the page for one of two upgrades. shard=true pairs RpgUpgradeTexts.shard() with
 * RpgClientState.isCounterUpg(); false pairs scepter() with isConeSlashUpg(). The lines are fixed
 * when the screen is constructed, so the status line does not change while the screen stays open.
 */
package heritage.client.rpg;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class RpgUpgradeInfoScreen extends RpgTextPagesScreen {

	public RpgUpgradeInfoScreen(class_437 parent, boolean shard) {
		super(parent, class_2561.method_43470(shard ? "Слабая душа класса" : "Сильная душа класса"), buildLines(shard));
	}

	private static List<class_2561> buildLines(boolean shard) {
		// info[0] is the title and info[1] the description, the order RpgUpgradeTexts.get builds.
		String[] info = shard ? RpgUpgradeTexts.shard() : RpgUpgradeTexts.scepter();
		boolean unlocked = shard ? RpgClientState.isCounterUpg() : RpgClientState.isConeSlashUpg();

		List<class_2561> lines = new ArrayList<>();
		lines.add(class_2561.method_43470(info[0]));
		lines.add(class_2561.method_43470(""));
		lines.add(class_2561.method_43470(unlocked ? "Статус: улучшение открыто" : "Статус: улучшение не открыто"));
		lines.add(class_2561.method_43470(""));

		// The description becomes one row per newline-separated piece; unlike the other lines,
		// blank pieces are kept here.
		for (String line : info[1].split("\\n")) {
			lines.add(class_2561.method_43470(line));
		}

		return lines;
	}
}
