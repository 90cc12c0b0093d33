/*
 * An arrow-type projectile that keeps the owner's attack value from when it was created. When it
 * hits a living entity on the server, it passes that value to
 * HeavenlyGustPassive.trySpawnWindBurst, unless the target is protected from the owner. super's
 * entity-hit handling always runs before this.
 */
package heritage.weapon.heavenly_gust_crossbow;

import heritage.util.FriendlyFireUtil;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1667;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3966;

/**
 * Стрела Heavenly Gust Crossbow. При попадании спавнит небесный порыв —
 * поведение делегировано в {@link HeavenlyGustPassive}.
 */
public class HeavenlyGustArrowEntity extends class_1667 {

    /**
     * Снимок атаки владельца на момент выстрела.
     */
    private float ownerAttackSnapshot;

    public HeavenlyGustArrowEntity(class_1299<? extends HeavenlyGustArrowEntity> type, class_1937 world) {
        super(type, world);
    }

    /**
     * Sets the owner first, then places the arrow at the owner's x and z. The method_23320 height
     * is lowered by 0.1, and the owner's two rotation angles are used.
     */
    public HeavenlyGustArrowEntity(class_1299<? extends HeavenlyGustArrowEntity> type, class_1937 world,
                                   class_1309 owner, float ownerAttackSnapshot) {
        this(type, world);
        method_7432(owner);
        method_5808(owner.method_23317(),
                owner.method_23320() - 0.1,
                owner.method_23321(),
                owner.method_36454(),
                owner.method_36455());
        this.ownerAttackSnapshot = ownerAttackSnapshot;
    }

    /**
     * Does nothing for a null or empty stack. Otherwise it passes method_46651(1) of the stack to
     * method_57313, so a count of one is used.
     */
    public void applyProjectileStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) { return; }
        method_57313(stack.method_46651(1));
    }

    /**
     * The burst is only attempted on the server, and only for a living target and a living owner.
     * Arrows built with the two-argument constructor keep a snapshot of 0 and pass that value on.
     */
    @Override
    protected void method_7454(class_3966 entityHitResult) {
        super.method_7454(entityHitResult);
        if (method_73183() instanceof class_3218 serverWorld) {
            if (!(entityHitResult.method_17782() instanceof class_1309 mainTarget)) { return; }
            if (!(method_24921() instanceof class_1309 owner)) { return; }
            // Защищённые от владельца цели не вызывают порыв.
            if (FriendlyFireUtil.isProtected(owner, mainTarget)) { return; }
            HeavenlyGustPassive.trySpawnWindBurst(serverWorld, mainTarget, owner, ownerAttackSnapshot);
        }
    }
}
