/*
 * Defines a player request sent from a menu screen to the server. id selects the registered
 * decoder, encode writes the fields to NBT, and handleServer applies the request to the open menu.
 */
package com.syrelor.energymeter.network.action;

import com.syrelor.energymeter.menu.SynchronizedContainerMenu;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public interface ClientAction<M extends SynchronizedContainerMenu<?>> {

    ResourceLocation id();

    void encode(CompoundTag tag);

    void handleServer(M menu, ServerPlayer sender);
}
