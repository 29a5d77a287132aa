/*
 * A mob effect that, while active, raises movement speed by 20% of the total and adds 0.25 water
 * movement efficiency. On each tick chosen by shouldApplyEffectTickThisTick, it heals the holder
 * by 1, lifts it slightly in water and sometimes emits a glow particle. The game asks
 * shouldApplyEffectTickThisTick every tick and calls applyEffectTick only when it returns true.
 */
package com.syrelor.energymeter.effect;

import com.syrelor.energymeter.EnergyMeter;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ConstantinesBlessingEffect extends MobEffect {

    public ConstantinesBlessingEffect(MobEffectCategory category, int color) {
        super(category, color);
        // ADD_MULTIPLIED_TOTAL scales the final value: a speed of 0.1 becomes 0.12.
        this.addAttributeModifier(
                Attributes.MOVEMENT_SPEED,
                ResourceLocation.fromNamespaceAndPath(EnergyMeter.MOD_ID, "effect.constantines_blessing_speed"),
                0.20D,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        // Water movement efficiency is 0 without bonuses, so it is added to rather than scaled.
        this.addAttributeModifier(
                Attributes.WATER_MOVEMENT_EFFICIENCY,
                ResourceLocation.fromNamespaceAndPath(EnergyMeter.MOD_ID, "effect.constantines_blessing_water"),
                0.25D,
                AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (entity.getHealth() < entity.getMaxHealth()) {
            // Each pulse restores half a heart, and only when the holder is below full health.
            entity.heal(1.0F);
        }
        if (entity.isInWater()) {
            entity.setDeltaMovement(entity.getDeltaMovement().add(0.0D, 0.012D, 0.0D));
        }
        // About one pulse in three shows a particle.
        if (entity.level() instanceof ServerLevel serverLevel && entity.getRandom().nextInt(3) == 0) {
            serverLevel.sendParticles(
                    ParticleTypes.GLOW,
                    entity.getRandomX(0.6D),
                    entity.getY() + entity.getRandom().nextDouble() * 1.5D,
                    entity.getRandomZ(0.6D),
                    1,
                    0.05D,
                    0.05D,
                    0.05D,
                    0.02D);
        }
        // Returning true keeps the effect; false would remove it early.
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Pulses when the remaining duration is a multiple of 50, so a 2400-tick blessing pulses
        // about 48 times, once every 2.5 seconds.
        return duration % 50 == 0;
    }
}
