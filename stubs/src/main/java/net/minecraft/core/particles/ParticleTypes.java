// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    public static final SimpleParticleType HEART = register("heart");
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager");
    public static final SimpleParticleType GLOW = register("glow");
    public static final SimpleParticleType SPLASH = register("splash");
    public static final SimpleParticleType SMOKE = register("smoke");
    public static final SimpleParticleType FLAME = register("flame");
    public static final SimpleParticleType FIREWORK = register("firework");
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark");
    public static final SimpleParticleType CLOUD = register("cloud");
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = register("campfire_cosy_smoke");
    public static final SimpleParticleType ANGRY_VILLAGER = register("angry_villager");

    private static SimpleParticleType register(String name) {
        // The type is built with no override-limiter flag, unlike Minecraft's SimpleParticleType,
        // which takes a boolean for it.
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), new SimpleParticleType());
    }
}
