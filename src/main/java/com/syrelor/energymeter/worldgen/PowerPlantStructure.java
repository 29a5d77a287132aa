package com.syrelor.energymeter.worldgen;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class PowerPlantStructure extends Structure {
    public static final MapCodec<PowerPlantStructure> CODEC =
            simpleCodec(PowerPlantStructure::new);

    /**
     * StructureType only supplies the codec, so a lambda is enough.
     */
    public static final StructureType<PowerPlantStructure> TYPE =
            () -> CODEC;


    public PowerPlantStructure(StructureSettings settings) {
        super(settings);
    }


    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos chunkPos = context.chunkPos();

        // The candidate center is the middle of the chunk being tested.
        int centerX = chunkPos.getMiddleBlockX();
        int centerZ = chunkPos.getMiddleBlockZ();

        // Check terrain flatness across the area of the proposed structure
        int groundY = findFlatGroundY(context, centerX, centerZ);
        // Integer.MIN_VALUE marks a rejected spot, either water or terrain that is too uneven.
        if (groundY == Integer.MIN_VALUE) {
            return Optional.empty();
        }

        // Pick a random plant type for this location.
        PowerPlantType plantType = PowerPlantType.random(context.random());

        BlockPos startPos = new BlockPos(centerX, groundY, centerZ);

        // Build the piece at the ground level and let postProcess() place blocks.
        return Optional.of(new GenerationStub(startPos,
                builder -> builder.addPiece(new PowerPlantPiece(plantType, startPos))));
    }


    /**
     * Checks if the terrain in the given area is flat enough.
     * Returns the Y level to build at, or Integer.MIN_VALUE if the terrain is too uneven.
     */
    private int findFlatGroundY(GenerationContext context, int centerX, int centerZ) {
        // Flatness is checked over the largest footprint (WIND, 36) because the plant type is
        // picked only after this test passes.
        int halfSize = PowerPlantType.WIND.footprintSize / 2;
        int waterLevel = context.chunkGenerator().getSeaLevel();

        int checkCount = 5;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (int xi = 0; xi < checkCount; xi++) {
            // Takes 5×5 samples at offsets -18, -9, 0, 9 and 18 when halfSize is 18 (xi*36/4).
            int x = centerX - halfSize + (xi * 2 * halfSize / (checkCount - 1));
            for (int zi = 0; zi < checkCount; zi++) {
                int z = centerZ - halfSize + (zi * 2 * halfSize / (checkCount - 1));

                int cornerY = context.chunkGenerator().getBaseHeight(
                        x, z,
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        context.heightAccessor(),
                        context.randomState()
                );

                // Don't place structures in water
                if (cornerY < waterLevel + 1) {
                    return Integer.MIN_VALUE;
                }

                minY = Math.min(minY, cornerY);
                maxY = Math.max(maxY, cornerY);
            }
        }

        // Allow up to 3 blocks of terrain variation
        if (maxY - minY > 3) {
            return Integer.MIN_VALUE;
        }

        // Builds at the lowest sample. Terrain up to 3 blocks higher is covered by the air
        // clearing above the pad.
        return minY;
    }


    @Override
    public StructureType<?> type() {
        return TYPE;
    }
}
