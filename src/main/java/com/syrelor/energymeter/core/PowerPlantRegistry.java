package com.syrelor.energymeter.core;

import com.syrelor.energymeter.worldgen.PowerPlantType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Server-wide registry of every power plant placed in any dimension.
 *
 * Each entry stores the plant's origin, controller block position,
 * plant type, size and owner.  The map is persisted to a JSON file inside the
 * world's data folder so that ownership survives server restarts.
 *
 * Only one plant is registered per controller position; claiming the plant
 * secures its footprint chunks via RegionProtectionManager.
 */
public class PowerPlantRegistry {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Keyed by "dimension:x,y,z" of the controller. Insertion order is kept in the saved file.
     * Access is not synchronized.
     */
    private static final Map<String, PlantEntry> PLANTS = new LinkedHashMap<>();
    /**
     * The server whose plant file is loaded, marked before reading, so a failed load is not
     * retried; a world opened later in the same game loads its own.
     */
    private static MinecraftServer loadedServer;
    /**
     * Set when the plant file could not be read, so no save overwrites the plants it still holds.
     */
    private static boolean loadFailed = false;

    public static class PlantEntry {
        public String dimension;
        public int originX, originY, originZ;
        public int controllerX, controllerY, controllerZ;
        public String type;           // PowerPlantType name
        public int size;              // side length
        /**
         * Gson builds entries through the no-arg constructor, so fields absent from the file keep
         * these empty defaults. That keeps ownerUuid non-null for the equals check on click.
         */
        public String ownerUuid = "";
        public String ownerName = "";
        public boolean claimed = false;
    }

    public static void init() {
    }

    /**
     * A second registration for the same controller is ignored; the first origin, type and size
     * stay.
     */
    public static void register(ServerLevel level, BlockPos origin, BlockPos controllerPos,
                                 PowerPlantType type, int size) {
        ensureLoaded(level.getServer());
        if (findByController(level, controllerPos) != null) return;
        PlantEntry e = new PlantEntry();
        e.dimension  = level.dimension().location().toString();
        e.originX    = origin.getX();  e.originY = origin.getY(); e.originZ = origin.getZ();
        e.controllerX = controllerPos.getX(); e.controllerY = controllerPos.getY();
        e.controllerZ = controllerPos.getZ();
        e.type       = type.name();
        e.size       = size;
        PLANTS.put(key(e), e);
        saveToDisk(level.getServer());
    }

    /**
     * Handles a player clicking the controller: reports ownership if the plant is
     * already claimed, otherwise claims the plant's footprint chunks for the player.
     */
    public static void handleControllerClick(ServerLevel level, BlockPos pos,
                                              ServerPlayer player) {
        PlantEntry plant = findByController(level, pos);
        if (plant == null) {
            player.sendSystemMessage(Component.literal("§c[Kraftwerk] Kein Kraftwerk an diesem Controller registriert!"));
            return;
        }
        if (plant.claimed) {
            boolean isOwner = plant.ownerUuid.equals(player.getUUID().toString());
            if (isOwner) {
                player.sendSystemMessage(Component.literal("§a[Kraftwerk] " + name(plant) + " — dein Kraftwerk. (Größe: " + plant.size + "x" + plant.size + " Blöcke)"));
            } else {
                player.sendSystemMessage(Component.literal("§c[Kraftwerk] Dieses Kraftwerk gehört §6" + plant.ownerName + "§c!"));
            }
            return;
        }
        // First claim: secure all footprint chunks for the player.
        List<ChunkPos> footprint = footprintChunks(plant);
        int claimedCount = RegionProtectionManager.claimChunksFor(player, footprint);
        // The plant is marked claimed only if at least one chunk was claimed. A partial claim
        // still counts as owning the whole plant.
        if (claimedCount == 0) {
            player.sendSystemMessage(Component.literal("§c[Kraftwerk] Kein Chunk konnte geclaimt werden (Limit erreicht oder bereits vergeben?)."));
            return;
        }
        plant.claimed     = true;
        plant.ownerUuid   = player.getUUID().toString();
        plant.ownerName   = player.getName().getString();
        saveToDisk(level.getServer());

        player.sendSystemMessage(Component.literal("§6====================================================="));
        player.sendSystemMessage(Component.literal("§2✔ KRAFTWERK ÜBERNOMMEN"));
        player.sendSystemMessage(Component.literal("§7Typ: §e" + name(plant) + " §7| Fläche: §e" + plant.size + "x" + plant.size + " Blöcke"));
        player.sendSystemMessage(Component.literal("§7Gesicherte Chunks: §a" + claimedCount + " §7(" + footprint.size() + " insgesamt)"));
        player.sendSystemMessage(Component.literal("§7Position: §b" + plant.originX + ", " + plant.originY + ", " + plant.originZ));
        player.sendSystemMessage(Component.literal("§6====================================================="));
    }

    private static String name(PlantEntry plant) {
        return PowerPlantType.byName(plant.type).displayName;
    }

    /** The footprint chunks = the square chunk span of the plot (size x size blocks). */
    private static List<ChunkPos> footprintChunks(PlantEntry plant) {
        // Spans origin ± size/2 on each axis. With origin x 100 and size 48, x runs 76..124, which
        // is chunks 4..7. The arithmetic shift floors, so -1 maps to chunk -1. An even size covers
        // size+1 blocks.
        int half = plant.size / 2;
        return ChunkPos.rangeClosed(
                new ChunkPos((plant.originX - half) >> 4, (plant.originZ - half) >> 4),
                new ChunkPos((plant.originX + half) >> 4, (plant.originZ + half) >> 4)).toList();
    }

    public static PlantEntry findByController(ServerLevel level, BlockPos pos) {
        ensureLoaded(level.getServer());
        // Linear scan over all plants, compared by dimension string and controller coordinates.
        for (PlantEntry p : PLANTS.values()) {
            if (p.dimension.equals(level.dimension().location().toString())
                    && p.controllerX == pos.getX() && p.controllerY == pos.getY()
                    && p.controllerZ == pos.getZ()) return p;
        }
        return null;
    }

    /**
     * Live view of the backing map.
     */
    public static Collection<PlantEntry> getAll() { return PLANTS.values(); }

    private static String key(PlantEntry e) {
        return e.dimension + ":" + e.controllerX + "," + e.controllerY + "," + e.controllerZ;
    }

    private static void ensureLoaded(MinecraftServer server) {
        if (server == loadedServer) return;
        loadedServer = server;
        loadFailed = false;
        PLANTS.clear();
        File f = dataFile(server);
        // A missing file leaves an empty registry that still counts as loaded.
        if (!f.exists()) return;
        try (FileReader r = new FileReader(f)) {
            Map<String, PlantEntry> loaded =
                    GSON.fromJson(r, new TypeToken<Map<String, PlantEntry>>(){}.getType());
            if (loaded != null) PLANTS.putAll(loaded);
        } catch (Exception ex) { loadFailed = true; ex.printStackTrace(); }
    }

    private static void saveToDisk(MinecraftServer server) {
        if (loadFailed) return;
        File f = dataFile(server);
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            GSON.toJson(PLANTS, w);
        } catch (Exception e) { e.printStackTrace(); }
    }

    private static File dataFile(MinecraftServer server) {
        // Resolved from the world save root, then its data folder.
        File dataDir = new File(server.getWorldPath(LevelResource.ROOT).toFile(), "data");
        return new File(dataDir, "consticraft_power_plants.json");
    }
}
