/*
 * Checks stations and batteries on the shared server from MeterServer: the serials they get, the
 * registry's JSON file and the chat dashboards shown on use. It then removes a grid cable's
 * neighbours one at a time to show the order in which the cable hands on energy it receives and
 * where it draws energy from.
 */
package com.syrelor.energymeter.meter;

import static com.syrelor.energymeter.core.Registration.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import com.syrelor.energymeter.block.entity.*;
import com.syrelor.energymeter.core.GridInfrastructureRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

// Only the first test ticks, so its station and battery are the first the registry sees.
class GridInfrastructureTest extends MeterServer {
    private static void remove(int x, int z) {
        // put places blocks at y 1, so this replaces the block at that x and z with air.
        s.level().setBlockAndUpdate(new BlockPos(x, 1, z), Blocks.AIR.defaultBlockState());
    }

    @Test
    void stationsAndBatteriesGetSerialsInTheRegistryAndShowTheirDashboard() throws Exception {
        put(1, 0, VNB_STATION_BLOCK.get());
        VnbBatteryBlockEntity battery = put(2, 0, VNB_BATTERY_BLOCK.get());
        // Ticks let the station and battery register; each type numbers its own serials, so the
        // second station gets 000000002 while the battery gets BAT 000000001.
        s.tick(1);
        VnbStationBlockEntity second = put(3, 0, VNB_STATION_BLOCK.get());
        s.tick(1);
        assertEquals(new BlockPos(1, 1, 0), GridInfrastructureRegistry.getEntry("1SUB000000001").pos);
        assertEquals("1SUB000000002", second.getSerialNumber());
        assertEquals("1BAT000000001", battery.getSerialNumber());
        // The registry is saved under the world's data folder; numericId 2 belongs to the second
        // station.
        String json = Files.readString(dir.resolve("world/data/energymeter_infrastructure.json"));
        assertTrue(json.contains("\"type\": \"BATTERY\"") && json.contains("\"numericId\": 2"), json);

        s.use(s.player, new BlockPos(3, 1, 0));
        s.use(s.player, new BlockPos(2, 1, 0));
        // Using each block sends its dashboard as chat messages, joined here so contains can
        // search them all.
        String shown = String.join("\n", s.player.receivedMessages.stream().map(Component::getString).toList());
        assertTrue(shown.contains("VNB ORTSNETZSTATION TELEMETRIE (1SUB000000002)"), shown);
        assertTrue(shown.contains("VNB GROSSBATTERIESPEICHER (1BAT000000001)"), shown);
    }

    @Test
    void theGridCableFillsTheBatteryThenTheStationThenStoragesThenItsBuffer() {
        GridCableBlockEntity cable = put(0, 10, GRID_CABLE_BLOCK.get());
        VnbBatteryBlockEntity battery = put(1, 10, VNB_BATTERY_BLOCK.get());
        VnbStationBlockEntity station = put(-1, 10, VNB_STATION_BLOCK.get());
        HeatPumpBlockEntity pump = put(0, 11, HEAT_PUMP_BLOCK.get());
        // No tick runs between steps, so receiveEnergy hands the energy on within the call. Each
        // removal moves the next 1000 FE down the order: battery, then station (counted as solar
        // absorbed), then the pump's buffer, then the cable itself.
        assertEquals(1000, cable.receiveEnergy(1000, false));
        assertEquals(1000, battery.getEnergyStored());
        remove(1, 10);
        cable.receiveEnergy(1000, false);
        assertEquals(1000, station.getTotalSolarAbsorbed());
        remove(-1, 10);
        cable.receiveEnergy(1000, false);
        assertEquals(1000, pump.getEnergyStored());
        remove(0, 11);
        cable.receiveEnergy(1000, false);
        assertEquals(1000, cable.getEnergyStored());
    }

    @Test
    void theGridCableDrawsFromTheStationWhichUsesItsBatteryThenFromTheBattery() {
        GridCableBlockEntity cable = put(0, 20, GRID_CABLE_BLOCK.get());
        VnbBatteryBlockEntity battery = put(1, 20, VNB_BATTERY_BLOCK.get());
        VnbStationBlockEntity station = put(-1, 20, VNB_STATION_BLOCK.get());
        battery.receiveEnergy(5000, false);
        // The station serves the cable by discharging its battery, so both totals rise by 1000.
        assertEquals(1000, cable.extractEnergy(1000, false));
        assertEquals(1000, station.getTotalGridSupplied());
        assertEquals(1000, battery.getTotalGridDischarged());
        remove(-1, 20);
        // With the station gone the cable draws straight from the battery, whose total reaches
        // 2000; with no neighbours it gets 0.
        assertEquals(1000, cable.extractEnergy(1000, false));
        assertEquals(2000, battery.getTotalGridDischarged());
        remove(1, 20);
        assertEquals(0, cable.extractEnergy(1000, false));
    }
}
