/*
 * Action with no payload: encode writes nothing, so a decoder rebuilds it from its id alone.
 * handleServer passes the id, the menu and the sender to ClientActionRegistry.runSimpleAction,
 * which chooses the work from the id and the menu type.
 */
package com.syrelor.energymeter.network.action;

import com.syrelor.energymeter.menu.SynchronizedContainerMenu;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * An action that carries only its id. ClientActionRegistry runs what the id stands for.
 */
public class SimpleClientAction<M extends SynchronizedContainerMenu<?>> implements ClientAction<M> {

    private final ResourceLocation id;

    public SimpleClientAction(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public ResourceLocation id() {
        return id;
    }

    @Override
    public void encode(CompoundTag tag) {
    }

    @Override
    public void handleServer(M menu, ServerPlayer sender) {
        ClientActionRegistry.runSimpleAction(id, menu, sender);
    }
}
