/*
 * Gives players wearing all four frost armor pieces two reactions through Fabric's ALLOW_DAMAGE
 * event. A blockable hit is cancelled once per 80-tick cooldown, with particles and a sound. A hit
 * that is not cancelled, if it comes from a living attacker, adds a 40-tick freeze stack to that
 * attacker, up to two stacks. Each stack lowers the attacker's damage and attack speed through
 * fixed-id attribute modifiers. State lives in two static UUID-keyed maps, and tick, which this
 * class does not schedule itself, expires stacks, strips modifiers and prunes cooldowns.
 */
package heritage.frost_armor;

import heritage.ModItems;
import heritage.util.MCCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_8103;
import net.minecraft.class_8111;
import net.minecraft.server.MinecraftServer;

public final class FrostEvents {
    private FrostEvents() {}

    private static final int FREEZE_DURATION_TICKS = 40; // 2s
    /**
     * These are per-stack amounts under operation class_1322.class_1323.field_6331, so two stacks
     * add two modifiers each, totalling -0.20 and -0.24.
     */
    private static final double DAMAGE_PENALTY_PER_STACK = -0.10;
    private static final double ATTACK_SPEED_PENALTY_PER_STACK = -0.12;
    /**
     * A block at tick 1000 stores 1080. A hit at 1079 is then not blocked, and one at 1080 is.
     */
    private static final int FROST_GUARD_COOLDOWN_TICKS = 80;

    /**
     * Fixed ids let removeAllModifiers find and drop exactly these modifiers, one id per stack
     * slot and attribute.
     */
    private static final class_2960 DAMAGE_STACK_1_ID =        class_2960.method_60655("heritage", "frost_weapon_damage_stack_1");

    private static final class_2960 DAMAGE_STACK_2_ID =        class_2960.method_60655("heritage", "frost_weapon_damage_stack_2");

    private static final class_2960 SPEED_STACK_1_ID =        class_2960.method_60655("heritage", "frost_weapon_speed_stack_1");

    private static final class_2960 SPEED_STACK_2_ID =        class_2960.method_60655("heritage", "frost_weapon_speed_stack_2");

    /**
     * frozenWeapons is keyed by the attacker's UUID. frostGuardCooldowns is keyed by the wearer's
     * UUID and maps to the tick when the guard is usable again.
     */
    private static final Map<UUID, FrostStacks> frozenWeapons = new HashMap<>();
    private static final Map<UUID, Long> frostGuardCooldowns = new HashMap<>();

    public static void register() {

        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {

            if (!(entity instanceof class_3222 player)) return true;

            if (!isWearingFullFrost(player)) return true;

            // The guard is tried first, so a cancelled hit never freezes the attacker. While the
            // guard is cooling down, the same hit falls through to the freeze below.
            if (isBlockableHitOrShot(source) && tryBlockWithFrostGuard(player)) {
                return false;
            }

            class_1297 sourceEntity = source.method_5529();

            if (sourceEntity instanceof class_1309 attacker &&
                    attacker != player &&
                    attacker.method_5805()) {

                applyWeaponFreeze(attacker, player);
            }

            return true;
        });
    }

    public static void onTargetedBySkill(class_1309 target) {
    }

    public static void tick(MinecraftServer server) {

        long now = server.method_30002().method_75260();

        Iterator<Map.Entry<UUID, FrostStacks>> iterator = frozenWeapons.entrySet().iterator();

        while (iterator.hasNext()) {

            Map.Entry<UUID, FrostStacks> entry = iterator.next();
            // Entries whose entity is not found in any world, or whose method_5805() is false, are
            // dropped.
            class_1309 entity = findLivingEntity(server, entry.getKey());

            if (entity == null || !entity.method_5805()) {
                iterator.remove();
                continue;
            }

            FrostStacks stacks = entry.getValue();

            // Modifiers are re-applied each call to match the live count, so a lapsed stack loses
            // its penalty on the next call. At zero, the entity is stripped and forgotten.
            stacks.clearExpired(now);

            int active = stacks.activeCount(now);
            applyModifiers(entity, active);

            if (active <= 0) {
                removeAllModifiers(entity);
                iterator.remove();
            }
        }

        // An entry goes once the player is offline, method_5805() is false, the full set is no
        // longer worn, or the stored tick is reached. A missing entry reads as 0 in
        // tryBlockWithFrostGuard, so removing the armor also clears a pending cooldown.
        frostGuardCooldowns.entrySet().removeIf(entry -> {

            class_3222 player =
                    server.method_3760().method_14602(entry.getKey());

            return player == null
                    || !player.method_5805()
                    || !isWearingFullFrost(player)
                    || now >= entry.getValue();
        });
    }

    /**
     * Skill damage types are excluded first. Otherwise, a source tagged class_8103.field_42247, or
     * one whose method_5529() is a class_1309, can be blocked.
     */
    private static boolean isBlockableHitOrShot(class_1282 source) {
        if (isSkillDamage(source)) {
            return false;
        }
        return source.method_48789(class_8103.field_42247)
                || source.method_5529() instanceof class_1309;
    }

    private static boolean isSkillDamage(class_1282 source) {
        return source.method_49708(class_8111.field_42349)
                || source.method_49708(class_8111.field_42329);
    }

    /**
     * Returns false while cooldownUntil is later than now. Otherwise it starts the new cooldown
     * first and reports true even if the world check below fails.
     */
    private static boolean tryBlockWithFrostGuard(class_3222 player) {

        long now = player.method_51469().method_75260();
        long cooldownUntil = frostGuardCooldowns.getOrDefault(player.method_5667(), 0L);

        if (cooldownUntil > now) {
            return false;
        }

        frostGuardCooldowns.put(player.method_5667(), now + FROST_GUARD_COOLDOWN_TICKS);

        if (player.method_51469() instanceof class_3218 world) {

            world.method_65096(
                    class_2398.field_28013,
                    player.method_23317(),
                    player.method_23323(0.65),
                    player.method_23321(),
                    16,
                    0.8,
                    0.7,
                    0.8,
                    0.08
            );

            world.method_43128(
                    null,
                    player.method_23317(),
                    player.method_23318(),
                    player.method_23321(),
                    MCCompat.sound(class_3417.field_15081),
                    class_3419.field_15248,
                    0.75F,
                    1.25F
            );
        }

        return true;
    }

    /**
     * The attacker's slot pair is created on first hit. Expired slots are cleared before adding,
     * so a free slot is reused instead of refreshing a live one.
     */
    private static void applyWeaponFreeze(class_1309 attacker, class_3222 owner) {

        long now = owner.method_51469().method_75260();

        FrostStacks stacks =
                frozenWeapons.computeIfAbsent(attacker.method_5667(), uuid -> new FrostStacks());

        stacks.clearExpired(now);

        stacks.addOrRefreshOldest(now + FREEZE_DURATION_TICKS);

        applyModifiers(attacker, stacks.activeCount(now));

        if (attacker.method_73183() instanceof class_3218 world) {

            world.method_65096(
                    class_2398.field_28013,
                    attacker.method_23317(),
                    attacker.method_23323(0.65),
                    attacker.method_23321(),
                    4,
                    0.35,
                    0.45,
                    0.35,
                    0.02
            );

            world.method_43128(
                    null,
                    attacker.method_23317(),
                    attacker.method_23318(),
                    attacker.method_23321(),
                    MCCompat.sound(class_3417.field_14843),
                    class_3419.field_15248,
                    0.35F,
                    1.45F
            );
        }
    }

    /**
     * All four ids are removed first, so re-adding never meets an existing id. A count of 1 adds
     * the two stack-1 ids, 2 or more adds all four, and 0 or less adds none.
     */
    private static void applyModifiers(class_1309 entity, int stacks) {

        removeAllModifiers(entity);

        if (stacks <= 0) return;

        var damage = entity.method_5996(
                class_5134.field_23721
        );

        var speed = entity.method_5996(
                class_5134.field_23723
        );

        if (damage != null) {

            damage.method_26835(
                    new class_1322(
                            DAMAGE_STACK_1_ID,
                            DAMAGE_PENALTY_PER_STACK,
                            class_1322.class_1323.field_6331
                    )
            );

            if (stacks >= 2) {
                damage.method_26835(
                        new class_1322(
                                DAMAGE_STACK_2_ID,
                                DAMAGE_PENALTY_PER_STACK,
                                class_1322.class_1323.field_6331
                        )
                );
            }
        }

        if (speed != null) {

            speed.method_26835(
                    new class_1322(
                            SPEED_STACK_1_ID,
                            ATTACK_SPEED_PENALTY_PER_STACK,
                            class_1322.class_1323.field_6331
                    )
            );

            if (stacks >= 2) {

                speed.method_26835(
                        new class_1322(
                                SPEED_STACK_2_ID,
                                ATTACK_SPEED_PENALTY_PER_STACK,
                                class_1322.class_1323.field_6331
                        )
                );
            }
        }
    }

    private static void removeAllModifiers(class_1309 entity) {

        var damage = entity.method_5996(
                class_5134.field_23721
        );

        var speed = entity.method_5996(
                class_5134.field_23723
        );

        if (damage != null) {

            if (damage.method_6199(DAMAGE_STACK_1_ID) != null) {
                damage.method_6200(DAMAGE_STACK_1_ID);
            }

            if (damage.method_6199(DAMAGE_STACK_2_ID) != null) {
                damage.method_6200(DAMAGE_STACK_2_ID);
            }
        }

        if (speed != null) {

            if (speed.method_6199(SPEED_STACK_1_ID) != null) {
                speed.method_6200(SPEED_STACK_1_ID);
            }

            if (speed.method_6199(SPEED_STACK_2_ID) != null) {
                speed.method_6200(SPEED_STACK_2_ID);
            }
        }
    }

    /**
     * Searches each world from server.method_3738() in turn and returns the first class_1309
     * found; otherwise it returns null.
     */
    private static class_1309 findLivingEntity(MinecraftServer server, UUID uuid) {

        for (class_3218 world : server.method_3738()) {

            class_1297 entity = world.method_66347(uuid);

            if (entity instanceof class_1309 living) {
                return living;
            }
        }

        return null;
    }

    /**
     * All four slots must hold the matching frost item; one wrong or empty slot makes this false.
     */
    private static boolean isWearingFullFrost(class_3222 player) {

        class_1799 head = player.method_6118(class_1304.field_6169);
        class_1799 chest = player.method_6118(class_1304.field_6174);
        class_1799 legs = player.method_6118(class_1304.field_6172);
        class_1799 feet = player.method_6118(class_1304.field_6166);

        return head.method_31574(ModItems.FROST_HELMET) &&
                chest.method_31574(ModItems.FROST_CHESTPLATE) &&
                legs.method_31574(ModItems.FROST_LEGGINGS) &&
                feet.method_31574(ModItems.FROST_BOOTS);
    }

    /**
     * Holds two expiry ticks, with 0 marking an empty slot. For example, a hit at 100 sets A to
     * 140, a hit at 110 sets B to 150, and a hit at 120 refreshes the older A to 160. At 155, B
     * clears and one stack stays active; at 160, A clears and tick drops the entry.
     */
    private static final class FrostStacks {

        private long stackA = 0L;
        private long stackB = 0L;

        void clearExpired(long now) {

            if (stackA <= now) stackA = 0L;
            if (stackB <= now) stackB = 0L;
        }

        int activeCount(long now) {

            int count = 0;

            if (stackA > now) count++;
            if (stackB > now) count++;

            return count;
        }

        /**
         * Fills A, then B. When both are live, the slot with the smaller expiry is overwritten,
         * and A is overwritten on a tie.
         */
        void addOrRefreshOldest(long expiresAt) {

            if (stackA == 0L) {
                stackA = expiresAt;
                return;
            }

            if (stackB == 0L) {
                stackB = expiresAt;
                return;
            }

            if (stackA <= stackB) {
                stackA = expiresAt;
            } else {
                stackB = expiresAt;
            }
        }
    }
}
