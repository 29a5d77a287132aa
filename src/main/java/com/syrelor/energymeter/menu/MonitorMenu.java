/*
 * Declares the menu that ties a monitor block entity to the player's inventory through the shared
 * synchronized container base, adding no synced fields.
 */
package com.syrelor.energymeter.menu;

import com.syrelor.energymeter.block.entity.MonitorBlockEntity;
import com.syrelor.energymeter.core.Registration;

import net.minecraft.world.entity.player.Inventory;

public class MonitorMenu extends SynchronizedContainerMenu<MonitorBlockEntity> {

    public MonitorMenu(int containerId, Inventory inventory, MonitorBlockEntity blockEntity) {
        // Binds this menu to its registered menu type.
        super(Registration.MONITOR_MENU.get(), containerId, inventory, blockEntity);
    }

    @Override
    public void setupDataHandlers() {
        // MonitorMenu has no extra data handlers
    }
}
