// Stand-in for NeoForge 21.1: only what the energymeter mod calls, written from its callers.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

// Stand-in: the one client of this process talks to its single-player server.
public final class PacketDistributor {
    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }

    private PacketDistributor() {
    }

    // Handled for the server player with the client player's UUID.
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft minecraft = Minecraft.getInstance();
        MinecraftServer server = minecraft.getSingleplayerServer();
        ServerPlayer player = server.getPlayerList().getPlayer(minecraft.player.getUUID());
        send(true, player, server.registryAccess(), payload, payloads);
    }

    // Reaches the client only when its player is this player.
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player client = Minecraft.getInstance().player;
        if (client != null && client.getUUID().equals(player.getUUID())) {
            send(false, client, player.getServer().registryAccess(), payload, payloads);
        }
    }

    private static void send(boolean toServer, Player player, RegistryAccess registryAccess, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        PayloadRegistrar.deliver(payload, toServer, new Context(player), registryAccess);
        for (CustomPacketPayload other : payloads) PayloadRegistrar.deliver(other, toServer, new Context(player), registryAccess);
    }
}
