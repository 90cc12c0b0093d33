/*
 * Tag-based helpers for necromancer summons. markSummon adds SUMMON_TAG and, when an owner is
 * given, OWNER_TAG_PREFIX followed by the owner's UUID. findOwner later parses that tag back into
 * a living UpperNecromancerBossEntity from the same class_3218 world. A thread-local flag marks a
 * span of damage sharing; callers must pair beginDamageSharing with endDamageSharing, because
 * nothing here resets it. Player credit comes from findPlayerKiller, which both
 * shouldShareSummonDamage and onSummonDeath rely on.
 */
package heritage.entity;

import heritage.talents.one.PveExperienceUtil;
import heritage.util.MCCompat;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_8111;

public final class NecromancerSummonUtil {
    public static final String SUMMON_TAG = "heritage_necromancer_summon";
    public static final String OWNER_TAG_PREFIX = "heritage_necromancer_owner_";
    public static final String ARCANE_MID_ILLUSION_TAG = "heritage_necromancer_arcane_mid_illusion";

    private static final float BONUS_PVE_EXPERIENCE = 2.0f;
    /**
     * Kept per thread so one thread's flag is not visible to another. It starts false.
     */
    private static final ThreadLocal<Boolean> DAMAGE_SHARING = ThreadLocal.withInitial(() -> false);

    private NecromancerSummonUtil() {
    }

    public static void markSummon(class_1308 mob) {
        markSummon(mob, null);
    }

    /**
     * A null mob is ignored and a null owner adds no owner tag. The method also passes false to
     * method_5952 and sets every class_1304 slot's value to 0.
     */
    public static void markSummon(class_1308 mob, UpperNecromancerBossEntity owner) {
        if (mob == null) {
            return;
        }
        mob.method_5780(SUMMON_TAG);
        if (owner != null) {
            mob.method_5780(OWNER_TAG_PREFIX + owner.method_5667());
        }
        mob.method_5952(false);
        for (class_1304 slot : class_1304.values()) {
            mob.method_5946(slot, 0.0f);
        }
    }

    public static boolean isSummon(class_1297 entity) {
        return entity != null && entity.method_5752().contains(SUMMON_TAG);
    }

    public static boolean isArcaneMidIllusion(class_1297 entity) {
        return entity != null && entity.method_5752().contains(ARCANE_MID_ILLUSION_TAG);
    }

    /**
     * True when the source matches either of the two class_8111 keys. A null source gives false.
     */
    public static boolean isMagicDamage(class_1282 source) {
        return source != null
                && (source.method_49708(class_8111.field_42349)
                || source.method_49708(class_8111.field_42329));
    }

    /**
     * Returns null when summon is null, when method_8608 is true, when the summon tag is absent,
     * or when the world is not a class_3218. Tags are scanned in iteration order.
     */
    public static UpperNecromancerBossEntity findOwner(class_1297 summon) {
        if (summon == null || summon.method_73183().method_8608() || !isSummon(summon)) {
            return null;
        }
        if (!(summon.method_73183() instanceof class_3218 serverWorld)) {
            return null;
        }
        for (String tag : summon.method_5752()) {
            if (!tag.startsWith(OWNER_TAG_PREFIX)) {
                continue;
            }
            try {
                UUID ownerUuid = UUID.fromString(tag.substring(OWNER_TAG_PREFIX.length()));
                class_1297 owner = serverWorld.method_66347(ownerUuid);
                // An owner tag whose UUID resolves to nothing, to a dead entity, or to another
                // type is skipped, and the scan continues.
                if (owner instanceof UpperNecromancerBossEntity boss && boss.method_5805()) {
                    return boss;
                }
            } catch (IllegalArgumentException ignored) {
                // A prefixed tag that is not a valid UUID ends the search with null, even if a
                // later tag would match.
                return null;
            }
        }
        return null;
    }

    public static boolean isDamageSharingActive() {
        return DAMAGE_SHARING.get();
    }

    public static void beginDamageSharing() {
        DAMAGE_SHARING.set(true);
    }

    public static void endDamageSharing() {
        DAMAGE_SHARING.set(false);
    }

    /**
     * Sharing applies only when a player is traceable, either directly or as the owner of a
     * projectile.
     */
    public static boolean shouldShareSummonDamage(class_1282 source) {
        return findPlayerKiller(source) != null;
    }

    /**
     * Does nothing unless the victim is a tagged summon, method_8608 is false and a player is
     * traced. It then grants 2 experience, spawns 8 particles at half height and plays a sound.
     */
    public static void onSummonDeath(class_1309 victim, class_1282 source) {
        if (victim == null || victim.method_73183().method_8608() || !isSummon(victim)) {
            return;
        }
        class_3222 player = findPlayerKiller(source);
        if (player == null) {
            return;
        }
        PveExperienceUtil.grant(player, BONUS_PVE_EXPERIENCE);
        if (victim.method_73183() instanceof class_3218 world) {
            world.method_65096(class_2398.field_23114, victim.method_23317(), victim.method_23323(0.5), victim.method_23321(), 8, 0.25, 0.25, 0.25, 0.02);
            victim.method_5783(MCCompat.sound(class_3417.field_21949), 0.6f, 1.25f);
        }
    }

    /**
     * Checks method_5529 first. Failing that, a class_1676 from method_5526 whose method_24921 is
     * a class_3222 credits that owner. Every other case returns null.
     */
    private static class_3222 findPlayerKiller(class_1282 source) {
        if (source == null) {
            return null;
        }
        class_1297 attacker = source.method_5529();
        if (attacker instanceof class_3222 player) {
            return player;
        }
        class_1297 sourceEntity = source.method_5526();
        if (sourceEntity instanceof class_1676 projectile && projectile.method_24921() instanceof class_3222 projectileOwner) {
            return projectileOwner;
        }
        return null;
    }
}
