/*
 * Starts a server with computercraft loaded, places a charged battery east of a meter, and
 * attaches the meter's peripheral to a computer under the name right. The test checks the values
 * the computer reads, the change event queued after energy flows, the silence once rates drop to
 * zero, and the removal event when the block is replaced by air.
 */
package com.syrelor.energymeter.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.syrelor.energymeter.TestServer;
import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.block.entity.VnbBatteryBlockEntity;
import com.syrelor.energymeter.compat.cct.MeterPeripheral;
import com.syrelor.energymeter.core.Registration;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import dan200.computercraft.api.peripheral.StandInComputer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComputerCraftTest {

    @Test
    void aComputerReadsTheMeterAndHearsOfItsChangesAndRemoval(@TempDir Path dir) throws Exception {
        TestServer game = new TestServer(dir, "Steve", 0, "computercraft");
        BlockPos pos = new BlockPos(0, 1, 0);
        BlockPos battery = pos.east();
        game.place(game.player, battery, Registration.VNB_BATTERY_BLOCK.get());
        ((VnbBatteryBlockEntity) game.level().getBlockEntity(battery)).receiveEnergy(1_000_000, false);
        game.place(game.player, pos, Registration.METER_BLOCK.get());
        MeterBlockEntity meter = (MeterBlockEntity) game.level().getBlockEntity(pos);

        IPeripheral peripheral = game.level().getCapability(PeripheralCapability.get(), pos, Direction.UP);
        assertInstanceOf(MeterPeripheral.class, peripheral);
        // Every face returns the same peripheral object, so a computer on any side sees one meter.
        assertSame(peripheral, game.level().getCapability(PeripheralCapability.get(), pos, Direction.DOWN));

        StandInComputer computer = new StandInComputer("right");
        computer.attach(peripheral);
        assertEquals("1OCT000000001", computer.call("getMeterId")[0]);
        assertEquals("Steve", computer.call("getCustomerName")[0]);

        // 360,000 FE drawn through the meter read as 0.1 kWh, which puts one kWh at 3,600,000 FE.
        assertEquals(360_000, meter.extractLoadEnergy(360_000, false));
        assertEquals(0.1, (double) computer.call("getImportKwh")[0], 1e-9);
        // Forty ticks after the flow, a change event carrying the attach name has been queued.
        game.tick(40);
        assertTrue(computer.queuedEvents.contains(new StandInComputer.QueuedEvent("energymeter_change", List.of("right"))));
        // Once the live rates have dropped to zero, a meter with nothing flowing stays quiet.
        game.tick(40);
        int heard = computer.queuedEvents.size();
        game.tick(40);
        assertEquals(heard, computer.queuedEvents.size());

        // Flag 3 sends a block update and notifies clients; the removal event must then be the
        // last one queued.
        game.level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        StandInComputer.QueuedEvent last = computer.queuedEvents.get(computer.queuedEvents.size() - 1);
        assertEquals(new StandInComputer.QueuedEvent("energymeter_remove", List.of("right")), last);
    }
}
