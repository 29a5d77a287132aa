/*
 * Checks that the meter takes its averaging interval and its zero tolerance from Config. A server
 * with its own directory is set to a 10-tick interval and a 40-tick tolerance, and one burst of
 * energy goes through a producer cable, meter, grid cable and battery.
 */
package com.syrelor.energymeter.meter;

import static com.syrelor.energymeter.core.Registration.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.syrelor.energymeter.TestServer;
import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.block.entity.ProducerCableBlockEntity;
import com.syrelor.energymeter.core.Config;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MeterConfigTest {

    @Test
    void theMeterAveragesOverTheConfiguredIntervalAndHoldsItsRateForTheZeroTolerance(@TempDir Path dir) {
        TestServer s = new TestServer(dir, "Steve", 0);
        Config.MEASURE_INTERVAL.set(10);
        Config.ZERO_TOLERANCE.set(40);
        Block[] line = {PRODUCER_CABLE_BLOCK.get(), METER_BLOCK.get(), GRID_CABLE_BLOCK.get(), VNB_BATTERY_BLOCK.get()};
        for (int x = 0; x < line.length; x++) {
            s.place(s.player, new BlockPos(x, 1, 0), line[x]);
        }
        ((ProducerCableBlockEntity) s.level().getBlockEntity(new BlockPos(0, 1, 0))).receiveEnergy(2_000_000, false);
        MeterBlockEntity meter = (MeterBlockEntity) s.level().getBlockEntity(new BlockPos(1, 1, 0));

        // The first interval of 10 ticks has closed; one of 20 would not have.
        s.tick(15);
        // 2,000,000 FE over a 10-tick interval is 200,000 FE/t, and at 50 FE/t per kW that is 4000
        // kW.
        assertEquals(2_000_000 / 10 / 50.0, meter.getLiveKwExport());
        // All flowed in the first tick; the rate stays until nothing has flowed for 40 ticks.
        s.tick(20);
        // 35 ticks in, 34 idle ticks are under the 40-tick tolerance; 10 ticks later the 44 idle
        // ticks exceed it and the rate drops to 0.
        assertTrue(meter.getLiveKwExport() > 0);
        s.tick(10);
        assertEquals(0, meter.getLiveKwExport());
    }
}
