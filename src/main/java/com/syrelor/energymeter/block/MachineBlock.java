package com.syrelor.energymeter.block;

import com.mojang.serialization.MapCodec;
import com.syrelor.energymeter.core.BlockEntityTypeHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Block of the machines. Each one is given its block entity factory, the block entity's tick and
 * what a click does; any of the three may be missing, as for the power plant controller, which has
 * no block entity.
 */
public class MachineBlock<T extends BlockEntity> extends BaseEntityBlock {

    public interface Ticker<T> {
        void tick(T blockEntity, Level level, BlockPos pos, BlockState state);
    }

    public interface UseAction {
        void use(ServerLevel level, BlockPos pos, ServerPlayer player);
    }

    @Nullable
    private final BlockEntityTypeHelper.EntityFactory<T> factory;
    @Nullable
    private final Ticker<T> ticker;
    private final boolean ticksOnClient;
    @Nullable
    private final UseAction useAction;

    public MachineBlock(BlockBehaviour.Properties props, @Nullable BlockEntityTypeHelper.EntityFactory<T> factory,
                        @Nullable Ticker<T> ticker, boolean ticksOnClient, @Nullable UseAction useAction) {
        super(props);
        this.factory = factory;
        this.ticker = ticker;
        this.ticksOnClient = ticksOnClient;
        this.useAction = useAction;
    }

    /**
     * The position is written for the client, whose menu factory finds the block entity there.
     */
    public static void openMenu(ServerLevel level, BlockPos pos, ServerPlayer player) {
        if (level.getBlockEntity(pos) instanceof MenuProvider provider) {
            player.openMenu(provider, pos);
        }
    }

    /**
     * These blocks are never built from data, so they need no codec.
     */
    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return null;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return factory == null ? null : factory.create(pos, state);
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityTicker<E> getTicker(Level level, BlockState state, BlockEntityType<E> type) {
        if (ticker == null || (level.isClientSide && !ticksOnClient)) return null;
        // The block entity at this block always comes from the factory, so it is a T.
        return (tickLevel, pos, tickState, blockEntity) -> ticker.tick((T) blockEntity, tickLevel, pos, tickState);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (useAction == null) return InteractionResult.PASS;
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            useAction.use(serverLevel, pos, serverPlayer);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
