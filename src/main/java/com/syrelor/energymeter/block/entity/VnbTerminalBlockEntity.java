/*
 * Builds the text snapshots that the control room terminal menu shows for registered meters, grid
 * infrastructure and known players. Each registry entry is matched to the server level whose
 * dimension id equals the stored string, and the live block entity there supplies current
 * readings. Entries in unloaded chunks are kept with their stored names and zero readings. Entries
 * whose loaded position no longer holds the expected block, or whose dimension matches no level,
 * are unregistered and the registry is saved. Every getter returns an empty string on the client
 * side or when no server is available.
 */
package com.syrelor.energymeter.block.entity;

import com.syrelor.energymeter.core.GridInfrastructureRegistry;
import com.syrelor.energymeter.core.MeterRegistry;
import com.syrelor.energymeter.core.Registration;
import com.syrelor.energymeter.menu.VnbTerminalMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Block entity for the VNB / MSB Terminal block.
 * Acts as a MenuProvider to open the control room terminal GUI and serializes
 * the registered meters, grid infrastructure and known players for it.
 */
public class VnbTerminalBlockEntity extends BlockEntity implements MenuProvider {
    public VnbTerminalBlockEntity(BlockPos pos, BlockState state) {
        super(Registration.VNB_TERMINAL_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * Returns one newline-terminated row per surviving meter entry with thirteen
     * semicolon-separated fields. The loop also prunes stale registry entries as a side effect, so
     * calling it changes the registry.
     */
    public String getSerializedMetersData() {
        if (level == null || level.isClientSide) return "";
        MinecraftServer server = level.getServer();
        if (server == null) return "";
        // Loads the registry before it is read, so the first call after a server start does not
        // iterate an empty set.
        MeterRegistry.ensureLoaded(server);
        List<MeterRegistry.MeterEntry> toPurge = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (MeterRegistry.MeterEntry entry : MeterRegistry.getAllEntries()) {
            boolean isOnline = false;
            double imp = 0.0;
            double exp = 0.0;
            double kw = 0.0;
            String vnb = entry.vnbName;
            String msb = entry.msbName;
            long limit = 0;
            String mode = "SPLIT";
            for (ServerLevel lvl : server.getAllLevels()) {
                if (lvl.dimension().location().toString().equals(entry.dimension)) {
                    if (lvl.isLoaded(entry.pos)) {
                        BlockState state = lvl.getBlockState(entry.pos);
                        // A meter counts as online once the block matches, even if its block
                        // entity is not a MeterBlockEntity. In that case the row keeps the zero
                        // readings and the names stored in the registry.
                        if (state.getBlock() == Registration.METER_BLOCK.get()) {
                            isOnline = true;
                            var be = lvl.getBlockEntity(entry.pos);
                            if (be instanceof MeterBlockEntity meter) {
                                imp = meter.getImportKwh();
                                exp = meter.getExportKwh();
                                // Net live power is import minus export. For example, 3.0 import
                                // and 5.0 export gives -2.00 in the row.
                                kw = meter.getLiveKwImport() - meter.getLiveKwExport();
                                vnb = meter.getVnbName();
                                msb = meter.getMsbName();
                                limit = meter.getTransferLimit();
                                mode = meter.getTransferMode().name();
                            }
                        }
                    } else {
                        // An unloaded chunk cannot be checked, so the entry is treated as online
                        // rather than purged.
                        isOnline = true;
                    }
                }
            }
            if (!isOnline) {
                toPurge.add(entry);
                continue;
            }
            // Field order is id, serial, customer, import, export, net kW, x, y, z, VNB name, MSB
            // name, limit and mode. Locale.US fixes the decimal point regardless of the server
            // locale.
            sb.append(entry.meterNumericId).append(";")
              .append(entry.meterSerial).append(";")
              .append(entry.customerName).append(";")
              .append(String.format(Locale.US, "%.4f", imp)).append(";")
              .append(String.format(Locale.US, "%.4f", exp)).append(";")
              .append(String.format(Locale.US, "%.2f", kw)).append(";")
              .append(entry.pos.getX()).append(";")
              .append(entry.pos.getY()).append(";")
              .append(entry.pos.getZ()).append(";")
              .append(vnb).append(";")
              .append(msb).append(";")
              .append(limit).append(";")
              .append(mode).append("\n");
        }
        // Ghost entries are removed only after the loop finishes, and the registry is written to
        // disk only when at least one was removed.
        if (!toPurge.isEmpty()) {
            for (MeterRegistry.MeterEntry ghost : toPurge) {
                MeterRegistry.unregister(ghost.dimension, ghost.pos);
            }
            MeterRegistry.saveToDisk(server);
        }
        return sb.toString();
    }

    /**
     * Returns one newline-terminated row per surviving infrastructure entry, pruning stale entries
     * the same way as the meter serializer. An entry is online only when the block entity's class
     * matches the entry's registered type.
     */
    public String getSerializedInfrastructureData() {
        if (level == null || level.isClientSide) return "";
        MinecraftServer server = level.getServer();
        if (server == null) return "";
        GridInfrastructureRegistry.ensureLoaded(server);
        List<GridInfrastructureRegistry.InfraEntry> toPurge = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (GridInfrastructureRegistry.InfraEntry entry : GridInfrastructureRegistry.getAllEntries()) {
            boolean isOnline = false;
            double stored = 0.0;
            double max = 0.0;
            double percent = 0.0;
            double throughputKw = 0.0;
            String modeStr = "STANDBY";
            String vnb = entry.vnbName;
            for (ServerLevel lvl : server.getAllLevels()) {
                if (lvl.dimension().location().toString().equals(entry.dimension)) {
                    if (lvl.isLoaded(entry.pos)) {
                        var be = lvl.getBlockEntity(entry.pos);
                        if (entry.type == GridInfrastructureRegistry.InfraType.STATION && be instanceof VnbStationBlockEntity station) {
                            isOnline = true;
                            vnb = station.getOperatorName();
                            // For example, 7,200,000 stored gives 2.00 kWh.
                            stored = station.getEnergyStored() / 3_600_000.0; // kWh
                            max = station.getMaxEnergyStored() / 3_600_000.0; // kWh
                            // A station with zero capacity reports 100 percent, while a battery
                            // with zero capacity reports 0 percent.
                            percent = max > 0 ? (stored / max) * 100.0 : 100.0;
                            throughputKw = station.getCurrentThroughput() / 50.0; // live transferred
                            modeStr = "ONLINE (20kV/0.4kV)";
                        } else if (entry.type == GridInfrastructureRegistry.InfraType.BATTERY && be instanceof VnbBatteryBlockEntity battery) {
                            isOnline = true;
                            vnb = battery.getOperatorName();
                            // Battery energy is scaled by 1,000,000 rather than the station's
                            // 3,600,000, so the two types' stored values are not on the same
                            // scale.
                            stored = battery.getEnergyStored() / 1_000_000.0;
                            max = battery.getMaxEnergyStored() / 1_000_000.0;
                            percent = max > 0 ? (stored / max) * 100.0 : 0.0;
                            // The raw rate is divided by 50.0, so a rate of 10 gives 0.20. A
                            // positive value selects the charging label and a negative value the
                            // discharging label.
                            double charge = battery.getCurrentChargeRate() / 50.0; // kW live charge/discharge
                            throughputKw = charge;
                            // The plus or minus 0.05 band keeps small rates on standby. For
                            // example, a raw rate of 2 gives 0.04, which falls inside the band.
                            if (charge > 0.05) {
                                modeStr = "LADEN (Solar)";
                            } else if (charge < -0.05) {
                                modeStr = "ENTLADEN (Stützung)";
                            } else {
                                modeStr = "STANDBY (Bereit)";
                            }
                        }
                    } else {
                        isOnline = true; // Retain offline chunks!
                    }
                }
            }
            if (!isOnline) {
                toPurge.add(entry);
                continue;
            }
            // Field order is type, id, serial, operator, x, y, z, stored, max, percent,
            // throughput, mode and custom name.
            sb.append(entry.type.name()).append(";")
              .append(entry.numericId).append(";")
              .append(entry.serial).append(";")
              .append(vnb).append(";")
              .append(entry.pos.getX()).append(";")
              .append(entry.pos.getY()).append(";")
              .append(entry.pos.getZ()).append(";")
              .append(String.format(Locale.US, "%.2f", stored)).append(";")
              .append(String.format(Locale.US, "%.2f", max)).append(";")
              .append(String.format(Locale.US, "%.1f", percent)).append(";")
              .append(String.format(Locale.US, "%.2f", throughputKw)).append(";")
              .append(modeStr).append(";")
              .append(entry.customName).append("\n");
        }
        if (!toPurge.isEmpty()) {
            for (GridInfrastructureRegistry.InfraEntry ghost : toPurge) {
                GridInfrastructureRegistry.unregister(ghost.dimension, ghost.pos);
            }
            GridInfrastructureRegistry.saveToDisk(server);
        }
        return sb.toString();
    }

    /**
     * Joins all known player names with commas, giving an empty string when none are known.
     */
    public String getSerializedPlayersData() {
        if (level == null || level.isClientSide) return "";
        MinecraftServer server = level.getServer();
        if (server == null) return "";
        return String.join(",", MeterRegistry.getAllKnownPlayerNames(server));
    }

    @Override
    public Component getDisplayName() {
        return Component.literal("VNB / MSB Leitstellen-Terminal");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // Hands this block entity to the menu it opens.
        return new VnbTerminalMenu(id, inv, this);
    }
}
