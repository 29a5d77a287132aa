// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

/** Slots 0-8 hotbar, 9-35 main inventory, 36 offhand (the stand-in keeps no armor). */
public class Inventory implements Container {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) return i;
        }
        return -1;
    }

    /** Fills stacks of the same item first, then empty slots; true if any of the stack went in. */
    public boolean add(ItemStack stack) {
        // Minecraft first tops up the selected hotbar slot and the offhand, puts a damaged item
        // straight into a free slot, and in creative mode counts the whole stack as taken; this
        // stub only fills slots 0 to 35 in order.
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.isEmpty() && slot.isStackable() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), getMaxStackSize(slot) - slot.getCount());
                if (moved > 0) {
                    slot.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = getFreeSlot(); i >= 0 && !stack.isEmpty(); i = getFreeSlot()) {
            items.set(i, stack.split(getMaxStackSize(stack)));
        }
        return stack.getCount() < before;
    }

    /** What does not fit is dropped at the player. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) player.drop(stack, false);
    }

    private NonNullList<ItemStack> compartment(int[] slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot[0] < list.size()) return list;
            slot[0] -= list.size();
        }
        return null;
    }

    @Override
    public int getContainerSize() {
        return items.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        return compartments.stream().allMatch(list -> list.stream().allMatch(ItemStack::isEmpty));
    }

    @Override
    public ItemStack getItem(int index) {
        int[] slot = {index};
        NonNullList<ItemStack> list = compartment(slot);
        return list == null ? ItemStack.EMPTY : list.get(slot[0]);
    }

    @Override
    public ItemStack removeItem(int index, int count) {
        int[] slot = {index};
        NonNullList<ItemStack> list = compartment(slot);
        return list == null ? ItemStack.EMPTY : ContainerHelper.removeItem(list, slot[0], count);
    }

    @Override
    public ItemStack removeItemNoUpdate(int index) {
        int[] slot = {index};
        NonNullList<ItemStack> list = compartment(slot);
        return list == null ? ItemStack.EMPTY : ContainerHelper.takeItem(list, slot[0]);
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        int[] slot = {index};
        NonNullList<ItemStack> list = compartment(slot);
        if (list != null) list.set(slot[0], stack);
    }

    /**
     * Does nothing, while Minecraft counts each change to the inventory.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return player.isAlive();
    }

    @Override
    public void clearContent() {
        compartments.forEach(NonNullList::clear);
    }
}
