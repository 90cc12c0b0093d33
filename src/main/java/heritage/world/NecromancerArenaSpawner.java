package heritage.world;

import heritage.ModEntities;
import heritage.entity.UpperNecromancerBossEntity;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_10741;
import net.minecraft.class_1315;
import net.minecraft.class_18;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.server.MinecraftServer;

/**
 * Brings the upper necromancer into its arena, which lies at fixed overworld coordinates (see
 * UpperNecromancerBossEntity). Once a second the arena is checked: when a player is inside it and
 * no necromancer is alive there, one is spawned on the arena floor. A new one can come at most
 * once per respawn delay.
 */
public final class NecromancerArenaSpawner {
    private static final double ARENA_RADIUS = 32.0;
    private static final int CHECK_INTERVAL_TICKS = 20;
    private static final int RESPAWN_DELAY_TICKS = 20 * 60 * 20;

    /**
     * The next spawn tick, kept in the overworld's saved state.
     */
    private static final class SpawnState extends class_18 {
        private long nextSpawnTick;
    }

    private static final class_10741<SpawnState> STATE = new class_10741<>("heritage_necromancer_arena", SpawnState::new,
            class_2487.field_25128.xmap(nbt -> {
                SpawnState state = new SpawnState();
                state.nextSpawnTick = nbt.method_68080("nextSpawnTick", 0L);
                return state;
            }, state -> {
                class_2487 nbt = new class_2487();
                nbt.method_10544("nextSpawnTick", state.nextSpawnTick);
                return nbt;
            }), null);

    private NecromancerArenaSpawner() {
    }

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(NecromancerArenaSpawner::tick);
    }

    private static void tick(MinecraftServer server) {
        class_3218 world = server.method_30002();
        // World time and the next spawn tick are saved with the world, so the respawn delay holds across restarts.
        long now = world == null ? 0L : world.method_75260();
        if (world == null || now % CHECK_INTERVAL_TICKS != 0 || now < world.method_17983().method_17924(STATE).nextSpawnTick) {
            return;
        }

        class_238 arena = new class_238(
                UpperNecromancerBossEntity.ARENA_CENTER_X - ARENA_RADIUS, UpperNecromancerBossEntity.ARENA_FLOOR_Y - 2.0,
                UpperNecromancerBossEntity.ARENA_CENTER_Z - ARENA_RADIUS,
                UpperNecromancerBossEntity.ARENA_CENTER_X + ARENA_RADIUS, UpperNecromancerBossEntity.ARENA_ROOF_Y + 2.0,
                UpperNecromancerBossEntity.ARENA_CENTER_Z + ARENA_RADIUS);
        if (!world.method_8390(UpperNecromancerBossEntity.class, arena, boss -> boss.method_5805()).isEmpty()) {
            return;
        }
        if (world.method_18766(player -> player.method_5805() && !player.method_7325() && arena.method_994(player.method_5829())).isEmpty()) {
            return;
        }

        UpperNecromancerBossEntity boss = ModEntities.UPPER_NECROMANCER_BOSS.method_5883(world, class_3730.field_16469);
        if (boss == null) {
            return;
        }
        boss.method_5808(UpperNecromancerBossEntity.ARENA_CENTER_X, UpperNecromancerBossEntity.ARENA_FLOOR_Y,
                UpperNecromancerBossEntity.ARENA_CENTER_Z, 0.0F, 0.0F);
        boss.method_5943(world, world.method_8404(boss.method_24515()), class_3730.field_16469, (class_1315) null);
        world.method_8649(boss);
        SpawnState state = world.method_17983().method_17924(STATE);
        state.nextSpawnTick = now + RESPAWN_DELAY_TICKS;
        state.method_80();
    }
}
