/*
 * Collects energy from adjacent blocks that are neither meters nor producer cables into a
 * 10,000,000 FE buffer on each server tick, then forwards it to the nearest meter reachable along
 * producer cables. tick first pulls from every neighbouring storage that allows extraction. If
 * anything is stored, it runs findConnectedMeter and offers the whole buffer to that meter through
 * one of the meter's sides. The buffer is the only state, and the IEnergyStorage methods delegate
 * to it, so other blocks filling or draining the cable share it with tick. saveAdditional and
 * loadAdditional persist it under the "energy" key.
 */
package com.syrelor.energymeter.block.entity;

import com.syrelor.energymeter.core.Registration;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

public class ProducerCableBlockEntity extends BlockEntity implements IEnergyStorage {

    /**
     * Capacity is 10,000,000 FE with a per-call receive and extract limit of 5,000,000, which also
     * bounds transfers that other blocks make through the delegating methods below.
     */
    private final EnergyStorage buffer = new EnergyStorage(10000000, 5000000, 5000000);

    public ProducerCableBlockEntity(BlockPos pos, BlockState blockState) {
        super(Registration.PRODUCER_CABLE_BLOCK_ENTITY.get(), pos, blockState);
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        // Clients return at once, so transfers and the later cast to ServerLevel happen only on
        // the server.
        if (level.isClientSide) return;

        // The buffer also changes in the energy calls, so it is marked for saving every 20 ticks.
        if (level.getGameTime() % 20 == 0) {
            setChanged();
        }

        // 1. Pull energy from neighbouring energy storages on all sides
        ServerLevel serverLevel = (ServerLevel) level;
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.relative(direction);
            BlockState neighborState = serverLevel.getBlockState(neighborPos);
            Block neighborBlock = neighborState.getBlock();

            // Skip meters and other producer cables
            if (neighborBlock == Registration.METER_BLOCK.get() || neighborBlock == Registration.PRODUCER_CABLE_BLOCK.get()) {
                continue;
            }

            // The capability is requested for the neighbour's face that touches this cable, hence
            // the opposite direction.
            IEnergyStorage externalStorage = Capabilities.EnergyStorage.BLOCK.getCapability(
                    serverLevel,
                    neighborPos,
                    neighborState,
                    serverLevel.getBlockEntity(neighborPos),
                    direction.getOpposite()
            );

            if (externalStorage != null && externalStorage.canExtract()) {
                // Free space caps the request, and each side gives at most 500,000 per tick; with
                // 9,800,000 stored the request is min(200,000, 500,000) = 200,000, so the buffer
                // can hold what is asked for.
                int availableToReceive = buffer.getMaxEnergyStored() - buffer.getEnergyStored();
                if (availableToReceive > 0) {
                    int extracted = externalStorage.extractEnergy(Math.min(availableToReceive, 500000), false);
                    if (extracted > 0) {
                        buffer.receiveEnergy(extracted, false);
                    }
                }
            }
        }

        // 2. Perform pushing if there is energy stored
        if (buffer.getEnergyStored() <= 0) return;

        // The search repeats on every tick that the buffer holds energy; with no meter in reach,
        // the energy stays in the buffer.
        MeterBlockEntity connectedMeter = findConnectedMeter(serverLevel);
        if (connectedMeter == null) return;

        // Push into the meter through the first of its sides that touches this cable or another producer cable
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = connectedMeter.getBlockPos().relative(direction);
            // A side qualifies if it faces this block or any producer cable, not only one of this
            // network; sides are tried in Direction.values() order, and the loop stops at the
            // first match even when that side gives no storage or refuses energy.
            if (neighborPos.equals(pos) || isProducerCable(serverLevel, neighborPos)) {
                IEnergyStorage meterStorage = connectedMeter.getEnergyCapability(direction);
                if (meterStorage != null && meterStorage.canReceive()) {
                    // The whole stored amount is offered, and only what the meter accepts is
                    // removed from the buffer.
                    int accepted = meterStorage.receiveEnergy(buffer.getEnergyStored(), false);
                    if (accepted > 0) {
                        buffer.extractEnergy(accepted, false);
                    }
                }
                break;
            }
        }
    }

    private boolean isProducerCable(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() == Registration.PRODUCER_CABLE_BLOCK.get();
    }

    // Exposes this block itself as the energy storage on every side
    @Nullable
    public IEnergyStorage getEnergyCapability(@Nullable Direction direction) {
        return this;
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        return buffer.receiveEnergy(maxReceive, simulate);
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        return buffer.extractEnergy(maxExtract, simulate);
    }

    @Override
    public int getEnergyStored() {
        return buffer.getEnergyStored();
    }

    @Override
    public int getMaxEnergyStored() {
        return buffer.getMaxEnergyStored();
    }

    /**
     * Both flags are true regardless of side, so neighbours may push into or pull from the cable
     * from any face.
     */
    @Override
    public boolean canExtract() {
        return true;
    }

    @Override
    public boolean canReceive() {
        return true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("energy", buffer.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without the key leaves the buffer at its initial empty state.
        if (tag.contains("energy")) {
            buffer.deserializeNBT(registries, tag.get("energy"));
        }
    }

    // Breadth-first search along producer cables for a meter, expanding at most 64 positions
    @Nullable
    public MeterBlockEntity findConnectedMeter(ServerLevel level) {
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new LinkedList<>();
        
        queue.add(this.worldPosition);
        visited.add(this.worldPosition);

        int maxIterations = 64;

        // maxIterations counts polled positions, so at most 64 positions, this one included, are
        // expanded; neighbours found in the last expansion are still checked for a meter.
        while (!queue.isEmpty() && maxIterations-- > 0) {
            BlockPos current = queue.poll();
            
            for (Direction direction : Direction.values()) {
                BlockPos nextPos = current.relative(direction);
                // Set.add returns false for positions already seen, so each position's block is
                // read once; blocks that are neither cables nor meters are marked too and never
                // revisited.
                if (visited.add(nextPos)) {
                    BlockState nextState = level.getBlockState(nextPos);
                    // A meter block whose block entity isn't a MeterBlockEntity is neither
                    // returned nor expanded; the first meter found is the one the fewest cable
                    // steps away, with ties going to Direction.values() order.
                    if (nextState.getBlock() == Registration.METER_BLOCK.get()) {
                        if (level.getBlockEntity(nextPos) instanceof MeterBlockEntity meter) {
                            return meter;
                        }
                    } else if (nextState.getBlock() == Registration.PRODUCER_CABLE_BLOCK.get()) {
                        queue.add(nextPos);
                    }
                }
            }
        }
        return null;
    }
}
