// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * The food items here carry no food properties and cannot be eaten, unlike in Minecraft.
 */
public class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item APPLE = register("apple", new Item.Properties());
    public static final Item BAKED_POTATO = register("baked_potato", new Item.Properties());
    public static final Item BREAD = register("bread", new Item.Properties());
    public static final Item COD = register("cod", new Item.Properties());
    public static final Item COOKED_BEEF = register("cooked_beef", new Item.Properties());
    public static final Item COOKED_CHICKEN = register("cooked_chicken", new Item.Properties());
    public static final Item COOKED_COD = register("cooked_cod", new Item.Properties());
    public static final Item COOKED_PORKCHOP = register("cooked_porkchop", new Item.Properties());
    public static final Item COOKED_SALMON = register("cooked_salmon", new Item.Properties());
    public static final Item COOKIE = register("cookie", new Item.Properties());
    public static final Item EMERALD = register("emerald", new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item GOLDEN_CARROT = register("golden_carrot", new Item.Properties());
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item.Properties().stacksTo(16));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item.Properties().durability(250));
    public static final Item MAGENTA_DYE = register("magenta_dye", new Item.Properties());
    public static final Item POTION = register("potion", new Item.Properties().stacksTo(1));
    public static final Item PUFFERFISH = register("pufferfish", new Item.Properties());
    public static final Item SALMON = register("salmon", new Item.Properties());
    public static final Item TROPICAL_FISH = register("tropical_fish", new Item.Properties());
    public static final Item WRITABLE_BOOK = register("writable_book", new Item.Properties().stacksTo(1));

    private static Item register(String name, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(properties));
    }
}
