package com.syrelor.energymeter;

import java.nio.file.Path;
import java.util.stream.Collectors;

import host.Start;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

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
        return as.receivedMessages.subList(before, as.receivedMessages.size()).stream()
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
}
