/*
 * Maps each client action id to a decoder that rebuilds the action on the server from the tag it
 * arrived in, and runs the actions that carry only an id. decode looks the id up in DECODERS and
 * hands the tag to the decoder it finds. The three id-only actions decode to a SimpleClientAction,
 * whose handleServer comes back to runSimpleAction. That method picks the work from both the id
 * and the type of the sender's open menu.
 */
package com.syrelor.energymeter.network.action;

import com.syrelor.energymeter.EnergyMeter;
import com.syrelor.energymeter.menu.CustomerTerminalMenu;
import com.syrelor.energymeter.menu.HeatPumpMenu;
import com.syrelor.energymeter.menu.MeterMenu;
import com.syrelor.energymeter.menu.SynchronizedContainerMenu;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Ids of the client actions and the decoder that rebuilds each on the server.
 */
public class ClientActionRegistry {

    /**
     * Every id here is a key of DECODERS, so decode accepts each of them.
     */
    public static final ResourceLocation ASSIGN_CUSTOMER_ID = EnergyMeter.getRL("assign_customer");
    public static final ResourceLocation SET_HEAT_PUMP_POWER_ID = EnergyMeter.getRL("set_heat_pump_power");
    public static final ResourceLocation RESET_METER_TERMINAL_ID = EnergyMeter.getRL("reset_meter_terminal");
    public static final ResourceLocation UPDATE_METER_SETTING_ID = EnergyMeter.getRL("update_meter_setting");
    public static final ResourceLocation RESET_TOTAL_ID = EnergyMeter.getRL("reset_total");
    public static final ResourceLocation TOGGLE_HEAT_PUMP_ID = EnergyMeter.getRL("toggle_heat_pump");
    public static final ResourceLocation PAY_INVOICE_ID = EnergyMeter.getRL("pay_invoice");

    /**
     * Gets the tag the action was encoded into and returns the rebuilt action.
     */
    public interface Decoder<T> {
        T decode(CompoundTag tag);
    }

    /**
     * Map.of gives an unmodifiable map and would fail at class load on a repeated key. The last
     * three decoders ignore the tag because SimpleClientAction writes nothing into it.
     */
    private static final Map<ResourceLocation, Decoder<? extends ClientAction<?>>> DECODERS = Map.of(
            ASSIGN_CUSTOMER_ID, AssignCustomerClientAction.decoder(),
            SET_HEAT_PUMP_POWER_ID, HeatPumpPowerClientAction.decoder(),
            RESET_METER_TERMINAL_ID, ResetMeterClientAction.decoder(),
            UPDATE_METER_SETTING_ID, UpdateMeterSettingClientAction.decoder(),
            RESET_TOTAL_ID, tag -> new SimpleClientAction<>(RESET_TOTAL_ID),
            TOGGLE_HEAT_PUMP_ID, tag -> new SimpleClientAction<>(TOGGLE_HEAT_PUMP_ID),
            PAY_INVOICE_ID, tag -> new SimpleClientAction<>(PAY_INVOICE_ID));

    /**
     * An id with no entry makes get return null, and calling decode on it throws
     * NullPointerException.
     */
    public static ClientAction<?> decode(ResourceLocation id, CompoundTag tag) {
        return DECODERS.get(id).decode(tag);
    }

    /**
     * Runs a SimpleClientAction on the sender's open menu. A menu of another kind is left alone.
     */
    static void runSimpleAction(ResourceLocation id, SynchronizedContainerMenu<?> menu, ServerPlayer sender) {
        // A branch runs only when the id and the menu type both match. RESET_TOTAL_ID arriving
        // with a HeatPumpMenu open falls through all three branches and changes nothing.
        if (id.equals(RESET_TOTAL_ID) && menu instanceof MeterMenu meterMenu) {
            meterMenu.getBlockEntity().resetTotalEnergy();
        } else if (id.equals(TOGGLE_HEAT_PUMP_ID) && menu instanceof HeatPumpMenu heatPumpMenu) {
            heatPumpMenu.getBlockEntity().toggleEnabled();
        } else if (id.equals(PAY_INVOICE_ID) && menu instanceof CustomerTerminalMenu terminalMenu) {
            // This is the only branch that uses sender; it is handed on to the block entity.
            terminalMenu.getBlockEntity().settleInvoiceWithEmeralds(sender);
        }
    }
}
