// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
