package com.syrelor.energymeter.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Scales an energy rate to the largest unit below 1000: 1500 gives "1.5" and "kFE/t".
 */
public final class NumberFormatter {

    private static final String[] PREFIXES = {"", "k", "M", "G", "T"};
    private static final DecimalFormat FORMAT = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    private NumberFormatter() {}

    /**
     * The unit is chosen by the magnitude, so a negative rate keeps its sign.
     */
    public static FormattedEnergy formatEnergy(double rate) {
        double value = rate;
        int prefix = 0;
        while (Math.abs(value) >= 1000 && prefix < PREFIXES.length - 1) {
            value /= 1000;
            prefix++;
        }
        return new FormattedEnergy(FORMAT.format(value), PREFIXES[prefix] + "FE/t");
    }

    public static final class FormattedEnergy {
        private final String energy;
        private final String unitPerTick;

        private FormattedEnergy(String energy, String unitPerTick) {
            this.energy = energy;
            this.unitPerTick = unitPerTick;
        }

        public String getEnergy() {
            return energy;
        }

        public String getUnitPerTick() {
            return unitPerTick;
        }
    }
}
