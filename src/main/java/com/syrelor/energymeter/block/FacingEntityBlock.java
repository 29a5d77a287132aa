package com.syrelor.energymeter.block;

import com.syrelor.energymeter.block.entity.MeterBlockEntity;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Entity block whose front faces any of the six directions, toward the player who placed it. For
 * UP and DOWN facings, the bottom direction tells which horizontal side the lower edge of the face
 * points to. Its meter ticks on the server and opens its menu on use.
 */
public abstract class FacingEntityBlock extends MachineBlock<MeterBlockEntity> {

    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final DirectionProperty BOTTOM =
        DirectionProperty.create("bottom", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

    protected FacingEntityBlock(BlockBehaviour.Properties props) {
        super(props, MeterBlockEntity::new, MeterBlockEntity::tick, false, MachineBlock::openMenu);
    }

    public static Direction getFacingDir(BlockState state) {
        return state.getValue(FACING);
    }

    public static Direction getBottomDir(BlockState state) {
        return state.getValue(BOTTOM);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, BOTTOM);
    }

    /**
     * The front faces the player, and the lower edge of a floor or ceiling face points toward the
     * player as well.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState()
            .setValue(FACING, context.getNearestLookingDirection().getOpposite())
            .setValue(BOTTOM, context.getHorizontalDirection().getOpposite());
    }
}
