/*
 * A boss mob that keeps a bar in step with its health and name and fires CrystalBoltEntity
 * projectiles at its target on a cooldown. It turns enraged once health reaches 45% of max. Each
 * method_5958 call restores a CRYSTAL_STAFF in field_6173 if method_6047 is empty, updates the
 * bar, checks the enrage threshold, counts the cooldown down and fires when every condition holds.
 * Enraging is one-way: the cooldown drops from 55 to 30 and bolt damage and speed go up. Death
 * drops bonus loot once, guarded by a flag saved alongside the enrage state and cooldown.
 */
package heritage.entity;

import heritage.ModEntities;
import heritage.ModItems;
import heritage.util.MCCompat;
import heritage.weapon.staff.CrystalBoltEntity;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1259;
import net.minecraft.class_1266;
import net.minecraft.class_1267;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1564;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

public class UpperMageBossEntity extends class_1564 {
    /**
     * Counted in method_5958 calls. After each bolt the cooldown resets to 55, or to 30 once
     * enraged.
     */
    private static final int BASE_BOLT_COOLDOWN = 55;
    private static final int ENRAGED_BOLT_COOLDOWN = 30;
    /**
     * Passed to setMagicDamage. Enraged bolts deal 18 instead of 12.6, about 43% more.
     */
    private static final float BASE_BOLT_DAMAGE = 12.6f;
    private static final float ENRAGED_BOLT_DAMAGE = 18.0f;

    /**
     * Progress and name are refreshed on every method_5958 call where method_8608 is false. The
     * name is also refreshed on renaming and after loading.
     */
    private final class_3213 bossBar = new class_3213(
            class_2561.method_43471("entity.heritage.upper_mage_boss"),
            class_1259.class_1260.field_5783,
            class_1259.class_1261.field_5795
    );
    /**
     * Starts full, so a new boss waits 55 calls before its first bolt.
     */
    private int boltCooldown = BASE_BOLT_COOLDOWN;
    private boolean enraged = false;
    /**
     * Stops a second drop if method_6078 runs again. It is saved so the guard survives a reload.
     */
    private boolean bonusLootDropped = false;

    public UpperMageBossEntity(class_1299<? extends UpperMageBossEntity> entityType, class_1937 world) {
        super(entityType, world);
        this.field_6194 = 180;
        this.method_5971();
        this.method_5952(false);
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1564.method_26912()
                .method_26868(class_5134.field_23716, 220.0D)
                .method_26868(class_5134.field_23719, 0.36D)
                .method_26868(class_5134.field_23717, 40.0D)
                .method_26868(class_5134.field_23724, 10.0D)
                .method_26868(class_5134.field_23725, 4.0D)
                .method_26868(class_5134.field_23718, 0.7D);
    }

    /**
     * All three must hold: difficulty is not field_5801, pos.method_10264() is at least 60, and
     * the class_1588 spawn check passes.
     */
    public static boolean canSpawn(class_1299<UpperMageBossEntity> type, class_5425 world, class_3730 spawnReason, class_2338 pos, class_5819 random) {
        return world.method_8407() != class_1267.field_5801
                && pos.method_10264() >= 60
                && class_1588.method_20680(type, world, spawnReason, pos, random);
    }

    @Override
    public void method_5958(class_3218 world) {
        super.method_5958(world);
        if (method_6047().method_7960()) {
            method_5673(class_1304.field_6173, new class_1799(ModItems.CRYSTAL_STAFF));
            method_5946(class_1304.field_6173, 0.0f);
        }

        if (!method_73183().method_8608()) {
            // Current over max health, so 99 of 220 gives 0.45.
            bossBar.method_5408(method_6032() / method_6063());
            bossBar.method_5413(method_5476());
        }

        // With 220 max, the threshold is 99. The call repeats on every step at or below it, which
        // is how missing effects get reapplied.
        if (method_6032() <= method_6063() * 0.45f) {
            enterEnragedPhase();
        }

        // Stops at 0 and stays there until a bolt resets it.
        if (boltCooldown > 0) {
            boltCooldown--;
        }

        if (!method_73183().method_8608() && method_5968() != null && method_5968().method_5805()) {
            // 324 = 18 blocks squared
            if (method_6057(method_5968()) && method_5858(method_5968()) <= 324.0D && boltCooldown <= 0) {
                fireCrystalBoltAt(method_5968());
                boltCooldown = enraged ? ENRAGED_BOLT_COOLDOWN : BASE_BOLT_COOLDOWN;
            }
        }
    }

    /**
     * The first call sets enraged, applies both effects for 200 with amplifiers 1 and 0, and plays
     * the sound and particles once. Later calls only reapply an effect that is absent. Nothing
     * resets enraged except loading a saved false.
     */
    private void enterEnragedPhase() {
        if (enraged) {
            if (!method_6059(class_1294.field_5907)) {
                method_6092(new class_1293(class_1294.field_5907, 200, 1, false, false));
            }
            if (!method_6059(class_1294.field_5904)) {
                method_6092(new class_1293(class_1294.field_5904, 200, 0, false, false));
            }
            return;
        }

        enraged = true;
        method_6092(new class_1293(class_1294.field_5907, 200, 1, false, false));
        method_6092(new class_1293(class_1294.field_5904, 200, 0, false, false));
        method_5783(MCCompat.sound(class_3417.field_15193), 1.2F, 0.75F);
        if (method_73183() instanceof class_3218 world) {
            world.method_65096(class_2398.field_11215, method_23317(), method_23323(0.8D), method_23321(), 32, 0.45D, 0.6D, 0.45D, 0.02D);
            world.method_65096(class_2398.field_11249, method_23317(), method_23323(0.8D), method_23321(), 18, 0.35D, 0.45D, 0.35D, 0.02D);
        }
    }

    private void fireCrystalBoltAt(class_1309 target) {
        // No bolt is created unless the world is a class_3218.
        if (!(method_73183() instanceof class_3218 world)) {
            return;
        }

        CrystalBoltEntity bolt = new CrystalBoltEntity(ModEntities.CRYSTAL_BOLT, world);
        bolt.method_7432(this);
        bolt.method_5814(method_23317(), method_23320() - 0.15D, method_23321());
        bolt.setMagicDamage(enraged ? ENRAGED_BOLT_DAMAGE : BASE_BOLT_DAMAGE);

        double dx = target.method_23317() - method_23317();
        double dz = target.method_23321() - method_23321();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Aims at target.method_23323(0.35) relative to the bolt's spawn height, plus 10% of
        // horizontal distance. At 18 blocks that raises the aim by 1.8.
        double dy = (target.method_23323(0.35D) - bolt.method_23318()) + (dist * 0.1D);
        // The only enrage difference here is 1.35 instead of 1.15. The last argument is 0.75 in
        // both cases.
        bolt.method_7485(dx, dy, dz, enraged ? 1.35F : 1.15F, 0.75F);
        world.method_8649(bolt);

        // The last argument is 0.85 instead of 1.0 while enraged.
        method_5783(MCCompat.sound(class_3417.field_14858), 1.0F, enraged ? 0.85F : 1.0F);
        world.method_65096(class_2398.field_11207, method_23317(), method_23320(), method_23321(), 8, 0.12D, 0.12D, 0.12D, 0.02D);
    }

    @Override
    public void method_5837(class_3222 player) {
        super.method_5837(player);
        // The bar gains and loses players in step with method_5837 and method_5742.
        bossBar.method_14088(player);
    }

    @Override
    public void method_5742(class_3222 player) {
        super.method_5742(player);
        bossBar.method_14089(player);
    }

    @Override
    public void method_5665(class_2561 name) {
        super.method_5665(name);
        // Updates the bar title at once rather than waiting for the next method_5958.
        bossBar.method_5413(method_5476());
    }

    @Override
    public void method_6078(class_1282 damageSource) {
        super.method_6078(damageSource);
        // Drops one AGHANIM_SHARD, then 4 plus method_43048(5) of class_1802.field_8687, then a
        // CRYSTAL_STAFF when method_43057 returns below 0.35.
        if (!method_73183().method_8608() && !bonusLootDropped) {
            bonusLootDropped = true;
            MCCompat.dropStack(this, new class_1799(ModItems.AGHANIM_SHARD));
            MCCompat.dropStack(this, new class_1799(class_1802.field_8687, 4 + field_5974.method_43048(5)));
            if (field_5974.method_43057() < 0.35f) {
                MCCompat.dropStack(this, new class_1799(ModItems.CRYSTAL_STAFF));
            }
        }
    }

    @Override
    protected void method_5964(class_5819 random, class_1266 localDifficulty) {
        super.method_5964(random, localDifficulty);
        // After the superclass runs, puts a CRYSTAL_STAFF in field_6173 with value 0, replacing
        // whatever the superclass placed there.
        method_5673(class_1304.field_6173, new class_1799(ModItems.CRYSTAL_STAFF));
        method_5946(class_1304.field_6173, 0.0f);
    }

    @Override
    protected void method_5652(class_11372 view) {
        super.method_5652(view);
        // These keys must match the ones read in method_5749.
        view.method_71472("UpperMageEnraged", enraged);
        view.method_71465("UpperMageBoltCooldown", boltCooldown);
        view.method_71472("UpperMageBonusLootDropped", bonusLootDropped);
    }

    @Override
    protected void method_5749(class_11368 view) {
        super.method_5749(view);
        enraged = view.method_71433("UpperMageEnraged", false);
        // Clamped to 0..55, so a saved 30 from an enraged boss survives. A missing key gives 0, so
        // the boss can fire on its first eligible step.
        boltCooldown = class_3532.method_15340(view.method_71424("UpperMageBoltCooldown", 0), 0, BASE_BOLT_COOLDOWN);
        bonusLootDropped = view.method_71433("UpperMageBonusLootDropped", false);
        // Refreshes the title after super.method_5749, which may have restored a custom name.
        bossBar.method_5413(method_5476());
    }
}
