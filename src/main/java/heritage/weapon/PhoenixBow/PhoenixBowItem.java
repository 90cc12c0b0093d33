/*
 * Defines the Phoenix bow item. Using it starts a draw, and releasing it scales the held time by
 * talent and freeze modifiers, turns that into pull and spawns a PhoenixArrowEntity. The arrow's
 * base damage is set so that launch speed times base damage equals a pull-scaled damage snapshot,
 * and it also carries a full-draw snapshot and charge flags. tryFireBurst is a static 35% chance
 * splash around a struck entity: it damages and burns nearby entities at once and schedules the
 * struck one's own hit 6 ticks later. The tooltip adds a legendary header and two stat lines.
 */
package heritage.weapon.PhoenixBow;

import heritage.api.ProjectileEnchantmentFlags;
import heritage.combat.WeaponAbilityDamage;
import heritage.cult.CultEquipmentHelper;
import heritage.enchant.HeritageEnchantmentEffects;
import heritage.talents.one.CapstoneArrowUtil;
import heritage.talents.one.OneTalentBonuses;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1753;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

public class PhoenixBowItem extends class_1753
{
    /**
     * Starting damage for both snapshot calculations; each multiplies it by
     * CultEquipmentHelper.weaponBaseAttackMultiplier for the bow.
     */
    private static final float BASE_BOW_DAMAGE_FULL = 12.5f;
    /**
     * A burst fires only when the world's random float is below this value, so about 35% of calls
     * pass.
     */
    private static final float BURST_CHANCE = 0.35f;
    private static final float BURST_PERCENT = 1.15f;
    private static final double BURST_RADIUS = 3.0;
    /**
     * Burst victims burn for 60 ticks.
     */
    private static final int BURN_DURATION_TICKS = 3 * 20;
    private static final float BURN_PERCENT_PER_SEC = 0.08f;
    private static final int PRIMARY_DELAY_TICKS = 6;

    public PhoenixBowItem(class_1792.class_1793 settings) {
        super(settings.method_7889(1).method_61649(15));
    }
    
    public boolean isDamageable() {
        return false;
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // The draw starts with no ammo check; release without ammo still fires, using a default
        // arrow stack.
        user.method_6019(hand);
        return class_1269.field_21466;
    }

    @Override
    public boolean method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        
        if (!(user instanceof class_1657 player)) return false;
        if (!(world instanceof class_3218 serverWorld)) return false;

        // Held ticks are the maximum use time minus the ticks left. Example: 10 held ticks with a
        // 0.2 draw-speed bonus become 12, and a 0.25 freeze penalty then gives round(12 × 0.75) =
        // 9.
        int useTicks = this.method_7881(stack, user) - remainingUseTicks;

        if (user instanceof class_3222 serverPlayer) {
            float drawSpeedBonus = OneTalentBonuses.getClassAttackDrawSpeedBonus(serverPlayer);
            if (drawSpeedBonus > 0.0f) {
                useTicks = Math.max(0, Math.round(useTicks * (1.0f + drawSpeedBonus)));
            }
            float freezeSlow = HeritageEnchantmentEffects.getFreezeSlowPenalty(serverPlayer);
            if (freezeSlow > 0.0f) {
                useTicks = Math.max(0, Math.round(useTicks * Math.max(0.0f, 1.0f - freezeSlow)));
            }
        }

        // Vanilla pull curve: 20 or more ticks give 1.0, and 10 ticks give about 0.42. Below 0.1
        // nothing fires and no ammo is used.
        float pull = class_1753.method_7722(useTicks);
        if (pull < 0.1F) return false;

        float arrowSpeedBonus = 0.0f;
        if (player instanceof class_3222 serverPlayer) {
            arrowSpeedBonus = OneTalentBonuses.getArrowSpeedBonus(serverPlayer);
        }

        // Ammo Resolution
        class_1799 inventoryAmmo = player.method_18808(stack);
        // With no inventory ammo, a fresh default arrow stack supplies the projectile data;
        // otherwise a one-item stack of the found ammo is used.
        class_1799 projectileStack = inventoryAmmo.method_7960() ? class_1802.field_8107.method_7854() : inventoryAmmo.method_46651(1);

        // Arrow
        PhoenixArrowEntity arrow = new PhoenixArrowEntity(PhoenixEntities.PHOENIX_ARROW, serverWorld);
        arrow.method_7432(player);
        
        // The arrow spawns at the player's X/Z, just below eye height.
        arrow.method_5814(player.method_23317(), player.method_23320() - 0.1, player.method_23321());
        arrow.applyProjectileStack(projectileStack);

        // Motion
        float velocity = pull * 3.0f * (1.0f + arrowSpeedBonus);
        // Speed is pull × 3 scaled by the arrow speed talent; e.g. full pull with a 0.1 bonus
        // gives 3.3.
        arrow.method_24919(player, player.method_36455(), player.method_36454(), 0.0F, velocity, 1.0F);

        // Damage Logic
        float snapshotPull = computePullDamage(serverWorld, stack, player, pull);
        arrow.setPullDamageSnapshot(snapshotPull);
        double speed = arrow.method_18798().method_1033();
        // Base damage is the snapshot divided by the actual launch speed, so speed × base equals
        // the snapshot; e.g. snapshot 12.5 at speed 3 gives about 4.17. A speed near zero gives 0
        // instead of dividing by it.
        double baseDamage = speed <= 1.0E-6 ? 0.0 : (double) snapshotPull / speed;
        arrow.method_7438(baseDamage); 
        arrow.method_7439(false);

        if (arrow instanceof ProjectileEnchantmentFlags flags) {
            // A shot counts as fully charged at pull 0.99 or more.
            flags.heritage$setFullyChargedShot(pull >= 0.99F);
        }

        // Full-draw damage for this shooter, whatever the actual pull, stored next to the pull
        // snapshot.
        float snapshotMax = computeMaxDamage(serverWorld, stack, player);
        arrow.setFullMaxBowDamageSnapshot(snapshotMax);

        // Enchant Flags
        int flame = getEnchantLevel(serverWorld, stack, class_1893.field_9126);
        // Any Flame level above 0 sets the arrow burning; the level itself is not used further.
        if (flame > 0) arrow.method_5639(100f);

        // Consume Ammo
        if (player instanceof class_3222 serverPlayer) {
            // Ammo is consumed only outside creative mode, only when real inventory ammo was
            // found, and only when CapstoneArrowUtil does not keep it. The inventory is then
            // marked changed and the player's handler updated.
            if (!player.method_31549().field_7477 && !inventoryAmmo.method_7960()
                    && !CapstoneArrowUtil.shouldPreserveArrow(serverPlayer, inventoryAmmo)) {
                inventoryAmmo.method_7934(1);
                player.method_31548().method_5431();
                serverPlayer.field_7498.method_7623();
            }
        }

        // Sound
        serverWorld.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
            MCCompat.sound(class_3417.field_14600), class_3419.field_15248, 1.0F, 1.0F + (serverWorld.field_9229.method_43057() - serverWorld.field_9229.method_43057()) * 0.2F);

        serverWorld.method_8649(arrow);
        return true;
    }

    private static float computePullDamage(class_3218 world, class_1799 bow, class_1657 shooter, float pull) {
        pull = Math.max(0.0F, Math.min(1.0F, pull));
        float dmg = BASE_BOW_DAMAGE_FULL * CultEquipmentHelper.weaponBaseAttackMultiplier(bow);
        dmg = HeritageEnchantmentEffects.applyModRangedPower(bow, dmg);
        dmg *= pull;

        // Effects Logic (Strength/Weakness)
        class_1293 strength = shooter.method_6112(class_1294.field_5910);
        if (strength != null) {
            dmg += 3.0f * (strength.method_5578() + 1) * pull;
        }

        class_1293 weakness = shooter.method_6112(class_1294.field_5911);
        if (weakness != null) {
            dmg -= 4.0f * (weakness.method_5578() + 1) * pull;
        }

        return Math.max(0.0f, dmg);
    }

    /**
     * Same as computePullDamage at pull 1, and for a normal bow the same formula as
     * PhoenixBowAbility.computeFullPullDamage.
     */
    private static float computeMaxDamage(class_3218 world, class_1799 bow, class_1657 shooter) {
        float dmg = BASE_BOW_DAMAGE_FULL * CultEquipmentHelper.weaponBaseAttackMultiplier(bow);
        dmg = HeritageEnchantmentEffects.applyModRangedPower(bow, dmg);
        
        class_1293 strength = shooter.method_6112(class_1294.field_5910);
        if (strength != null) dmg += 3.0f * (strength.method_5578() + 1);
        
        class_1293 weakness = shooter.method_6112(class_1294.field_5911);
        if (weakness != null) dmg -= 4.0f * (weakness.method_5578() + 1);
        
        return Math.max(0.0f, dmg);
    }

    private static int getEnchantLevel(class_3218 world, class_1799 stack, class_5321<class_1887> key) {
        Optional<class_6880.class_6883<class_1887>> opt = world.method_30349().method_30530(class_7924.field_41265).method_46746(key);
        return opt.isEmpty() ? 0 : class_1890.method_8225(opt.get(), stack);
    }

    public static void tryFireBurst(class_3218 world, class_1309 primaryTarget, float currentShotDamage) {
        tryFireBurst(world, primaryTarget, currentShotDamage, null);
    }

    public static void tryFireBurst(class_3218 world, class_1309 primaryTarget, float currentShotDamage, class_1309 owner) {
        // A protected primary target stops the burst before any roll, sound or damage.
        if (owner != null && FriendlyFireUtil.isProtected(owner, primaryTarget)) return;
        if (world.field_9229.method_43057() >= BURST_CHANCE) return;

        class_243 center = MCCompat.pos(primaryTarget);
        
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
            MCCompat.sound(class_3417.field_15152), class_3419.field_15248, 0.9F, 1.2F);

        // The search box is a cube reaching 3 blocks from the primary target's position in each
        // direction.
        class_238 box = new class_238(center.field_1352 - BURST_RADIUS, center.field_1351 - BURST_RADIUS, center.field_1350 - BURST_RADIUS,
                center.field_1352 + BURST_RADIUS, center.field_1351 + BURST_RADIUS, center.field_1350 + BURST_RADIUS);

        List<class_1309> entities = world.method_8390(class_1309.class, box,
                candidate -> candidate.method_5805() && candidate != primaryTarget
                        && (owner == null || FriendlyFireUtil.canDamage(owner, candidate)));

        List<class_1309> burstTargets = new ArrayList<>();
        for (class_1309 entity : entities) {
            // Protected entities are dropped here as well as by the canDamage filter above.
            if (owner != null && FriendlyFireUtil.isProtected(owner, entity)) continue;
            burstTargets.add(entity);
        }

        // The index counts the primary target as a hit: two nearby victims plus the primary make
        // three hits and an index of 2.
        int simultaneousFalloffIndex = burstTargets.size();

        // The primary's amount is taken before the loop at the same index. Without a server-player
        // owner, damage is the shot damage × 115% × the splash multiplier.
        float primaryBurstDamage = owner instanceof class_3222 serverOwner
                ? WeaponAbilityDamage.ranged(serverOwner, primaryTarget, currentShotDamage, BURST_PERCENT,
                        simultaneousFalloffIndex, true)
                : currentShotDamage * BURST_PERCENT * WeaponAbilityDamage.splashMultiplier(simultaneousFalloffIndex);

        for (class_1309 entity : burstTargets) {
            float burstDamage = owner instanceof class_3222 serverOwner
                    ? WeaponAbilityDamage.ranged(serverOwner, entity, currentShotDamage, BURST_PERCENT,
                            simultaneousFalloffIndex, true)
                    : currentShotDamage * BURST_PERCENT * WeaponAbilityDamage.splashMultiplier(simultaneousFalloffIndex);
            MCCompat.damage(entity, world.method_48963().method_48831(), burstDamage);
            // Burn state is cleared and then applied again for 60 ticks at 0.08 of the shot damage
            // per second; owner is null when the three-argument overload was used.
            PhoenixDots.clearBurn(entity);
            PhoenixDots.applyBurn(world, entity, owner, currentShotDamage, BURN_DURATION_TICKS, BURN_PERCENT_PER_SEC);
        }

        // The primary target takes its burst hit after a short delay
        DelayedPhoenixPrimaryHit.schedule(world, primaryTarget, owner, primaryBurstDamage, PRIMARY_DELAY_TICKS);
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent,
            Consumer<class_2561> tooltip, class_1836 type) {
        // Parent tooltip lines come first. The legendary header follows with two formats, then an
        // empty line, then two stat lines in one format, all built from translation keys.
        super.method_67187(stack, context, displayComponent, tooltip, type);

        tooltip.accept(class_2561.method_43471("tooltip.heritage.phoenix_bow.legendary")
            .method_27695(new class_124[]{class_124.field_1065, class_124.field_1067}));
        tooltip.accept(class_2561.method_43473());

        tooltip.accept(class_2561.method_43471("tooltip.heritage.phoenix_bow.stat_damage")
            .method_27692(class_124.field_1078));

        tooltip.accept(class_2561.method_43471("tooltip.heritage.phoenix_bow.stat_draw_time")
            .method_27692(class_124.field_1078));
    }
}
