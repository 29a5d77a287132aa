/*
 * Assigns serial numbers to grid installations (stations and batteries), one per world position,
 * and keeps them in data/energymeter_infrastructure.json. INFRASTRUCTURE maps serial to entry and
 * POS_TO_SERIAL maps a dimension-and-position key to serial; registerOrValidate and unregister
 * update both maps together. Loading happens lazily per server instance, and a new registration
 * writes the whole list back. InfraRecord is the flat form Gson reads and writes, and each
 * InfraEntry is rebuilt from it with its serial recomputed.
 */
package com.syrelor.energymeter.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.Nullable;

/**
 * ZENTRALER NETZINFRASTRUKTUR-REGISTRIERER
 *
 * Verwaltet eindeutige Seriennummern (Präfix + 9 Ziffern) für VNB-Netzinfrastruktur:
 * - STATION   (`1SUB000000001`)
 * - BATTERY   (`1BAT000000001`)
 */
public class GridInfrastructureRegistry {

    public enum InfraType {
        STATION("1SUB", "Ortsnetzstation"),
        BATTERY("1BAT", "Grossbatteriespeicher");

        public final String prefix;
        public final String label;

        InfraType(String prefix, String label) {
            this.prefix = prefix;
            this.label = label;
        }
    }

    /**
     * Flat Gson record; the serial is not stored because the constructor recomputes it from type
     * and numericId.
     */
    public static class InfraRecord {
        public String type;
        public long numericId;
        public int x, y, z;
        public String dimension;
        public String vnbName;
        public String customName;
    }

    public static class InfraEntry {
        public final InfraType type;
        public final long numericId;
        public final String serial;
        public final BlockPos pos;
        public final String dimension;
        /**
         * The constructor always overwrites these initializers. These two fields can change later,
         * while the others stay fixed.
         */
        public String vnbName = "Ostnetz VNB";
        public String customName = "";

        public InfraEntry(InfraType type, long numericId, BlockPos pos, String dimension, String vnbName, String customName) {
            this.type = type;
            this.numericId = numericId;
            // Prefix plus the id zero-padded to nine digits: STATION with id 42 gives
            // "1SUB000000042". Ids with more than nine digits simply make the serial longer.
            this.serial = String.format("%s%09d", type.prefix, numericId);
            this.pos = pos;
            this.dimension = dimension;
            this.vnbName = vnbName;
            // A null or blank name becomes the label and id, for example "Ortsnetzstation #42",
            // and this default is what gets saved.
            this.customName = (customName != null && !customName.isBlank()) ? customName : (type.label + " #" + numericId);
        }
    }

    /**
     * Serial to entry. ConcurrentHashMap lets getEntry and getAllEntries read without taking the
     * class lock that the synchronized methods hold.
     */
    private static final Map<String, InfraEntry> INFRASTRUCTURE = new ConcurrentHashMap<>();
    /**
     * Keyed by dimension and coordinates (MeterRegistry.posKey), so the same coordinates in two
     * dimensions are two installations.
     */
    private static final Map<String, String> POS_TO_SERIAL = new ConcurrentHashMap<>();

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The server whose file is loaded; a world opened later in the same game loads its own.
     */
    private static MinecraftServer loadedServer;
    /**
     * Set when the file could not be read, so no save overwrites the entries it still holds.
     */
    private static boolean loadFailed = false;

    public static synchronized void ensureLoaded(MinecraftServer server) {
        // Reloads only when a different server instance is passed; otherwise the in-memory maps
        // are reused.
        if (server == loadedServer) return;
        loadedServer = server;
        loadFailed = false;
        INFRASTRUCTURE.clear();
        POS_TO_SERIAL.clear();

        try {
            File dataDir = new File(server.getWorldPath(LevelResource.ROOT).toFile(), "data");
            dataDir.mkdirs();
            File file = new File(dataDir, "energymeter_infrastructure.json");
            if (file.exists()) {
                try (FileReader reader = new FileReader(file)) {
                    Type listType = new TypeToken<List<InfraRecord>>() {
                    }.getType();
                    List<InfraRecord> records = GSON.fromJson(reader, listType);
                    if (records != null) {
                        for (InfraRecord r : records) {
                            // An unknown type name makes valueOf throw. The catch below then stops
                            // the loop, keeping the entries read so far and setting loadFailed.
                            InfraType type = InfraType.valueOf(r.type);
                            BlockPos pos = new BlockPos(r.x, r.y, r.z);
                            // Older or edited records without an operator name fall back to the
                            // same default the registration path uses.
                            String vnb = (r.vnbName != null && !r.vnbName.isBlank()) ? r.vnbName : "Ostnetz VNB";

                            InfraEntry entry = new InfraEntry(type, r.numericId, pos, r.dimension, vnb, r.customName);
                            INFRASTRUCTURE.put(entry.serial, entry);
                            // The position index is rebuilt from the records, since only the
                            // serial map's content is stored.
                            POS_TO_SERIAL.put(MeterRegistry.posKey(r.dimension, pos), entry.serial);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Saving stays blocked until another server loads, so a partly read file is never
            // overwritten.
            loadFailed = true;
            e.printStackTrace();
        }
    }

    public static synchronized void saveToDisk(MinecraftServer server) {
        if (loadFailed) return;
        try {
            File dataDir = new File(server.getWorldPath(LevelResource.ROOT).toFile(), "data");
            dataDir.mkdirs();
            File file = new File(dataDir, "energymeter_infrastructure.json");

            // Converts each entry into a flat record. The list order follows map iteration, so it
            // can differ between saves.
            List<InfraRecord> records = new ArrayList<>();
            for (InfraEntry e : INFRASTRUCTURE.values()) {
                InfraRecord r = new InfraRecord();
                r.type = e.type.name();
                r.numericId = e.numericId;
                r.x = e.pos.getX();
                r.y = e.pos.getY();
                r.z = e.pos.getZ();
                r.dimension = e.dimension;
                r.vnbName = e.vnbName;
                r.customName = e.customName;
                records.add(r);
            }

            // Overwrites the whole file; write errors are printed and not rethrown.
            try (FileWriter writer = new FileWriter(file)) {
                GSON.toJson(records, writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registriert oder validiert eine bestehende Infrastruktur-Identifikationsnummer.
     */
    public static synchronized InfraEntry registerOrValidate(ServerLevel level, BlockPos pos, InfraType type, long preferredId, String vnbName) {
        if (level.getServer() != null) {
            ensureLoaded(level.getServer());
        }

        // The key includes the level's dimension id, so identical coordinates in two dimensions
        // get separate serials.
        String key = MeterRegistry.posKey(level.dimension().location().toString(), pos);
        String existingSerial = POS_TO_SERIAL.get(key);
        // A known position returns its existing entry whatever type or preferredId is passed. Only
        // a non-blank vnbName updates the entry, and this path does not save.
        if (existingSerial != null && INFRASTRUCTURE.containsKey(existingSerial)) {
            InfraEntry entry = INFRASTRUCTURE.get(existingSerial);
            if (vnbName != null && !vnbName.isBlank()) {
                entry.vnbName = vnbName;
            }
            return entry;
        }

        // A zero or negative preferredId starts the search at 1.
        long finalId = preferredId > 0 ? preferredId : 1;
        String targetSerial = String.format("%s%09d", type.prefix, finalId);

        // Probes upward until a serial is free; with preferredId 5 and serials 5 and 6 taken, the
        // id becomes 7. Because the prefix is part of the serial, station and battery ids are
        // counted independently.
        while (INFRASTRUCTURE.containsKey(targetSerial)) {
            finalId++;
            targetSerial = String.format("%s%09d", type.prefix, finalId);
        }

        String resolvedVnb = (vnbName != null && !vnbName.isBlank()) ? vnbName : "Ostnetz VNB";
        // The empty custom name makes the constructor use the label-and-id default.
        InfraEntry entry = new InfraEntry(type, finalId, pos, level.dimension().location().toString(), resolvedVnb, "");

        INFRASTRUCTURE.put(entry.serial, entry);
        POS_TO_SERIAL.put(key, entry.serial);

        if (level.getServer() != null) {
            saveToDisk(level.getServer());
        }

        return entry;
    }

    /**
     * Removes from both maps by position. It does not call ensureLoaded or save, so the removal
     * reaches the file with the next saveToDisk.
     */
    public static synchronized void unregister(String dimension, BlockPos pos) {
        String serial = POS_TO_SERIAL.remove(MeterRegistry.posKey(dimension, pos));
        if (serial != null) {
            INFRASTRUCTURE.remove(serial);
        }
    }

    @Nullable
    public static InfraEntry getEntry(String serial) {
        return INFRASTRUCTURE.get(serial);
    }

    public static Collection<InfraEntry> getAllEntries() {
        // Read-only view backed by the live map, so it reflects later registrations and removals.
        return Collections.unmodifiableCollection(INFRASTRUCTURE.values());
    }
}
