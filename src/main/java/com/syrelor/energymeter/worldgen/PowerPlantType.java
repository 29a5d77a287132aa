/*
 * Lists the four plant kinds, each with a display name and a square footprint size in blocks;
 * random picks one uniformly, and byName turns a saved name back into a constant.
 */
package com.syrelor.energymeter.worldgen;

import net.minecraft.util.RandomSource;

public enum PowerPlantType {
    GAS("Gaskraftwerk", 28),
    WIND("Windpark", 36),
    SOLAR("Solarpark", 32),
    COAL("Kohlekraftwerk", 32);

    public final String displayName;
    public final int footprintSize;


    PowerPlantType(String displayName, int footprintSize) {
        this.displayName = displayName;
        this.footprintSize = footprintSize;
    }


    public static PowerPlantType random(RandomSource random) {
        PowerPlantType[] values = values();
        return values[random.nextInt(values.length)];
    }


    public static PowerPlantType byName(String name) {
        for (PowerPlantType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        // Any name that matches no constant, including an empty one, falls back to GAS.
        return GAS;
    }
}
