/*
 * Reworks an enchanting table screen handler so that each refresh of the item slot offers up to
 * six single-enchantment options, laid out as three rows of two, and a button press applies the
 * chosen option for lapis plus experience points. The constructor hooks widen the three synced
 * per-option arrays to six entries and register the extra slots. Option generation counts
 * bookshelves and four progression blocks around the table to decide how many options unlock. It
 * then derives one power per row and fills each option from curated level tables, a weighted
 * general pool or, for the last option, a chance-gated special list. All picks draw from the
 * handler's seeded random, which is reseeded per option, so the same seed and item always give the
 * same offers. Applying an option rechecks the rules, charges the cost, may add a curse when the
 * limit budget grows, and then reseeds and rebuilds the offers.
 */
package heritage.mixin;

import heritage.ModEnchants;
import heritage.ModItems;
import heritage.enchant.HeritageEnchantmentEffects;
import heritage.enchant.HeritageEnchantmentLimits;
import heritage.talents.one.PveExperienceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1718;
import net.minecraft.class_174;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1889;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2331;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3468;
import net.minecraft.class_3489;
import net.minecraft.class_3914;
import net.minecraft.class_3915;
import net.minecraft.class_3917;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_5819;
import net.minecraft.class_6011;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9636;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the vanilla enchanting table's three options with up to six single-enchantment
 * options, unlocked by the blocks placed around the table.
 */
@Mixin(class_1718.class)
public abstract class EnchantmentScreenHandlerPveExperienceMixin extends class_1703 {
    /**
     * Total number of option slots. Every per-option array and loop is sized by it, and index 5,
     * the last one, is the chance-gated special slot.
     */
    @Unique
    private static final int HERITAGE_ENCHANTMENT_OPTION_COUNT = 6;

    /**
     * Number of power rows. rowPowers holds one value per row, and each option finds its row by
     * integer division by HERITAGE_OPTIONS_PER_ROW.
     */
    @Unique
    private static final int HERITAGE_ENCHANTMENT_ROWS = 3;

    /**
     * Two options share each row, so options 0 and 1 use row 0, options 2 and 3 use row 1, and
     * options 4 and 5 use row 2.
     */
    @Unique
    private static final int HERITAGE_OPTIONS_PER_ROW = 2;

    /**
     * The five unlock thresholds are checked in sequence by
     * heritage$getUnlockedEnchantingOptionCount. A block count only matters once every earlier
     * threshold has been met.
     */
    @Unique
    private static final int HERITAGE_SECOND_OPTION_BOOKSHELF_REQUIREMENT = 5;

    @Unique
    private static final int HERITAGE_THIRD_OPTION_AMETHYST_BLOCK_REQUIREMENT = 5;

    @Unique
    private static final int HERITAGE_FOURTH_OPTION_GOLD_BLOCK_REQUIREMENT = 5;

    @Unique
    private static final int HERITAGE_FIFTH_OPTION_CRYING_OBSIDIAN_REQUIREMENT = 5;

    /**
     * All five thresholds are 5. A single count short of its threshold caps the unlocked options
     * at that tier, whatever the later counts are.
     */
    @Unique
    private static final int HERITAGE_SIXTH_OPTION_DIAMOND_BLOCK_REQUIREMENT = 5;

    /**
     * Probability that the sixth option produces anything at all. A nextFloat draw of 0.32 or more
     * returns null and leaves slot 5 empty.
     */
    @Unique
    private static final float HERITAGE_SPECIAL_OPTION_CHANCE = 0.32F;

    /**
     * Holds the item being enchanted in slot 0 and the lapis stack in slot 1. Option generation
     * only reacts when this exact inventory reports a change.
     */
    @Shadow
    @Final
    private class_1263 field_7809;

    /**
     * Supplies the table's world and position to the generation and apply callbacks passed to
     * method_17393.
     */
    @Shadow
    @Final
    private class_3914 field_7813;

    /**
     * Shared random for row powers, level ranges, weighted picks and the next seed. It is reseeded
     * before each sequence of draws, so the results follow from the seed alone.
     */
    @Shadow
    @Final
    private class_5819 field_7811;

    /**
     * Seed read to seed field_7811. It is rewritten only after a successful enchant, so the offers
     * stay the same until something is applied.
     */
    @Shadow
    @Final
    private class_3915 field_7814;

    /**
     * Required power per option, 0 when the slot is empty. The apply step also passes this value
     * to PveExperienceUtil.grant.
     */
    @Mutable
    @Shadow
    @Final
    public int[] field_7808;

    /**
     * Raw registry id of each option's enchantment, -1 when the slot is empty. The apply step
     * resolves it back through the same indexed registry.
     */
    @Mutable
    @Shadow
    @Final
    public int[] field_7812;

    /**
     * Offered level per option, -1 when the slot is empty. The apply step caps it at the
     * enchantment's max level before using it.
     */
    @Mutable
    @Shadow
    @Final
    public int[] field_7810;

    /**
     * Only satisfies the class_1703 constructor. A mixin class is merged into its target and never
     * instantiated on its own.
     */
    protected EnchantmentScreenHandlerPveExperienceMixin(class_3917<?> type, int syncId) {
        super(type, syncId);
    }

    @Inject(method = "<init>(ILnet/minecraft/class_1661;Lnet/minecraft/class_3914;)V",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/class_1718;field_7813:Lnet/minecraft/class_3914;",
                    opcode = Opcodes.PUTFIELD,
                    shift = At.Shift.AFTER
            ))
    private void heritage$expandEnchantingOptionArrays(
            int syncId,
            class_1661 playerInventory,
            class_3914 context,
            CallbackInfo ci
    ) {
        // Power defaults to 0, and ids and levels default to -1. These are the same empty values
        // that heritage$clearEnchantingOptions restores.
        this.field_7808 = new int[HERITAGE_ENCHANTMENT_OPTION_COUNT];
        this.field_7812 = new int[]{-1, -1, -1, -1, -1, -1};
        this.field_7810 = new int[]{-1, -1, -1, -1, -1, -1};
    }

    /**
     * Runs when the constructor returns, after the arrays have been widened, and registers synced
     * properties for the extra option slots.
     */
    @Inject(method = "<init>(ILnet/minecraft/class_1661;Lnet/minecraft/class_3914;)V",
            at = @At("RETURN"))
    private void heritage$syncExtraEnchantingOptions(
            int syncId,
            class_1661 playerInventory,
            class_3914 context,
            CallbackInfo ci
    ) {
        // Each loop starts at index 3, so this method registers no property for slots 0 to 2 of
        // any array. Each array gets its own loop, so its three extra slots are registered
        // together.
        for (int i = 3; i < HERITAGE_ENCHANTMENT_OPTION_COUNT; ++i) {
            this.method_17362(class_3915.method_17406(this.field_7808, i));
        }

        for (int i = 3; i < HERITAGE_ENCHANTMENT_OPTION_COUNT; ++i) {
            this.method_17362(class_3915.method_17406(this.field_7812, i));
        }

        for (int i = 3; i < HERITAGE_ENCHANTMENT_OPTION_COUNT; ++i) {
            this.method_17362(class_3915.method_17406(this.field_7810, i));
        }
    }

    /**
     * Replaces vanilla's option generation so up to six single-enchant options are offered.
     */
    @Inject(method = "method_7609", at = @At("HEAD"), cancellable = true)
    private void heritage$buildSixSingleEnchantingOptions(class_1263 changedInventory, CallbackInfo ci) {
        // Changes to any other inventory return before ci.cancel(), which leaves the original
        // method to run for them.
        if (changedInventory != this.field_7809) {
            return;
        }

        // From here on the original generation never runs for field_7809, even when the item turns
        // out to be unusable and the options are only cleared.
        ci.cancel();
        class_1799 stack = changedInventory.method_5438(0);
        // An empty stack or a class_1802.field_8598 stack clears all six options and returns
        // before the world is consulted.
        if (!heritage$isEnchantableInTable(stack)) {
            this.heritage$clearEnchantingOptions();
            return;
        }

        // Everything that needs the world runs inside this callback. Block counts, powers and
        // offers are rebuilt from scratch on every call.
        this.field_7813.method_17393((world, pos) -> {
            // Indexed view of the enchantment registry, used to turn each chosen enchantment into
            // the raw id stored in field_7812.
            var indexedEnchantments = world.method_30349().method_30530(class_7924.field_41265).method_40295();
            int bookshelfCount = 0;
            int amethystBlockCount = 0;
            int goldBlockCount = 0;
            int cryingObsidianCount = 0;
            int diamondBlockCount = 0;
            // Every offset in class_2331.field_36535 is tested once for a bookshelf and once for
            // each progression block. The extra blocks therefore sit in the same ring as
            // bookshelves, and each position counts only for whichever block is actually placed
            // there.
            for (class_2338 offset : class_2331.field_36535) {
                if (class_2331.method_40445(world, pos, offset)) {
                    ++bookshelfCount;
                }

                // A progression block only counts when heritage$canAccessProgressionBlock also
                // finds the in-between position open, as the bookshelf test does for shelves.
                if (heritage$canAccessProgressionBlock(world, pos, offset, class_2246.field_27159)) {
                    ++amethystBlockCount;
                }

                if (heritage$canAccessProgressionBlock(world, pos, offset, class_2246.field_10205)) {
                    ++goldBlockCount;
                }

                if (heritage$canAccessProgressionBlock(world, pos, offset, class_2246.field_22423)) {
                    ++cryingObsidianCount;
                }

                if (heritage$canAccessProgressionBlock(world, pos, offset, class_2246.field_10201)) {
                    ++diamondBlockCount;
                }
            }
            // Example: bookshelfCount 15, amethystBlockCount 5 and goldBlockCount 2 unlock 3
            // options, and the crying obsidian and diamond counts are then ignored.
            int unlockedOptions = heritage$getUnlockedEnchantingOptionCount(
                    bookshelfCount,
                    amethystBlockCount,
                    goldBlockCount,
                    cryingObsidianCount,
                    diamondBlockCount
            );

            int[] rowPowers = new int[HERITAGE_ENCHANTMENT_ROWS];
            // Seeded once from the seed property before the three row powers are drawn. The powers
            // therefore depend only on the seed, the bookshelf count and the stack.
            this.field_7811.method_43052((long) this.field_7814.method_17407());
            for (int row = 0; row < HERITAGE_ENCHANTMENT_ROWS; ++row) {
                // The row power comes from class_1890.method_8227. A non-positive result falls
                // back to a fixed formula, so every row still gets a usable power.
                int power = class_1890.method_8227(this.field_7811, row, bookshelfCount, stack);
                if (power <= 0) {
                    power = heritage$getFallbackRequiredExperienceLevel(row, bookshelfCount);
                }

                // Floors each row's power at row + 1, which gives minimums of 1, 2 and 3.
                rowPowers[row] = Math.max(row + 1, power);
            }

            // Cleared after the powers are known and before filling. A slot that ends up with no
            // candidate stays at power 0, id -1 and level -1.
            this.heritage$clearEnchantingOptions();

            // Collects each enchantment already placed so that later options skip it. The offers
            // are therefore distinct enchantments, and earlier options get first choice.
            List<class_6880<class_1887>> offeredEnchantments = new ArrayList<>();
            for (int option = 0; option < HERITAGE_ENCHANTMENT_OPTION_COUNT; ++option) {
                // With unlockedOptions at 3, only options 0 to 2 are filled and options 3 to 5
                // stay empty.
                if (option >= unlockedOptions) {
                    continue;
                }

                int row = heritage$getOptionRow(option);
                int power = rowPowers[row];
                if (power <= 0) {
                    continue;
                }

                // Picks the enchantment and level for this option. A null result means no
                // candidate survived the filters, and the slot stays empty.
                class_1889 entry = this.heritage$generateSingleEnchantment(
                        world.method_30349(),
                        stack,
                        option,
                        power,
                        offeredEnchantments
                );
                if (entry == null) {
                    continue;
                }

                int rawId = indexedEnchantments.method_10206(entry.comp_3486());
                // A negative id means the enchantment is not in the indexed registry. It is not
                // offered, because the apply step can only find the enchantment again through this
                // id.
                if (rawId < 0) {
                    continue;
                }

                // All three arrays are written together, so a slot is either fully set or fully
                // empty.
                this.field_7808[option] = power;
                this.field_7812[option] = rawId;
                this.field_7810[option] = entry.comp_3487();
                // Recorded only once the slot is filled, so a candidate rejected at the id step
                // does not block later options.
                offeredEnchantments.add(entry.comp_3486());
            }

            // Called once, after all six slots have been written.
            this.method_7623();
        });
    }

    /**
     * Replaces the response to a button click so the player pays the selected option's
     * lapis and experience point cost.
     */
    @Inject(method = "method_7604", at = @At("HEAD"), cancellable = true)
    private void heritage$applySingleEnchantingOption(
            class_1657 player,
            int id,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Button ids 0 to 5 map directly to option indices. Any other id is printed to standard
        // error together with the player's name and rejected.
        if (id < 0 || id >= HERITAGE_ENCHANTMENT_OPTION_COUNT) {
            System.err.println(player.method_5477().getString() + " pressed invalid button id: " + id);
            cir.setReturnValue(false);
            return;
        }

        class_1799 stack = this.field_7809.method_5438(0);
        class_1799 lapis = this.field_7809.method_5438(1);
        // Lapis cost comes from the option index alone, through heritage$getLapisCost. The
        // required power is read from the offer made at generation time.
        int lapisCost = heritage$getLapisCost(id);
        int requiredLevel = this.field_7808[id];
        // Missing or insufficient lapis rejects the click unless player.method_56992() returns
        // true. Only the lapis check is skipped that way, and experience is tested separately
        // inside the callback.
        if ((lapis.method_7960() || lapis.method_7947() < lapisCost) && !player.method_56992()) {
            cir.setReturnValue(false);
            return;
        }

        // A slot with no offer has power 0 and fails here. The item is rechecked because slot 0
        // may have changed since the offers were built.
        if (requiredLevel <= 0 || stack.method_7960() || !heritage$isEnchantableInTable(stack)) {
            cir.setReturnValue(false);
            return;
        }

        // Rejects slots whose id or level has been cleared.
        if (this.field_7812[id] < 0 || this.field_7810[id] <= 0) {
            cir.setReturnValue(false);
            return;
        }

        // One-element array, because the callback cannot assign a local variable. It stays false
        // when any check inside the callback returns early, and the click then returns false.
        boolean[] applied = new boolean[] { false };
        this.field_7813.method_17393((world, pos) -> {
            var indexedEnchantments = world.method_30349().method_30530(class_7924.field_41265).method_40295();
            // Resolves the stored raw id back to an enchantment. A null result ends the callback
            // without changing anything.
            class_6880<class_1887> enchantment = indexedEnchantments.method_10200(this.field_7812[id]);
            if (enchantment == null) {
                return;
            }

            class_1799 enchantedStack = stack;
            class_9304 currentEnchantments = class_1890.method_57532(stack);
            // Example: an offer stored at level 5 for an enchantment whose max is 4 applies level
            // 4.
            int targetLevel = Math.min(this.field_7810[id], enchantment.comp_349().method_8183());
            // Nothing happens if the item already has this enchantment at or above the target
            // level. Clicking a stale offer can therefore never downgrade or repeat an
            // enchantment.
            if (currentEnchantments.method_57536(enchantment) >= targetLevel) {
                return;
            }

            // Both compatibility checks apply only to an enchantment new to the item. An upgrade
            // of one the item already has skips them, as it does during generation.
            if (currentEnchantments.method_57536(enchantment) <= 0
                    && !heritage$isCompatibleForStack(stack, currentEnchantments.method_57534(), enchantment)) {
                return;
            }

            if (currentEnchantments.method_57536(enchantment) <= 0
                    && !heritage$isCompatibleWithCurrent(currentEnchantments.method_57534(), enchantment)) {
                return;
            }

            // HeritageEnchantmentLimits.canApply gets the final say, judged against the
            // enchantments the item has before the change.
            if (!HeritageEnchantmentLimits.canApply(stack, currentEnchantments, enchantment, targetLevel)) {
                return;
            }

            // The cost is computed here only to test whether the player can afford it.
            // heritage$applyExperienceCost recomputes the same value when it charges. Players with
            // method_31549().field_7477 set skip this check.
            int experienceCost = heritage$getExperienceCost(id, stack, currentEnchantments, enchantment, targetLevel);
            if (!player.method_31549().field_7477 && heritage$getCurrentExperience(player) < experienceCost) {
                return;
            }

            int usedLimitBeforeEnchanting = HeritageEnchantmentLimits.getUsed(stack, currentEnchantments);
            int usedLimitAfterEnchanting = HeritageEnchantmentLimits.getUsedWithCandidate(
                    stack,
                    currentEnchantments,
                    enchantment,
                    targetLevel
            );
            // Growth of limit usage caused by this enchant. Example: usage 8 before and 11 after
            // gives 3. Only a positive increase leads to the curse roll below.
            int appliedLimitCost = Math.max(0, usedLimitAfterEnchanting - usedLimitBeforeEnchanting);

            // Charged before the item changes, so the cost is based on the same current
            // enchantments that passed the checks above.
            heritage$applyExperienceCost(player, stack, currentEnchantments, enchantment, targetLevel, id);
            // A class_1802.field_8529 stack is turned into a class_1802.field_8598 copy and put
            // back into slot 0. The enchantment is then added to that copy, not to the original
            // stack.
            if (stack.method_31574(class_1802.field_8529)) {
                enchantedStack = stack.method_60503(class_1802.field_8598);
                this.field_7809.method_5447(0, enchantedStack);
            }

            enchantedStack.method_7978(enchantment, targetLevel);
            // Whether a curse is rolled depends on the increase, but its chance uses the item's
            // total limit usage after enchanting.
            if (appliedLimitCost > 0) {
                heritage$tryApplyRandomCurse(
                        world.method_30349(),
                        player,
                        enchantedStack,
                        HeritageEnchantmentLimits.getUsed(enchantedStack),
                        world.field_9229
                );
            }

            // Lapis is consumed only after the enchantment has been applied. An emptied stack is
            // replaced with class_1799.field_8037 in slot 1.
            lapis.method_57008(lapisCost, player);
            if (lapis.method_7960()) {
                this.field_7809.method_5447(1, class_1799.field_8037);
            }

            player.method_7281(class_3468.field_15420);
            // The criterion trigger and PveExperienceUtil.grant run only for class_3222 players,
            // and grant receives the option's required power.
            if (player instanceof class_3222 serverPlayer) {
                class_174.field_1181.method_8870(serverPlayer, enchantedStack, lapisCost);
                PveExperienceUtil.grant(serverPlayer, requiredLevel);
            }

            // Success is recorded before the refresh. The seed property then gets a new value from
            // field_7811, and method_7609 rebuilds all offers for the changed item, so each
            // enchant is followed by a new set of offers.
            applied[0] = true;
            this.field_7809.method_5431();
            this.field_7814.method_17404(this.field_7811.method_43054());
            this.method_7609(this.field_7809);
            // The pitch is 0.9 plus up to 0.1 from the world's random, giving a range of 0.9 to
            // 1.0.
            world.method_8396(
                    null,
                    pos,
                    class_3417.field_15119,
                    class_3419.field_15245,
                    1.0F,
                    world.field_9229.method_43057() * 0.1F + 0.9F
            );
        });

        cir.setReturnValue(applied[0]);
    }

    /**
     * True when the stack is in any of the four item tags checked here. Several enchantment
     * placement rules and the CRACK curse filter use it as their item test.
     */
    @Unique
    private static boolean heritage$isArmorStack(class_1799 stack) {
        return stack.method_31573(class_3489.field_48297)
                || stack.method_31573(class_3489.field_48296)
                || stack.method_31573(class_3489.field_48295)
                || stack.method_31573(class_3489.field_48294);
    }

    /**
     * Accepts any non-empty stack except class_1802.field_8598. There is no per-item list here;
     * whether an enchantment fits the item is decided per enchantment later on.
     */
    @Unique
    private static boolean heritage$isEnchantableInTable(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }

        if (stack.method_31574(class_1802.field_8598)) {
            return false;
        }

        if (stack.method_31574(class_1802.field_8529)) {
            return true;
        }

        return true;
    }

    /**
     * Returns how many options are unlocked, from 1 to 6. The tiers are checked in sequence, so a
     * missing earlier tier caps the count even when later blocks are present. Example: 20
     * bookshelves, no amethyst blocks and 8 diamond blocks still unlock only 2.
     */
    @Unique
    private static int heritage$getUnlockedEnchantingOptionCount(
            int bookshelfCount,
            int amethystBlockCount,
            int goldBlockCount,
            int cryingObsidianCount,
            int diamondBlockCount
    ) {
        if (bookshelfCount < HERITAGE_SECOND_OPTION_BOOKSHELF_REQUIREMENT) {
            return 1;
        }

        if (amethystBlockCount < HERITAGE_THIRD_OPTION_AMETHYST_BLOCK_REQUIREMENT) {
            return 2;
        }

        if (goldBlockCount < HERITAGE_FOURTH_OPTION_GOLD_BLOCK_REQUIREMENT) {
            return 3;
        }

        if (cryingObsidianCount < HERITAGE_FIFTH_OPTION_CRYING_OBSIDIAN_REQUIREMENT) {
            return 4;
        }

        if (diamondBlockCount < HERITAGE_SIXTH_OPTION_DIAMOND_BLOCK_REQUIREMENT) {
            return 5;
        }

        return HERITAGE_ENCHANTMENT_OPTION_COUNT;
    }

    @Unique
    private static boolean heritage$canAccessProgressionBlock(
            class_1937 world,
            class_2338 tablePos,
            class_2338 offset,
            class_2248 block
    ) {
        // Requires the given block at table + offset, and an open position between the table and
        // that block.
        class_2338 progressionBlockPos = tablePos.method_10081(offset);
        if (!world.method_8320(progressionBlockPos).method_27852(block)) {
            return false;
        }

        // The horizontal offset is halved by integer division and the vertical offset is kept.
        // Example: offset (2, 1, -2) checks (1, 1, -1), and offset (-2, 0, 1) checks (-1, 0, 0),
        // because -2 / 2 is -1 and 1 / 2 is 0.
        class_2338 accessPos = tablePos.method_10069(offset.method_10263() / 2, offset.method_10264(), offset.method_10260() / 2);
        return world.method_22347(accessPos);
    }

    /**
     * Restores every slot to power 0, id -1 and level -1. These are exactly the values the apply
     * step rejects.
     */
    @Unique
    private void heritage$clearEnchantingOptions() {
        for (int i = 0; i < HERITAGE_ENCHANTMENT_OPTION_COUNT; ++i) {
            this.field_7808[i] = 0;
            this.field_7812[i] = -1;
            this.field_7810[i] = -1;
        }
    }

    /**
     * Chooses one enchantment and level for an option. Option 5 uses only the special list.
     * Options 0 to 4 try the curated level tables first, then fall back to a pool built from
     * generated entries, upgrades of enchantments already on the item, a high-tier scan and the
     * heritage candidates. That pool is split into featured and regular lists before a weighted
     * pick.
     */
    @Unique
    private class_1889 heritage$generateSingleEnchantment(
            class_5455 registryManager,
            class_1799 stack,
            int option,
            int power,
            List<class_6880<class_1887>> alreadyOffered
    ) {
        // Reseeding with seed + option * 31 + 17 makes each option's draws independent of how many
        // draws earlier options used. Example: seed 1000 and option 2 give 1079.
        this.field_7811.method_43052((long) this.field_7814.method_17407() + (long) option * 31L + 17L);
        // Every path below only considers enchantments in the class_9636.field_51547 tag.
        Optional<class_6885.class_6888<class_1887>> enchantments = Optional.of(registryManager
                .method_30530(class_7924.field_41265)
                .method_46735(class_9636.field_51547));
        if (enchantments.isEmpty()) {
            return null;
        }

        int row = heritage$getOptionRow(option);
        class_9304 currentEnchantments = class_1890.method_57532(stack);
        Set<class_6880<class_1887>> current = currentEnchantments.method_57534();
        // Option 5 returns whatever the special list yields, including null, without falling back
        // to the general pool.
        if (option == HERITAGE_ENCHANTMENT_OPTION_COUNT - 1) {
            return this.heritage$generateSpecialSixthEnchantingOption(
                    registryManager,
                    stack,
                    enchantments.get(),
                    alreadyOffered,
                    currentEnchantments,
                    current
            );
        }

        // Curated tables take priority. The general pool below only runs when they produce no
        // candidate for this item.
        if (option == 0 || option == 1 || option == 2 || option == 3 || option == 4) {
            class_1889 curatedEntry = this.heritage$generateCuratedEnchantingOption(
                    stack,
                    enchantments.get(),
                    alreadyOffered,
                    currentEnchantments,
                    current,
                    option
            );
            if (curatedEntry != null) {
                return curatedEntry;
            }
        }

        // Entries that class_1890.method_8229 yields at this option's row power become the
        // candidates for enchantments new to the item.
        List<class_1889> possibleEntries = class_1890.method_8229(
                power,
                stack,
                enchantments.get().method_40239()
        );
        List<class_1889> regularEntries = new ArrayList<>();
        List<class_1889> featuredEntries = new ArrayList<>();

        // Offers upgrades to level + 1 for enchantments already on the item that are still
        // allowed, not yet offered, still in the tag and below their max.
        for (class_6880<class_1887> currentEnchantment : current) {
            if (alreadyOffered.contains(currentEnchantment)
                    || heritage$isDisallowedEnchantingTableOption(stack, currentEnchantment)
                    || enchantments.get().method_40239().noneMatch(currentEnchantment::equals)) {
                continue;
            }

            int existingLevel = currentEnchantments.method_57536(currentEnchantment);
            int maxLevel = currentEnchantment.comp_349().method_8183();
            if (existingLevel > 0 && existingLevel < maxLevel) {
                class_1889 entry = new class_1889(currentEnchantment, existingLevel + 1);
                // Example: an enchantment with max 5 at level 3 would be offered at 4, which row 0
                // drops because 4 reaches max - 1.
                if (row == 0 && heritage$isHighTierOrRareEnchantingOption(currentEnchantment, entry.comp_3487())) {
                    continue;
                }

                heritage$addEnchantingCandidate(regularEntries, entry);
                if (heritage$isFeaturedEnchantingTier(currentEnchantment, entry.comp_3487(), row)) {
                    heritage$addEnchantingCandidate(featuredEntries, entry);
                }
            }
        }

        // Each generated entry is filtered by heritage$addGeneratedEnchantingCandidate, which also
        // decides whether it goes into the featured list.
        for (class_1889 entry : possibleEntries) {
            heritage$addGeneratedEnchantingCandidate(
                    stack,
                    entry,
                    alreadyOffered,
                    currentEnchantments,
                    current,
                    row,
                    regularEntries,
                    featuredEntries
            );
        }

        // Rows 1 and 2 also scan every power from 1 up to 75 or 100, so high-level candidates
        // appear even when the row power is low. These scanned entries go only into the featured
        // list.
        if (row >= 1) {
            for (int scanPower = 1; scanPower <= heritage$getHighTierScanPowerLimit(row); ++scanPower) {
                List<class_1889> scannedEntries = class_1890.method_8229(
                        scanPower,
                        stack,
                        enchantments.get().method_40239()
                );
                for (class_1889 entry : scannedEntries) {
                    heritage$addHighTierEnchantingCandidate(
                            stack,
                            entry,
                            alreadyOffered,
                            currentEnchantments,
                            current,
                            row,
                            featuredEntries
                    );
                }
            }
        }

        // Adds heritage-namespace enchantments found by a power scan, plus the hand-listed
        // heritage keys, to whichever lists their rules allow.
        heritage$addHeritageEnchantingTableCandidates(
                stack,
                enchantments.get(),
                alreadyOffered,
                currentEnchantments,
                current,
                row,
                power,
                regularEntries,
                featuredEntries
        );

        // Featured entries win with probability 0.55 in row 1 and 0.85 in row 2, or always when
        // there is no regular entry. Row 0 never has featured entries, because every path adds to
        // that list only when the row is 1 or above, so row 0 always picks from the regular list.
        if (!featuredEntries.isEmpty()
                && (regularEntries.isEmpty() || this.field_7811.method_43057() < heritage$getFeaturedEnchantingChance(row))) {
            // Weighted pick that uses each enchantment's method_58445 value as its weight. An
            // empty result becomes null.
            return class_6011.method_34986(this.field_7811, featuredEntries,
                    candidate -> candidate.comp_3486().comp_349().method_58445()).orElse(null);
        }

        if (regularEntries.isEmpty()) {
            return null;
        }

        return class_6011.method_34986(this.field_7811, regularEntries,
                candidate -> candidate.comp_3486().comp_349().method_58445()).orElse(null);
    }

    /**
     * Gives the sixth option a 32% chance of an offer drawn by weight from nine fixed keys. Each
     * key asks for its current level + 1, or level 1 if absent, and must pass the curated filters,
     * with sixth-slot-only enchantments allowed.
     */
    @Unique
    private class_1889 heritage$generateSpecialSixthEnchantingOption(
            class_5455 registryManager,
            class_1799 stack,
            class_6885<class_1887> enchantments,
            List<class_6880<class_1887>> alreadyOffered,
            class_9304 currentEnchantments,
            Set<class_6880<class_1887>> current
    ) {
        // The chance draw comes first, so a failed draw consumes one random value and returns
        // before any candidate is built.
        if (this.field_7811.method_43057() >= HERITAGE_SPECIAL_OPTION_CHANCE) {
            return null;
        }

        // Keys are added in a fixed sequence. For a given random state, the order of the list
        // decides which entry the weighted pick lands on.
        List<class_1889> entries = new ArrayList<>();
        heritage$addSpecialSixthEnchantingCandidate(
                registryManager,
                entries,
                stack,
                enchantments,
                alreadyOffered,
                currentEnchantments,
                current,
                ModEnchants.MAGICAL_SPECTRUM_KEY
        );
        heritage$addSpecialSixthEnchantingCandidate(
                registryManager,
                entries,
                stack,
                enchantments,
                alreadyOffered,
                currentEnchantments,
                current,
                ModEnchants.STORMCALLER_KEY
        );
        heritage$addSpecialSixthEnchantingCandidate(
                registryManager,
                entries,
                stack,
                enchantments,
                alreadyOffered,
                currentEnchantments,
                current,
                ModEnchants.SEA_GLIDE_KEY
        );
        heritage$addSpecialSixthEnchantingCandidate(
                registryManager,
                entries,
                stack,
                enchantments,
                alreadyOffered,
                currentEnchantments,
                current,
                ModEnchants.ECHO_STRIKE_KEY
        );
        heritage$addSpecialSixthEnchantingCandidate(
                registryManager,
                entries,
                stack,
                enchantments,
                alreadyOffered,
                currentEnchantments,
                current,
                ModEnchants.HASTE_KEY
        );
        heritage$addSpecialSixthEnchantingCandidate(
                registryManager,
                entries,
                stack,
                enchantments,
                alreadyOffered,
                currentEnchantments,
                current,
                ModEnchants.EXQUISITE_WOOD_KEY
        );
        heritage$addSpecialSixthEnchantingCandidate(
                registryManager,
                entries,
                stack,
                enchantments,
                alreadyOffered,
                currentEnchantments,
                current,
                ModEnchants.NETHER_MINER_KEY
        );
        heritage$addSpecialSixthEnchantingCandidate(
                registryManager,
                entries,
                stack,
                enchantments,
                alreadyOffered,
                currentEnchantments,
                current,
                class_1893.field_9117
        );
        heritage$addSpecialSixthEnchantingCandidate(
                registryManager,
                entries,
                stack,
                enchantments,
                alreadyOffered,
                currentEnchantments,
                current,
                class_1893.field_9101
        );

        // When none of the nine keys fits the item, slot 5 stays empty even though the chance draw
        // succeeded.
        if (entries.isEmpty()) {
            return null;
        }

        return class_6011.method_34986(this.field_7811, entries,
                candidate -> candidate.comp_3486().comp_349().method_58445()).orElse(null);
    }

    /**
     * Looks up one key in the enchantment registry and asks for the next level up.
     * heritage$addCuratedEnchantingCandidate then caps that at the max and drops it if no higher
     * level is possible.
     */
    @Unique
    private static void heritage$addSpecialSixthEnchantingCandidate(
            class_5455 registryManager,
            List<class_1889> entries,
            class_1799 stack,
            class_6885<class_1887> enchantments,
            List<class_6880<class_1887>> alreadyOffered,
            class_9304 currentEnchantments,
            Set<class_6880<class_1887>> current,
            class_5321<class_1887> key
    ) {
        Optional<class_6880.class_6883<class_1887>> entry = Optional.of(registryManager
                .method_30530(class_7924.field_41265)
                .method_46747(key));
        if (entry.isEmpty()) {
            return;
        }

        class_6880<class_1887> enchantment = entry.get();
        int existingLevel = currentEnchantments.method_57536(enchantment);
        // Example: existing level 2 asks for 3, and when the max is 2 the candidate is dropped.
        int targetLevel = existingLevel > 0 ? existingLevel + 1 : 1;
        heritage$addCuratedEnchantingCandidate(
                entries,
                stack,
                enchantments,
                alreadyOffered,
                currentEnchantments,
                current,
                enchantment,
                targetLevel,
                true
        );
    }

    /**
     * Builds candidates from every tag enchantment whose curated table for this option gives a
     * positive level, then picks one of them by weight.
     */
    @Unique
    private class_1889 heritage$generateCuratedEnchantingOption(
            class_1799 stack,
            class_6885<class_1887> enchantments,
            List<class_6880<class_1887>> alreadyOffered,
            class_9304 currentEnchantments,
            Set<class_6880<class_1887>> current,
            int option
    ) {
        List<class_1889> entries = new ArrayList<>();
        enchantments.method_40239().forEach(enchantment -> {
            int existingLevel = currentEnchantments.method_57536(enchantment);
            // Range lookups inside the tables may draw from field_7811, so the order of the tag's
            // stream affects every later draw for this option.
            int targetLevel = heritage$getCuratedEnchantingTargetLevel(enchantment, option, existingLevel);
            if (targetLevel <= 0) {
                return;
            }

            heritage$addCuratedEnchantingCandidate(
                    entries,
                    stack,
                    enchantments,
                    alreadyOffered,
                    currentEnchantments,
                    current,
                    enchantment,
                    targetLevel,
                    false
            );
        });

        if (entries.isEmpty()) {
            return null;
        }

        return class_6011.method_34986(this.field_7811, entries,
                candidate -> candidate.comp_3486().comp_349().method_58445()).orElse(null);
    }

    /**
     * Shared filter for curated and special candidates. It skips enchantments already offered,
     * disallowed, unusable on this item, not above their existing level, incompatible when new, or
     * refused by the limit rules. Candidates that pass are merged into entries, keeping the
     * highest level for each enchantment.
     */
    @Unique
    private static void heritage$addCuratedEnchantingCandidate(
            List<class_1889> entries,
            class_1799 stack,
            class_6885<class_1887> enchantments,
            List<class_6880<class_1887>> alreadyOffered,
            class_9304 currentEnchantments,
            Set<class_6880<class_1887>> current,
            class_6880<class_1887> enchantment,
            int requestedLevel,
            boolean allowSixthSlotOnlyEnchantments
    ) {
        if (alreadyOffered.contains(enchantment)) {
            return;
        }

        // heritage$isDisallowedEnchantingTableOption always flags the five sixth-slot-only keys.
        // With the flag set, those five pass this check, while every other disallowed enchantment
        // is still rejected.
        if (heritage$isDisallowedEnchantingTableOption(stack, enchantment)
                && (!allowSixthSlotOnlyEnchantments || !heritage$isSixthSlotOnlyEnchantingOption(enchantment))) {
            return;
        }

        // Checks that the enchantment can appear on this item at all, before any level is worked
        // out.
        if (!heritage$canGenerateEnchantmentForStack(stack, enchantments, enchantment)) {
            return;
        }

        int existingLevel = currentEnchantments.method_57536(enchantment);
        int maxLevel = enchantment.comp_349().method_8183();
        // The requested level is capped at the max. A result that is not above the existing level
        // leaves nothing to offer.
        int targetLevel = Math.min(requestedLevel, maxLevel);
        if (targetLevel <= 0 || targetLevel <= existingLevel) {
            return;
        }

        if (existingLevel <= 0) {
            if (!heritage$isCompatibleForStack(stack, current, enchantment)) {
                return;
            }

            if (!heritage$isCompatibleWithCurrent(current, enchantment)) {
                return;
            }
        }

        // Limit rules are checked last, against the final capped level.
        if (!HeritageEnchantmentLimits.canApply(stack, currentEnchantments, enchantment, targetLevel)) {
            return;
        }

        heritage$addEnchantingCandidate(entries, new class_1889(enchantment, targetLevel));
    }

    /**
     * Decides whether an enchantment may be offered for this item. A class_1802.field_8529 stack
     * accepts any. The vanilla mapping may accept, and the heritage mapping decides outright for
     * known heritage keys. Anything else is accepted only if class_1890.method_8229 produces it at
     * some power from 1 to 100.
     */
    @Unique
    private static boolean heritage$canGenerateEnchantmentForStack(
            class_1799 stack,
            class_6885<class_1887> enchantments,
            class_6880<class_1887> enchantment
    ) {
        if (stack.method_31574(class_1802.field_8529)) {
            return true;
        }

        // A false result here falls through to the checks below instead of rejecting the
        // enchantment.
        if (heritage$canApplyKnownVanillaEnchantingTableEnchantment(enchantment, stack)) {
            return true;
        }

        if (heritage$isKnownHeritageTableEnchantment(enchantment)) {
            return heritage$canApplyKnownHeritageEnchantment(enchantment, stack);
        }

        // Up to 100 calls, each with a one-element stream. The scan returns at the first power
        // that yields the enchantment.
        for (int scanPower = 1; scanPower <= 100; ++scanPower) {
            List<class_1889> entries = class_1890.method_8229(
                    scanPower,
                    stack,
                    Stream.of(enchantment)
            );
            for (class_1889 entry : entries) {
                if (entry.comp_3486().equals(enchantment)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Unique
    private static boolean heritage$canApplyDurabilityEnchant(class_1799 stack) {
        // Requires a non-empty stack that HeritageEnchantmentEffects.isModWeapon rejects and whose
        // method_7963 returns true.
        return stack != null && !stack.method_7960() && !HeritageEnchantmentEffects.isModWeapon(stack) && stack.method_7963();
    }

    @Unique
    private static boolean heritage$isBowStack(class_1799 stack) {
        // Matches by item class, so any item whose class extends class_1753 also counts. The
        // crossbow test below works the same way with class_1764.
        return stack != null && !stack.method_7960() && stack.method_7909() instanceof class_1753;
    }

    @Unique
    private static boolean heritage$isCrossbowStack(class_1799 stack) {
        return stack != null && !stack.method_7960() && stack.method_7909() instanceof class_1764;
    }

    @Unique
    private static boolean heritage$isTridentStack(class_1799 stack) {
        // Exact item match against class_1802.field_8547, unlike the class-based bow and crossbow
        // tests.
        return stack != null && !stack.method_7960() && stack.method_31574(class_1802.field_8547);
    }

    @Unique
    private static boolean heritage$isSwordEnchantmentStack(class_1799 stack) {
        // Six specific items, plus anything HeritageEnchantmentEffects.isModMeleeWeapon accepts.
        return stack != null
                && !stack.method_7960()
                && (stack.method_31574(class_1802.field_8091)
                || stack.method_31574(class_1802.field_8528)
                || stack.method_31574(class_1802.field_8371)
                || stack.method_31574(class_1802.field_8845)
                || stack.method_31574(class_1802.field_8802)
                || stack.method_31574(class_1802.field_22022)
                || HeritageEnchantmentEffects.isModMeleeWeapon(stack));
    }

    @Unique
    private static boolean heritage$isMaceStack(class_1799 stack) {
        return stack != null && !stack.method_7960() && stack.method_31574(class_1802.field_49814);
    }

    /**
     * Four enchantments kept to bow stacks. field_9103 is in this list, but both rule chains
     * handle it before this group so that crossbows also qualify.
     */
    @Unique
    private static boolean heritage$isBowOnlyEnchantment(class_6880<class_1887> enchantment) {
        return enchantment.method_40225(class_1893.field_9103)
                || enchantment.method_40225(class_1893.field_9116)
                || enchantment.method_40225(class_1893.field_9126)
                || enchantment.method_40225(class_1893.field_9125);
    }

    @Unique
    private static boolean heritage$isCrossbowOnlyEnchantment(class_6880<class_1887> enchantment) {
        return enchantment.method_40225(class_1893.field_9098)
                || enchantment.method_40225(class_1893.field_9132)
                || enchantment.method_40225(class_1893.field_9108);
    }

    /**
     * field_9117 is also one of the sixth option's special keys, so on a trident it can only
     * appear through option 5, and ModItems.ANCIENT_TRIDENT rejects it in the table rules.
     */
    @Unique
    private static boolean heritage$isTridentOnlyEnchantment(class_6880<class_1887> enchantment) {
        return enchantment.method_40225(class_1893.field_9120)
                || enchantment.method_40225(class_1893.field_9106)
                || enchantment.method_40225(class_1893.field_9104)
                || enchantment.method_40225(class_1893.field_9117);
    }

    /**
     * Kept to class_1802.field_49814 stacks. Two of these three, field_50157 and field_50158, also
     * form the mace damage exception in heritage$isCompatibleForStack.
     */
    @Unique
    private static boolean heritage$isMaceOnlyEnchantment(class_6880<class_1887> enchantment) {
        return enchantment.method_40225(class_1893.field_50157)
                || enchantment.method_40225(class_1893.field_50158)
                || enchantment.method_40225(class_1893.field_50159);
    }

    @Unique
    private static boolean heritage$isSwordOnlyMeleeEnchantment(class_6880<class_1887> enchantment) {
        return enchantment.method_40225(class_1893.field_9121)
                || enchantment.method_40225(class_1893.field_9124)
                || enchantment.method_40225(class_1893.field_9110)
                || enchantment.method_40225(class_1893.field_9115);
    }

    /**
     * Placement map for the vanilla enchantments the table knows about, with one item test per
     * key, read from top to bottom. Enchantments not listed return false, which sends the caller
     * on to its later checks.
     */
    @Unique
    private static boolean heritage$canApplyKnownVanillaEnchantingTableEnchantment(
            class_6880<class_1887> enchantment,
            class_1799 stack
    ) {
        if (stack == null || stack.method_7960()) {
            return false;
        }

        if (enchantment.method_40225(class_1893.field_9119)) {
            return heritage$canApplyDurabilityEnchant(stack);
        }

        if (enchantment.method_40225(class_1893.field_9101)) {
            return heritage$canApplyDurabilityEnchant(stack);
        }

        if (enchantment.method_40225(class_1893.field_9118)) {
            return HeritageEnchantmentEffects.isAnyMeleeWeapon(stack);
        }

        if (enchantment.method_40225(class_1893.field_9123)) {
            return HeritageEnchantmentEffects.isAnyMeleeWeapon(stack);
        }

        if (enchantment.method_40225(class_1893.field_9112)) {
            return HeritageEnchantmentEffects.isAnyMeleeWeapon(stack);
        }

        if (heritage$isSwordOnlyMeleeEnchantment(enchantment)) {
            return heritage$isSwordEnchantmentStack(stack);
        }

        // Tested before the bow-only group, so crossbow stacks also accept field_9103 here.
        if (enchantment.method_40225(class_1893.field_9103)) {
            return heritage$isBowStack(stack) || heritage$isCrossbowStack(stack);
        }

        if (heritage$isBowOnlyEnchantment(enchantment)) {
            return heritage$isBowStack(stack);
        }

        if (heritage$isCrossbowOnlyEnchantment(enchantment)) {
            return heritage$isCrossbowStack(stack);
        }

        if (heritage$isTridentOnlyEnchantment(enchantment)) {
            return heritage$isTridentStack(stack);
        }

        if (heritage$isMaceOnlyEnchantment(enchantment)) {
            return heritage$isMaceStack(stack);
        }

        // Three enchantments are allowed on anything HeritageEnchantmentEffects.isAnyMiningTool
        // accepts.
        if (enchantment.method_40225(class_1893.field_9131)) {
            return HeritageEnchantmentEffects.isAnyMiningTool(stack);
        }

        if (enchantment.method_40225(class_1893.field_9130)) {
            return HeritageEnchantmentEffects.isAnyMiningTool(stack);
        }

        if (enchantment.method_40225(class_1893.field_9099)) {
            return HeritageEnchantmentEffects.isAnyMiningTool(stack);
        }

        // Five enchantments share the four-tag armor test, and two more use
        // HeritageEnchantmentEffects.isAnyHeadArmor.
        if (enchantment.method_40225(class_1893.field_9111)) {
            return heritage$isArmorStack(stack);
        }

        if (enchantment.method_40225(class_1893.field_9095)) {
            return heritage$isArmorStack(stack);
        }

        if (enchantment.method_40225(class_1893.field_9107)) {
            return heritage$isArmorStack(stack);
        }

        if (enchantment.method_40225(class_1893.field_9096)) {
            return heritage$isArmorStack(stack);
        }

        if (enchantment.method_40225(class_1893.field_9097)) {
            return heritage$isArmorStack(stack);
        }

        if (enchantment.method_40225(class_1893.field_9127)) {
            return HeritageEnchantmentEffects.isAnyHeadArmor(stack);
        }

        if (enchantment.method_40225(class_1893.field_9105)) {
            return HeritageEnchantmentEffects.isAnyHeadArmor(stack);
        }

        // Four enchantments only go on items in tag class_3489.field_48294, and field_38223 only
        // on tag class_3489.field_48295.
        if (enchantment.method_40225(class_1893.field_9129)) {
            return stack.method_31573(class_3489.field_48294);
        }

        if (enchantment.method_40225(class_1893.field_9128)) {
            return stack.method_31573(class_3489.field_48294);
        }

        if (enchantment.method_40225(class_1893.field_9122)) {
            return stack.method_31573(class_3489.field_48294);
        }

        if (enchantment.method_40225(class_1893.field_23071)) {
            return stack.method_31573(class_3489.field_48294);
        }

        if (enchantment.method_40225(class_1893.field_38223)) {
            return stack.method_31573(class_3489.field_48295);
        }

        // Two enchantments only go on class_1802.field_8378 stacks.
        if (enchantment.method_40225(class_1893.field_9114)) {
            return stack.method_31574(class_1802.field_8378);
        }

        if (enchantment.method_40225(class_1893.field_9100)) {
            return stack.method_31574(class_1802.field_8378);
        }

        return false;
    }

    /**
     * Picks the level table by option: options 0 and 1 use the early table, 2 and 3 the middle
     * table, and 4 the fifth-slot table. An enchantment missing from its table gets 0 and is
     * skipped.
     */
    @Unique
    private int heritage$getCuratedEnchantingTargetLevel(
            class_6880<class_1887> enchantment,
            int option,
            int existingLevel
    ) {
        if (option == 4) {
            return this.heritage$getFifthSlotEnchantingTargetLevel(enchantment, existingLevel);
        }

        if (option == 2 || option == 3) {
            return this.heritage$getMiddleSlotEnchantingTargetLevel(enchantment, existingLevel);
        }

        if (option == 0 || option == 1) {
            return this.heritage$getEarlySlotEnchantingTargetLevel(enchantment, existingLevel);
        }

        return 0;
    }

    /**
     * Fifth-slot levels per enchantment, as minimum and maximum ranges. Each range goes through
     * heritage$fifthSlotTargetInRange, so an item already at or above the range can still be
     * offered one more level, up to the enchantment's max.
     */
    @Unique
    private int heritage$getFifthSlotEnchantingTargetLevel(
            class_6880<class_1887> enchantment,
            int existingLevel
    ) {
        if (enchantment.method_40225(ModEnchants.STUN_KEY)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 1, 1);
        }

        if (enchantment.method_40225(ModEnchants.STUNNING_SHOT_KEY)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 1, 1);
        }

        if (enchantment.method_40225(ModEnchants.VAMPIRISM_KEY)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 2);
        }

        if (enchantment.method_40225(ModEnchants.FREEZE_KEY)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 2);
        }

        if (enchantment.method_40225(ModEnchants.WEAKENING_KEY)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 2);
        }

        if (enchantment.method_40225(ModEnchants.AGILITY_KEY)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 3);
        }

        if (enchantment.method_40225(ModEnchants.REGENERATION_KEY)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 3);
        }

        // field_9118 steps up with its existing level. Below 3 it targets exactly 3, at 3 it draws
        // 4 or 5, and from 4 up it returns 5 directly; the caller drops that 5 if it is capped to
        // a level the item already has.
        if (enchantment.method_40225(class_1893.field_9118)) {
            if (existingLevel >= 4) {
                return 5;
            }

            if (existingLevel >= 3) {
                return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 4, 5);
            }

            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 3);
        }

        if (enchantment.method_40225(ModEnchants.ATTACK_SPEED_KEY)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 3);
        }

        if (enchantment.method_40225(ModEnchants.DESOLATOR_KEY)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 2);
        }

        if (enchantment.method_40225(ModEnchants.MAGIC_PROTECTION_KEY)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 4);
        }

        if (enchantment.method_40225(ModEnchants.EFFECT_RESISTANCE_KEY)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 3);
        }

        if (enchantment.method_40225(ModEnchants.ACCURACY_KEY)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 2);
        }

        if (enchantment.method_40225(class_1893.field_9114)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9100)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9119)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9131)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 4);
        }

        if (enchantment.method_40225(class_1893.field_9111)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 3);
        }

        if (enchantment.method_40225(class_1893.field_9095)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 4);
        }

        if (enchantment.method_40225(class_1893.field_9107)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 4);
        }

        if (enchantment.method_40225(class_1893.field_9096)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 4);
        }

        if (enchantment.method_40225(class_1893.field_9127)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 3);
        }

        if (enchantment.method_40225(class_1893.field_9129)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 4, 4);
        }

        if (enchantment.method_40225(class_1893.field_9128)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 3);
        }

        if (enchantment.method_40225(class_1893.field_9122)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 2);
        }

        if (enchantment.method_40225(class_1893.field_23071)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 3);
        }

        if (enchantment.method_40225(class_1893.field_38223)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 3);
        }

        if (enchantment.method_40225(class_1893.field_9097)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9123)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 4, 5);
        }

        if (enchantment.method_40225(class_1893.field_9112)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 5, 5);
        }

        if (enchantment.method_40225(class_1893.field_9121)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 2);
        }

        if (enchantment.method_40225(class_1893.field_9124)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 2);
        }

        if (enchantment.method_40225(class_1893.field_9110)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9115)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 3);
        }

        if (enchantment.method_40225(class_1893.field_9103)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 3);
        }

        if (enchantment.method_40225(ModEnchants.MOB_EXPERIENCE_KEY)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 3);
        }

        if (enchantment.method_40225(ModEnchants.ORE_EXPERIENCE_KEY)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9125)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_9116)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 2);
        }

        if (enchantment.method_40225(class_1893.field_9126)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_9098)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9132)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 4);
        }

        if (enchantment.method_40225(class_1893.field_9108)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_50157)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 3);
        }

        if (enchantment.method_40225(class_1893.field_50158)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_50159)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9106)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 4);
        }

        if (enchantment.method_40225(class_1893.field_9104)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 3, 3);
        }

        if (enchantment.method_40225(class_1893.field_9130)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9099)) {
            return heritage$fifthSlotTargetInRange(enchantment, existingLevel, 1, 1);
        }

        return 0;
    }

    /**
     * Tries the table range first. If the existing level has used up that range, it falls back to
     * the levels between existing + 1 and the enchantment max. Example: range 2 to 2 with existing
     * 2 and max 4 gives 3 or 4, and existing 0 gives 2.
     */
    @Unique
    private int heritage$fifthSlotTargetInRange(
            class_6880<class_1887> enchantment,
            int existingLevel,
            int minLevel,
            int maxLevel
    ) {
        int target = heritage$targetInRange(existingLevel, minLevel, maxLevel);
        if (target > 0) {
            return target;
        }

        // The fallback only applies when the enchantment is already on the item and still below
        // its max, so a new enchantment never gets a level outside the table range.
        int enchantmentMaxLevel = enchantment.comp_349().method_8183();
        if (existingLevel > 0 && existingLevel < enchantmentMaxLevel) {
            return heritage$targetInRange(existingLevel, existingLevel + 1, enchantmentMaxLevel);
        }

        return 0;
    }

    /**
     * Middle-slot ranges for options 2 and 3. There is no fallback here, so an item already at the
     * top of its range gets no offer from this table.
     */
    @Unique
    private int heritage$getMiddleSlotEnchantingTargetLevel(
            class_6880<class_1887> enchantment,
            int existingLevel
    ) {
        // field_9118 at level 3 or more targets 4, and below that it targets exactly 2.
        if (enchantment.method_40225(class_1893.field_9118)) {
            if (existingLevel >= 3) {
                return 4;
            }

            return heritage$targetInRange(existingLevel, 2, 2);
        }

        if (enchantment.method_40225(class_1893.field_9123)) {
            return heritage$targetInRange(existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9121)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(class_1893.field_9124)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(class_1893.field_9110)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_9115)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(ModEnchants.MOB_EXPERIENCE_KEY)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(class_1893.field_9103)) {
            return heritage$targetInRange(existingLevel, 2, 2);
        }

        if (enchantment.method_40225(class_1893.field_9116)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(class_1893.field_9132)) {
            return heritage$targetInRange(existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9104)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(class_1893.field_9106)) {
            return heritage$targetInRange(existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9120)) {
            return heritage$targetInRange(existingLevel, 2, 3);
        }

        if (enchantment.method_40225(ModEnchants.ACCURACY_KEY)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(class_1893.field_9119)) {
            return heritage$targetInRange(existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9111)) {
            return heritage$targetInRange(existingLevel, 2, 2);
        }

        if (enchantment.method_40225(class_1893.field_9095)) {
            return heritage$targetInRange(existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9107)) {
            return heritage$targetInRange(existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9096)) {
            return heritage$targetInRange(existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9127)) {
            return heritage$targetInRange(existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9105)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_9129)) {
            return heritage$targetInRange(existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9128)) {
            return heritage$targetInRange(existingLevel, 2, 2);
        }

        if (enchantment.method_40225(class_1893.field_9122)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_23071)) {
            return heritage$targetInRange(existingLevel, 2, 2);
        }

        if (enchantment.method_40225(class_1893.field_38223)) {
            return heritage$targetInRange(existingLevel, 2, 2);
        }

        if (enchantment.method_40225(class_1893.field_9097)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(class_1893.field_9131)) {
            return heritage$targetInRange(existingLevel, 2, 3);
        }

        if (enchantment.method_40225(ModEnchants.ORE_EXPERIENCE_KEY)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(ModEnchants.VAMPIRISM_KEY)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(ModEnchants.FREEZE_KEY)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(ModEnchants.WEAKENING_KEY)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(ModEnchants.AGILITY_KEY)) {
            return heritage$targetInRange(existingLevel, 2, 3);
        }

        if (enchantment.method_40225(ModEnchants.REGENERATION_KEY)) {
            return heritage$targetInRange(existingLevel, 2, 3);
        }

        if (enchantment.method_40225(ModEnchants.MAGIC_PROTECTION_KEY)) {
            return heritage$targetInRange(existingLevel, 2, 3);
        }

        if (enchantment.method_40225(ModEnchants.EFFECT_RESISTANCE_KEY)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(class_1893.field_9100)) {
            return heritage$targetInRange(existingLevel, 2, 3);
        }

        if (enchantment.method_40225(class_1893.field_9114)) {
            return heritage$targetInRange(existingLevel, 2, 3);
        }

        if (enchantment.method_40225(ModEnchants.ATTACK_SPEED_KEY)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(ModEnchants.DESOLATOR_KEY)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(class_1893.field_9130)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        return 0;
    }

    /**
     * Early-slot ranges for options 0 and 1. Most are level 1 only, and a few allow level 1 or 2.
     */
    @Unique
    private int heritage$getEarlySlotEnchantingTargetLevel(
            class_6880<class_1887> enchantment,
            int existingLevel
    ) {
        if (enchantment.method_40225(class_1893.field_9118)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_9123)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(class_1893.field_9112)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(class_1893.field_9121)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_9119)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_9111)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(ModEnchants.MAGIC_PROTECTION_KEY)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(class_1893.field_9095)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(class_1893.field_9107)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(class_1893.field_9096)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(class_1893.field_9127)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_9129)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_9128)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_23071)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_38223)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_9114)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_9100)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_9103)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_9098)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_9132)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(class_1893.field_50157)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_50158)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_50159)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_9120)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(class_1893.field_9106)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(class_1893.field_9131)) {
            return heritage$targetInRange(existingLevel, 1, 2);
        }

        if (enchantment.method_40225(ModEnchants.AGILITY_KEY)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        if (enchantment.method_40225(ModEnchants.REGENERATION_KEY)) {
            return heritage$targetInRange(existingLevel, 1, 1);
        }

        return 0;
    }

    /**
     * Draws uniformly from the higher of minLevel and existing + 1, up to maxLevel. It returns 0
     * when that lower bound is above maxLevel, and a single possible value uses no random draw.
     * Example: existing 1 with range 2 to 3 gives 2 + nextInt(2), so 2 or 3, while existing 3
     * gives 0.
     */
    @Unique
    private int heritage$targetInRange(int existingLevel, int minLevel, int maxLevel) {
        int lowerBound = Math.max(minLevel, existingLevel + 1);
        if (lowerBound > maxLevel) {
            return 0;
        }

        if (lowerBound == maxLevel) {
            return lowerBound;
        }

        return lowerBound + this.field_7811.method_43048(maxLevel - lowerBound + 1);
    }

    /**
     * Extra level gates by row for four heritage keys, used by the generated, high-tier and manual
     * paths but not by the curated tables. FREEZE and WEAKENING never appear in row 0, only at
     * level 1 in row 1, and at any level in row 2. AGILITY and REGENERATION appear only at level 1
     * in row 0, at levels 2 to 3 in row 1, and from level 3 in row 2.
     */
    @Unique
    private static boolean heritage$isBlockedByCustomSlotTier(
            class_6880<class_1887> enchantment,
            int row,
            int level
    ) {
        if (enchantment.method_40225(ModEnchants.FREEZE_KEY)
                || enchantment.method_40225(ModEnchants.WEAKENING_KEY)) {
            if (row <= 0) {
                return true;
            }

            return row == 1 && level > 1;
        }

        if (enchantment.method_40225(ModEnchants.AGILITY_KEY)
                || enchantment.method_40225(ModEnchants.REGENERATION_KEY)) {
            if (row <= 0) {
                return level > 1;
            }

            if (row == 1) {
                return level < 2 || level > 3;
            }

            return level < 3;
        }

        return false;
    }

    /**
     * True for exactly the nine keys that heritage$generateSpecialSixthEnchantingOption asks for.
     */
    @Unique
    private static boolean heritage$isSixthSlotSpecialEnchantingOption(class_6880<class_1887> enchantment) {
        return enchantment.method_40225(ModEnchants.MAGICAL_SPECTRUM_KEY)
                || enchantment.method_40225(ModEnchants.STORMCALLER_KEY)
                || enchantment.method_40225(ModEnchants.SEA_GLIDE_KEY)
                || enchantment.method_40225(ModEnchants.ECHO_STRIKE_KEY)
                || enchantment.method_40225(ModEnchants.HASTE_KEY)
                || enchantment.method_40225(ModEnchants.EXQUISITE_WOOD_KEY)
                || enchantment.method_40225(ModEnchants.NETHER_MINER_KEY)
                || enchantment.method_40225(class_1893.field_9117)
                || enchantment.method_40225(class_1893.field_9101);
    }

    /**
     * These five keys are always disallowed by heritage$isDisallowedEnchantingTableOption, so they
     * can only reach an offer through the sixth option's exemption.
     */
    @Unique
    private static boolean heritage$isSixthSlotOnlyEnchantingOption(class_6880<class_1887> enchantment) {
        return enchantment.method_40225(ModEnchants.MAGICAL_SPECTRUM_KEY)
                || enchantment.method_40225(ModEnchants.ECHO_STRIKE_KEY)
                || enchantment.method_40225(ModEnchants.HASTE_KEY)
                || enchantment.method_40225(ModEnchants.EXQUISITE_WOOD_KEY)
                || enchantment.method_40225(ModEnchants.NETHER_MINER_KEY);
    }

    /**
     * Filters one generated entry into the regular list, and also into the featured list when its
     * level reaches the row's featured tier. Only enchantments not yet on the item qualify; the
     * level is capped at the max, and row 0 rejects high-tier levels.
     */
    @Unique
    private static void heritage$addGeneratedEnchantingCandidate(
            class_1799 stack,
            class_1889 entry,
            List<class_6880<class_1887>> alreadyOffered,
            class_9304 currentEnchantments,
            Set<class_6880<class_1887>> current,
            int row,
            List<class_1889> regularEntries,
            List<class_1889> featuredEntries
    ) {
        if (alreadyOffered.contains(entry.comp_3486())) {
            return;
        }

        if (heritage$isDisallowedEnchantingTableOption(stack, entry.comp_3486())) {
            return;
        }

        int existingLevel = currentEnchantments.method_57536(entry.comp_3486());
        if (existingLevel > 0) {
            return;
        }

        int maxLevel = entry.comp_3486().comp_349().method_8183();
        int targetLevel = Math.min(entry.comp_3487(), maxLevel);
        if (targetLevel <= 0) {
            return;
        }

        if (heritage$isBlockedByCustomSlotTier(entry.comp_3486(), row, targetLevel)) {
            return;
        }

        if (!heritage$isCompatibleForStack(stack, current, entry.comp_3486())) {
            return;
        }

        if (!heritage$isCompatibleWithCurrent(current, entry.comp_3486())) {
            return;
        }

        if (row == 0 && heritage$isHighTierOrRareEnchantingOption(entry.comp_3486(), targetLevel)) {
            return;
        }

        if (!HeritageEnchantmentLimits.canApply(stack, currentEnchantments, entry.comp_3486(), targetLevel)) {
            return;
        }

        // Reuses the original entry when capping did not change its level.
        class_1889 candidate = targetLevel == entry.comp_3487()
                ? entry
                : new class_1889(entry.comp_3486(), targetLevel);
        heritage$addEnchantingCandidate(regularEntries, candidate);
        if (heritage$isFeaturedEnchantingTier(entry.comp_3486(), targetLevel, row)) {
            heritage$addEnchantingCandidate(featuredEntries, candidate);
        }
    }

    /**
     * Turns a scanned entry into a featured candidate at exactly the row's featured level, and
     * skips entries below that level. Example: with max 5 in row 1, a scanned level of 5 is
     * offered at 4.
     */
    @Unique
    private static void heritage$addHighTierEnchantingCandidate(
            class_1799 stack,
            class_1889 entry,
            List<class_6880<class_1887>> alreadyOffered,
            class_9304 currentEnchantments,
            Set<class_6880<class_1887>> current,
            int row,
            List<class_1889> featuredEntries
    ) {
        if (alreadyOffered.contains(entry.comp_3486())) {
            return;
        }

        if (heritage$isDisallowedEnchantingTableOption(stack, entry.comp_3486())) {
            return;
        }

        if (currentEnchantments.method_57536(entry.comp_3486()) > 0) {
            return;
        }

        if (!heritage$isCompatibleForStack(stack, current, entry.comp_3486())) {
            return;
        }

        if (!heritage$isCompatibleWithCurrent(current, entry.comp_3486())) {
            return;
        }

        int targetLevel = heritage$getFeaturedEnchantingTargetLevel(entry.comp_3486(), entry.comp_3487(), row);
        if (targetLevel <= 0) {
            return;
        }

        if (heritage$isBlockedByCustomSlotTier(entry.comp_3486(), row, targetLevel)) {
            return;
        }

        if (!HeritageEnchantmentLimits.canApply(stack, currentEnchantments, entry.comp_3486(), targetLevel)) {
            return;
        }

        heritage$addEnchantingCandidate(featuredEntries, new class_1889(entry.comp_3486(), targetLevel));
    }

    /**
     * Runs two passes: a power scan that keeps only heritage-namespace enchantments, then a pass
     * over every tag enchantment for the hand-listed heritage keys. In both passes, rows 1 and 2
     * also put every accepted candidate into the featured list.
     */
    @Unique
    private static void heritage$addHeritageEnchantingTableCandidates(
            class_1799 stack,
            class_6885<class_1887> enchantments,
            List<class_6880<class_1887>> alreadyOffered,
            class_9304 currentEnchantments,
            Set<class_6880<class_1887>> current,
            int row,
            int power,
            List<class_1889> regularEntries,
            List<class_1889> featuredEntries
    ) {
        // Scans up to power 100 in row 2, 75 in row 1, and the larger of the row power and 35 in
        // row 0.
        for (int scanPower = 1; scanPower <= heritage$getHeritageEnchantingScanPowerLimit(row, power); ++scanPower) {
            List<class_1889> scannedEntries = class_1890.method_8229(
                    scanPower,
                    stack,
                    enchantments.method_40239()
            );

            for (class_1889 entry : scannedEntries) {
                if (!heritage$isHeritageEnchantment(entry.comp_3486())
                        || alreadyOffered.contains(entry.comp_3486())
                        || heritage$isDisallowedEnchantingTableOption(stack, entry.comp_3486())) {
                    continue;
                }

                int existingLevel = currentEnchantments.method_57536(entry.comp_3486());
                int maxLevel = entry.comp_3486().comp_349().method_8183();
                // Skips enchantments already at max, and new ones the item cannot combine with. An
                // enchantment already on the item is offered at level + 1, and a new one at its
                // scanned level capped at max.
                if (existingLevel >= maxLevel
                        || (existingLevel > 0 && !current.contains(entry.comp_3486()))
                        || (existingLevel <= 0 && !heritage$isCompatibleForStack(stack, current, entry.comp_3486()))
                        || (existingLevel <= 0 && !heritage$isCompatibleWithCurrent(current, entry.comp_3486()))) {
                    continue;
                }

                int targetLevel = existingLevel > 0 ? existingLevel + 1 : Math.min(entry.comp_3487(), maxLevel);
                if (targetLevel <= 0) {
                    continue;
                }

                if (row == 0 && heritage$isHighTierOrRareEnchantingOption(entry.comp_3486(), targetLevel)) {
                    continue;
                }

                if (!HeritageEnchantmentLimits.canApply(stack, currentEnchantments, entry.comp_3486(), targetLevel)) {
                    continue;
                }

                class_1889 candidate = new class_1889(entry.comp_3486(), targetLevel);
                heritage$addEnchantingCandidate(regularEntries, candidate);
                // Rows 1 and 2 add to the featured list regardless of tier. In row 0 the tier test
                // always returns false, so nothing is added there.
                if (row >= 1 || heritage$isFeaturedEnchantingTier(entry.comp_3486(), targetLevel, row)) {
                    heritage$addEnchantingCandidate(featuredEntries, candidate);
                }
            }
        }

        enchantments.method_40239().forEach(enchantment -> heritage$addManualHeritageEnchantingCandidate(
                enchantment,
                stack,
                alreadyOffered,
                currentEnchantments,
                current,
                row,
                regularEntries,
                featuredEntries
        ));
    }

    /**
     * Adds one hand-listed heritage enchantment when the item type allows it. An existing
     * enchantment goes to level + 1, and a new one to the row's manual level. The result is capped
     * at max and must pass the row gates and limit rules.
     */
    @Unique
    private static void heritage$addManualHeritageEnchantingCandidate(
            class_6880<class_1887> enchantment,
            class_1799 stack,
            List<class_6880<class_1887>> alreadyOffered,
            class_9304 currentEnchantments,
            Set<class_6880<class_1887>> current,
            int row,
            List<class_1889> regularEntries,
            List<class_1889> featuredEntries
    ) {
        if (!heritage$isKnownHeritageTableEnchantment(enchantment)) {
            return;
        }

        if (!heritage$canApplyKnownHeritageEnchantment(enchantment, stack)) {
            return;
        }

        if (heritage$isDisallowedEnchantingTableOption(stack, enchantment)) {
            return;
        }

        if (alreadyOffered.contains(enchantment)) {
            return;
        }

        int existingLevel = currentEnchantments.method_57536(enchantment);
        int maxLevel = enchantment.comp_349().method_8183();
        if (maxLevel <= 0 || existingLevel >= maxLevel) {
            return;
        }

        if (existingLevel <= 0 && !heritage$isCompatibleForStack(stack, current, enchantment)) {
            return;
        }

        if (existingLevel <= 0 && !heritage$isCompatibleWithCurrent(current, enchantment)) {
            return;
        }

        int targetLevel = existingLevel > 0
                ? existingLevel + 1
                : heritage$getManualHeritageEnchantingTargetLevel(enchantment, row);
        if (targetLevel <= 0) {
            return;
        }

        // Capping can bring the target down to the existing level, which the next check then
        // rejects.
        targetLevel = Math.min(targetLevel, maxLevel);
        if (targetLevel <= existingLevel) {
            return;
        }

        if (heritage$isBlockedByCustomSlotTier(enchantment, row, targetLevel)) {
            return;
        }

        if (row == 0 && heritage$isHighTierOrRareEnchantingOption(enchantment, targetLevel)) {
            return;
        }

        if (!HeritageEnchantmentLimits.canApply(stack, currentEnchantments, enchantment, targetLevel)) {
            return;
        }

        class_1889 candidate = new class_1889(enchantment, targetLevel);
        heritage$addEnchantingCandidate(regularEntries, candidate);
        if (row >= 1 || heritage$isFeaturedEnchantingTier(enchantment, targetLevel, row)) {
            heritage$addEnchantingCandidate(featuredEntries, candidate);
        }
    }

    /**
     * Passes at once when class_1890.method_8201 accepts the candidate against the whole current
     * set. Otherwise, non-mace items reject it. On a mace, every conflicting pair must be one
     * impact enchantment (field_50157 or field_50158) together with one melee damage enchantment
     * (field_9118, field_9123 or field_9112).
     */
    @Unique
    private static boolean heritage$isCompatibleForStack(
            class_1799 stack,
            Set<class_6880<class_1887>> current,
            class_6880<class_1887> candidate
    ) {
        if (class_1890.method_8201(current, candidate)) {
            return true;
        }

        if (!heritage$isMaceStack(stack)) {
            return false;
        }

        for (class_6880<class_1887> existing : current) {
            // Pairs that method_8201 accepts on their own are skipped, so only the actual
            // conflicts are tested against the mace exception.
            if (existing.equals(candidate) || class_1890.method_8201(Collections.singleton(existing), candidate)) {
                continue;
            }

            if (!heritage$isAllowedMaceDamageCombination(existing, candidate)) {
                return false;
            }
        }

        return true;
    }

    @Unique
    private static boolean heritage$isAllowedMaceDamageCombination(
            class_6880<class_1887> first,
            class_6880<class_1887> second
    ) {
        // Symmetric, so the order of the two arguments does not matter.
        return (heritage$isMaceImpactDamageEnchantment(first) && heritage$isMeleeDamageEnchantment(second))
                || (heritage$isMeleeDamageEnchantment(first) && heritage$isMaceImpactDamageEnchantment(second));
    }

    @Unique
    private static boolean heritage$isMaceImpactDamageEnchantment(class_6880<class_1887> enchantment) {
        return enchantment.method_40225(class_1893.field_50157)
                || enchantment.method_40225(class_1893.field_50158);
    }

    @Unique
    private static boolean heritage$isMeleeDamageEnchantment(class_6880<class_1887> enchantment) {
        return enchantment.method_40225(class_1893.field_9118)
                || enchantment.method_40225(class_1893.field_9123)
                || enchantment.method_40225(class_1893.field_9112);
    }

    /**
     * Heritage-only exclusion: DESOLATOR and MAGICAL_SPECTRUM never share an item, in either
     * order. The candidate itself is ignored when it is already present, so upgrades are not
     * blocked.
     */
    @Unique
    private static boolean heritage$isCompatibleWithCurrent(
            Set<class_6880<class_1887>> current,
            class_6880<class_1887> candidate
    ) {
        for (class_6880<class_1887> existing : current) {
            if (existing.equals(candidate)) {
                continue;
            }

            if ((candidate.method_40225(ModEnchants.DESOLATOR_KEY)
                    && existing.method_40225(ModEnchants.MAGICAL_SPECTRUM_KEY))
                    || (candidate.method_40225(ModEnchants.MAGICAL_SPECTRUM_KEY)
                    && existing.method_40225(ModEnchants.DESOLATOR_KEY))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Rule chain read from top to bottom, where the first matching rule decides. The crossbow
     * exception for field_9103 has to come before the bow-only rule, because field_9103 is in the
     * bow-only list and would otherwise be blocked on crossbows.
     */
    @Unique
    private static boolean heritage$isDisallowedEnchantingTableOption(class_1799 stack, class_6880<class_1887> enchantment) {
        if (heritage$isMaceStack(stack) && enchantment.method_40225(ModEnchants.ATTACK_SPEED_KEY)) {
            return true;
        }

        if (heritage$isSixthSlotOnlyEnchantingOption(enchantment)) {
            return true;
        }

        if (enchantment.method_40225(class_1893.field_9125) && heritage$isInfinityBlockedInEnchantingTable(stack)) {
            return true;
        }

        // Returning false here also skips the durability and ModItems.ANCIENT_TRIDENT rules
        // further down for this case.
        if (enchantment.method_40225(class_1893.field_9103) && heritage$isCrossbowStack(stack)) {
            return false;
        }

        if (heritage$isBowOnlyEnchantment(enchantment) && !heritage$isBowStack(stack)) {
            return true;
        }

        if (heritage$isCrossbowOnlyEnchantment(enchantment) && !heritage$isCrossbowStack(stack)) {
            return true;
        }

        if (heritage$isTridentOnlyEnchantment(enchantment) && !heritage$isTridentStack(stack)) {
            return true;
        }

        if (heritage$isMaceOnlyEnchantment(enchantment) && !heritage$isMaceStack(stack)) {
            return true;
        }

        if (heritage$isSwordOnlyMeleeEnchantment(enchantment) && !heritage$isSwordEnchantmentStack(stack)) {
            return true;
        }

        // field_9119 and field_9101 are disallowed unless heritage$canApplyDurabilityEnchant
        // accepts the stack.
        if ((enchantment.method_40225(class_1893.field_9119)
                || enchantment.method_40225(class_1893.field_9101))
                && !heritage$canApplyDurabilityEnchant(stack)) {
            return true;
        }

        // Every remaining stack that is not a ModItems.ANCIENT_TRIDENT is allowed. That item also
        // rejects four trident enchantments.
        if (!stack.method_31574(ModItems.ANCIENT_TRIDENT)) {
            return false;
        }

        return enchantment.method_40225(class_1893.field_9120)
                || enchantment.method_40225(class_1893.field_9104)
                || enchantment.method_40225(class_1893.field_9117)
                || enchantment.method_40225(class_1893.field_9106);
    }

    @Unique
    private static boolean heritage$isInfinityBlockedInEnchantingTable(class_1799 stack) {
        // Blocks field_9125 only on ModItems.PHOENIX_BOW and ModItems.HEAVENLY_GUST_CROSSBOW
        // stacks. A null stack is never blocked.
        return stack != null && (stack.method_31574(ModItems.PHOENIX_BOW) || stack.method_31574(ModItems.HEAVENLY_GUST_CROSSBOW));
    }

    /**
     * The hand-listed heritage keys. For these, heritage$canApplyKnownHeritageEnchantment decides
     * placement outright and no power scan is done.
     */
    @Unique
    private static boolean heritage$isKnownHeritageTableEnchantment(class_6880<class_1887> enchantment) {
        return enchantment.method_40225(ModEnchants.ATTACK_SPEED_KEY)
                || enchantment.method_40225(ModEnchants.MAGIC_PROTECTION_KEY)
                || enchantment.method_40225(ModEnchants.EFFECT_RESISTANCE_KEY)
                || enchantment.method_40225(ModEnchants.ACCURACY_KEY)
                || enchantment.method_40225(ModEnchants.MOB_EXPERIENCE_KEY)
                || enchantment.method_40225(ModEnchants.ORE_EXPERIENCE_KEY)
                || enchantment.method_40225(ModEnchants.MAGICAL_SPECTRUM_KEY)
                || enchantment.method_40225(ModEnchants.SEA_GLIDE_KEY)
                || enchantment.method_40225(ModEnchants.STORMCALLER_KEY)
                || enchantment.method_40225(ModEnchants.DESOLATOR_KEY)
                || enchantment.method_40225(ModEnchants.STUNNING_SHOT_KEY)
                || enchantment.method_40225(ModEnchants.STUN_KEY)
                || enchantment.method_40225(ModEnchants.VAMPIRISM_KEY)
                || enchantment.method_40225(ModEnchants.HASTE_KEY)
                || enchantment.method_40225(ModEnchants.ECHO_STRIKE_KEY)
                || enchantment.method_40225(ModEnchants.EXQUISITE_WOOD_KEY)
                || enchantment.method_40225(ModEnchants.FREEZE_KEY)
                || enchantment.method_40225(ModEnchants.WEAKENING_KEY)
                || enchantment.method_40225(ModEnchants.AGILITY_KEY)
                || enchantment.method_40225(ModEnchants.REGENERATION_KEY)
                || enchantment.method_40225(ModEnchants.NETHER_MINER_KEY);
    }

    /**
     * Item test for each known heritage key. Keys not listed return false.
     */
    @Unique
    private static boolean heritage$canApplyKnownHeritageEnchantment(class_6880<class_1887> enchantment, class_1799 stack) {
        if (enchantment.method_40225(ModEnchants.ATTACK_SPEED_KEY)) {
            // ATTACK_SPEED is refused on maces here, and again in the table rules.
            return HeritageEnchantmentEffects.isAnyMeleeWeapon(stack) && !heritage$isMaceStack(stack);
        }

        if (enchantment.method_40225(ModEnchants.MAGIC_PROTECTION_KEY)) {
            return heritage$isArmorStack(stack);
        }

        if (enchantment.method_40225(ModEnchants.EFFECT_RESISTANCE_KEY)) {
            return HeritageEnchantmentEffects.isAnyHeadArmor(stack);
        }

        if (enchantment.method_40225(ModEnchants.ACCURACY_KEY)) {
            return HeritageEnchantmentEffects.isAnyWeapon(stack);
        }

        if (enchantment.method_40225(ModEnchants.MOB_EXPERIENCE_KEY)) {
            return HeritageEnchantmentEffects.isAnyWeapon(stack);
        }

        if (enchantment.method_40225(ModEnchants.ORE_EXPERIENCE_KEY)) {
            return HeritageEnchantmentEffects.isPickaxe(stack);
        }

        if (enchantment.method_40225(ModEnchants.MAGICAL_SPECTRUM_KEY)) {
            return HeritageEnchantmentEffects.isAnyWeapon(stack);
        }

        if (enchantment.method_40225(ModEnchants.DESOLATOR_KEY)) {
            return HeritageEnchantmentEffects.isAnyMeleeWeapon(stack);
        }

        if (enchantment.method_40225(ModEnchants.STUNNING_SHOT_KEY)) {
            return HeritageEnchantmentEffects.isBowOrCrossbowWeapon(stack);
        }

        if (enchantment.method_40225(ModEnchants.STUN_KEY)) {
            return HeritageEnchantmentEffects.isAnyMeleeWeapon(stack);
        }

        if (enchantment.method_40225(ModEnchants.VAMPIRISM_KEY)) {
            return HeritageEnchantmentEffects.isAnyWeapon(stack);
        }

        if (enchantment.method_40225(ModEnchants.ECHO_STRIKE_KEY)) {
            return HeritageEnchantmentEffects.isAnyMeleeWeapon(stack);
        }

        if (enchantment.method_40225(ModEnchants.FREEZE_KEY)) {
            return HeritageEnchantmentEffects.isAnyWeapon(stack);
        }

        if (enchantment.method_40225(ModEnchants.WEAKENING_KEY)) {
            return HeritageEnchantmentEffects.isAnyWeapon(stack);
        }

        if (enchantment.method_40225(ModEnchants.AGILITY_KEY)) {
            return HeritageEnchantmentEffects.isAgilityAllowedStack(stack);
        }

        if (enchantment.method_40225(ModEnchants.REGENERATION_KEY)) {
            return HeritageEnchantmentEffects.isAnyHeadArmor(stack);
        }

        if (enchantment.method_40225(ModEnchants.HASTE_KEY)) {
            return HeritageEnchantmentEffects.isAnyMiningTool(stack);
        }

        if (enchantment.method_40225(ModEnchants.EXQUISITE_WOOD_KEY)) {
            return HeritageEnchantmentEffects.isAxe(stack);
        }

        if (enchantment.method_40225(ModEnchants.NETHER_MINER_KEY)) {
            return HeritageEnchantmentEffects.isPickaxe(stack);
        }

        // SEA_GLIDE only goes on ModItems.ANCIENT_TRIDENT, and STORMCALLER only on
        // ModItems.MJOLNIR.
        if (enchantment.method_40225(ModEnchants.SEA_GLIDE_KEY)) {
            return stack.method_31574(ModItems.ANCIENT_TRIDENT);
        }

        if (enchantment.method_40225(ModEnchants.STORMCALLER_KEY)) {
            return stack.method_31574(ModItems.MJOLNIR);
        }

        return false;
    }

    /**
     * Starting level for a new hand-listed heritage enchantment. Single-level enchantments only
     * appear from row 1 up. Others start at level 1 in row 0, max - 1 in row 1 and max in row 2.
     * Example: max 3 gives 1, 2 and 3 by row.
     */
    @Unique
    private static int heritage$getManualHeritageEnchantingTargetLevel(class_6880<class_1887> enchantment, int row) {
        int maxLevel = enchantment.comp_349().method_8183();
        if (maxLevel <= 1) {
            return row >= 1 ? 1 : 0;
        }

        if (row <= 0) {
            return 1;
        }

        if (row == 1) {
            return Math.max(1, maxLevel - 1);
        }

        return maxLevel;
    }

    @Unique
    private static boolean heritage$isHeritageEnchantment(class_6880<class_1887> enchantment) {
        // Matches when the registry key's namespace is "heritage". An enchantment without a key
        // never counts as heritage.
        return enchantment.method_40230()
                .map(key -> key.method_29177().method_12836().equals("heritage"))
                .orElse(false);
    }

    @Unique
    private static int heritage$getHeritageEnchantingScanPowerLimit(int row, int power) {
        if (row >= 2) {
            return 100;
        }

        if (row == 1) {
            return 75;
        }

        return Math.max(power, 35);
    }

    /**
     * Keeps one entry per enchantment and replaces it only when the new level is higher. Example:
     * with (E, 2) present, adding (E, 3) replaces it, while adding (E, 1) changes nothing.
     */
    @Unique
    private static void heritage$addEnchantingCandidate(
            List<class_1889> entries,
            class_1889 candidate
    ) {
        for (int i = 0; i < entries.size(); ++i) {
            class_1889 existing = entries.get(i);
            if (!existing.comp_3486().equals(candidate.comp_3486())) {
                continue;
            }

            if (candidate.comp_3487() > existing.comp_3487()) {
                entries.set(i, candidate);
            }
            return;
        }

        entries.add(candidate);
    }

    @Unique
    private static boolean heritage$isFeaturedEnchantingTier(class_6880<class_1887> enchantment, int level, int row) {
        return heritage$getFeaturedEnchantingTargetLevel(enchantment, level, row) > 0;
    }

    /**
     * High tier means max - 1 or above, but never below 2, and single-level enchantments count at
     * any level. Example: max 5 gives 4, and max 3 or max 2 gives 2.
     */
    @Unique
    private static boolean heritage$isHighTierOrRareEnchantingOption(class_6880<class_1887> enchantment, int level) {
        int maxLevel = enchantment.comp_349().method_8183();
        if (maxLevel <= 1) {
            return level >= 1;
        }

        int highLevel = Math.max(2, maxLevel - 1);

        return level >= highLevel;
    }

    /**
     * Featured level by row: none in row 0, level 1 for single-level enchantments, max(2, max - 1)
     * in row 1, and the full max in row 2. Returns that tier level when the given level reaches
     * it, and 0 otherwise.
     */
    @Unique
    private static int heritage$getFeaturedEnchantingTargetLevel(
            class_6880<class_1887> enchantment,
            int level,
            int row
    ) {
        if (row <= 0) {
            return 0;
        }

        int maxLevel = enchantment.comp_349().method_8183();
        if (maxLevel <= 1) {
            return level >= 1 ? 1 : 0;
        }

        if (row == 1) {
            int highLevel = Math.max(2, maxLevel - 1);
            return level >= highLevel ? highLevel : 0;
        }

        return level >= maxLevel ? maxLevel : 0;
    }

    /**
     * Upper power for the high-tier scan: 100 in row 2 and 75 in row 1. It is only called for rows
     * 1 and up.
     */
    @Unique
    private static int heritage$getHighTierScanPowerLimit(int row) {
        return row >= 2 ? 100 : 75;
    }

    /**
     * Probability that a featured entry is chosen over a regular one. Row 0's 0 means featured
     * entries are used only when no regular entry exists.
     */
    @Unique
    private static float heritage$getFeaturedEnchantingChance(int row) {
        if (row >= 2) {
            return 0.85F;
        }

        if (row == 1) {
            return 0.55F;
        }

        return 0.0F;
    }

    /**
     * Example: option 5 / 2 gives row 2, and option 3 / 2 gives row 1.
     */
    @Unique
    private static int heritage$getOptionRow(int option) {
        return option / HERITAGE_OPTIONS_PER_ROW;
    }

    /**
     * Fallback power used when class_1890.method_8227 returns 0 or less, counting at most 15
     * bookshelves. Example: 9 bookshelves give 8 in row 0, 21 in row 1 and 42 in row 2, and 20
     * bookshelves count as 15 and give 54 in row 2.
     */
    @Unique
    private static int heritage$getFallbackRequiredExperienceLevel(int row, int bookshelfCount) {
        int cappedBookshelves = Math.max(0, Math.min(bookshelfCount, 15));
        if (row <= 0) {
            return Math.max(1, 5 + cappedBookshelves / 3);
        }

        if (row == 1) {
            return Math.max(2, 12 + cappedBookshelves);
        }

        return Math.max(3, 24 + cappedBookshelves * 2);
    }

    /**
     * Options are priced in pairs: 2, 2, 4, 4, 8 and 16 lapis.
     */
    @Unique
    private static int heritage$getLapisCost(int option) {
        if (option <= 1) {
            return 2;
        }

        if (option <= 3) {
            return 4;
        }

        if (option == 4) {
            return 8;
        }

        return 16;
    }

    /**
     * Cost in experience points, not levels: 65 for options 0 and 1, 150 for 2 and 3, 300 for
     * option 4 and 500 for option 5, before any limit surcharge.
     */
    @Unique
    private static int heritage$getBaseExperienceCost(int option) {
        if (option <= 1) {
            return 65;
        }

        if (option <= 3) {
            return 150;
        }

        if (option == 4) {
            return 300;
        }

        return 500;
    }

    /**
     * Total points held: the points needed to reach level field_7520, plus the field_7510 fraction
     * of method_7349(), rounded. Example: level 16 needs 352 points, and with field_7510 at 0.5
     * and method_7349() at 42 the total is 373.
     */
    @Unique
    private static int heritage$getCurrentExperience(class_1657 player) {
        return heritage$getTotalExperienceForLevel(player.field_7520)
                + Math.round(player.field_7510 * player.method_7349());
    }

    /**
     * Adds 5% per unit of limit usage after the candidate, rounded up. Example: option 4 with
     * usage 6 costs 300 * 1.3 = 390, and option 0 with usage 3 costs ceil(65 * 1.15) = 75.
     */
    @Unique
    private static int heritage$getExperienceCost(
            int option,
            class_1799 enchantedItem,
            class_9304 currentEnchantments,
            class_6880<class_1887> enchantment,
            int targetLevel
    ) {
        int experienceCost = heritage$getBaseExperienceCost(option);
        int usedLimitAfterEnchanting = HeritageEnchantmentLimits.getUsedWithCandidate(
                enchantedItem,
                currentEnchantments,
                enchantment,
                targetLevel
        );
        if (usedLimitAfterEnchanting > 0) {
            experienceCost = (int) Math.ceil(experienceCost * (1.0D + usedLimitAfterEnchanting * 0.05D));
        }

        return Math.max(0, experienceCost);
    }

    @Unique
    private static void heritage$applyExperienceCost(
            class_1657 player,
            class_1799 enchantedItem,
            class_9304 currentEnchantments,
            class_6880<class_1887> enchantment,
            int targetLevel,
            int option
    ) {
        // method_7286 is called with 0, and the real charge is removed as points through
        // method_7255 with a negative amount. Players with method_31549().field_7477 set pay
        // nothing beyond this first call.
        player.method_7286(enchantedItem, 0);
        if (player.method_31549().field_7477) {
            return;
        }

        int experienceCost = heritage$getExperienceCost(
                option,
                enchantedItem,
                currentEnchantments,
                enchantment,
                targetLevel
        );
        if (experienceCost > 0) {
            player.method_7255(-experienceCost);
        }
    }

    /**
     * Rolls a curse for limited items, with a percent chance equal to total limit usage capped at
     * 100. On success it picks uniformly among the five curses the item can still take. Example:
     * usage 12 gives a 12% chance. The random passed in is the world's, so curses do not follow
     * the offer seed.
     */
    @Unique
    private void heritage$tryApplyRandomCurse(
            class_5455 registryManager,
            class_1657 player,
            class_1799 stack,
            int usedLimitAfterEnchanting,
            class_5819 random
    ) {
        if (!HeritageEnchantmentLimits.isLimitedItem(stack)) {
            return;
        }

        int curseChancePercent = usedLimitAfterEnchanting;
        if (curseChancePercent <= 0) {
            return;
        }

        curseChancePercent = Math.min(100, curseChancePercent);
        // nextInt(100) gives 0 to 99, so usage 100 or more always passes.
        if (random.method_43048(100) >= curseChancePercent) {
            return;
        }

        List<class_6880<class_1887>> curses = new ArrayList<>();
        heritage$addRandomCurseCandidate(registryManager, curses, stack, ModEnchants.VOID_CURSE_KEY);
        heritage$addRandomCurseCandidate(registryManager, curses, stack, ModEnchants.CRACK_KEY);
        heritage$addRandomCurseCandidate(registryManager, curses, stack, ModEnchants.DULLNESS_KEY);
        heritage$addRandomCurseCandidate(registryManager, curses, stack, ModEnchants.ETHEREAL_CURSE_KEY);
        heritage$addRandomCurseCandidate(registryManager, curses, stack, ModEnchants.MISFORTUNE_KEY);
        if (curses.isEmpty()) {
            return;
        }

        class_6880<class_1887> curse = curses.get(random.method_43048(curses.size()));
        stack.method_7978(curse, 1);
    }

    /**
     * Adds a curse only if the item lacks it, the limit rules allow level 1, and the item type
     * fits. CRACK needs an armor tag, DULLNESS a weapon, and MISFORTUNE a weapon or mining tool;
     * VOID_CURSE and ETHEREAL_CURSE need only the first two checks.
     */
    @Unique
    private static void heritage$addRandomCurseCandidate(
            class_5455 registryManager,
            List<class_6880<class_1887>> curses,
            class_1799 stack,
            class_5321<class_1887> key
    ) {
        Optional<class_6880.class_6883<class_1887>> entry = Optional.of(registryManager
                .method_30530(class_7924.field_41265)
                .method_46747(key));
        if (entry.isEmpty()) {
            return;
        }

        class_6880<class_1887> curse = entry.get();
        if (class_1890.method_57532(stack).method_57536(curse) > 0) {
            return;
        }

        if (!HeritageEnchantmentLimits.canApply(
                stack,
                class_1890.method_57532(stack),
                curse,
                1
        )) {
            return;
        }

        if (curse.method_40225(ModEnchants.CRACK_KEY) && !heritage$isArmorStack(stack)) {
            return;
        }

        if (curse.method_40225(ModEnchants.DULLNESS_KEY) && !HeritageEnchantmentEffects.isAnyWeapon(stack)) {
            return;
        }

        if (curse.method_40225(ModEnchants.MISFORTUNE_KEY)
                && !HeritageEnchantmentEffects.isAnyWeapon(stack)
                && !HeritageEnchantmentEffects.isAnyMiningTool(stack)) {
            return;
        }

        curses.add(curse);
    }

    /**
     * Sums the per-level costs for levels 0 through targetLevel - 1. The result is 0 for a level
     * of 0 or less.
     */
    @Unique
    private static int heritage$getTotalExperienceForLevel(int targetLevel) {
        int total = 0;
        for (int level = 0; level < targetLevel; ++level) {
            total += heritage$getExperienceToNextLevel(level);
        }

        return total;
    }

    /**
     * Points needed to go from level L to the next: 7 + 2L below 15, 37 + 5(L - 15) from 15, and
     * 112 + 9(L - 30) from 30. Example: level 14 needs 35, level 15 needs 37 and level 30 needs
     * 112.
     */
    @Unique
    private static int heritage$getExperienceToNextLevel(int level) {
        if (level >= 30) {
            return 112 + (level - 30) * 9;
        }

        if (level >= 15) {
            return 37 + (level - 15) * 5;
        }

        return 7 + level * 2;
    }
}
