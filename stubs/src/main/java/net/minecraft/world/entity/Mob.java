// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/** Server AI: each tick the goal selector, then navigation, then the look control. */
public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected LookControl lookControl;
    protected PathNavigation navigation;
    private boolean persistenceRequired;
    private BlockPos restrictCenter = BlockPos.ZERO;
    private float restrictRadius = -1.0F;

    protected Mob(EntityType<? extends Mob> entityType, Level level) {
        super(entityType, level);
        this.lookControl = new LookControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.isClientSide) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() {
    }

    protected PathNavigation createNavigation(Level level) {
        return new PathNavigation(this, level);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    @Override
    protected void serverAiStep() {
        // Minecraft also runs the target selector, sensing, and the move and jump controls here;
        // this stub runs only these three.
        goalSelector.tick();
        navigation.tick();
        lookControl.tick();
    }

    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        // Returns the data unchanged; Minecraft also adds a random follow-range bonus and may make
        // the mob left-handed.
        return spawnGroupData;
    }

    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        // Goes straight to mobInteract; Minecraft first handles leads, name tags and spawn eggs.
        return isAlive() ? mobInteract(player, hand) : InteractionResult.PASS;
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    public void restrictTo(BlockPos pos, int distance) {
        restrictCenter = pos;
        restrictRadius = distance;
    }

    public boolean hasRestriction() {
        return restrictRadius != -1.0F;
    }

    public boolean isWithinRestriction(BlockPos pos) {
        return !hasRestriction() || restrictCenter.distSqr(pos) < restrictRadius * restrictRadius;
    }

    @Nullable
    protected SoundEvent getAmbientSound() {
        return null;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
    }
}
