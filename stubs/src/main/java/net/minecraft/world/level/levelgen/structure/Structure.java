// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.world.level.levelgen.structure;

import java.util.Optional;
import java.util.Random;
import java.util.function.Consumer;
import java.util.function.Function;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    /**
     * The settings are dropped, while the game keeps them for the structure's biomes, generation
     * step and terrain adaptation.
     */
    protected Structure(StructureSettings settings) {
    }

    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) {
        return MapCodec.unit(() -> factory.apply(new StructureSettings()));
    }

    // Asks findGenerationPoint for the chunk and builds the pieces of the stub it returns.
    public StructureStart generate(ChunkGenerator generator, RandomState randomState, long seed, ChunkPos chunkPos,
            LevelHeightAccessor heightAccessor) {
        // Seeded as the game seeds large features: the world seed mixed with the chunk coordinates.
        Random mix = new Random(seed);
        RandomSource random = RandomSource.create(chunkPos.x * mix.nextLong() ^ chunkPos.z * mix.nextLong() ^ seed);
        GenerationContext context = new GenerationContext(generator, randomState, random, chunkPos, heightAccessor);
        // The game also drops a point whose biome the structure does not allow; no biome is
        // checked here.
        Optional<GenerationStub> stub = findGenerationPoint(context);
        if (stub.isEmpty()) return StructureStart.INVALID_START;
        StructureStart start = new StructureStart(stub.get().getPiecesBuilder().build());
        return start.isValid() ? start : StructureStart.INVALID_START;
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public abstract StructureType<?> type();

    public record StructureSettings() {
    }

    public record GenerationContext(ChunkGenerator chunkGenerator, RandomState randomState, RandomSource random,
            ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
        public StructurePiecesBuilder getPiecesBuilder() {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            generator.accept(builder);
            return builder;
        }
    }
}
