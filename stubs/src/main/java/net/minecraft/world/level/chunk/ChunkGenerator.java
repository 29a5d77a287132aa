// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

// A flat generator: the same surface height everywhere and a fixed sea level.
public class ChunkGenerator {
    private final int groundHeight;
    private final int seaLevel;

    // groundHeight is the first free Y above the surface, as a heightmap gives it.
    public ChunkGenerator(int groundHeight, int seaLevel) {
        this.groundHeight = groundHeight;
        this.seaLevel = seaLevel;
    }

    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return groundHeight;
    }

    public int getSeaLevel() {
        return seaLevel;
    }
}
