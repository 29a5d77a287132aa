/*
 * Drives the control-room terminal screen on one shared test server and checks what its buttons
 * and the invoice command change: the meter block entity, its MeterRegistry entry, the registry
 * file and the last chat line a player got. Because the server is shared, each test uses its own
 * meter position.
 */
package com.syrelor.energymeter.vnb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.syrelor.energymeter.TestServer;
import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.block.entity.ProducerCableBlockEntity;
import com.syrelor.energymeter.block.entity.VnbStationBlockEntity;
import com.syrelor.energymeter.core.MeterRegistry;
import com.syrelor.energymeter.core.Registration;
import com.syrelor.energymeter.menu.VnbTerminalMenu;
import com.syrelor.energymeter.network.PacketHandler;
import com.syrelor.energymeter.network.action.UpdateMeterSettingClientAction;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * What the terminal's buttons do on the server (jobs 2, 3 and 5) and the invoice command. Erika is
 * a second player online in the nether; usercache.json and a registry file with two stale meters
 * are there before the server starts.
 */
class TerminalActionsTest extends VnbTerminal {
    static ServerPlayer erika;
    /**
     * Fixed so the owner found through the player cache can be compared exactly; Anton's id is
     * random because only his name matters.
     */
    static final UUID LUISE = UUID.fromString("0f0e0d0c-0b0a-4908-8706-050403020100");

    @BeforeAll
    static void start() throws Exception {
        // Luise and Anton never join, yet the customer list below offers both.
        Files.writeString(dir.resolve("usercache.json"), "[{\"name\":\"Luise\",\"uuid\":\"" + LUISE + "\"},"
            + "{\"name\":\"Anton\",\"uuid\":\"" + UUID.randomUUID() + "\"}]", StandardCharsets.UTF_8);
        Files.createDirectories(dir.resolve("world/data"));
        // No test places a meter at either position, and one of them is in the End; the reset test
        // expects both entries gone from the registry and from this file.
        Files.writeString(dir.resolve("world/data/energymeter_registry.json"),
            "[{\"meterNumericId\":50,\"x\":100,\"y\":64,\"z\":100,\"dimension\":\"minecraft:overworld\",\"customerName\":\"Geist\"},"
            + "{\"meterNumericId\":51,\"x\":100,\"y\":64,\"z\":110,\"dimension\":\"minecraft:the_end\",\"customerName\":\"Geist\"}]");
        s = new TestServer(dir, "Steve", 0);
        erika = new ServerPlayer(s.server, s.server.getLevel(Level.NETHER), new GameProfile(UUID.randomUUID(), "Erika"));
        s.server.getPlayerList().placeNewPlayer(erika);
        s.place(s.player, TERMINAL, Registration.VNB_TERMINAL_BLOCK.get());
    }

    @Test
    void assignCustomerOffersKnownNamesAndReassignsTheMeter() throws Exception {
        MeterBlockEntity meter = meter(s.player, new BlockPos(0, 64, 0));
        Screen screen = open(meter);
        // Sorted by name, mixing cache-only players (Anton, Luise) with online ones (Erika,
        // Steve).
        assertEquals(List.of("Anton", "Erika", "Luise", "Mustermann", "Steve"), ((VnbTerminalMenu) ((MenuAccess<?>) screen).getMenu()).getPlayers());
        // The third-last ▶ steps the customer choice; two steps land on Luise, as the label check
        // confirms.
        press(screen, "▶", -3);
        press(screen, "▶", -3);
        assertTrue(labels(screen).contains("§eLuise"));
        press(screen, "§a👤 Kunde zuweisen", 0);

        assertEquals("§a[VNB Leitstelle] Zähler " + meter.getMeterId() + " erfolgreich an §bLuise§a zugewiesen!", last(s.player));
        MeterRegistry.MeterEntry entry = MeterRegistry.getEntry(meter.getMeterNumericId());
        // Luise's fixed id from the cache, so the name became a UUID without her joining.
        assertEquals(LUISE, entry.ownerUUID);
        assertEquals("Luise", meter.getCustomerName());
        assertEquals(entry.customerId, meter.getCustomerNumericId());
        assertTrue(Files.readString(dir.resolve("world/data/energymeter_registry.json")).contains("\"customerName\": \"Luise\""));
        // The screen draws only synced data, so the new customer shows after a tick.
        sync(screen);
        assertTrue(drawn(screen).contains("§e" + meter.getMeterId() + " §7| §bLuise"));
    }

    @Test
    void settingsAndResetChangeTheServerMeterAndStaleEntriesAreDropped() throws Exception {
        MeterBlockEntity meter = meter(s.player, new BlockPos(0, 64, 20));
        flow(meter, 720_000, 360_000);
        Screen screen = open(meter);
        // The second-last ▶ and the last ◀ move the VNB and the MSB name one step each, as read
        // back below.
        press(screen, "▶", -2);
        press(screen, "◀", -1);
        // One press each: SPLIT becomes PRIORITY, and the unlimited setting becomes a limit of
        // 1000.
        press(screen, "§6🔀 SPLIT", 0);
        press(screen, "§e⚡ ∞ Limit", 0);
        assertEquals("Stadtwerke Netz", meter.getVnbName());
        assertEquals("Westnetz MSB", meter.getMsbName());
        assertEquals(MeterBlockEntity.TransferMode.PRIORITY, meter.getTransferMode());
        assertEquals(1000, meter.getTransferLimit());
        assertEquals("Stadtwerke Netz", MeterRegistry.getEntry(meter.getMeterNumericId()).vnbName);
        assertEquals("Westnetz MSB", MeterRegistry.getEntry(meter.getMeterNumericId()).msbName);
        sync(screen);
        // Labels follow only after the sync; a limit of 1000 is labelled 20 kW.
        assertTrue(labels(screen).containsAll(List.of("§6🏢 Stadtwerke Netz", "§e🛠️ Westnetz MSB", "§6🔀 PRIORITY", "§e⚡ 20 kW")));

        press(screen, "§c🔄 Reset", 0);
        assertEquals("§a[MSB] Zähler " + meter.getMeterId() + " erfolgreich auf 0.0000 kWh zurückgesetzt!", last(s.player));
        assertEquals(0, meter.getTotalImport() + meter.getTotalExport());
        sync(screen);
        assertTrue(drawn(screen).contains(String.format("Bezug:   §c%.4f kWh", 0.0)));

        // 1OCT00000005 is the prefix of the serials of ids 50 and 51 (id 999 gives 1OCT000000999
        // below); both stale entries are gone from the list, the registry and the file.
        assertFalse(String.join(" ", labels(screen)).contains("1OCT00000005"));
        assertNull(MeterRegistry.getEntry(50));
        assertNull(MeterRegistry.getEntry(51));
        assertFalse(Files.readString(dir.resolve("world/data/energymeter_registry.json")).contains("Geist"));
    }

    @Test
    void buttonsOfAMeterRemovedAfterTheLastSyncReportItUnreachable() {
        MeterBlockEntity meter = meter(s.player, new BlockPos(0, 64, 60));
        Screen screen = open(meter);
        // Flag 3 also notifies neighbours and clients; the screen keeps this meter selected from
        // its last sync, so its buttons still target it.
        s.level().setBlock(meter.getBlockPos(), Blocks.AIR.defaultBlockState(), 3);

        // Each action reports the missing meter in its own way: assignment fails, the reset finds
        // no meter, and the invoice finds none in the grid.
        press(screen, "§a👤 Kunde zuweisen", 0);
        assertEquals("§c[VNB Leitstelle] Fehler beim Zuweisen von Zähler " + meter.getMeterId() + "!", last(s.player));
        press(screen, "§c🔄 Reset", 0);
        assertEquals("§c[MSB] Zähler nicht erreichbar!", last(s.player));
        press(screen, "§b📄 Rechnung", 0);
        assertEquals("§c[VNB] Zähler " + meter.getMeterId() + " nicht im Netz gefunden!", last(s.player));
        sync(screen);
        assertFalse(labels(screen).stream().anyMatch(l -> l.contains(meter.getMeterId())));
    }

    @Test
    void invoiceFromTheTerminalTheOwnMeterAndAnotherDimension() {
        MeterBlockEntity meter = meter(s.player, new BlockPos(0, 64, 40));
        // 360,000 FE shows as 0.1 kWh, so this is 1 kWh exported and 0.1 kWh imported.
        flow(meter, 3_600_000, 360_000);
        Screen screen = open(meter);
        press(screen, "§b📄 Rechnung", 0);
        String invoice = last(s.player);
        assertTrue(invoice.contains(meter.getMeterId()) && invoice.contains("§bSteve") && invoice.contains("§6Ostnetz VNB") && invoice.contains("§eOstnetz MSB"));
        // 0.1 kWh at 30.00 ct costs 3 ct, and 1 kWh at 8.20 ct earns 8.2 ct, shown as 0,08 €; the
        // credit is 0,08 − 0,03 = 0,05 €, and the invoice writes decimal commas.
        assertTrue(invoice.contains("0,1000 kWh  §7à 30,00 ct  = §c   0,03 €") && invoice.contains("1,0000 kWh  §7à  8,20 ct  = §a   0,08 €"));
        assertTrue(invoice.contains("Guthaben / Ertrag: §a   0,05 €"));

        MeterBlockEntity own = meter(erika, new BlockPos(30, 64, 30));
        // Without an argument the command bills the sender's own meter; with no flow the amount is
        // zero.
        String ownInvoice = s.command(erika, "/stromrechnung");
        assertTrue(ownInvoice.contains(own.getMeterId()) && ownInvoice.contains("§bErika") && ownInvoice.contains("Rechnungsbetrag:   §c   0,00 €"));
        assertTrue(s.command("/stromrechnung " + own.getMeterNumericId()).contains(own.getMeterId() + " §a[mME"));
        // An unknown id is reported by its serial, the id padded to nine digits.
        assertEquals("§c[VNB] Zähler 1OCT000000999 nicht im Netz gefunden!", s.command("/stromrechnung 999"));
    }

    @Test
    void anotherMenuChangesNoMeterOrStationById() {
        MeterBlockEntity meter = meter(s.player, new BlockPos(0, 64, 80));
        s.place(s.player, new BlockPos(0, 64, 84), Registration.VNB_STATION_BLOCK.get());
        s.place(s.player, new BlockPos(0, 64, 88), Registration.HEAT_PUMP_BLOCK.get());
        s.tick(1);
        VnbStationBlockEntity station = (VnbStationBlockEntity) s.level().getBlockEntity(new BlockPos(0, 64, 84));
        String operator = station.getOperatorName();
        // Opens the heat pump's menu, so the open menu is not the terminal's.
        s.use(s.player, new BlockPos(0, 64, 88));
        // A meter setting by numeric id and a station setting by serial, with meter id 0, both
        // arrive while that menu is open; neither may change anything.
        PacketHandler.sendClientAction(new UpdateMeterSettingClientAction(meter.getMeterNumericId(), "NEXT_VNB", ""));
        PacketHandler.sendClientAction(new UpdateMeterSettingClientAction(0L, "NEXT_INFRA_VNB", station.getSerialNumber()));
        assertEquals("Ostnetz VNB", meter.getVnbName());
        assertEquals(operator, station.getOperatorName());
    }

    /**
     * Producer cable west, grid cable east: what the producer cable is given is exported, then the
     * meter's load draws importFe from the grid.
     */
    private static void flow(MeterBlockEntity meter, int exportFe, int importFe) {
        BlockPos pos = meter.getBlockPos();
        s.place(s.player, pos.west(), Registration.PRODUCER_CABLE_BLOCK.get());
        s.place(s.player, pos.east(), Registration.GRID_CABLE_BLOCK.get());
        ((ProducerCableBlockEntity) s.level().getBlockEntity(pos.west())).receiveEnergy(exportFe, false);
        s.tick(1);
        meter.extractLoadEnergy(importFe, false);
    }

    /**
     * Opens the terminal, syncs it and selects the meter with "Zähler ▶".
     */
    private static Screen open(MeterBlockEntity meter) {
        Screen screen = open();
        // Up to ten steps; the trailing space keeps a serial from matching a longer one it starts.
        // If the meter never shows, the screen comes back as it is.
        for (int i = 0; i < 10 && !drawn(screen).contains("§e" + meter.getMeterId() + " "); i++) press(screen, "Zähler ▶", 0);
        return screen;
    }
}
