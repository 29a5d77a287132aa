/*
 * Defines a pathfinding mob that floats, panics when hurt, wanders, looks at players and, through
 * its inner goal, periodically walks to a meter, customer terminal or station block from
 * Registration, inspects it and reads a line to nearby players. On the server, aiStep counts down
 * two cooldowns and, every 60 ticks once the dialogue cooldown is spent, looks within 7 blocks for
 * a MarkusSoederEntity or, failing that, a ConstantineEntity and plays a scripted two-line
 * exchange to players within 10 blocks. Right-clicking with a cookie, honey bottle, potion or
 * apple heals it and buffs the player; any other click yields a rate-limited talk line. Player
 * attacks draw a reply before normal damage applies.
 */
package com.syrelor.energymeter.entity;

import com.syrelor.energymeter.core.Registration;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class KatharinaReicheEntity extends PathfinderMob {

    /**
     * Read only by InspectSmartMeterGoal when inspectTicks reaches 100; one entry is picked
     * uniformly per inspection and that same text goes to every player in range.
     */
    private static final List<String> INSPECT_QUOTES = List.of(
        "Dieser Smart Meter läuft nach DIN EN 62056-61 absolut netzkonform. Die Digitalisierung des Verteilnetzes schreitet voran!",
        "Netzengpass vermieden! Mit intelligenten Messsystemen steuern wir die Lastflüsse der Energiewende!",
        "Wärmepumpen und PV-Einspeisung sauber bilanziert. So sieht zukunftssichere Netzregulierung aus!",
        "Westenergie & BDEW Standard: Höchste Versorgungszuverlässigkeit für Haushalte und Industrie!",
        "Hervorragende Messwert-Erfassung! Dieser Anschluss ist bereit für Paragraf 67 EEG Direktvermarktung und dynamische Tarife."
    );

    /**
     * Picked uniformly by mobInteract for clicks with an item that is not one of the four accepted
     * ones.
     */
    private static final List<String> TALK_QUOTES = List.of(
        "Guten Tag! Eine sichere, bezahlbare und klimaneutrale Energieversorgung braucht starke Verteilnetze und smarte Steuerung.",
        "Die Energiewende entscheidet sich in den Verteilnetzen. Ohne Digitalisierung und Smart Meter geht es nicht.",
        "Wir brauchen Tempo beim Netzausbau und weniger Bürokratie für moderne Energieinfrastruktur.",
        "Wasserstoff ist das Rückgrat für die Dekarbonisierung unserer Industrie. Die Netze müssen jetzt geplant werden!"
    );

    /**
     * Ticks left before a plain right-click speaks again; mobInteract sets it to 40 and aiStep
     * lowers it by one per server tick, so clicks within those 2 seconds stay silent but are still
     * consumed.
     */
    private int talkCooldown = 0;
    /**
     * Ticks left before checkNearbyInteractions may run; after an exchange it holds 400 to 599,
     * and because the check also needs tickCount divisible by 60, the next one can come up to 59
     * ticks after this reaches zero.
     */
    private int dialogueCooldown = 0;
    private int meterScanTimer = 600;
    private @Nullable BlockPos targetMeterPos = null;
    private int inspectingTicks = 0;

    public KatharinaReicheEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /**
     * Gives 80 health, 0.25 movement speed, a 24-block follow range and 0.4 knockback resistance
     * on top of the default mob attributes.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 80.0d)
            .add(Attributes.MOVEMENT_SPEED, 0.25d)
            .add(Attributes.FOLLOW_RANGE, 24d)
            .add(Attributes.KNOCKBACK_RESISTANCE, 0.4d);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win: while panicking (priority 1) the inspect goal, which claims MOVE and
        // LOOK, is interrupted, and while inspecting, strolling and looking at players cannot take
        // those controls.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.3d));
        this.goalSelector.addGoal(2, new InspectSmartMeterGoal(this));
        this.goalSelector.addGoal(3, new WaterAvoidingRandomStrollGoal(this, 0.9d));
        this.goalSelector.addGoal(4, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
        // Give her a book & quill
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.WRITABLE_BOOK));
        // Marks the mob so it is not despawned by distance, keeping placed or spawned instances in
        // the world.
        this.setPersistenceRequired();
        return data;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Cooldowns, dialogue and chat all run only on the server, so clients never send duplicate
        // messages.
        if (!this.level().isClientSide) {
            if (talkCooldown > 0) talkCooldown--;
            if (dialogueCooldown > 0) dialogueCooldown--;

            if (dialogueCooldown <= 0 && this.tickCount % 60 == 0) {
                checkNearbyInteractions();
            }
        }
    }

    private void checkNearbyInteractions() {
        // Box around the mob's bounding box grown by 7 blocks on each side; partners anywhere in
        // that box count, corners included.
        AABB range = this.getBoundingBox().inflate(7.0d);

        // 1. Markus Söder interaction
        List<MarkusSoederEntity> soeders = this.level().getEntitiesOfClass(MarkusSoederEntity.class, range);
        // A MarkusSoederEntity takes precedence, and the return below means at most one exchange
        // happens per check; with several in range only the first in the returned list is
        // addressed.
        if (!soeders.isEmpty()) {
            MarkusSoederEntity soeder = soeders.get(0);
            dialogueCooldown = 400 + this.random.nextInt(200); // Cooldown 20-30s

            triggerSoederDialogue(soeder);
            return;
        }

        // 2. Constantine interaction
        List<ConstantineEntity> constantines = this.level().getEntitiesOfClass(ConstantineEntity.class, range);
        if (!constantines.isEmpty()) {
            ConstantineEntity consti = constantines.get(0);
            dialogueCooldown = 400 + this.random.nextInt(200);

            triggerConstiDialogue(consti);
        }
    }

    private void triggerSoederDialogue(MarkusSoederEntity soeder) {
        this.getLookControl().setLookAt(soeder, 35.0f, 35.0f);
        soeder.getLookControl().setLookAt(this, 35.0f, 35.0f);

        // Even odds between two fixed exchanges; both make the pair face each other first and end
        // with the same librarian sound.
        if (this.random.nextBoolean()) {
            broadcastNearby("§e[Katharina Reiche] §f\"Herr Ministerpräsident, wir müssen die Verteilnetze weiter digitalisieren!\"");
            broadcastNearby("§9[Markus Söder] §f\"Mit bayerischer Gründlichkeit, Frau Reiche!\"");
        } else {
            broadcastNearby("§e[Katharina Reiche] §f\"Moderne Messtechnik und Smart Meter sichern die Energiewende.\"");
            broadcastNearby("§9[Markus Söder] §f\"Solide Technik statt Berliner Bürokratie – so lob ich mir das!\"");
        }
        this.playSound(SoundEvents.VILLAGER_WORK_LIBRARIAN, 1.0F, 1.1F);
    }

    private void triggerConstiDialogue(ConstantineEntity consti) {
        this.getLookControl().setLookAt(consti, 35.0f, 35.0f);
        consti.getLookControl().setLookAt(this, 35.0f, 35.0f);

        // Chooses one of three exchanges with equal odds; each passes a different wobble value
        // (50, 40 or 60) but the same happy value of 80 to the partner.
        int idx = this.random.nextInt(3);
        if (idx == 0) {
            broadcastNearby("§e[Katharina Reiche] §f\"Constantine, die Kraken-Plattform steuert die Lastflüsse perfekt.\"");
            broadcastNearby("§d[Constantine] §o*surrt zufrieden im 50Hz-Takt*");
            consti.setWobbleTicks(50);
            consti.setHappy(80);
        } else if (idx == 1) {
            broadcastNearby("§e[Katharina Reiche] §f\"Smarte Zählerinfrastruktur ist der Schlüssel zum Erfolg.\"");
            broadcastNearby("§d[Constantine] §o*nickt eifrig und blinkt cyanblau*");
            consti.setWobbleTicks(40);
            consti.setHappy(80);
        } else {
            broadcastNearby("§e[Katharina Reiche] §f\"Octopus Energy liefert vorbildliche IT-Lösungen fürs Verteilnetz.\"");
            broadcastNearby("§d[Constantine] §o*hüpft fröhlich und verteilt pinke Funken*");
            consti.setWobbleTicks(60);
            consti.setHappy(80);
        }
        this.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0F, 1.4F);
    }

    private void broadcastNearby(String message) {
        // The box search is widened by 10 blocks, then the squared-distance test keeps only
        // players within a 10-block sphere of the mob's position, dropping those in the box
        // corners.
        AABB range = this.getBoundingBox().inflate(10.0d);
        List<Player> players = this.level().getEntitiesOfClass(Player.class, range);
        for (Player player : players) {
            if (this.distanceToSqr(player) <= 100.0d) {
                player.sendSystemMessage(Component.literal(message));
            }
        }
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!this.level().isClientSide) {
            // Any potion item matches, whatever its contents; the item test runs only server-side,
            // so the client never consumes anything.
            if (stack.is(Items.COOKIE) || stack.is(Items.HONEY_BOTTLE) || stack.is(Items.POTION) || stack.is(Items.APPLE)) {
                // Creative-mode players keep their item; everyone else loses one from the held
                // stack.
                if (!player.getAbilities().instabuild) {
                    stack.shrink(1);
                }
                this.playSound(SoundEvents.GENERIC_EAT, 1.0F, 1.1F);
                this.playSound(SoundEvents.VILLAGER_YES, 1.0F, 1.1F);
                // Heals 15 health, then grants 3600 ticks (3 minutes) of Haste at amplifier 1 and
                // Speed at amplifier 0, both shown with particles and an icon.
                this.heal(15.0f);
                player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 3600, 1, false, true, true));
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 3600, 0, false, true, true));
                player.sendSystemMessage(Component.literal("§e[Katharina Reiche] §f\"Vielen Dank! Gestärkt für die Digitalisierung der Energienetze.\""));
                if (this.level() instanceof ServerLevel server) {
                    server.sendParticles(ParticleTypes.HEART, this.getX(), this.getY() + 1.8d, this.getZ(), 5, 0.3d, 0.3d, 0.3d, 0.1d);
                    server.sendParticles(ParticleTypes.GLOW, this.getX(), this.getY() + 1.2d, this.getZ(), 6, 0.3d, 0.3d, 0.3d, 0.05d);
                }
                // On the server sidedSuccess(false) yields CONSUME, so the click ends here rather
                // than falling through to the item's own use.
                return InteractionResult.sidedSuccess(this.level().isClientSide);
            } else {
                // When still cooling down nothing is said or played, yet the click is reported as
                // handled.
                if (talkCooldown <= 0) {
                    talkCooldown = 40;
                    this.playSound(SoundEvents.VILLAGER_AMBIENT, 1.0F, 1.1F);
                    player.sendSystemMessage(Component.literal("§e[Katharina Reiche] §f" + TALK_QUOTES.get(this.random.nextInt(TALK_QUOTES.size()))));
                }
                return InteractionResult.sidedSuccess(this.level().isClientSide);
            }
        }
        // Client side: the item checks above run only on the server, but every click is taken
        // there, so the client takes it too and does not go on to use the held item.
        return InteractionResult.sidedSuccess(this.level().isClientSide);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // getEntity returns the responsible entity, so projectiles fired by a player also draw the
        // reply; the message is sent before super.hurt decides whether damage actually lands.
        if (!this.level().isClientSide && source.getEntity() instanceof Player player) {
            player.sendSystemMessage(Component.literal("§e[Katharina Reiche] §f\"Sachlichkeit bitte! Wir lösen Netzfragen mit Fachkompetenz, nicht mit Gewalt!\""));
            this.playSound(SoundEvents.VILLAGER_NO, 1.0F, 1.1F);
        }
        // Damage, knockback and the panic trigger proceed normally; the reply never blocks the
        // hit.
        return super.hurt(source, amount);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.VILLAGER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.VILLAGER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.VILLAGER_DEATH;
    }

    /**
     * Drives the walk-inspect-report cycle: canUse scans for a target block, start sets off toward
     * it, tick walks or inspects, and stop clears the target and sets a long search cooldown.
     */
    static class InspectSmartMeterGoal extends Goal {
        private final KatharinaReicheEntity mob;
        private @Nullable BlockPos targetPos = null;
        private int inspectTicks = 0;
        private int walkTicks = 0;
        /**
         * Counts calls to canUse, not real time; the first scan waits 100 calls after the mob is
         * created.
         */
        private int searchCooldown = 100;

        public InspectSmartMeterGoal(KatharinaReicheEntity mob) {
            this.mob = mob;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (searchCooldown > 0) {
                searchCooldown--;
                return false;
            }
            // When no matching block is found the cooldown stays at zero, so each later call to
            // canUse scans the whole region again until one appears.
            targetPos = findNearbySmartMeter();
            return targetPos != null;
        }

        @Override
        public boolean canContinueToUse() {
            // Only ticks spent within reach increase inspectTicks, so walking time does not count
            // toward the 200. Walking gives up after 1200 ticks out of reach, as when the target
            // cannot be reached. The target block is not checked again while the goal runs.
            return targetPos != null && inspectTicks < 200 && walkTicks < 1200;
        }

        @Override
        public void start() {
            inspectTicks = 0;
            walkTicks = 0;
            if (targetPos != null) {
                // Aims at the horizontal centre of the block at its own Y; tick reissues this path
                // every tick the mob is out of reach.
                mob.getNavigation().moveTo(
                    targetPos.getX() + 0.5d,
                    targetPos.getY(),
                    targetPos.getZ() + 0.5d,
                    1.0d
                );
            }
        }

        @Override
        public void tick() {
            if (targetPos == null) return;
            // Squared distance from the mob's position to the block centre; 6.0 means within about
            // 2.45 blocks, e.g. standing 2 blocks off horizontally and 1 below the centre gives 4
            // + 1 = 5, which is in reach.
            double dist = mob.distanceToSqr(targetPos.getX() + 0.5d, targetPos.getY() + 0.5d, targetPos.getZ() + 0.5d);
            if (dist <= 6.0d) {
                mob.getNavigation().stop();
                mob.getLookControl().setLookAt(targetPos.getX() + 0.5d, targetPos.getY() + 0.5d, targetPos.getZ() + 0.5d, 30.0f, 30.0f);
                inspectTicks++;

                // inspectTicks rises by exactly one per in-reach tick and is not reset when the
                // mob drifts away, so the events at 30 and 100 each fire at most once per run.
                if (inspectTicks == 30) {
                    mob.playSound(SoundEvents.BOOK_PAGE_TURN, 1.0F, 1.0F);
                    if (mob.level() instanceof ServerLevel server) {
                        server.sendParticles(ParticleTypes.GLOW, targetPos.getX() + 0.5d, targetPos.getY() + 0.5d, targetPos.getZ() + 0.5d, 5, 0.2d, 0.2d, 0.2d, 0.05d);
                    }
                } else if (inspectTicks == 100) {
                    mob.playSound(SoundEvents.VILLAGER_WORK_LIBRARIAN, 1.0F, 1.0F);
                    // Find nearby players within 14 blocks to share the feedback
                    AABB aabb = mob.getBoundingBox().inflate(14.0d);
                    List<Player> players = mob.level().getEntitiesOfClass(Player.class, aabb);
                    String quote = INSPECT_QUOTES.get(mob.random.nextInt(INSPECT_QUOTES.size()));
                    for (Player p : players) {
                        p.sendSystemMessage(Component.literal("§e[Katharina Reiche] §f" + quote));
                    }
                }
            } else {
                // Counted only while out of reach; 1200 such ticks ends the goal through
                // canContinueToUse.
                walkTicks++;
                mob.getNavigation().moveTo(
                    targetPos.getX() + 0.5d,
                    targetPos.getY(),
                    targetPos.getZ() + 0.5d,
                    1.0d
                );
            }
        }

        @Override
        public void stop() {
            // walkTicks is left as is here because start resets both counters before the next run.
            targetPos = null;
            inspectTicks = 0;
            searchCooldown = 6000; // Search new meter every 5 minutes
        }

        private @Nullable BlockPos findNearbySmartMeter() {
            BlockPos center = mob.blockPosition();
            int radius = 16;
            // Scans an inclusive cube 33 by 9 by 33, i.e. 9801 positions, and returns the first
            // match in iteration order, not the nearest.
            for (BlockPos pos : BlockPos.betweenClosed(
                center.offset(-radius, -4, -radius),
                center.offset(radius, 4, radius)
            )) {
                Block block = mob.level().getBlockState(pos).getBlock();
                if (block == Registration.METER_BLOCK.get() ||
                    block == Registration.CUSTOMER_TERMINAL_BLOCK.get() ||
                    block == Registration.VNB_STATION_BLOCK.get()) {
                    // betweenClosed hands out one mutable position that changes as iteration
                    // continues, so a fixed copy is stored as the target.
                    return pos.immutable();
                }
            }
            return null;
        }
    }
}
