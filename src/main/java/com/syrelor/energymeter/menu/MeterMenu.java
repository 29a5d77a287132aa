/*
 * Client-side mirror of a meter's values for its screen. On the server, each data handler reads
 * the block entity through its getter; on the client, the setter stores the received value in this
 * menu's fields, and the screen reads those fields through the getters. Totals arrive as raw FE
 * counts and are converted to kWh when read. The provider names can also be stepped locally before
 * the server confirms them.
 */
package com.syrelor.energymeter.menu;

import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.core.Registration;
import com.syrelor.energymeter.network.menu.handler.FloatDataHandler;
import com.syrelor.energymeter.network.menu.handler.LongDataHandler;
import com.syrelor.energymeter.network.menu.handler.StringDataHandler;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;

/**
 * Client view of the meter. The totals travel in FE and are shown in kWh.
 */
public class MeterMenu extends SynchronizedContainerMenu<MeterBlockEntity> {

    private long totalImport = 0;
    private long totalExport = 0;
    private float liveKwImport = 0.0f;
    private float liveKwExport = 0.0f;
    private long meterNumericId = 0;
    /**
     * The string setters fall back to these same initial values when they receive null, so the
     * screen never reads null.
     */
    private String customerName = "";
    private String vnbName = "Ostnetz VNB";
    private String msbName = "Ostnetz MSB";
    /**
     * Role of each side, indexed by Direction ordinal.
     */
    private final String[] nodeDiagnosis = {"", "", "", "", "", ""};

    public MeterMenu(int containerId, Inventory inventory, MeterBlockEntity blockEntity) {
        super(Registration.METER_MENU.get(), containerId, inventory, blockEntity);
    }

    @Override
    public void setupDataHandlers() {
        // Handler order must match on both sides, because values are keyed by handler index.
        // Server and client build this menu through the same code, so the order is the same.
        menuSynchronizer.addDataHandler(new LongDataHandler(blockEntity::getTotalImport, v -> this.totalImport = v));
        menuSynchronizer.addDataHandler(new LongDataHandler(blockEntity::getTotalExport, v -> this.totalExport = v));
        // Live rates are narrowed from double to float for transfer, so they can lose precision in
        // their last digits.
        menuSynchronizer.addDataHandler(new FloatDataHandler(() -> (float) blockEntity.getLiveKwImport(), v -> this.liveKwImport = v));
        menuSynchronizer.addDataHandler(new FloatDataHandler(() -> (float) blockEntity.getLiveKwExport(), v -> this.liveKwExport = v));
        menuSynchronizer.addDataHandler(new LongDataHandler(blockEntity::getMeterNumericId, v -> this.meterNumericId = v));
        menuSynchronizer.addDataHandler(new StringDataHandler(blockEntity::getCustomerName, v -> this.customerName = v != null ? v : ""));
        menuSynchronizer.addDataHandler(new StringDataHandler(blockEntity::getVnbName, v -> this.vnbName = v != null ? v : "Ostnetz VNB"));
        menuSynchronizer.addDataHandler(new StringDataHandler(blockEntity::getMsbName, v -> this.msbName = v != null ? v : "Ostnetz MSB"));
        // Adds six handlers in Direction order, one per side. Each lambda captures its own side,
        // so it writes only that array slot.
        for (Direction side : Direction.values()) {
            menuSynchronizer.addDataHandler(new StringDataHandler(() -> blockEntity.getNodeDiagnosis(side), v -> nodeDiagnosis[side.ordinal()] = v != null ? v : ""));
        }
    }

    /**
     * 3,600,000 FE make 1 kWh.
     */
    public double getImportKwh() { return totalImport / 3600000.0; }
    /**
     * Example: 7,200,000 FE of export reads as 2.0 kWh.
     */
    public double getExportKwh() { return totalExport / 3600000.0; }
    public double getLiveKwImport() { return liveKwImport; }
    public double getLiveKwExport() { return liveKwExport; }
    public long getMeterNumericId() { return meterNumericId; }
    public String getCustomerName() { return customerName; }
    public String getVnbName() { return vnbName; }
    public String getMsbName() { return msbName; }
    public String getNodeDiagnosis(Direction side) { return nodeDiagnosis[side.ordinal()]; }

    /**
     * Steps the client's copy of the name through the meter's list at once; the server's own step
     * arrives with the next sync.
     */
    public void cycleVnbClient(int direction) {
        // Passes the preset list, the current name and the direction to the meter's cycle helper.
        // The next sync overwrites the result with the server's value.
        vnbName = MeterBlockEntity.cycle(MeterBlockEntity.VNB_PRESETS, vnbName, direction);
    }

    public void cycleMsbClient(int direction) {
        msbName = MeterBlockEntity.cycle(MeterBlockEntity.MSB_PRESETS, msbName, direction);
    }
}
