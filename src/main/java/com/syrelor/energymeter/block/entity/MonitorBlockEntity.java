/*
 * Gives the monitor block a MenuProvider with no data of its own: getDisplayName supplies the
 * title, and createMenu builds a MonitorMenu over this block entity, from which the screen reads
 * the position.
 */
package com.syrelor.energymeter.block.entity;

import com.syrelor.energymeter.core.Registration;
import com.syrelor.energymeter.menu.MonitorMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Block entity of the monitor block. It holds no state and only opens the monitor menu.
 */
public class MonitorBlockEntity extends BlockEntity implements MenuProvider {

    public MonitorBlockEntity(BlockPos pos, BlockState state) {
        super(Registration.MONITOR_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public Component getDisplayName() {
        // The title that MonitorScreen draws.
        return Component.literal("Monitor");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // Passes this, so the menu, and through it MonitorScreen, can reach the block position.
        return new MonitorMenu(id, inv, this);
    }
}
