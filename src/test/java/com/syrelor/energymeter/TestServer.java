package com.syrelor.energymeter;

import java.nio.file.Path;
import java.util.stream.Collectors;

import host.Start;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The mod loaded and a server started the way host.Start does it, with one player.
 */
public final class TestServer {
    public final MinecraftServer server;
    public final ServerPlayer player;

    public TestServer(Path dir, String playerName, int permissionLevel, String... extraModIds) {
        Start.loadMod(extraModIds);
        server = Start.startServer(dir);
        player = Start.join(server, playerName, permissionLevel);
    }

    /**
     * Runs a command as the player and returns the messages it sent them, one a line.
     */
    public String command(ServerPlayer as, String command) {
        int before = as.receivedMessages.size();
        server.getCommands().performPrefixedCommand(as.createCommandSourceStack(), command);
        return said(as, before);
    }

    /**
     * The messages the player received from index from on, one a line.
     */
    public static String said(ServerPlayer player, int from) {
        return player.receivedMessages.subList(from, player.receivedMessages.size()).stream()
            .map(Component::getString).collect(Collectors.joining("\n"));
    }

    public String command(String command) {
        return command(player, command);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer(() -> true);
        }
    }

    public ServerLevel level() {
        return server.overworld();
    }

    /**
     * The player places the block's item on top of the block below pos, as a click would.
     */
    public InteractionResult place(ServerPlayer as, BlockPos pos, Block block) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos.below(), false);
        return ((BlockItem) block.asItem()).place(new BlockPlaceContext(as, InteractionHand.MAIN_HAND, new ItemStack(block), hit));
    }

    /**
     * The player uses the block at pos with an empty hand.
     */
    public InteractionResult use(ServerPlayer as, BlockPos pos) {
        return level().getBlockState(pos).useWithoutItem(level(), as, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }
}
