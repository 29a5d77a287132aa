/*
 * Holds the mod's id, display name and version string; it cannot be instantiated.
 */
package com.syrelor.energymeter;

public final class ModConstants {

    public static final String MOD_ID = EnergyMeter.MOD_ID;
    public static final String MOD_NAME = "Energy Meter";
    public static final String MOD_VERSION = "1.21.1-0.5.2";

    private ModConstants() {}
}
