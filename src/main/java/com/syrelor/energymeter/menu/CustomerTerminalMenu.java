/*
 * A container menu for a customer terminal block, holding one repair slot stored in the block
 * entity plus the 36 player inventory slots. Slot 0 is the repair slot, 1 to 27 the main inventory
 * and 28 to 36 the hotbar; quickMoveStack depends on this order. Data handlers pair a server-side
 * supplier with a client-side setter, so meter, billing and repair values are computed on the
 * server and mirrored into this menu's fields. Meter-based suppliers look up the connected meter
 * again on each call and fall back to fixed values when none is found. The client reads only the
 * mirrored fields through the public getters.
 */
package com.syrelor.energymeter.menu;

import com.syrelor.energymeter.block.entity.CustomerTerminalBlockEntity;
import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.core.Registration;
import com.syrelor.energymeter.network.menu.handler.BooleanDataHandler;
import com.syrelor.energymeter.network.menu.handler.FloatDataHandler;
import com.syrelor.energymeter.network.menu.handler.IntegerDataHandler;
import com.syrelor.energymeter.network.menu.handler.LongDataHandler;
import com.syrelor.energymeter.network.menu.handler.StringDataHandler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class CustomerTerminalMenu extends SynchronizedContainerMenu<CustomerTerminalBlockEntity> {

    // DataHandler-synced fields (updated on the client when the server syncs)
    private String meterSerial = "1OCT000000000";
    private String customerName = "Musterkunde";
    private String vnbName = "Ostnetz VNB";
    private String msbName = "Ostnetz MSB";
    private long totalImport = 0;
    private long totalExport = 0;
    private long balanceCents = 0;
    private int emeraldsNeeded = 0;
    private boolean isRepairing = false;
    private float repairProgress = 0.0f;
    private int remainingSeconds = 0;
    private int repairPowerKwMilli = 0;
    private boolean isOverdue = false;
    private int daysUntilDue = 30;
    private int daysOverdue = 0;
    /**
     * No data handler syncs this; each side holds its own value, changed only through
     * setActiveTab.
     */
    private int activeTab = 0;

    public CustomerTerminalMenu(int containerId, Inventory inventory, CustomerTerminalBlockEntity blockEntity) {
        super(Registration.CUSTOMER_TERMINAL_MENU.get(), containerId, inventory, blockEntity);

        // Repair slot (X=148, Y=110), backed by the block entity's item list
        this.addSlot(new Slot(new SimpleContainer(1) {
            @Override
            public ItemStack getItem(int slot) { return blockEntity.getItems().get(0); }
            @Override
            public void setItem(int slot, ItemStack stack) { blockEntity.getItems().set(0, stack); blockEntity.setChanged(); }
            @Override
            public ItemStack removeItem(int slot, int amount) {
                ItemStack s = ContainerHelper.removeItem(blockEntity.getItems(), slot, amount);
                blockEntity.setChanged();
                return s;
            }
            @Override
            public ItemStack removeItemNoUpdate(int slot) {
                ItemStack s = ContainerHelper.takeItem(blockEntity.getItems(), slot);
                blockEntity.setChanged();
                return s;
            }
            @Override
            public int getMaxStackSize() { return 1; }
        }, 0, 148, 110) {
            @Override
            public boolean isActive() {
                // An inactive slot is not drawn and cannot be clicked, so the repair slot exists
                // only on tab 1.
                return activeTab == 1; // Nur im Tab 1 aktiv
            }
        });

        // Slots for inventory (Player slots)
        int startX = 68;
        int startY = 148;
        // 3 rows of 9 items
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Inventory indices 9 to 35 are the main inventory. Example: row 1, col 2 maps to
                // index 20, drawn at x 104, y 166.
                this.addSlot(new Slot(inventory, col + row * 9 + 9, startX + col * 18, startY + row * 18));
            }
        }
        // 1 row of 9 items (hotbar)
        for (int col = 0; col < 9; ++col) {
            // Hotbar indices 0 to 8 sit 58 pixels below the first row: three rows of 18 plus a
            // 4-pixel gap.
            this.addSlot(new Slot(inventory, col, startX + col * 18, startY + 58));
        }
    }

    public void setActiveTab(int activeTab) {
        this.activeTab = activeTab;
    }

    public int getActiveTab() {
        return activeTab;
    }

    @Override
    public void setupDataHandlers() {
        // Register DataHandlers so server syncs the blockEntity's real values to the client
        menuSynchronizer.addDataHandler(new StringDataHandler(this::getMeterSerialSupplier, v -> this.meterSerial = v != null ? v : "1OCT000000000"));
        menuSynchronizer.addDataHandler(new StringDataHandler(this::getCustomerNameSupplier, v -> this.customerName = v != null ? v : "Musterkunde"));
        menuSynchronizer.addDataHandler(new StringDataHandler(this::getVnbNameSupplier, v -> this.vnbName = v != null ? v : "Ostnetz VNB"));
        menuSynchronizer.addDataHandler(new StringDataHandler(this::getMsbNameSupplier, v -> this.msbName = v != null ? v : "Ostnetz MSB"));
        menuSynchronizer.addDataHandler(new LongDataHandler(this::getTotalImportSupplier, v -> this.totalImport = v));
        menuSynchronizer.addDataHandler(new LongDataHandler(this::getTotalExportSupplier, v -> this.totalExport = v));
        menuSynchronizer.addDataHandler(new LongDataHandler(this::getBalanceCentsSupplier, v -> this.balanceCents = v));
        menuSynchronizer.addDataHandler(new IntegerDataHandler(this::getEmeraldsNeededSupplier, v -> this.emeraldsNeeded = v));
        menuSynchronizer.addDataHandler(new BooleanDataHandler(blockEntity::isRepairing, v -> this.isRepairing = v));
        menuSynchronizer.addDataHandler(new FloatDataHandler(blockEntity::getRepairProgress, v -> this.repairProgress = v));
        menuSynchronizer.addDataHandler(new IntegerDataHandler(blockEntity::getRemainingSeconds, v -> this.remainingSeconds = v));
        // Power in kW is scaled to milli-kW and truncated to an int for syncing; 2.5678 kW becomes
        // 2567, and getRepairPowerKw divides back to 2.567.
        menuSynchronizer.addDataHandler(new IntegerDataHandler(() -> (int) (blockEntity.getRepairPowerKw() * 1000.0), v -> this.repairPowerKwMilli = v));
        menuSynchronizer.addDataHandler(new BooleanDataHandler(blockEntity::isPaymentOverdue, v -> this.isOverdue = v));
        menuSynchronizer.addDataHandler(new IntegerDataHandler(blockEntity::getDaysUntilDue, v -> this.daysUntilDue = v));
        menuSynchronizer.addDataHandler(new IntegerDataHandler(blockEntity::getDaysOverdue, v -> this.daysOverdue = v));
    }

    // --- Server-side getters (for DataHandler suppliers) ---
    private MeterBlockEntity getConnectedMeter() {
        // Only a ServerLevel can resolve the meter. On the client this returns null, so every
        // meter supplier returns its fallback.
        if (blockEntity.getLevel() instanceof ServerLevel level) {
            return blockEntity.findConnectedMeter(level);
        }
        return null;
    }

    private String getMeterSerialSupplier() {
        MeterBlockEntity m = getConnectedMeter();
        return m != null ? m.getMeterId() : "Kein Zähler";
    }
    private String getCustomerNameSupplier() {
        MeterBlockEntity m = getConnectedMeter();
        return m != null ? m.getCustomerName() : "Unbekannt";
    }
    private String getVnbNameSupplier() {
        MeterBlockEntity m = getConnectedMeter();
        return m != null ? m.getVnbName() : "Ostnetz VNB";
    }
    private String getMsbNameSupplier() {
        MeterBlockEntity m = getConnectedMeter();
        return m != null ? m.getMsbName() : "Ostnetz MSB";
    }
    private long getTotalImportSupplier() {
        MeterBlockEntity m = getConnectedMeter();
        return m != null ? m.getTotalImport() : 0;
    }
    private long getTotalExportSupplier() {
        MeterBlockEntity m = getConnectedMeter();
        return m != null ? m.getTotalExport() : 0;
    }
    private long getBalanceCentsSupplier() {
        MeterBlockEntity m = getConnectedMeter();
        // With no meter the balance is zero, which also makes emeraldsNeeded zero.
        if (m == null) return 0;
        double importKwh = m.getImportKwh();
        double exportKwh = m.getExportKwh();
        // Import billed at 0.30 EUR/kWh, export credited at 0.082 EUR/kWh
        double netCost = importKwh * 0.3 - exportKwh * 0.082;
        return Math.round(netCost * 100);
    }
    private int getEmeraldsNeededSupplier() {
        long cents = getBalanceCentsSupplier();
        if (cents <= 0) return 0;
        // One emerald per euro, rounded up: 2590 cents needs 26 and even 1 cent needs 1. A zero or
        // negative balance needs none.
        return (int) Math.ceil(cents / 100.0);
    }

    // Emerald payout amount for exports
    public int getEmeraldsPayout() {
        // Uses the synced client field, so it is only meaningful after a sync. Rounds to the
        // nearest emerald: -250 cents gives 3 and -149 gives 1.
        if (balanceCents >= 0) return 0;
        return (int) Math.round(-balanceCents / 100.0);
    }

    // --- Client-side accessors (read synced values) ---
    public String getMeterSerial() { return meterSerial; }
    public String getCustomerName() { return customerName; }
    public String getVnbName() { return vnbName; }
    public String getMsbName() { return msbName; }
    /**
     * The raw totals are divided by 3,600,000, the number of joules in one kWh.
     */
    public double getImportKwh() { return totalImport / 3600000.0; }
    public double getExportKwh() { return totalExport / 3600000.0; }
    public double getBalanceEuro() { return balanceCents / 100.0; }
    public int getEmeraldsNeeded() { return emeraldsNeeded; }
    public boolean isRepairing() { return isRepairing; }
    public float getRepairProgress() { return repairProgress; }
    public int getRemainingSeconds() { return remainingSeconds; }
    public double getRepairPowerKw() { return repairPowerKwMilli / 1000.0; }
    public boolean isOverdue() { return isOverdue; }
    public int getDaysUntilDue() { return daysUntilDue; }
    public int getDaysOverdue() { return daysOverdue; }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        Slot slot = this.slots.get(slotIndex);
        if (slot != null && slot.hasItem()) {
            ItemStack stack = slot.getItem();
            ItemStack copy = stack.copy();
            // From the repair slot an item goes to any player slot. The reverse flag fills from
            // the last slot, so the hotbar is tried first.
            if (slotIndex == 0) {
                if (!this.moveItemStackTo(stack, 1, this.slots.size(), true)) return ItemStack.EMPTY;
            } else {
                // Only damageable items may be shift-clicked into the repair slot; anything else
                // stays where it is.
                if (!stack.isDamageableItem()) return ItemStack.EMPTY;
                if (!this.moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
            }
            // An emptied slot is cleared explicitly; otherwise the slot is told its contents
            // changed.
            if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
            else slot.setChanged();
            return copy;
        }
        return ItemStack.EMPTY;
    }
}
