/*
 * Runs a heat pump that accepts energy but never gives it out. Each server tick, while enabled, it
 * derives consumption, flow temperature and COP from the target power. It then draws that energy
 * from its buffer and, for any shortfall, from the surrounding network. Only when the full amount
 * is covered does it count as heating: it adds to the heat total, and every 20 ticks it melts snow
 * and ice, speeds crops and buffs nearby players. The client tick only spawns particles, driven by
 * isHeating and targetPowerKw, which reach the client through the update tag.
 */
package com.syrelor.energymeter.block.entity;

import com.syrelor.energymeter.core.Registration;
import com.syrelor.energymeter.menu.HeatPumpMenu;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

public class HeatPumpBlockEntity extends BlockEntity implements IEnergyStorage, MenuProvider {

    /**
     * Capacity is 200,000 with per-call limits of 50,000. That is far above the largest per-tick
     * need of 500 FE.
     */
    private final EnergyStorage internalBuffer = new EnergyStorage(200000, 50000, 50000);

    private boolean isEnabled = true;
    /**
     * Kept between 0.5 and 10.0 in 0.5 steps by setTargetPowerKw. Values above 3.0 switch on turbo
     * mode.
     */
    private double targetPowerKw = 3.0;
    /**
     * currentCop, flowTemp and powerConsumption are not saved or included in the update tag. The
     * server recomputes them on each enabled tick, so these defaults hold until then.
     */
    private double currentCop = 4.2;
    private double flowTemp = 45.0;
    private int powerConsumption = 150;
    /**
     * Grows by powerConsumption × COP, truncated to a long, on every tick that is fully supplied.
     */
    private long totalHeatGenerated = 0;
    private boolean isHeating = false;

    public HeatPumpBlockEntity(BlockPos pos, BlockState blockState) {
        super(Registration.HEAT_PUMP_BLOCK_ENTITY.get(), pos, blockState);
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        // Auf dem Client werden nur Partikel angezeigt
        if (level.isClientSide) {
            // Turbo mode has a 60% chance per tick of smoke plus one flame scattered over the top;
            // normal mode has a 35% chance of a cloud.
            if (this.isHeating) {
                if (this.targetPowerKw > 3.0) {
                    if (level.random.nextFloat() < 0.6f) {
                        // Rauch und Flammen im Turbo-Betrieb
                        level.addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                                pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5,
                                0, 0.05, 0);
                        level.addParticle(ParticleTypes.FLAME,
                                pos.getX() + 0.2 + level.random.nextFloat() * 0.6, pos.getY() + 0.9, pos.getZ() + 0.2 + level.random.nextFloat() * 0.6,
                                0, 0.01, 0);
                    }
                } else {
                    if (level.random.nextFloat() < 0.35f) {
                        level.addParticle(ParticleTypes.CLOUD,
                                pos.getX() + 0.5, pos.getY() + 0.9, pos.getZ() + 0.5,
                                0, 0.04, 0);
                    }
                }
            }
            return;
        }

        // AB HIER: Nur für den Server!
        ServerLevel serverLevel = (ServerLevel) level;

        // A disabled pump clears heating, which sends an update only if it was heating, and skips
        // everything else, including the periodic setChanged.
        if (!isEnabled) {
            setHeating(false);
            return;
        }

        // Consumption is 50 FE/t per kW. Example at 3.0 kW: consumption 150, flow 35 + 2×4 = 43.0,
        // COP max(3.2, 4.5 − 0.24) = 4.26. At 10 kW the values are 500, 71.0 and 3.42; at 0.5 kW
        // they are 25, 33.0 and 4.56. The 3.2 floor needs a target above about 12.67 kW, beyond
        // the setter's range.
        this.powerConsumption = (int) Math.round(targetPowerKw * 50);
        this.flowTemp = 35.0 + (targetPowerKw - 1.0) * 4.0;
        this.currentCop = Math.max(3.2, 4.5 - (targetPowerKw - 1.0) * 0.12);

        int needed = powerConsumption;
        int gathered = 0;

        if (internalBuffer.getEnergyStored() > 0) {
            gathered += internalBuffer.extractEnergy(needed, false);
        }

        // The network is asked only for the shortfall. Energy gathered in a tick that still falls
        // short is not returned anywhere.
        if (gathered < needed) {
            gathered += pullFromConnectedNetwork(serverLevel, pos, needed - gathered);
        }

        // Prints buffer, need, gathered amount and heating state to standard output every 40 game
        // ticks.
        if (serverLevel.getGameTime() % 40L == 0L) {
            System.out.println("[Consticraft-HeatPump] Puffer: " + internalBuffer.getEnergyStored() + " FE | Benötigt: " + needed + " FE/t | Gezogen: " + gathered + " | Heizt: " + isHeating);
        }

        if (gathered >= needed) {
            setHeating(true);
            // Example at 3.0 kW: 150 × 4.26 = 639.0, so 639 is added each heating tick.
            totalHeatGenerated += (long) (powerConsumption * currentCop);

            boolean isTurbo = targetPowerKw > 3.0;
            // Range is the horizontal half-width used for block sampling and the half-width of the
            // player box.
            int range = isTurbo ? 32 : 16;

            if (serverLevel.getGameTime() % 20L == 0L) {
                int randomBlocks = isTurbo ? 24 : 8;
                for (int i = 0; i < randomBlocks; i++) {
                    // nextInt(2r+1) − r gives offsets from −r to r; the vertical offset is −4 to
                    // 4. The 8 samples, or 24 in turbo, are independent and can repeat a position.
                    int rx = pos.getX() + serverLevel.random.nextInt(range * 2 + 1) - range;
                    int ry = pos.getY() + serverLevel.random.nextInt(9) - 4;
                    int rz = pos.getZ() + serverLevel.random.nextInt(range * 2 + 1) - range;

                    BlockPos randomPos = new BlockPos(rx, ry, rz);
                    BlockState targetState = serverLevel.getBlockState(randomPos);

                    // Snow layers, snow blocks and powder snow turn into air, and ice turns into
                    // water. A crop below its maximum age gets one random tick, or two in turbo.
                    if (targetState.is(Blocks.SNOW) || targetState.is(Blocks.SNOW_BLOCK) || targetState.is(Blocks.POWDER_SNOW)) {
                        serverLevel.setBlockAndUpdate(randomPos, Blocks.AIR.defaultBlockState());
                    } else if (targetState.is(Blocks.ICE)) {
                        serverLevel.setBlockAndUpdate(randomPos, Blocks.WATER.defaultBlockState());
                    } else if (targetState.getBlock() instanceof CropBlock cropBlock) {
                        if (!cropBlock.isMaxAge(targetState)) {
                            targetState.randomTick(serverLevel, randomPos, serverLevel.random);
                            if (isTurbo) targetState.randomTick(serverLevel, randomPos, serverLevel.random);
                        }
                    }
                }

                // inflate grows the box by range on every axis, so players up to range blocks
                // above or below are affected, unlike the ±4 used for blocks.
                AABB aabb = new AABB(pos).inflate(range);
                List<Player> players = serverLevel.getEntitiesOfClass(Player.class, aabb);
                for (Player player : players) {
                    if (isTurbo) {
                        // The effects are reapplied every 20 ticks with longer durations, so they
                        // stay active without a gap. The arguments make them ambient, with no
                        // particles but a visible icon. Turbo gives Regeneration II, normal mode
                        // Regeneration I, and both modes reset freezing.
                        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 80, 1, true, false, true));
                        player.addEffect(new MobEffectInstance(MobEffects.SATURATION, 60, 0, true, false, true));
                        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 80, 0, true, false, true));
                        player.setTicksFrozen(0);
                    } else {
                        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 80, 0, true, false, true));
                        player.addEffect(new MobEffectInstance(MobEffects.SATURATION, 40, 0, true, false, true));
                        player.setTicksFrozen(0);
                    }
                }
            }
        } else {
            setHeating(false);
        }

        // Marks the entity for saving once per second, and only on enabled ticks.
        if (serverLevel.getGameTime() % 20L == 0L) {
            setChanged();
        }
    }

    /**
     * Sends a block update when the state changes, so the client copy knows whether to show
     * particles.
     */
    private void setHeating(boolean heating) {
        // Does nothing when the state is unchanged, so a block update goes out only on a
        // transition.
        if (heating == isHeating) return;
        isHeating = heating;
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * Grid sources are tried first, and generic storages are asked only for what remains. Example:
     * with 150 needed and 100 from grid sources, generic storages are asked for 50.
     */
    private int pullFromConnectedNetwork(ServerLevel level, BlockPos startPos, int maxExtract) {
        if (maxExtract <= 0) return 0;
        int extractedTotal = 0;

        extractedTotal += pullFromGridSources(level, startPos, maxExtract);
        if (extractedTotal >= maxExtract) return extractedTotal;

        extractedTotal += pullFromGenericStorages(level, startPos, maxExtract - extractedTotal);
        return extractedTotal;
    }

    /**
     * Unlike the cable's search, this one adds up energy from several sources until the request is
     * met or 64 positions have been polled. It extracts for real, without a simulation pass. A
     * neighbour can both give energy and be expanded if it is cable-like.
     */
    private int pullFromGridSources(ServerLevel level, BlockPos startPos, int maxExtract) {
        int extracted = 0;
        int remainingToExtract = maxExtract;
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new LinkedList<>();
        queue.add(startPos);
        visited.add(startPos);

        int safety = 64;
        while (!queue.isEmpty() && safety-- > 0 && remainingToExtract > 0) {
            BlockPos current = queue.poll();
            for (Direction dir : Direction.values()) {
                BlockPos neighbor = current.relative(dir);
                if (!visited.add(neighbor)) continue;

                BlockState neighborState = level.getBlockState(neighbor);
                BlockEntity neighborBe = level.getBlockEntity(neighbor);

                // Meters are drawn through extractLoadEnergy rather than a capability.
                if (neighborBe instanceof MeterBlockEntity meter) {
                    int got = meter.extractLoadEnergy(remainingToExtract, false);
                    if (got > 0) {
                        extracted += got;
                        remainingToExtract -= got;
                        if (remainingToExtract <= 0) return extracted;
                    }
                }
                // Stations are drawn through provideGridEnergy rather than a capability.
                if (neighborBe instanceof VnbStationBlockEntity station) {
                    int got = station.provideGridEnergy(remainingToExtract, false);
                    if (got > 0) {
                        extracted += got;
                        remainingToExtract -= got;
                        if (remainingToExtract <= 0) return extracted;
                    }
                }
                // A battery is drawn only when it reports canExtract.
                if (neighborBe instanceof VnbBatteryBlockEntity battery) {
                    if (battery.canExtract()) {
                        int got = battery.extractEnergy(remainingToExtract, false);
                        if (got > 0) {
                            extracted += got;
                            remainingToExtract -= got;
                            if (remainingToExtract <= 0) return extracted;
                        }
                    }
                }
                // A grid cable is walked through here but never asked for energy, because it is
                // not a meter, station or battery.
                if (isCableLike(neighborState)) {
                    queue.add(neighbor);
                }
            }
        }
        return extracted;
    }

    /**
     * Asks every visited block's energy capability, cable-like blocks included, and adds up what
     * it gets until maxExtract is met. Because this pump's canExtract is false, another pump
     * running this search skips it.
     */
    private int pullFromGenericStorages(ServerLevel level, BlockPos startPos, int maxExtract) {
        if (maxExtract <= 0) return 0;
        int extracted = 0;
        int remainingToExtract = maxExtract;
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new LinkedList<>();
        queue.add(startPos);
        visited.add(startPos);

        int safety = 64;
        while (!queue.isEmpty() && safety-- > 0 && remainingToExtract > 0) {
            BlockPos current = queue.poll();
            for (Direction dir : Direction.values()) {
                BlockPos neighbor = current.relative(dir);
                if (!visited.add(neighbor)) continue;

                BlockState neighborState = level.getBlockState(neighbor);
                BlockEntity neighborBe = level.getBlockEntity(neighbor);

                // The capability is requested on the neighbour's face that points back toward the
                // current position.
                IEnergyStorage storage = level.getCapability(Capabilities.EnergyStorage.BLOCK, neighbor, neighborState, neighborBe, dir.getOpposite());
                if (storage != null && storage.canExtract()) {
                    int got = storage.extractEnergy(remainingToExtract, false);
                    if (got > 0) {
                        extracted += got;
                        remainingToExtract -= got;
                        if (remainingToExtract <= 0) return extracted;
                    }
                }
                if (isCableLike(neighborState)) {
                    queue.add(neighbor);
                }
            }
        }
        return extracted;
    }

    /**
     * A grid cable matches by identity. Any other block matches if its lower-cased description id
     * contains "cable", "wire" or "pipe".
     */
    private boolean isCableLike(BlockState state) {
        Block block = state.getBlock();
        if (block == Registration.GRID_CABLE_BLOCK.get()) return true;
        String descId = block.getDescriptionId().toLowerCase();
        return descId.contains("cable") || descId.contains("wire") || descId.contains("pipe");
    }

    public void toggleEnabled() {
        this.isEnabled = !this.isEnabled;
        setChanged();
    }

    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
        setChanged();
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setTargetPowerKw(double kw) {
        // Rounds to the nearest 0.5 and then clamps to 0.5–10.0. Example: 3.3 becomes round(6.6) /
        // 2 = 3.5, and 12 becomes 10.0.
        this.targetPowerKw = Math.max(0.5, Math.min(10.0, Math.round(kw * 2.0) / 2.0));
        setChanged();
    }

    public double getTargetPowerKw() {
        return targetPowerKw;
    }

    public boolean isHeating() {
        return isHeating;
    }

    public double getCurrentCop() {
        return currentCop;
    }

    public double getFlowTemp() {
        return flowTemp;
    }

    public long getTotalHeatGenerated() {
        return totalHeatGenerated;
    }

    /**
     * Dividing by 50 undoes the 50 FE/t-per-kW scale. At 3.0 kW: 150 × 4.26 / 50 = 12.78.
     */
    public double getThermalKw() {
        return (powerConsumption * currentCop) / 50.0;
    }

    @Override
    public Component getDisplayName() {
        return Component.literal("Wärmepumpe");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new HeatPumpMenu(id, inv, this);
    }

    @Nullable
    public IEnergyStorage getEnergyCapability(@Nullable Direction side) {
        // Every side, and the null side, gets this same object.
        return this;
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        // The amount accepted is limited by the 50,000 per-call rate and the free capacity.
        int rec = internalBuffer.receiveEnergy(maxReceive, simulate);
        if (rec > 0 && !simulate) {
            setChanged();
        }
        return rec;
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        // Never gives energy out, which matches canExtract returning false.
        return 0;
    }

    @Override
    public int getEnergyStored() {
        return internalBuffer.getEnergyStored();
    }

    @Override
    public int getMaxEnergyStored() {
        return internalBuffer.getMaxEnergyStored();
    }

    @Override
    public boolean canExtract() {
        return false;
    }

    @Override
    public boolean canReceive() {
        return true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("is_enabled", isEnabled);
        tag.putDouble("target_power_kw", targetPowerKw);
        tag.putLong("heat", totalHeatGenerated);
        tag.putBoolean("heating", isHeating);
        // Only the energy amount is saved, as a plain int.
        tag.putInt("buffer_energy", internalBuffer.getEnergyStored());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("is_enabled")) isEnabled = tag.getBoolean("is_enabled");
        if (tag.contains("target_power_kw")) targetPowerKw = tag.getDouble("target_power_kw");
        if (tag.contains("heat")) totalHeatGenerated = tag.getLong("heat");
        // Restoring heating lets the client show particles at once. The server recomputes it on
        // the next tick.
        if (tag.contains("heating")) isHeating = tag.getBoolean("heating");
        // The int is wrapped as an IntTag, the form EnergyStorage serializes to.
        if (tag.contains("buffer_energy")) {
            // Direkt setzen, da receiveEnergy auf die Eingangsrate begrenzt ist
            internalBuffer.deserializeNBT(registries, IntTag.valueOf(tag.getInt("buffer_energy")));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries every saved field, including heating and target power, which
        // drive the client particles.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet is built from getUpdateTag and is sent when setHeating calls
        // sendBlockUpdated.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
