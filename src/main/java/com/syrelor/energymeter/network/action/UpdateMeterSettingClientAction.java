/*
 * Applies one setting change, named by a string command, to a meter or to a grid station or
 * battery on the server. The client sends a meter id, a command and a string value through encode
 * and the decoder. handleServer handles the infrastructure commands first, using the value as a
 * node id in GridInfrastructureRegistry. Otherwise it finds a meter block entity and applies the
 * command. It then copies the meter's operator names into its MeterRegistry entry and saves that
 * registry to disk.
 */
package com.syrelor.energymeter.network.action;

import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.block.entity.VnbBatteryBlockEntity;
import com.syrelor.energymeter.block.entity.VnbStationBlockEntity;
import com.syrelor.energymeter.core.GridInfrastructureRegistry;
import com.syrelor.energymeter.core.MeterRegistry;
import com.syrelor.energymeter.menu.MeterMenu;
import com.syrelor.energymeter.menu.SynchronizedContainerMenu;
import com.syrelor.energymeter.menu.VnbTerminalMenu;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class UpdateMeterSettingClientAction implements ClientAction<SynchronizedContainerMenu<?>> {
    private final long meterId;
    /**
     * Command name compared against fixed strings; an unrecognised command changes no setting but
     * still reaches the mark-dirty and save steps once a meter is found.
     */
    private final String settingType;
    /**
     * Read only by the infrastructure commands, where it holds the station or battery node id; the
     * meter commands ignore it.
     */
    private final String value;

    public UpdateMeterSettingClientAction(long meterId, String settingType, String value) {
        this.meterId = meterId;
        this.settingType = settingType;
        this.value = value;
    }

    @Override
    public ResourceLocation id() {
        return ClientActionRegistry.UPDATE_METER_SETTING_ID;
    }

    @Override
    public void encode(CompoundTag tag) {
        tag.putLong("meter_id", meterId);
        tag.putString("setting_type", settingType);
        tag.putString("value", value);
    }

    /**
     * Stations, batteries and meters are found by id only from the control-room terminal's menu;
     * a meter's own menu changes that meter alone, and other menus change nothing.
     */
    @Override
    public void handleServer(SynchronizedContainerMenu<?> menu, ServerPlayer player) {
        // Infrastructure commands always end at the return below, whether or not anything was
        // found; a missing node, the wrong menu or an unmatched block sends no message.
        if ("NEXT_INFRA_VNB".equals(settingType) || "PREV_INFRA_VNB".equals(settingType)) {
            // Only PREV steps backward; NEXT steps forward by one.
            int delta = "PREV_INFRA_VNB".equals(settingType) ? -1 : 1;
            String nodeId = value;
            if (menu instanceof VnbTerminalMenu && player.getServer() != null) {
                GridInfrastructureRegistry.ensureLoaded(player.getServer());
                GridInfrastructureRegistry.InfraEntry infra = GridInfrastructureRegistry.getEntry(nodeId);
                if (infra != null) {
                    for (ServerLevel level : player.getServer().getAllLevels()) {
                        if (level.dimension().location().toString().equals(infra.dimension)) {
                            BlockEntity be = level.getBlockEntity(infra.pos);
                            // A station is checked before a battery, and the first match in the
                            // stored dimension ends the handler after its chat reply.
                            if (be instanceof VnbStationBlockEntity vnbBe) {
                                vnbBe.cycleVnb(delta);
                                player.sendSystemMessage(Component.literal("§a[VNB] Ortsnetzstation " + nodeId + " Betreiber: §6" + vnbBe.getOperatorName()));
                                return;
                            } else if (be instanceof VnbBatteryBlockEntity battBe) {
                                battBe.cycleVnb(delta);
                                player.sendSystemMessage(Component.literal("§a[VNB] Batteriespeicher " + nodeId + " Betreiber: §6" + battBe.getOperatorName()));
                                return;
                            }
                        }
                    }
                }
            }
            return;
        }

        MeterBlockEntity meterBe = null;

        // With a meter menu, the meter comes from the menu itself and the packet's meterId is not
        // consulted.
        if (menu instanceof MeterMenu meterMenu) {
            if (meterMenu.getBlockEntity() != null) {
                meterBe = meterMenu.getBlockEntity();
            }
        }

        // From the terminal, the meter is found by scanning levels for the entry's dimension and
        // reading the block entity at its stored position; if nothing matches, meterBe stays null
        // and nothing below runs.
        if (meterBe == null && menu instanceof VnbTerminalMenu && player.getServer() != null) {
            MeterRegistry.ensureLoaded(player.getServer());
            MeterRegistry.MeterEntry entry = MeterRegistry.getEntry(meterId);
            if (entry != null) {
                for (ServerLevel level : player.getServer().getAllLevels()) {
                    if (level.dimension().location().toString().equals(entry.dimension)) {
                        BlockEntity be = level.getBlockEntity(entry.pos);
                        if (be instanceof MeterBlockEntity m) {
                            meterBe = m;
                            break;
                        }
                    }
                }
            }
        }

        if (meterBe != null) {
            if ("NEXT_VNB".equals(settingType) || "CYCLE_VNB".equals(settingType)) {
                meterBe.cycleVnb(1);
                player.sendSystemMessage(Component.literal("§a[VNB] Zähler Netzbetreiber (VNB): §6" + meterBe.getVnbName()));
            } else if ("PREV_VNB".equals(settingType)) {
                meterBe.cycleVnb(-1);
                player.sendSystemMessage(Component.literal("§a[VNB] Zähler Netzbetreiber (VNB): §6" + meterBe.getVnbName()));
            } else if ("NEXT_MSB".equals(settingType) || "CYCLE_MSB".equals(settingType)) {
                meterBe.cycleMsb(1);
                player.sendSystemMessage(Component.literal("§a[MSB] Zähler Messstellenbetreiber (MSB): §e" + meterBe.getMsbName()));
            } else if ("PREV_MSB".equals(settingType)) {
                meterBe.cycleMsb(-1);
                player.sendSystemMessage(Component.literal("§a[MSB] Zähler Messstellenbetreiber (MSB): §e" + meterBe.getMsbName()));
            } else if ("TOGGLE_MODE".equals(settingType)) {
                // Steps to the next TransferMode in declaration order and wraps with modulo: with
                // n modes, the last ordinal n-1 gives n % n = 0.
                MeterBlockEntity.TransferMode[] modes = MeterBlockEntity.TransferMode.values();
                int current = meterBe.getTransferMode().ordinal();
                meterBe.setTransferMode(modes[(current + 1) % modes.length]);
            } else if ("CYCLE_LIMIT".equals(settingType)) {
                long curr = meterBe.getTransferLimit();
                // Cycles 0 → 1000 → 5000 → 10000 → 0; any other current value, such as 2000, falls
                // back to 0.
                long next = curr == 0 ? 1000 : curr == 1000 ? 5000 : curr == 5000 ? 10000 : 0;
                meterBe.setTransferLimit(next);
            }

            // Marks the block entity for saving, then looks up the registry entry by the meter's
            // own numeric id, which may differ from the packet id when the change came from a
            // meter menu.
            meterBe.setChanged();
            MeterRegistry.MeterEntry entry = MeterRegistry.getEntry(meterBe.getMeterNumericId());
            if (entry != null) {
                entry.vnbName = meterBe.getVnbName();
                entry.msbName = meterBe.getMsbName();
            }
            if (player.getServer() != null) {
                // Saved even when only the mode or limit changed, neither of which is copied into
                // the registry entry.
                MeterRegistry.saveToDisk(player.getServer());
            }
        }
    }

    /**
     * Keys mirror encode; absent keys decode to 0 and empty strings.
     */
    public static ClientActionRegistry.Decoder<UpdateMeterSettingClientAction> decoder() {
        return tag -> new UpdateMeterSettingClientAction(
            tag.getLong("meter_id"),
            tag.getString("setting_type"),
            tag.getString("value")
        );
    }
}
