/*
 * Adds per-projectile state to the projectile class: the precise flag, stunning-shot flags, four
 * enchantment levels, a fully-charged flag and a bow launch position. The state is exposed through
 * three interfaces that other mixins cast to, as the hit-effects mixin does for the precise flag.
 * When the hooked owner-taking method gets a server player, levels are copied from the player's
 * held items and the precise roll is made. On an entity hit, a precise projectile broadcasts
 * entity status 77.
 */
package heritage.mixin;

import heritage.api.PreciseHitFlag;
import heritage.api.PreciseHitUtil;
import heritage.api.ProjectileEnchantmentFlags;
import heritage.api.WeaponTypeProjectileFlags;
import heritage.enchant.HeritageEnchantmentEffects;
import heritage.util.MCCompat;

import net.minecraft.class_1297;
import net.minecraft.class_1665;
import net.minecraft.class_1685;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Флаг точного выстрела и уровни чар, перенесённые с оружия стрелка в снаряд.
 */
@Mixin(class_1665.class)
public abstract class PersistentProjectileEntityMixin implements PreciseHitFlag, ProjectileEnchantmentFlags, WeaponTypeProjectileFlags {

	/**
	 * Starts false and is only ever raised, by the precise roll when the owner is set.
	 */
	@Unique private boolean heritage$precise = false;
	@Unique private boolean heritage$stunningShot = false;
	@Unique private boolean heritage$stunningShotCrossbow = false;
	/**
	 * Each level setter clamps to zero or more, so the four level fields never go negative.
	 */
	@Unique private int heritage$vampirismLevel = 0;
	@Unique private int heritage$crossbowPowerLevel = 0;
	@Unique private int heritage$freezeLevel = 0;
	@Unique private int heritage$weakeningLevel = 0;
	@Unique private boolean heritage$fullyChargedShot = false;
	/** Where a bow shot left from; null on an arrow no bow marked. */
	@Unique private class_243 heritage$bowShotFrom = null;

	@Override public boolean heritage$isPrecise() { return heritage$precise; }
	@Override public void heritage$setPrecise(boolean v) { this.heritage$precise = v; }

	@Override public boolean heritage$hasStunningShot() { return heritage$stunningShot; }
	@Override public void heritage$setStunningShot(boolean v) { this.heritage$stunningShot = v; }
	@Override public boolean heritage$isStunningShotCrossbow() { return heritage$stunningShotCrossbow; }
	@Override public void heritage$setStunningShotCrossbow(boolean v) { this.heritage$stunningShotCrossbow = v; }

	@Override public int heritage$getVampirismLevel() { return heritage$vampirismLevel; }
	@Override public void heritage$setVampirismLevel(int level) { this.heritage$vampirismLevel = Math.max(0, level); }

	@Override public int heritage$getCrossbowPowerLevel() { return heritage$crossbowPowerLevel; }
	@Override public void heritage$setCrossbowPowerLevel(int level) { this.heritage$crossbowPowerLevel = Math.max(0, level); }

	@Override public int heritage$getFreezeLevel() { return heritage$freezeLevel; }
	@Override public void heritage$setFreezeLevel(int level) { this.heritage$freezeLevel = Math.max(0, level); }

	@Override public int heritage$getWeakeningLevel() { return heritage$weakeningLevel; }
	@Override public void heritage$setWeakeningLevel(int level) { this.heritage$weakeningLevel = Math.max(0, level); }

	@Override public boolean heritage$isFullyChargedShot() { return heritage$fullyChargedShot; }
	@Override public void heritage$setFullyChargedShot(boolean v) { this.heritage$fullyChargedShot = v; }

	@Override public boolean heritage$hasBowDistanceDamage() { return heritage$bowShotFrom != null; }
	/**
	 * Passing true records the projectile's current position as the launch point, and passing
	 * false clears it.
	 */
	@Override public void heritage$setBowDistanceDamage(boolean v) { this.heritage$bowShotFrom = v ? MCCompat.pos((class_1665) (Object) this) : null; }
	/**
	 * Straight-line distance from the launch point, e.g. launch (0, 64, 0) and current (3, 64, 4)
	 * give 5.0; an unmarked projectile gives 0.
	 */
	@Override public double heritage$getBowTravelDistance() { return heritage$bowShotFrom == null ? 0.0 : Math.sqrt(heritage$bowShotFrom.method_1025(MCCompat.pos((class_1665) (Object) this))); }

	/**
	 * Runs each time this method receives an owner, so assigning a server player again recopies
	 * the levels and rolls precise a second time.
	 */
	@Inject(method = "method_7432", at = @At("TAIL"))
	private void heritage$onSetOwner(class_1297 owner, CallbackInfo ci) {
		// Работаем только для серверных последствий
		if (!(owner instanceof class_3222 sp)) return;
		if (sp.method_51469().method_8608()) return;
		if (((Object) this) instanceof class_1685) return;

		// 1) Протаскиваем уровни чар и флаг арбалета с оружия стрелка
		var stunningWeapon = heritage$getBestStunningShotWeapon(sp);
		// The crossbow flag reads the same stack chosen for stunning shot; when neither hand has
		// the enchantment, that stack is the main hand, so the flag can be true without stunning
		// shot.
		this.heritage$setStunningShot(HeritageEnchantmentEffects.getStunningShotLevel(stunningWeapon) > 0);
		this.heritage$setStunningShotCrossbow(stunningWeapon.method_7909() instanceof class_1764);
		// Takes the higher of the two hands, e.g. main 0 and off 2 give 2; freeze and weakening
		// use the same rule.
		this.heritage$setVampirismLevel(Math.max(
				HeritageEnchantmentEffects.getVampirismLevel(sp.method_6047()),
				HeritageEnchantmentEffects.getVampirismLevel(sp.method_6079())
		));
		var crossbowPowerWeapon = heritage$getBestVanillaCrossbowPowerWeapon(sp);
		// The helper returns an empty stack when neither hand qualifies, giving level 0.
		this.heritage$setCrossbowPowerLevel(HeritageEnchantmentEffects.getLevel(crossbowPowerWeapon, class_1893.field_9103));
		this.heritage$setFreezeLevel(Math.max(
				HeritageEnchantmentEffects.getFreezeLevel(sp.method_6047()),
				HeritageEnchantmentEffects.getFreezeLevel(sp.method_6079())
		));
		this.heritage$setWeakeningLevel(Math.max(
				HeritageEnchantmentEffects.getWeakeningLevel(sp.method_6047()),
				HeritageEnchantmentEffects.getWeakeningLevel(sp.method_6079())
		));

		// 2) Проверяем точный выстрел и ставим флаг
		if (PreciseHitUtil.rollPreciseRanged(sp)) {
			// A failed roll leaves the flag as it was instead of clearing it.
			this.heritage$setPrecise(true);
		}
	}

	@Unique
	private static class_1799 heritage$getBestStunningShotWeapon(class_3222 player) {
		class_1799 main = player.method_6047();
		class_1799 off = player.method_6079();
		// The main hand wins when both hands carry the enchantment.
		if (HeritageEnchantmentEffects.getStunningShotLevel(main) > 0) return main;
		if (HeritageEnchantmentEffects.getStunningShotLevel(off) > 0) return off;
		return main;
	}

	@Unique
	private static class_1799 heritage$getBestVanillaCrossbowPowerWeapon(class_3222 player) {
		class_1799 main = player.method_6047();
		class_1799 off = player.method_6079();
		// A hand counts only if it is the class_1802.field_8399 item and carries the
		// class_1893.field_9103 enchantment.
		if (main.method_31574(class_1802.field_8399) && HeritageEnchantmentEffects.getLevel(main, class_1893.field_9103) > 0) return main;
		if (off.method_31574(class_1802.field_8399) && HeritageEnchantmentEffects.getLevel(off, class_1893.field_9103) > 0) return off;
		return class_1799.field_8037;
	}

	/**
	 * При попадании точного выстрела рассылает статус 77.
	 */
	@Inject(method = "method_7454", at = @At("TAIL"))
	private void heritage$onHit(class_3966 hit, CallbackInfo ci) {
		// The flag check comes first, so non-precise hits skip the world lookup entirely.
		if (!heritage$precise) return;

		class_1665 self = (class_1665) (Object) this;
		class_1937 world = self.method_73183();
		// The status is sent only from the server.
		if (world.method_8608()) return;

		// Сообщаем всем рядом код 77
		world.method_8421(self, (byte) 77);
	}
}
