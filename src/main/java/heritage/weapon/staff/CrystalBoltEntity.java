/*
 * Defines a magic projectile that damages the first living entity it hits and marks it with the
 * Skadi effect. CrystalStaffItem creates it, sets its damage from the shooter's attack value and
 * launches it. Each update the client draws a trail particle, and the bolt removes itself once
 * field_6012 passes 60. On a living hit, the server scales the damage by 0.80 and lets the Fox
 * Rogue Opportunist passive adjust it for a player owner. It then skips targets protected from
 * friendly fire, and applies Skadi only if the damage registered.
 */
package heritage.weapon.staff;

import heritage.ModEffects;
import heritage.rpg.abilities.fox_rogue.FoxRogueOpportunistPassive;
import heritage.util.FriendlyFireUtil;
import heritage.util.MCCompat;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_3222;
import net.minecraft.class_3966;
import net.minecraft.class_8109;

public class CrystalBoltEntity extends class_1665 {

    /**
     * Stays 8.0 unless setMagicDamage is called before the bolt is spawned.
     */
    private float magicDamage = 8.0f; // base from weapon
    private static final float MAGIC_DAMAGE_MULT = 0.80f;
    private static final int SKADI_TICKS = 60;

    public CrystalBoltEntity(class_1299<? extends CrystalBoltEntity> type, class_1937 world) {
        super(type, world);
        this.method_5875(true);
    }

    public void setMagicDamage(float magicDamage) {
        this.magicDamage = magicDamage;
    }

    public class_1799 method_57314() {
        return class_1799.field_8037;
    }

    @Override
    public void method_5773() {
        super.method_5773();

        if (method_73183().method_8608()) {
            MCCompat.addParticle(
                    method_73183(),
                    class_2398.field_11207,
                    method_23317(),
                    method_23318(),
                    method_23321(),
                    0.0, 0.0, 0.0
            );
        }

        // Caps the flight: a bolt that hits nothing is removed once this counter exceeds 60.
        if (this.field_6012 > 60) {
            this.method_31472();
        }
    }

    @Override
    protected void method_7454(class_3966 hitResult) {
        // Only non-living hits reach the parent handler; living hits are handled entirely below.
        if (!(hitResult.method_17782() instanceof class_1309)) {
            super.method_7454(hitResult);
        }

        // Damage and effects are decided on the server only; the client stops here.
        if (method_73183().method_8608()) return;

        class_1297 hitEntity = hitResult.method_17782();
        class_1297 owner = this.method_24921();

        if (hitEntity instanceof class_1309 target) {
            // Example: the default 8.0 becomes 8.0 × 0.80 = 6.4 before any Opportunist bonus.
            float finalDamage = magicDamage * MAGIC_DAMAGE_MULT;

            // Apply the Fox Rogue Opportunist bonus to the precomputed magic damage.
            if (owner instanceof class_3222 serverOwner) {
                finalDamage = FoxRogueOpportunistPassive.applyToPrecomputedAttack(
                        serverOwner,
                        target,
                        finalDamage,
                        0.0f
                );
            }

            // Skip targets protected from friendly fire.
            if (owner instanceof class_1309 livingOwner && FriendlyFireUtil.isProtected(livingOwner, target)) {
                // A protected target takes neither damage nor Skadi, but the bolt is still used
                // up.
                this.method_31472();
                return;
            }

            class_8109 sources = method_73183().method_48963();
            boolean damaged = MCCompat.damage(
                    target,
                    sources.method_48815(this, owner),
                    finalDamage
            );
            // Skadi lasts SKADI_TICKS (60) at amplifier 0, and only follows a hit that actually
            // dealt damage.
            if (damaged) {
                target.method_37222(new class_1293(ModEffects.SKADI, SKADI_TICKS, 0), owner);
            }

            this.method_31472();
        } else {
            // Non-living entity hits also remove the bolt on the server.
            this.method_31472();
        }
    }


    /**
     * Returns false for every player.
     */
    protected boolean method_34713(class_1657 player) {
        return false;
    }
}
