/*
 * Keeps a 50,000,000 FE store that other blocks charge and drain through IEnergyStorage, counts
 * real inflow and outflow, and ties the block to an entry in GridInfrastructureRegistry. Each
 * server tick registers or validates the block as a BATTERY and copies the returned entry's
 * numeric id, serial and operator name into the fields, so the registry's values win over local
 * edits it doesn't hold. cycleVnb and setOperatorName change the operator, and cycleVnb also
 * writes it to the registry entry. All fields are saved to NBT and sent to clients in the update
 * tag, and sendDashboardToPlayer prints them as chat lines.
 */
package com.syrelor.energymeter.block.entity;

import com.syrelor.energymeter.core.GridInfrastructureRegistry;
import com.syrelor.energymeter.core.Registration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

public class VnbBatteryBlockEntity extends BlockEntity implements IEnergyStorage {
    /**
     * These are the operator names that cycleVnb steps through; matching against them ignores
     * case.
     */
    public static final String[] VNB_PRESETS = {"Ostnetz VNB", "Stadtwerke Netz", "Westnetz"};

    public static final int CAPACITY = 50_000_000; // 50 million FE
    /**
     * This per-call limit applies in both directions, so a single receive or extract moves at most
     * 2,500,000 FE.
     */
    public static final int MAX_TRANSFER = 2_500_000;

    private final EnergyStorage storage = new EnergyStorage(CAPACITY, MAX_TRANSFER, MAX_TRANSFER);
    private long totalSolarCharged = 0;
    private long totalGridDischarged = 0;
    /**
     * Holds the signed size of the last real transfer: positive after a charge, negative after a
     * discharge; nothing in this class sets it back to zero.
     */
    private double currentChargeRate = 0;
    private String operatorName = "Ostnetz VNB";
    private long numericId = 1;
    /**
     * The initial id, serial and operator are replaced by whatever the registry returns on the
     * first server tick that yields an entry.
     */
    private String serialNumber = "1BAT000000001";

    public VnbBatteryBlockEntity(BlockPos pos, BlockState blockState) {
        super(Registration.VNB_BATTERY_BLOCK_ENTITY.get(), pos, blockState);
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.isClientSide) return;

        ServerLevel serverLevel = (ServerLevel) level;

        // Register/Validate on registry
        GridInfrastructureRegistry.InfraEntry entry = 
                GridInfrastructureRegistry.registerOrValidate(
                        serverLevel, pos, 
                        GridInfrastructureRegistry.InfraType.BATTERY, 
                        numericId, operatorName);
        // A null entry leaves the current id, serial and operator untouched.
        if (entry != null) {
            this.numericId = entry.numericId;
            this.serialNumber = entry.serial;
            this.operatorName = entry.vnbName;
        }

        // The totals change inside the energy calls without marking the block dirty, so saving is
        // requested here once every 20 ticks.
        if (serverLevel.getGameTime() % 20 == 0) {
            setChanged();
        }
    }

    public void cycleVnb(int direction) {
        // An operator name that is not among the presets is treated as index 0.
        int currentIndex = 0;
        for (int i = 0; i < VNB_PRESETS.length; i++) {
            if (VNB_PRESETS[i].equalsIgnoreCase(this.operatorName)) {
                currentIndex = i;
                break;
            }
        }
        // Adding the array length keeps a step of -1 from going negative: from index 0 with
        // direction -1, (0 - 1 + 3) % 3 = 2 gives the last preset, and direction 1 from index 2
        // wraps to 0.
        int nextIndex = (currentIndex + direction + VNB_PRESETS.length) % VNB_PRESETS.length;
        this.operatorName = VNB_PRESETS[nextIndex];
        setChanged();

        // The registry entry must change as well, because tick copies entry.vnbName back into
        // operatorName and would otherwise restore the old name.
        if (this.level instanceof ServerLevel serverLevel && serverLevel.getServer() != null) {
            GridInfrastructureRegistry.InfraEntry entry = 
                    GridInfrastructureRegistry.getEntry(serialNumber);
            if (entry != null) {
                entry.vnbName = this.operatorName;
                GridInfrastructureRegistry.saveToDisk(serverLevel.getServer());
            }
        }
    }

    @Nullable
    public IEnergyStorage getEnergyCapability(@Nullable Direction direction) {
        return this;
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        // Zero or negative requests return 0 without touching the store.
        if (maxReceive <= 0) return 0;
        int received = storage.receiveEnergy(maxReceive, simulate);
        // Simulated calls report what would move but leave the totals and the rate unchanged.
        if (!simulate && received > 0) {
            totalSolarCharged += received;
            currentChargeRate = received;
        }
        return received;
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        if (maxExtract <= 0) return 0;
        int extracted = storage.extractEnergy(maxExtract, simulate);
        if (!simulate && extracted > 0) {
            totalGridDischarged += extracted;
            currentChargeRate = -extracted;
        }
        return extracted;
    }

    @Override
    public int getEnergyStored() {
        return storage.getEnergyStored();
    }

    @Override
    public int getMaxEnergyStored() {
        return storage.getMaxEnergyStored();
    }

    @Override
    public boolean canExtract() {
        return true;
    }

    @Override
    public boolean canReceive() {
        return true;
    }

    public void sendDashboardToPlayer(Player player) {
        // State of charge in percent: 12,500,000 of 50,000,000 FE gives 25.0.
        double socPercent = ((double) storage.getEnergyStored() / storage.getMaxEnergyStored()) * 100.0;
        player.displayClientMessage(Component.literal("§6=================================================="), false);
        player.displayClientMessage(Component.literal("§e🔋  VNB GROSSBATTERIESPEICHER (" + serialNumber + ")  ⚡"), false);
        player.displayClientMessage(Component.literal("§6=================================================="), false);
        player.displayClientMessage(Component.literal("§7• Betreiber:         §b" + this.operatorName), false);
        // The nominal capacity is fixed text and is not read from CAPACITY.
        player.displayClientMessage(Component.literal("§7• Nennkapazität:     §a50.000.000 FE §7(50,00 kWh)"), false);
        player.displayClientMessage(Component.literal("§7• Ladezustand (SoC): §e" 
                + String.format("%,d", storage.getEnergyStored()) + " FE §7(§a" + String.format("%.1f", socPercent) + " %§7)"), false);
        // Totals are shown as kWh at 1,000,000 FE each, so 3,000,000 FE charged prints as 3.00.
        player.displayClientMessage(Component.literal("§7• Solar-Geladen:     §6" + String.format("%.2f", totalSolarCharged / 1_000_000.0) + " kWh §7(Einspeisung)"), false);
        player.displayClientMessage(Component.literal("§7• Netz-Entladen:     §b" + String.format("%.2f", totalGridDischarged / 1_000_000.0) + " kWh §7(Netzstützung)"), false);
        player.displayClientMessage(Component.literal("§7• Status:            §a🟢 NETZSTABILISIERUNG BEREIT"), false);
        player.displayClientMessage(Component.literal("§6=================================================="), false);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getOperatorName() {
        return operatorName;
    }

    /**
     * Unlike cycleVnb, this doesn't touch the registry, so the next tick may replace the name with
     * the entry's vnbName.
     */
    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
        setChanged();
    }

    public long getTotalSolarCharged() {
        return totalSolarCharged;
    }

    public long getTotalGridDischarged() {
        return totalGridDischarged;
    }

    public double getCurrentChargeRate() {
        return currentChargeRate;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("energy", storage.serializeNBT(registries));
        tag.putLong("solar_charged", totalSolarCharged);
        tag.putLong("grid_discharged", totalGridDischarged);
        tag.putString("operator", operatorName);
        tag.putLong("numeric_id", numericId);
        tag.putString("serial_number", serialNumber);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Each key is read only if present; a missing key keeps the field's current value.
        if (tag.contains("energy")) {
            storage.deserializeNBT(registries, tag.get("energy"));
        }
        if (tag.contains("solar_charged")) {
            totalSolarCharged = tag.getLong("solar_charged");
        }
        if (tag.contains("grid_discharged")) {
            totalGridDischarged = tag.getLong("grid_discharged");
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
        // The update tag carries the full saved state, including energy and totals, so clients
        // receive the same fields as the save data.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet is built from getUpdateTag, so it carries the same data.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
