// Stand-in for Minecraft's SpawnLocation (intermediary class_9168): whether a position suits a spawn.
package net.minecraft;

public interface class_9168 {
    boolean standinIsOk(class_5425 world, class_2338 pos);
}
