/*
 * Holds one meter's counters, names and side roles, and serves as the EnergyHandlerHost that its
 * EnergyHandler reads for roles, transfer mode, limit, interval and tolerance, and writes import
 * and export totals back into. On the server, tick first re-checks a loaded registry id once, then
 * lets the handler close its measure interval. Every state change goes through changed(), which
 * saves and sends the update tag built by saveAdditional; the client copy reads it back through
 * loadAdditional, which also restores the live rates. Side roles come from the neighbouring blocks
 * when the meter is placed and when a neighbour changes.
 */
package com.syrelor.energymeter.block.entity;

import com.syrelor.energymeter.block.component.EnergyHandler;
import com.syrelor.energymeter.block.component.EnergyHandlerHost;
import com.syrelor.energymeter.block.component.IoConfig;
import com.syrelor.energymeter.compat.MeterObserver;
import com.syrelor.energymeter.core.Config;
import com.syrelor.energymeter.core.MeterRegistry;
import com.syrelor.energymeter.core.Registration;
import com.syrelor.energymeter.menu.MeterMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Bidirectional meter between a producer, local loads and the grid. It counts the energy drawn
 * from the grid as import and the energy fed into it as export, both in FE, and keeps the
 * customer, operator names and registry id shown on bills and terminals.
 */
public class MeterBlockEntity extends BlockEntity implements EnergyHandlerHost, MenuProvider {
    /**
     * Shares the station's array, so cycleVnb steps through the same names the station uses.
     */
    public static final String[] VNB_PRESETS = VnbStationBlockEntity.VNB_PRESETS;
    /**
     * cycleMsb steps through these; the default msbName is the first entry.
     */
    public static final String[] MSB_PRESETS = {"Ostnetz MSB", "Stadtwerke MSB", "Westnetz MSB"};

    /**
     * SPLIT shares producer energy evenly between the load and grid sides. PRIORITY serves the
     * sides with the higher priority first.
     */
    public enum TransferMode {
        SPLIT,
        PRIORITY
    }

    private final IoConfig ioConfig = new IoConfig();
    private final EnergyHandler energyHandler = new EnergyHandler(this);
    /**
     * Not saved; filled at runtime through addObserver. Adding the same observer twice makes it
     * hear each event twice.
     */
    private final List<MeterObserver> observers = new ArrayList<>();

    private long totalImport = 0;
    private long totalExport = 0;
    /**
     * 0 means no id yet; placement allocates one, and tick only validates ids above 0.
     */
    private long meterNumericId = 0;
    private String customerName = "Mustermann";
    private long customerNumericId = 1;
    private String vnbName = "Ostnetz VNB";
    private String msbName = "Ostnetz MSB";
    private TransferMode transferMode = TransferMode.SPLIT;
    /**
     * FE per tick through the meter, import and export together. 0 means no limit.
     */
    private long transferLimit = 0;
    /**
     * Not saved, so each meter read from disk starts false and checks its id once in its first
     * server tick.
     */
    private boolean idValidated = false;

    public MeterBlockEntity(BlockPos pos, BlockState blockState) {
        // Built by the factory that FacingEntityBlock passes to MachineBlock, with the type taken
        // from Registration.
        super(Registration.METER_BLOCK_ENTITY.get(), pos, blockState);
    }

    /**
     * Runs on the server only. A meter loaded from disk re-validates its id once; an id that now
     * belongs to another position is replaced by a new one.
     */
    public void tick(Level level, BlockPos pos, BlockState state) {
        // Runs once per loaded instance, and only on a ServerLevel with an id. When
        // registerOrValidate returns false, a fresh id is allocated for this position, and
        // changed() saves it and sends it to the client.
        if (!idValidated && meterNumericId > 0 && level instanceof ServerLevel serverLevel) {
            idValidated = true;
            if (!MeterRegistry.registerOrValidate(serverLevel, pos, meterNumericId, null)) {
                meterNumericId = MeterRegistry.allocateNextUniqueId(serverLevel, pos, null);
                changed();
            }
        }

        // True when energy flowed in the closed interval or a rate changed. changed() then
        // persists the totals that addTotalImport and addTotalExport raised without marking, and
        // sends the new rates.
        if (energyHandler.tick()) {
            changed();
        }
    }

    public void onPlacedByPlayer(ServerLevel level, BlockPos pos, @Nullable Player player) {
        this.meterNumericId = MeterRegistry.allocateNextUniqueId(level, pos, player);
        // Set here so the next tick does not check the fresh id again. Names come from the
        // registry entry for the new id when there is one; otherwise the current values stay.
        this.idValidated = true;
        MeterRegistry.MeterEntry entry = MeterRegistry.getEntry(meterNumericId);
        if (entry != null) {
            this.customerName = entry.customerName;
            this.customerNumericId = entry.customerId;
            this.vnbName = entry.vnbName;
            this.msbName = entry.msbName;
        }
        for (Direction side : Direction.values()) {
            ioConfig.set(side, detectSide(side));
        }
        changed();
    }

    public void onNeighborBlockChange(Direction side) {
        // Detection overwrites this side's setting, including any priority it had, and changed()
        // runs even when the role stays the same.
        ioConfig.set(side, detectSide(side));
        changed();
    }

    /**
     * Loads rank above the grid, so PRIORITY covers local consumption before it exports.
     */
    private IoConfig.IoSettingWithPriority detectSide(Direction side) {
        // A block entity not yet in a level gives every side NONE.
        if (level == null) return IoConfig.IoSettingWithPriority.NONE;
        BlockPos neighborPos = worldPosition.relative(side);
        Block block = level.getBlockState(neighborPos).getBlock();
        // The cable and grid blocks are matched before the capability check, so one of them that
        // also offers energy storage still takes its fixed role rather than LOAD. The VNB station
        // offers no capability and is found only by this block check.
        if (block == Registration.PRODUCER_CABLE_BLOCK.get()) {
            return new IoConfig.IoSettingWithPriority(IoConfig.IoMode.PRODUCER, 0);
        }
        if (block == Registration.GRID_CABLE_BLOCK.get()
            || block == Registration.VNB_STATION_BLOCK.get()
            || block == Registration.VNB_BATTERY_BLOCK.get()) {
            return new IoConfig.IoSettingWithPriority(IoConfig.IoMode.GRID, 0);
        }
        // side.getOpposite() is the neighbour's face that touches the meter. Any other block with
        // energy storage on that face becomes a load.
        if (level.getCapability(Capabilities.EnergyStorage.BLOCK, neighborPos, side.getOpposite()) != null) {
            return new IoConfig.IoSettingWithPriority(IoConfig.IoMode.LOAD, 1);
        }
        return IoConfig.IoSettingWithPriority.NONE;
    }

    /**
     * Saves, updates the client copy and tells the observers. Only the server does the last two.
     */
    private void changed() {
        setChanged();
        if (level != null && !level.isClientSide) {
            // Passing the same state as old and new sends the block entity data, built by
            // getUpdateTag, to the clients without a block change.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
            for (MeterObserver observer : observers) {
                observer.onChange(this);
            }
        }
    }

    public void addObserver(MeterObserver observer) {
        observers.add(observer);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Observers hear of the removal after the base class has marked the entity removed; the
        // list itself is not cleared.
        for (MeterObserver observer : observers) {
            observer.onRemove(this);
        }
    }

    public IEnergyStorage getEnergyCapability(@Nullable Direction side) {
        // A null side gives the handler's unsided storage, which follows the role of the NORTH
        // side.
        return energyHandler.getStorage(side);
    }

    /**
     * For loads that reach the meter through cables, such as the heat pump and the customer
     * terminal. The energy comes from the grid sides and counts as import.
     */
    public int extractLoadEnergy(int maxExtract, boolean simulate) {
        // Unlike a side capability, this skips the LOAD check on the calling side, but it still
        // shares the per-tick transfer limit and counts as import.
        return energyHandler.extractFromGrid(maxExtract, simulate);
    }

    public long getTotalImport() {
        return totalImport;
    }

    public long getTotalExport() {
        return totalExport;
    }

    /**
     * 3,600,000 FE make 1 kWh.
     */
    public double getImportKwh() {
        // For example 7,200,000 FE give 2.0 kWh.
        return totalImport / 3_600_000.0;
    }

    public double getExportKwh() {
        return totalExport / 3_600_000.0;
    }

    /**
     * 50 FE per tick make 1 kW.
     */
    public double getLiveKwImport() {
        // For example an import rate of 100 FE per tick shows 2.0 kW.
        return energyHandler.getImportRate() / 50.0;
    }

    public double getLiveKwExport() {
        return energyHandler.getExportRate() / 50.0;
    }

    /**
     * Net FE per tick, positive while importing and negative while exporting.
     */
    public double getEnergyRate() {
        // For example 30 FE per tick in and 80 out give -50.
        return energyHandler.getImportRate() - energyHandler.getExportRate();
    }

    public void resetTotalEnergy() {
        // Only the lifetime totals are cleared; the live rates and the handler's running interval
        // sums stay.
        this.totalImport = 0;
        this.totalExport = 0;
        changed();
    }

    @Override
    public void addTotalImport(long energy) {
        // Called by the EnergyHandler on each real transfer. It does not call changed(), so saving
        // and syncing wait for the handler's next interval close.
        totalImport += energy;
    }

    @Override
    public void addTotalExport(long energy) {
        totalExport += energy;
    }

    public long getMeterNumericId() {
        return meterNumericId;
    }

    public String getMeterId() {
        // The text form comes from MeterRegistry; an id of 0 is passed on as it is.
        return MeterRegistry.formatSerialNumber(meterNumericId);
    }

    public String getCustomerName() {
        return customerName;
    }

    public long getCustomerNumericId() {
        return customerNumericId;
    }

    /**
     * The customer number follows the UUID the same way MeterRegistry derives it, 100..999.
     */
    public void setCustomer(String name, UUID uuid) {
        this.customerName = name;
        // The remainder lies in -899..899, so its absolute value plus 100 falls in 100..999; a
        // remainder of -250 gives 350.
        this.customerNumericId = 100 + Math.abs(uuid.getLeastSignificantBits() % 900);
        changed();
    }

    public String getVnbName() {
        return vnbName;
    }

    public String getMsbName() {
        return msbName;
    }

    public void cycleVnb(int direction) {
        // Any int works as direction, since cycle wraps it into the presets.
        this.vnbName = cycle(VNB_PRESETS, vnbName, direction);
        changed();
    }

    public void cycleMsb(int direction) {
        this.msbName = cycle(MSB_PRESETS, msbName, direction);
        changed();
    }

    /**
     * Steps through the presets, wrapping at both ends. A name not in the list counts as index 0.
     */
    public static String cycle(String[] presets, String current, int direction) {
        int index = 0;
        for (int i = 0; i < presets.length; i++) {
            if (presets[i].equalsIgnoreCase(current)) {
                index = i;
                break;
            }
        }
        // floorMod keeps negative steps in range: with three presets, index 0 and direction -1
        // give index 2. The array must not be empty, as floorMod by zero throws
        // ArithmeticException.
        return presets[Math.floorMod(index + direction, presets.length)];
    }

    /**
     * The role of that side, as the connection matrix shows it.
     */
    public String getNodeDiagnosis(Direction side) {
        return ioConfig.get(side).mode().getLabel();
    }

    @Override
    public TransferMode getTransferMode() {
        return transferMode;
    }

    public void setTransferMode(TransferMode transferMode) {
        // The handler reads the mode on each incoming transfer, so the change applies from the
        // next push.
        this.transferMode = transferMode;
        changed();
    }

    @Override
    public long getTransferLimit() {
        return transferLimit;
    }

    public void setTransferLimit(long transferLimit) {
        // 0 or less means no limit in the handler; otherwise import and export together share this
        // amount per game tick.
        this.transferLimit = transferLimit;
        changed();
    }

    @Override
    public IoConfig getIoConfig() {
        return ioConfig;
    }

    @Override
    public int getMeasureInterval() {
        // Read from the config on every call, so a changed value applies at the next interval
        // check.
        return Config.MEASURE_INTERVAL.get();
    }

    @Override
    public int getZeroTolerance() {
        return Config.ZERO_TOLERANCE.get();
    }

    @Override
    public Component getDisplayName() {
        // Shown as the menu's title.
        return Component.literal("Zweirichtungszähler");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // Called on the server through MachineBlock.openMenu; the client finds the block entity
        // from the position written there.
        return new MeterMenu(id, inv, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("total_import", totalImport);
        tag.putLong("total_export", totalExport);
        tag.putLong("meter_id", meterNumericId);
        tag.putString("customer_name", customerName);
        tag.putLong("customer_id", customerNumericId);
        tag.putString("vnb", vnbName);
        tag.putString("msb", msbName);
        tag.putString("transfer_mode", transferMode.name());
        tag.putLong("transfer_limit", transferLimit);
        // ioConfig.save writes only the sides that have an entry.
        tag.put("io", ioConfig.save());
        // The live rates go to disk and, through getUpdateTag, to the client, where loadAdditional
        // hands them to setRates.
        tag.putDouble("live_import", energyHandler.getImportRate());
        tag.putDouble("live_export", energyHandler.getExportRate());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key keeps the field's current value.
        if (tag.contains("total_import")) totalImport = tag.getLong("total_import");
        if (tag.contains("total_export")) totalExport = tag.getLong("total_export");
        if (tag.contains("meter_id")) meterNumericId = tag.getLong("meter_id");
        if (tag.contains("customer_name")) customerName = tag.getString("customer_name");
        if (tag.contains("customer_id")) customerNumericId = tag.getLong("customer_id");
        if (tag.contains("vnb")) vnbName = tag.getString("vnb");
        if (tag.contains("msb")) msbName = tag.getString("msb");
        // An unknown name makes valueOf throw IllegalArgumentException.
        if (tag.contains("transfer_mode")) transferMode = TransferMode.valueOf(tag.getString("transfer_mode"));
        if (tag.contains("transfer_limit")) transferLimit = tag.getLong("transfer_limit");
        // ioConfig.load clears every side first, so a side missing from the saved tag becomes
        // NONE.
        if (tag.contains("io")) ioConfig.load(tag.getCompound("io"));
        // Read without a contains check: a missing key gives 0.0, which resets both rates.
        energyHandler.setRates(tag.getDouble("live_import"), tag.getDouble("live_export"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the full saved state, so the client copy holds the same counters,
        // names, sides and rates.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // create(this) builds the packet from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
