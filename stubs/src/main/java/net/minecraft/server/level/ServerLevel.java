// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    // Chunks (ChunkPos.toLong) whose entities are not loaded: they stay in the level, unseen.
    private final Set<Long> chunksWithoutEntities = new HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    // One game tick: the clock, the block entity tickers, then every entity still in the level.
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            if (!blockEntity.isRemoved()) tickBlockEntity(this, blockEntity);
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> void tickBlockEntity(Level level, T blockEntity) {
        BlockState state = blockEntity.getBlockState();
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntityTicker<T> ticker = entityBlock.getTicker(level, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) blockEntity.getType());
            if (ticker != null) ticker.tick(level, blockEntity.getBlockPos(), state, blockEntity);
        }
    }

    // Joins a player to the level as an entity (EntityJoinLevelEvent applies as for any entity).
    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    public Iterable<Entity> getAllEntities() {
        return entities.stream().filter(e -> areEntitiesLoaded(new ChunkPos(e.blockPosition()).toLong())).toList();
    }

    public boolean areEntitiesLoaded(long chunkPos) {
        return !chunksWithoutEntities.contains(chunkPos);
    }

    // Stand-in only: loads or unloads the entities of a chunk, as players coming near or leaving do.
    public void setEntitiesLoaded(ChunkPos chunk, boolean loaded) {
        if (loaded) chunksWithoutEntities.remove(chunk.toLong());
        else chunksWithoutEntities.add(chunk.toLong());
    }

    // The client mirror (if one shows this level) re-reads the block entity at pos.
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        ClientLevel clientLevel = Minecraft.getInstance().level;
        if (clientLevel != null && clientLevel.getServerLevel() == this) clientLevel.refreshBlockEntity(pos);
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double xOffset, double yOffset, double zOffset, double speed) {
        return 0;
    }
}
