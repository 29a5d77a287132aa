/*
 * Base class for screens of synchronized menus. The constructor binds the screen to its menu, and
 * subclasses hand a ClientAction to sendClientAction. That call passes it to PacketHandler, which
 * encodes the action and sends it to the server.
 */
package com.syrelor.energymeter.client.screen;

import com.syrelor.energymeter.menu.SynchronizedContainerMenu;
import com.syrelor.energymeter.network.PacketHandler;
import com.syrelor.energymeter.network.action.ClientAction;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Screen of a SynchronizedContainerMenu. Buttons reach the server through client actions.
 */
public abstract class SynchronizedContainerScreen<M extends SynchronizedContainerMenu<?>> extends AbstractContainerScreen<M> {

    public SynchronizedContainerScreen(M menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    protected void sendClientAction(ClientAction<?> action) {
        PacketHandler.sendClientAction(action);
    }
}
