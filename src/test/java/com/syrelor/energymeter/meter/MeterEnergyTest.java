/*
 * Checks the meter between producers, loads and the grid on the server from MeterServer. Energy
 * from the producer side counts as export and energy a load draws from the grid counts as import.
 * Each side works in one direction only, a transfer limit caps the flow, and the transfer mode
 * splits it between grid and load. Cable buffers must also survive saving and loading, and a grid
 * cable must not push energy back to its sender.
 */
package com.syrelor.energymeter.meter;

import static com.syrelor.energymeter.core.Registration.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrelor.energymeter.block.entity.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import org.junit.jupiter.api.Test;

class MeterEnergyTest extends MeterServer {
    /**
     * Source battery (50,000,000 FE), producer cable, meter, grid cable and grid battery from x 0.
     */
    private static MeterBlockEntity exportLine(int z) {
        VnbBatteryBlockEntity source = put(0, z, VNB_BATTERY_BLOCK.get());
        // 20 × 2,500,000 = 50,000,000 FE.
        for (int i = 0; i < 20; i++) source.receiveEnergy(2_500_000, false);
        put(1, z, PRODUCER_CABLE_BLOCK.get());
        MeterBlockEntity meter = put(2, z, METER_BLOCK.get());
        put(3, z, GRID_CABLE_BLOCK.get());
        put(4, z, VNB_BATTERY_BLOCK.get());
        return meter;
    }

    @Test
    void producerEnergyThroughTheMeterIsCountedAsExport() {
        MeterBlockEntity meter = exportLine(0);
        VnbBatteryBlockEntity grid = (VnbBatteryBlockEntity) s.level().getBlockEntity(new BlockPos(4, 1, 0));
        s.tick(60);
        assertTrue(grid.getEnergyStored() > 0);
        // All export reaches the grid battery, so the two totals match. kWh is FE / 3,600,000, and
        // the steady 500,000 FE/t reads 10,000 kW.
        assertEquals(grid.getEnergyStored(), meter.getTotalExport());
        assertEquals(meter.getTotalExport() / 3_600_000.0, meter.getExportKwh());
        assertEquals(500_000 / 50.0, meter.getLiveKwExport());
        assertEquals(0, meter.getLiveKwImport());

        s.level().setBlockAndUpdate(new BlockPos(0, 1, 0), Blocks.AIR.defaultBlockState());
        // Without the source, 40 ticks of no flow bring the live rate to 0.
        s.tick(40);
        assertEquals(0, meter.getLiveKwExport());
    }

    @Test
    void aLoadBesideTheMeterIsSuppliedFromTheGridAndCountedAsImport() {
        HeatPumpBlockEntity pump = put(1, 20, HEAT_PUMP_BLOCK.get());
        put(3, 20, GRID_CABLE_BLOCK.get());
        VnbStationBlockEntity station = put(4, 20, VNB_STATION_BLOCK.get());
        // The station ticks once before the meter exists, so its buffer is full when the meter
        // starts measuring between the pump to the west and the grid to the east.
        s.tick(1);
        MeterBlockEntity meter = put(2, 20, METER_BLOCK.get());
        // The steady 150 FE/t read exactly from the first measure interval on.
        for (int i = 0; i < 21 && meter.getLiveKwImport() == 0; i++) s.tick(1);
        assertEquals(150 / 50.0, meter.getLiveKwImport());
        s.tick(40);
        assertTrue(pump.isHeating() && meter.getTotalImport() > 0);
        // Every FE the station supplied passes the meter as import.
        assertEquals(station.getTotalGridSupplied(), meter.getTotalImport());
        assertEquals(150 / 50.0, meter.getLiveKwImport());
        assertEquals(0, meter.getTotalExport());

        // Only the load side gives energy out and only a producer side takes it in.
        assertEquals(0, meter.getEnergyCapability(Direction.EAST).extractEnergy(1000, false));
        assertEquals(0, meter.getEnergyCapability(Direction.EAST).receiveEnergy(1000, false));
        assertEquals(0, meter.getEnergyCapability(Direction.WEST).receiveEnergy(1000, false));
        // The pump drew 150 FE of this tick's limit.
        long before = meter.getTotalImport();
        // The limit counts FE per tick, and the pump used 150 this tick, leaving 850. The
        // simulated draw leaves the import total unchanged, and the real draw adds 850.
        meter.setTransferLimit(1000);
        assertEquals(850, meter.extractLoadEnergy(1000, true));
        assertEquals(before, meter.getTotalImport());
        assertEquals(850, meter.getEnergyCapability(Direction.WEST).extractEnergy(1000, false));
        assertEquals(before + 850, meter.getTotalImport());
    }

    @Test
    void aStationTouchingTheMeterIsItsGrid() {
        ProducerCableBlockEntity cable = put(0, 30, PRODUCER_CABLE_BLOCK.get());
        MeterBlockEntity meter = put(1, 30, METER_BLOCK.get());
        VnbStationBlockEntity station = put(2, 30, VNB_STATION_BLOCK.get());
        // A station directly east serves as the grid: over 2 ticks it absorbs the 3000 exported,
        // then supplies the load's 1000.
        cable.receiveEnergy(3000, false);
        s.tick(2);
        assertEquals(3000, meter.getTotalExport());
        assertEquals(3000, station.getTotalSolarAbsorbed());
        assertEquals(1000, meter.extractLoadEnergy(1000, false));
        assertEquals(1000, station.getTotalGridSupplied());
    }

    @Test
    void theLimitCapsTheFlowAndTheModeSharesItBetweenLoadAndGrid() {
        MeterBlockEntity meter = exportLine(10);
        HeatPumpBlockEntity pump = put(2, 9, HEAT_PUMP_BLOCK.get());
        // The pump sits north of the meter and is disabled, so the energy it gets only fills its
        // buffer and can be measured.
        pump.setEnabled(false);
        assertEquals("§6Erzeuger (Einspeisung)", meter.getNodeDiagnosis(Direction.WEST));
        assertEquals("§bNetz (VNB)", meter.getNodeDiagnosis(Direction.EAST));
        assertEquals("§aVerbraucher (Last)", meter.getNodeDiagnosis(Direction.NORTH));
        // With 1000 FE/t allowed, the mode the meter starts in splits it 500 and 500, or 5000 each
        // over 10 ticks; PRIORITY sends all 1000 to the load.
        meter.setTransferLimit(1000);
        s.tick(5);
        assertFlow(meter, pump, 5000, 5000);
        meter.setTransferMode(MeterBlockEntity.TransferMode.PRIORITY);
        assertFlow(meter, pump, 0, 10_000);

        s.level().setBlockAndUpdate(new BlockPos(2, 1, 9), Blocks.AIR.defaultBlockState());
        assertEquals("§8nicht belegt", meter.getNodeDiagnosis(Direction.NORTH));
        // With the load removed, the whole 1000 FE/t goes to the grid.
        assertFlow(meter, pump, 10_000, 0);
    }

    @Test
    void bothCablesKeepTheirBufferedEnergyThroughSavingAndLoading() {
        ProducerCableBlockEntity producer = put(0, 40, PRODUCER_CABLE_BLOCK.get());
        GridCableBlockEntity grid = put(2, 40, GRID_CABLE_BLOCK.get());
        producer.receiveEnergy(3000, false);
        grid.receiveEnergy(2000, false);
        assertEquals(3000, reloaded(producer).getEnergyStored());
        assertEquals(2000, reloaded(grid).getEnergyStored());
    }

    @Test
    void energyAStoragePushesIntoAGridCableIsNotPushedBackIntoIt() {
        GridCableBlockEntity cable = put(0, 50, GRID_CABLE_BLOCK.get());
        HeatPumpBlockEntity sender = put(1, 50, HEAT_PUMP_BLOCK.get());
        // The cable is reached from its east side, where the pump sits; the pump stays at 0 and
        // the cable keeps all 1000 FE.
        IEnergyStorage intoCable = s.level().getCapability(Capabilities.EnergyStorage.BLOCK, cable.getBlockPos(), Direction.EAST);
        assertEquals(1000, intoCable.receiveEnergy(1000, false));
        assertEquals(0, sender.getEnergyStored());
        assertEquals(1000, cable.getEnergyStored());
    }

    private static IEnergyStorage reloaded(BlockEntity cable) {
        // A new instance of the same type loads the full saved tag, so its stored energy must come
        // from that tag.
        BlockEntity copy = cable.getType().create(cable.getBlockPos(), cable.getBlockState());
        copy.loadWithComponents(cable.saveWithId(s.level().registryAccess()), s.level().registryAccess());
        return (IEnergyStorage) copy;
    }

    /**
     * The FE that reach the grid and the load over the next 10 ticks.
     */
    private static void assertFlow(MeterBlockEntity meter, HeatPumpBlockEntity pump, long grid, int load) {
        // Reads both totals, ticks 10 times and compares what each gained against the expected
        // amounts.
        long export = meter.getTotalExport();
        int stored = pump.getEnergyStored();
        s.tick(10);
        assertEquals(grid, meter.getTotalExport() - export);
        assertEquals(load, pump.getEnergyStored() - stored);
    }
}
