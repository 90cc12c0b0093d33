/*
 * A projectile built on class_1665 that PhoenixEntity spawns with a damage value set through
 * setMagicDamage. While alive it emits two particle types where method_8608 is true and discards
 * itself once field_6012 passes MAX_AGE_TICKS. An entity hit other than the owner applies
 * magicDamage, and if that damage lands on a class_1309 it also sets it on fire and adds a
 * class_1294.field_5901 effect. Block-type hits end in a small particle burst and removal.
 */
package heritage.entity.phoenix;

import heritage.util.MCCompat;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3966;

public class PhoenixFireballEntity extends class_1665 {
    /**
     * Compared with a strict greater-than, so the projectile still exists while field_6012 equals
     * 80.
     */
    private static final int MAX_AGE_TICKS = 80;

    /**
     * Default that matches the phoenix's FIREBALL_MAGIC_DAMAGE; setMagicDamage replaces it for
     * later hits.
     */
    private float magicDamage = 8.0F;

    public PhoenixFireballEntity(class_1299<? extends PhoenixFireballEntity> type, class_1937 world) {
        super(type, world);
        this.method_5875(true);
    }

    public void setMagicDamage(float magicDamage) {
        this.magicDamage = magicDamage;
    }

    @Override
    public class_1799 method_57314() {
        return class_1799.field_8037;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        this.method_5875(true);

        if (this.method_73183().method_8608()) {
            MCCompat.addParticle(this.method_73183(), class_2398.field_11240, this.method_23317(), this.method_23318(), this.method_23321(), 0.0, 0.0, 0.0);
            MCCompat.addParticle(this.method_73183(), class_2398.field_27783, this.method_23317(), this.method_23318(), this.method_23321(), 0.0, 0.0, 0.0);
        }

        if (this.field_6012 > MAX_AGE_TICKS) {
            this.method_31472();
        }
    }

    @Override
    protected void method_7454(class_3966 hitResult) {
        if (!(this.method_73183() instanceof class_3218 world)) {
            return;
        }

        class_1297 target = hitResult.method_17782();
        class_1297 owner = this.method_24921();
        // Hitting the owner returns without removal, so the projectile keeps flying.
        if (target == owner) {
            return;
        }

        boolean damaged = MCCompat.damage(target, world.method_48963().method_48815(this, owner), this.magicDamage);
        // Fire and the class_1293 effect are applied only when MCCompat.damage reports that damage
        // was dealt and the target is a class_1309.
        if (damaged && target instanceof class_1309 living) {
            living.method_5639(4.0F);
            living.method_37222(new class_1293(class_1294.field_5901, 80, 0), owner);
        }

        world.method_65096(class_2398.field_11240, this.method_23317(), this.method_23318(), this.method_23321(), 18, 0.25, 0.25, 0.25, 0.05);
        this.method_5783(MCCompat.sound(class_3417.field_14970), 0.8F, 1.35F);
        this.method_31472();
    }

    @Override
    protected void method_7488(class_239 hitResult) {
        super.method_7488(hitResult);

        // On the method_8608 side, or for field_1331 results, nothing more happens after super.
        if (this.method_73183().method_8608() || hitResult.method_17783() == class_239.class_240.field_1331) {
            return;
        }

        if (this.method_73183() instanceof class_3218 world) {
            world.method_65096(class_2398.field_11240, this.method_23317(), this.method_23318(), this.method_23321(), 10, 0.18, 0.18, 0.18, 0.04);
        }

        this.method_31472();
    }

    @Override
    protected boolean method_34713(class_1657 player) {
        return false;
    }
}
