/*
 * Tests how power plants are generated, registered, claimed and described in data files, all
 * against one shared test server. A structure start is generated from a height source for a chosen
 * chunk and seed, and can be placed chunk by chunk through a generation region. Its controllers
 * are then found by scanning the placed blocks inside its box. The plant registry is queried by
 * controller position or by origins inside a box. Its saved JSON file is read directly, and also
 * through a second server started in a class loader of its own. All tests share one level and one
 * registry, so each test works at chunk positions far from the others.
 */
package com.syrelor.energymeter.plants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrelor.energymeter.TestServer;
import com.syrelor.energymeter.core.PowerPlantRegistry;
import com.syrelor.energymeter.core.Registration;
import com.syrelor.energymeter.core.RegionProtectionManager;
import com.syrelor.energymeter.worldgen.PowerPlantPiece;
import com.syrelor.energymeter.worldgen.PowerPlantStructure;
import com.syrelor.energymeter.worldgen.PowerPlantType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import host.Start;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PowerPlantTest {
    // Ground: the first free Y is 70, the sea at 63.
    private static final ChunkGenerator FLAT = new ChunkGenerator(70, 63);
    /**
     * One serialization context, used by every piece save and load in the piece test.
     */
    private static final StructurePieceSerializationContext CONTEXT = new StructurePieceSerializationContext();

    /**
     * The folder and the server are static, so every test in this class runs in one world with one
     * plant registry. The folder also holds the registry's JSON file, which the restart test
     * reads.
     */
    @TempDir
    static Path dir;
    static TestServer game;
    static ServerLevel level;

    /**
     * Starts the server once for the whole class and keeps its level for the helpers, which read
     * and write through it.
     */
    @BeforeAll
    static void start() {
        game = new TestServer(dir, "Steve", 0);
        level = game.level();
    }

    /**
     * Tries seeds from 0 upward until four distinct types have been seen. Each try sits four
     * chunks (64 blocks) further east, so the scan of one plant's box does not reach another
     * plant's controller. Exactly one controller must exist, and the registry entry found through
     * it must have the chunk's middle block at Y 70 as its origin.
     */
    @Test
    void eachTypeIsBuiltOverAllItsChunksWithOneControllerWhereItsBuilderPutIt() {
        Set<PowerPlantType> seen = EnumSet.noneOf(PowerPlantType.class);
        for (int seed = 0; seen.size() < 4; seed++) {
            ChunkPos chunk = new ChunkPos(40 + 4 * seed, 40);
            StructureStart start = generate(FLAT, seed, chunk, true);
            List<BlockPos> controllers = controllers(start);
            assertEquals(1, controllers.size());
            PowerPlantRegistry.PlantEntry plant = PowerPlantRegistry.findByController(level, controllers.get(0));
            PowerPlantType type = PowerPlantType.valueOf(plant.type);
            seen.add(type);
            BlockPos center = new BlockPos(chunk.getMiddleBlockX(), 70, chunk.getMiddleBlockZ());
            assertEquals(center, new BlockPos(plant.originX, plant.originY, plant.originZ));
            // Half the footprint comes from integer division: a footprint of 33 gives 16, so the
            // corners checked lie 16 blocks from the center on both axes.
            int half = type.footprintSize / 2;
            Block ground = type == PowerPlantType.GAS ? Blocks.SMOOTH_STONE
                    : type == PowerPlantType.WIND ? Blocks.LIGHT_GRAY_CONCRETE : Blocks.GRAY_CONCRETE;
            // The pad reaches into the chunks on both sides of the center.
            assertTrue(level.getBlockState(center.offset(-half, 0, half)).is(ground));
            // Under the pad's corner there must be stone, and above its edge a smooth stone slab,
            // so the footprint is checked on three heights.
            assertTrue(level.getBlockState(center.offset(half, -1, -half)).is(Blocks.STONE));
            assertTrue(level.getBlockState(center.offset(half, 1, half)).is(Blocks.SMOOTH_STONE_SLAB));
            // For each type, one block of its own build and the controller's fixed offset from the
            // center are checked. If a builder moves the controller, these offsets must move with
            // it.
            switch (type) {
                case GAS -> {
                    assertTrue(level.getBlockState(center.offset(-8, 1, 0)).is(Blocks.QUARTZ_BLOCK));
                    assertEquals(center.offset(-3, 1, -1), controllers.get(0));
                }
                case WIND -> {
                    assertTrue(level.getBlockState(center.offset(11, 9, -11)).is(Blocks.RED_TERRACOTTA));
                    assertEquals(center.offset(-15, 1, -15), controllers.get(0));
                }
                case SOLAR -> {
                    assertTrue(level.getBlockState(center.offset(12, 2, 12)).is(Blocks.CYAN_TERRACOTTA));
                    assertEquals(center.offset(-16, 3, -16), controllers.get(0));
                }
                case COAL -> {
                    assertTrue(level.getBlockState(center.offset(7, 14, -7)).is(Blocks.RED_TERRACOTTA));
                    assertEquals(center.offset(-8, 1, -1), controllers.get(0));
                }
            }
        }
    }

    /**
     * Only generates at chunk (-40, 40) and never places, so nothing is written to the level.
     * Ground at sea level 63 gives no valid start, while ground at 64 is accepted as ground 64.
     * When one sample is shifted, the lowest sample becomes the ground: 67 when it is three lower,
     * 70 when it is three higher. Four either way makes the start invalid.
     */
    @Test
    void waterOrMoreThanThreeBlocksOfUnevennessGiveNoPointAndTheLowestSampleIsTheGround() {
        ChunkPos chunk = new ChunkPos(-40, 40);
        assertFalse(generate(new ChunkGenerator(63, 63), 1, chunk, false).isValid());
        assertEquals(64, groundOf(generate(new ChunkGenerator(64, 63), 1, chunk, false)));
        // One of the 25 samples, at the north-west corner of the largest footprint, lies higher or lower.
        assertEquals(67, groundOf(generate(corner(chunk, -3), 1, chunk, false)));
        assertEquals(70, groundOf(generate(corner(chunk, 3), 1, chunk, false)));
        assertFalse(generate(corner(chunk, -4), 1, chunk, false).isValid());
        assertFalse(generate(corner(chunk, 4), 1, chunk, false).isValid());
    }

    /**
     * A solar piece at (0, 70, 0) saves a tag whose id names the registered piece type. Loading
     * through that type and saving again keeps SOLAR. After the type name is replaced with one the
     * enum lacks, the loaded piece saves as GAS.
     */
    @Test
    void thePieceSavesItsTypeAndLoadsThroughItsRegisteredPieceTypeWithUnknownNamesAsGas() {
        CompoundTag tag = new PowerPlantPiece(PowerPlantType.SOLAR, new BlockPos(0, 70, 0)).createTag(CONTEXT);
        assertEquals("SOLAR", tag.getString("plant_type"));
        var type = BuiltInRegistries.STRUCTURE_PIECE.get(ResourceLocation.parse(tag.getString("id")));
        assertSame(Registration.POWER_PLANT_PIECE.get(), type);
        assertEquals("SOLAR", type.load(CONTEXT, tag).createTag(CONTEXT).getString("plant_type"));
        tag.putString("plant_type", "NUCLEAR");
        assertEquals("GAS", type.load(CONTEXT, tag).createTag(CONTEXT).getString("plant_type"));
    }

    /**
     * Places the start chunk by chunk and notes the first chunk after which a registry entry lies
     * in the box. The entry must exist exactly once, and it must have appeared while the
     * controller's own chunk was placed.
     */
    @Test
    void thePlantIsRegisteredOnceFromTheChunkOfItsControllerAndSurvivesARestart() throws Exception {
        StructureStart start = generate(FLAT, 2, new ChunkPos(40, 80), false);
        BoundingBox box = start.getBoundingBox();
        ChunkPos registeredIn = null;
        for (ChunkPos chunk : chunks(box)) {
            place(start, chunk);
            if (registeredIn == null && !plantsAt(box).isEmpty()) registeredIn = chunk;
        }
        List<PowerPlantRegistry.PlantEntry> plants = plantsAt(box);
        assertEquals(1, plants.size());
        BlockPos controller = controllers(start).get(0);
        assertEquals(new ChunkPos(controller), registeredIn);

        // Entries in the saved file are keyed by dimension and controller position; a controller
        // at (10, 71, 20) would be stored under minecraft:overworld:10,71,20.
        String key = "minecraft:overworld:" + controller.getX() + "," + controller.getY() + "," + controller.getZ();
        JsonObject saved = JsonParser.parseString(Files.readString(dir.resolve("world/data/consticraft_power_plants.json")))
                .getAsJsonObject().getAsJsonObject(key);
        assertEquals(plants.get(0).type, saved.get("type").getAsString());
        // The type and origin X read by a freshly loaded server must match the live entry, so the
        // file is read back on startup.
        assertEquals(plants.get(0).type + " " + plants.get(0).originX, afterRestart(controller));
    }

    /**
     * A plant placed at chunk (48, 20) spans three by three chunks, the nine that the claim
     * message counts. The first player to use the controller becomes its owner, and a claim is
     * held for a block in chunk (47, 21). Using the controller again gives the owner's own
     * message, while a second player is told the owner's name.
     */
    @Test
    void usingTheControllerClaimsThePlantsChunksForTheFirstPlayerAndTellsOthersWhoseItIs() {
        // Chunk coordinates 47..49 and 19..21 would lie in the corporate zone if taken for block coordinates.
        BlockPos controller = controllers(generate(FLAT, 3, new ChunkPos(48, 20), true)).get(0);
        // The second player exists so that the controller can be used by someone other than the
        // owner.
        ServerPlayer alex = Start.join(game.server, "Alex", 0);
        String first = use(game.player, controller);
        assertTrue(first.contains("KRAFTWERK ÜBERNOMMEN") && first.contains("Gesicherte Chunks: §a9 §7(9 insgesamt)"), first);
        assertEquals("Steve", PowerPlantRegistry.findByController(level, controller).ownerName);
        assertEquals("Steve", RegionProtectionManager.getClaim(level, new BlockPos(47 * 16, 70, 21 * 16)).ownerName);
        assertTrue(use(game.player, controller).contains("dein Kraftwerk"));
        assertEquals("§c[Kraftwerk] Dieses Kraftwerk gehört §6Steve§c!", use(alex, controller));
    }

    /**
     * A controller placed at (-700, 70, 700), away from every generated plant, has no registry
     * entry and reports that. The plant at chunk (2, -3) has no chunk either player can claim, so
     * both players get the same refusal and the entry stays unclaimed.
     */
    @Test
    void aControllerWithoutPlantSaysSoAndAPlantWithoutClaimableChunkStaysUnclaimed() {
        BlockPos lone = new BlockPos(-700, 70, 700);
        game.place(game.player, lone, Registration.POWER_PLANT_CONTROLLER_BLOCK.get());
        assertEquals("§c[Kraftwerk] Kein Kraftwerk an diesem Controller registriert!", use(game.player, lone));

        // Every chunk of this plant lies in the corporate zone.
        BlockPos controller = controllers(generate(FLAT, 4, new ChunkPos(2, -3), true)).get(0);
        ServerPlayer bob = Start.join(game.server, "Bob", 0);
        String refused = "§c[Kraftwerk] Kein Chunk konnte geclaimt werden (Limit erreicht oder bereits vergeben?).";
        assertEquals(refused, use(game.player, controller));
        assertEquals(refused, use(bob, controller));
        assertFalse(PowerPlantRegistry.findByController(level, controller).claimed);
    }

    /**
     * Reads the mod's structure and structure set files from the class path and checks that the
     * names in them resolve. The structure's type must be the registered structure type, its biome
     * tag must point to a file with values, and the set's first structure must point to a
     * structure file.
     */
    @Test
    void theStructureFilesNameTheRegisteredStructureTypeAndEachOther() throws Exception {
        JsonObject structure = json("data/energymeter/worldgen/structure/power_plant.json");
        assertSame(PowerPlantStructure.TYPE, BuiltInRegistries.STRUCTURE_TYPE.get(ResourceLocation.parse(structure.get("type").getAsString())));
        // Biome tag references start with '#', and substring(1) drops it before parsing, so
        // #ns:path becomes ns:path.
        ResourceLocation biomes = ResourceLocation.parse(structure.get("biomes").getAsString().substring(1));
        assertFalse(json("data/" + biomes.getNamespace() + "/tags/worldgen/biome/" + biomes.getPath() + ".json").getAsJsonArray("values").isEmpty());

        JsonObject set = json("data/energymeter/worldgen/structure_set/power_plant.json");
        ResourceLocation placed = ResourceLocation.parse(set.getAsJsonArray("structures").get(0).getAsJsonObject().get("structure").getAsString());
        assertTrue(json("data/" + placed.getNamespace() + "/worldgen/structure/" + placed.getPath() + ".json").has("type"));
        JsonObject placement = set.getAsJsonObject("placement");
        // Random spread placement needs spacing larger than separation, otherwise the game rejects
        // the set.
        assertTrue(placement.get("separation").getAsInt() < placement.get("spacing").getAsInt());
    }

    /**
     * The mod and a server loaded afresh from the same folder, by a class loader of their own, as a
     * new process would; gives the type and origin X of the plant registered at the controller.
     */
    private static String afterRestart(BlockPos controller) throws Exception {
        // Collects a URL for every class path entry, so the new loader finds the mod, the game and
        // this test class again.
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(Path.of(entry).toUri().toURL());
        }
        // The parent is the platform loader, not the application loader, so every application
        // class, the plant registry included, loads anew with empty statics. Only JDK types cross
        // between the loaders: the folder as a Path, the controller packed into a long by asLong,
        // and the String result. The new loader's BlockPos is a different class from the caller's,
        // so the position cannot be passed as a BlockPos.
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(URL[]::new), ClassLoader.getPlatformClassLoader())) {
            return (String) loader.loadClass(PowerPlantTest.class.getName()).getMethod("plantAt", Path.class, long.class)
                    .invoke(null, dir, controller.asLong());
        }
    }

    /**
     * Runs inside the second loader and is reached here only by reflection, which is why it is
     * public and takes a long. Starts a server on the same folder and returns null when no plant
     * is registered at the controller.
     */
    public static String plantAt(Path dir, long controller) {
        TestServer restarted = new TestServer(dir, "Steve", 0);
        PowerPlantRegistry.PlantEntry plant = PowerPlantRegistry.findByController(restarted.level(), BlockPos.of(controller));
        return plant == null ? null : plant.type + " " + plant.originX;
    }

    /**
     * As the game does: the start of the chunk, then (if placed) every chunk its box overlaps.
     */
    private static StructureStart generate(ChunkGenerator generator, long seed, ChunkPos chunk, boolean placed) {
        // Builds a start for the given chunk; the first test varies seed and chunk to get
        // different types.
        StructureStart start = new PowerPlantStructure(new Structure.StructureSettings())
                .generate(generator, new RandomState(), seed, chunk, level);
        // Every chunk the box touches is placed, because the pad reaches past the start chunk.
        if (placed) chunks(start.getBoundingBox()).forEach(c -> place(start, c));
        return start;
    }

    /**
     * As chunk generation does: through a generation region over the level, not the level itself.
     */
    private static void place(StructureStart start, ChunkPos c) {
        // Each call's write box covers the chunk's columns over the full build height, so only the
        // part of the start inside chunk c is written. The maximum build height is exclusive,
        // hence the minus one.
        start.placeInChunk(new WorldGenRegion(level), new StructureManager(), FLAT, RandomSource.create(), new BoundingBox(c.getMinBlockX(),
                level.getMinBuildHeight(), c.getMinBlockZ(), c.getMaxBlockX(), level.getMaxBuildHeight() - 1, c.getMaxBlockZ()), c);
    }

    private static List<ChunkPos> chunks(BoundingBox box) {
        // Shifting right by four turns block bounds into chunk bounds and floors negatives too:
        // block -1 gives chunk -1, block 31 gives chunk 1. rangeClosed then lists every chunk in
        // that rectangle.
        return ChunkPos.rangeClosed(new ChunkPos(box.minX() >> 4, box.minZ() >> 4), new ChunkPos(box.maxX() >> 4, box.maxZ() >> 4)).toList();
    }

    private static List<BlockPos> controllers(StructureStart start) {
        BoundingBox box = start.getBoundingBox();
        List<BlockPos> found = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(box.minX(), box.minY(), box.minZ()), new BlockPos(box.maxX(), box.maxY(), box.maxZ()))) {
            // betweenClosed reuses one mutable position, so each match is copied with immutable()
            // before it is kept.
            if (level.getBlockState(pos).is(Registration.POWER_PLANT_CONTROLLER_BLOCK.get())) found.add(pos.immutable());
        }
        return found;
    }

    private static List<PowerPlantRegistry.PlantEntry> plantsAt(BoundingBox box) {
        // getAll also returns plants from earlier tests in this shared registry, so only origins
        // inside the box count.
        return PowerPlantRegistry.getAll().stream().filter(p -> box.isInside(p.originX, p.originY, p.originZ)).toList();
    }

    private static int groundOf(StructureStart start) {
        // The box begins two blocks below the ground, so a ground of 64 shows as a minimum Y of
        // 62.
        return start.getBoundingBox().minY() + 2;
    }

    /**
     * Ground at 70 except at the first of the 25 samples.
     */
    private static ChunkGenerator corner(ChunkPos chunk, int dy) {
        // Only getBaseHeight is overridden, so sea level 63 and everything else stay as in FLAT.
        // The one changed column lies 18 blocks west and north of the chunk's middle block.
        return new ChunkGenerator(70, 63) {
            @Override
            public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heights, RandomState random) {
                return x == chunk.getMiddleBlockX() - 18 && z == chunk.getMiddleBlockZ() - 18 ? 70 + dy : 70;
            }
        };
    }

    private static String use(ServerPlayer player, BlockPos pos) {
        // Counts the messages received before the use, so only the replies to this use are
        // returned.
        int before = player.receivedMessages.size();
        game.use(player, pos);
        return TestServer.said(player, before);
    }

    private static JsonObject json(String resource) throws Exception {
        // Reads the resource through the test class loader, decoded as UTF-8.
        try (var in = new InputStreamReader(PowerPlantTest.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
