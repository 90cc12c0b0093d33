/*
 * Registers the RPG systems at startup and runs a per-tick cooldown countdown for every online
 * player. init sets up attributes, networking and the valkyrie and healer ability hooks, then
 * attaches tickCooldowns to the end of each server tick.
 */
package heritage.rpg;

import heritage.rpg.abilities.healer.HealerLifeAuraPassive;
import heritage.rpg.abilities.healer.HealerLifeDebtAbility;
import heritage.rpg.abilities.healer.HealerRestorationRayAbility;
import heritage.rpg.abilities.healer.HealerShadowCurseAbility;
import heritage.rpg.abilities.valkyrie.ValkyriePassiveCounter;
import heritage.rpg.abilities.valkyrie.ValkyriePassiveMight;
import heritage.rpg.data.PlayerRpgData;
import heritage.rpg.net.ModRpgNetworking;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class RpgBootstrap {
    private RpgBootstrap() {
    }

    public static void init() {
        ModAttributes.init();
        ModRpgNetworking.init();

        ValkyriePassiveCounter.init();
        ValkyriePassiveMight.init();

        HealerRestorationRayAbility.init();
        HealerLifeDebtAbility.init();
        HealerLifeAuraPassive.init();
        HealerShadowCurseAbility.init();

        ServerTickEvents.END_SERVER_TICK.register(RpgBootstrap::tickCooldowns);
    }

    private static void tickCooldowns(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            PlayerRpgData data = RpgData.get(player);

            // Players with no positive cooldown are skipped, so saving and syncing happen only
            // while a cooldown is running; null entries are treated as inactive.
            boolean hadAny = data.getAllCooldowns().values().stream().anyMatch(v -> v != null && v > 0);
            if (!hadAny) {
                continue;
            }

            // While any cooldown is active, the data is counted down, marked for saving and sent
            // to the client on every tick.
            data.tickCooldowns();
            RpgData.markDirty(player);
            RpgData.sync(player);
        }
    }
}
