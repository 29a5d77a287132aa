// Stand-in for NeoForge 21.1: only what the energymeter mod calls, written from its callers.
package net.neoforged.fml;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    // Values are read straight from the spec, so nothing is kept here.
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
    }
}
