// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air()));
    /**
     * Unlike the game, these are all plain blocks with no state properties, so water here is no
     * liquid block and snow has no layer count.
     */
    public static final Block STONE = register("stone");
    public static final Block SMOOTH_STONE = register("smooth_stone");
    public static final Block SMOOTH_STONE_SLAB = register("smooth_stone_slab");
    public static final Block QUARTZ_BLOCK = register("quartz_block");
    public static final Block IRON_BLOCK = register("iron_block");
    public static final Block GLASS = register("glass");
    public static final Block WHITE_CONCRETE = register("white_concrete");
    public static final Block LIGHT_GRAY_CONCRETE = register("light_gray_concrete");
    public static final Block GRAY_CONCRETE = register("gray_concrete");
    public static final Block BLACK_CONCRETE = register("black_concrete");
    public static final Block RED_TERRACOTTA = register("red_terracotta");
    public static final Block CYAN_TERRACOTTA = register("cyan_terracotta");
    public static final Block SNOW = register("snow");
    public static final Block SNOW_BLOCK = register("snow_block");
    public static final Block POWDER_SNOW = register("powder_snow");
    public static final Block ICE = register("ice");
    public static final Block WATER = register("water");
    public static final Block WHEAT = register("wheat", new CropBlock(Properties.of()));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(Properties.of()));

    private static Block register(String name) {
        return register(name, new Block(Properties.of()));
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
