/*
 * Stores a current and a maximum mana value on each class_1657, exposed through ManaAccess, and
 * writes and reads both under a heritage_mana child when method_5652 and method_5749 finish. Every
 * setter clamps so that mana stays between 0 and the maximum, then calls heritage$sync, which does
 * nothing at this level.
 */
package heritage.mixin;

import heritage.mana.ManaAccess;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public abstract class PlayerManaMixin implements ManaAccess {
    @Unique
    private float heritage$mana = 15.0F;

    @Unique
    private float heritage$maxMana = 15.0F;

    @Override
    public float heritage$getMana() {
        return this.heritage$mana;
    }

    @Override
    public float heritage$getMaxMana() {
        return this.heritage$maxMana;
    }

    @Override
    public void heritage$setMana(float value) {
        // Clamps into the range 0 to max before syncing. With a max of 15, a value of 20 stores 15
        // and -3 stores 0.
        this.heritage$mana = Math.max(0.0F, Math.min(value, this.heritage$maxMana));
        this.heritage$sync();
    }

    @Override
    public void heritage$addMana(float delta) {
        // Goes through heritage$setMana so the sum is clamped; mana 14 plus 5 with a max of 15
        // ends at 15.
        this.heritage$setMana(this.heritage$mana + delta);
    }

    @Override
    public void heritage$setMaxMana(float value) {
        this.heritage$maxMana = Math.max(0.0F, value);
        // Lowering the maximum pulls current mana down with it, so the clamp rule still holds.
        if (this.heritage$mana > this.heritage$maxMana) {
            this.heritage$mana = this.heritage$maxMana;
        }
        this.heritage$sync();
    }

    @Override
    public boolean heritage$trySpend(int cost) {
        if (cost <= 0) {
            return true;
        }

        class_1657 self = (class_1657)(Object)this;
        // When method_68878 returns true, the cost is accepted without deducting anything.
        if (self.method_68878()) {
            return true;
        }
        // The 0.0001 slack lets mana that falls just short of the cost through float rounding
        // still count as enough.
        if (this.heritage$mana + 0.0001F < cost) {
            return false;
        }

        this.heritage$mana -= cost;
        this.heritage$sync();
        return true;
    }

    @Override
    public void heritage$sync() {
        // Generic PlayerEntity has no universal synchronization here.
        // ServerPlayerEntity-specific sync is implemented in ServerPlayerManaMixin.
    }

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void heritage$writeMana(class_11372 view, CallbackInfo ci) {
        class_11372 mana = view.method_71461("heritage_mana");
        mana.method_71464("mana", this.heritage$mana);
        mana.method_71464("maxMana", this.heritage$maxMana);
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void heritage$readMana(class_11368 view, CallbackInfo ci) {
        class_11368 mana = view.method_71434("heritage_mana");
        this.heritage$maxMana = Math.max(0.0F, mana.method_71423("maxMana", 0.0F));
        // Mana is clamped against the maximum just read, before the fallback below. With no saved
        // values both read as 0, so mana stays 0 and the maximum then becomes 15.
        this.heritage$mana = Math.max(0.0F, Math.min(mana.method_71423("mana", 0.0F), this.heritage$maxMana));

        if (this.heritage$maxMana <= 0.0F) {
            this.heritage$maxMana = 15.0F;
        }
    }
}
