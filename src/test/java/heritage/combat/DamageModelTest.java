package heritage.combat;

import static org.junit.jupiter.api.Assertions.*;

import heritage.GameTestBase;
import heritage.talents.TalentTreeTest;

import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

import org.junit.jupiter.api.Test;

class DamageModelTest extends GameTestBase {

    @Test
    void explore() {
        class_3222 p = resetPlayer(5500, 64, 0);
        TalentTreeTest.freshTalents(p);
        heritage.rpg.RpgData.setClass(p, "none");
        player.equip(class_1304.field_6173, new class_1799(class_1802.field_8475));
        net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DAMAGE.register((e, src, base, taken, blocked) -> { if (e instanceof class_1642) System.out.println("HIT base " + base + " taken " + taken); });
        for (long seed = 0; seed < 12; seed++) {
            class_1642 zombie = class_1299.field_6051.method_5883(p.method_51469(), class_3730.field_16459);
            zombie.method_5814(5501, 64, 0);
            p.method_51469().method_8649(zombie);
            player.ticks(30);
            int msgs = p.standinMessages().size();
            p.method_51469().field_9229.method_43052(seed);
            float before = zombie.method_6032();
            System.out.println("PRE attr " + p.method_45325(net.minecraft.class_5134.field_23721) + " const " + heritage.combat.HeritageDamageFormula.getConstantMeleeAttackBonus(p) + " flat " + heritage.combat.HeritageDamageFormula.withMeleeFlatDamage(p, 6f) + " zmax " + zombie.method_6063() + " zarmor " + zombie.method_45325(net.minecraft.class_5134.field_23724) + " chance " + heritage.api.PreciseHitUtil.getPreciseMeleeChance(p));
            player.attack(zombie);
            System.out.println("SEED " + seed + " dmg " + (before - zombie.method_6032()) + " msgs " + p.standinMessages().subList(msgs, p.standinMessages().size()).stream().map(m -> m.getString()).toList());
            zombie.method_31472();
        }
    }
}
