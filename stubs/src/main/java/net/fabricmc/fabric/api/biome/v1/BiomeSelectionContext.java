// Stand-in for Fabric API's BiomeSelectionContext: one biome as a selector sees it (its key, the world it generates in, its tags).
package net.fabricmc.fabric.api.biome.v1;

import java.util.Set;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_5321;
import net.minecraft.class_6862;

public final class BiomeSelectionContext {
    private final class_5321<class_1959> key;
    private final class_5321<class_1937> world;
    private final Set<class_6862<class_1959>> tags;

    public BiomeSelectionContext(class_5321<class_1959> key, class_5321<class_1937> world, Set<class_6862<class_1959>> tags) {
        this.key = key;
        this.world = world;
        this.tags = tags;
    }

    public class_5321<class_1959> getBiomeKey() {
        return key;
    }

    public boolean hasTag(class_6862<class_1959> tag) {
        return tags.contains(tag);
    }

    public boolean canGenerateIn(class_5321<class_1937> world) {
        return this.world.equals(world);
    }
}
