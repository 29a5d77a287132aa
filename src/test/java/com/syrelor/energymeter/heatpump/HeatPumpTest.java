/*
 * Checks the heat pump on one test server shared by the class. Each test builds its own layout at
 * its own x coordinate, places blocks through the player, ticks the server and checks power drawn,
 * heat totals, player effects and changes to nearby snow, ice and crops. The expected numbers
 * follow 50 FE per tick for each kilowatt of target power. The default 3 kW therefore draws 150
 * FE/t and, at the COP of 4.26 the screen shows, gives 639 heat per tick; 3.5 kW gives 175 FE/t
 * and 735 heat. Helpers place blocks, fill and count the surroundings, press screen buttons and
 * read the rendered text.
 */
package com.syrelor.energymeter.heatpump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import com.syrelor.energymeter.TestServer;
import com.syrelor.energymeter.block.entity.GridCableBlockEntity;
import com.syrelor.energymeter.block.entity.HeatPumpBlockEntity;
import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.block.entity.VnbBatteryBlockEntity;
import com.syrelor.energymeter.block.entity.VnbStationBlockEntity;
import com.syrelor.energymeter.client.screen.HeatPumpScreen;
import com.syrelor.energymeter.core.Registration;
import com.syrelor.energymeter.network.PacketHandler;
import com.syrelor.energymeter.network.action.HeatPumpPowerClientAction;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HeatPumpTest {
    /**
     * Static, so the server and its world directory last for every test in the class; blocks
     * placed by one test stay for the next, which is why each layout sits at its own x.
     */
    @TempDir
    static Path dir;
    static TestServer s;

    @BeforeAll
    static void start() {
        s = new TestServer(dir, "Steve", 0);
    }

    @BeforeEach
    void clearEffects() {
        // Effects the pump gave the player in an earlier test would otherwise still be active and
        // spoil the hasEffect checks.
        List.of(MobEffects.REGENERATION, MobEffects.SATURATION, MobEffects.FIRE_RESISTANCE).forEach(s.player::removeEffect);
    }

    @Test
    void pumpBesideAMeterOnTheGridDrawsHeatsAndWarmsItsSurroundings() {
        // Laid out west to east as station, grid cable, meter, pump, so the pump's power comes
        // through the meter and is counted as import.
        BlockPos pos = new BlockPos(0, 64, 0);
        station(pos.offset(-3, 0, 0));
        place(pos.offset(-2, 0, 0), Registration.GRID_CABLE_BLOCK.get());
        MeterBlockEntity meter = (MeterBlockEntity) place(pos.offset(-1, 0, 0), Registration.METER_BLOCK.get());
        HeatPumpBlockEntity pump = (HeatPumpBlockEntity) place(pos, Registration.HEAT_PUMP_BLOCK.get());
        fill(pos, 16);
        // The client level's copy of the same block entity, checked below to show the heating flag
        // reaches the client.
        HeatPumpBlockEntity client = (HeatPumpBlockEntity) Minecraft.getInstance().level.getBlockEntity(pos);

        s.tick(20);
        assertTrue(pump.isHeating());
        assertTrue(client.isHeating());
        // 20 ticks at 150 FE/t give 3000 FE imported, and 20 × 639 gives 12780 heat.
        assertEquals(20 * 150, meter.getTotalImport());
        assertEquals(20 * 639, pump.getTotalHeatGenerated());
        int hits = hits(pos, 16);
        assertTrue(hits >= 7 && hits <= 8, "samples " + hits);
        // At 3 kW the player gets regeneration at amplifier 0 and saturation, but not the fire
        // resistance the 3.5 kW test expects.
        assertEquals(0, s.player.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertTrue(s.player.hasEffect(MobEffects.SATURATION));
        assertFalse(s.player.hasEffect(MobEffects.FIRE_RESISTANCE));

        // Switched off, the import stays at 3000 over the next 5 ticks, so a disabled pump draws
        // nothing.
        pump.toggleEnabled();
        s.tick(5);
        assertFalse(pump.isHeating());
        assertFalse(client.isHeating());
        assertEquals(20 * 150, meter.getTotalImport());

        // Switched back on but with the station gone there is no supply, so it does not heat and
        // the heat total stays at 12780.
        pump.toggleEnabled();
        s.level().setBlockAndUpdate(pos.offset(-3, 0, 0), Blocks.AIR.defaultBlockState());
        s.tick(5);
        assertFalse(pump.isHeating());
        assertEquals(20 * 639, pump.getTotalHeatGenerated());
    }

    @Test
    void aboveThreeKilowattsTheTurboReachesTwiceAsFarWithStrongerEffects() {
        BlockPos pos = new BlockPos(1000, 64, 0);
        // The pump touches the station with no meter between them, so the draw is read from the
        // station's own supplied total.
        VnbStationBlockEntity station = station(pos.offset(-1, 0, 0));
        HeatPumpBlockEntity pump = (HeatPumpBlockEntity) place(pos, Registration.HEAT_PUMP_BLOCK.get());
        pump.setTargetPowerKw(3.5);
        fill(pos, 32);

        s.tick(20);
        // 20 × 175 = 3500 FE supplied and 20 × 735 = 14700 heat.
        assertEquals(20 * 175, station.getTotalGridSupplied());
        assertEquals(20 * 735, pump.getTotalHeatGenerated());
        int hits = hits(pos, 32);
        // The area is filled out to 32 blocks, and the count must exceed the count within 16, so
        // the effect reaches past the 3 kW range.
        assertTrue(hits >= 22 && hits <= 24 && hits > hits(pos, 16), "samples " + hits);
        assertEquals(1, s.player.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertTrue(s.player.hasEffect(MobEffects.FIRE_RESISTANCE));
    }

    @Test
    void drawsFromItsBufferThenGridSourcesThenOtherStoragesAndHeatsOnlyWhenFullySupplied() {
        BlockPos pos = new BlockPos(100, 64, 0);
        GridCableBlockEntity storage = (GridCableBlockEntity) place(pos.offset(0, 0, -1), Registration.GRID_CABLE_BLOCK.get());
        // A charged grid cable at z − 1 is a second storage beside the pump.
        storage.receiveEnergy(1000, false);
        station(pos.offset(-3, 0, 0));
        place(pos.offset(-2, 0, 0), Registration.GRID_CABLE_BLOCK.get());
        MeterBlockEntity meter = (MeterBlockEntity) place(pos.offset(-1, 0, 0), Registration.METER_BLOCK.get());
        HeatPumpBlockEntity pump = (HeatPumpBlockEntity) place(pos, Registration.HEAT_PUMP_BLOCK.get());
        pump.receiveEnergy(100, false);
        // Tick one takes the 100 buffered FE plus 50 through the meter, and tick two takes 150
        // through the meter: 50 + 150 imported, and the storage cable keeps its 1000.
        s.tick(2);
        assertEquals(0, pump.getEnergyStored());
        assertEquals(50 + 150, meter.getTotalImport());
        assertEquals(1000, storage.getEnergyStored());
        // With the station gone the pump takes its 150 from the storage cable, leaving 1000 − 150
        // = 850, and still heats.
        s.level().setBlockAndUpdate(pos.offset(-3, 0, 0), Blocks.AIR.defaultBlockState());
        s.tick(1);
        assertEquals(850, storage.getEnergyStored());
        assertTrue(pump.isHeating());

        // A meter reached through a cable, and a battery beside the pump.
        station(pos.offset(8, 0, 0));
        place(pos.offset(9, 0, 0), Registration.GRID_CABLE_BLOCK.get());
        // The second pump sits two blocks past this meter, with a grid cable between them.
        MeterBlockEntity farMeter = (MeterBlockEntity) place(pos.offset(10, 0, 0), Registration.METER_BLOCK.get());
        place(pos.offset(11, 0, 0), Registration.GRID_CABLE_BLOCK.get());
        place(pos.offset(12, 0, 0), Registration.HEAT_PUMP_BLOCK.get());
        VnbBatteryBlockEntity battery = (VnbBatteryBlockEntity) place(pos.offset(20, 0, 0), Registration.VNB_BATTERY_BLOCK.get());
        battery.receiveEnergy(1000, false);
        HeatPumpBlockEntity batteryPump = (HeatPumpBlockEntity) place(pos.offset(21, 0, 0), Registration.HEAT_PUMP_BLOCK.get());
        // After 6 ticks the far meter has counted 6 × 150 = 900, and the battery's 1000 is down to
        // 1000 − 900 = 100.
        s.tick(6);
        assertEquals(6 * 150, farMeter.getTotalImport());
        assertEquals(100, battery.getEnergyStored());
        assertEquals(6 * 639, batteryPump.getTotalHeatGenerated());
        // 100 FE of the 150 needed: taken, but no heating.
        s.tick(1);
        // The remaining 100 FE is taken, but with less than the 150 needed no heat is added and
        // the pump does not heat.
        assertEquals(0, battery.getEnergyStored());
        assertFalse(batteryPump.isHeating());
        assertEquals(6 * 639, batteryPump.getTotalHeatGenerated());
    }

    @Test
    void screenShowsTheSyncedStateAndItsButtonsSetThePump() {
        BlockPos pos = new BlockPos(300, 64, 0);
        station(pos.offset(-1, 0, 0));
        HeatPumpBlockEntity pump = (HeatPumpBlockEntity) place(pos, Registration.HEAT_PUMP_BLOCK.get());
        // Using the block opens the pump's screen on the client; the cast fails if any other
        // screen opened.
        s.use(s.player, pos);
        HeatPumpScreen screen = (HeatPumpScreen) Minecraft.getInstance().screen;
        // One tick syncs the state: 3.0 kW is 150 FE/t, 639 heat per tick shows as 639 / 50 =
        // 12.78 kW, and the COP is 639 / 150 = 4.26.
        s.tick(1);
        String shown = render(screen);
        assertTrue(shown.contains("Soll-Leistung: §e3.0 kW §8(150 FE/t)"), shown);
        assertTrue(shown.contains("Heizleistung: §a12.78 kW th §7| COP: §b4.26"), shown);
        assertTrue(shown.contains("Vorlauf: §b43.0 °C"), shown);
        assertTrue(shown.contains("HEIZT"), shown);

        // The button disables the pump on the server at once, but the screen keeps its old status
        // until the next tick syncs it.
        press(screen, "STATUS");
        assertFalse(pump.isEnabled());
        assertTrue(render(screen).contains("HEIZT"));
        s.tick(1);
        assertTrue(render(screen).contains("AUSGESCHALTET"));
        // With the station removed and the pump switched back on, the status after a tick is the
        // waiting-for-power text.
        s.level().setBlockAndUpdate(pos.offset(-1, 0, 0), Blocks.AIR.defaultBlockState());
        press(screen, "STATUS");
        s.tick(1);
        assertTrue(render(screen).contains("WARTE AUF STROM"));

        // Presses start from 3.0: +1 gives 4.0, then 3.5, 2.5 and 3.0; the preset gives 10.0, and
        // +0.5 stays at 10.0 as the upper bound; 1.5 − 1.0 gives 0.5, the lower bound; then the
        // 6.0 and 3.0 presets.
        String[] buttons = {"+1.0 kW", "-0.5 kW", "-1.0 kW", "+0.5 kW", "10k Max", "+0.5 kW", "1.5k Eco", "-1.0 kW", "6.0k Bst", "3.0k Std"};
        double[] targets = {4.0, 3.5, 2.5, 3.0, 10.0, 10.0, 1.5, 0.5, 6.0, 3.0};
        for (int i = 0; i < buttons.length; i++) {
            press(screen, buttons[i]);
            assertEquals(targets[i], pump.getTargetPowerKw(), buttons[i]);
            s.tick(1);
            assertTrue(render(screen).contains(String.format("Soll-Leistung: §e%.1f kW", targets[i])), buttons[i]);
        }
    }

    @Test
    void serverRoundsTheTargetToHalfKilowattsWithinItsRange() {
        BlockPos pos = new BlockPos(400, 64, 0);
        HeatPumpBlockEntity pump = (HeatPumpBlockEntity) place(pos, Registration.HEAT_PUMP_BLOCK.get());
        s.use(s.player, pos);
        // The expected targets match the sent value divided by 1000, rounded to the nearest half
        // and clamped: 3300 gives 3.3, then 3.5; 3240 gives 3.24, then 3.0; 100 rises to 0.5;
        // 12000 falls to 10.0.
        long[] sent = {3300, 3240, 100, 12000};
        double[] set = {3.5, 3.0, 0.5, 10.0};
        for (int i = 0; i < sent.length; i++) {
            PacketHandler.sendClientAction(new HeatPumpPowerClientAction(sent[i]));
            // Checked with no tick after sending, so the action has been applied by the time
            // sendClientAction returns.
            assertEquals(set[i], pump.getTargetPowerKw());
        }
    }

    @Test
    void enabledFlagTargetHeatAndBufferSurviveSavingAndLoading() {
        BlockPos pos = new BlockPos(500, 64, 0);
        station(pos.offset(-1, 0, 0));
        HeatPumpBlockEntity pump = (HeatPumpBlockEntity) place(pos, Registration.HEAT_PUMP_BLOCK.get());
        // Two ticks of heating beside the station give 2 × 639 = 1278 heat, the total expected
        // after loading.
        s.tick(2);
        pump.setEnabled(false);
        pump.setTargetPowerKw(6.5);
        // Three inserts of 50000 must all be accepted, for 150000 stored.
        for (int i = 0; i < 3; i++) pump.receiveEnergy(50000, false);

        CompoundTag tag = pump.saveWithoutMetadata(s.level().registryAccess());
        // A fresh entity at the same position and state, so every checked value must come from the
        // saved tag.
        HeatPumpBlockEntity loaded = new HeatPumpBlockEntity(pos, pump.getBlockState());
        loaded.loadWithComponents(tag, s.level().registryAccess());
        assertFalse(loaded.isEnabled());
        assertEquals(6.5, loaded.getTargetPowerKw());
        assertEquals(2 * 639, loaded.getTotalHeatGenerated());
        assertEquals(150000, loaded.getEnergyStored());
    }

    // The player places the block and stays beside it; returns its block entity.
    private static BlockEntity place(BlockPos pos, Block block) {
        s.place(s.player, pos, block);
        // Moved onto the block's centre in x and two and a half blocks along z, so the player
        // stays next to the block placed last, which in these tests is the pump.
        s.player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5);
        return s.level().getBlockEntity(pos);
    }

    // A station fills its buffer on its first tick.
    private static VnbStationBlockEntity station(BlockPos pos) {
        VnbStationBlockEntity station = (VnbStationBlockEntity) place(pos, Registration.VNB_STATION_BLOCK.get());
        s.tick(1);
        return station;
    }

    private static void press(HeatPumpScreen screen, String label) {
        // Matches the first child whose message contains the label; orElseThrow fails the test if
        // none matches, and the cast fails if the match is not a Button.
        screen.children().stream().filter(w -> w.getMessage().getString().contains(label))
            .map(Button.class::cast).findFirst().orElseThrow().onPress();
    }

    private static String render(HeatPumpScreen screen) {
        // Renders once into fresh graphics and joins the recorded texts line by line, so checks
        // can match any drawn string.
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        return graphics.texts.stream().map(GuiGraphics.Text::text).collect(Collectors.joining("\n"));
    }

    // Snow, ice and a crop in turn at every free position within r and four blocks up and down.
    private static void fill(BlockPos c, int r) {
        Block[] blocks = {Blocks.SNOW, Blocks.ICE, Blocks.WHEAT};
        for (int x = -r; x <= r; x++) for (int y = -4; y <= 4; y++) for (int z = -r; z <= r; z++) {
            BlockPos p = c.offset(x, y, z);
            // floorMod keeps the pattern for negative sums: a sum of −4 gives 2, wheat, where %
            // would give −1. Only air is replaced, so placed blocks stay. UPDATE_CLIENTS sends the
            // change to clients without the neighbour-update flag.
            if (s.level().getBlockState(p).isAir()) s.level().setBlock(p, blocks[Math.floorMod(x + y + z, 3)].defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    // Samples that changed a block within r: melted snow or ice, and crop stages grown.
    private static int hits(BlockPos c, int r) {
        int hits = 0;
        for (int x = -r; x <= r; x++) for (int y = -4; y <= 4; y++) for (int z = -r; z <= r; z++) {
            BlockState st = s.level().getBlockState(c.offset(x, y, z));
            // && binds before ||: air at a former snow slot (sum ≡ 0) counts as melted snow, and
            // water anywhere counts as melted ice.
            if (st.isAir() && Math.floorMod(x + y + z, 3) == 0 || st.is(Blocks.WATER)) hits++;
            // Wheat is placed at age 0, so its age is the number of stages grown.
            if (st.getBlock() instanceof CropBlock crop) hits += crop.getAge(st);
        }
        return hits;
    }
}
