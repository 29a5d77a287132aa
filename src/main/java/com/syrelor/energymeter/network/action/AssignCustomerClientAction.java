/*
 * Carries a control-room request to assign a meter to a named customer from the client to the
 * server. The client builds it with the meter id and customer name. encode writes both into an NBT
 * tag under fixed keys, and the decoder rebuilds the action from the same keys on the server.
 * handleServer asks MeterRegistry to make the change and reports the result to the player in chat.
 */
package com.syrelor.energymeter.network.action;

import com.syrelor.energymeter.core.MeterRegistry;
import com.syrelor.energymeter.menu.VnbTerminalMenu;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class AssignCustomerClientAction implements ClientAction<VnbTerminalMenu> {

    private final long meterId;
    private final String newCustomer;

    public AssignCustomerClientAction(long meterId, String newCustomer) {
        this.meterId = meterId;
        this.newCustomer = newCustomer;
    }

    @Override
    public ResourceLocation id() {
        return ClientActionRegistry.ASSIGN_CUSTOMER_ID;
    }

    @Override
    public void encode(CompoundTag tag) {
        tag.putLong("meter_id", meterId);
        tag.putString("customer", newCustomer);
    }

    @Override
    public void handleServer(VnbTerminalMenu menu, ServerPlayer player) {
        // The change is made through the registry by meter id, and the reply shows the formatted
        // serial number rather than the raw id.
        boolean success = MeterRegistry.reassignCustomer(player.getServer(), meterId, newCustomer);
        String serial = MeterRegistry.formatSerialNumber(meterId);
        if (success) {
            // Section-sign codes colour the chat text: green, with the customer name in aqua.
            player.sendSystemMessage(Component.literal("§a[VNB Leitstelle] Zähler " + serial + " erfolgreich an §b" + newCustomer + "§a zugewiesen!"));
        } else {
            player.sendSystemMessage(Component.literal("§c[VNB Leitstelle] Fehler beim Zuweisen von Zähler " + serial + "!"));
        }
    }

    /**
     * Keys must match those written in encode; a missing key reads back as 0 or an empty string
     * under NBT defaults.
     */
    public static ClientActionRegistry.Decoder<AssignCustomerClientAction> decoder() {
        return tag -> new AssignCustomerClientAction(
            tag.getLong("meter_id"),
            tag.getString("customer")
        );
    }
}
