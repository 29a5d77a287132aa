/*
 * Checks the terminal's meter tab and infrastructure tab on one shared server. Three meters, one
 * moved to another VNB and one given a flow, are listed, stepped through, filtered and paged. A
 * station and a charged battery are shown and get operators set by serial. Results are read from
 * the drawn text, button labels, chat, the registries and their files.
 */
package com.syrelor.energymeter.vnb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import com.syrelor.energymeter.TestServer;
import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.block.entity.ProducerCableBlockEntity;
import com.syrelor.energymeter.block.entity.VnbBatteryBlockEntity;
import com.syrelor.energymeter.core.GridInfrastructureRegistry;
import com.syrelor.energymeter.core.Registration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The control-room terminal's two tabs: the meter list (job 1) and the stations and batteries (job 4).
 */
class TerminalListTest extends VnbTerminal {

    @BeforeAll
    static void start() {
        s = new TestServer(dir, "Steve", 0);
        s.place(s.player, TERMINAL, Registration.VNB_TERMINAL_BLOCK.get());
    }

    @Test
    void meterTabListsServerValuesWithPagesFilterAndSelection() {
        BlockPos a = new BlockPos(0, 64, 0);
        MeterBlockEntity meterA = meter(s.player, a);
        meter(s.player, new BlockPos(0, 64, 3));
        // Moving this third meter back one VNB puts it under Stadtwerke Netz, so the filter splits
        // the three meters.
        meter(s.player, new BlockPos(0, 64, 6)).cycleVnb(-1);
        s.place(s.player, a.west(), Registration.PRODUCER_CABLE_BLOCK.get());
        s.place(s.player, a.east(), Registration.GRID_CABLE_BLOCK.get());
        s.tick(1);
        ((ProducerCableBlockEntity) s.level().getBlockEntity(a.west())).receiveEnergy(720_000, false);
        s.tick(1);
        meterA.extractLoadEnergy(360_000, false);
        // 720,000 FE exported and 360,000 FE drawn show as 0.2 and 0.1 kWh, i.e. 3,600,000 FE per
        // kWh.
        s.tick(20);

        Screen screen = open();
        // Serials count up in placement order; the selected one is marked ▶ in aqua, the others
        // grey.
        assertEquals(List.of("§b▶ 1OCT000000001", "§71OCT000000002", "§71OCT000000003"), serials(screen));
        String text = drawn(screen);
        assertTrue(text.contains("§e1OCT000000001 §7| §bSteve") && text.contains("X: 0, Y: 64, Z: 0") && text.contains("Seite 1/1"));
        assertTrue(text.contains(String.format("§c%.4f kWh", 0.1)) && text.contains(String.format("§a%.4f kWh", 0.2)));
        assertTrue(text.contains("Wirkleistung: §a" + String.format("%.2f kW", -360.0)));

        press(screen, "Zähler ▶", 0);
        assertTrue(drawn(screen).contains("§e1OCT000000002 "));
        // From meter 2, two steps back pass meter 1 and wrap to meter 3.
        press(screen, "◀ Zähler", 0);
        press(screen, "◀ Zähler", 0);
        assertTrue(drawn(screen).contains("§e1OCT000000003 "));

        // Each press moves the VNB filter on; the expected lists show which meters each step
        // keeps.
        press(screen, "§6🏢 Alle VNBs", 0);
        assertEquals(List.of("§b▶ 1OCT000000001", "§71OCT000000002"), serials(screen));
        press(screen, "§6🏢 Ostnetz VNB", 0);
        assertTrue(serials(screen).isEmpty() && drawn(screen).contains("Keine Zähler für"));
        press(screen, "§6🏢 Stadtwerke Netz", 0);
        assertEquals(List.of("§b▶ 1OCT000000003"), serials(screen));
        press(screen, "§6🏢 Westnetz", 0);

        // Three more meters make six; with five per page that gives two pages, the second holding
        // only meter 6.
        for (int z = 9; z <= 15; z += 3) meter(s.player, new BlockPos(0, 64, z));
        sync(screen);
        assertEquals(5, serials(screen).size());
        assertTrue(drawn(screen).contains("Seite 1/2"));
        // Stepping back from meter 1 wraps to meter 6 and turns to the page that holds it.
        press(screen, "◀ Zähler", 0);
        assertEquals(List.of("§b▶ 1OCT000000006"), serials(screen));
        assertTrue(drawn(screen).contains("Seite 2/2") && drawn(screen).contains("§e1OCT000000006 "));
        press(screen, "◀", 0);
        assertTrue(drawn(screen).contains("Seite 1/2"));
        press(screen, "▶", 0);
        assertTrue(drawn(screen).contains("Seite 2/2"));
    }

    @Test
    void infrastructureTabShowsStorageAndSetsOperatorBySerial() throws Exception {
        s.place(s.player, new BlockPos(40, 64, 0), Registration.VNB_STATION_BLOCK.get());
        s.place(s.player, new BlockPos(40, 64, 5), Registration.VNB_BATTERY_BLOCK.get());
        s.tick(1);
        ((VnbBatteryBlockEntity) s.level().getBlockEntity(new BlockPos(40, 64, 5))).receiveEnergy(2_500_000, false);

        Screen screen = open();
        press(screen, "🔋 Ortsnetz & Speicher", 0);
        select(screen, "Nächste ▶", "§e🔋 1BAT000000001");
        String text = drawn(screen);
        assertTrue(text.contains(String.format("§e%.2f §7/ §f%.2f kWh", 2.5, 50.0)) && text.contains(String.format("§a%.1f %%", 5.0)));
        assertTrue(text.contains(String.format("§a+%.2f kW", 50000.0) + " §8| LADEN (Solar)"));
        // ▶ moves the battery's operator on; the server confirms in chat.
        press(screen, "▶", 0);
        assertTrue(last(s.player).contains("Batteriespeicher 1BAT000000001 Betreiber: §6Stadtwerke Netz"));

        select(screen, "Nächste ▶", "§e🏢 1SUB000000001");
        text = drawn(screen);
        // The station holds 5/3.6 of 10/3.6 kWh, half full, so 50.0 %.
        assertTrue(text.contains(String.format("§e%.2f §7/ §f%.2f kWh", 5 / 3.6, 10 / 3.6)) && text.contains(String.format("§a%.1f %%", 50.0)));
        // ◀ sets the station's operator, which is written by serial to the infrastructure registry
        // and its file.
        press(screen, "◀", 0);
        assertEquals("Westnetz", GridInfrastructureRegistry.getEntry("1SUB000000001").vnbName);
        assertTrue(Files.readString(dir.resolve("world/data/energymeter_infrastructure.json")).contains("Westnetz"));
        sync(screen);
        assertTrue(labels(screen).contains("§6🏢 Westnetz"));
        press(screen, "§b⚡ Netz-Diagnose", 0);
        // The diagnosis reply goes to the client-side player, not the ServerPlayer.
        List<Component> shown = Minecraft.getInstance().player.receivedMessages;
        assertEquals("§a[Leitstelle] Ortsnetzstation #1 (1SUB000000001) Status: ONLINE (20kV/0.4kV)", shown.get(shown.size() - 1).getString());

        // Back on the battery its own operator is still shown, so each serial keeps its own.
        select(screen, "Nächste ▶", "§e🔋 1BAT000000001");
        assertTrue(labels(screen).contains("§6🏢 Stadtwerke Netz"));
    }

    private static void select(Screen screen, String next, String header) {
        // Gives up silently after ten presses; the caller's checks then fail.
        for (int i = 0; i < 10 && !drawn(screen).contains(header); i++) press(screen, next, 0);
    }

    private static List<String> serials(Screen screen) {
        return labels(screen).stream().filter(l -> l.contains("1OCT")).toList();
    }
}
