// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** A random spot within the given horizontal range at the mob's height, inside its restriction. */
public class DefaultRandomPos {
    @Nullable
    public static Vec3 getPos(PathfinderMob mob, int radius, int verticalDistance) {
        for (int attempt = 0; attempt < 10; attempt++) {
            BlockPos pos = BlockPos.containing(mob.getX() + mob.getRandom().nextInt(2 * radius + 1) - radius, mob.getY(),
                    mob.getZ() + mob.getRandom().nextInt(2 * radius + 1) - radius);
            if (mob.isWithinRestriction(pos)) return Vec3.atBottomCenterOf(pos);
        }
        return null;
    }
}
