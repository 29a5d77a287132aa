/*
 * Keeps each player's energy role (VNB, MSB or ES) per world, stored as a map from UUID string to
 * role name in data/consticraft_roles.json under the world root. The map loads lazily on the first
 * role lookup or change for a server instance, and every change rewrites the whole file. Roles put
 * a colored badge in front of chat messages and decide infrastructure access. Players and
 * operators manage them through the /claimgroup command tree, also registered as /cg. init must
 * run first so the command and chat listeners are on the NeoForge event bus.
 */
package com.syrelor.energymeter.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;

import org.jetbrains.annotations.Nullable;

/**
 * CLAIM-GRUPPEN & ROLLEN-SYSTEM
 * Verwaltet dauerhafte Energie-Rollen (VNB, MSB, ES) der Spieler.
 * Speichert die Zuordnungen als JSON im Welt-Datenordner.
 */
public class ClaimGroupManager {

    /**
     * One shared pretty-printing Gson instance, so the roles file is written indented and stays
     * readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The constant names are what the JSON stores, and every lookup uppercases the input before
     * valueOf, so "vnb", "Vnb" and "VNB" all resolve to VNB; for each constant id matches the
     * constant name.
     */
    public enum GroupType {
        VNB("VNB", "Verteilnetzbetreiber", "§9", "⚡", "Netzinfrastruktur, Kabel, Trafostationen & Netzsicherheit"),
        MSB("MSB", "Messstellenbetreiber", "§d", "📊", "Smart Meter, OBIS-Register, Kundenterminals & Abrechnung"),
        ES("ES", "Energy Specialist", "§6", "🔋", "Wärmepumpen-Tuning, Solaroptimierung & Energieaudits");

        public final String id;
        public final String displayName;
        /**
         * Legacy section-sign formatting prefix that colors the badge, for example "§9" for VNB.
         */
        public final String colorCode;
        public final String icon;
        public final String description;

        GroupType(String id, String displayName, String colorCode, String icon, String description) {
            this.id = id;
            this.displayName = displayName;
            this.colorCode = colorCode;
            this.icon = icon;
            this.description = description;
        }

        /**
         * Joins color code, bracketed icon and id, a "§r" reset and a trailing space; for ES this
         * gives "§6[" + icon + " ES]§r " so the chat text after it is not colored.
         */
        public String getFormattedBadge() {
            return colorCode + "[" + icon + " " + id + "]§r ";
        }
    }

    /**
     * Maps UUID string to GroupType name, one role per player. It is a plain HashMap shared by all
     * static methods, and ensureLoaded clears and refills it whenever a different server is seen.
     */
    private static final Map<String, String> PLAYER_ROLES = new HashMap<>();
    /**
     * The server whose roles file is loaded; a world opened later in the same game loads its own.
     */
    private static MinecraftServer loadedServer;
    /**
     * Set when the roles file could not be read, so no save overwrites the roles it still holds.
     */
    private static boolean loadFailed = false;

    /**
     * Without this call neither /claimgroup nor /cg is registered and chat messages get no badge.
     */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(ClaimGroupManager::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(ClaimGroupManager::onServerChat);
    }

    // --- PUBLIC API ---

    @Nullable
    public static GroupType getPlayerGroup(Player player) {
        // When getServer returns null, ensureLoaded skips loading and the lookup reads the map as
        // it currently stands.
        ensureLoaded(player.getServer());
        String name = PLAYER_ROLES.get(player.getUUID().toString());
        if (name == null) return null;
        // A stored name that matches no constant yields null instead of throwing, so that player
        // is treated as having no role.
        try {
            return GroupType.valueOf(name.toUpperCase());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passing null as type returns true for players without a role, because getPlayerGroup returns
     * null for them.
     */
    public static boolean isMemberOf(Player player, GroupType type) {
        return getPlayerGroup(player) == type;
    }

    /**
     * Operator level 2 or instabuild grants access first, so those players need no role. ES
     * members and players with no role are refused.
     */
    public static boolean hasInfrastructureAccess(Player player) {
        // Administratoren (OPs) und Spieler im Kreativmodus besitzen immer den Vollzugriff auf das Netz
        if (player.hasPermissions(2) || player.getAbilities().instabuild) {
            return true;
        }
        GroupType group = getPlayerGroup(player);
        return group == GroupType.VNB || group == GroupType.MSB;
    }

    /**
     * A null type removes the entry. Every call saves the whole map to disk, even when the role
     * did not change.
     */
    public static void setPlayerGroup(MinecraftServer server, UUID playerUuid, @Nullable GroupType type) {
        ensureLoaded(server);
        if (type == null) {
            PLAYER_ROLES.remove(playerUuid.toString());
        } else {
            PLAYER_ROLES.put(playerUuid.toString(), type.name());
        }
        saveToDisk(server);
    }

    public static void onServerChat(ServerChatEvent event) {
        // Players with no role, or with an unreadable one, keep their message unchanged.
        GroupType group = getPlayerGroup(event.getPlayer());
        if (group != null) {
            event.setMessage(Component.literal(group.getFormattedBadge()).append(event.getMessage()));
        }
    }

    // --- COMMAND REGISTRY ---

    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Both aliases get an identical tree, so "/cg join es" behaves exactly like "/claimgroup
        // join es".
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        String[] aliases = {"claimgroup", "cg"};
        for (String alias : aliases) {
            dispatcher.register(Commands.literal(alias)
                    .executes(ctx -> showHelp(ctx.getSource()))
                    .then(Commands.literal("list")
                            .executes(ctx -> listGroups(ctx.getSource())))
                    .then(Commands.literal("info")
                            .then(Commands.argument("group", StringArgumentType.word())
                                    .executes(ctx -> showGroupInfo(ctx.getSource(), StringArgumentType.getString(ctx, "group")))))
                    .then(Commands.literal("join")
                            .then(Commands.argument("group", StringArgumentType.word())
                                    .executes(ctx -> {
                                        CommandSourceStack source = ctx.getSource();
                                        // Console and command-block sources fall through to return
                                        // 0 and get no message, because a role is tied to a player
                                        // UUID.
                                        if (source.getEntity() instanceof ServerPlayer player) {
                                            return joinGroup(source, player, StringArgumentType.getString(ctx, "group"));
                                        }
                                        return 0;
                                    })))
                    .then(Commands.literal("leave")
                            .executes(ctx -> {
                                CommandSourceStack source = ctx.getSource();
                                if (source.getEntity() instanceof ServerPlayer player) {
                                    // Leaving always reports success, even when no role was held,
                                    // and it still triggers a save.
                                    setPlayerGroup(source.getServer(), player.getUUID(), null);
                                    source.sendSuccess(() -> Component.literal("§e[Claim-Gruppe] Du hast deine aktuelle Gruppe verlassen."), false);
                                    return 1;
                                }
                                return 0;
                            }))
                    .then(Commands.literal("set")
                            .requires(s -> s.hasPermission(2))
                            .then(Commands.argument("player", StringArgumentType.word())
                                    .then(Commands.argument("group", StringArgumentType.word())
                                            .executes(ctx -> {
                                                CommandSourceStack source = ctx.getSource();
                                                String targetName = StringArgumentType.getString(ctx, "player");
                                                String groupName = StringArgumentType.getString(ctx, "group");

                                                // Only online players can be resolved by name, so a
                                                // target who is offline gets the failure message and
                                                // keeps their stored role.
                                                ServerPlayer target = source.getServer().getPlayerList().getPlayerByName(targetName);
                                                if (target == null) {
                                                    source.sendFailure(Component.literal("§cSpieler '" + targetName + "' nicht online!"));
                                                    return 0;
                                                }

                                                // "none" and "clear", in any case, are checked
                                                // before enum parsing because neither is a GroupType
                                                // constant.
                                                if (groupName.equalsIgnoreCase("none") || groupName.equalsIgnoreCase("clear")) {
                                                    setPlayerGroup(source.getServer(), target.getUUID(), null);
                                                    source.sendSuccess(() -> Component.literal("§aGruppe für " + targetName + " entfernt."), true);
                                                    return 1;
                                                }

                                                try {
                                                    // valueOf throws IllegalArgumentException for
                                                    // unknown names such as "abc", which the catch below
                                                    // turns into the failure message.
                                                    GroupType group = GroupType.valueOf(groupName.toUpperCase());
                                                    setPlayerGroup(source.getServer(), target.getUUID(), group);
                                                    // The true flag broadcasts this feedback to other
                                                    // admins, unlike the player-facing subcommands,
                                                    // which pass false.
                                                    source.sendSuccess(() -> Component.literal("§aSpieler " + targetName + " wurde der Gruppe §r" + group.getFormattedBadge() + "§azugewiesen."), true);
                                                    // The target is told separately, because the command
                                                    // source may be a different operator.
                                                    target.sendSystemMessage(Component.literal("§aDu wurdest der Gruppe §r" + group.getFormattedBadge() + "§azugewiesen!"));
                                                    return 1;
                                                } catch (IllegalArgumentException e) {
                                                    source.sendFailure(Component.literal("§cUnbekannte Gruppe: " + groupName + " (Gültig: VNB, MSB, ES, none)"));
                                                    return 0;
                                                }
                                            }))))
            );
        }
    }

    /**
     * Lists only the subcommands open to everyone; the operator-only set subcommand is not shown.
     */
    private static int showHelp(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal("§6=== CLAIM-GRUPPEN & ROLLEN-SYSTEM ==="), false);
        source.sendSuccess(() -> Component.literal("§7• §e/claimgroup list §7- Zeigt alle verfügbaren Claim-Gruppen"), false);
        source.sendSuccess(() -> Component.literal("§7• §e/claimgroup info <vnb|msb|es> §7- Details zu einer Rolle"), false);
        source.sendSuccess(() -> Component.literal("§7• §e/claimgroup join <vnb|msb|es> §7- Einer Gruppe beitreten"), false);
        source.sendSuccess(() -> Component.literal("§7• §e/claimgroup leave §7- Aktuelle Gruppe verlassen"), false);
        return 1;
    }

    private static int listGroups(CommandSourceStack source) {
        // Loaded first because the member counts below read the role map.
        ensureLoaded(source.getServer());
        source.sendSuccess(() -> Component.literal("§6=== VERFÜGBARE CLAIM-GRUPPEN ==="), false);
        for (GroupType g : GroupType.values()) {
            // Counts by case-insensitive comparison with the constant name; stored values {VNB,
            // ES, VNB} give VNB 2, MSB 0, ES 1. The count is held in a local variable so the
            // feedback lambda can capture it.
            long count = PLAYER_ROLES.values().stream().filter(n -> n.equalsIgnoreCase(g.name())).count();
            source.sendSuccess(() -> Component.literal(g.getFormattedBadge() + "§f" + g.displayName + " §7(" + count + " Mitglieder)"), false);
            source.sendSuccess(() -> Component.literal("  §8└─ " + g.description), false);
        }
        return 1;
    }

    /**
     * Only parses the name and reads no stored roles, so it does not call ensureLoaded. The
     * privileges line is the same for every group.
     */
    private static int showGroupInfo(CommandSourceStack source, String name) {
        try {
            GroupType group = GroupType.valueOf(name.toUpperCase());
            source.sendSuccess(() -> Component.literal("§6=== GRUPPEN-INFO: §r" + group.getFormattedBadge() + "§6==="), false);
            source.sendSuccess(() -> Component.literal("§eBezeichnung: §f" + group.displayName), false);
            source.sendSuccess(() -> Component.literal("§eZuständigkeit: §f" + group.description), false);
            source.sendSuccess(() -> Component.literal("§ePrivilegien: §aBauen & Warten auf geschütztem VNB-Netzgelände"), false);
            return 1;
        } catch (IllegalArgumentException e) {
            source.sendFailure(Component.literal("§cUnbekannte Gruppe: " + name + " (Gültig: VNB, MSB, ES)"));
            return 0;
        }
    }

    private static int joinGroup(CommandSourceStack source, ServerPlayer player, String name) {
        try {
            GroupType group = GroupType.valueOf(name.toUpperCase());
            // VNB and MSB give infrastructure access, so only an operator grants them (/claimgroup set).
            if ((group == GroupType.VNB || group == GroupType.MSB) && !player.hasPermissions(2)) {
                source.sendFailure(Component.literal("§c[Claim-Gruppe] Der Gruppe " + group.id + " kann dich nur ein Administrator zuweisen!"));
                return 0;
            }
            // Joining replaces any earlier role, since the map holds one value per UUID. Operators
            // reach this line for any group, other players only for ES.
            setPlayerGroup(source.getServer(), player.getUUID(), group);
            source.sendSuccess(() -> Component.literal("§a[Claim-Gruppe] Du bist der Gruppe §r" + group.getFormattedBadge() + "§aerfolgreich beigetreten!"), false);
            return 1;
        } catch (IllegalArgumentException e) {
            source.sendFailure(Component.literal("§cUnbekannte Gruppe: " + name + " (Gültig: VNB, MSB, ES)"));
            return 0;
        }
    }

    // --- JSON STORAGE ENGINE ---

    private static void ensureLoaded(@Nullable MinecraftServer server) {
        // The file is reread only when a different server instance arrives; a null server leaves
        // the map and the flags untouched.
        if (server == null || server == loadedServer) return;
        loadedServer = server;
        // Reset so a newly opened world can save again after an earlier world failed to load.
        loadFailed = false;
        // Cleared before reading, so roles from a previously loaded world never carry over.
        PLAYER_ROLES.clear();
        File file = new File(server.getWorldPath(LevelResource.ROOT).toFile(), "data/consticraft_roles.json");
        // A missing file leaves the map empty with loadFailed false, so the first change creates
        // the file.
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> data = GSON.fromJson(reader, type);
                // Gson returns null for a file with no JSON content, such as an empty one, and the
                // map then stays empty.
                if (data != null) {
                    PLAYER_ROLES.putAll(data);
                }
            } catch (Exception e) {
                // Any read or parse error blocks every save until another server is loaded. The
                // map stays empty because putAll only runs after a successful parse.
                loadFailed = true;
                e.printStackTrace();
            }
        }
    }

    private static void saveToDisk(MinecraftServer server) {
        // While loadFailed is set, changes stay in memory for this session and the unreadable file
        // is left as it was.
        if (loadFailed) return;
        File folder = new File(server.getWorldPath(LevelResource.ROOT).toFile(), "data");
        // Creates the data folder when it does not exist, because ensureLoaded never creates it.
        folder.mkdirs();
        File file = new File(folder, "consticraft_roles.json");
        // FileWriter truncates the file, so each save rewrites the complete map. Errors are
        // printed and not rethrown, so callers still report success.
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(PLAYER_ROLES, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
