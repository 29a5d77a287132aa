// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    ItemStack removeItem(int slot, int amount);

    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    default int getMaxStackSize() {
        return 99;
    }

    default int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    void setChanged();

    boolean stillValid(Player player);

    void clearContent();

    static boolean stillValidBlockEntity(BlockEntity blockEntity, Player player) {
        return stillValidBlockEntity(blockEntity, player, 8.0F);
    }

    /** The block entity is still in its level and the player within reach (4.5) plus the distance of its box. */
    static boolean stillValidBlockEntity(BlockEntity blockEntity, Player player, float distance) {
        Level level = blockEntity.getLevel();
        BlockPos pos = blockEntity.getBlockPos();
        if (level == null || level.getBlockEntity(pos) != blockEntity) return false;
        double dx = Math.max(pos.getX() - player.getX(), Math.max(0.0, player.getX() - pos.getX() - 1));
        double dy = Math.max(pos.getY() - player.getEyeY(), Math.max(0.0, player.getEyeY() - pos.getY() - 1));
        double dz = Math.max(pos.getZ() - player.getZ(), Math.max(0.0, player.getZ() - pos.getZ() - 1));
        // Fixed 4.5; Minecraft reads the player's block interaction range attribute instead, which
        // can differ, for example in creative mode.
        double reach = 4.5 + distance;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }
}
