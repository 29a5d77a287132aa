/*
 * Registers and carries two custom payloads under protocol version "1". On the client,
 * sendClientAction encodes an action into a compound tag and sends it with its id. The server
 * decodes the action through ClientActionRegistry and runs it against the player's open
 * synchronized menu. On the server, sendMenuData ships a menu's changed values with its container
 * id, and the client passes them to that menu only if it is still the open one. Both handlers
 * defer their work to the main thread through enqueueWork.
 */
package com.syrelor.energymeter.network;

import com.syrelor.energymeter.EnergyMeter;
import com.syrelor.energymeter.menu.SynchronizedContainerMenu;
import com.syrelor.energymeter.network.action.ClientAction;
import com.syrelor.energymeter.network.action.ClientActionRegistry;

import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Two payloads: client actions from a screen to the server, and changed menu values from the
 * server to the client menu.
 */
public class PacketHandler {

    /**
     * A ClientAction by its id, with the fields its encode wrote.
     */
    public record ClientActionPayload(ResourceLocation id, CompoundTag data) implements CustomPacketPayload {
        /**
         * The type id lives in the mod's namespace and has to be the same on client and server for
         * the payload to be recognised.
         */
        public static final Type<ClientActionPayload> TYPE = new Type<>(EnergyMeter.getRL("client_action"));
        /**
         * Writes the id first and then the tag, and reads them back in the same order into the
         * constructor.
         */
        public static final StreamCodec<ByteBuf, ClientActionPayload> STREAM_CODEC = StreamCodec.composite(
                ResourceLocation.STREAM_CODEC, ClientActionPayload::id,
                ByteBufCodecs.COMPOUND_TAG, ClientActionPayload::data,
                ClientActionPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * The changed values of an open menu, keyed by data handler index.
     */
    public record MenuDataPayload(int containerId, CompoundTag values) implements CustomPacketPayload {
        public static final Type<MenuDataPayload> TYPE = new Type<>(EnergyMeter.getRL("menu_data"));
        /**
         * The container id is sent as a variable-length int, so ids below 128 take a single byte.
         */
        public static final StreamCodec<ByteBuf, MenuDataPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, MenuDataPayload::containerId,
                ByteBufCodecs.COMPOUND_TAG, MenuDataPayload::values,
                MenuDataPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(PacketHandler::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Client and server compare this version string when they connect. Both payloads are
        // play-phase payloads, one in each direction.
        event.registrar("1")
                .playToServer(ClientActionPayload.TYPE, ClientActionPayload.STREAM_CODEC, PacketHandler::handleClientAction)
                .playToClient(MenuDataPayload.TYPE, MenuDataPayload.STREAM_CODEC, PacketHandler::handleMenuData);
    }

    public static void sendClientAction(ClientAction<?> action) {
        CompoundTag data = new CompoundTag();
        // The action writes its own fields into the empty tag; the id alone tells the server which
        // action type decodes them.
        action.encode(data);
        PacketDistributor.sendToServer(new ClientActionPayload(action.id(), data));
    }

    public static void sendMenuData(ServerPlayer player, int containerId, CompoundTag values) {
        PacketDistributor.sendToPlayer(player, new MenuDataPayload(containerId, values));
    }

    /**
     * Runs the action on the menu the sender has open. The screens send only actions made for
     * their own menu.
     */
    @SuppressWarnings("unchecked")
    private static void handleClientAction(ClientActionPayload payload, IPayloadContext context) {
        // Payload handlers can run off the main thread, so the player and menu are touched only
        // inside enqueueWork.
        context.enqueueWork(() -> {
            // An action from a player who has no synchronized menu open is dropped without being
            // decoded.
            if (context.player() instanceof ServerPlayer player && player.containerMenu instanceof SynchronizedContainerMenu<?> menu) {
                ClientAction<SynchronizedContainerMenu<?>> action = (ClientAction<SynchronizedContainerMenu<?>>) ClientActionRegistry.decode(payload.id(), payload.data());
                action.handleServer(menu, player);
            }
        });
    }

    /**
     * Values for a menu that is no longer open are dropped.
     */
    private static void handleMenuData(MenuDataPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Comparing container ids keeps values meant for a menu that was closed and replaced
            // from landing in the new one.
            if (context.player().containerMenu instanceof SynchronizedContainerMenu<?> menu && menu.containerId == payload.containerId()) {
                menu.receiveData(payload.values());
            }
        });
    }
}
