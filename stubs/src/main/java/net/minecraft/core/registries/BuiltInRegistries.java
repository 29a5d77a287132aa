// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

// Registries are listed in the order their RegisterEvents are posted.
public class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")), null);
    public static final Registry<SoundEvent> SOUND_EVENT = register(Registries.SOUND_EVENT, null);
    public static final Registry<MobEffect> MOB_EFFECT = register(Registries.MOB_EFFECT, null);
    public static final Registry<Block> BLOCK = register(Registries.BLOCK, "air");
    public static final Registry<EntityType<?>> ENTITY_TYPE = register(Registries.ENTITY_TYPE, "pig");
    public static final Registry<Item> ITEM = register(Registries.ITEM, "air");
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = register(Registries.PARTICLE_TYPE, null);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = register(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = register(Registries.MENU, null);
    public static final Registry<Attribute> ATTRIBUTE = register(Registries.ATTRIBUTE, null);
    public static final Registry<StructurePieceType> STRUCTURE_PIECE = register(Registries.STRUCTURE_PIECE, null);
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = register(Registries.STRUCTURE_TYPE, null);

    private static <T> Registry<T> register(ResourceKey<Registry<T>> key, String defaultKey) {
        // No bootstrap function is passed, and nothing in this class freezes the registries;
        // Minecraft gives each built-in registry a bootstrap that registers its vanilla entries,
        // and freezes the registries after bootstrap.
        MappedRegistry<T> registry = new MappedRegistry<>(key, defaultKey == null ? null : ResourceLocation.withDefaultNamespace(defaultKey));
        ((MappedRegistry<Registry<?>>) REGISTRY).register(key.location(), registry);
        return registry;
    }
}
