/*
 * A passive, fish-loving mob whose face is driven by three values synchronised to clients: an
 * expression (0 idle, 1 happy, 2 sad), a wobble countdown and a blink flag. The server keeps the
 * happy and sad countdowns itself. aiStep counts them down, returns the expression to 0 once both
 * reach zero and runs the blink cycle only while idle. Every 40 ticks it also looks for other
 * Constantines within 5 blocks to start a shared party. Fish are eaten from a player's hand in
 * mobInteract or off the ground by ConstantineEatFishGoal, and both paths end in eatFishReward.
 * Taking damage in hurt makes it sad, which also stops the fish goal.
 */
package com.syrelor.energymeter.entity;

import com.syrelor.energymeter.core.Registration;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ConstantineEntity extends PathfinderMob {

    /**
     * Synced expression: setHappy sets 1, setSad sets 2, and aiStep resets it to 0. The ambient
     * sound and the fish goal both read it.
     */
    public static final EntityDataAccessor<Integer> DATA_EXPRESSION =
            SynchedEntityData.defineId(ConstantineEntity.class, EntityDataSerializers.INT);
    /**
     * Remaining wobble ticks: set to 50 after eating and 70 in a party, then counted down by one
     * per server aiStep.
     */
    public static final EntityDataAccessor<Integer> DATA_WOBBLE_TICKS =
            SynchedEntityData.defineId(ConstantineEntity.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<Boolean> DATA_BLINKING =
            SynchedEntityData.defineId(ConstantineEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Server-side countdowns behind the expression. They are not synchronised, so only
     * getExpression is meaningful on clients.
     */
    private int happyTicks = 0;
    private int sadTicks = 0;
    /**
     * Ticks left before the next blink; the first blink comes after 40 idle ticks.
     */
    private int blinkCooldown = 40;
    private int blinkTicks = 0;
    /**
     * Ticks before this mob may start another group party.
     */
    private int groupPartyCooldown = 0;

    public ConstantineEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Base stats: 40 health (20 hearts), walking speed 0.26, a 24-block follow range and 30%
     * knockback resistance.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.26D)
                .add(Attributes.FOLLOW_RANGE, 24.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.30D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_EXPRESSION, 0);
        builder.define(DATA_WOBBLE_TICKS, 0);
        builder.define(DATA_BLINKING, false);
    }

    /**
     * Lower numbers win when goals compete for flags. Floating outranks panic, and loose fish (2)
     * outrank following a player who holds fish (3).
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.4D));
        this.goalSelector.addGoal(2, new ConstantineEatFishGoal(this));
        this.goalSelector.addGoal(3, new TemptGoal(this, 1.2D, ConstantineEntity::isFishItem, false));
        this.goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));
    }

    /**
     * Accepts the four raw fish and the two cooked ones; an empty stack never matches.
     */
    public static boolean isFishItem(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        return stack.is(Items.COD)
                || stack.is(Items.SALMON)
                || stack.is(Items.TROPICAL_FISH)
                || stack.is(Items.PUFFERFISH)
                || stack.is(Items.COOKED_COD)
                || stack.is(Items.COOKED_SALMON);
    }

    public int getExpression() {
        return this.entityData.get(DATA_EXPRESSION);
    }

    /**
     * Starts a happy phase of the given length and clears any sad countdown, so the two do not
     * overlap through this path.
     */
    public void setHappy(int ticks) {
        this.happyTicks = ticks;
        this.sadTicks = 0;
        this.entityData.set(DATA_EXPRESSION, 1);
    }

    public void setSad(int ticks) {
        this.sadTicks = ticks;
        this.happyTicks = 0;
        this.entityData.set(DATA_EXPRESSION, 2);
    }

    /**
     * Sets the synced value and fills in a default 80-tick countdown only when none is running.
     * Calling setExpression(1) after happyTicks was set to 90 keeps 90; calling it with happyTicks
     * at 0 gives 80. Expression 0 clears both countdowns, and any other value only updates the
     * synced field.
     */
    public void setExpression(int expression) {
        this.entityData.set(DATA_EXPRESSION, expression);
        if (expression == 1 && this.happyTicks <= 0) {
            this.happyTicks = 80;
            this.sadTicks = 0;
        } else if (expression == 2 && this.sadTicks <= 0) {
            this.sadTicks = 80;
            this.happyTicks = 0;
        } else if (expression == 0) {
            this.happyTicks = 0;
            this.sadTicks = 0;
        }
    }

    public int getWobbleTicks() {
        return this.entityData.get(DATA_WOBBLE_TICKS);
    }

    public void setWobbleTicks(int ticks) {
        this.entityData.set(DATA_WOBBLE_TICKS, ticks);
    }

    public boolean isBlinking() {
        return this.entityData.get(DATA_BLINKING);
    }

    public void setBlinking(boolean blinking) {
        this.entityData.set(DATA_BLINKING, blinking);
    }

    @Override
    public void aiStep() {
        super.aiStep();

        // All timers and effects run on the server only; clients just receive the synced values.
        if (!this.level().isClientSide) {
            int wobble = getWobbleTicks();
            if (wobble > 0) {
                setWobbleTicks(wobble - 1);
            }

            if (this.happyTicks > 0) {
                this.happyTicks--;
            }
            if (this.sadTicks > 0) {
                this.sadTicks--;
            }
            // The expression falls back to 0 only after both countdowns have run out, whichever
            // was set last.
            if (this.happyTicks <= 0 && this.sadTicks <= 0 && getExpression() != 0) {
                this.entityData.set(DATA_EXPRESSION, 0);
            }

            // Blink cycle, for idle faces only. Once blinkCooldown reaches 0, the next tick sets
            // blinkTicks to 5 and closes the eyes. Five more ticks count it down and reopen them,
            // then a new cooldown of 60 to 159 ticks starts.
            if (getExpression() == 0) {
                if (this.blinkCooldown > 0) {
                    this.blinkCooldown--;
                } else if (this.blinkTicks <= 0) {
                    this.blinkTicks = 5;
                    setBlinking(true);
                } else {
                    this.blinkTicks--;
                    if (this.blinkTicks <= 0) {
                        setBlinking(false);
                        this.blinkCooldown = 60 + this.random.nextInt(100);
                    }
                }
            } else {
                // A happy or sad face keeps the eyes open.
                setBlinking(false);
            }

            // Each happy tick has a one-in-six chance of green sparkles. Sad ticks below use one
            // in four for splash drops at head height.
            if (getExpression() == 1 && this.random.nextInt(6) == 0 && this.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(
                        ParticleTypes.HAPPY_VILLAGER,
                        this.getRandomX(0.8D),
                        this.getRandomY() + 0.3D,
                        this.getRandomZ(0.8D),
                        2,
                        0.1D,
                        0.1D,
                        0.1D,
                        0.05D);
            }

            if (getExpression() == 2 && this.random.nextInt(4) == 0 && this.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(
                        ParticleTypes.SPLASH,
                        this.getRandomX(0.6D),
                        this.getY() + 1.2D,
                        this.getRandomZ(0.6D),
                        3,
                        0.1D,
                        0.1D,
                        0.1D,
                        0.05D);
            }

            // After the cooldown runs out, the party check runs only on ticks whose tickCount is a
            // multiple of 40.
            if (this.groupPartyCooldown > 0) {
                this.groupPartyCooldown--;
            } else if (this.tickCount % 40 == 0) {
                AABB area = this.getBoundingBox().inflate(5.0D);
                // The filter excludes this mob itself, so the box finds only partners.
                List<ConstantineEntity> nearby =
                        this.level().getEntitiesOfClass(ConstantineEntity.class, area, entity -> entity != this);
                if (!nearby.isEmpty()) {
                    // Only the starter gets a 240-to-359-tick cooldown; the partners keep their
                    // own and can start a party at their next check.
                    this.groupPartyCooldown = 240 + this.random.nextInt(120);
                    setWobbleTicks(70);
                    // happyTicks is set before setExpression so the 90-tick value survives, since
                    // setExpression fills in 80 only when the countdown is empty.
                    this.happyTicks = 90;
                    setExpression(1);
                    this.playSound(SoundEvents.DOLPHIN_PLAY, 1.1F, 1.4F);
                    for (ConstantineEntity other : nearby) {
                        other.setWobbleTicks(70);
                        other.happyTicks = 90;
                        other.setExpression(1);
                        // Each partner turns to face the starter, and the starter turns toward
                        // each partner in turn, so it ends facing the last one in the list.
                        other.getLookControl().setLookAt(this, 40.0F, 40.0F);
                        this.getLookControl().setLookAt(other, 40.0F, 40.0F);
                    }

                    if (this.level() instanceof ServerLevel serverLevel) {
                        serverLevel.sendParticles(
                                ParticleTypes.HEART,
                                this.getX(),
                                this.getY() + 1.2D,
                                this.getZ(),
                                4,
                                0.3D,
                                0.3D,
                                0.3D,
                                0.05D);
                        serverLevel.sendParticles(
                                ParticleTypes.GLOW,
                                this.getX(),
                                this.getY() + 0.8D,
                                this.getZ(),
                                6,
                                0.4D,
                                0.4D,
                                0.4D,
                                0.05D);
                        // Two or more partners means at least three Constantines together, which
                        // adds fireworks, a conduit sound and the swarm buff for players.
                        if (nearby.size() >= 2) {
                            serverLevel.sendParticles(
                                    ParticleTypes.FIREWORK,
                                    this.getX(),
                                    this.getY() + 1.5D,
                                    this.getZ(),
                                    12,
                                    0.2D,
                                    0.2D,
                                    0.2D,
                                    0.08D);
                            this.playSound(SoundEvents.CONDUIT_ACTIVATE, 0.8F, 1.6F);
                            AABB telepathicRange = this.getBoundingBox().inflate(8.0D);
                            List<Player> nearbyPlayers = this.level().getEntitiesOfClass(Player.class, telepathicRange);
                            for (Player p : nearbyPlayers) {
                                p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 300, 0, false, true, true));
                                p.sendSystemMessage(Component.literal("§d[Octo-Schwarm] §bDie Constantines tanzen im Takt! Schwarm-Resonanz aktiviert!"));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The sad reaction runs before super.hurt and whatever its result, so it happens even when the
     * base class rejects the damage. sadTicks is set to 120 first, so setExpression(2) keeps that
     * value instead of its 80 default.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!this.level().isClientSide) {
            this.sadTicks = 120;
            this.happyTicks = 0;
            setExpression(2);
            setWobbleTicks(0);
            setBlinking(false);
            this.playSound(SoundEvents.AXOLOTL_HURT, 1.2F, 1.2F);
            this.playSound(SoundEvents.SQUID_HURT, 0.8F, 1.4F);
            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(
                        ParticleTypes.SPLASH,
                        this.getX(),
                        this.getY() + 1.2D,
                        this.getZ(),
                        8,
                        0.2D,
                        0.2D,
                        0.2D,
                        0.1D);
            }
        }
        return super.hurt(source, amount);
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource damageSource, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, damageSource, recentlyHit);
        // Added to the normal drops: 1 to 3 cod and 1 to 2 magenta dye.
        this.spawnAtLocation(new ItemStack(Items.COD, 1 + this.random.nextInt(3)));
        this.spawnAtLocation(new ItemStack(Items.MAGENTA_DYE, 1 + this.random.nextInt(2)));
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // This runs on both client and server; grantBlessing acts only on the server. sidedSuccess
        // reports success on the client and consume on the server.
        if (isFishItem(held)) {
            // Players in creative (instabuild) keep their fish.
            if (!player.getAbilities().instabuild) {
                held.shrink(1);
            }
            eatFishReward();
            // The feeder is also inside the 12-block pass that eatFishReward makes, so both calls
            // give them the blessing.
            grantBlessing(player);
            return InteractionResult.sidedSuccess(this.level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    /**
     * With a player, only that player is blessed; with null, every player within 12 blocks of the
     * bounding box is.
     */
    public void grantBlessing(Player player) {
        if (this.level().isClientSide) {
            return;
        }
        MobEffectInstance blessing = new MobEffectInstance(
                Registration.CONSTANTINES_BLESSING,
                2400,
                0,
                false,
                true,
                true);
        if (player != null) {
            player.addEffect(new MobEffectInstance(blessing));
            return;
        }

        AABB area = this.getBoundingBox().inflate(12.0D);
        List<Player> players = this.level().getEntitiesOfClass(Player.class, area);
        for (Player p : players) {
            p.addEffect(new MobEffectInstance(blessing));
        }
    }

    /**
     * Shared by hand feeding and the ground goal: a 90-tick happy phase, 50 ticks of wobble, 10
     * health (5 hearts), sounds, the area blessing and particles.
     */
    public void eatFishReward() {
        this.happyTicks = 90;
        this.sadTicks = 0;
        setExpression(1);
        setWobbleTicks(50);
        setBlinking(false);
        this.heal(10.0F);
        this.playSound(SoundEvents.DOLPHIN_EAT, 1.2F, 1.3F);
        this.playSound(SoundEvents.SLIME_SQUISH_SMALL, 1.0F, 1.4F);
        this.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.6F, 1.6F);
        this.playSound(SoundEvents.PLAYER_LEVELUP, 0.5F, 1.5F);
        grantBlessing(null);

        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(
                    ParticleTypes.HEART,
                    this.getRandomX(1.0D),
                    this.getY() + 1.5D,
                    this.getRandomZ(1.0D),
                    6,
                    0.2D,
                    0.2D,
                    0.2D,
                    0.1D);
            serverLevel.sendParticles(
                    ParticleTypes.HAPPY_VILLAGER,
                    this.getRandomX(1.0D),
                    this.getY() + 1.0D,
                    this.getRandomZ(1.0D),
                    5,
                    0.2D,
                    0.2D,
                    0.2D,
                    0.1D);
            serverLevel.sendParticles(
                    ParticleTypes.GLOW,
                    this.getRandomX(1.2D),
                    this.getY() + 1.0D,
                    this.getRandomZ(1.2D),
                    8,
                    0.3D,
                    0.3D,
                    0.3D,
                    0.05D);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Sad faces use the axolotl's out-of-water idle sound; other expressions use the dolphin
        // ambient sound.
        return getExpression() == 2 ? SoundEvents.AXOLOTL_IDLE_AIR : SoundEvents.DOLPHIN_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.AXOLOTL_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SQUID_DEATH;
    }

    /**
     * Walks to a fish item on the ground within 8 blocks and eats one item from its stack on
     * arrival.
     */
    static class ConstantineEatFishGoal extends Goal {
        private final ConstantineEntity mob;
        private ItemEntity targetItem;

        public ConstantineEatFishGoal(ConstantineEntity mob) {
            this.mob = mob;
            // Holding MOVE and LOOK keeps goals that need either flag, such as strolling and
            // looking at players, from running meanwhile.
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // A sad Constantine ignores food.
            if (this.mob.getExpression() == 2) {
                return false;
            }
            AABB area = this.mob.getBoundingBox().inflate(8.0D);
            List<ItemEntity> items = this.mob.level().getEntitiesOfClass(
                    ItemEntity.class,
                    area,
                    entity -> ConstantineEntity.isFishItem(entity.getItem()) && entity.isAlive());
            if (!items.isEmpty()) {
                // Takes the first match the level returns, which is not necessarily the nearest.
                this.targetItem = items.get(0);
                return true;
            }
            return false;
        }

        @Override
        public boolean canContinueToUse() {
            // Stops once the item is gone, has been eaten (targetItem reset to null) or the mob
            // turns sad.
            return this.targetItem != null && this.targetItem.isAlive() && this.mob.getExpression() != 2;
        }

        @Override
        public void start() {
            if (this.targetItem != null) {
                this.mob.getNavigation().moveTo(this.targetItem, 1.25D);
            }
        }

        @Override
        public void tick() {
            if (this.targetItem != null && this.targetItem.isAlive()) {
                this.mob.getLookControl().setLookAt(this.targetItem, 30.0F, 30.0F);
                // 3.2 is a squared distance, so eating starts within about 1.79 blocks.
                if (this.mob.distanceToSqr(this.targetItem) <= 3.2D) {
                    ItemStack stack = this.targetItem.getItem();
                    // Eats one item at a time: a dropped stack of 3 cod takes three separate runs
                    // of the goal. The item entity is discarded only when the stack is empty.
                    stack.shrink(1);
                    if (stack.isEmpty()) {
                        this.targetItem.discard();
                    }
                    this.mob.eatFishReward();
                    // Clearing the target ends the goal, so canUse has to pick an item again.
                    this.targetItem = null;
                } else {
                    // The path is renewed each tick so the mob follows an item that drifts or is
                    // pushed.
                    this.mob.getNavigation().moveTo(this.targetItem, 1.25D);
                }
            }
        }
    }
}
