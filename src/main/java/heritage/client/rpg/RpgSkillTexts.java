/*
 * Resolves a skill's name, description and up to twelve extra lines from keys of the form
 * class.heritage.<class>.skill<id>. get(id) takes the class from RpgClientState. Only archer,
 * exorcist, valkyrie, healer, fox_rogue and samurai with ids 1–4 reach skill(); any other class or
 * id returns the unknown-skill name with an empty description and no lines.
 */
package heritage.client.rpg;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;

@Environment(EnvType.CLIENT)
public final class RpgSkillTexts {
	private RpgSkillTexts() {
	}

	private static String tr(String key) {
		// Returns the lookup result as is. Unlike trOptional, it does not treat a result equal to
		// the key as missing.
		return class_1074.method_4662(key, new Object[0]);
	}

	private static String trOptional(String key) {
		String value = class_1074.method_4662(key, new Object[0]);
		// A result identical to the key is taken as "no entry" and becomes empty, which skill()
		// then drops.
		return value.equals(key) ? "" : value;
	}

	private static SkillText skill(String cls, int id) {
		String base = "class.heritage." + cls + ".skill" + id;
		List<String> lines = new ArrayList<>();
		// Missing or blank lines are skipped without leaving holes. If only line1 and line3 exist,
		// the list is [line1, line3], and line2() returns line3's text.
		for (int i = 1; i <= 12; i++) {
			String line = trOptional(base + ".line" + i);
			if (!line.isBlank()) {
				lines.add(line);
			}
		}
		return new SkillText(tr(base + ".name"), tr(base + ".desc"), lines);
	}

	public static SkillText get(int id) {
		return get(RpgClientState.getClassId(), id);
	}

	public static SkillText get(String classId, int id) {
		if ("archer".equals(classId)) {
			return switch (id) {
				case 1 -> skill("archer", 1);
				case 2 -> skill("archer", 2);
				case 3 -> skill("archer", 3);
				case 4 -> skill("archer", 4);
				default -> new SkillText(tr("screen.heritage.rpg.skill.unknown"), "", List.of());
			};
		}

		if ("exorcist".equals(classId)) {
			return switch (id) {
				case 1 -> skill("exorcist", 1);
				case 2 -> skill("exorcist", 2);
				case 3 -> skill("exorcist", 3);
				case 4 -> skill("exorcist", 4);
				default -> new SkillText(tr("screen.heritage.rpg.skill.unknown"), "", List.of());
			};
		}

		if ("valkyrie".equals(classId)) {
			return switch (id) {
				case 1 -> skill("valkyrie", 1);
				case 2 -> skill("valkyrie", 2);
				case 3 -> skill("valkyrie", 3);
				case 4 -> skill("valkyrie", 4);
				default -> new SkillText(tr("screen.heritage.rpg.skill.unknown"), "", List.of());
			};
		}

		if ("healer".equals(classId)) {
			return switch (id) {
				case 1 -> skill("healer", 1);
				case 2 -> skill("healer", 2);
				case 3 -> skill("healer", 3);
				case 4 -> skill("healer", 4);
				default -> new SkillText(tr("screen.heritage.rpg.skill.unknown"), "", List.of());
			};
		}

		if ("fox_rogue".equals(classId)) {
			return switch (id) {
				case 1 -> skill("fox_rogue", 1);
				case 2 -> skill("fox_rogue", 2);
				case 3 -> skill("fox_rogue", 3);
				case 4 -> skill("fox_rogue", 4);
				default -> new SkillText(tr("screen.heritage.rpg.skill.unknown"), "", List.of());
			};
		}

		if ("samurai".equals(classId)) {
			return switch (id) {
				case 1 -> skill("samurai", 1);
				case 2 -> skill("samurai", 2);
				case 3 -> skill("samurai", 3);
				case 4 -> skill("samurai", 4);
				default -> new SkillText(tr("screen.heritage.rpg.skill.unknown"), "", List.of());
			};
		}

		return new SkillText(tr("screen.heritage.rpg.skill.unknown"), "", List.of());
	}

	@Environment(EnvType.CLIENT)
	public record SkillText(String name, String desc, List<String> lines) {
		public SkillText {
			// List.copyOf stores an unmodifiable copy. It throws on a null list or null elements,
			// so callers must pass a list such as List.of() instead of null.
			lines = List.copyOf(lines);
		}

		public String line1() {
			return line(0);
		}

		public String line2() {
			return line(1);
		}

		public String line3() {
			return line(2);
		}

		public String line4() {
			return line(3);
		}

		public String line5() {
			return line(4);
		}

		private String line(int index) {
			// Any index outside the list gives an empty string. line1 to line5 therefore never
			// throw and never expose more than the first five lines.
			return index >= 0 && index < this.lines.size() ? this.lines.get(index) : "";
		}
	}
}
