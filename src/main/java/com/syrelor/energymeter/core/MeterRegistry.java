/*
 * Keeps one entry per meter in two concurrent maps, numeric id to entry and dimension-qualified
 * position to id, and persists them as a pretty-printed JSON list in the world's data folder.
 * allocateNextUniqueId, registerOrValidate and reassignCustomer first call ensureLoaded, which
 * re-reads the file only when a different server instance is passed, and then edit both maps
 * together. allocateNextUniqueId and reassignCustomer write the file at once, while
 * registerOrValidate and unregister change only memory until the next saveToDisk. buildInvoice
 * turns a meter block entity's import and export counters into a German billing text at fixed
 * per-kWh rates.
 */
package com.syrelor.energymeter.core;

import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.Nullable;

/**
 * Static, server-wide registry of meters keyed by numeric id, with a reverse map from block
 * position. It is persisted as a JSON list in the world's data folder.
 */
public class MeterRegistry {

    /**
     * Flat on-disk shape that Gson reads and writes: the owner is kept as a UUID string and the
     * position as three ints, and fields are left non-final so Gson can fill them when loading.
     */
    public static class MeterRecord {
        public long meterNumericId;
        public int x;
        public int y;
        public int z;
        public String dimension;
        public String ownerUUID;
        public String customerName;
        public long customerId;
        public String vnbName;
        public String msbName;
    }

    /**
     * In-memory meter: id, serial, position and dimension are fixed at construction, while owner,
     * customer and operator names are plain mutable fields that reassignCustomer changes in place.
     */
    public static class MeterEntry {
        public final long meterNumericId;
        public final String meterSerial;
        public final BlockPos pos;
        public final String dimension;
        public UUID ownerUUID;
        public String customerName;
        public long customerId;
        /**
         * These defaults stay in effect only when the six-argument constructor is used; the
         * eight-argument one overwrites both names, even with null.
         */
        public String vnbName = "Ostnetz VNB";
        public String msbName = "Ostnetz MSB";

        public MeterEntry(long id, BlockPos pos, String dimension, UUID ownerUUID, String customerName, long customerId) {
            this.meterNumericId = id;
            // The serial is derived once from the id, so it always matches formatSerialNumber for
            // that id.
            this.meterSerial = formatSerialNumber(id);
            this.pos = pos;
            this.dimension = dimension;
            this.ownerUUID = ownerUUID;
            this.customerName = customerName;
            this.customerId = customerId;
        }

        public MeterEntry(long id, BlockPos pos, String dimension, UUID ownerUUID, String customerName, long customerId, String vnbName, String msbName) {
            this(id, pos, dimension, ownerUUID, customerName, customerId);
            this.vnbName = vnbName;
            this.msbName = msbName;
        }

        public String getFormattedSerial() {
            return meterSerial;
        }
    }

    /**
     * Zero-pads the id to at least nine digits, e.g. 42 gives "1OCT000000042"; longer ids keep all
     * their digits.
     */
    public static String formatSerialNumber(long id) {
        return String.format("1OCT%09d", id);
    }

    /**
     * Primary store: numeric id to entry; its values are what saveToDisk writes and getAllEntries
     * exposes.
     */
    private static final Map<Long, MeterEntry> REGISTERED_METERS = new ConcurrentHashMap<>();
    /**
     * Keyed by dimension and coordinates (posKey), so the same coordinates in two dimensions are
     * two meters. Must be updated together with REGISTERED_METERS.
     */
    private static final Map<String, Long> POS_TO_ID = new ConcurrentHashMap<>();
    /**
     * Pretty printing only affects the file's layout; both load and save share this instance.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The server whose registry file is loaded; a world opened later in the same game loads its own.
     */
    private static MinecraftServer loadedServer;
    /**
     * Set when the registry file could not be read, so no save overwrites the meters it still holds.
     */
    private static boolean loadFailed = false;

    /**
     * For example "minecraft:overworld:3,64,-2".
     */
    static String posKey(String dimension, BlockPos pos) {
        // Including the dimension keeps identical coordinates in different dimensions apart.
        return dimension + ":" + pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    public static synchronized void ensureLoaded(MinecraftServer server) {
        // Compared by identity: repeated calls with the same server return at once, so in-memory
        // changes made since the load are not discarded by a re-read.
        if (server == loadedServer) return;
        loadedServer = server;
        loadFailed = false;
        // Both maps are emptied before reading, so nothing from a previously loaded world leaks
        // into this one; with no file present the registry simply starts empty.
        REGISTERED_METERS.clear();
        POS_TO_ID.clear();

        try {
            File dataDir = new File(server.getWorldPath(LevelResource.ROOT).toFile(), "data");
            dataDir.mkdirs();
            File registryFile = new File(dataDir, "energymeter_registry.json");

            if (registryFile.exists()) {
                try (FileReader reader = new FileReader(registryFile)) {
                    Type listType = new TypeToken<List<MeterRecord>>() {}.getType();
                    List<MeterRecord> records = GSON.fromJson(reader, listType);
                    if (records != null) {
                        for (MeterRecord record : records) {
                            BlockPos pos = new BlockPos(record.x, record.y, record.z);
                            // A record without an owner gets a fresh random UUID on every load,
                            // while a malformed UUID string throws and ends the load through the
                            // catch below.
                            UUID ownerUuid = record.ownerUUID != null ? UUID.fromString(record.ownerUUID) : UUID.randomUUID();
                            String vnb = record.vnbName != null ? record.vnbName : "Ostnetz VNB";
                            String msb = record.msbName != null ? record.msbName : "Ostnetz MSB";
                            MeterEntry entry = new MeterEntry(record.meterNumericId, pos, record.dimension, ownerUuid, record.customerName, record.customerId, vnb, msb);
                            REGISTERED_METERS.put(record.meterNumericId, entry);
                            // The reverse key is rebuilt from the stored dimension and
                            // coordinates, keeping both maps in step for each loaded record.
                            POS_TO_ID.put(posKey(record.dimension, pos), record.meterNumericId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any read or parse error leaves whatever entries were added before it, and the file
            // as it is.
            loadFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the whole file from the in-memory map, unless the file failed to load; record
     * order follows the map's iteration order.
     */
    public static synchronized void saveToDisk(MinecraftServer server) {
        // After a failed load the in-memory maps may hold only part of the file, so writing them
        // would drop the unread meters.
        if (loadFailed) return;
        try {
            File dataDir = new File(server.getWorldPath(LevelResource.ROOT).toFile(), "data");
            dataDir.mkdirs();
            File registryFile = new File(dataDir, "energymeter_registry.json");

            List<MeterRecord> records = new ArrayList<>();
            for (MeterEntry entry : REGISTERED_METERS.values()) {
                MeterRecord record = new MeterRecord();
                record.meterNumericId = entry.meterNumericId;
                record.x = entry.pos.getX();
                record.y = entry.pos.getY();
                record.z = entry.pos.getZ();
                record.dimension = entry.dimension;
                // An entry without an owner is written with a newly generated UUID, so the file
                // always carries an owner string.
                record.ownerUUID = entry.ownerUUID != null ? entry.ownerUUID.toString() : UUID.randomUUID().toString();
                record.customerName = entry.customerName;
                record.customerId = entry.customerId;
                record.vnbName = entry.vnbName;
                record.msbName = entry.msbName;
                records.add(record);
            }

            // The writer replaces the previous file content with the complete current list.
            try (FileWriter writer = new FileWriter(registryFile)) {
                GSON.toJson(records, writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Central immutable serial assignment: Generates the unique numeric ID for a new block position.
     */
    public static synchronized long allocateNextUniqueId(ServerLevel level, BlockPos pos, @Nullable Player player) {
        // With no server the load step is skipped and the lookup runs against whatever the maps
        // already hold.
        if (level.getServer() != null) {
            ensureLoaded(level.getServer());
        }
        
        String key = posKey(level.dimension().location().toString(), pos);
        // A position that already has a meter keeps its id; this early return neither creates an
        // entry nor saves.
        if (POS_TO_ID.containsKey(key)) {
            return POS_TO_ID.get(key);
        }

        // Picks the lowest unused id by counting up from 1, e.g. with ids 1, 2 and 4 taken it
        // returns 3, so ids freed by unregister are reused.
        long id = 1;
        while (REGISTERED_METERS.containsKey(id)) {
            id++;
        }

        UUID ownerUuid = player != null ? player.getUUID() : UUID.randomUUID();
        String playerName = player != null ? player.getName().getString() : "Mustermann";
        // Gives a customer number from 100 to 999: the remainder lies between -899 and 899, its
        // absolute value between 0 and 899; e.g. low bits of -1805 give remainder -5, so 105.
        // Without a player it is 1.
        long customerId = player != null ? 100 + (Math.abs(ownerUuid.getLeastSignificantBits() % 900)) : 1L;

        MeterEntry entry = new MeterEntry(id, pos, level.dimension().location().toString(), ownerUuid, playerName, customerId);
        REGISTERED_METERS.put(id, entry);
        POS_TO_ID.put(key, id);
        
        if (level.getServer() != null) saveToDisk(level.getServer());
        return id;
    }

    /**
     * Returns false only when the id is already held at another position or dimension; otherwise
     * it (re)binds the id to this position and returns true without writing the file.
     */
    public static synchronized boolean registerOrValidate(ServerLevel level, BlockPos pos, long id, @Nullable Player player) {
        if (level.getServer() != null) {
            ensureLoaded(level.getServer());
        }
        String dimension = level.dimension().location().toString();
        MeterEntry existing = REGISTERED_METERS.get(id);
        if (existing != null) {
            if (!existing.pos.equals(pos) || !dimension.equals(existing.dimension)) {
                return false; // ID belongs to another block position!
            }
        }

        // Clean up old association if position existed but was mapped to a different ID
        Long oldId = POS_TO_ID.get(posKey(dimension, pos));
        // When this position was bound to a different id, that id's entry is dropped here and its
        // reverse key is overwritten below, so the old meter disappears from both maps.
        if (oldId != null && oldId != id) {
            REGISTERED_METERS.remove(oldId);
        }

        // Owner and name prefer the acting player, then the existing entry, then a random UUID or
        // a placeholder name; the customer number is never taken from the player, only kept from
        // the existing entry or set to 1.
        UUID ownerUuid = player != null ? player.getUUID() : (existing != null ? existing.ownerUUID : UUID.randomUUID());
        String customerName = player != null ? player.getName().getString() : (existing != null ? existing.customerName : "Kunde");
        long customerId = existing != null ? existing.customerId : 1L;
        
        String vnb = existing != null ? existing.vnbName : "Ostnetz VNB";
        String msb = existing != null ? existing.msbName : "Ostnetz MSB";

        // Names stored on a loaded meter block entity take precedence over both the registry entry
        // and the defaults.
        if (level.getBlockEntity(pos) instanceof MeterBlockEntity meter) {
            vnb = meter.getVnbName();
            msb = meter.getMsbName();
            customerName = meter.getCustomerName();
        }

        MeterEntry entry = new MeterEntry(id, pos, dimension, ownerUuid, customerName, customerId, vnb, msb);
        REGISTERED_METERS.put(id, entry);
        POS_TO_ID.put(posKey(dimension, pos), id);
        return true;
    }

    public static synchronized boolean reassignCustomer(MinecraftServer server, long numericId, String newName) {
        ensureLoaded(server);
        MeterEntry entry = REGISTERED_METERS.get(numericId);
        if (entry == null) return false;
        
        // Resolve the player's UUID from online players or the profile cache
        UUID resolvedUuid = null;
        // The UUID is looked up first among online players, then in the server's profile cache,
        // and falls back to a random UUID, which also yields a random customer number.
        ServerPlayer onlinePlayer = server.getPlayerList().getPlayerByName(newName);
        if (onlinePlayer != null) {
            resolvedUuid = onlinePlayer.getUUID();
        } else if (server.getProfileCache() != null) {
            Optional<GameProfile> cachedProfile = server.getProfileCache().get(newName);
            if (cachedProfile.isPresent()) {
                resolvedUuid = cachedProfile.get().getId();
            }
        }
        
        if (resolvedUuid == null) {
            resolvedUuid = UUID.randomUUID();
        }

        entry.ownerUUID = resolvedUuid;
        entry.customerName = newName;
        // Same 100 to 999 derivation as in allocateNextUniqueId, now based on the resolved UUID.
        entry.customerId = 100 + (Math.abs(resolvedUuid.getLeastSignificantBits() % 900));

        // Also update the BlockEntity directly if it's loaded in any level!
        for (ServerLevel level : server.getAllLevels()) {
            // Only the level whose dimension id matches the entry's is checked, so a meter in
            // another dimension at the same coordinates is not touched.
            if (level.dimension().location().toString().equals(entry.dimension)) {
                if (level.getBlockEntity(entry.pos) instanceof MeterBlockEntity meter) {
                    meter.setCustomer(newName, resolvedUuid);
                    // Marking the block entity changed lets the game persist its new customer
                    // along with the chunk.
                    meter.setChanged();
                }
            }
        }

        saveToDisk(server);
        return true;
    }

    public static List<String> getAllKnownPlayerNames(MinecraftServer server) {
        // The case-insensitive set sorts the result and merges names differing only in case,
        // keeping whichever spelling was added first, so this placeholder wins over a same-named
        // player.
        Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        names.add("Mustermann");

        // First add online players
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            names.add(p.getName().getString());
        }

        // Then add names known from the user cache
        try {
            // Any read or parse error here is swallowed, leaving the names collected so far.
            File ucFile = new File(server.getServerDirectory().toFile(), "usercache.json");
            if (ucFile.exists()) {
                try (FileReader reader = new FileReader(ucFile)) {
                    JsonArray array = JsonParser.parseReader(reader).getAsJsonArray();
                    for (JsonElement el : array) {
                        if (el.isJsonObject() && el.getAsJsonObject().has("name")) {
                            names.add(el.getAsJsonObject().get("name").getAsString());
                        }
                    }
                }
            }
        } catch (Exception ignored) {}

        return new ArrayList<>(names);
    }

    @Nullable
    public static MeterEntry getEntry(long id) {
        // Looks up the map directly without calling ensureLoaded, so it sees only what an earlier
        // call has already loaded.
        return REGISTERED_METERS.get(id);
    }

    @Nullable
    public static MeterEntry getEntryByPlayer(UUID playerUuid) {
        // Returns the first match in the map's iteration order, which is unspecified, when a
        // player owns several meters.
        for (MeterEntry entry : REGISTERED_METERS.values()) {
            if (entry.ownerUUID != null && entry.ownerUUID.equals(playerUuid)) {
                return entry;
            }
        }
        return null;
    }

    public static synchronized boolean isIdAvailable(long id, BlockPos pos) {
        MeterEntry existing = REGISTERED_METERS.get(id);
        // True when the id is free or is already bound to this position.
        return existing == null || existing.pos.equals(pos);
    }

    public static synchronized void unregister(String dimension, BlockPos pos) {
        // Removing through the reverse key first yields the id needed to delete the primary entry
        // as well.
        Long id = POS_TO_ID.remove(posKey(dimension, pos));
        if (id != null) {
            REGISTERED_METERS.remove(id);
        }
    }

    public static Collection<MeterEntry> getAllEntries() {
        // A read-only live view: it reflects later additions and removals, and the entries in it
        // can still be modified.
        return Collections.unmodifiableCollection(REGISTERED_METERS.values());
    }

    public static Component buildInvoice(MeterBlockEntity meter) {
        double totalConsumed = meter.getImportKwh();
        double totalExported = meter.getExportKwh();
        
        // Tariff rates per kWh
        final double ARBEITSPREIS_BRUTTO = 0.30d;      // 30.00 ct/kWh
        final double EEG_GRUNDVERGUETUNG = 0.082d;   // 8.20 ct earned per 1.00 kWh
        
        // Worked example: 10 kWh drawn and 20 kWh fed in give 3.00 € cost and 1.64 € earnings, so
        // a net 1.36 €, which is shown as an amount due.
        double consumptionCost = totalConsumed * ARBEITSPREIS_BRUTTO;
        double exportProfit = totalExported * EEG_GRUNDVERGUETUNG;
        double netBalance = consumptionCost - exportProfit;
        
        String formattedSn = formatSerialNumber(meter.getMeterNumericId());

        StringBuilder sb = new StringBuilder();
        sb.append("\n§6=====================================================\n");
        sb.append("§e   STROMABRECHNUNG (DIN EN 62056-61 / BSI TR-03109)   \n");
        sb.append("§6=====================================================\n");
        sb.append("§7Zählernummer:      §e").append(formattedSn).append(" §a[mME / Zweirichtung]\n");
        sb.append("§7Kunde:             §b").append(meter.getCustomerName()).append(" §7(KD-Nr: KD-").append(meter.getCustomerNumericId()).append(")\n");
        sb.append("§7Netzbetreiber:     §6").append(meter.getVnbName()).append("\n");
        sb.append("§7Messstellenbetr.:  §e").append(meter.getMsbName()).append("\n");
        sb.append("§7Tarif:             §aOctopus Go + EEG 2023 Vergütung\n");
        sb.append("§7-----------------------------------------------------\n");
        
        // The German locale prints decimal commas, so the rate appears as 30,00 ct and amounts
        // such as 3,00 €.
        sb.append(String.format(Locale.GERMAN, "§7[1.8.0] Netzbezug:    §c%10.4f kWh  §7à %5.2f ct  = §c%7.2f €\n", 
                totalConsumed, ARBEITSPREIS_BRUTTO*100.0d, consumptionCost));
        sb.append(String.format(Locale.GERMAN, "§7[2.8.0] Einspeisung:  §a%10.4f kWh  §7à %5.2f ct  = §a%7.2f €\n", 
                totalExported, EEG_GRUNDVERGUETUNG*100.0d, exportProfit));
        sb.append("§7-----------------------------------------------------\n");
        
        // A zero balance counts as an amount due; a negative balance is shown as credit using its
        // absolute value.
        if (netBalance >= 0) {
            sb.append(String.format(Locale.GERMAN, "§7Rechnungsbetrag:   §c%7.2f € §4(Zahlung fällig)\n", netBalance));
        } else {
            sb.append(String.format(Locale.GERMAN, "§7Guthaben / Ertrag: §a%7.2f € §2(Auszahlung erfolgt)\n", Math.abs(netBalance)));
        }
        sb.append("§6=====================================================\n");
        
        return Component.literal(sb.toString());
    }
}
