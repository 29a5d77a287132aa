/*
 * Block entity with one item slot that repairs a damaged item on the server while drawing power
 * from a meter it finds through connected cables. Repair pauses while the electricity bill for
 * that meter is overdue. The bill is the meter's import kWh at 0.30 minus export kWh at 0.082, and
 * it counts as overdue 30 days of 24000 ticks after the last payment. Settling it with emeralds
 * clears the meter totals and restarts that payment clock. Repair and payment fields are shared by
 * tick, the getters and the save/load methods, and the whole saved state also goes to clients
 * through the update tag.
 */
package com.syrelor.energymeter.block.entity;

import com.syrelor.energymeter.core.Registration;
import com.syrelor.energymeter.menu.CustomerTerminalMenu;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class CustomerTerminalBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Index 0 is the item under repair; tick reads it and the menu reaches it through getItems.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(1, ItemStack.EMPTY);

    /**
     * Counts powered ticks since the current repair began and is compared with totalRepairTicks to
     * interpolate the damage.
     */
    private int repairProgressTicks = 0;
    private int totalRepairTicks = 1200; // Default: 60 seconds at 20 TPS
    /**
     * True only on ticks where the meter actually delivered energy; it is saved and synced to the
     * client.
     */
    private boolean isRepairing = false;
    /**
     * 5.0 on a powered repair tick, otherwise 0.0.
     */
    private double repairPowerKw = 0.0;

    // Starting damage of the item when repair begins
    private int initialItemDamage = 0;

    // Day-based payment tracker
    private long lastPaymentGameTime = 0;

    public CustomerTerminalBlockEntity(BlockPos pos, BlockState blockState) {
        super(Registration.CUSTOMER_TERMINAL_BLOCK_ENTITY.get(), pos, blockState);
    }

    /**
     * Does nothing on the client. On the server it seeds the payment clock, advances, pauses or
     * resets the repair, and flags the entity as changed.
     */
    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.isClientSide)
            return;

        // A level that is not client-side is cast to ServerLevel here, which the particles, sounds
        // and meter search need.
        ServerLevel serverLevel = (ServerLevel) level;

        // Initialize lastPaymentGameTime on first tick if it hasn't been initialized yet
        if (this.lastPaymentGameTime == 0) {
            // Zero means unset, and isPaymentOverdue and the day counters also read 0 as "not
            // started".
            this.lastPaymentGameTime = serverLevel.getGameTime();
        }

        ItemStack itemStack = this.items.get(0);

        // Repair only runs while the payment is not overdue
        if (!isPaymentOverdue() && !itemStack.isEmpty() && itemStack.isDamageableItem() && itemStack.isDamaged()) {
            // The cable search runs again on every repair tick, in addition to the one inside
            // isPaymentOverdue.
            MeterBlockEntity connectedMeter = this.findConnectedMeter(serverLevel);
            if (connectedMeter != null) {
                // Restart check example: initial 300 with 780 of 1560 ticks done expects round(300
                // * 0.5) = 150, so a stack at 150 continues and any other damage value restarts
                // the curve.
                int currentDamage = itemStack.getDamageValue();
                int maxDamage = itemStack.getMaxDamage();

                // Initialize the starting damage and dynamic time-duration on first tick of repair
                if (currentDamage != (int) Math.round(initialItemDamage * (1.0 - (double) repairProgressTicks / Math.max(1, totalRepairTicks)))) {
                    // Also restarts when the damage is not where the curve below left it, such as
                    // when another item is swapped in, because the curve scales down from this value.
                    this.initialItemDamage = currentDamage;
                    // Scale duration based on damage severity (at least 60 seconds,
                    // scaling upwards based on damage percent)
                    double damageFraction = (double) currentDamage / Math.max(1, maxDamage);
                    // For example, 300 of 1000 gives 1200 + 360 = 1560 ticks.
                    this.totalRepairTicks = 1200 + (int) Math.round(1200.0 * damageFraction);
                    this.repairProgressTicks = 0; // Reset progress on new item
                }

                // Power requirement: 5.00 kW for the repair process, drawn as 250 energy units per tick
                int energyPerTick = 250;
                // Passing false commits the extraction, and any positive amount, even below 250,
                // counts as one full tick of progress.
                int extractedLoad = connectedMeter.extractLoadEnergy(energyPerTick, false);

                if (extractedLoad > 0) {
                    this.isRepairing = true;
                    this.repairPowerKw = 5.00;
                    this.repairProgressTicks++;

                    // Spawn server-side particles while repairing
                    if (serverLevel.getGameTime() % 4 == 0) {
                        // On every fourth game tick this sends two spark particles spread around a
                        // point just above the block centre.
                        serverLevel.sendParticles(
                                ParticleTypes.ELECTRIC_SPARK,
                                pos.getX() + 0.5, pos.getY() + 0.8, pos.getZ() + 0.5,
                                2, 0.2, 0.2, 0.2, 0.05);
                    }

                    // Periodically play a sound
                    if (serverLevel.getGameTime() % 20 == 0) {
                        // Sounds once per 20 game ticks, about one second at 20 TPS.
                        serverLevel.playSound(null, pos, SoundEvents.BEACON_AMBIENT, SoundSource.BLOCKS, 0.3f, 1.8f);
                    }

                    // Update the item's damage progressively based on progress percentage
                    double progressRatio = (double) repairProgressTicks / Math.max(1, totalRepairTicks);
                    // Damage falls linearly from initialItemDamage to zero; for example 300
                    // initial with 390 of 1560 ticks gives round(300 * 0.75) = 225.
                    int targetDamage = (int) Math.round(initialItemDamage * (1.0 - progressRatio));
                    // The clamped value written here is exactly what the restart check expects
                    // next tick, so an untouched stack continues the same curve.
                    itemStack.setDamageValue(Math.max(0, targetDamage));

                    // Finish the repair process
                    if (repairProgressTicks >= totalRepairTicks || itemStack.getDamageValue() <= 0) {
                        // Ends when the tick count reaches the total or rounding has already
                        // brought damage to zero.
                        itemStack.setDamageValue(0); // Fully fix it
                        this.isRepairing = false;
                        // Clearing progress and starting damage lets the next damaged item begin a
                        // fresh curve.
                        this.repairProgressTicks = 0;
                        this.initialItemDamage = 0;
                        this.repairPowerKw = 0.0;

                        // Play success feedback
                        serverLevel.playSound(null, pos, SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 1.0f, 1.0f);
                        serverLevel.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.8f, 1.2f);
                    }
                } else {
                    // Grid did not have enough energy to power this tick
                    this.isRepairing = false;
                    // Progress and initialItemDamage are kept here, unlike the idle branch below,
                    // so the repair resumes on the same curve once power returns.
                    this.repairPowerKw = 0.0;
                }
            } else {
                // No grid meter connected to power the repair
                this.isRepairing = false;
                // As with an unpowered tick, progress is paused rather than reset.
                this.repairPowerKw = 0.0;
            }
        } else {
            // Nothing to repair or payment overdue
            this.isRepairing = false;
            // Progress is discarded here, so an overdue bill or an emptied slot makes any later
            // repair start from zero ticks.
            this.repairProgressTicks = 0;
            this.initialItemDamage = 0;
            this.repairPowerKw = 0.0;
        }

        // Periodically mark the block entity as changed
        if (serverLevel.getGameTime() % 10 == 0) {
            // Repair fields change on every tick, but the entity is only flagged as changed once
            // per 10 game ticks.
            this.setChanged();
        }
    }

    /**
     * Overdue needs a positive net bill and at least 30 whole days since the last payment. It
     * reports false on the client, with no meter, or before the clock is seeded.
     */
    public boolean isPaymentOverdue() {
        if (this.level == null || this.level.isClientSide)
            return false;

        ServerLevel serverLevel = (ServerLevel) this.level;
        MeterBlockEntity meter = findConnectedMeter(serverLevel);
        if (meter == null)
            return false;

        // Calculate net bill amount: importKwh * 0.30 - exportKwh * 0.082
        double importKwh = meter.getImportKwh();
        double exportKwh = meter.getExportKwh();
        double importCostEuro = importKwh * 0.3;
        double exportRevenueEuro = exportKwh * 0.082;
        // Example: 100 kWh imported and 50 exported gives 30.00 - 4.10 = 25.90, a positive
        // balance.
        double netBalanceEuro = importCostEuro - exportRevenueEuro;

        // If the bill balance is closed / negative, they are not overdue
        if (netBalanceEuro <= 0.0)
            return false;

        // Payment time not initialized yet
        if (lastPaymentGameTime == 0)
            return false;

        long currentGameTime = serverLevel.getGameTime();
        // Integer division counts whole days: 719999 ticks is 29 days and 720000 is 30.
        long elapsedDays = (currentGameTime - lastPaymentGameTime) / 24000L;

        return elapsedDays >= 30; // Overdue if not paid within 30 Minecraft days
    }

    /**
     * Counts down from 30 using the same whole-day count and never goes below zero. It ignores the
     * meter and the balance.
     */
    public int getDaysUntilDue() {
        if (this.level == null || lastPaymentGameTime == 0)
            return 30;
        long currentGameTime = this.level.getGameTime();
        long elapsedDays = (currentGameTime - lastPaymentGameTime) / 24000L;

        int remaining = 30 - (int) elapsedDays;
        return Math.max(0, remaining);
    }

    /**
     * Days past the 30-day limit, or 0 before then; 35 elapsed days gives 5. Like getDaysUntilDue
     * it ignores the balance.
     */
    public int getDaysOverdue() {
        if (this.level == null || lastPaymentGameTime == 0)
            return 0;
        long currentGameTime = this.level.getGameTime();
        long elapsedDays = (currentGameTime - lastPaymentGameTime) / 24000L;

        long overdue = elapsedDays - 30;
        return (int) Math.max(0, overdue);
    }

    /**
     * Breadth-first search from this block over six neighbours per position. It passes through
     * cable-like blocks and returns the first meter block entity reached, or null if none is
     * found.
     */
    @Nullable
    public MeterBlockEntity findConnectedMeter(ServerLevel serverLevel) {
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new LinkedList<>();
        queue.add(this.worldPosition);
        visited.add(this.worldPosition);

        // Caps the work per call; the size is checked before each position is expanded, so one
        // expansion can push it up to six past 128.
        while (!queue.isEmpty() && visited.size() < 128) {
            BlockPos current = queue.poll();

            for (Direction dir : Direction.values()) {
                BlockPos next = current.relative(dir);
                // Only traversed blocks are added to visited, so a non-cable neighbour may be
                // examined again from another side.
                if (visited.contains(next))
                    continue;

                Block block = serverLevel.getBlockState(next).getBlock();

                // A meter block whose entity is not a MeterBlockEntity is neither returned nor
                // traversed.
                if (block == Registration.METER_BLOCK.get()) {
                    BlockEntity be = serverLevel.getBlockEntity(next);
                    if (be instanceof MeterBlockEntity meter) {
                        return meter;
                    }
                } else if (block == Registration.PRODUCER_CABLE_BLOCK.get()
                        || block == Registration.GRID_CABLE_BLOCK.get()
                        || block == Registration.CUSTOMER_TERMINAL_BLOCK.get()
                        || block.getDescriptionId().contains("cable")
                        || block.getDescriptionId().contains("wire")
                        || block.getDescriptionId().contains("pipe")
                        || block.getDescriptionId().contains("duct")) {
                    // Besides the registered cables and other terminals, any block whose
                    // description id contains cable, wire, pipe or duct extends the path.
                    visited.add(next);
                    queue.add(next);
                }
            }
        }
        return null;
    }

    /**
     * Settles the invoice using 1 Emerald = 1.00€.
     * It deducts emeralds to cover the net import costs, or pays out emeralds for
     * negative balances (export revenue exceeding costs).
     *
     * @param player The ServerPlayer paying the bill.
     * @return true if successful, false otherwise.
     */
    public boolean settleInvoiceWithEmeralds(ServerPlayer player) {
        if (this.level == null || this.level.isClientSide)
            return false;

        ServerLevel serverLevel = (ServerLevel) this.level;
        MeterBlockEntity meter = findConnectedMeter(serverLevel);

        if (meter == null) {
            // Returns before any bill is printed or any payment is made.
            player.sendSystemMessage(Component.literal("§c[Kundenterminal] Kein Zähler angeschlossen!"));
            return false;
        }

        // Net Balance Billing
        double importKwh = meter.getImportKwh();
        double exportKwh = meter.getExportKwh();
        double importCostEuro = importKwh * 0.3;
        double exportRevenueEuro = exportKwh * 0.082;
        double netBalanceEuro = importCostEuro - exportRevenueEuro;

        player.sendSystemMessage(Component.literal("§6====================================================="));
        player.sendSystemMessage(
                Component.literal("§e   STROMABRECHNUNG ABSCHLIESSEN (DIN EN 62056-61)   "));
        player.sendSystemMessage(
                Component.literal("§7Zählernummer:      §b" + meter.getMeterId() + " §7| Kunde: §e"
                        + meter.getCustomerName()));
        // The German locale gives comma decimals in these two lines, while the amount lines
        // further down use the default locale.
        player.sendSystemMessage(Component.literal(String.format(Locale.GERMAN,
                "§7[1.8.0] Netzbezug:    §c%10.4f kWh  §7à 30,00 ct  = §c%7.2f €",
                importKwh, importCostEuro)));
        player.sendSystemMessage(Component.literal(String.format(Locale.GERMAN,
                "§7[2.8.0] Einspeisung:  §a%10.4f kWh  §7à  8,20 ct  = §a%7.2f €",
                exportKwh, exportRevenueEuro)));

        if (netBalanceEuro > 0.0) {
            // Consumer owes money
            int emeraldsNeeded = Math.max(1, (int) Math.ceil(netBalanceEuro));
            // Check inventory for emeralds
            int emeraldCount = 0;
            // Counts only the main inventory list, the same list the removal loop below walks.
            for (ItemStack is : player.getInventory().items) {
                if (is.is(Items.EMERALD)) {
                    emeraldCount += is.getCount();
                }
            }

            // Too few emeralds leaves the inventory, meter totals and payment time untouched.
            if (emeraldCount < emeraldsNeeded) {
                player.sendSystemMessage(
                        Component.literal("§c[Kundenterminal] Nicht genügend Smaragde im Inventar! Benötigt: §e"
                                + emeraldsNeeded + " Smaragde §c(Vorhanden: " + emeraldCount + ")."));
                player.sendSystemMessage(Component.literal("§6====================================================="));
                return false;
            }

            // Remove the emeralds
            int emeraldsToDeduct = emeraldsNeeded;
            // Takes emeralds in slot order. A stack that covers the rest is shrunk and the loop
            // ends, while smaller stacks are emptied and subtracted. For example, 26 owed from
            // stacks of 10 and 64 empties the first stack and shrinks the second by 16.
            for (int i = 0; i < player.getInventory().items.size(); i++) {
                ItemStack is = player.getInventory().items.get(i);
                if (is.is(Items.EMERALD)) {
                    if (is.getCount() >= emeraldsToDeduct) {
                        is.shrink(emeraldsToDeduct);
                        break;
                    }
                    emeraldsToDeduct -= is.getCount();
                    player.getInventory().items.set(i, ItemStack.EMPTY);
                }
            }

            player.sendSystemMessage(
                    Component.literal(
                            "§7Rechnungsbetrag:  §c" + String.format("%.2f €", netBalanceEuro) + " §7→ §e"
                                    + emeraldsNeeded + " Smaragde §7bezahlt"));
            player.sendSystemMessage(
                    Component.literal("§2✔ STROMRECHNUNG ERFOLGREICH BEGLICHEN — Mahnsperre aufgehoben."));
        } else if (netBalanceEuro < 0.0) {
            // Producer receives money
            int emeraldsToGive = (int) Math.round(Math.abs(netBalanceEuro));
            // Credit is rounded to the nearest emerald, so 2.50 pays 3. A credit under 0.50
            // produces an empty stack, yet the totals are still reset below.
            player.getInventory().placeItemBackInInventory(new ItemStack(Items.EMERALD, emeraldsToGive));

            player.sendSystemMessage(
                    Component.literal(
                            "§7Guthaben / Ertrag: §a" + String.format("%.2f €", Math.abs(netBalanceEuro)) + " §7→ §a"
                                    + emeraldsToGive + " Smaragde §7ausgezahlt"));
            player.sendSystemMessage(Component.literal("§2✔ GUTHABEN AUSGEZAHLT (EEG-Einspeisevergütung)"));
        } else {
            // Reached only when the balance is exactly 0.0, such as when nothing was imported or
            // exported.
            player.sendSystemMessage(Component.literal("§7Saldo: §e0,00 € §7— keine Zahlung nötig"));
            player.sendSystemMessage(Component.literal("§2✔ ABRECHNUNGSZEITRAUM ABGESCHLOSSEN"));
        }

        // Reset totals in the meter
        meter.resetTotalEnergy();
        // All three branches reach this point, so the next billing period starts from zero kWh on
        // both registers.
        meter.setChanged();

        // Update lastPaymentGameTime
        this.lastPaymentGameTime = serverLevel.getGameTime();
        // isPaymentOverdue measures from this time, so saving it clears the overdue state and
        // repair can run again.
        this.setChanged();

        // Play confirmation sound
        serverLevel.playSound(null, this.worldPosition, SoundEvents.EXPERIENCE_ORB_PICKUP,
                SoundSource.PLAYERS, 1.0f, 1.0f);

        player.sendSystemMessage(
                Component.literal("§7Versorger: §6" + meter.getVnbName() + " §7| Messstelle: §e"
                        + meter.getMsbName()));
        player.sendSystemMessage(Component.literal("§aNächste Abrechnungsfrist: in 30 Minecraft-Tagen."));
        player.sendSystemMessage(Component.literal("§6====================================================="));
        return true;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter the slot that
     * tick reads.
     */
    public NonNullList<ItemStack> getItems() {
        return this.items;
    }

    public boolean isRepairing() {
        return isRepairing;
    }

    /**
     * Fraction from 0 to 1 of the current repair, guarded against a zero total coming from saved
     * data.
     */
    public float getRepairProgress() {
        if (totalRepairTicks == 0)
            return 0.0f;
        return (float) repairProgressTicks / totalRepairTicks;
    }

    /**
     * Whole seconds at 20 ticks per second, rounded down: 1560 total with 780 done gives 39.
     */
    public int getRemainingSeconds() {
        int remainingTicks = Math.max(0, totalRepairTicks - repairProgressTicks);
        return remainingTicks / 20;
    }

    public double getRepairPowerKw() {
        return repairPowerKw;
    }

    @Override
    public Component getDisplayName() {
        return Component.literal("VNB Kundenterminal & Service");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // Each opening builds a new menu bound to this entity.
        return new CustomerTerminalMenu(containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, this.items, registries);
        // repairPowerKw is not saved. The starting damage is, so a repair continues after loading.
        tag.putInt("repair_progress", this.repairProgressTicks);
        tag.putInt("initial_item_damage", this.initialItemDamage);
        tag.putInt("total_repair_ticks", this.totalRepairTicks);
        tag.putBoolean("is_repairing", this.isRepairing);

        // Saved so the 30-day billing clock survives reloads.
        tag.putLong("last_payment_time", this.lastPaymentGameTime);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clearing first means a tag with no items leaves the slot empty instead of keeping the
        // old stack.
        this.items.clear();
        ContainerHelper.loadAllItems(tag, this.items, registries);
        // Each field is read only when its key is present; a missing key keeps the current value,
        // such as the default of 1200 total ticks.
        if (tag.contains("repair_progress")) {
            this.repairProgressTicks = tag.getInt("repair_progress");
        }
        if (tag.contains("initial_item_damage")) {
            this.initialItemDamage = tag.getInt("initial_item_damage");
        }
        if (tag.contains("total_repair_ticks")) {
            this.totalRepairTicks = tag.getInt("total_repair_ticks");
        }
        if (tag.contains("is_repairing")) {
            this.isRepairing = tag.getBoolean("is_repairing");
        }

        if (tag.contains("last_payment_time")) {
            this.lastPaymentGameTime = tag.getLong("last_payment_time");
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider lookupProvider) {
        CompoundTag tag = super.getUpdateTag(lookupProvider);
        // Sends the full saved state, including item and repair fields, so clients receive the
        // repair progress.
        saveAdditional(tag, lookupProvider);
        return tag;
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet's content comes from getUpdateTag, so clients get the same fields as the
        // saved data.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
