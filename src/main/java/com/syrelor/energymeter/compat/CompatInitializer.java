/*
 * Starts the optional integrations: init checks which other mods are loaded and starts the
 * matching compat module, passing the event bus only to the computer mod integration.
 */
package com.syrelor.energymeter.compat;

import com.syrelor.energymeter.EnergyMeter;
import com.syrelor.energymeter.compat.cct.CCTCompat;

import net.neoforged.bus.api.IEventBus;

public final class CompatInitializer {

    private static final String CCT_ID = "computercraft";

    private CompatInitializer() {
    }

    public static void init(IEventBus bus) {
        // initialize compat modules here
        if (EnergyMeter.isModLoaded(CCT_ID)) {
            CCTCompat.init(bus);
        }

        if (EnergyMeter.isModLoaded("bluemap")) {
            BlueMapClaimsIntegration.init();
        }
    }
}
