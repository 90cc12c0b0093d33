/*
 * Registers two admin-only commands through Fabric's CommandRegistrationCallback.
 * heritage_full_progress maxes out the RPG data, talents and advancements of the chosen players.
 * heritage_talent_points adds a number of talent points to one pool or to all pools. Targets
 * default to the player behind the command source when no selector is given. Both commands apply
 * the change to every target, then send feedback through method_9226 and return the number of
 * targets as the command result. For an unknown point type, the talent command sends an error and
 * returns 0 without touching any player.
 */
package heritage.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import heritage.rpg.RpgAdvancements;
import heritage.rpg.RpgData;
import heritage.rpg.data.PlayerRpgData;
import heritage.talents.one.OneTalentState;
import heritage.util.AdminPermission;
import heritage.util.MCCompat;

import java.util.Collection;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class HeritageProgressCommands {
    /**
     * Words offered as tab suggestions. TalentPointType.from also accepts more synonyms than these
     * four.
     */
    private static final List<String> TALENT_POINT_TYPES = List.of("all", "pvp", "pve", "class");

    private static final SuggestionProvider<class_2168> TALENT_POINT_TYPE_SUGGESTIONS =
        (context, builder) -> class_2172.method_9265(TALENT_POINT_TYPES, builder);

    private HeritageProgressCommands() {
    }

    /**
     * Only the dispatcher from the callback is used; registryAccess and environment are ignored.
     */
    public static void init() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            register(dispatcher));
    }

    private static void register(CommandDispatcher<class_2168> dispatcher) {
        // Without a targets argument, the single target is the player that method_9207 returns for
        // the command source.
        dispatcher.register(class_2170.method_9247("heritage_full_progress")
            .requires(AdminPermission::canUseAdminCommand)
            .executes(context -> executeFullProgress(context, List.of(context.getSource().method_9207())))
            .then(class_2170.method_9244("targets", class_2186.method_9308())
                .executes(context -> executeFullProgress(context, class_2186.method_9312(context, "targets")))));

        // There are four entry paths: amount alone, amount with type, targets with amount, and
        // targets with amount and type. A missing type becomes "all".
        // IntegerArgumentType.integer(0) rejects negative amounts, so this command only ever adds
        // points.
        dispatcher.register(class_2170.method_9247("heritage_talent_points")
            .requires(AdminPermission::canUseAdminCommand)
            .then(class_2170.method_9244("amount", IntegerArgumentType.integer(0))
                .executes(context -> executeTalentPoints(
                    context,
                    List.of(context.getSource().method_9207()),
                    IntegerArgumentType.getInteger(context, "amount"),
                    "all"
                ))
                .then(class_2170.method_9244("type", StringArgumentType.word())
                    .suggests(TALENT_POINT_TYPE_SUGGESTIONS)
                    .executes(context -> executeTalentPoints(
                        context,
                        List.of(context.getSource().method_9207()),
                        IntegerArgumentType.getInteger(context, "amount"),
                        StringArgumentType.getString(context, "type")
                    ))))
            .then(class_2170.method_9244("targets", class_2186.method_9308())
                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(0))
                    .executes(context -> executeTalentPoints(
                        context,
                        class_2186.method_9312(context, "targets"),
                        IntegerArgumentType.getInteger(context, "amount"),
                        "all"
                    ))
                    .then(class_2170.method_9244("type", StringArgumentType.word())
                        .suggests(TALENT_POINT_TYPE_SUGGESTIONS)
                        .executes(context -> executeTalentPoints(
                            context,
                            class_2186.method_9312(context, "targets"),
                            IntegerArgumentType.getInteger(context, "amount"),
                            StringArgumentType.getString(context, "type")
                        ))))));
    }

    private static int executeFullProgress(
        CommandContext<class_2168> context,
        Collection<class_3222> targets
    ) {
        for (class_3222 player : targets) {
            grantFullProgress(player);
        }

        context.getSource().method_9226(
            () -> class_2561.method_43469("message.heritage.commands.full_progress.feedback", targets.size())
                .method_27692(class_124.field_1060),
            true
        );
        // The number of targets becomes the command result, so an empty selection yields 0.
        return targets.size();
    }

    private static void grantFullProgress(class_3222 player) {
        PlayerRpgData rpg = RpgData.get(player);

        // Slots 1 to 4 each get rank 5, along with the matching skill-upgrade advancement.
        for (int slot = 1; slot <= 4; slot++) {
            rpg.setSlotRank(slot, 5);
            RpgAdvancements.grantSkillUpgraded(player, slot, 5);
        }

        rpg.setAghanimShardConsumed(true);
        rpg.setAghanimScepterConsumed(true);
        rpg.setCounterUpgradeUnlocked(true);
        rpg.setConeSlashUpgradeUnlocked(true);
        rpg.setExorcistShardUnlocked(true);
        rpg.setExorcistScepterUnlocked(true);
        // markDirty and sync run once, after every setter, so the synced state already holds all
        // six flags and all four ranks.
        RpgData.markDirty(player);
        RpgData.sync(player);

        // Talent state is looked up through the player's server, maxed, and then synced on its
        // own.
        OneTalentState talents = OneTalentState.get(MCCompat.server(player));
        talents.setAllTalentsMaxed(player);
        talents.sync(player);

        // These advancement grants run only after both the RPG data and the talent state have been
        // set and synced.
        RpgAdvancements.grantAghanimShardActivated(player);
        RpgAdvancements.grantAghanimScepterActivated(player);
        RpgAdvancements.grantTalentProgress(player);
        RpgAdvancements.grantUnlockedAbilityAdvancements(player);

        player.method_7353(
            class_2561.method_43471("message.heritage.commands.full_progress.player")
                .method_27692(class_124.field_1060),
            false
        );
    }

    private static int executeTalentPoints(
        CommandContext<class_2168> context,
        Collection<class_3222> targets,
        int amount,
        String rawType
    ) {
        // The type is parsed before any player is touched, so a bad type changes nothing.
        TalentPointType type = TalentPointType.from(rawType);
        if (type == null) {
            context.getSource().method_9213(
                class_2561.method_43469("message.heritage.commands.talent_points.unknown_type", rawType)
            );
            return 0;
        }

        for (class_3222 player : targets) {
            addTalentPoints(player, amount, type);
        }

        context.getSource().method_9226(
            () -> class_2561.method_43469(
                "message.heritage.commands.talent_points.feedback",
                amount,
                type.displayName(),
                targets.size()
            ).method_27692(class_124.field_1060),
            true
        );
        return targets.size();
    }

    private static void addTalentPoints(class_3222 player, int amount, TalentPointType type) {
        OneTalentState talents = OneTalentState.get(MCCompat.server(player));
        // ALL matches all three checks. For example, "all" with 5 adds 5 PvP, 5 PvE and 5 class
        // points.
        if (type == TalentPointType.ALL || type == TalentPointType.PVP) {
            talents.addPvpPoints(player, amount);
        }
        if (type == TalentPointType.ALL || type == TalentPointType.PVE) {
            talents.addPvePoints(player, amount);
        }
        if (type == TalentPointType.ALL || type == TalentPointType.CLASS) {
            talents.addClassPoints(player, amount);
        }
        // A single sync runs after all pools are updated, not once per pool.
        talents.sync(player);
    }

    /**
     * Point pools that the talent command can target, each with the word shown in suggestions.
     */
    private enum TalentPointType {
        ALL("all"),
        PVP("pvp"),
        PVE("pve"),
        CLASS("class");

        private final String commandName;

        TalentPointType(String commandName) {
            this.commandName = commandName;
        }

        /**
         * The translation key is built from commandName. For example, CLASS gives
         * "message.heritage.commands.talent_points.type.class".
         */
        private class_2561 displayName() {
            return class_2561.method_43471("message.heritage.commands.talent_points.type." + commandName);
        }

        // Английские и русские синонимы; пустой ввод означает все типы.
        private static TalentPointType from(String raw) {
            if (raw == null || raw.isBlank()) {
                return ALL;
            }

            // Input is trimmed and lowercased before matching, so " PvP " becomes "pvp" and maps
            // to PVP. Any unmatched word yields null, which executeTalentPoints reports as an
            // unknown type.
            return switch (raw.trim().toLowerCase()) {
                case "all", "все", "всё" -> ALL;
                case "pvp", "red", "пвп", "красные" -> PVP;
                case "pve", "green", "пве", "зелёные", "зеленые" -> PVE;
                case "class", "skill", "blue", "класс", "классовые", "синие" -> CLASS;
                default -> null;
            };
        }
    }
}
