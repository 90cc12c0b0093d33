/*
 * Applies a brief slowing effect to chained targets, and a timed buff to players who are holding a
 * cult Mjolnir when a chain activates. onCultChainActivated records an expiry tick per player UUID
 * and adds an attack speed modifier and a melee weapon damage modifier. tick drops entries that
 * have expired or whose player no longer holds the item, and strips their modifiers. syncHeldState
 * does that removal at once when the item leaves the player's hand. All state lives in one static
 * map shared by these methods.
 */
package heritage.weapon.Mjolnir;

import heritage.ModEffects;
import heritage.cult.CultEquipmentHelper;
import heritage.rpg.ModAttributes;
import heritage.util.MCCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

public final class MjolnirCultEffects {
    public static final int CHAIN_SLOW_TICKS = 6;
    /**
     * The buff ends this many server ticks after the latest activation; a new activation resets
     * the expiry rather than adding to it.
     */
    public static final int CULT_CHAIN_BUFF_TICKS = 60;
    public static final double CULT_ATTACK_SPEED_BONUS = 0.10D;
    public static final double CULT_WEAPON_DAMAGE_BONUS = 0.10D;

    private static final class_2960 ATTACK_SPEED_BUFF_ID = class_2960.method_60655("heritage", "cult_mjolnir_chain_attack_speed");
    private static final class_2960 WEAPON_DAMAGE_BUFF_ID = class_2960.method_60655("heritage", "cult_mjolnir_chain_weapon_damage");

    /**
     * Maps a player UUID to the server tick at which the chain buff ends; entries are added only
     * in onCultChainActivated and removed only in tick or syncHeldState.
     */
    private static final Map<UUID, Long> CULT_CHAIN_BUFF_EXPIRIES = new HashMap<>();

    private MjolnirCultEffects() {}

    public static void applyBaseChainSlow(class_3222 owner, class_1309 target) {
        if (owner == null || target == null || !target.method_5805()) {
            return;
        }

        if (ModEffects.MJOLNIR_SLOW_25 != null) {
            // Amplifier 0 with the owner passed as the effect's source entity; nothing is applied
            // if MJOLNIR_SLOW_25 is null.
            target.method_37222(new class_1293(ModEffects.MJOLNIR_SLOW_25, CHAIN_SLOW_TICKS, 0, false, false, true), owner);
        }
    }

    public static void onCultChainActivated(class_3222 player) {
        if (!isHoldingCultMjolnir(player)) {
            return;
        }

        MinecraftServer server = MCCompat.server(player);
        if (server == null) {
            return;
        }

        // Expiry is the current tick plus 60, so tick 1000 gives 1060; put overwrites any earlier
        // expiry for the same player.
        CULT_CHAIN_BUFF_EXPIRIES.put(player.method_5667(), server.method_3780() + (long) CULT_CHAIN_BUFF_TICKS);
        applyCultChainBuffModifiers(player);
    }

    public static void tick(MinecraftServer server) {
        if (server == null) {
            return;
        }

        long now = server.method_3780();
        Iterator<java.util.Map.Entry<UUID, Long>> iterator = CULT_CHAIN_BUFF_EXPIRIES.entrySet().iterator();
        while (iterator.hasNext()) {
            java.util.Map.Entry<UUID, Long> entry = iterator.next();
            // An offline player yields null, which isHoldingCultMjolnir treats as not holding, so
            // that entry is always dropped.
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            boolean holdingCultMjolnir = isHoldingCultMjolnir(player);
            // Expiry is inclusive: an entry ending at 1060 is removed on the tick that reads 1060.
            if (entry.getValue() <= now || !holdingCultMjolnir) {
                // Modifiers can only be stripped from a player who was found; for an offline one
                // only the map entry goes.
                if (player != null) {
                    removeCultChainBuffModifiers(player);
                }
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping over the map.
                iterator.remove();
            }
        }
    }

    public static void syncHeldState(class_3222 player) {
        if (player == null) {
            return;
        }

        if (!isHoldingCultMjolnir(player)) {
            // Clears the entry and the modifiers immediately instead of waiting for the next tick.
            CULT_CHAIN_BUFF_EXPIRIES.remove(player.method_5667());
            removeCultChainBuffModifiers(player);
        }
    }

    public static boolean shouldSuppressVanillaFireDamage(class_1309 target, class_1282 source) {
        return false;
    }

    /**
     * Both the cult check and the Mjolnir check must pass on the same method_6047 stack.
     */
    private static boolean isHoldingCultMjolnir(class_3222 player) {
        return player != null
                && CultEquipmentHelper.isCult(player.method_6047())
                && CultEquipmentHelper.isMjolnir(player.method_6047());
    }

    private static void applyCultChainBuffModifiers(class_3222 player) {
        class_1324 attackSpeed = player.method_5996(class_5134.field_23723);
        if (attackSpeed != null) {
            // Removing by id first means a repeated activation replaces the modifier instead of
            // adding a second one.
            attackSpeed.method_6200(ATTACK_SPEED_BUFF_ID);
            attackSpeed.method_26835(new class_1322(ATTACK_SPEED_BUFF_ID, CULT_ATTACK_SPEED_BONUS, class_1322.class_1323.field_6331));
        }

        if (ModAttributes.MELEE_WEAPON_DAMAGE != null) {
            class_1324 weaponDamage = player.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE);
            if (weaponDamage != null) {
                weaponDamage.method_6200(WEAPON_DAMAGE_BUFF_ID);
                // Weapon damage uses operation field_6328, while attack speed uses field_6331;
                // both add 0.10.
                weaponDamage.method_26835(new class_1322(WEAPON_DAMAGE_BUFF_ID, CULT_WEAPON_DAMAGE_BONUS, class_1322.class_1323.field_6328));
            }
        }
    }

    private static void removeCultChainBuffModifiers(class_3222 player) {
        class_1324 attackSpeed = player.method_5996(class_5134.field_23723);
        if (attackSpeed != null) {
            attackSpeed.method_6200(ATTACK_SPEED_BUFF_ID);
        }

        if (ModAttributes.MELEE_WEAPON_DAMAGE != null) {
            class_1324 weaponDamage = player.method_5996(ModAttributes.MELEE_WEAPON_DAMAGE);
            if (weaponDamage != null) {
                weaponDamage.method_6200(WEAPON_DAMAGE_BUFF_ID);
            }
        }
    }
}
