/*
 * Acts as a grid node that keeps its own 10,000,000 FE buffer at or above 5,000,000 FE and routes
 * energy to and from the nearest battery reachable along grid cables. Energy pushed in through
 * receiveEnergy goes to absorbSolarSurplus, and energy pulled out through extractEnergy comes from
 * provideGridEnergy. Both try the battery first, fall back to the buffer, and count only
 * non-simulated transfers. Each server tick registers or validates the block as a STATION in
 * GridInfrastructureRegistry, adopts the returned id, serial and operator, and tops up the buffer.
 * Operator, totals and identity are saved to NBT and sent to clients in the update tag.
 */
package com.syrelor.energymeter.block.entity;

import com.syrelor.energymeter.core.GridInfrastructureRegistry;
import com.syrelor.energymeter.core.Registration;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

public class VnbStationBlockEntity extends BlockEntity implements IEnergyStorage {
    /**
     * These are the operator names that cycleVnb steps through, matched ignoring case.
     */
    public static final String[] VNB_PRESETS = {"Ostnetz VNB", "Stadtwerke Netz", "Westnetz"};

    /**
     * Capacity is 10,000,000 FE with 5,000,000 FE per call in either direction, so the tick's
     * top-up from empty fits in a single receive.
     */
    private final EnergyStorage energyStorage = new EnergyStorage(10_000_000, 5_000_000, 5_000_000);
    private long totalGridSupplied = 0;
    private long totalSolarAbsorbed = 0;
    /**
     * Holds the unsigned size of the last real transfer in either direction, so supply and
     * absorption overwrite each other.
     */
    private double currentThroughput = 0;
    private String operatorName = "Ostnetz VNB";
    private long numericId = 1;
    /**
     * The default id, serial and operator last only until a tick receives a registry entry.
     */
    private String serialNumber = "1SUB000000001";

    public VnbStationBlockEntity(BlockPos pos, BlockState blockState) {
        super(Registration.VNB_STATION_BLOCK_ENTITY.get(), pos, blockState);
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.isClientSide) return;

        ServerLevel serverLevel = (ServerLevel) level;

        // Register/Validate on registry
        GridInfrastructureRegistry.InfraEntry entry = 
                GridInfrastructureRegistry.registerOrValidate(
                        serverLevel, pos, 
                        GridInfrastructureRegistry.InfraType.STATION, 
                        numericId, operatorName);
        // A null entry keeps the current identity and operator.
        if (entry != null) {
            this.numericId = entry.numericId;
            this.serialNumber = entry.serial;
            this.operatorName = entry.vnbName;
        }

        // Internen Puffer auf mindestens 5.000.000 FE auffüllen
        if (energyStorage.getEnergyStored() < 5_000_000) {
            // Fills exactly the gap to 5,000,000 FE: with 3,200,000 stored it adds 1,800,000;
            // above that floor nothing is added, so absorbed energy up to 10,000,000 is kept.
            energyStorage.receiveEnergy(5_000_000 - energyStorage.getEnergyStored(), false);
        }

        // The buffer and totals change without marking the block dirty, so saving is requested
        // once every 20 ticks.
        if (serverLevel.getGameTime() % 20 == 0) {
            setChanged();
        }
    }

    /**
     * Supplies grid energy, drawing from a connected battery first and then from the local buffer.
     */
    public int provideGridEnergy(int maxExtract, boolean simulate) {
        if (maxExtract <= 0) return 0;
        
        int totalProvided = 0;
        
        // Bevorzugt aus dem Großbatteriespeicher entladen, falls verbunden!
        if (this.level instanceof ServerLevel serverLevel) {
            // The cable search runs on every call, simulated or not.
            VnbBatteryBlockEntity batteryConnected = findConnectedVnbBattery(serverLevel);
            if (batteryConnected != null && batteryConnected.canExtract()) {
                // The battery passes on at most its own per-call limit of 2,500,000 FE, and a
                // simulated request stays simulated.
                int drawn = batteryConnected.extractEnergy(maxExtract, simulate);
                totalProvided += drawn;
            }
        }
        
        // For a 3,000,000 request where the battery gives 2,500,000, the remaining 500,000 is
        // taken from the buffer; with no battery, the whole 3,000,000 is.
        int remainingToDraw = maxExtract - totalProvided;
        if (remainingToDraw > 0) {
            // Rest aus dem internen Puffer ziehen und den Puffer wieder auffüllen
            int drawn = energyStorage.extractEnergy(remainingToDraw, simulate);
            // After a real draw that leaves the buffer under 5,000,000, the amount requested from
            // it is added back: with 5,000,000 stored and 3,000,000 drawn, 2,000,000 remain and
            // 3,000,000 are added, giving 5,000,000 again; simulated calls skip this step.
            if (!simulate && energyStorage.getEnergyStored() < 5_000_000) {
                energyStorage.receiveEnergy(remainingToDraw, false);
            }
            totalProvided += drawn;
        }
        
        // Totals grow only on real transfers; currentThroughput is replaced, not added to.
        if (!simulate && totalProvided > 0) {
            totalGridSupplied += totalProvided;
            currentThroughput = totalProvided;
        }
        
        return totalProvided;
    }

    /**
     * Absorbs incoming energy, into a connected battery first and then into the local buffer.
     */
    public int absorbSolarSurplus(int maxReceive, boolean simulate) {
        // Zero or negative offers return 0 without searching for a battery.
        if (maxReceive <= 0) return 0;
        
        int totalAbsorbed = 0;
        
        // Bevorzugt in den Großbatteriespeicher einspeisen, falls verbunden!
        if (this.level instanceof ServerLevel serverLevel) {
            VnbBatteryBlockEntity batteryConnected = findConnectedVnbBattery(serverLevel);
            if (batteryConnected != null && batteryConnected.canReceive()) {
                // The battery takes at most 2,500,000 FE per call, and whatever it refuses passes
                // to the buffer.
                int absorbed = batteryConnected.receiveEnergy(maxReceive, simulate);
                totalAbsorbed += absorbed;
            }
        }
        
        int remainingToAbsorb = maxReceive - totalAbsorbed;
        // Because tick keeps the buffer at 5,000,000 or more, its free room is at most 5,000,000
        // FE; offering 4,000,000 with the battery taking 2,500,000 leaves 1,500,000 for the
        // buffer, and any amount the buffer can't hold is left out of the result.
        if (remainingToAbsorb > 0) {
            // Rest in den internen Puffer speichern
            int absorbed = energyStorage.receiveEnergy(remainingToAbsorb, simulate);
            totalAbsorbed += absorbed;
        }
        
        if (!simulate && totalAbsorbed > 0) {
            totalSolarAbsorbed += totalAbsorbed;
            currentThroughput = totalAbsorbed;
        }
        
        return totalAbsorbed;
    }

    /**
     * Sucht per Breitensuche entlang der Netzkabel den nächsten Großbatteriespeicher.
     */
    @Nullable
    public VnbBatteryBlockEntity findConnectedVnbBattery(ServerLevel level) {
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new LinkedList<>();
        
        queue.add(this.worldPosition);
        visited.add(this.worldPosition);

        // The limit is checked only before each poll, so a single expansion can push the visited
        // set a few positions past 128.
        int limit = 128; // höchstens 128 besuchte Positionen
        while (!queue.isEmpty() && visited.size() < limit) {
            BlockPos current = queue.poll();
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = current.relative(direction);
                // Only the start position and grid cables enter visited; other neighbours are read
                // again whenever another cable touches them.
                if (visited.contains(neighbor)) continue;

                BlockState neighborState = level.getBlockState(neighbor);
                Block neighborBlock = neighborState.getBlock();

                // The first battery met is returned at once, so the result is the battery the
                // fewest cable steps away, with ties going to Direction.values() order; a battery
                // block without a VnbBatteryBlockEntity is neither returned nor crossed.
                if (neighborBlock == Registration.VNB_BATTERY_BLOCK.get()) {
                    if (level.getBlockEntity(neighbor) instanceof VnbBatteryBlockEntity battery) {
                        return battery;
                    }
                } else if (neighborBlock == Registration.GRID_CABLE_BLOCK.get()) {
                    visited.add(neighbor);
                    queue.add(neighbor);
                }
            }
        }
        return null;
    }

    public void cycleVnb(int direction) {
        // An operator not among the presets counts as index 0; from there, direction -1 gives (0 -
        // 1 + 3) % 3 = 2, the last preset.
        int currentIndex = 0;
        for (int i = 0; i < VNB_PRESETS.length; i++) {
            if (VNB_PRESETS[i].equalsIgnoreCase(this.operatorName)) {
                currentIndex = i;
                break;
            }
        }
        int nextIndex = (currentIndex + direction + VNB_PRESETS.length) % VNB_PRESETS.length;
        this.operatorName = VNB_PRESETS[nextIndex];
        setChanged();

        // tick copies the registry entry's vnbName into operatorName, so the entry is updated and
        // saved too; otherwise the next tick would restore the old name.
        if (this.level instanceof ServerLevel serverLevel && serverLevel.getServer() != null) {
            GridInfrastructureRegistry.InfraEntry entry = 
                    GridInfrastructureRegistry.getEntry(serialNumber);
            if (entry != null) {
                entry.vnbName = this.operatorName;
                GridInfrastructureRegistry.saveToDisk(serverLevel.getServer());
            }
        }
    }

    public void sendDashboardToPlayer(Player player) {
        player.displayClientMessage(Component.literal("§6=================================================="), false);
        player.displayClientMessage(Component.literal("§e⚡  VNB ORTSNETZSTATION TELEMETRIE (" + serialNumber + ")  ⚡"), false);
        player.displayClientMessage(Component.literal("§6=================================================="), false);
        player.displayClientMessage(Component.literal("§7• Betreiber:         §6" + this.operatorName), false);
        player.displayClientMessage(Component.literal("§7• Netzkennung:       §b" + serialNumber + " §7(Umspanner 20kV / 0.4kV)"), false);
        // Totals are shown as kWh at 3,600,000 FE each, so 7,200,000 FE prints as 2.000.
        player.displayClientMessage(Component.literal("§7• Netzbezug (Last):  §c" + String.format("%.3f", totalGridSupplied / 3_600_000.0) + " kWh §7(Verbrauch)"), false);
        player.displayClientMessage(Component.literal("§7• Solar-Aufnahme:    §a" + String.format("%.3f", totalSolarAbsorbed / 3_600_000.0) + " kWh §7(Erzeugung)"), false);
        player.displayClientMessage(Component.literal("§7• Status:            §a🟢 ORTSNETZ AKTIV / REGELBETRIEB"), false);
        player.displayClientMessage(Component.literal("§6=================================================="), false);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getOperatorName() {
        return operatorName;
    }

    /**
     * This doesn't update the registry entry, so a later tick may overwrite the name with the
     * entry's vnbName.
     */
    public void setOperatorName(String name) {
        this.operatorName = name;
        setChanged();
    }

    public long getTotalGridSupplied() {
        return totalGridSupplied;
    }

    public long getTotalSolarAbsorbed() {
        return totalSolarAbsorbed;
    }

    public double getCurrentThroughput() {
        return currentThroughput;
    }

    @Nullable
    public IEnergyStorage getEnergyCapability(@Nullable Direction direction) {
        return this;
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        // Wenn Produzenten etc. versuchen, Energie in die Station zu schieben, absorbieren wir Solar.
        return absorbSolarSurplus(maxReceive, simulate);
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        // Wenn Consumer in das Netz ziehen möchten, liefern wir (Grid supplied).
        return provideGridEnergy(maxExtract, simulate);
    }

    /**
     * Reports only the local buffer; energy in a connected battery isn't counted, even though
     * extractEnergy can draw on it.
     */
    @Override
    public int getEnergyStored() {
        return energyStorage.getEnergyStored();
    }

    @Override
    public int getMaxEnergyStored() {
        return energyStorage.getMaxEnergyStored();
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
        tag.put("energy", energyStorage.serializeNBT(registries));
        tag.putLong("grid_supplied", totalGridSupplied);
        tag.putLong("solar_absorbed", totalSolarAbsorbed);
        tag.putString("operator", operatorName);
        tag.putLong("numeric_id", numericId);
        tag.putString("serial_number", serialNumber);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys leave the fields at their current values.
        if (tag.contains("energy")) {
            energyStorage.deserializeNBT(registries, tag.get("energy"));
        }
        if (tag.contains("grid_supplied")) {
            totalGridSupplied = tag.getLong("grid_supplied");
        }
        if (tag.contains("solar_absorbed")) {
            totalSolarAbsorbed = tag.getLong("solar_absorbed");
        }
        if (tag.contains("operator")) {
            this.operatorName = tag.getString("operator");
        }
        if (tag.contains("numeric_id")) {
            this.numericId = tag.getLong("numeric_id");
        }
        if (tag.contains("serial_number")) {
            this.serialNumber = tag.getString("serial_number");
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The full saved state goes into the update tag, which the packet from getUpdatePacket
        // carries to clients.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
