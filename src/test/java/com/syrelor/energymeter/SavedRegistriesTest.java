/*
 * build gives a world one of each kind of saved data. The first test builds world a, opens and
 * builds world b in the same JVM, checks b's files for a's values, and then reopens a to read its
 * registries. The second test writes malformed files before the server starts and compares them
 * byte for byte after build has run.
 */
package com.syrelor.energymeter;

import static com.syrelor.energymeter.core.Registration.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import com.syrelor.energymeter.core.GridInfrastructureRegistry;
import com.syrelor.energymeter.core.MeterRegistry;
import com.syrelor.energymeter.core.PowerPlantRegistry;
import com.syrelor.energymeter.worldgen.PowerPlantType;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The roles, claims, meters, stations and plants that each world keeps in its data folder, when
 * worlds are opened one after another in one game, and when a file fails to load.
 */
class SavedRegistriesTest {
    /**
     * JUnit makes a new folder for each test; worlds a and b are subfolders of it.
     */
    @TempDir
    Path dir;

    // A role, a claim, a meter, a station and a plant, each saved at once.
    private static void build(TestServer world, int z) {
        // The player stands at x 200.5, which is chunk x 12, so z 200 claims chunk [12, 12] and z
        // 300 claims chunk [12, 18].
        world.command("/cg join es");
        world.player.setPos(200.5, 64, z + 0.5);
        world.command("/claim");
        world.place(world.player, new BlockPos(0, 64, z), METER_BLOCK.get());
        world.place(world.player, new BlockPos(2, 64, z), VNB_STATION_BLOCK.get());
        world.tick(1);
        // The plant's origin sits at z and its controller one block above; the first test finds
        // the plant through that controller position.
        PowerPlantRegistry.register(world.level(), new BlockPos(500, 70, z), new BlockPos(500, 71, z), PowerPlantType.values()[0], 32);
    }

    @Test
    void eachWorldOpenedInOneGameReadsAndWritesOnlyItsOwnData() throws Exception {
        // No reference to world a is kept; the next TestServer opens another folder in the same
        // process.
        build(new TestServer(dir.resolve("a"), "Steve", 0), 200);

        TestServer b = new TestServer(dir.resolve("b"), "Steve", 0);
        // A new world must show zero ES members and none of its 16 claims used, so nothing from
        // world a is left in memory.
        assertTrue(b.command("/cg list").contains("Energy Specialist §7(0 Mitglieder)"));
        assertTrue(b.command("/claims").contains("(0/16)"));
        build(b, 300);
        Path data = dir.resolve("b/world/data");
        // Each of b's files is checked for a's values: chunk 12,12, or z 200 from the meter, the
        // station and the plant.
        assertFalse(Files.readString(data.resolve("consticraft_claims.json")).contains("12,12"));
        assertFalse(Files.readString(data.resolve("energymeter_registry.json")).contains("\"z\": 200"));
        assertFalse(Files.readString(data.resolve("energymeter_infrastructure.json")).contains("\"z\": 200"));
        assertFalse(Files.readString(data.resolve("consticraft_power_plants.json")).contains(",200\""));

        // Reopening a must list chunk [12, 12] but not b's chunk [12, 18], and its single ES
        // member.
        TestServer a = new TestServer(dir.resolve("a"), "Steve", 0);
        assertTrue(a.command("/claims").contains("Chunk [§f12, 12§7]") && !a.command("/claims").contains("18§7]"));
        assertTrue(a.command("/cg list").contains("Energy Specialist §7(1 Mitglieder)"));
        // ensureLoaded runs before getEntry. The meter gets numeric id 1 and the station gets the
        // id "1SUB000000001", both at z 200.
        MeterRegistry.ensureLoaded(a.server);
        assertEquals(200, MeterRegistry.getEntry(1).pos.getZ());
        GridInfrastructureRegistry.ensureLoaded(a.server);
        assertEquals(200, GridInfrastructureRegistry.getEntry("1SUB000000001").pos.getZ());
        assertEquals(200, PowerPlantRegistry.findByController(a.level(), new BlockPos(500, 71, 200)).originZ);
        // Exactly one plant means b's plant at z 300 was not carried into a.
        assertEquals(1, PowerPlantRegistry.getAll().size());
    }

    @Test
    void aFileThatFailsToLoadIsLeftAsItIs() throws Exception {
        // The folder is filled before the server starts, so these files are the ones it loads.
        Path data = Files.createDirectories(dir.resolve("world/data"));
        // The roles, claims and plant files are not valid JSON. The meter and infrastructure files
        // parse, but their entries have an owner that is not a UUID or lack fields such as a
        // position.
        Map<String, String> files = Map.of(
            "consticraft_roles.json", "{ kaputt",
            "consticraft_claims.json", "{ kaputt",
            "consticraft_power_plants.json", "{ kaputt",
            "energymeter_registry.json", "[{\"meterNumericId\":7,\"dimension\":\"minecraft:overworld\",\"ownerUUID\":\"kein-uuid\"}]",
            "energymeter_infrastructure.json", "[{\"type\":\"TRAFO\",\"numericId\":3,\"dimension\":\"minecraft:overworld\"}]");
        for (Map.Entry<String, String> file : files.entrySet()) Files.writeString(data.resolve(file.getKey()), file.getValue());

        // build creates every kind of data, and each kind would normally be saved.
        build(new TestServer(dir, "Steve", 0), 200);
        for (Map.Entry<String, String> file : files.entrySet()) {
            // The file name is the failure message, so a failure shows which file was rewritten.
            assertEquals(file.getValue(), Files.readString(data.resolve(file.getKey())), file.getKey());
        }
    }
}
