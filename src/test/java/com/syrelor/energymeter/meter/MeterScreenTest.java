/*
 * Drives the meter's client screen and its block-face renderer against a meter that is exporting
 * power. Setup builds a row of two batteries, two cables and the meter, charges one battery and
 * runs 60 ticks; both tests then read that shared meter. The screen test opens the screen through
 * the server player's use, renders it into a GuiGraphics to collect the drawn strings, and presses
 * buttons by their index in the screen's children, so an index depends on the tab on show. The
 * renderer test gets the meter's renderer from the registered providers and reads what it draws
 * through the Font.
 */
package com.syrelor.energymeter.meter;

import static com.syrelor.energymeter.core.Registration.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.syrelor.energymeter.block.FacingEntityBlock;
import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.block.entity.VnbBatteryBlockEntity;
import com.syrelor.energymeter.client.screen.MeterScreen;
import com.syrelor.energymeter.core.MeterRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MeterScreenTest extends MeterServer {
    /**
     * Middle of the five-block row along x at z 2, between the producer cable at x 1 and the grid
     * cable at x 3.
     */
    static final BlockPos METER = new BlockPos(2, 1, 2);
    static MeterBlockEntity meter;

    /**
     * A meter exporting 500,000 FE per tick, with 10 kWh imported.
     */
    @BeforeAll
    static void exportingMeter() {
        // West to east: the battery at x 0 feeds the producer cable, the meter sits at x 2, and
        // the grid cable leads on to the battery at x 4.
        Block[] line = {VNB_BATTERY_BLOCK.get(), PRODUCER_CABLE_BLOCK.get(),
            METER_BLOCK.get(), GRID_CABLE_BLOCK.get(), VNB_BATTERY_BLOCK.get()};
        for (int x = 0; x < line.length; x++) {
            s.place(s.player, new BlockPos(x, 1, 2), line[x]);
        }
        // Twenty charges of 2,500,000 FE put 50,000,000 FE into the west battery, the energy that
        // later passes through the meter.
        for (int i = 0; i < 20; i++) ((VnbBatteryBlockEntity) s.level().getBlockEntity(new BlockPos(0, 1, 2))).receiveEnergy(2_500_000, false);
        meter = (MeterBlockEntity) s.level().getBlockEntity(METER);
        // 36,000,000 FE is the 10 kWh of import checked later, so 3,600,000 FE make one kWh.
        meter.addTotalImport(36_000_000);
        s.tick(60);
    }

    private static List<String> texts(MeterScreen screen) {
        GuiGraphics graphics = new GuiGraphics();
        // Rendering at mouse (0, 0) with partial tick 0 collects each drawn string in
        // graphics.texts; the tests check only which strings are present.
        screen.render(graphics, 0, 0, 0);
        return graphics.texts.stream().map(GuiGraphics.Text::text).toList();
    }

    private static void press(MeterScreen screen, int index) {
        ((Button) screen.children().get(index)).onPress();
    }

    @Test
    void theMeterScreenShowsTheSyncedReadingsAndRolesAndStepsTheOperators() {
        s.use(s.player, METER);
        MeterScreen screen = (MeterScreen) Minecraft.getInstance().screen;
        // The tick lets the server's readings reach the newly opened screen before it is rendered.
        s.tick(1);
        // The rate follows from 500,000 FE per tick: 20 ticks per second give 10,000,000 FE per
        // second, and at 3,600,000 FE per kWh one kW is 1,000 FE per second, so 10,000 kW. The
        // last line shows the 10 kWh import less the export, after a minus sign.
        assertTrue(texts(screen).containsAll(List.of(String.format("§a▲ +%.3f kW §2[Einspeisung ins Grid]", 10_000.0),
            String.format("§c🔴 %.4f kWh", 10.0), String.format("§a🟢 %.4f kWh", meter.getExportKwh()),
            String.format("§4-%.4f kWh", 10 - meter.getExportKwh()))));

        // Another player opening the meter leaves this client's screen as it was.
        ServerPlayer alex = new ServerPlayer(s.server, s.level(), new GameProfile(UUID.randomUUID(), "Alex"));
        s.server.getPlayerList().placeNewPlayer(alex);
        s.use(alex, METER);
        assertSame(screen, Minecraft.getInstance().screen);

        // Child 1 switches to the view that names what is attached on each side: the producer
        // cable to the west, the grid cable to the east and nothing on top.
        press(screen, 1);
        assertTrue(texts(screen).containsAll(List.of("§7⬅ WEST:  §6Erzeuger (Einspeisung)", "§7➡ OST:   §bNetz (VNB)",
            "§7⬆ OBEN:  §8nicht belegt")));

        // On the VNB/MSB tab: the VNB's ◀, then the MSB's name.
        press(screen, 2);
        press(screen, 3);
        press(screen, 7);
        // Child 4 now shows the new VNB name, and the meter's registry entry holds the same VNB
        // and MSB names as the block entity, so changes made on the screen reach both.
        assertEquals("§6🏢 Westnetz", screen.children().get(4).getMessage().getString());
        MeterRegistry.MeterEntry entry = MeterRegistry.getEntry(meter.getMeterNumericId());
        assertEquals(List.of("Westnetz", "Stadtwerke MSB", "Westnetz", "Stadtwerke MSB"),
            List.of(meter.getVnbName(), meter.getMsbName(), entry.vnbName, entry.msbName));

        // Child 9 clears both totals at once.
        press(screen, 9);
        assertEquals(0, meter.getTotalImport() + meter.getTotalExport());
        // Two ticks of flow add export again before the next reset is tried.
        s.tick(2);
        press(screen, 0);
        assertTrue(meter.getTotalExport() > 0);
        // Index 3 now brings the export total back to zero, unlike index 3 on the VNB/MSB tab, so
        // an index has meaning only for the tab on show.
        press(screen, 3);
        assertEquals(0, meter.getTotalExport());
    }

    @Test
    @SuppressWarnings("unchecked")
    void theFaceShowsTheFormattedRateToPlayersWithin32Blocks() {
        Font font = new Font();
        // createEntityRenderers builds every registered block entity renderer with this Font;
        // looking up the meter's type picks the meter's renderer.
        BlockEntityRenderer<MeterBlockEntity> renderer = (BlockEntityRenderer<MeterBlockEntity>) BlockEntityRenderers
            .createEntityRenderers(new BlockEntityRendererProvider.Context(font)).get(METER_BLOCK_ENTITY.get());
        // The client level's copy of the meter is rendered, so the face shows only what has
        // reached the client.
        MeterBlockEntity clientMeter = (MeterBlockEntity) Minecraft.getInstance().level.getBlockEntity(METER);
        renderer.render(clientMeter, 0, new PoseStack(), null, 0, 0);
        // "-500" in kFE/t is the 500,000 FE per tick of export.
        assertEquals(List.of("-500", "kFE/t"), font.drawn.stream().map(Font.Drawn::text).toList());
        // The meter faces north, toward the player who placed it: the text lies on its north face.
        assertEquals(Direction.NORTH, FacingEntityBlock.getFacingDir(clientMeter.getBlockState()));
        // z 0 on the first string puts the text on the block's north side.
        assertEquals(0, font.drawn.get(0).position().z(), 0.001);

        font.drawn.clear();
        // From (2.5, 1, 35.5) the player is 33.5 blocks along z from the meter at z 2, beyond 32,
        // so nothing is drawn.
        Minecraft.getInstance().player.setPos(2.5, 1, 35.5);
        renderer.render(clientMeter, 0, new PoseStack(), null, 0, 0);
        // The player is moved back before the check, so a failed check does not leave the shared
        // client player out of range for other tests.
        Minecraft.getInstance().player.setPos(0.5, 1, 0.5);
        assertEquals(List.of(), font.drawn);
    }
}
