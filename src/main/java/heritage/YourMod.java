/*
 * Bootstraps the mod on Fabric: registers every custom network payload type, runs the init and
 * register hooks of the item, entity, RPG, talent and weapon subsystems, and attaches server tick,
 * connection, attack and use handlers. Clients ask for weapon abilities through C2S payloads. Each
 * receiver defers to the server thread and, for most weapons, first rejects the request while
 * another weapon's ability cooldown is running. Every tick the server pushes remaining cooldowns
 * back to each player, and every tenth tick it pushes RPG and mana state. Payload types must be
 * registered before their receivers, and items before the creative tab.
 */
package heritage;

import heritage.LootTables.ModLootTables;
import heritage.api.PreciseHitUtil;
import heritage.astral_armor.AstralArmorEvents;
import heritage.combat.CombatEngagementTracker;
import heritage.commands.HeritageProgressCommands;
import heritage.consumable.DamagePotionState;
import heritage.consumable.EliteHunterPotionState;
import heritage.consumable.FisherPotionState;
import heritage.consumable.GlassDoubleManager;
import heritage.consumable.ReturnScrollState;
import heritage.enchant.EchoStrikeEnchantmentScheduler;
import heritage.food.FoodEdits;
import heritage.food.FoodHooks;
import heritage.frost_armor.FrostEvents;
import heritage.gods_anvil.GodsAnvilRegistries;
import heritage.mana.ManaRegenTicker;
import heritage.mana.ManaSync;
import heritage.mana.ManaSyncPayload;
import heritage.mob_scaling.MobScaling;
import heritage.network.AncientTridentAbilityPayload;
import heritage.network.AncientTridentCooldownPayload;
import heritage.network.DanzleifTyrfingAbilityPayload;
import heritage.network.DanzleifTyrfingCooldownPayload;
import heritage.network.GriffinSpearAbilityPayload;
import heritage.network.GriffinSpearCooldownPayload;
import heritage.network.HeavenlyGustCrossbowAbilityPayload;
import heritage.network.HeavenlyGustCrossbowCooldownPayload;
import heritage.network.NecroticScytheAbilityPayload;
import heritage.network.NecroticScytheCooldownPayload;
import heritage.network.PhoenixBowAbilityPayload;
import heritage.network.PhoenixBowCooldownPayload;
import heritage.network.SpiritSpearAbilityPayload;
import heritage.network.SpiritSpearCooldownPayload;
import heritage.network.StaffStunCastPayload;
import heritage.network.StaffStunCooldownS2CPayload;
import heritage.network.ThorWrathAbilityPayload;
import heritage.network.ThorWrathCooldownPayload;
import heritage.phoenix_armor.PhoenixEvents;
import heritage.regen.LastDamageTracker;
import heritage.regen.PassivePlayerRegen;
import heritage.regen.RegenRules;
import heritage.rpg.ModAttributes;
import heritage.rpg.RpgData;
import heritage.rpg.abilities.archer.ArcherMarkedZoneAbility;
import heritage.rpg.abilities.archer.ArcherPhantomVeilAbility;
import heritage.rpg.abilities.exorcist.ExorcistCleansingWaveAbility;
import heritage.rpg.abilities.exorcist.ExorcistFearTicker;
import heritage.rpg.abilities.exorcist.ExorcistPassiveMark;
import heritage.rpg.abilities.exorcist.ExorcistPurifyingFlameBuffs;
import heritage.rpg.abilities.exorcist.ExorcistSanctifiedFlamePassive;
import heritage.rpg.abilities.healer.HealerLifeAuraPassive;
import heritage.rpg.abilities.healer.HealerLifeDebtAbility;
import heritage.rpg.abilities.healer.HealerRestorationRayAbility;
import heritage.rpg.abilities.healer.HealerShadowCurseAbility;
import heritage.rpg.abilities.samurai.SamuraiBladeDisciplinePassive;
import heritage.rpg.abilities.samurai.SamuraiEchoStrikeScheduler;
import heritage.rpg.abilities.valkyrie.ConeSlashEchoScheduler;
import heritage.rpg.abilities.valkyrie.ValkyriePassiveCounter;
import heritage.rpg.abilities.valkyrie.ValkyriePassiveMight;
import heritage.rpg.data.PlayerRpgData;
import heritage.rpg.items.ModRpgUpgradeItems;
import heritage.rpg.net.ModRpgNetworking;
import heritage.rpg.net.OpenRpgUpgradeScreenPayload;
import heritage.rpg.net.RpgSyncPayload;
import heritage.rpg.net.SetRpgClassPayload;
import heritage.rpg.net.UpgradeSkillPayload;
import heritage.rpg.net.UseArcherScepterPayload;
import heritage.rpg.net.UseBlessingPayload;
import heritage.rpg.net.UseConeSlashPayload;
import heritage.talents.one.CropTalentHooks;
import heritage.talents.one.OneTalentState;
import heritage.talents.one.OreTalentBreakContext;
import heritage.talents.one.PveExperienceHooks;
import heritage.talents.one.PveLogTalentHooks;
import heritage.talents.one.network.OneTalentGrantCommanderLevelsC2SPayload;
import heritage.talents.one.network.OneTalentNetworking;
import heritage.talents.one.network.OneTalentRequestSyncC2SPayload;
import heritage.talents.one.network.OneTalentSelectCapstoneBonusC2SPayload;
import heritage.talents.one.network.OneTalentSelectClassSkillCapstoneBonusC2SPayload;
import heritage.talents.one.network.OneTalentSyncS2CPayload;
import heritage.talents.one.network.OneTalentUpgradeC2SPayload;
import heritage.tick.DebuffImmunityHandler;
import heritage.util.MCCompat;
import heritage.weapon.DanzleifTyrfing.DanzleifTyrfingAbility;
import heritage.weapon.DanzleifTyrfing.DanzleifTyrfingCooldowns;
import heritage.weapon.Mjolnir.ChainLightning;
import heritage.weapon.Mjolnir.MjolnirCultEffects;
import heritage.weapon.Mjolnir.ThorWrathAbility;
import heritage.weapon.Mjolnir.ThorWrathCooldowns;
import heritage.weapon.PhoenixBow.DelayedPhoenixPrimaryHit;
import heritage.weapon.PhoenixBow.PhoenixAscendScheduler;
import heritage.weapon.PhoenixBow.PhoenixBowAbility;
import heritage.weapon.PhoenixBow.PhoenixBurnScheduler;
import heritage.weapon.PhoenixBow.PhoenixDots;
import heritage.weapon.PhoenixBow.PhoenixEntities;
import heritage.weapon.TridentLikeWeapon.AncientTridentAbility;
import heritage.weapon.TridentLikeWeapon.AncientTridentCooldowns;
import heritage.weapon.TridentLikeWeapon.AncientWaveScheduler;
import heritage.weapon.WeaponTypePassives;
import heritage.weapon.griffin.GriffinSpearAbility;
import heritage.weapon.heavenly_gust_crossbow.HeavenlyGustCrossbowAbility;
import heritage.weapon.heavenly_gust_crossbow.HeavenlyGustCrossbowCooldowns;
import heritage.weapon.heavenly_gust_crossbow.HeavenlyGustPassive;
import heritage.weapon.heavenly_gust_crossbow.HeavenlyGustVortexScheduler;
import heritage.weapon.necrotic_scythe.NecroticScytheAbility;
import heritage.weapon.necrotic_scythe.NecroticScytheItem;
import heritage.weapon.necrotic_scythe.NecroticScytheSounds;
import heritage.weapon.necrotic_scythe.NecroticStunAiTracker;
import heritage.weapon.spirit_spear.CultSpiritSpearEffects;
import heritage.weapon.spirit_spear.SpiritSpearDelayedHit;
import heritage.weapon.spirit_spear.SpiritSpearItem;
import heritage.weapon.spirit_spear.SpiritSpearState;
import heritage.weapon.staff.CrystalStaffAttackHandler;
import heritage.weapon.staff.CrystalStaffStunAbility;
import heritage.world.ModOreGeneration;
import heritage.world.NecromancerArenaSpawner;

import java.util.Comparator;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Implements Fabric's ModInitializer, so onInitialize runs once at mod load. The static helpers
 * below combine cooldowns from nine separate weapon cooldown sources into one number.
 */
public final class YourMod implements ModInitializer {

    // One namespace everywhere
    public static final String MOD_ID = "heritage";

    // Namespace used for item registration
    public static final String ITEM_MOD_ID = "heritage";

    /**
     * Set to true before any registration happens, so a repeated or nested call to
     * registerPayloadTypesOnce returns at once and never registers a type twice.
     */
    private static boolean PAYLOAD_TYPES_REGISTERED = false;

    /**
     * Registers all C2S and S2C payload types; later calls do nothing.
     */
    public static void registerPayloadTypesOnce() {
        // Because the method is public and static, other entry points can call it safely; only the
        // first call does any work.
        if (PAYLOAD_TYPES_REGISTERED)
            return;
        // The flag is set before the register calls rather than after. A call made while
        // registration is still under way therefore also sees true.
        PAYLOAD_TYPES_REGISTERED = true;

        // C2S
        PayloadTypeRegistry.playC2S().register(AncientTridentAbilityPayload.ID, AncientTridentAbilityPayload.CODEC);
        // C2S types decode client requests. Each ID registered here has a matching
        // registerGlobalReceiver or networking init later, and that receiver depends on the type
        // already being known.
        PayloadTypeRegistry.playC2S().register(DanzleifTyrfingAbilityPayload.ID, DanzleifTyrfingAbilityPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ThorWrathAbilityPayload.ID, ThorWrathAbilityPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(PhoenixBowAbilityPayload.ID, PhoenixBowAbilityPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(NecroticScytheAbilityPayload.ID, NecroticScytheAbilityPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(StaffStunCastPayload.ID, StaffStunCastPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SpiritSpearAbilityPayload.ID, SpiritSpearAbilityPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(HeavenlyGustCrossbowAbilityPayload.ID, HeavenlyGustCrossbowAbilityPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(GriffinSpearAbilityPayload.ID, GriffinSpearAbilityPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UseConeSlashPayload.ID, UseConeSlashPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UseBlessingPayload.ID, UseBlessingPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UseArcherScepterPayload.ID, UseArcherScepterPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UpgradeSkillPayload.ID, UpgradeSkillPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(OpenRpgUpgradeScreenPayload.ID, OpenRpgUpgradeScreenPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetRpgClassPayload.ID, SetRpgClassPayload.CODEC);

        // One-talent (C2S)
        PayloadTypeRegistry.playC2S().register(OneTalentUpgradeC2SPayload.ID, OneTalentUpgradeC2SPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(OneTalentRequestSyncC2SPayload.ID, OneTalentRequestSyncC2SPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(OneTalentSelectCapstoneBonusC2SPayload.ID, OneTalentSelectCapstoneBonusC2SPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(
                OneTalentSelectClassSkillCapstoneBonusC2SPayload.ID,
                OneTalentSelectClassSkillCapstoneBonusC2SPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(OneTalentGrantCommanderLevelsC2SPayload.ID, OneTalentGrantCommanderLevelsC2SPayload.CODEC);

        // S2C
        PayloadTypeRegistry.playS2C().register(AncientTridentCooldownPayload.ID, AncientTridentCooldownPayload.CODEC);
        // S2C types carry server-to-client cooldown, RPG and mana updates. The onInitialize tick
        // loops send these, so they must be registered before the first tick sends anything.
        PayloadTypeRegistry.playS2C().register(DanzleifTyrfingCooldownPayload.ID,
                DanzleifTyrfingCooldownPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ThorWrathCooldownPayload.ID, ThorWrathCooldownPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PhoenixBowCooldownPayload.ID, PhoenixBowCooldownPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(NecroticScytheCooldownPayload.ID, NecroticScytheCooldownPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(StaffStunCooldownS2CPayload.ID, StaffStunCooldownS2CPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SpiritSpearCooldownPayload.ID, SpiritSpearCooldownPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(HeavenlyGustCrossbowCooldownPayload.ID, HeavenlyGustCrossbowCooldownPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(GriffinSpearCooldownPayload.ID, GriffinSpearCooldownPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(RpgSyncPayload.ID, RpgSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ManaSyncPayload.ID, ManaSyncPayload.CODEC);

        // One-talent (S2C)
        PayloadTypeRegistry.playS2C().register(OneTalentSyncS2CPayload.ID, OneTalentSyncS2CPayload.CODEC);
    }

    /**
     * Builds one creative tab that lists every registered item in this mod's namespace. It must
     * run after ModItems.register and ModRpgUpgradeItems.register, or those items would be missing
     * from the item registry it scans.
     */
    private static void registerCreativeTab() {
        // Build the item group first, then register it
        class_1761 group = FabricItemGroup.builder()
                .method_47320(() -> new class_1799(ModItems.PHOENIX_BOW))
                .method_47321(class_2561.method_43471("itemGroup.heritage.items"))
                .method_47317((context, entries) -> {
                    // This lambda runs each time the tab's entries are built, not at registration
                    // time, so it scans the item registry as it stands then.
                    class_7923.field_41178.method_10220()
                            // skip air
                            .filter(item -> item != class_1802.field_8162)
                            // keep only this mod's items
                            .filter(item -> {
                                // The item is kept when its registry namespace equals either
                                // constant. Both constants are "heritage" here, so one item
                                // registered under either field passes.
                                String ns = class_7923.field_41178.method_10221(item).method_12836();
                                return ns.equals(ITEM_MOD_ID) || ns.equals(MOD_ID);
                            })
                            .sorted(Comparator.comparing(item -> class_7923.field_41178.method_10221(item).method_12832()))
                            .forEach(entries::method_45421);
                })
                .method_47324();

        // The tab is sorted by registry path alone. For example, heritage:zeta_blade and
        // heritage:amber_ring come out as amber_ring, then zeta_blade.
        class_2960 id = class_2960.method_60655(MOD_ID, "items");
        // Registers the built group under heritage:items in the item group registry, field_44687.
        class_2378.method_10230(class_7923.field_44687, id, group);
    }

    private static void addHeritageEnchantedBooksToCreative(class_1761.class_7704 entries,
            class_7225.class_7874 lookup) {

    }

    private static void addEnchantedBooksForAllLevels(
            class_1761.class_7704 entries,
            class_7225.class_7226<class_1887> enchantments,
            class_5321<class_1887> key) {
        class_6880<class_1887> entry = enchantments.method_46747(key);

        class_1887 e = entry.comp_349();
        for (int lvl = 1; lvl <= e.method_8183(); lvl++) {

        }
    }

    /**
     * Order matters here. Payload types come first so that OneTalentNetworking, ModRpgNetworking
     * and the receivers further down find their types already registered. Item registration comes
     * before registerCreativeTab. Listeners on one Fabric event run in the order they are
     * registered, so the sequence of END_SERVER_TICK registrations below is also the order in
     * which they run each tick.
     */
    @Override
    public void onInitialize() {

        // Called before any networking init that registers receivers, because a receiver for an
        // unregistered payload ID has no codec to decode with.
        registerPayloadTypesOnce();
        OneTalentNetworking.init();
        HeritageProgressCommands.init();
        PveExperienceHooks.init();
        PveLogTalentHooks.init();
        OreTalentBreakContext.init();
        CropTalentHooks.init();
        SamuraiBladeDisciplinePassive.init();

        // DelayedPhoenixPrimaryHit and SpiritSpearDelayedHit run at the end of each world tick,
        // once per world. The schedulers in the next block run once per server tick.
        ServerTickEvents.END_WORLD_TICK.register(DelayedPhoenixPrimaryHit::tick);

        // The three echo-strike schedulers share one server-tick listener and run in this fixed
        // order every tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            ConeSlashEchoScheduler.tick(server);
            SamuraiEchoStrikeScheduler.tick(server);
            EchoStrikeEnchantmentScheduler.tick(server);
        });

        ManaRegenTicker.init();
        MobScaling.init();
        CombatEngagementTracker.init();
        EliteHunterPotionState.init();
        FisherPotionState.init();
        DamagePotionState.init();
        GlassDoubleManager.init();
        ReturnScrollState.init();
        FoodEdits.init();
        FoodHooks.init();

        ModEntities.register();
        NecromancerArenaSpawner.init();
        ModEffects.register();
        ModSounds.register();

        // Player regeneration rules
        RegenRules.init();
        PassivePlayerRegen.init();
        LastDamageTracker.init();

        // Debuff immunity handling
        DebuffImmunityHandler.init();

        // Register Phoenix stuff
        PhoenixEntities.register();
        ModParticles.register();
        PreciseHitUtil.init();

        GodsAnvilRegistries.registerAll();

        NecroticScytheSounds.register();

        // Item registration must come before registerCreativeTab further down, and before any code
        // that compares stacks against ModItems fields at runtime.
        ModItems.register();
        ModBlocks.register();

        ModOreGeneration.generateOres();

        PhoenixEvents.register();
        FrostEvents.register();
        CrystalStaffStunAbility.init();
        CrystalStaffAttackHandler.init();
        HeavenlyGustPassive.init();
        HeavenlyGustVortexScheduler.init();
        WeaponTypePassives.init();
        // These per-tick listeners run after the echo schedulers registered earlier, because
        // Fabric invokes listeners in registration order.
        ServerTickEvents.END_SERVER_TICK.register(PhoenixEvents::tick);
        ServerTickEvents.END_SERVER_TICK.register(FrostEvents::tick);
        ServerTickEvents.END_SERVER_TICK.register(AstralArmorEvents::tick);

        NecroticScytheAbility.init();

        ModRpgUpgradeItems.register();

        // After registering items
        registerCreativeTab();

        // RPG-subsystemer
        ModAttributes.init();
        ModRpgNetworking.init();

        // Valkyrie passive counter
        ValkyriePassiveCounter.init();
        ValkyriePassiveMight.init();

        // Healer skills
        HealerRestorationRayAbility.init();
        HealerLifeDebtAbility.init();
        HealerLifeAuraPassive.init();
        HealerShadowCurseAbility.init();

        // Exorcist skills
        ExorcistPurifyingFlameBuffs.init();
        ExorcistPassiveMark.init();
        ExorcistSanctifiedFlamePassive.init();
        ExorcistFearTicker.init();

        // Exorcist tick loop
        ServerTickEvents.END_SERVER_TICK.register(ExorcistCleansingWaveAbility::tick);

        // Archer skills
        ServerTickEvents.END_SERVER_TICK.register(ArcherMarkedZoneAbility::tick);

        // Spirit Spear delayed primary hit
        ServerTickEvents.END_WORLD_TICK.register(SpiritSpearDelayedHit::tick);

        // Sync per-player RPG data when they join
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // The work is deferred with server.execute so that RPG data, mana and talent state are
            // read on the server thread after the join event.
            server.execute(() -> {
                class_3222 p = handler.method_32311();
                // The initial sync sends all three data sets at once so the client has them
                // immediately. The periodic loops below only resend on every tenth tick, so
                // without this the client could wait up to 10 ticks.
                RpgData.sync(p);

                // Sync mana + /one state
                ManaSync.sendTo(p);

                // The talent state is fetched from the server, not from the player, and then
                // synced to the joining player only.
                OneTalentState oneTalentState = OneTalentState.get(server);
                oneTalentState.sync(p);
            });
        });

        ModLootTables.register();

        // If player attempts to attack while stealthed (Archer), immediately break it.
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Handlers return early with the pass result field_5811 when world.method_8608() is
            // true, so stealth and lock logic only act on the server-side callback.
            if (world.method_8608())
                return class_1269.field_5811;
            // Stealth breaks on any attack attempt by an active-stealth server player. This
            // happens before the scythe lock check, so even an attack that is then refused still
            // ends stealth.
            if (player instanceof class_3222 sp) {
                if (ArcherPhantomVeilAbility.isActive(sp)) {
                    ArcherPhantomVeilAbility.breakStealth(sp);
                }
            }
            // Prevent swing/attack while the Necrotic Scythe attack is locked.
            if (hand == class_1268.field_5808
                    && player.method_6047().method_7909() instanceof NecroticScytheItem
                    && NecroticScytheAbility.isAttackLocked(player)) {
                // Returns field_5814 instead of the field_5811 used on every other path. It
                // applies only when the main hand (field_5808) holds a NecroticScytheItem and
                // NecroticScytheAbility reports the player as attack-locked.
                return class_1269.field_5814;
            }

            return class_1269.field_5811;
        });

        // If player uses a held item in the main hand while stealthed, break stealth.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            // The stack is read before the side and hand checks, but it is only used in the
            // stealth branch.
            class_1799 stack = player.method_5998(hand);
            if (world.method_8608())
                return class_1269.field_5811;
            // Only main-hand uses break stealth
            if (hand != class_1268.field_5808)
                return class_1269.field_5811;
            // An empty main hand does not break stealth, while using any non-empty main-hand stack
            // does. Every path returns field_5811, so this handler never changes the outcome of
            // the item use itself.
            if (player instanceof class_3222 sp) {
                if (ArcherPhantomVeilAbility.isActive(sp)) {
                    // An empty main-hand stack keeps stealth active.
                    if (stack.method_7960())
                        return class_1269.field_5811;

                    ArcherPhantomVeilAbility.breakStealth(sp);
                    return class_1269.field_5811;
                }
            }
            return class_1269.field_5811;
        });

        // If player interacts with block without intending to open UI, consider that a
        // break action when stealthed
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            if (world.method_8608())
                return class_1269.field_5811;
            // Only handle main-hand block interactions; ignore off-hand attempts
            if (hand != class_1268.field_5808)
                return class_1269.field_5811;
            // Off-hand interactions never reach this point. A main-hand block interaction while
            // stealthed either keeps or breaks stealth, and the result is always field_5811.
            if (player instanceof class_3222 sp) {
                if (ArcherPhantomVeilAbility.isActive(sp)) {
                    class_1799 stackInHand = player.method_5998(hand);
                    class_2338 pos = hit.method_17777();
                    // A non-null result from the block state's method_26196 marks the block as
                    // offering an interaction factory. The code treats that as the harmless
                    // UI-style interaction.
                    class_3908 factory = world.method_8320(pos).method_26196(world, pos);
                    boolean placingBlock = stackInHand.method_7909() instanceof class_1747;
                    // Stealth is kept only when the block has a factory and the held item is not a
                    // class_1747. For example, right-clicking a factory block with an empty hand
                    // keeps stealth. Holding a class_1747 item on the same block breaks it, and so
                    // does right-clicking a block without a factory.
                    boolean allowedInteraction = (factory != null) && !placingBlock;
                    if (!allowedInteraction) {
                        ArcherPhantomVeilAbility.breakStealth(sp);
                    }
                    return class_1269.field_5811;
                }
            }
            return class_1269.field_5811;
        });

        // Temporary block scheduler
        ServerTickEvents.END_SERVER_TICK.register(TempBlockScheduler::tick);

        // Ancient Wave scheduler
        ServerTickEvents.END_SERVER_TICK.register(AncientWaveScheduler::tick);

        // The Phoenix schedulers and the Phoenix bow tick run back to back each server tick, in
        // the registered order.
        ServerTickEvents.END_SERVER_TICK.register(PhoenixBurnScheduler::tick);
        ServerTickEvents.END_SERVER_TICK.register(PhoenixBowAbility::tick);
        // Two separate disconnect listeners hand the leaving player to PhoenixBowAbility and
        // PhoenixAscendScheduler.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> PhoenixBowAbility.onDisconnect(handler.method_32311()));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> PhoenixAscendScheduler.onDisconnect(handler.method_32311()));
        ServerTickEvents.END_SERVER_TICK.register(PhoenixDots::tick);

        // Mjolnir Chain Lightning
        ServerTickEvents.END_SERVER_TICK.register(ChainLightning::tick);
        ServerTickEvents.END_SERVER_TICK.register(MjolnirCultEffects::tick);
        ServerTickEvents.END_SERVER_TICK.register(CultSpiritSpearEffects::tick);

        // Each ability receiver follows the same pattern. Handling is moved onto the server thread
        // with execute, then the player's main-hand stack from method_6047 is used to ignore that
        // weapon's own cooldown while checking all the others.
        ServerPlayNetworking.registerGlobalReceiver(
                AncientTridentAbilityPayload.ID,
                (payload, context) -> context.server().execute(() -> {
                    class_3222 player = context.player();
                    class_1799 activatingStack = player.method_6047();

                    // A positive result means some other weapon still has an ability cooldown
                    // running. The request is then dropped silently and tryActivate is never
                    // called.
                    if (hasOtherActiveWeaponAbilityCooldown(player, activatingStack)) {
                        return;
                    }

                    AncientTridentAbility.tryActivate(player);
                }));

        ServerPlayNetworking.registerGlobalReceiver(
                DanzleifTyrfingAbilityPayload.ID,
                (payload, context) -> context.server().execute(() -> {
                    class_3222 player = context.player();
                    class_1799 activatingStack = player.method_6047();

                    if (hasOtherActiveWeaponAbilityCooldown(player, activatingStack)) {
                        return;
                    }

                    DanzleifTyrfingAbility.tryActivate(player);
                }));

        ServerPlayNetworking.registerGlobalReceiver(
                ThorWrathAbilityPayload.ID,
                (payload, context) -> context.server().execute(() -> {
                    class_3222 player = context.player();
                    class_1799 activatingStack = player.method_6047();

                    if (hasOtherActiveWeaponAbilityCooldown(player, activatingStack)) {
                        return;
                    }

                    ThorWrathAbility.tryActivate(player);
                }));

        ServerPlayNetworking.registerGlobalReceiver(
                GriffinSpearAbilityPayload.ID,
                (payload, context) -> context.server().execute(() -> {
                    class_3222 player = context.player();
                    class_1799 activatingStack = player.method_6047();

                    if (hasOtherActiveWeaponAbilityCooldown(player, activatingStack)) {
                        return;
                    }

                    GriffinSpearAbility.tryActivate(player);
                }));

        // Unlike the other weapon receivers, the Phoenix bow receiver calls tryActivate directly,
        // with no cross-weapon cooldown check here.
        ServerPlayNetworking.registerGlobalReceiver(
                PhoenixBowAbilityPayload.ID,
                (payload, context) -> context.server().execute(() -> {
                    class_3222 player = context.player();

                    PhoenixBowAbility.tryActivate(player);
                }));

        ServerPlayNetworking.registerGlobalReceiver(
                NecroticScytheAbilityPayload.ID,
                (payload, context) -> context.server().execute(() -> {
                    class_3222 player = context.player();
                    class_1799 activatingStack = player.method_6047();

                    if (hasOtherActiveWeaponAbilityCooldown(player, activatingStack)) {
                        return;
                    }

                    NecroticScytheAbility.activate(player);
                }));

        ServerPlayNetworking.registerGlobalReceiver(
                SpiritSpearAbilityPayload.ID,
                (payload, context) -> context.server().execute(() -> {
                    class_3222 player = context.player();
                    // The request is ignored when the player is null, when method_5805 is false or
                    // when method_7325 is true. This happens before any stack or cooldown is read.
                    if (player == null || !player.method_5805() || player.method_7325())
                        return;

                    class_1799 activatingStack = player.method_6047();
                    if (hasOtherActiveWeaponAbilityCooldown(player, activatingStack)) {
                        return;
                    }

                    // After passing the cooldown gate, the receiver still requires a
                    // SpiritSpearItem in the main hand. castActive is then called on that item
                    // with the player's world (method_51469) and the stack.
                    class_1799 stack = player.method_6047();
                    class_1792 item = stack.method_7909();
                    if (!(item instanceof SpiritSpearItem spear))
                        return;

                    spear.castActive(player.method_51469(), player, stack);
                }));

        ServerPlayNetworking.registerGlobalReceiver(
                HeavenlyGustCrossbowAbilityPayload.ID,
                (payload, context) -> context.server().execute(() -> {
                    class_3222 player = context.player();
                    class_1799 activatingStack = player.method_6047();

                    if (hasOtherActiveWeaponAbilityCooldown(player, activatingStack)) {
                        return;
                    }

                    HeavenlyGustCrossbowAbility.tryActivate(player);
                }));

        // Every tick, each online player's RPG cooldowns advance by one call and the data is
        // marked dirty. The full sync only goes out when the server tick counter is divisible by
        // 10, at ticks 0, 10, 20 and so on, which is twice per second at 20 ticks per second.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 p : server.method_3760().method_14571()) {
                PlayerRpgData d = RpgData.get(p);
                // tickCooldowns runs every tick regardless of the sync cadence, so cooldown
                // counting stays per-tick accurate even though clients see it only every 10 ticks.
                d.tickCooldowns();
                RpgData.markDirty(p);

                // Sync ~2 times per second to reduce packet spam
                if (server.method_3780() % 10 == 0) {
                    RpgData.sync(p);
                }
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Mana uses the same divisible-by-10 cadence as the RPG sync, but returns early on the
            // other nine ticks instead of skipping inside the loop.
            if (server.method_3780() % 10 != 0)
                return;
            for (class_3222 p : server.method_3760().method_14571()) {
                ManaSync.sendTo(p);
            }
        });

        // Unlike the RPG and mana loops, this one sends nine cooldown payloads to every online
        // player on every tick, one per weapon, each holding that weapon's remaining ticks. Most
        // values are computed from the server tick counter read once into now.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The value is read once per tick so every player and weapon in this pass is measured
            // against the same tick.
            long now = server.method_3780();

            // Necrotic Scythe stun AI tracking
            NecroticStunAiTracker.tick(server);

            // Bygg payloader live fra cooldowns og send til denne spilleren
            for (class_3222 player : server.method_3760().method_14571()) {
                // Ancient Trident
                int tridentRemaining = AncientTridentCooldowns.getRemainingTicks(player, now);
                ServerPlayNetworking.send(player, new AncientTridentCooldownPayload(tridentRemaining));

                // Danzleif & Tyrfing
                int danzleifRemaining = DanzleifTyrfingCooldowns.getRemainingTicks(player, now);
                ServerPlayNetworking.send(player, new DanzleifTyrfingCooldownPayload(danzleifRemaining));

                // Thor's Wrath
                int thorRemaining = ThorWrathCooldowns.getRemainingTicks(player, now);
                ServerPlayNetworking.send(player, new ThorWrathCooldownPayload(thorRemaining));

                // Necrotic Scythe
                int necroticRemaining = NecroticScytheAbility.getRemainingTicks(player);
                ServerPlayNetworking.send(player, new NecroticScytheCooldownPayload(necroticRemaining));
                // Phoenix Bow
                int phoenixRemaining = PhoenixBowAbility.getRemainingTicks(player, now);
                ServerPlayNetworking.send(player, new PhoenixBowCooldownPayload(phoenixRemaining));
                // Heavenly Gust Crossbow
                int heavenlyGustRemaining = HeavenlyGustCrossbowCooldowns.getRemainingTicks(player, now);
                ServerPlayNetworking
                        .send(player, new HeavenlyGustCrossbowCooldownPayload(heavenlyGustRemaining));
                // Griffin Spear
                int griffinRemaining = GriffinSpearAbility.getRemainingTicks(player);
                ServerPlayNetworking
                        .send(player, new GriffinSpearCooldownPayload(griffinRemaining));
                // Crystal Staff Stun
                int staffRemaining = CrystalStaffStunAbility.getRemainingTicks(player, now);
                ServerPlayNetworking.send(player, new StaffStunCooldownS2CPayload(staffRemaining));

                // Spirit Spear (active)
                long worldNow = MCCompat.serverWorld(player).method_75260();
                int spiritRemaining = SpiritSpearState.getActiveCooldownRemainingTicks(player, worldNow);
                ServerPlayNetworking.send(
                        player,
                        new SpiritSpearCooldownPayload(spiritRemaining));
            }
        });
    }

    /**
     * Returns true when the player has any active weapon ability cooldown.
     */
    public static boolean hasActiveWeaponAbilityCooldown(class_3222 player) {
        // A true result means at least one of the nine sources reports a positive remaining tick
        // count.
        return getActiveWeaponAbilityCooldownTicks(player) > 0;
    }

    /**
     * Returns the max remaining ticks across all weapon ability cooldowns.
     */
    public static int getActiveWeaponAbilityCooldownTicks(class_3222 player) {
        // A null player yields 0, so the has-cooldown wrapper returns false for null.
        if (player == null)
            return 0;

        MinecraftServer server = MCCompat.server(player);
        // Most cooldowns use the server tick counter. When MCCompat.server returns null, the
        // player's world time is used instead.
        long serverNow = server != null
                ? server.method_3780()
                : MCCompat.serverWorld(player).method_75260();
        // The Spirit Spear cooldown always uses world time, even when a server is available.
        long worldNow = MCCompat.serverWorld(player).method_75260();

        // This takes the largest remaining value, not a sum. For example, Trident at 40 ticks and
        // Thor's Wrath at 100 gives 100. When every source reports 0 or less, the result stays 0.
        int max = 0;
        max = Math.max(max, AncientTridentCooldowns.getRemainingTicks(player, serverNow));
        max = Math.max(max, DanzleifTyrfingCooldowns.getRemainingTicks(player, serverNow));
        max = Math.max(max, ThorWrathCooldowns.getRemainingTicks(player, serverNow));
        max = Math.max(max, PhoenixBowAbility.getRemainingTicks(player, serverNow));
        max = Math.max(max, HeavenlyGustCrossbowCooldowns.getRemainingTicks(player, serverNow));
        max = Math.max(max, CrystalStaffStunAbility.getRemainingTicks(player, serverNow));
        max = Math.max(max, NecroticScytheAbility.getRemainingTicks(player));
        max = Math.max(max, GriffinSpearAbility.getRemainingTicks(player));
        max = Math.max(max, SpiritSpearState.getActiveCooldownRemainingTicks(player, worldNow));

        return max;
    }

    /**
     * Returns true when a weapon other than the one in the activating stack has an
     * active ability cooldown.
     */
    public static boolean hasOtherActiveWeaponAbilityCooldown(
            class_3222 player,
            class_1799 activatingStack) {
        return getOtherActiveWeaponAbilityCooldownTicks(player, activatingStack) > 0;
    }

    /**
     * Same as above, but excludes cooldowns belonging to the item that created the
     * current activation input.
     */
    public static int getOtherActiveWeaponAbilityCooldownTicks(
            class_3222 player,
            class_1799 activatingStack) {
        // A null player returns 0, so the ability receivers treat it as "no other cooldown".
        if (player == null)
            return 0;

        MinecraftServer server = MCCompat.server(player);
        long serverNow = server != null
                ? server.method_3780()
                : MCCompat.serverWorld(player).method_75260();
        long worldNow = MCCompat.serverWorld(player).method_75260();

        int max = 0;

        // Each weapon's cooldown is skipped when the activating stack is that weapon. For example,
        // holding Mjolnir with only Thor's Wrath at 80 ticks gives 0, so the request passes this
        // gate. Holding Mjolnir while the Ancient Trident has 30 ticks left gives 30, so the
        // request is refused.
        if (!isCooldownOwner(activatingStack, ModItems.ANCIENT_TRIDENT)) {
            max = Math.max(max, AncientTridentCooldowns.getRemainingTicks(player, serverNow));
        }

        if (!isCooldownOwner(activatingStack, ModItems.DANZLEIF_AND_TYRFING)) {
            max = Math.max(max, DanzleifTyrfingCooldowns.getRemainingTicks(player, serverNow));
        }

        if (!isCooldownOwner(activatingStack, ModItems.MJOLNIR)) {
            max = Math.max(max, ThorWrathCooldowns.getRemainingTicks(player, serverNow));
        }

        if (!isCooldownOwner(activatingStack, ModItems.PHOENIX_BOW)) {
            max = Math.max(max, PhoenixBowAbility.getRemainingTicks(player, serverNow));
        }

        if (!isCooldownOwner(activatingStack, ModItems.HEAVENLY_GUST_CROSSBOW)) {
            max = Math.max(max, HeavenlyGustCrossbowCooldowns.getRemainingTicks(player, serverNow));
        }

        if (!isCooldownOwner(activatingStack, ModItems.CRYSTAL_STAFF)) {
            max = Math.max(max, CrystalStaffStunAbility.getRemainingTicks(player, serverNow));
        }

        if (!isCooldownOwner(activatingStack, ModItems.NECROTIC_SCYTHE)) {
            max = Math.max(max, NecroticScytheAbility.getRemainingTicks(player));
        }

        if (!isCooldownOwner(activatingStack, ModItems.GRIFFIN_SPEAR)) {
            max = Math.max(max, GriffinSpearAbility.getRemainingTicks(player));
        }

        if (!isCooldownOwner(activatingStack, ModItems.SPIRIT_SPEAR)) {
            max = Math.max(max, SpiritSpearState.getActiveCooldownRemainingTicks(player, worldNow));
        }

        // When the activating stack matches none of the nine items, this returns the same value as
        // getActiveWeaponAbilityCooldownTicks.
        return max;
    }

    /**
     * A null or empty stack (method_7960) owns no cooldown, so every source is counted. Otherwise
     * ownership is decided by the stack's method_31574 match against the given item.
     */
    private static boolean isCooldownOwner(class_1799 stack, class_1792 owner) {
        return stack != null && !stack.method_7960() && stack.method_31574(owner);
    }
}
