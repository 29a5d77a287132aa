/*
 * A shop mob that stands near one spot, sells a registered sandwich item to players paying with
 * emeralds or gold, greets players who click it with anything else, and now and then trades lines
 * with a nearby ConstantineEntity. finalizeSpawn equips it, keeps it from despawning and pins a
 * home point. The server side of aiStep counts down both cooldowns, walks it back when it strays
 * and polls for Constantine. All speech goes through broadcastNearby, which sends chat only to
 * players within 10 blocks.
 */
package com.syrelor.energymeter.entity;

import com.syrelor.energymeter.core.Registration;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class MetzgerBedaEntity extends PathfinderMob {

    /**
     * One line is picked at random and broadcast after each completed sale.
     */
    private static final List<String> SALE_QUOTES = List.of(
        "Griaß di! A ofenfrische Leberkas-Semmel für di!",
        "Bittscheen! 2 Zentimeter freistaatliche Dicke!",
        "Frisch aus der Pfanne! Des gibt Kraft für die Energiewende!",
        "A guader Leberkas hält Leib und Seele zusammen!",
        "Bester bayerischer Leberkäs – Markus Söder geprüft!"
    );

    /**
     * One line is picked at random when a player clicks without paying, at most once per
     * talkCooldown period.
     */
    private static final List<String> GREETING_QUOTES = List.of(
        "Griaß Gott! Frische bayerische Leberkäs-Semmeln für 1 Smaragd oder Gold!",
        "Servus! Hunger auf a gscheite Brotzeit? 1 Smaragd für a doppelte Semmel!",
        "Willkommen bei Metzger Beda! Einmal Leberkäs-Semmel für 1 Smaragd?"
    );

    /**
     * Null until finalizeSpawn or the first server aiStep sets it from the current block position,
     * so a mob that skipped finalizeSpawn still gets a home.
     */
    @Nullable
    private BlockPos homePos = null;
    /**
     * Ticks left before another greeting may be broadcast; mobInteract sets it to 30 and each
     * server aiStep lowers it by one down to zero.
     */
    private int talkCooldown = 0;
    /**
     * Ticks left before the next Constantine scan; while above zero it only counts down and no
     * scan happens.
     */
    private int npcChatCooldown = 0;

    public MetzgerBedaEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 40.0D)
            .add(Attributes.MOVEMENT_SPEED, 0.22D)
            .add(Attributes.FOLLOW_RANGE, 16.0D)
            .add(Attributes.KNOCKBACK_RESISTANCE, 0.5D);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win, so floating in water comes first. No wandering goal is added, so the
        // only walking is the pull back home in aiStep.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(2, new RandomLookAroundGoal(this));
    }

    @Nullable
    @Override
    public SpawnGroupData finalizeSpawn(
        ServerLevelAccessor level,
        DifficultyInstance difficulty,
        MobSpawnType spawnType,
        @Nullable SpawnGroupData spawnGroupData
    ) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Registration.LEBERKAESESEMMEL.get()));
        // Marks the mob as persistent so it is not despawned when players move away.
        setPersistenceRequired();
        homePos = blockPosition();
        // Radius 2 restricts pathfinding to within 2 blocks of the home position.
        restrictTo(homePos, 2);
        return data;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!level().isClientSide) {
            if (talkCooldown > 0) {
                talkCooldown--;
            }

            // Home center enforcing to prevent wandering
            if (homePos == null) {
                homePos = blockPosition();
                restrictTo(homePos, 2);
            } else {
                // Squared distance to the centre of the home block; 9.0 means 3 blocks. Example: 4
                // blocks away gives 16 > 9, so it walks back, but only on ticks where tickCount is
                // a multiple of 20, about once per second.
                double dist = distanceToSqr(homePos.getX() + 0.5, homePos.getY() + 0.5, homePos.getZ() + 0.5);
                if (dist > 9.0 && tickCount % 20 == 0) {
                    getNavigation().moveTo(homePos.getX() + 0.5, homePos.getY(), homePos.getZ() + 0.5, 1.0D);
                }
            }

            // Occasional chat with a nearby Constantine
            if (npcChatCooldown > 0) {
                npcChatCooldown--;
            } else if (tickCount % 60 == 0) {
                AABB box = getBoundingBox().inflate(6.0D);
                List<ConstantineEntity> nearbyConsti = level().getEntitiesOfClass(ConstantineEntity.class, box);
                if (!nearbyConsti.isEmpty()) {
                    // nextInt(150) yields 0 to 149, so the cooldown is 300 to 449 ticks. It is set
                    // before the dialogue runs, and only when a Constantine was found.
                    npcChatCooldown = 300 + random.nextInt(150); // Trigger rarely: 15 to 22 seconds
                    // Only the first entity in the returned list takes part, even if several are
                    // in range.
                    triggerConstiDialogue(nearbyConsti.get(0));
                }
            }
        }
    }

    private void triggerConstiDialogue(ConstantineEntity consti) {
        // Both mobs are turned to face each other before the lines are sent.
        this.getLookControl().setLookAt(consti, 35.0F, 35.0F);
        consti.getLookControl().setLookAt(this, 35.0F, 35.0F);

        // nextInt(3) picks one of three equally likely exchanges. Each sends two lines, sets
        // Constantine's happy value to 80 and a wobble length that differs by variant (50, 40 or
        // 60).
        int conversationType = random.nextInt(3);
        if (conversationType == 0) {
            // Beda talks first
            broadcastNearby("§6[Metzger Beda] §f\"Griaß di Consti! Magst du auch a Stückerl Kruste?\"");
            broadcastNearby("§d[Constantine] §o*schnappt sich die Kruste und funkelt pink*");
            consti.setWobbleTicks(50);
            consti.setHappy(80);
        } else if (conversationType == 1) {
            // Consti reacts first
            broadcastNearby("§d[Constantine] §o*schaut neugierig in die Leberkäs-Pfanne*");
            broadcastNearby("§6[Metzger Beda] §f\"Vorsicht, heiß! Gleich ist die nächste Fuhre fertig!\"");
            consti.setWobbleTicks(40);
            consti.setHappy(80);
        } else {
            // Combined cheering
            broadcastNearby("§6[Metzger Beda] §f\"Du bist der bravste Oktopus von ganz Bayern!\"");
            broadcastNearby("§d[Constantine] §o*wackelt glücklich mit den Tentakeln*");
            consti.setWobbleTicks(60);
            consti.setHappy(80);
        }
        playSound(SoundEvents.VILLAGER_YES, 1.0F, 1.1F);
    }

    private void broadcastNearby(String message) {
        // The box, grown by 10 in every direction, only gathers candidates. The squared-distance
        // check of 100 then keeps players within a 10-block sphere and drops those in the box
        // corners.
        AABB box = getBoundingBox().inflate(10.0D);
        List<Player> players = level().getEntitiesOfClass(Player.class, box);
        for (Player player : players) {
            if (this.distanceToSqr(player) <= 100.0D) {
                player.sendSystemMessage(Component.literal(message));
            }
        }
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // Trade and greeting run only on the server; the client path falls through to the default
        // interaction.
        if (!level().isClientSide) {
            boolean isEmerald = held.is(Items.EMERALD);
            boolean isGold = held.is(Items.GOLD_INGOT);

            if (isEmerald || isGold) {
                // Players in creative mode keep their payment.
                if (!player.getAbilities().instabuild) {
                    held.shrink(1);
                }

                // An emerald buys 2 sandwiches, a gold ingot buys 1.
                int amount = isEmerald ? 2 : 1;
                ItemStack dropStack = new ItemStack(Registration.LEBERKAESESEMMEL.get(), amount);
                // If the inventory reports it could not take the stack, the stack is dropped into
                // the world at the player.
                if (!player.getInventory().add(dropStack)) {
                    player.drop(dropStack, false);
                }

                playSound(SoundEvents.VILLAGER_YES, 1.0F, 1.1F);
                playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0F, 1.2F);
                String quote = SALE_QUOTES.get(random.nextInt(SALE_QUOTES.size()));
                broadcastNearby("§6[Metzger Beda] §f\"" + quote + "\"");

                // Particles are spawned through ServerLevel, which sends them to nearby clients.
                if (level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY() + 1.2D, getZ(), 6, 0.3D, 0.3D, 0.3D, 0.1D);
                    serverLevel.sendParticles(ParticleTypes.HEART, getX(), getY() + 1.8D, getZ(), 3, 0.2D, 0.2D, 0.2D, 0.05D);
                }
                // On this server-only path sidedSuccess(false) reports the interaction as
                // consumed.
                return InteractionResult.sidedSuccess(level().isClientSide);
            } else {
                // Clicking repeatedly greets at most once per 30 ticks; the success result is
                // returned either way.
                if (talkCooldown <= 0) {
                    talkCooldown = 30;
                    playSound(SoundEvents.VILLAGER_TRADE, 1.0F, 1.0F);
                    String quote = GREETING_QUOTES.get(random.nextInt(GREETING_QUOTES.size()));
                    broadcastNearby("§6[Metzger Beda] §f\"" + quote + "\"");
                }
                return InteractionResult.sidedSuccess(level().isClientSide);
            }
        }
        return super.mobInteract(player, hand);
    }
}
