package com.syrelor.energymeter.menu;

import com.syrelor.energymeter.network.PacketHandler;
import com.syrelor.energymeter.network.menu.MenuSynchronizer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Menu of a block entity whose values reach the client through data handlers. On the server,
 * each broadcastChanges sends the values that changed to the client menu with the same container
 * id.
 */
public abstract class SynchronizedContainerMenu<T extends BlockEntity> extends AbstractContainerMenu {

    protected final T blockEntity;
    protected final MenuSynchronizer menuSynchronizer = new MenuSynchronizer();
    private final Player player;

    protected SynchronizedContainerMenu(MenuType<?> menuType, int containerId, Inventory inventory, T blockEntity) {
        super(menuType, containerId);
        this.blockEntity = blockEntity;
        this.player = inventory.player;
        // Runs before the subclass's field initializers. The handlers read and write those fields
        // only later, when values are sent or received.
        setupDataHandlers();
    }

    public abstract void setupDataHandlers();

    public T getBlockEntity() {
        return blockEntity;
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        if (player instanceof ServerPlayer serverPlayer) {
            CompoundTag changes = menuSynchronizer.collectChanges();
            if (!changes.isEmpty()) PacketHandler.sendMenuData(serverPlayer, containerId, changes);
        }
    }

    public void receiveData(CompoundTag values) {
        menuSynchronizer.receive(values);
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(blockEntity, player);
    }

    /**
     * Menus without slots of their own have nothing to move.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        return ItemStack.EMPTY;
    }
}
