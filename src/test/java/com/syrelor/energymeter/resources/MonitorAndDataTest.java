/*
 * Checks that using a monitor block opens a screen whose render draws the title and the block's
 * position. It also checks that, without computercraft loaded, a meter has no peripheral
 * capability. A second test runs the data generator into a temporary folder and requires its
 * English language file to name every mod entry in four registries. That generated file must also
 * equal the one kept among the resources.
 */
package com.syrelor.energymeter.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrelor.energymeter.EnergyMeter;
import com.syrelor.energymeter.TestServer;
import com.syrelor.energymeter.client.screen.MonitorScreen;
import com.syrelor.energymeter.core.Registration;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import host.Start;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.AbstractContainerMenu;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MonitorAndDataTest {

    @TempDir
    Path dir;

    @Test
    void usingAMonitorOpensItsScreenWhichDrawsTitleAndPosition() {
        TestServer game = new TestServer(dir, "Steve", 0);
        BlockPos pos = new BlockPos(3, 1, 4);
        game.place(game.player, pos, Registration.MONITOR_BLOCK.get());
        game.use(game.player, pos);

        // Using the block sets the client's current screen and gives the server player a container
        // menu.
        MonitorScreen screen = assertInstanceOf(MonitorScreen.class, Minecraft.getInstance().screen);
        assertInstanceOf(AbstractContainerMenu.class, game.player.containerMenu);
        // A fresh graphics object records each text the render draws, so the checks can search
        // them.
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        List<String> texts = graphics.texts.stream().map(GuiGraphics.Text::text).toList();
        assertTrue(texts.contains("Monitor"), texts.toString());
        assertTrue(texts.contains("§8X: 3, Y: 1, Z: 4"), texts.toString());

        // Without computercraft loaded, a meter offers no peripheral.
        BlockPos meter = new BlockPos(8, 1, 8);
        game.place(game.player, meter, Registration.METER_BLOCK.get());
        assertNull(game.level().getCapability(PeripheralCapability.get(), meter, Direction.NORTH));
    }

    @Test
    void theDataRunNamesEveryBlockItemEntityTypeAndEffectOfTheModAsTheKeptFileDoes() throws Exception {
        // Runs the entry point in data mode, as its command line would, writing into the temporary
        // folder.
        Start.main(new String[] {"data", dir.toString()});

        Path lang = dir.resolve("assets/energymeter/lang/en_us.json");
        JsonObject names = JsonParser.parseString(Files.readString(lang)).getAsJsonObject();
        List<String> keys = new ArrayList<>();
        descriptionIds(BuiltInRegistries.BLOCK, keys, b -> b.getDescriptionId());
        descriptionIds(BuiltInRegistries.ITEM, keys, i -> i.getDescriptionId());
        descriptionIds(BuiltInRegistries.ENTITY_TYPE, keys, t -> t.getDescriptionId());
        descriptionIds(BuiltInRegistries.MOB_EFFECT, keys, e -> e.getDescriptionId());
        // At least 16 keys must be found, so a registry walk that finds nothing cannot pass the
        // loop below.
        assertTrue(keys.size() >= 16, keys.toString());
        for (String key : keys) {
            assertTrue(names.has(key), "no name for " + key);
        }
        // The file kept under src/generated/resources, which the mod's resources take in.
        try (var kept = new InputStreamReader(getClass().getClassLoader().getResourceAsStream("assets/energymeter/lang/en_us.json"), StandardCharsets.UTF_8)) {
            // Gson compares every member, so any key added, dropped or renamed by the run fails
            // here.
            assertEquals(names, JsonParser.parseReader(kept));
        }
    }

    /**
     * Adds the description id of each entry whose registry key is in the mod's namespace, leaving
     * vanilla entries out.
     */
    private static <T> void descriptionIds(Registry<T> registry, List<String> keys, Function<T, String> id) {
        for (T value : registry) {
            if (registry.getKey(value).getNamespace().equals(EnergyMeter.MOD_ID)) {
                keys.add(id.apply(value));
            }
        }
    }
}
