// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/** The stand-in has no damage types: nothing asks a source for its type. */
public class DamageSource {
    @Nullable
    private final Entity causingEntity;

    public DamageSource(@Nullable Entity entity) {
        this.causingEntity = entity;
    }

    /** The entity responsible for the damage, e.g. the player who attacked. */
    @Nullable
    public Entity getEntity() {
        return causingEntity;
    }
}
