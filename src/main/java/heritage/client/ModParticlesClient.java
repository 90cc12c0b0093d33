/*
 * Client entry point that, on client start-up, links the WHITE_SECTOR particle type to
 * WhiteSectorParticle.Factory, so the client can build those particles.
 */
package heritage.client;

import heritage.ModParticles;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;

@Environment(EnvType.CLIENT)
public final class ModParticlesClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ParticleFactoryRegistry.getInstance().register(ModParticles.WHITE_SECTOR, WhiteSectorParticle.Factory::new);
	}
}
