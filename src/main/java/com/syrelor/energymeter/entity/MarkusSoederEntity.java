/*
 * Drives a wandering mob that stays near a remembered home point, sits on chair-like blocks, eats
 * a fixed set of foods handed over by players, and reacts to wind-turbine blocks and three other
 * entity classes. Most of the work happens in aiStep on each server tick, in this order: cooldown
 * counters tick down, the home tether is enforced, then the chair, turbine and chat stages run.
 * The turbine stage's state (rage ticks and the detected position) controls both the chair stage
 * and the chat stage. The sitting flag is the one value this class adds to synchronised entity
 * data, and the home position and sitting flag are the only fields it writes to saved data. Player
 * clicks go through mobInteract, which unseats the mob and then either feeds it or answers with a
 * quote.
 */
package com.syrelor.energymeter.entity;

import com.syrelor.energymeter.core.Registration;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Markus Söder — NPC / Wandering Archetype entity.
 *
 * Behavior:
 *  - Wanders around, locked to a 10-block radius around his home position
 *  - Sits down on nearby chairs
 *  - Eats ONLY specific food items (Leberkäse, etc.)
 *  - On eating: grants player powerful buffs
 *  - On interaction without food: says random Bavarian political quotes
 *  - Rages when a wind turbine is nearby
 *  - Chats with nearby Constantine, Metzger Beda and Katharina Reiche NPCs
 */
public class MarkusSoederEntity extends PathfinderMob {

    /**
     * Synchronised so clients can see the sitting state. It is defined as false, written under
     * "IsSitting" on save and restored on load.
     */
    public static final EntityDataAccessor<Boolean> DATA_IS_SITTING =
            SynchedEntityData.defineId(MarkusSoederEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * mobInteract picks one of these at random for the feeding player and prefixes it with the
     * speaker tag.
     */
    private static final List<String> FOOD_QUOTES = List.of(
            "#söderisst: Des is echte bayerische Spitzenqualität! A Traum für jeden Gaumen!",
            "#söderisst: Nix geht über a gscheite Brotzeit! Des stärkt für die Politik!",
            "#söderisst: Erstklassig! Dafür lass ich jedes Berliner Büffet stehen!",
            "#söderisst: Himmlisch! So schmeckt die bayerische Heimat!",
            "#söderisst: Des gibt Kraft für den Freistaat! Besser als jedes Gourmet-Restaurant!",
            "#söderisst: Ausgezeichnet! Bayern schmeckt einfach am besten!"
    );

    /**
     * Used for a click without food, at most once per talkCooldown window.
     */
    private static final List<String> TALK_QUOTES = List.of(
            "Servus beieinander! Willkommen im schönsten Bundesland der Welt!",
            "Bayern ist und bleibt Vorreiter! Stark, modern und traditionsbewusst!",
            "Politik wird am Biertisch gemacht, nicht in Berliner Hinterzimmern!",
            "Der bayerische Weg ist der richtige Weg für ganz Deutschland!",
            "Laptop und Lederhose – das ist unsere bayerische Erfolgsformel!"
    );

    /** Windrad AngstMoment outbursts near wind turbines. */
    private static final List<String> WINDRAD_RANTS = List.of(
            "§c[Markus Söder] §4\"EIN WINDRAD?! HIER IN BAYERN?! DAS SIND KEINE 10H-ABSTAND! SOFORT ABREISSEN!!\"",
            "§c[Markus Söder] §4\"VERSPARGELUNG DER HEIMAT! DIE GRÜNEN HABEN EIN WINDRAD GEBAUT! ALARM!!\"",
            "§c[Markus Söder] §4\"HILFE! WO IST DIE BAYERISCHE LANDESPOLIZEI?! DIESES MONSTRUM ZERSTÖRT DIE IDYLLE!!\"",
            "§c[Markus Söder] §4\"10H-REGEL GEBROCHEN! ICH VERKLAGE DEN BETREIBER VORM BUNDESVERFASSUNGSGERICHT!!\""
    );

    /** Söder patrols within this radius. */
    private static final int LOCK_RADIUS = 10;

    /** Fixed position of Markus Söder's favorite chair. */
    private static final BlockPos FAVORITE_CHAIR_POS = new BlockPos(85, 70, 6);

    /**
     * Centre of the tether. It is set on spawn, on load from the Home tags, or on the first tick
     * by aiStep if still null. While it is null, findBestChair searches around the current
     * position instead.
     */
    @Nullable
    private BlockPos homePos = null;
    /**
     * Ticks spent seated on the current chair. It drives the eat sound every 300 ticks and the
     * stand-up after 1200.
     */
    private int sitTicks = 0;
    /**
     * Ticks before sitting is allowed again. It only counts down while no rage is active, so a
     * value set during rage starts draining once the rage ends.
     */
    private int standUpCooldown = 0;
    @Nullable
    private BlockPos activeChairPos = null;
    /**
     * Ticks left before a foodless click may produce another quote. aiStep lowers it by one each
     * tick.
     */
    private int talkCooldown = 0;
    /**
     * Ticks until the next scan for chat partners. Each conversation sets it to 260 to 399, which
     * is longer than the 129-tick maximum reply delay, so a pending reply always fires before
     * another conversation can start.
     */
    private int npcChatCooldown = 0;

    // Windrad AngstMoment system
    private int windradOutrageCooldown = 0;
    /**
     * Remaining ticks of the current rage. While it is above zero, the chair stage only unseats
     * the mob, and the flee and particle steps run.
     */
    private int windradRageTicks = 0;
    /**
     * Result of the last scan. It keeps its value until the next scan, which only happens while
     * the outrage cooldown is zero. While it is non-null the chat stage is skipped, even when the
     * block found was too far away to trigger rage.
     */
    @Nullable private BlockPos detectedWindradPos = null;

    // Delayed reply of the dialogue partner
    private int pendingReplyTicks = 0;
    /**
     * Only one reply can be pending; scheduleReply overwrites any earlier message and delay.
     */
    @Nullable private String pendingReplyMessage = null;

    public MarkusSoederEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /**
     * Attribute set for the entity type. The speed values passed to the goals in registerGoals are
     * multipliers of the 0.25 movement speed here, so the 0.85 stroll moves at about 0.21.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 100.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.FOLLOW_RANGE, 24.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6);
    }

    /**
     * Adds the sitting flag to the inherited entries. Without this define call, reading or writing
     * DATA_IS_SITTING would fail at runtime.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_IS_SITTING, false);
    }

    /**
     * When goals compete for the same controls, lower numbers win: swimming, then panic at 1.4
     * times speed, then following a player who holds an item accepted by isSoederFood, then
     * strolling, then looking around. The false argument is TemptGoal's flag for being scared off
     * by sudden player movement.
     */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new PanicGoal(this, 1.4));
        goalSelector.addGoal(2, new TemptGoal(this, 1.20, this::isSoederFood, false));
        goalSelector.addGoal(3, new WaterAvoidingRandomStrollGoal(this, 0.85));
        goalSelector.addGoal(4, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(5, new RandomLookAroundGoal(this));
    }

    /**
     * On spawn the mob gets its default held item and is marked persistent, so it does not
     * despawn. The spawn block becomes both the home and the centre of the LOCK_RADIUS
     * restriction.
     */
    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty,
                                        MobSpawnType reason, @Nullable SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(world, difficulty, reason, data);
        // Holds a Leberkässemmel as default item
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Registration.LEBERKAESESEMMEL.get()));
        setPersistenceRequired();
        homePos = blockPosition();
        restrictTo(homePos, LOCK_RADIUS);
        return result;
    }

    /**
     * Home is written as three ints only when one is set, so readAdditionalSaveData treats the
     * presence of HomeX as the marker. Cooldowns, sit ticks and rage state are not saved and start
     * from zero after a reload.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (homePos != null) {
            tag.putInt("HomeX", homePos.getX());
            tag.putInt("HomeY", homePos.getY());
            tag.putInt("HomeZ", homePos.getZ());
        }
        tag.putBoolean("IsSitting", isSittingOnChair());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // If HomeX is absent, homePos stays null and aiStep adopts the current block position on
        // its first server tick.
        if (tag.contains("HomeX")) {
            homePos = new BlockPos(tag.getInt("HomeX"), tag.getInt("HomeY"), tag.getInt("HomeZ"));
            restrictTo(homePos, LOCK_RADIUS);
        }
        if (tag.contains("IsSitting")) {
            setSittingOnChair(tag.getBoolean("IsSitting"));
        }
    }

    /**
     * Accepts a non-empty stack of one of nine item types; the stack size does not matter
     * otherwise. It serves both as the tempt predicate and as the feeding test in mobInteract.
     */
    public boolean isSoederFood(ItemStack stack) {
        if (stack.isEmpty()) return false;
        return stack.is(Registration.LEBERKAESESEMMEL.get())
                || stack.is(Items.COOKED_PORKCHOP)
                || stack.is(Items.COOKED_BEEF)
                || stack.is(Items.BREAD)
                || stack.is(Items.BAKED_POTATO)
                || stack.is(Items.COOKED_CHICKEN)
                || stack.is(Items.HONEY_BOTTLE)
                || stack.is(Items.APPLE)
                || stack.is(Items.GOLDEN_CARROT);
    }

    public boolean isSittingOnChair() {
        return entityData.get(DATA_IS_SITTING);
    }

    public void setSittingOnChair(boolean sitting) {
        entityData.set(DATA_IS_SITTING, sitting);
    }

    /**
     * Matches by substring of the block's registry path, ignoring the namespace, so any block
     * whose path holds chair, bench, stool, seat or sofa counts. For example, a path of oak_bench
     * matches while oak_stairs does not.
     */
    private boolean isChairBlock(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        return path.contains("chair") || path.contains("bench") || path.contains("stool")
                || path.contains("seat") || path.contains("sofa");
    }

    /**
     * Returns the fixed favourite position whenever that block passes isChairBlock, however far
     * away it is. Otherwise it scans a box 21 wide, 6 tall (from 2 below to 3 above the centre)
     * and 21 deep, 2646 positions in all, and keeps the one nearest to the mob, not to the home.
     */
    @Nullable
    private BlockPos findBestChair() {
        // Prefer Söder's favorite chair if it is still there
        if (isChairBlock(FAVORITE_CHAIR_POS)) {
            return FAVORITE_CHAIR_POS;
        }
        BlockPos center = homePos != null ? homePos : blockPosition();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        int radius = LOCK_RADIUS;
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -2, -radius),
                center.offset(radius, 3, radius))) {
            if (!isChairBlock(pos)) continue;
            // Distance is measured to the block's horizontal centre at its bottom face. On a tie
            // the earlier position in iteration order stays, because the comparison is strict.
            double dist = distanceToSqr(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            if (dist < bestDist) {
                bestDist = dist;
                // betweenClosed hands out one reused mutable position, so the kept result must be
                // copied or it would change as the loop goes on.
                best = pos.immutable();
            }
        }
        return best;
    }

    /**
     * The client returns right after the inherited step, so all state below changes only on the
     * server, and clients learn of sitting only through the synced flag.
     */
    @Override
    public void aiStep() {
        super.aiStep();
        if (level().isClientSide) return;

        // Tick down talk cooldown
        if (talkCooldown > 0) talkCooldown--;

        // Tick down pending reply (staggered NPC response)
        if (pendingReplyTicks > 0) {
            // When the counter reaches zero on this tick, the stored message goes to players
            // within ten blocks and is cleared so it is sent only once.
            pendingReplyTicks--;
            if (pendingReplyTicks == 0 && pendingReplyMessage != null) {
                broadcastNearby(pendingReplyMessage);
                pendingReplyMessage = null;
            }
        }

        // Lock home position
        if (homePos == null) {
            // Fallback for an entity that reached its first tick without a home from spawn or
            // saved data.
            homePos = blockPosition();
            restrictTo(homePos, LOCK_RADIUS);
        } else {
            // Compares the squared distance to the home block centre against 10 squared, which is
            // 100. Beyond that, a path home at 1.15 times speed is requested once every 20 ticks
            // rather than every tick.
            if (distanceToSqr(homePos.getX() + 0.5, homePos.getY() + 0.5, homePos.getZ() + 0.5) > LOCK_RADIUS * LOCK_RADIUS) {
                if (tickCount % 20 == 0) {
                    getNavigation().moveTo(homePos.getX() + 0.5, homePos.getY(), homePos.getZ() + 0.5, 1.15);
                }
            }
        }

        // Chair logic
        if (windradRageTicks == 0) {
            // Normal idle (no rage)
            if (standUpCooldown > 0) standUpCooldown--;
            // The search runs on every non-rage tick. A null result or a vanished block unseats
            // the mob with a 200-tick cooldown.
            BlockPos chair = findBestChair();
            if (chair != null && isChairBlock(chair)) {
                double distSq = distanceToSqr(chair.getX() + 0.5, chair.getY(), chair.getZ() + 0.5);
                // A squared distance of 3.0 means the mob must be within about 1.73 blocks of the
                // seat centre before it sits.
                if (standUpCooldown == 0 && distSq <= 3.0) {
                    if (!isSittingOnChair()) {
                        setSittingOnChair(true);
                        activeChairPos = chair;
                        sitTicks = 0;
                        // Snaps the mob onto the seat, 0.1 above the block's base, and sets body,
                        // head and yaw to 270 degrees.
                        setPos(chair.getX() + 0.5, chair.getY() + 0.1, chair.getZ() + 0.5);
                        setYRot(270f);
                        setYHeadRot(270f);
                        setYBodyRot(270f);
                        if (level() instanceof ServerLevel sl) {
                            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                                    getX(), getY() + 1.2, getZ(), 3, 0.2, 0.2, 0.2, 0.05);
                        }
                    } else {
                        // While seated, the position is pinned again and motion zeroed on each
                        // tick, so the mob stays on the seat whatever the goals or pushes do.
                        sitTicks++;
                        setPos(chair.getX() + 0.5, chair.getY() + 0.1, chair.getZ() + 0.5);
                        setDeltaMovement(0, 0, 0);
                        // Because sitTicks counts from 1 after sitting down, the eat sound and
                        // hearts play at 300, 600, 900 and 1200. The 1201st seated tick stands the
                        // mob up with a 400-tick cooldown.
                        if (sitTicks % 300 == 0) {
                            playSound(SoundEvents.GENERIC_EAT, 0.8f, 1.0f);
                            if (level() instanceof ServerLevel sl) {
                                sl.sendParticles(ParticleTypes.HEART,
                                        getX(), getY() + 1.5, getZ(), 2, 0.2, 0.2, 0.2, 0.05);
                            }
                        }
                        if (sitTicks > 1200) {
                            setSittingOnChair(false);
                            sitTicks = 0;
                            standUpCooldown = 400;
                        }
                    }
                } else if (!isSittingOnChair() && standUpCooldown == 0 && tickCount % 60 == 0) {
                    // Not close enough yet, so a path to the seat is requested every 60 ticks, but
                    // never while seated or cooling down.
                    getNavigation().moveTo(chair.getX() + 0.5, chair.getY(), chair.getZ() + 0.5, 1.0);
                }
            } else {
                if (isSittingOnChair()) {
                    setSittingOnChair(false);
                    sitTicks = 0;
                    standUpCooldown = 200;
                }
            }
        } else {
            // In Windrad rage — stand up immediately
            if (isSittingOnChair()) {
                // Rage always unseats the mob. The 600-tick cooldown stays frozen until the rage
                // ends, because it only counts down in the non-rage branch.
                setSittingOnChair(false);
                sitTicks = 0;
                standUpCooldown = 600;
            }
        }

        // ===== Windrad AngstMoment =====
        // Söder detests wind turbines (Verspargelung!) — rages when one is within 30 blocks
        if (windradOutrageCooldown > 0) {
            windradOutrageCooldown--;
        } else if (tickCount % 40 == 0) {
            // Scans once every 40 ticks, and only while the outrage cooldown is zero.
            detectedWindradPos = findNearbyWindTurbine();
            if (detectedWindradPos != null) {
                double distSq = distanceToSqr(
                        detectedWindradPos.getX() + 0.5,
                        detectedWindradPos.getY() + 0.5,
                        detectedWindradPos.getZ() + 0.5);
                // The scan box reaches 30 blocks on each horizontal axis and 8 vertically, so its
                // corners lie up to about 43 blocks away. This spherical check limits rage to
                // turbines within 30 blocks.
                if (distSq <= 900) { // within 30 blocks
                    // Sets 160 ticks of rage and a 6000-tick scan pause. No new scan or rant can
                    // happen until the pause has counted down.
                    windradRageTicks = 160; // 8 seconds of rage
                    windradOutrageCooldown = 6000; // 5 min cooldown
                    playSound(SoundEvents.RAVAGER_ROAR, 1.0f, 1.2f);
                    playSound(SoundEvents.VILLAGER_NO, 1.2f, 0.9f);
                    broadcastNearby(WINDRAD_RANTS.get(random.nextInt(WINDRAD_RANTS.size())));
                }
            }
        }
        if (windradRageTicks > 0) {
            windradRageTicks--;
            if (detectedWindradPos != null) {
                double dx = getX() - (detectedWindradPos.getX() + 0.5);
                double dz = getZ() - (detectedWindradPos.getZ() + 0.5);
                double dist = Math.sqrt(dx * dx + dz * dz);
                // Within 8 horizontal blocks, each rage tick requests a path 3 blocks farther out
                // along the line from the turbine centre. For dx=4 and dz=3 the distance is 5, so
                // the target is offset by 2.4 and 1.8. The lower bound avoids dividing by a
                // near-zero distance.
                if (dist < 8 && dist > 0.001) {
                    // Move away from the turbine (get angry but stay away)
                    getNavigation().moveTo(getX() + dx / dist * 3, getY(), getZ() + dz / dist * 3, 1.15);
                }
            }
            // Angry particles
            if (level() instanceof ServerLevel sl && random.nextInt(2) == 0) {
                // Particles appear on about half of the rage ticks, chosen by the coin flip above.
                sl.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                        getX(), getY() + 2.0, getZ(), 2, 0.3, 0.3, 0.3, 0.05);
                sl.sendParticles(ParticleTypes.SMOKE,
                        getX(), getY() + 1.2, getZ(), 3, 0.2, 0.2, 0.2, 0.02);
            }
        }

        // ===== NPC Chat — Söder talks to Bavarian buddies =====
        if (npcChatCooldown > 0) {
            npcChatCooldown--;
        } else if (tickCount % 50 == 0 && detectedWindradPos == null) {
            // Runs every 50 ticks while there is no cooldown and no remembered turbine. Partner
            // classes are checked in a fixed order, and only the first entity of the first
            // non-empty class gets a conversation.
            AABB nearbyRegion = getBoundingBox().inflate(6);
            List<ConstantineEntity> consti =
                    level().getEntitiesOfClass(ConstantineEntity.class, nearbyRegion);
            if (!consti.isEmpty()) {
                npcChatCooldown = 260 + random.nextInt(140); // 13-20s cooldown
                triggerConstiDialogue(consti.get(0));
                // Returning here keeps the later partner classes from also being addressed on the
                // same tick.
                return;
            }
            List<MetzgerBedaEntity> beda =
                    level().getEntitiesOfClass(MetzgerBedaEntity.class, nearbyRegion);
            if (!beda.isEmpty()) {
                npcChatCooldown = 260 + random.nextInt(140); // 13-20s cooldown
                triggerMetzgerDialogue(beda.get(0));
                return;
            }
            List<KatharinaReicheEntity> reiche =
                    level().getEntitiesOfClass(KatharinaReicheEntity.class, nearbyRegion);
            if (!reiche.isEmpty()) {
                npcChatCooldown = 260 + random.nextInt(140); // 13-20s cooldown
                triggerReicheDialogue(reiche.get(0));
            }
        }
    }

    /** Finds the first Windrad (wind generator) block within 30 blocks horizontally and 8 vertically. */
    @Nullable
    private BlockPos findNearbyWindTurbine() {
        // Scans 61 by 17 by 61 positions, 63257 in all, and returns the first block in iteration
        // order whose path contains any of the four spellings, not the nearest one. The copy is
        // needed because betweenClosed yields a reused mutable position.
        BlockPos center = blockPosition();
        int r = 30;
        for (BlockPos pos : BlockPos.betweenClosed(
                center.offset(-r, -8, -r), center.offset(r, 8, r))) {
            BlockState state = level().getBlockState(pos);
            String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
            if (path.contains("wind_generator") || path.contains("wind_turbine") ||
                    path.contains("windgenerator") || path.contains("windturbine")) {
                return pos.immutable();
            }
        }
        return null;
    }


    /** Söder queues an NPC reply to fire 50–129 ticks later. */
    private void scheduleReply(String reply) {
        // Overwrites any reply still waiting. aiStep counts the delay down and sends the message
        // through broadcastNearby, and the stored line may belong to either speaker.
        pendingReplyMessage = reply;
        pendingReplyTicks = 50 + random.nextInt(80);
    }

    /** Söder talks to Constantine the Octopus. */
    private void triggerConstiDialogue(ConstantineEntity consti) {
        // Both entities turn toward each other with up to 40 degrees of yaw and pitch change per
        // tick. A uniform roll of 0 to 3 then picks a pair of lines: the opener is sent at once
        // and its partner line after the reply delay.
        getLookControl().setLookAt(consti, 40f, 40f);
        consti.getLookControl().setLookAt(this, 40f, 40f);

        int roll = random.nextInt(4);
        if (roll == 0) {
            broadcastNearby("§9[Markus Söder] §f\"Servus Consti! Immer schön die Strompreise drücken, gell?\"");
            scheduleReply("§d[Constantine] §o*surrt fröhlich und blinkt in Pink*");
            // Each roll passes its own wobble tick count and the same happy value of 80 to the
            // partner.
            consti.setWobbleTicks(60); consti.setHappy(80);
            playSound(SoundEvents.DOLPHIN_PLAY, 1.0f, 1.2f);
        } else if (roll == 1) {
            broadcastNearby("§9[Markus Söder] §f\"Na mein kleiner Oktopus, schmeckt der bayerische Strom?\"");
            scheduleReply("§d[Constantine] §o*nickt eifrig mit den Tentakeln*");
            consti.setWobbleTicks(40); consti.setHappy(80);
            playSound(SoundEvents.VILLAGER_YES, 1.0f, 1.0f);
        } else if (roll == 2) {
            broadcastNearby("§9[Markus Söder] §f\"Solang du keine Windräder baust, bist du mein Lieblings-Gast!\"");
            scheduleReply("§d[Constantine] §o*leuchtet cyanblau auf und dreht sich*");
            consti.setWobbleTicks(50); consti.setHappy(80);
            playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0f, 1.5f);
        } else {
            broadcastNearby("§9[Markus Söder] §f\"Consti, holst du mir a frische Semmel vom Beda?\"");
            scheduleReply("§d[Constantine] §o*hüpft begeistert im Kreis*");
            consti.setWobbleTicks(70); consti.setHappy(80);
            playSound(SoundEvents.DOLPHIN_PLAY, 1.0f, 1.2f);
        }
        // Hearts appear over the partner and glow over this mob, whichever roll was chosen.
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.HEART, consti.getX(), consti.getY() + 1.2, consti.getZ(), 4, 0.2, 0.2, 0.2, 0.05);
            sl.sendParticles(ParticleTypes.GLOW, getX(), getY() + 1.2, getZ(), 4, 0.2, 0.2, 0.2, 0.05);
        }
    }

    /** Söder talks to Metzger Beda. */
    private void triggerMetzgerDialogue(MetzgerBedaEntity beda) {
        getLookControl().setLookAt(beda, 40f, 40f);
        beda.getLookControl().setLookAt(this, 40f, 40f);

        // Same pattern as the Constantine dialogue, except that in roll 2 the partner's line is
        // sent first and this mob's line is the delayed reply.
        int roll = random.nextInt(4);
        if (roll == 0) {
            broadcastNearby("§9[Markus Söder] §f\"Beda, schneid mir die Scheibe net zu dünn ab!\"");
            scheduleReply("§6[Metzger Beda] §f\"Markus, bei mir gibt's immer 2 Zentimeter freistaatliche Dicke!\"");
            playSound(SoundEvents.VILLAGER_YES, 1.0f, 1.0f);
        } else if (roll == 1) {
            broadcastNearby("§9[Markus Söder] §f\"Beda, der süße Senf heute ist wieder a Traum!\"");
            scheduleReply("§6[Metzger Beda] §f\"Traditionsrezept nach bayerischem Reinheitsgebot, Herr Ministerpräsident!\"");
            playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0f, 1.2f);
        } else if (roll == 2) {
            broadcastNearby("§6[Metzger Beda] §f\"Markus, wie läuft's im Kabinett?\"");
            scheduleReply("§9[Markus Söder] §f\"Solide! Nach deiner Brotzeit regiert sich's doppelt so gut!\"");
            playSound(SoundEvents.VILLAGER_AMBIENT, 1.0f, 0.9f);
        } else {
            broadcastNearby("§9[Markus Söder] §f\"Beda, machst du mir noch a Semmel für die Fahrt?\"");
            scheduleReply("§6[Metzger Beda] §f\"Schon eingepackt, Markus! Guten Appetit!\"");
            playSound(SoundEvents.VILLAGER_YES, 1.0f, 1.1f);
        }
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, beda.getX(), beda.getY() + 1.2, beda.getZ(), 4, 0.2, 0.2, 0.2, 0.05);
            sl.sendParticles(ParticleTypes.HEART, getX(), getY() + 1.2, getZ(), 4, 0.2, 0.2, 0.2, 0.05);
        }
    }

    /** Söder talks to Katharina Reiche. */
    private void triggerReicheDialogue(KatharinaReicheEntity reiche) {
        getLookControl().setLookAt(reiche, 40f, 40f);
        reiche.getLookControl().setLookAt(this, 40f, 40f);

        // Rolls 1 and 3 reverse the order: the partner's line is sent immediately and this mob's
        // line is delayed.
        int roll = random.nextInt(4);
        if (roll == 0) {
            broadcastNearby("§9[Markus Söder] §f\"Frau Reiche! Die Verteilnetze müssen stabil bleiben!\"");
            scheduleReply("§e[Katharina Reiche] §f\"Herr Söder, mit unseren Smart Metern ist das Netz absolut krisensicher.\"");
            playSound(SoundEvents.VILLAGER_YES, 1.0f, 1.0f);
        } else if (roll == 1) {
            broadcastNearby("§e[Katharina Reiche] §f\"Bayern braucht mehr Netzkapazität für die Industrie.\"");
            scheduleReply("§9[Markus Söder] §f\"Aber ohne Verspargelung der Landschaft, Frau Reiche!\"");
            playSound(SoundEvents.VILLAGER_NO, 1.0f, 0.9f);
        } else if (roll == 2) {
            broadcastNearby("§9[Markus Söder] §f\"Haben Sie schon Bedas Leberkäs probiert?\"");
            scheduleReply("§e[Katharina Reiche] §f\"Ausgezeichnete Energiequelle für lange Verhandlungen!\"");
            playSound(SoundEvents.VILLAGER_YES, 1.0f, 1.1f);
        } else {
            broadcastNearby("§e[Katharina Reiche] §f\"Die Digitalisierung der Ortsnetze läuft planmäßig.\"");
            scheduleReply("§9[Markus Söder] §f\"Sehr gut! Bayern bleibt Vorreiter!\"");
            playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0f, 1.2f);
        }
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, reiche.getX(), reiche.getY() + 1.2, reiche.getZ(), 4, 0.2, 0.2, 0.2, 0.05);
            sl.sendParticles(ParticleTypes.GLOW, getX(), getY() + 1.2, getZ(), 4, 0.2, 0.2, 0.2, 0.05);
        }
    }

    /** Sends a message to all players within 10 blocks. */
    private void broadcastNearby(String message) {
        // The box collects candidates out to its corners. The squared-distance check against 100
        // narrows them to a true 10-block sphere, so a player 8 blocks away on two axes, about
        // 11.3 in total, is left out.
        AABB area = getBoundingBox().inflate(10);
        for (Player p : level().getEntitiesOfClass(Player.class, area)) {
            if (distanceToSqr(p) <= 100) {
                // The section-sign codes in each message are legacy formatting codes that the
                // client renders as colours and styles.
                p.sendSystemMessage(Component.literal(message));
            }
        }
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);

        if (!level().isClientSide) {
            // Any server-side click unseats the mob with a 300-tick cooldown, whether or not food
            // is held.
            if (isSittingOnChair()) {
                setSittingOnChair(false);
                standUpCooldown = 300;
            }

            if (isSoederFood(held)) {
                // Players with instabuild, as in creative mode, keep their item; everyone else
                // loses one from the stack.
                if (!player.getAbilities().instabuild) {
                    held.shrink(1);
                }
                // Markus Söder loves his food!
                playSound(SoundEvents.GENERIC_EAT, 1.2f, 1.0f);
                playSound(SoundEvents.PLAYER_BURP, 0.9f, 1.0f);
                playSound(SoundEvents.VILLAGER_YES, 1.0f, 1.0f);
                heal(20.0f);
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 3600, 1, false, true, true));
                player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 3600, 1, false, true, true));
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 3600, 0, false, true, true));
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 3600, 0, false, true, true));
                // Söder says something passionate about the food
                player.sendSystemMessage(Component.literal(
                        "§9[Markus Söder] §f" + FOOD_QUOTES.get(random.nextInt(FOOD_QUOTES.size()))));
                if (level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.HEART,
                            getX(), getY() + 1.8, getZ(), 7, 0.3, 0.3, 0.3, 0.1);
                    sl.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                            getX(), getY() + 1.2, getZ(), 8, 0.3, 0.3, 0.3, 0.1);
                }
                // Feeding returns here, so a fed click never also produces a talk quote.
                return InteractionResult.sidedSuccess(level().isClientSide);
            }

            // Passive talk — say a random Bavarian political quote (with cooldown)
            if (talkCooldown <= 0) {
                // Clicks inside this 30-tick window get no sound or message but still report
                // success.
                talkCooldown = 30; // 1.5 second cooldown to prevent spam
                playSound(SoundEvents.VILLAGER_AMBIENT, 1.0f, 0.9f);
                player.sendSystemMessage(Component.literal(
                        "§9[Markus Söder] §f" + TALK_QUOTES.get(random.nextInt(TALK_QUOTES.size()))));
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // Only reached on the client, which takes the click as the server does, so the held food
        // is not also eaten.
        return InteractionResult.sidedSuccess(level().isClientSide);
    }
}
