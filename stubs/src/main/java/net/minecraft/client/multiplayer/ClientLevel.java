// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

// The client's view of a server level: block states are read through; each block entity is a client
// copy loaded from the server one's update tag, refreshed when the server sends a block update.
public class ClientLevel extends Level {
    private final ServerLevel serverLevel;
    private final Map<BlockPos, BlockEntity> copies = new HashMap<>();

    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel.dimension(), true);
        this.serverLevel = serverLevel;
    }

    public ServerLevel getServerLevel() {
        return serverLevel;
    }

    @Override
    public RegistryAccess registryAccess() {
        return serverLevel.registryAccess();
    }

    @Override
    public long getGameTime() {
        return serverLevel.getGameTime();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return serverLevel.getBlockState(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The change is ignored and reported as failed, unlike the real client level, which
        // applies it to its own copy of the chunk.
        return false;
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity server = serverLevel.getBlockEntity(pos);
        BlockEntity copy = copies.get(pos);
        if (server == null) {
            copies.remove(pos);
            return null;
        }
        if (copy == null || copy.getType() != server.getType()) {
            copy = server.getType().create(pos, server.getBlockState());
            if (copy == null) return null;
            copy.setLevel(this);
            copy.loadWithComponents(server.getUpdateTag(registryAccess()), registryAccess());
            copies.put(pos.immutable(), copy);
        }
        return copy;
    }

    public void refreshBlockEntity(BlockPos pos) {
        BlockEntity server = serverLevel.getBlockEntity(pos);
        BlockEntity copy = copies.get(pos);
        if (server == null || copy == null || copy.getType() != server.getType()) {
            copies.remove(pos);
        } else {
            copy.setBlockState(server.getBlockState());
            copy.loadWithComponents(server.getUpdateTag(registryAccess()), registryAccess());
        }
    }
}
