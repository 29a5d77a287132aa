/*
 * Enforces land protection on a NeoForge server: two fixed coordinate zones and per-chunk player
 * claims, which are persisted as JSON in the world's data folder. The static CLAIMS map, keyed by
 * dimension and chunk, is shared by the event handlers, the chat commands and claimChunksFor, and
 * each of them loads it lazily through ensureLoaded before reading it. Every change to a claim is
 * written out at once by saveToDisk and mirrored through the oclaims command. Block breaks, block
 * placements and container opens are cancelled for players who are neither the owner nor trusted,
 * unless they pass isVnbAdminOrTech.
 */
package com.syrelor.energymeter.core;

import com.syrelor.energymeter.compat.BlueMapClaimsIntegration;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

import org.jetbrains.annotations.Nullable;

public class RegionProtectionManager {
    /**
     * One pretty-printing instance serves both reading and writing the claims file, so the saved
     * JSON stays human-readable.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Max chunks a player can claim without admin privileges
    private static final int MAX_CLAIMS_PER_PLAYER = 16;

    /**
     * One claimed chunk, stored as a value in CLAIMS and serialized field by field to JSON;
     * chunkX, chunkZ and dimension repeat what the map key already encodes.
     */
    public static class ClaimInfo {
        public String ownerUuid;
        public String ownerName;
        public int chunkX;
        public int chunkZ;
        public String dimension;
        /**
         * The protection handlers check access only against this UUID set; trustedNames is
         * persisted and is used only when /untrust removes an entry by the typed name.
         */
        public Set<String> trustedUuids = new HashSet<>();
        public Set<String> trustedNames = new HashSet<>();

        public ClaimInfo(String ownerUuid, String ownerName, int chunkX, int chunkZ, String dimension) {
            this.ownerUuid = ownerUuid;
            this.ownerName = ownerName;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
            this.dimension = dimension;
        }
    }

    // Chunk key -> Claim data
    private static final Map<String, ClaimInfo> CLAIMS = new HashMap<>();
    /**
     * The server whose claims file is loaded; a world opened later in the same game loads its own.
     */
    private static MinecraftServer loadedServer;
    /**
     * Set when the claims file could not be read, so no save overwrites the claims it still holds.
     */
    private static boolean loadFailed = false;

    /**
     * Registers the six static handlers on the NeoForge event bus; they share CLAIMS, so they act
     * only on claims once some call has loaded them for the running server.
     */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(RegionProtectionManager::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(RegionProtectionManager::onEntityJoinLevel);
        NeoForge.EVENT_BUS.addListener(RegionProtectionManager::onExplosion);
        NeoForge.EVENT_BUS.addListener(RegionProtectionManager::onBlockBreak);
        NeoForge.EVENT_BUS.addListener(RegionProtectionManager::onBlockPlace);
        NeoForge.EVENT_BUS.addListener(RegionProtectionManager::onRightClickBlock);
    }

    // --- ZONE CHECKS ---

    /**
     * Checks if the coordinate is within the Westnetz Ruins (Mob-friendly danger zone)
     * x >= 25 && x <= 95 && z >= 45 && z <= 150
     */
    public static boolean isWestnetzZone(int x, int z) {
        return x >= 25 && x <= 95 && z >= 45 && z <= 150;
    }

    /**
     * Checks if the coordinate is within the Westnetzzentrum (Corporate Safe Zone / Protected)
     * x >= -120 && x <= 160 && z >= -160 && z < 45
     */
    public static boolean isCorporateZone(int x, int z) {
        return x >= -120 && x <= 160 && z >= -160 && z < 45;
    }

    /**
     * Checks if the player is an OP (Permission level 2 or higher), in creative mode, or has infrastructure access
     */
    public static boolean isVnbAdminOrTech(Player player) {
        // Passing any one of the three checks skips every break, place and container check below,
        // including the claim owner check.
        return player.hasPermissions(2) || player.getAbilities().instabuild || ClaimGroupManager.hasInfrastructureAccess(player);
    }

    // --- CLAIM STORAGE HELPERS ---

    private static String getChunkKey(Level level, ChunkPos pos) {
        // Produces keys such as "minecraft:overworld:3,-2", so the same chunk coordinates in
        // different dimensions never collide.
        return level.dimension().location().toString() + ":" + pos.x + "," + pos.z;
    }

    /**
     * Loads the claims for this level's server on first use, then maps the block to its chunk; for
     * example, block (-1, 64, 20) lies in chunk (-1, 1). Returns null when the chunk is unclaimed.
     */
    public static ClaimInfo getClaim(Level level, BlockPos pos) {
        ensureLoaded(level.getServer());
        ChunkPos cPos = new ChunkPos(pos);
        return CLAIMS.get(getChunkKey(level, cPos));
    }

    /**
     * Accessors that are not a full Level, such as world-generation regions, are always reported
     * as unclaimed.
     */
    public static boolean isClaimed(LevelAccessor level, BlockPos pos) {
        if (level instanceof Level l) {
            return getClaim(l, pos) != null;
        }
        return false;
    }

    /**
     * Passing null makes ensureLoaded return at once, so this returns whatever the current server
     * has loaded, which is empty before any other method has loaded it; the collection is a live
     * view of the map.
     */
    public static Collection<ClaimInfo> getAllClaims() {
        ensureLoaded(null);
        return CLAIMS.values();
    }

    /**
     * Claims a set of chunks for a player, ensuring they don't exceed the 16 chunk limit (unless op) 
     * and don't claim corporate territory.
     */
    public static int claimChunksFor(ServerPlayer player, List<ChunkPos> chunks) {
        // Server from the player; it is used for loading, the oclaims mirror and the final save.
        MinecraftServer server = player.getServer();
        ensureLoaded(server);

        String uuid = player.getUUID().toString();
        String name = player.getName().getString();
        String dim = player.serverLevel().dimension().location().toString();

        int claimedCount = 0;
        // Counts the player's claims in every dimension, so the 16-chunk limit is shared across
        // worlds.
        long currentCount = CLAIMS.values().stream().filter(c -> c.ownerUuid.equals(uuid)).count();

        // A chunk is skipped as corporate when its north-west corner block lies in the zone; chunk
        // (0, 0) has its corner at (0, 0) and is skipped, while chunk (-9, 0) has its corner at x
        // -144 and passes, even though part of it lies inside x >= -120.
        for (ChunkPos cPos : chunks) {
            // Check if it's within corporate protected territory
            if (isCorporateZone(cPos.getMinBlockX(), cPos.getMinBlockZ())) continue;
            
            String key = getChunkKey(player.serverLevel(), cPos);
            // Chunks held by anyone, the player included, are skipped without using up the limit.
            if (CLAIMS.containsKey(key)) continue;

            // Check limit
            if (currentCount + claimedCount >= MAX_CLAIMS_PER_PLAYER && !player.hasPermissions(2)) {
                // Stops the whole loop, not just this chunk; with 15 existing claims and three
                // free chunks, the first is claimed and the second hits 15 + 1 >= 16, so the
                // method returns 1.
                break;
            }

            // Every chunk is recorded in the player's current dimension, whatever world the list
            // was built for.
            CLAIMS.put(key, new ClaimInfo(uuid, name, cPos.x, cPos.z, dim));
            claimedCount++;

            try {
                // Converts the chunk to its minimum block coordinates, for example chunk (-3, 2)
                // becomes "-48 32"; the command runs with permission level 2, and any failure is
                // swallowed, so the local claim stays even when the mirror fails.
                String cmd = "oclaims claim " + (cPos.x * 16) + " " + (cPos.z * 16) + " anyway";
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack().withPermission(2), cmd);
            } catch (Exception e) {
                // Ignore
            }
        }

        if (claimedCount > 0) {
            // Saves once after the loop rather than once per chunk, and only when something
            // changed.
            saveToDisk(server);
        }
        // Returns only the number of newly added chunks, so 0 means nothing was claimed.
        return claimedCount;
    }

    // --- EVENT HANDLERS ---

    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Only Monster entities are filtered; animals, items and players always join.
        if (event.getEntity() instanceof Monster) {
            // Spawn control runs only on the server, where the authoritative entity list lives.
            if (event.getLevel().isClientSide()) return;
            BlockPos pos = event.getEntity().blockPosition();
            // The test uses x and z alone, so monsters are blocked outside that rectangle in every
            // dimension, and the rectangle itself allows them in every dimension.
            if (!isWestnetzZone(pos.getX(), pos.getZ())) {
                event.setCanceled(true);
            }
        }
    }

    public static void onExplosion(ExplosionEvent.Detonate event) {
        Level level = event.getLevel();
        // Removing positions from the affected list keeps those blocks intact, while the explosion
        // still goes off; only the block list is filtered, not the entities it hits.
        event.getAffectedBlocks().removeIf(pos -> {
            return isCorporateZone(pos.getX(), pos.getZ()) || isClaimed(level, pos);
        });
    }

    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        // Breaks that no player caused are left alone.
        if (player == null) return;
        if (isVnbAdminOrTech(player)) return;

        BlockPos pos = event.getPos();
        if (isCorporateZone(pos.getX(), pos.getZ())) {
            event.setCanceled(true);
            player.sendSystemMessage(Component.literal("§c[VNB Schutz] Öffentliche Netzinfrastruktur und Firmengelände sind geschützt! Änderungen nur durch VNB-Techniker gestattet."));
            return;
        }

        // The cast requires the event's level to be a full Level.
        ClaimInfo claim = getClaim((Level) event.getLevel(), pos);
        if (claim != null) {
            String uuid = player.getUUID().toString();
            // Access is decided by UUID only, so a renamed trusted player keeps access.
            if (!claim.ownerUuid.equals(uuid) && !claim.trustedUuids.contains(uuid)) {
                event.setCanceled(true);
                player.sendSystemMessage(Component.literal("§c[Claim] Dieser Chunk gehört §6" + claim.ownerName + "§c!"));
            }
        }
    }

    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Blocks placed by non-player entities are never restricted.
        if (!(event.getEntity() instanceof Player player)) return;
        if (isVnbAdminOrTech(player)) return;

        BlockPos pos = event.getPos();
        if (isCorporateZone(pos.getX(), pos.getZ())) {
            event.setCanceled(true);
            player.sendSystemMessage(Component.literal("§c[VNB Schutz] Bauarbeiten auf dem Firmengelände sind nur VNB-Mitarbeitern vorbehalten!"));
            return;
        }

        ClaimInfo claim = getClaim((Level) event.getLevel(), pos);
        if (claim != null) {
            String uuid = player.getUUID().toString();
            if (!claim.ownerUuid.equals(uuid) && !claim.trustedUuids.contains(uuid)) {
                event.setCanceled(true);
                player.sendSystemMessage(Component.literal("§c[Claim] Dieser Chunk gehört §6" + claim.ownerName + "§c!"));
            }
        }
    }

    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        // Checks run only on the server; cancelling on the client side alone would not stop the
        // server from opening the container.
        if (player == null || player.level().isClientSide) return;
        if (isVnbAdminOrTech(player)) return;

        BlockPos pos = event.getPos();
        Level level = event.getLevel();
        BlockEntity be = level.getBlockEntity(pos);
        // Only block entities of this container type are guarded; buttons, doors and other
        // interactions are never blocked here.
        if (be instanceof RandomizableContainerBlockEntity) { // Chests, barrels, shulkers, etc.
            if (isCorporateZone(pos.getX(), pos.getZ())) {
                event.setCanceled(true);
                player.sendSystemMessage(Component.literal("§c[VNB Schutz] Zugriff auf Unternehmensinventare verweigert!"));
                return;
            }

            ClaimInfo claim = getClaim(level, pos);
            if (claim != null) {
                String uuid = player.getUUID().toString();
                if (!claim.ownerUuid.equals(uuid) && !claim.trustedUuids.contains(uuid)) {
                    event.setCanceled(true);
                    player.sendSystemMessage(Component.literal("§c[Claim] Dieser Behälter gehört §6" + claim.ownerName + "§c!"));
                }
            }
        }
    }

    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Registers six player commands, none of which has a permission requirement; ops get extra
        // rights only through the hasPermissions(2) checks inside.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // 1. /claim
        dispatcher.register(
                Commands.literal("claim")
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            // Sources without a player, such as the console, get result 0 and no
                            // message.
                            if (!(source.getEntity() instanceof ServerPlayer player)) return 0;
                            ServerLevel world = player.serverLevel();
                            BlockPos pos = player.blockPosition();
                            int bx = pos.getX();
                            int bz = pos.getZ();

                            // The zone test uses the player's own block rather than the chunk
                            // corner that claimChunksFor uses; in chunk (0, 2), which spans z 32
                            // to 47, a player standing at z 46 passes this test even though most
                            // of the chunk lies inside z < 45.
                            if (isCorporateZone(bx, bz)) {
                                source.sendFailure(Component.literal("§c[Claim] Das öffentliche Firmengelände / Netzzentrum kann nicht geclaimt werden!"));
                                return 0;
                            }

                            ChunkPos cPos = new ChunkPos(pos);
                            String cKey = getChunkKey(world, cPos);
                            // Loading must happen before the CLAIMS lookup below; computing the
                            // key needs no loaded data.
                            ensureLoaded(source.getServer());

                            ClaimInfo existing = CLAIMS.get(cKey);
                            if (existing != null) {
                                if (existing.ownerUuid.equals(player.getUUID().toString())) {
                                    source.sendFailure(Component.literal("§e[Claim] Du besitzt diesen Chunk bereits!"));
                                } else {
                                    source.sendFailure(Component.literal("§c[Claim] Dieser Chunk gehört bereits " + existing.ownerName + "!"));
                                }
                                return 0;
                            }

                            // Count current claims
                            long currentCount = CLAIMS.values().stream().filter(c -> c.ownerUuid.equals(player.getUUID().toString())).count();
                            // Same cross-dimension count as claimChunksFor; level-2 operators may
                            // go past 16.
                            if (currentCount >= MAX_CLAIMS_PER_PLAYER && !player.hasPermissions(2)) {
                                source.sendFailure(Component.literal("§c[Claim] Du hast dein Limit von 16 Chunks erreicht!"));
                                return 0;
                            }

                            // Claim it!
                            ClaimInfo info = new ClaimInfo(player.getUUID().toString(), player.getName().getString(), cPos.x, cPos.z, world.dimension().location().toString());
                            // The claim is stored and saved before the mirror command runs, so a
                            // failing oclaims call cannot undo it.
                            CLAIMS.put(cKey, info);
                            saveToDisk(source.getServer());

                            // Mirror the claim through the oclaims command at the chunk's block coordinates
                            try {
                                // Same chunk-to-block conversion as in claimChunksFor, with
                                // failures ignored.
                                String cmd = "oclaims claim " + (cPos.x * 16) + " " + (cPos.z * 16) + " anyway";
                                source.getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack().withPermission(2), cmd);
                            } catch (Exception ignored) {}

                            // Shows the new total, for example "(4/16)" after three earlier
                            // claims; for operators above the limit it can read "17/16".
                            source.sendSuccess(() -> Component.literal("§a[Claim] Chunk [" + cPos.x + ", " + cPos.z + "] erfolgreich gesichert! (" + (currentCount + 1) + "/" + MAX_CLAIMS_PER_PLAYER + ")"), false);
                            return 1;
                        })
        );

        // 2. /unclaim
        dispatcher.register(
                Commands.literal("unclaim")
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            if (!(source.getEntity() instanceof ServerPlayer player)) return 0;
                            ServerLevel world = player.serverLevel();
                            ChunkPos cPos = new ChunkPos(player.blockPosition());
                            String cKey = getChunkKey(world, cPos);
                            // Loads the claims before the lookup, as /claim does.
                            ensureLoaded(source.getServer());

                            ClaimInfo existing = CLAIMS.get(cKey);
                            if (existing == null) {
                                source.sendFailure(Component.literal("§c[Claim] Dieser Chunk ist nicht geclaimt!"));
                                return 0;
                            }

                            // Operators with level 2 may release chunks owned by other players.
                            if (!existing.ownerUuid.equals(player.getUUID().toString()) && !player.hasPermissions(2)) {
                                source.sendFailure(Component.literal("§c[Claim] Du kannst nur deine eigenen Chunks freigeben!"));
                                return 0;
                            }

                            // Remove it and trigger oclaims
                            CLAIMS.remove(cKey);
                            // The chunk is removed and saved before the oclaims unclaim mirror
                            // runs, so a failing mirror leaves it released locally.
                            saveToDisk(source.getServer());

                            try {
                                // Mirrors the release through oclaims at the chunk's minimum block
                                // coordinates, with failures ignored.
                                String cmd = "oclaims unclaim " + (cPos.x * 16) + " " + (cPos.z * 16) + " anyway";
                                source.getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack().withPermission(2), cmd);
                            } catch (Exception ignored) {}

                            source.sendSuccess(() -> Component.literal("§e[Claim] Chunk [" + cPos.x + ", " + cPos.z + "] wurde freigegeben."), false);
                            return 1;
                        })
        );

        // 3. /claims
        dispatcher.register(
                Commands.literal("claims")
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            if (!(source.getEntity() instanceof ServerPlayer player)) return 0;
                            ensureLoaded(source.getServer());

                            String uuid = player.getUUID().toString();
                            // Lists the player's claims from every dimension, each showing its
                            // dimension id.
                            List<ClaimInfo> myClaims = CLAIMS.values().stream().filter(c -> c.ownerUuid.equals(uuid)).toList();

                            source.sendSuccess(() -> Component.literal("§6=== DEINE GESICHERTEN CHUNKS (" + myClaims.size() + "/" + MAX_CLAIMS_PER_PLAYER + ") ==="), false);
                            for (ClaimInfo info : myClaims) {
                                source.sendSuccess(() -> Component.literal("§7• Chunk [§f" + info.chunkX + ", " + info.chunkZ + "§7] | Welt: §a" + info.dimension), false);
                            }
                            // The header is always sent first, so an empty list shows the header
                            // followed by this hint.
                            if (myClaims.isEmpty()) {
                                source.sendSuccess(() -> Component.literal("§7(Noch keine Chunks geclaimt. Nutze §a/claim§7)"), false);
                            }
                            return 1;
                        })
        );

        // 4. /trust
        dispatcher.register(
                Commands.literal("trust")
                        .then(Commands.argument("player", StringArgumentType.word())
                                .executes(ctx -> {
                                    CommandSourceStack source = ctx.getSource();
                                    if (!(source.getEntity() instanceof ServerPlayer player)) return 0;
                                    String targetName = StringArgumentType.getString(ctx, "player");

                                    // Trusting needs the target online, because its UUID comes
                                    // from the live player list.
                                    ServerPlayer target = source.getServer().getPlayerList().getPlayerByName(targetName);
                                    if (target == null) {
                                        source.sendFailure(Component.literal("§c[Claim] Spieler '" + targetName + "' ist nicht online!"));
                                        return 0;
                                    }

                                    ensureLoaded(source.getServer());
                                    String playerUuid = player.getUUID().toString();
                                    String targetUuid = target.getUUID().toString();

                                    // Add to all player's claims
                                    for (ClaimInfo info : CLAIMS.values()) {
                                        // Trust is copied only onto the claims the player owns
                                        // now; chunks claimed later start with empty trust sets. A
                                        // player without claims still gets the success message,
                                        // and the file is rewritten unchanged.
                                        if (info.ownerUuid.equals(playerUuid)) {
                                            info.trustedUuids.add(targetUuid);
                                            info.trustedNames.add(target.getName().getString());
                                        }
                                    }
                                    saveToDisk(source.getServer());

                                    source.sendSuccess(() -> Component.literal("§a[Claim] Spieler §6" + target.getName().getString() + " §awurde für alle deine Chunks freigeschaltet!"), false);
                                    return 1;
                                })
                        )
        );

        // 5. /untrust
        dispatcher.register(
                Commands.literal("untrust")
                        .then(Commands.argument("player", StringArgumentType.word())
                                .executes(ctx -> {
                                    CommandSourceStack source = ctx.getSource();
                                    if (!(source.getEntity() instanceof ServerPlayer player)) return 0;
                                    String targetName = StringArgumentType.getString(ctx, "player");

                                    ensureLoaded(source.getServer());
                                    String playerUuid = player.getUUID().toString();
                                    // The target's UUID comes from the online players or the profile cache.
                                    ServerPlayer online = source.getServer().getPlayerList().getPlayerByName(targetName);
                                    // Resolves the UUID from online players first, then the
                                    // server's profile cache; it is null when neither knows the
                                    // name.
                                    String targetUuid = online != null ? online.getUUID().toString()
                                            : source.getServer().getProfileCache() == null ? null
                                            : source.getServer().getProfileCache().get(targetName).map(p -> p.getId().toString()).orElse(null);

                                    for (ClaimInfo info : CLAIMS.values()) {
                                        if (info.ownerUuid.equals(playerUuid)) {
                                            // The name is removed exactly as typed, since the set
                                            // compares strings case-sensitively; when the UUID
                                            // could not be resolved, nothing is removed by UUID
                                            // and the trusted player keeps access.
                                            info.trustedNames.remove(targetName);
                                            info.trustedUuids.remove(targetUuid);
                                        }
                                    }
                                    // Saves and reports success even when no entry was actually
                                    // removed.
                                    saveToDisk(source.getServer());

                                    source.sendSuccess(() -> Component.literal("§e[Claim] Vertrauensstatus für §6" + targetName + " §ewurde widerrufen."), false);
                                    return 1;
                                })
                        )
        );

        // 6. /claiminfo
        dispatcher.register(
                Commands.literal("claiminfo")
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            if (!(source.getEntity() instanceof ServerPlayer player)) return 0;
                            BlockPos pos = player.blockPosition();
                            int bx = pos.getX();
                            int bz = pos.getZ();

                            // The two zone rectangles do not overlap, since one needs z >= 45 and
                            // the other z < 45, so the order of these checks changes no answer; a
                            // zone message replaces any claim lookup.
                            if (isWestnetzZone(bx, bz)) {
                                source.sendSuccess(() -> Component.literal("§c[Zone] Westnetz Ruine (Gefahren- & Monsterzone - Monster spawnen hier!)"), false);
                                return 1;
                            }
                            if (isCorporateZone(bx, bz)) {
                                source.sendSuccess(() -> Component.literal("§9[Zone] Firmengelände / Netzzentrum (Geschützte Zone - Keine Monster, Bau nur für VNB)"), false);
                                return 1;
                            }

                            // Looks up the claim in the player's current dimension only.
                            ClaimInfo claim = getClaim(player.serverLevel(), pos);
                            if (claim != null) {
                                source.sendSuccess(() -> Component.literal("§a[Claim] Eigentümer: §6" + claim.ownerName + " §7| Chunk: [" + claim.chunkX + ", " + claim.chunkZ + "]"), false);
                            } else {
                                source.sendSuccess(() -> Component.literal("§7[Claim] Freies Land. Nutze §a/claim§7, um diesen Chunk zu sichern."), false);
                            }
                            return 1;
                        })
        );
    }

    // --- DISK I/O ---

    private static void ensureLoaded(@Nullable MinecraftServer server) {
        // Loads once per server, so each world reads its own file. A null server returns without
        // marking anything loaded, so a later call that has a server still reads the file. On a
        // read or parse error the stack trace is printed, loading is still marked done and not
        // retried, and saves leave the file alone.
        if (server == null || server == loadedServer) {
            return;
        }
        loadedServer = server;
        loadFailed = false;
        // Clearing before the read keeps a previously opened world's claims out of this server's
        // map.
        CLAIMS.clear();

        // The file lives in the world's root folder under data, so each world keeps its own
        // claims.
        File dataDir = new File(server.getWorldPath(LevelResource.ROOT).toFile(), "data");
        File file = new File(dataDir, "consticraft_claims.json");
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                Type type = new TypeToken<Map<String, ClaimInfo>>(){}.getType();
                Map<String, ClaimInfo> loaded = GSON.fromJson(reader, type);
                // An empty file parses to null and leaves the map empty without counting as a
                // failure.
                if (loaded != null) {
                    CLAIMS.putAll(loaded);
                }
            } catch (Exception e) {
                // With this flag set, every later save skips the write, so the unreadable file
                // stays as it is until another server is loaded.
                loadFailed = true;
                e.printStackTrace();
            }
        }
    }

    /**
     * Rewrites the whole map on each call, unless the file failed to load. The map integration
     * update below runs even when the write failed or was skipped.
     */
    private static void saveToDisk(MinecraftServer server) {
        File dataDir = new File(server.getWorldPath(LevelResource.ROOT).toFile(), "data");
        // Creates the data folder if a world has none yet, so the first save can create the file.
        dataDir.mkdirs();
        File file = new File(dataDir, "consticraft_claims.json");
        if (!loadFailed) {
            try (FileWriter writer = new FileWriter(file)) {
                // Writes the whole map under its chunk keys, replacing the file's previous
                // contents.
                GSON.toJson(CLAIMS, writer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // BlueMap claims sync
        BlueMapClaimsIntegration.update();
    }
}
