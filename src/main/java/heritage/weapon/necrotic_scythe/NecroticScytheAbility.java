package heritage.weapon.necrotic_scythe;

import heritage.ModEffects;
import heritage.combat.WeaponAbilityDamage;
import heritage.cult.CultEquipmentHelper;
import heritage.network.NecroticScytheCooldownPayload;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;
import heritage.weapon.WeaponMeleePassiveHooks;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

/**
 * Server-side active ability of the Necrotic Scythe (R): a reaping circle around the player. Every
 * valid living entity within the radius takes magic damage and Necrotic Stun. The swing locks the
 * scythe's own attacks for a moment, and the ability then cools down.
 *
 * <p>Cooldown and lock count down once per server tick in per-player maps, so they read no clock.
 */
public final class NecroticScytheAbility {

    private static final int COOLDOWN_TICKS = 20 * 14;
    private static final int ATTACK_LOCK_TICKS = 20;
    private static final int STUN_TICKS = 30;
    private static final double RADIUS = 4.5;
    private static final float DAMAGE_MULTIPLIER = 1.8F;

    private static final Map<UUID, Integer> COOLDOWNS = new HashMap<>();
    private static final Map<UUID, Integer> ATTACK_LOCKS = new HashMap<>();

    private NecroticScytheAbility() {
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            countDown(COOLDOWNS);
            countDown(ATTACK_LOCKS);
        });
    }

    /**
     * Casts when the player holds either scythe variant in the main hand and the ability is ready.
     * The cooldown starts on every cast, even one that hit nobody.
     */
    public static boolean activate(class_3222 player) {
        class_1799 stack = player.method_6047();
        if (!CultEquipmentHelper.isNecroticScythe(stack) || getRemainingTicks(player) > 0) {
            return false;
        }

        class_3218 world = MCCompat.serverWorld(player);
        class_238 box = player.method_5829().method_1014(RADIUS);
        List<class_1309> targets = world.method_8390(class_1309.class, box, entity -> entity != player
                && entity.method_5805()
                && entity.method_5858(player) <= RADIUS * RADIUS
                && FriendlyFireUtil.canDamage(player, entity));

        // Every target shares one falloff index, as in the other weapon actives.
        int simultaneousFalloffIndex = Math.max(0, targets.size() - 1);
        for (class_1309 target : targets) {
            float damage = WeaponAbilityDamage.melee(player, target, stack, DAMAGE_MULTIPLIER,
                    simultaneousFalloffIndex, true);
            if (damage > 0f) {
                WeaponMeleePassiveHooks.weaponPassivesSuppressed(() ->
                        MCCompat.damage(target, world.method_48963().method_48831(), damage));
            }
            if (ModEffects.NECROTIC_STUN_ENTRY != null) {
                target.method_37222(new class_1293(ModEffects.NECROTIC_STUN_ENTRY, STUN_TICKS, 0, false, true, true), player);
            }
        }

        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                NecroticScytheSounds.ABILITY_CAST, class_3419.field_15248, 1.0F, 0.9F);

        int cooldown = CultEquipmentHelper.cooldownTicks(stack, COOLDOWN_TICKS);
        COOLDOWNS.put(player.method_5667(), cooldown);
        ATTACK_LOCKS.put(player.method_5667(), ATTACK_LOCK_TICKS);
        OneTalentBonuses.onSkillUsed(player);
        ServerPlayNetworking.send(player, new NecroticScytheCooldownPayload(cooldown));
        return true;
    }

    public static boolean isAttackLocked(class_1657 player) {
        return ATTACK_LOCKS.getOrDefault(player.method_5667(), 0) > 0;
    }

    public static int getRemainingTicks(class_3222 player) {
        return COOLDOWNS.getOrDefault(player.method_5667(), 0);
    }

    private static void countDown(Map<UUID, Integer> ticks) {
        Iterator<Map.Entry<UUID, Integer>> iterator = ticks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = iterator.next();
            if (entry.getValue() <= 1) {
                iterator.remove();
            } else {
                entry.setValue(entry.getValue() - 1);
            }
        }
    }
}
