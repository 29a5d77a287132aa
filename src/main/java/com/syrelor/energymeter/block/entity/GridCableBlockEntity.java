/*
 * Acts as an energy storage that forwards energy rather than holding it, with its own buffer only
 * as a last resort. A receive walks a priority chain and stops at the first stage that takes a
 * positive amount: the connected battery, the station's surplus intake, any reachable storage
 * other than the sender, and then the buffer. An extract walks the station, the battery, reachable
 * storages and then the buffer. Each stage finds its target through a fresh breadth-first search
 * over cable blocks, capped at 64 polled positions. The stored and capacity values are taken from
 * the battery, else the station, else the buffer, and only the buffer is saved.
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

public class GridCableBlockEntity extends BlockEntity implements IEnergyStorage {

    /**
     * Capacity is 10,000,000 with per-call receive and extract limits of 5,000,000. This buffer is
     * the only energy the cable itself holds, and it is the only state written to NBT.
     */
    private final EnergyStorage buffer = new EnergyStorage(10000000, 5000000, 5000000);

    public GridCableBlockEntity(BlockPos pos, BlockState blockState) {
        super(Registration.GRID_CABLE_BLOCK_ENTITY.get(), pos, blockState);
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.isClientSide) return;
        // Hier gibt es nichts zu tun, alles wird durch IEnergyStorage-Calls geregelt
    }

    /**
     * A side's storage remembers the block on that side, so energy that block sends in is not
     * pushed straight back into it.
     */
    @Nullable
    public IEnergyStorage getEnergyCapability(@Nullable Direction side) {
        if (side == null) return this; // Kabel sind immer bereit, Energie anzunehmen/abzugeben
        BlockPos sender = this.worldPosition.relative(side);
        return new IEnergyStorage() {
            // Only receiving is side-aware. Extraction ignores the captured sender, so any side
            // can pull energy.
            @Override public int receiveEnergy(int maxReceive, boolean simulate) { return GridCableBlockEntity.this.receiveEnergy(maxReceive, simulate, sender); }
            @Override public int extractEnergy(int maxExtract, boolean simulate) { return GridCableBlockEntity.this.extractEnergy(maxExtract, simulate); }
            @Override public int getEnergyStored() { return GridCableBlockEntity.this.getEnergyStored(); }
            @Override public int getMaxEnergyStored() { return GridCableBlockEntity.this.getMaxEnergyStored(); }
            @Override public boolean canExtract() { return true; }
            @Override public boolean canReceive() { return true; }
        };
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        // An unsided call has no sender, so no neighbour is excluded from the push search.
        return receiveEnergy(maxReceive, simulate, null);
    }

    /**
     * Returns the amount taken by the first stage that accepts more than zero, and later stages
     * are not offered the rest. Example: with maxReceive 1000, a full battery returns 0 and the
     * station absorbs 400, so the method returns 400; the caller must call again for the other
     * 600.
     */
    private int receiveEnergy(int maxReceive, boolean simulate, @Nullable BlockPos sender) {
        if (maxReceive <= 0 || this.level == null || this.level.isClientSide) return 0;
        ServerLevel serverLevel = (ServerLevel) this.level;

        // 1. Priorität: Füllt der Akku die Batterien auf?
        VnbBatteryBlockEntity battery = findConnectedVnbBattery(serverLevel);
        // A battery that is found but reports canReceive false is skipped, and the station is
        // tried next.
        if (battery != null && battery.canReceive()) {
            int accepted = battery.receiveEnergy(maxReceive, simulate);
            if (accepted > 0) return accepted;
        }

        // 2. Priorität: Überschuss an die VNB-Station abgeben
        VnbStationBlockEntity station = findConnectedVnbStation(serverLevel);
        if (station != null) {
            int absorbed = station.absorbSolarSurplus(maxReceive, simulate);
            if (absorbed > 0) return absorbed;
        }

        // 3. Priorität: Ist der Energiespeicher (Grid Storage) weniger als 100% gefüllt?
        int accepted = pushToConnectedGridStorages(serverLevel, maxReceive, simulate, sender);
        if (accepted > 0) return accepted;

        // 4. Fallback: Lokalen Puffer für das Kabel nutzen (10 MFE)
        int stored = this.buffer.receiveEnergy(maxReceive, simulate);
        // setChanged runs only on a real, non-simulated insertion, so the buffer change is saved.
        if (!simulate && stored > 0) setChanged();
        return stored;
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        if (maxExtract <= 0 || this.level == null || this.level.isClientSide) return 0;
        ServerLevel serverLevel = (ServerLevel) this.level;

        // 1. Priorität: Speist der Block das Netz?
        VnbStationBlockEntity station = findConnectedVnbStation(serverLevel);
        // Extraction order differs from receive order: the station is asked before the battery.
        if (station != null) {
            int extracted = station.provideGridEnergy(maxExtract, simulate);
            if (extracted > 0) return extracted;
        }

        // 2. Priorität: Zieht der Block Energie aus den Akkus?
        VnbBatteryBlockEntity battery = findConnectedVnbBattery(serverLevel);
        if (battery != null && battery.canExtract()) {
            int extracted = battery.extractEnergy(maxExtract, simulate);
            if (extracted > 0) return extracted;
        }

        // 3. Priorität: Zieht das Kabel Energie aus dem Grid Storage?
        int extractedFromGrid = pullFromConnectedGridStorages(serverLevel, maxExtract, simulate);
        if (extractedFromGrid > 0) return extractedFromGrid;

        // 4. Letztes Mittel: Lokalen Puffer entleeren
        int taken = this.buffer.extractEnergy(maxExtract, simulate);
        if (!simulate && taken > 0) setChanged();
        return taken;
    }

    /**
     * Breadth-first search from this cable that spreads only through grid cable blocks. Meter,
     * producer cable and grid cable blocks are never asked for energy, so this search never calls
     * into another cable's own storage chain. Every other block is asked through its energy
     * capability, and the first positive extraction is returned even if it is less than
     * maxExtract.
     */
    private int pullFromConnectedGridStorages(ServerLevel level, int maxExtract, boolean simulate) {
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new LinkedList<>();
        queue.add(this.worldPosition);
        visited.add(this.worldPosition);

        int safetyLimit = 64; // Verhindert Endlosschleifen
        // The post-decrement allows exactly 64 polls. Each poll checks up to 6 neighbours, so at
        // most 384 positions are inspected.
        while (!queue.isEmpty() && safetyLimit-- > 0) {
            BlockPos currentPos = queue.poll();
            for (Direction dir : Direction.values()) {
                BlockPos neighborPos = currentPos.relative(dir);
                // A false from add means the position was already seen, which also keeps the start
                // cable from being revisited.
                if (!visited.add(neighborPos)) continue;

                BlockState neighborState = level.getBlockState(neighborPos);
                Block neighborBlock = neighborState.getBlock();

                // Kabel oder Verbraucher überspringen, wir suchen nach dem Energiespeicher
                if (neighborBlock == Registration.METER_BLOCK.get() || neighborBlock == Registration.GRID_CABLE_BLOCK.get() || neighborBlock == Registration.PRODUCER_CABLE_BLOCK.get()) {
                    if (neighborBlock == Registration.GRID_CABLE_BLOCK.get()) {
                        queue.add(neighborPos); // Suche auch durch andere Kabel
                    }
                } else {
                    // Hier ist ein anderer Block: Kann er Energie speichern?
                    IEnergyStorage storage = level.getCapability(Capabilities.EnergyStorage.BLOCK, neighborPos, neighborState, level.getBlockEntity(neighborPos), dir.getOpposite());
                    if (storage != null && storage.canExtract()) {
                        int extracted = storage.extractEnergy(maxExtract, simulate);
                        if (extracted > 0) return extracted; // Energie gefunden und abgezogen!
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Mirror of pullFromConnectedGridStorages for inserting, with the same 64-poll limit and
     * first-hit return. The sender, if known, counts as visited and is never offered the energy.
     */
    private int pushToConnectedGridStorages(ServerLevel level, int maxReceive, boolean simulate, @Nullable BlockPos sender) {
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new LinkedList<>();
        queue.add(this.worldPosition);
        visited.add(this.worldPosition);
        // Marking the sender as visited means it is never offered energy and, if it is a cable,
        // never expanded. Without this, energy a block sends in could be returned straight to it.
        if (sender != null) visited.add(sender);

        int safetyLimit = 64;
        while (!queue.isEmpty() && safetyLimit-- > 0) {
            BlockPos currentPos = queue.poll();
            for (Direction dir : Direction.values()) {
                BlockPos neighborPos = currentPos.relative(dir);
                if (!visited.add(neighborPos)) continue;

                BlockState neighborState = level.getBlockState(neighborPos);
                Block neighborBlock = neighborState.getBlock();

                if (neighborBlock == Registration.METER_BLOCK.get() || neighborBlock == Registration.GRID_CABLE_BLOCK.get() || neighborBlock == Registration.PRODUCER_CABLE_BLOCK.get()) {
                    if (neighborBlock == Registration.GRID_CABLE_BLOCK.get()) {
                        queue.add(neighborPos);
                    }
                } else {
                    IEnergyStorage storage = level.getCapability(Capabilities.EnergyStorage.BLOCK, neighborPos, neighborState, level.getBlockEntity(neighborPos), dir.getOpposite());
                    if (storage != null && storage.canReceive()) {
                        int inserted = storage.receiveEnergy(maxReceive, simulate);
                        if (inserted > 0) return inserted; // Energie eingespeist!
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public int getEnergyStored() {
        return reportedStorage().getEnergyStored();
    }

    /**
     * Reports the capacity of the same source as getEnergyStored.
     */
    @Override
    public int getMaxEnergyStored() {
        return reportedStorage().getMaxEnergyStored();
    }

    /**
     * Picks the storage reported by getEnergyStored and getMaxEnergyStored. A found battery wins
     * even if it cannot receive, then the station's unsided capability is used. On the client, or
     * when neither is found, the cable's own buffer is reported.
     */
    private IEnergyStorage reportedStorage() {
        if (this.level instanceof ServerLevel serverLevel) {
            VnbBatteryBlockEntity battery = findConnectedVnbBattery(serverLevel);
            if (battery != null) return battery;

            VnbStationBlockEntity station = findConnectedVnbStation(serverLevel);
            if (station != null) return station.getEnergyCapability(null);
        }
        return this.buffer;
    }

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
        // The buffer is stored under "energy".
        tag.put("energy", buffer.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Without the key, the buffer keeps its constructed state of zero energy.
        if (tag.contains("energy")) {
            buffer.deserializeNBT(registries, tag.get("energy"));
        }
    }

    @Nullable
    public VnbStationBlockEntity findConnectedVnbStation(ServerLevel level) {
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> toCheck = new LinkedList<>();

        toCheck.add(this.worldPosition);
        visited.add(this.worldPosition);

        int safety = 64;
        while (!toCheck.isEmpty() && safety-- > 0) {
            BlockPos current = toCheck.poll();

            for (Direction dir : Direction.values()) {
                BlockPos neighbor = current.relative(dir);
                if (!visited.add(neighbor)) continue;

                BlockState neighborState = level.getBlockState(neighbor);

                if (neighborState.getBlock() == Registration.VNB_STATION_BLOCK.get()) {
                    if (level.getBlockEntity(neighbor) instanceof VnbStationBlockEntity station) {
                        return station;
                    }
                } else if (neighborState.getBlock() == Registration.GRID_CABLE_BLOCK.get() || neighborState.getBlock().getDescriptionId().contains("cable")) {
                    toCheck.add(neighbor);
                }
            }
        }
        return null;
    }

    @Nullable
    public VnbBatteryBlockEntity findConnectedVnbBattery(ServerLevel level) {
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> toCheck = new LinkedList<>();
        toCheck.add(this.worldPosition);
        visited.add(this.worldPosition);

        int safety = 64;
        while (!toCheck.isEmpty() && safety-- > 0) {
            BlockPos current = toCheck.poll();
            for (Direction dir : Direction.values()) {
                BlockPos neighbor = current.relative(dir);
                if (!visited.add(neighbor)) continue;

                BlockState neighborState = level.getBlockState(neighbor);

                if (neighborState.getBlock() == Registration.VNB_BATTERY_BLOCK.get()) {
                    if (level.getBlockEntity(neighbor) instanceof VnbBatteryBlockEntity battery) {
                        return battery;
                    }
                } else if (neighborState.getBlock() == Registration.GRID_CABLE_BLOCK.get() || neighborState.getBlock().getDescriptionId().contains("cable")) {
                    toCheck.add(neighbor);
                }
            }
        }
        return null;
    }
}
