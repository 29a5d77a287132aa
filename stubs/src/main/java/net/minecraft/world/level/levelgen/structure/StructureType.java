// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
