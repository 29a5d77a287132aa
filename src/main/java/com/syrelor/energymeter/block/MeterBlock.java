/*
 * Directional block whose block entity is a MeterBlockEntity. On the server it tells that entity
 * who placed it and which neighbour direction changed. When the block is replaced by a different
 * block, it drops the position from MeterRegistry. The registry is keyed by the dimension id
 * string plus the position, so one position can hold separate entries in different dimensions.
 */
package com.syrelor.energymeter.block;

import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.core.MeterRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class MeterBlock extends FacingEntityBlock {

    public MeterBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MeterBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);

        // Runs only on the server, and only once the meter entity exists. A placer that is not a
        // player, such as a mob, is passed as null.
        if (level instanceof ServerLevel serverLevel && serverLevel.getBlockEntity(pos) instanceof MeterBlockEntity meter) {
            meter.onPlacedByPlayer(serverLevel, pos, placer instanceof Player player ? player : null);
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // A state change within the same block, such as a facing update, keeps the registry entry.
        // Only removal or replacement by another block unregisters it.
        if (!state.is(newState.getBlock())) {
            // The key is the dimension location as a string, e.g. "minecraft:overworld", together
            // with the position.
            MeterRegistry.unregister(level.dimension().location().toString(), pos);
        }
        super.onRemove(state, level, pos, newState, isMoving);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Neighbour shape updates also run on clients; only the server-side entity is told the
        // direction.
        if (level instanceof ServerLevel serverLevel
            && serverLevel.getBlockEntity(pos) instanceof MeterBlockEntity meter) {
            meter.onNeighborBlockChange(direction);
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }
}
