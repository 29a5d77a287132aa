/*
 * Defines the two common settings that meters read: the window for averaging live rates, and the
 * number of idle ticks before those rates fall to zero. init registers the built spec with the mod
 * container.
 */
package com.syrelor.energymeter.core;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common config read by every meter.
 */
public class Config {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue MEASURE_INTERVAL = BUILDER
            .comment("Ticks over which a meter averages its live import and export")
            .defineInRange("measureInterval", 20, 1, 1200);

    public static final ModConfigSpec.IntValue ZERO_TOLERANCE = BUILDER
            .comment("Ticks without any flow before a meter's live rates drop to zero")
            .defineInRange("zeroTolerance", 0, 0, Integer.MAX_VALUE);

    /**
     * Built after both values are defined, because the builder collects only what was defined
     * before build is called.
     */
    private static final ModConfigSpec SPEC = BUILDER.build();

    public static void init(ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, SPEC);
    }
}
