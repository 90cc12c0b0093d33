/*
 * Checks what the mod adds on the client: renderers and model layers, and particles spawned by
 * client ticks. The first test walks the entity-type registry and counts each id in the heritage
 * namespace, and asks the renderer registry to build a renderer for each one. The second spawns
 * zombies with tide and fear, a plain zombie and a spirit spear, then reads the particles the
 * client world recorded near each one. The entities are at least four blocks apart, so the
 * half-block column filter gives each only its own particles.
 */
package heritage.client;

import static org.junit.jupiter.api.Assertions.*;

import heritage.GameTestBase;
import heritage.ModEffects;
import heritage.ModEntities;
import heritage.ModParticles;
import heritage.entity.phoenix.client.PhoenixEntityModel;
import heritage.weapon.spirit_spear.SpiritSpearProjectileEntity;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_638;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

import standin.Particle;

/** The client side the mod joins: renderers and model layers, and the client-tick effects. */
class RenderersAndEffectsTest extends GameTestBase {

    @Test
    void everyEntityTypeOfTheModHasARendererAndThePhoenixItsModelLayer() {
        int types = 0;
        for (class_2960 id : class_7923.field_41177.method_10235()) {
            if (id.method_12836().equals("heritage")) {
                types++;
                assertNotNull(EntityRendererRegistry.standinCreate(class_7923.field_41177.method_10223(id)), id.toString());
            }
        }
        // Exactly thirteen types, so adding or removing a type means changing this number.
        assertEquals(13, types);
        assertNotNull(EntityModelLayerRegistry.standinGet(PhoenixEntityModel.LAYER_LOCATION));
    }

    private static <T extends class_1297> T spawn(T entity, double x, double z) {
        entity.method_5814(x, 64, z);
        player.entity().method_51469().method_8649(entity);
        return entity;
    }

    /** Particles the client world spawned within half a block (horizontally) of the entity's column. */
    private static List<class_2394> around(List<Particle> particles, class_1297 entity) {
        // Only horizontal distance counts, so particles rising above an entity are still kept.
        return particles.stream().filter(p -> Math.abs(p.x() - entity.method_23317()) < 0.5 && Math.abs(p.z() - entity.method_23321()) < 0.5)
                .map(Particle::effect).toList();
    }

    @Test
    void tideFearAndProjectileEffectsSpawnTheirParticlesOnClientTicks() {
        resetPlayer(6850, 64, 0);
        player.openScreen(null);
        class_3218 world = player.entity().method_51469();
        class_1642 tide = spawn(new class_1642(class_1299.field_6051, world), 6850, 4);
        tide.method_6092(new class_1293(ModEffects.TIDE, 200));
        class_1642 feared = spawn(new class_1642(class_1299.field_6051, world), 6854, 4);
        feared.method_6092(new class_1293(ModEffects.EXORCIST_FEAR, 200));
        class_1642 plain = spawn(new class_1642(class_1299.field_6051, world), 6846, 4);
        SpiritSpearProjectileEntity spear = spawn(new SpiritSpearProjectileEntity(ModEntities.SPIRIT_SPEAR_PROJECTILE, world), 6850, 8);
        class_638 client = class_310.method_1551().field_1687;
        // Drops particles from the setup, so only the next two ticks are seen.
        client.standinParticles().clear();
        game.tick(2);

        List<Particle> seen = client.standinParticles();
        assertEquals(2, around(seen, tide).stream().filter(class_2398.field_18306::equals).count());
        assertTrue(around(seen, feared).containsAll(List.of(class_2398.field_29644, class_2398.field_28479, class_2398.field_22246)), around(seen, feared).toString());
        assertTrue(around(seen, spear).contains(class_2398.field_28479), around(seen, spear).toString());
        // The plain zombie shows no particles, so the others come from their effects and not from
        // the zombies themselves.
        assertEquals(List.of(), around(seen, plain));

        // The white sector factory makes a one-tick particle for the client.
        List<?> live = class_310.method_1551().standinParticles();
        // Empties the live list so index 0 is the particle added next.
        live.clear();
        client.method_8466(ModParticles.WHITE_SECTOR, false, false, 6850, 65, 0, 0, 0, 0);
        assertInstanceOf(WhiteSectorParticle.class, live.get(0));
        game.tick();
        // The list is empty after one tick because the particle lives only one tick.
        assertTrue(live.isEmpty());
    }
}
