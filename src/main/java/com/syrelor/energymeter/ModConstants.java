package com.syrelor.energymeter;

public final class ModConstants {

    /**
     * Holds the same id as EnergyMeter.MOD_ID. The two must stay equal.
     */
    public static final String MOD_ID = "energymeter";
    public static final String MOD_NAME = "Energy Meter";
    public static final String MOD_VERSION = "1.21.1-0.5.2";

    private ModConstants() {}
}
