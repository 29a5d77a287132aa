/*
 * Sends a heat pump's target power from its menu to the server as a long in thousandths of a
 * kilowatt. The server converts it back to kilowatts and stores it on the menu's block entity.
 */
package com.syrelor.energymeter.network.action;

import com.syrelor.energymeter.menu.HeatPumpMenu;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class HeatPumpPowerClientAction implements ClientAction<HeatPumpMenu> {
    private final long milliKw;

    public HeatPumpPowerClientAction(long milliKw) {
        this.milliKw = milliKw;
    }

    @Override
    public ResourceLocation id() {
        return ClientActionRegistry.SET_HEAT_PUMP_POWER_ID;
    }

    @Override
    public void encode(CompoundTag tag) {
        tag.putLong("value", milliKw);
    }

    @Override
    public void handleServer(HeatPumpMenu menu, ServerPlayer sender) {
        // Dividing by 1000.0 forces floating-point division: 2500 becomes 2.5 kW, where integer
        // division would give 2.
        menu.getBlockEntity().setTargetPowerKw(milliKw / 1000.0);
    }

    public static ClientActionRegistry.Decoder<HeatPumpPowerClientAction> decoder() {
        return tag -> new HeatPumpPowerClientAction(tag.getLong("value"));
    }
}
