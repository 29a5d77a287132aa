// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The server runs in this process: the command runs there as the player with the local player's UUID. */
    public void sendCommand(String command) {
        MinecraftServer server = minecraft.getSingleplayerServer();
        ServerPlayer player = server.getPlayerList().getPlayer(minecraft.player.getUUID());
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }
}
