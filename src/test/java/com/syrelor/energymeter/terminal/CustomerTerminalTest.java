/*
 * Tests the customer terminal on one server shared by the whole class. Helpers build a row of
 * station, cable, meter and terminal at a given Z, and set the meter's totals by loading a tag.
 * Other helpers open the terminal's screen, press its buttons by label and collect the texts a
 * render draws. Each test uses its own row at Z 0, 4, 8, 12 or 16, and the meter search uses
 * blocks at X 20 to 25, so the tests stay apart. The tests cover the bill, paying and paying out
 * in emeralds, how the meter is found, and repairing tools with meter energy, including pauses,
 * swaps and saving.
 */
package com.syrelor.energymeter.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.syrelor.energymeter.TestServer;
import com.syrelor.energymeter.block.entity.CustomerTerminalBlockEntity;
import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.client.screen.CustomerTerminalScreen;
import com.syrelor.energymeter.core.Registration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomerTerminalTest {
    /**
     * Static, so a single world serves every test in the class, as do the rows built in it.
     */
    @TempDir
    static Path dir;
    static TestServer game;

    @BeforeAll
    static void start() {
        game = new TestServer(dir, "Steve", 0);
    }

    /**
     * A VNB station, a grid cable and a meter in a row at z, the terminal beside the cable. The meter comes
     * last, so it finds its grid side; a tick lets the station fill its buffer.
     */
    static CustomerTerminalBlockEntity row(TestServer game, int z) {
        // The station sits at X 0, the cable at 1, the meter at 2 and the terminal at (1, 1, z +
        // 1). Rows four apart leave a gap between one row's terminal and the next row.
        BlockPos cable = new BlockPos(1, 1, z);
        game.place(game.player, cable.west(), Registration.VNB_STATION_BLOCK.get());
        game.place(game.player, cable, Registration.GRID_CABLE_BLOCK.get());
        game.place(game.player, cable.east(), Registration.METER_BLOCK.get());
        game.place(game.player, cable.south(), Registration.CUSTOMER_TERMINAL_BLOCK.get());
        game.tick(1);
        return (CustomerTerminalBlockEntity) game.level().getBlockEntity(cable.south());
    }

    /**
     * Returns the meter of the row built at the same z, at X 2.
     */
    static MeterBlockEntity meter(TestServer game, int z) {
        return (MeterBlockEntity) game.level().getBlockEntity(new BlockPos(2, 1, z));
    }

    /**
     * The meter's counts as a saved meter with them loads.
     */
    static void totals(TestServer game, MeterBlockEntity meter, long importFe, long exportFe) {
        // Totals are in FE, and the bills count 3,600,000 FE to the kWh, so 36,000,000 is 10 kWh.
        CompoundTag tag = new CompoundTag();
        tag.putLong("total_import", importFe);
        tag.putLong("total_export", exportFe);
        meter.loadWithComponents(tag, game.level().registryAccess());
    }

    /**
     * The player opens the terminal; a tick brings the menu's values to the client.
     */
    static CustomerTerminalScreen open(TestServer game, CustomerTerminalBlockEntity terminal) {
        game.use(game.player, terminal.getBlockPos());
        game.tick(1);
        return (CustomerTerminalScreen) Minecraft.getInstance().screen;
    }

    static void press(CustomerTerminalScreen screen, String label) {
        // Presses the first child whose label contains the text, so a label shared by two buttons
        // presses the earlier one; no match throws.
        screen.children().stream().filter(w -> w.getMessage().getString().contains(label)).findFirst()
            .map(w -> (Button) w).orElseThrow().onPress();
    }

    static GuiGraphics draw(CustomerTerminalScreen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        return graphics;
    }

    static String text(CustomerTerminalScreen screen) {
        // Joins every drawn text with line breaks, so one check can search the whole screen.
        return String.join("\n", draw(screen).texts.stream().map(GuiGraphics.Text::text).toList());
    }

    static String pay(TestServer game, CustomerTerminalScreen screen) {
        // Returns only the chat lines received during this press, such as a receipt or a refusal.
        int before = game.player.receivedMessages.size();
        press(screen, "💎");
        return TestServer.said(game.player, before);
    }

    static int emeralds(Inventory inventory) {
        // Sums emeralds over the main inventory list, whatever slots hold them.
        return inventory.items.stream().filter(s -> s.is(Items.EMERALD)).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void theBillShowsTheLinkedMetersDataAndWhatIsDue() {
        CustomerTerminalBlockEntity terminal = row(game, 0);
        MeterBlockEntity meter = meter(game, 0);
        totals(game, meter, 36_000_000, 18_000_000);
        meter.cycleVnb(1);
        meter.cycleMsb(1);

        String shown = text(open(game, terminal));
        assertTrue(shown.contains("Kunde: §bSteve §7| Zählernr: §e" + meter.getMeterId()), shown);
        assertTrue(shown.contains("Netzbetreiber: §6Stadtwerke Netz §7| Messstelle: §eStadtwerke MSB"), shown);
        assertTrue(shown.contains(String.format("§c%7.3f kWh §7(à 30 ct) = §c%5.2f €", 10.0, 3.0)), shown);
        assertTrue(shown.contains(String.format("§a%7.3f kWh §7(à 8.2 ct) = §a%5.2f €", 5.0, 0.41)), shown);
        assertTrue(shown.contains(String.format("Offener Betrag: §c%.2f € §8(§e3 Smaragde fällig§8) §7| Frist: §e30 Tage", 2.59)), shown);
    }

    @Test
    void payingTakesTheEmeraldsDueOrPaysTheCreditOutAndZeroesTheMeter() {
        CustomerTerminalBlockEntity terminal = row(game, 4);
        MeterBlockEntity meter = meter(game, 4);
        totals(game, meter, 36_000_000, 18_000_000);
        Inventory inventory = game.player.getInventory();
        inventory.clearContent();
        // The emeralds are split over slots 3 and 7. Paying three empties slot 3 first and leaves
        // two in slot 7.
        inventory.items.set(3, new ItemStack(Items.EMERALD, 2));
        inventory.items.set(7, new ItemStack(Items.EMERALD, 3));
        CustomerTerminalScreen screen = open(game, terminal);

        String receipt = pay(game, screen);
        assertTrue(receipt.contains("Zählernummer:      §b" + meter.getMeterId() + " §7| Kunde: §eSteve"), receipt);
        assertTrue(receipt.contains(String.format("Rechnungsbetrag:  §c%.2f € §7→ §e3 Smaragde §7bezahlt", 2.59)), receipt);
        assertTrue(receipt.contains("STROMRECHNUNG ERFOLGREICH BEGLICHEN"), receipt);
        assertTrue(inventory.items.get(3).isEmpty());
        assertEquals(2, inventory.items.get(7).getCount());
        assertEquals(0, meter.getTotalImport());
        assertEquals(0, meter.getTotalExport());
        // Paying zeroed both totals, so a second payment has nothing to settle.
        assertTrue(pay(game, screen).contains("keine Zahlung nötig"));

        // With 10 kWh imported again and no export, 3.00 € asks for three emeralds while only two
        // are left. The payment is refused and neither the inventory nor the meter changes.
        totals(game, meter, 36_000_000, 0);
        String refused = pay(game, screen);
        assertTrue(refused.contains("Nicht genügend Smaragde im Inventar! Benötigt: §e3 Smaragde §c(Vorhanden: 2)"), refused);
        assertFalse(refused.contains("BEGLICHEN"), refused);
        assertEquals(2, emeralds(inventory));
        assertEquals(36_000_000, meter.getTotalImport());

        // 100 kWh fed in are worth 8.20 €.
        totals(game, meter, 0, 360_000_000);
        // Eight emeralds are paid out, bringing the two left to ten, and the export total is
        // cleared.
        assertTrue(pay(game, screen).contains("8 Smaragde §7ausgezahlt"));
        assertEquals(10, emeralds(inventory));
        assertEquals(0, meter.getTotalExport());
        // 2 cents of credit round to no emerald, on the screen as in the settlement.
        totals(game, meter, 0, 1_000_000);
        // One tick sends the menu's payout value to the client before the screen's menu is read.
        game.tick(1);
        assertEquals(0, screen.getMenu().getEmeraldsPayout());
        assertTrue(pay(game, screen).contains("0 Smaragde §7ausgezahlt"));
        assertEquals(10, emeralds(inventory));

        // A terminal with no meter anywhere near it answers a payment with the no-meter message.
        game.place(game.player, new BlockPos(40, 1, 40), Registration.CUSTOMER_TERMINAL_BLOCK.get());
        CustomerTerminalBlockEntity alone = (CustomerTerminalBlockEntity) game.level().getBlockEntity(new BlockPos(40, 1, 40));
        assertTrue(pay(game, open(game, alone)).contains("Kein Zähler angeschlossen!"));
    }

    @Test
    void theMeterIsFoundThroughCablesAndTerminalsButNotAcrossAGap() {
        // The meter is at X 20, a producer cable at 21, and terminals at 22, 23 and 25. Air at 24
        // breaks the chain. The search from 23 reaches the meter through the terminal at 22 and
        // the cable, while the one at 25 finds nothing.
        BlockPos meterPos = new BlockPos(20, 1, 0);
        game.place(game.player, meterPos, Registration.METER_BLOCK.get());
        game.place(game.player, new BlockPos(21, 1, 0), Registration.PRODUCER_CABLE_BLOCK.get());
        game.place(game.player, new BlockPos(22, 1, 0), Registration.CUSTOMER_TERMINAL_BLOCK.get());
        game.place(game.player, new BlockPos(23, 1, 0), Registration.CUSTOMER_TERMINAL_BLOCK.get());
        game.place(game.player, new BlockPos(25, 1, 0), Registration.CUSTOMER_TERMINAL_BLOCK.get());
        CustomerTerminalBlockEntity far = (CustomerTerminalBlockEntity) game.level().getBlockEntity(new BlockPos(23, 1, 0));
        CustomerTerminalBlockEntity beyondGap = (CustomerTerminalBlockEntity) game.level().getBlockEntity(new BlockPos(25, 1, 0));

        assertSame(game.level().getBlockEntity(meterPos), far.findConnectedMeter(game.level()));
        assertNull(beyondGap.findConnectedMeter(game.level()));
    }

    @Test
    void aDamagedToolIsRepairedWithMeterEnergyAndPausesWithoutMeterOrSupply() {
        // A pickaxe with 125 damage of its 250 durability is repaired with 250 FE per tick drawn
        // through the meter. The repair pauses while the station or the meter is gone and finishes
        // once both are back.
        CustomerTerminalBlockEntity terminal = row(game, 8);
        MeterBlockEntity meter = meter(game, 8);
        CustomerTerminalScreen screen = open(game, terminal);
        press(screen, "Induktions-Reparatur");
        Inventory inventory = game.player.getInventory();
        ItemStack tool = new ItemStack(Items.IRON_PICKAXE);
        tool.setDamageValue(125);
        inventory.items.set(0, tool);
        inventory.items.set(1, new ItemStack(Items.EMERALD, 4));

        // Shift-clicks in the server menu: hotbar slots 0 and 1 are menu slots 28 and 29.
        game.player.containerMenu.quickMoveStack(game.player, 29);
        game.player.containerMenu.quickMoveStack(game.player, 28);
        ItemStack pickaxe = terminal.getItems().get(0);
        assertTrue(pickaxe.is(Items.IRON_PICKAXE) && pickaxe.getDamageValue() == 125);
        assertTrue(inventory.items.get(0).isEmpty());
        assertEquals(4, inventory.items.get(1).getCount());

        // Half damaged: 1200 + 600 ticks, so 900 ticks are half of the repair.
        game.tick(900);
        assertEquals(900 * 250, meter.getTotalImport());
        assertEquals(63, pickaxe.getDamageValue());
        GuiGraphics graphics = draw(screen);
        assertTrue(graphics.texts.stream().anyMatch(t -> t.text().equals("§a50% §7(noch 45s)")), graphics.texts.toString());
        assertTrue(graphics.fills.stream().anyMatch(f -> f.color() == 0xFF00D2FF && f.maxY() - f.minY() == 8 && f.maxX() - f.minX() == 58));

        // The terminal of a row sits south of its cable, so its station is north and then west of
        // it.
        BlockPos station = terminal.getBlockPos().north().west();
        game.level().setBlockAndUpdate(station, Blocks.AIR.defaultBlockState());
        game.tick(20);
        game.level().setBlockAndUpdate(meter.getBlockPos(), Blocks.AIR.defaultBlockState());
        game.tick(20);
        // After 20 ticks without the station and 20 more without the meter, progress, damage and
        // import are all unchanged.
        assertEquals(0.5f, terminal.getRepairProgress());
        assertEquals(63, pickaxe.getDamageValue());
        assertEquals(900 * 250, meter.getTotalImport());
        assertTrue(text(screen).contains("§a50% §7(noch 45s)"));

        game.place(game.player, station, Registration.VNB_STATION_BLOCK.get());
        game.place(game.player, meter.getBlockPos(), Registration.METER_BLOCK.get());
        // Two ticks more than the 900 left are enough to finish the repair.
        game.tick(902);
        assertEquals(0, pickaxe.getDamageValue());
        assertFalse(terminal.isRepairing());
        assertTrue(text(screen).contains("vollkommen repariert"));
    }

    @Test
    void aLessDamagedToolSwappedInDuringARepairStartsARepairOfItsOwn() {
        // The repair durations in these tests fit 1,200 ticks plus 1,200 × damage ÷ 250: 1,800 for
        // damage 125, 2,160 for 200 and 1,248 for 10. After 100 ticks on the first pickaxe, one
        // with damage 10 is swapped in. One tick later progress is 1/1248, so a repair of the new
        // tool has begun and its damage is still 10.
        CustomerTerminalBlockEntity terminal = row(game, 16);
        ItemStack first = new ItemStack(Items.IRON_PICKAXE);
        first.setDamageValue(125);
        terminal.getItems().set(0, first);
        game.tick(100);
        ItemStack second = new ItemStack(Items.IRON_PICKAXE);
        second.setDamageValue(10);
        terminal.getItems().set(0, second);
        game.tick(1);
        assertEquals(10, second.getDamageValue());
        assertEquals(1f / 1248, terminal.getRepairProgress());
    }

    @Test
    void slotItemRepairAndLastPaymentSurviveSavingAndLoadingAndTheRepairGoesOn() {
        // A pickaxe with damage 200 takes 2,160 ticks. After 300 of them the terminal is saved to
        // a tag and loaded into a new block entity at the same position.
        CustomerTerminalBlockEntity terminal = row(game, 12);
        ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
        pickaxe.setDamageValue(200);
        terminal.getItems().set(0, pickaxe);
        game.tick(300);

        CompoundTag saved = terminal.saveWithId(game.level().registryAccess());
        CustomerTerminalBlockEntity loaded = Registration.CUSTOMER_TERMINAL_BLOCK_ENTITY.get().create(terminal.getBlockPos(), terminal.getBlockState());
        loaded.loadWithComponents(saved, game.level().registryAccess());
        // The loaded entity needs its level set before tick can run against it.
        loaded.setLevel(game.level());

        assertTrue(loaded.getItems().get(0).is(Items.IRON_PICKAXE));
        assertEquals(pickaxe.getDamageValue(), loaded.getItems().get(0).getDamageValue());
        assertEquals(300f / 2160, loaded.getRepairProgress());
        assertEquals(terminal.getRemainingSeconds(), loaded.getRemainingSeconds());
        // The last payment time, which only days later shows, saves again as it was loaded.
        assertEquals(saved, loaded.saveWithId(game.level().registryAccess()));
        // The repair goes on from where it was, not from the start.
        loaded.tick(game.level(), loaded.getBlockPos(), loaded.getBlockState());
        // One tick moves progress from 300/2160 to 301/2160.
        assertEquals(301f / 2160, loaded.getRepairProgress());
    }
}
