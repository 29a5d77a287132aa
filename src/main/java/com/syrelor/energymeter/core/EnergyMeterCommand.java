/*
 * Registers /stromrechnung, which looks up a meter entry in MeterRegistry, finds the loaded level
 * of that entry's dimension, and sends the invoice component MeterRegistry builds from the live
 * MeterBlockEntity. Without an argument it tries the caller's own registered meter first and then
 * meter 101. With a numeric id it looks at that meter only. A lookup succeeds only when the entry
 * exists, its dimension is a level on the server, and the block at the stored position is still a
 * MeterBlockEntity.
 */
package com.syrelor.energymeter.core;

import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * STROMRECHNUNG-BEFEHL
 *
 * Ermöglicht es Spielern, ihre Stromrechnung per /stromrechnung zu erstellen.
 * Optional kann eine Zählernummer als Argument angegeben werden,
 * um eine spezifische Rechnung anzufordern.
 */
public class EnergyMeterCommand {

    public static void init() {
        NeoForge.EVENT_BUS.addListener(EnergyMeterCommand::onRegisterCommands);
    }

    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(Commands.literal("stromrechnung")
                // /stromrechnung (ohne Argumente)
                .executes(ctx -> {
                    CommandSourceStack source = ctx.getSource();
                    // Non-player sources are refused here because the first lookup is keyed by the
                    // caller's UUID.
                    if (!(source.getEntity() instanceof ServerPlayer player)) {
                        source.sendFailure(Component.literal("§cDieser Befehl kann nur von einem Spieler ausgeführt werden!"));
                        return 0;
                    }

                    // Suche den registrierten Zähler des Spielers
                    MeterRegistry.MeterEntry entry = MeterRegistry.getEntryByPlayer(player.getUUID());

                    // Any failing check (no entry, unknown dimension, block gone or replaced)
                    // falls through to the fallback instead of ending the command.
                    if (entry != null) {
                        ServerLevel level = levelOf(source, entry);
                        if (level != null) {
                            if (level.getBlockEntity(entry.pos) instanceof MeterBlockEntity meter) {
                                source.sendSuccess(() -> MeterRegistry.buildInvoice(meter), false);
                                return 1;
                            }
                        }
                    }

                    // Fallback auf den Standard-Zähler 101
                    entry = MeterRegistry.getEntry(101L);
                    // The same three checks as above apply, so a player without a working meter of
                    // their own receives meter 101's invoice when that meter exists.
                    if (entry != null) {
                        ServerLevel level = levelOf(source, entry);
                        if (level != null) {
                            if (level.getBlockEntity(entry.pos) instanceof MeterBlockEntity meter) {
                                source.sendSuccess(() -> MeterRegistry.buildInvoice(meter), false);
                                return 1;
                            }
                        }
                    }

                    // Reached only when both the player's meter and meter 101 failed.
                    source.sendFailure(Component.literal("§c[VNB] Kein aktiver Zähler für " + player.getName().getString() + " gefunden!"));
                    return 0;
                })
                // /stromrechnung <meter_id> (mit optionaler Zählernummer)
                .then(Commands.argument("meter_id", LongArgumentType.longArg(1))
                        .executes(ctx -> {
                            // longArg(1) makes Brigadier reject 0 and negative values before this
                            // runs, so meterId is at least 1.
                            long meterId = LongArgumentType.getLong(ctx, "meter_id");
                            CommandSourceStack source = ctx.getSource();

                            MeterRegistry.MeterEntry entry = MeterRegistry.getEntry(meterId);
                            if (entry != null) {
                                ServerLevel level = levelOf(source, entry);
                                if (level != null) {
                                    if (level.getBlockEntity(entry.pos) instanceof MeterBlockEntity meter) {
                                        source.sendSuccess(() -> MeterRegistry.buildInvoice(meter), false);
                                        return 1;
                                    }
                                }
                            }

                            // The id is shown in the registry's serial format rather than as a
                            // bare number.
                            source.sendFailure(Component.literal("§c[VNB] Zähler " + MeterRegistry.formatSerialNumber(meterId) + " nicht im Netz gefunden!"));
                            return 0;
                        })
                )
        );
    }

    /**
     * The level of the entry's own dimension, or null when the server has no such level.
     */
    private static ServerLevel levelOf(CommandSourceStack source, MeterRegistry.MeterEntry entry) {
        // Matches by the full resource location string, for example "minecraft:overworld", by a
        // linear scan over all server levels.
        for (ServerLevel level : source.getServer().getAllLevels()) {
            if (level.dimension().location().toString().equals(entry.dimension)) {
                return level;
            }
        }
        return null;
    }
}
