/*
 * Sets up the client side: it wires server-to-client sync messages into HUD and state holders,
 * registers renderers, particles, a block tint and four key bindings, and turns key input into
 * ability requests sent to the server. All registration happens once in onInitializeClient. After
 * that, data comes in through the network receivers, each of which defers its update to the client
 * thread, and goes out through a single end-of-tick handler. That handler polls the key bindings
 * every tick. For the fox_rogue class it also runs a small hold-timer state machine kept in static
 * fields, so one key can mean either a tap or a hold.
 */
package heritage.client;

import heritage.ModBlocks;
import heritage.ModEntities;
import heritage.ModItems;
import heritage.ModParticles;
import heritage.YourMod;
import heritage.client.gods_anvil.GodsAnvilScreen;
import heritage.client.mana.ClientManaData;
import heritage.client.mana.ManaHud;
import heritage.client.rpg.CombatEntityVisualsClient;
import heritage.client.rpg.RpgAbilityHud;
import heritage.client.rpg.RpgClassSelectScreen;
import heritage.client.rpg.RpgClientState;
import heritage.client.rpg.RpgCommanderScreen;
import heritage.gods_anvil.GodsAnvilRegistries;
import heritage.mana.ManaSyncPayload;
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
import heritage.rpg.net.RpgSyncPayload;
import heritage.rpg.net.UseBlessingPayload;
import heritage.rpg.net.UseConeSlashPayload;
import heritage.talents.one.OneTalentClientState;
import heritage.talents.one.network.OneTalentSyncS2CPayload;
import heritage.weapon.PhoenixBow.PhoenixEntities;
import heritage.weapon.spirit_spear.SpiritSpearItem;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_322;
import net.minecraft.class_3675;
import net.minecraft.class_3886;
import net.minecraft.class_3929;
import net.minecraft.class_899;
import net.minecraft.class_946;
import net.minecraft.class_953;
import net.minecraft.class_954;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class YourModClient implements ClientModInitializer {
    /**
     * Assigned in onInitializeClient and null before that; the end-of-tick listener registered at
     * the end of that method is their only reader, so it must stay registered after them.
     */
    private static class_304 abilityKey;
    private static class_304 valkyrieConeKey;
    private static class_304 valkyrieBlessKey;
    private static class_304 openRpgWindowKey;
    /** Удержание (в тиках) для иллюзии Лисьего разбойника. */
    private static final int FOX_ROGUE_ILLUSION_HOLD_TICKS = 8;
    /**
     * True from the tick a press is seen until it resolves, either as a tap (key released) or as a
     * hold reaching FOX_ROGUE_ILLUSION_HOLD_TICKS.
     */
    private static boolean foxRogueFourthKeyTracking;
    /**
     * Set after a hold has sent the illusion request; while set, presses are swallowed until the
     * key is released, so one long hold sends exactly one request and never a tap right after it.
     */
    private static boolean foxRogueFourthWaitForRelease;
    /**
     * Held ticks counted since the press was seen; reset to 0 on each new press and on every
     * resolution, so it never carries over between presses.
     */
    private static int foxRogueFourthHoldTicks;

    @Override
    public void onInitializeClient() {
        // Экран наковальни
        class_3929.method_17542(GodsAnvilRegistries.GODS_ANVIL_SCREEN_HANDLER, GodsAnvilScreen::new);
        RpgAbilityHud.init();
        SpiritSpearTooltipClient.init();
        ArmorTooltipClient.init();
        // Runs before any receiver below is registered, because Fabric requires a payload type to
        // be known before a receiver for it can be registered.
        YourMod.registerPayloadTypesOnce();
        // Copies all fourteen talent and progression fields into OneTalentClientState in one
        // setAll call on the client thread, so readers never see a half-updated mix of old and new
        // values.
        ClientPlayNetworking.registerGlobalReceiver(OneTalentSyncS2CPayload.ID, (payload, ctx) -> ctx.client().execute(() -> OneTalentClientState.setAll(
                payload.totalLevel(),
                payload.nodeLevels(),
                payload.selectedCapstoneBonus(),
                payload.selectedClassAttackCapstoneBonus(),
                payload.selectedClassSkillCapstoneBonus(),
                payload.pvpPoints(),
                payload.pvpExperience(),
                payload.nextPvpPointExperience(),
                payload.pvePoints(),
                payload.pveExperience(),
                payload.nextPvePointExperience(),
                payload.classPoints(),
                payload.classExperience(),
                payload.nextClassPointExperience()
        )));
        EntityRendererRegistry.register(PhoenixEntities.PHOENIX_ARROW, class_954::new);
        EntityRendererRegistry.register(ModEntities.CRYSTAL_BOLT, EmptyEntityRenderer::new);
        EntityRendererRegistry.register(ModEntities.ELITE_ZOMBIE, ctx -> new class_3886(ctx));
        EntityRendererRegistry.register(ModEntities.ELITE_SKELETON, ctx -> new class_946(ctx));
        EntityRendererRegistry.register(ModEntities.GLASS_DOUBLE, GlassDoubleRenderer::new);
        EntityRendererRegistry.register(ModEntities.FOX_ROGUE_ILLUSION, FoxRogueIllusionRenderer::new);
        EntityRendererRegistry.register(ModEntities.UPPER_MAGE_BOSS, ctx -> new class_899(ctx));
        EntityRendererRegistry.register(ModEntities.UPPER_NECROMANCER_BOSS, ctx -> new class_899(ctx));
        EntityRendererRegistry.register(ModEntities.SPIRIT_SPEAR_PROJECTILE, class_953::new);
        EntityRendererRegistry.register(ModEntities.HEAVENLY_GUST_ARROW, class_954::new);
        EntityRendererRegistry.register(ModEntities.HEAVENLY_GUST_ABILITY_PROJECTILE, ctx -> new class_953(ctx));
        // Each WHITE_SECTOR particle spawned on the client is built by
        // WhiteSectorParticle.Factory.
        ParticleFactoryRegistry.getInstance().register(ModParticles.WHITE_SECTOR, WhiteSectorParticle.Factory::new);
        // The cooldown HUDs are initialised here, before the receivers below start writing
        // remaining ticks into them.
        PreciseHitHudClient.init();
        CombatEntityVisualsClient.init();
        TideDripParticlesClient.init();
        SpiritSpearCooldownHud.init();
        GriffinSpearCooldownHud.init();
        AncientTridentCooldownHud.init();
        DanzleifTyrfingCooldownHud.init();
        ThorWrathCooldownHud.init();
        PhoenixBowCooldownHud.init();
        NecroticScytheCooldownHud.init();
        CrystalStaffCooldownHud.init();
        HeavenlyGustCrossbowCooldownHud.init();
        WeaponCooldownOverlayHud.init();
        NecroticScytheTooltipClient.init();
        AncientTridentTooltipClient.init();
        MjolnirTooltipClient.init();
        GriffinSpearTooltipClient.init();
        PhoenixBowTooltipClient.init();
        HeavenlyGustCrossbowTooltipClient.init();
        DanzleifTyrfingTooltipClient.init();
        WeaponTypePassiveTooltipClient.init();
        ManaHud.init();

        // Each cooldown receiver has the same shape: the server sends remaining ticks, and the
        // value is handed to the client thread before the matching HUD stores it, so HUD state is
        // never written from the network thread.
        ClientPlayNetworking.registerGlobalReceiver(SpiritSpearCooldownPayload.ID, (payload, context) -> {
            context.client().execute(() -> SpiritSpearCooldownHud.setRemainingTicks(payload.remainingTicks()));
        });
        ClientPlayNetworking.registerGlobalReceiver(GriffinSpearCooldownPayload.ID, (payload, context) -> {
            context.client().execute(() -> GriffinSpearCooldownHud.setRemainingTicks(payload.remainingTicks()));
        });
        ClientPlayNetworking.registerGlobalReceiver(AncientTridentCooldownPayload.ID, (payload, context) -> {
            context.client().execute(() -> AncientTridentCooldownHud.setRemainingTicks(payload.remainingTicks()));
        });
        ClientPlayNetworking.registerGlobalReceiver(DanzleifTyrfingCooldownPayload.ID, (payload, context) -> {
            context.client().execute(() -> DanzleifTyrfingCooldownHud.setRemainingTicks(payload.remainingTicks()));
        });
        ClientPlayNetworking.registerGlobalReceiver(ThorWrathCooldownPayload.ID, (payload, context) -> {
            context.client().execute(() -> ThorWrathCooldownHud.setRemainingTicks(payload.remainingTicks()));
        });
        ClientPlayNetworking.registerGlobalReceiver(NecroticScytheCooldownPayload.ID, (payload, context) -> {
            context.client().execute(() -> NecroticScytheCooldownHud.setRemainingTicks(payload.remainingTicks()));
        });
        ClientPlayNetworking.registerGlobalReceiver(PhoenixBowCooldownPayload.ID, (payload, context) -> {
            context.client().execute(() -> PhoenixBowCooldownHud.setRemainingTicks(payload.remainingTicks()));
        });
        // The staff stun cooldown message feeds CrystalStaffCooldownHud, the same HUD the
        // CRYSTAL_STAFF ability key relies on.
        ClientPlayNetworking.registerGlobalReceiver(StaffStunCooldownS2CPayload.ID, (payload, context) -> {
            context.client().execute(() -> CrystalStaffCooldownHud.setRemainingTicks(payload.remainingTicks()));
        });
        ClientPlayNetworking.registerGlobalReceiver(HeavenlyGustCrossbowCooldownPayload.ID, (payload, context) -> {
            context.client().execute(() -> HeavenlyGustCrossbowCooldownHud.setRemainingTicks(payload.remainingTicks()));
        });
        // Stores current and maximum mana together so ManaHud always draws a matching pair.
        ClientPlayNetworking.registerGlobalReceiver(ManaSyncPayload.ID, (payload, context) -> {
            context.client().execute(() -> ClientManaData.set(payload.mana(), payload.maxMana()));
        });

        ClientPlayNetworking.registerGlobalReceiver(RpgSyncPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                // The state is applied first, so both the pending-choice check below and any
                // screen opened afterwards see the server's latest values.
                RpgClientState.apply(payload);
                // Авто-экран выбора класса только если класс ещё не выбран (classId = "none").
                // Не переоткрываем экран, пока ждём ответа сервера на наш собственный выбор или пока он уже открыт
                if ("none".equals(payload.classId()) && !RpgClientState.hasPendingLocalClassChoice()
                        && !(class_310.method_1551().field_1755 instanceof RpgClassSelectScreen)) {
                    class_310.method_1551().method_1507(new RpgClassSelectScreen(null));
                }
            });
        });

        // Every ANCIENT_WATER block gets the same constant colour, whatever its state, position or
        // tint index.
        ColorProviderRegistry.BLOCK.register((class_322) (state, world, pos, tintIndex) -> -12604929, new class_2248[]{ModBlocks.ANCIENT_WATER});

        // Keybinding: "Ability" (R by default)
        abilityKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.heritage.ability",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_R,
                HeritageKeyBindingCategories.RPG
        ));
        // Y and U are registered under the RPG category like the ability key; U is also reused as
        // the fox_rogue tap/hold key in the tick handler.
        valkyrieConeKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.heritage.valkyrie_cone_slash",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_Y,
                HeritageKeyBindingCategories.RPG
        ));
        valkyrieBlessKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.heritage.valkyrie_blessing",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_U,
                HeritageKeyBindingCategories.RPG
        ));
        openRpgWindowKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.heritage.open_rpg_window",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_K,
                HeritageKeyBindingCategories.RPG
        ));

        // All key polling happens once per client tick, at its end. Each `while
        // (...method_1436())` loop drains every press queued since the last tick, so two quick
        // presses produce two actions.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Without a player there is no held stack to inspect; presses are not consumed while
            // this returns early.
            if (client.field_1724 == null) return;

            // Each queued press opens a fresh RpgCommanderScreen, replacing whatever screen is
            // open.
            while (openRpgWindowKey.method_1436()) {
                class_310.method_1551().method_1507(new RpgCommanderScreen());
            }

            while (abilityKey.method_1436()) {
                // The main-hand stack decides which ability is requested; the branches are checked
                // in order and only the first match sends a payload.
                class_1799 stack = client.field_1724.method_6047();
                if (stack.method_31574(ModItems.ANCIENT_TRIDENT)) {
                    ClientPlayNetworking.send(new AncientTridentAbilityPayload());
                } else if (stack.method_31574(ModItems.DANZLEIF_AND_TYRFING)) {
                    // Взмах рукой сразу, если способность не на перезарядке
                    if (DanzleifTyrfingCooldownHud.getRemainingTicks() <= 0) {
                        client.field_1724.method_6104(class_1268.field_5808);
                    }
                    // The request is sent even when the local cooldown is still running; only the
                    // arm swing depends on the HUD value, and the server decides whether the
                    // ability fires.
                    ClientPlayNetworking.send(new DanzleifTyrfingAbilityPayload());
                } else if (stack.method_31574(ModItems.MJOLNIR)) {
                    ClientPlayNetworking.send(new ThorWrathAbilityPayload());
                } else if (stack.method_31574(ModItems.NECROTIC_SCYTHE) ) {
                    ClientPlayNetworking.send(new NecroticScytheAbilityPayload());
                } else if (stack.method_31574(ModItems.PHOENIX_BOW) || client.field_1724.method_6079().method_31574(ModItems.PHOENIX_BOW)) {
                    ClientPlayNetworking.send(new PhoenixBowAbilityPayload());
                } else if (stack.method_31574(ModItems.GRIFFIN_SPEAR)) {
                    ClientPlayNetworking.send(new GriffinSpearAbilityPayload());
                } else if (stack.method_31574(ModItems.CRYSTAL_STAFF)) {
                    ClientPlayNetworking.send(new StaffStunCastPayload());
                } else if (stack.method_7909() instanceof SpiritSpearItem) {
                    ClientPlayNetworking.send(new SpiritSpearAbilityPayload());
                } else if (stack.method_31574(ModItems.HEAVENLY_GUST_CROSSBOW)) {
                    ClientPlayNetworking.send(new HeavenlyGustCrossbowAbilityPayload());
                }
            }

            // The cone slash is sent for any class; nothing here checks the class id.
            while (valkyrieConeKey.method_1436()) {
                ClientPlayNetworking.send(new UseConeSlashPayload());
            }

            // Example with the threshold of 8: the press is seen on tick 1 and the counter becomes
            // 1 that same tick. If the key is still held on tick 8, the counter reaches 8 and
            // UseBlessingPayload(true) is sent. If it is released on tick 4 after three held
            // ticks, UseBlessingPayload(false) is sent instead.
            if ("fox_rogue".equals(RpgClientState.getClassId())) {
                // Разбойник: короткое нажатие — обычное действие, удержание ~8 тиков — иллюзия.
                if (foxRogueFourthWaitForRelease) {
                    // Presses are drained and discarded here so that they cannot start a new
                    // tracking cycle while waiting for release.
                    while (valkyrieBlessKey.method_1436()) {
                    }
                    // Only a tick where the key is no longer held ends the wait; holding it
                    // indefinitely keeps presses ignored.
                    if (!valkyrieBlessKey.method_1434()) {
                        foxRogueFourthWaitForRelease = false;
                    }
                } else {
                    // A new press restarts tracking from zero even if one was already in progress.
                    while (valkyrieBlessKey.method_1436()) {
                        foxRogueFourthKeyTracking = true;
                        foxRogueFourthHoldTicks = 0;
                    }
                    if (foxRogueFourthKeyTracking) {
                        // The hold check runs in the same tick as the press, so a press released
                        // within that tick is already seen as not held and sends a tap
                        // immediately.
                        if (valkyrieBlessKey.method_1434()) {
                            foxRogueFourthHoldTicks++;
                            // The counter is compared with >=, so the illusion fires on the eighth
                            // consecutive held tick, counting the press tick.
                            if (foxRogueFourthHoldTicks >= FOX_ROGUE_ILLUSION_HOLD_TICKS) {
                                ClientPlayNetworking.send(new UseBlessingPayload(true));
                                foxRogueFourthKeyTracking = false;
                                foxRogueFourthWaitForRelease = true;
                                foxRogueFourthHoldTicks = 0;
                            }
                        } else {
                            // Releasing before the threshold sends the normal action once and
                            // leaves the wait flag unset, so the next press is tracked normally.
                            ClientPlayNetworking.send(new UseBlessingPayload(false));
                            foxRogueFourthKeyTracking = false;
                            foxRogueFourthHoldTicks = 0;
                        }
                    }
                }
            } else {
                // The fox_rogue state is cleared for any other class, so switching class mid-hold
                // cannot leave stale tracking or a pending wait for release.
                foxRogueFourthKeyTracking = false;
                foxRogueFourthWaitForRelease = false;
                foxRogueFourthHoldTicks = 0;
                while (valkyrieBlessKey.method_1436()) {
                    // false = обычное действие
                    ClientPlayNetworking.send(new UseBlessingPayload(false));
                }
            }
        });
    }
}
