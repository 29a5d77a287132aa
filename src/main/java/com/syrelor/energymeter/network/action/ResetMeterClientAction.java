/*
 * Asks the server to zero a meter's accumulated energy, with the meter addressed by its numeric id
 * from the control-room terminal. handleServer looks the id up in MeterRegistry to get a dimension
 * and a position. It then scans the server's levels for that dimension, resets the meter block
 * entity at that position, and replies to the player in chat on success or failure.
 */
package com.syrelor.energymeter.network.action;

import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.core.MeterRegistry;
import com.syrelor.energymeter.menu.VnbTerminalMenu;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ResetMeterClientAction implements ClientAction<VnbTerminalMenu> {

    private final long meterId;

    public ResetMeterClientAction(long meterId) {
        this.meterId = meterId;
    }

    @Override
    public ResourceLocation id() {
        return ClientActionRegistry.RESET_METER_TERMINAL_ID;
    }

    @Override
    public void encode(CompoundTag tag) {
        tag.putLong("meter_id", meterId);
    }

    @Override
    public void handleServer(VnbTerminalMenu menu, ServerPlayer player) {
        MeterRegistry.MeterEntry entry = MeterRegistry.getEntry(meterId);
        // An unknown id and a missing server both end with the same unreachable message.
        if (entry == null || player.getServer() == null) {
            player.sendSystemMessage(Component.literal("§c[MSB] Zähler nicht erreichbar!"));
            return;
        }

        // Levels are matched by comparing the level's dimension resource-location string with the
        // string stored in the registry entry.
        for (ServerLevel level : player.getServer().getAllLevels()) {
            if (level.dimension().location().toString().equals(entry.dimension)) {
                BlockEntity be = level.getBlockEntity(entry.pos);
                if (be instanceof MeterBlockEntity meterBe) {
                    meterBe.resetTotalEnergy();
                    player.sendSystemMessage(Component.literal("§a[MSB] Zähler " + entry.meterSerial + " erfolgreich auf 0.0000 kWh zurückgesetzt!"));
                    return;
                }
            }
        }
        // Reached when no level matches the stored dimension or the block entity at the stored
        // position is not a meter.
        player.sendSystemMessage(Component.literal("§c[MSB] Zähler nicht erreichbar!"));
    }

    public static ClientActionRegistry.Decoder<ResetMeterClientAction> decoder() {
        return tag -> new ResetMeterClientAction(tag.getLong("meter_id"));
    }
}
