package com.syrelor.energymeter.compat.cct;

import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.core.Registration;

import dan200.computercraft.api.peripheral.PeripheralCapability;

import java.util.HashMap;
import java.util.Map;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * Gives every meter a CC: Tweaked peripheral. Only loaded when computercraft is installed.
 */
public final class CCTCompat {

    /**
     * One adapter per meter, dropped when the meter is removed or unloaded. A weak map would keep
     * them all, since each adapter holds its meter.
     */
    private static final Map<MeterBlockEntity, PeripheralCapabilityAdapter> ADAPTERS = new HashMap<>();

    private CCTCompat() {
    }

    public static void init(IEventBus bus) {
        bus.addListener(CCTCompat::registerCapabilities);
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(
            PeripheralCapability.get(),
            Registration.METER_BLOCK_ENTITY.get(),
            (meter, side) -> ADAPTERS.computeIfAbsent(meter, PeripheralCapabilityAdapter::new).getCapability(side));
    }

    static void forget(MeterBlockEntity meter) {
        ADAPTERS.remove(meter);
    }
}
