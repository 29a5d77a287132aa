/*
 * Hooks into the data generation event and adds one provider, which writes the English language
 * file for the mod's namespace. The provider maps each registered block, the food item, the four
 * entity types and the effect to a display name. It is added only when the run includes client
 * data, because language files are client assets.
 */
package com.syrelor.energymeter.data;

import com.syrelor.energymeter.EnergyMeter;
import com.syrelor.energymeter.core.Registration;

import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.data.LanguageProvider;
import net.neoforged.neoforge.data.event.GatherDataEvent;

/**
 * The mod's data providers. Only the English names of its blocks, items, entities and effect are
 * generated.
 */
public class DataGeneration {

    public static void init(GatherDataEvent event) {
        // includeClient decides whether the provider runs, and the pack output fixes where the
        // generated file is written.
        event.getGenerator().addProvider(event.includeClient(), new EnglishLanguageProvider(event.getGenerator().getPackOutput()));
    }

    private static class EnglishLanguageProvider extends LanguageProvider {

        EnglishLanguageProvider(PackOutput output) {
            // The locale code sets the name of the generated file, en_us.json.
            super(output, EnergyMeter.MOD_ID, "en_us");
        }

        @Override
        protected void addTranslations() {
            // Names are keyed by the registry holders, so an entry added to Registration without a
            // line here gets no English name from this file.
            addBlock(Registration.METER_BLOCK, "Bidirectional Energy Meter");
            addBlock(Registration.GRID_CABLE_BLOCK, "Grid Cable");
            addBlock(Registration.PRODUCER_CABLE_BLOCK, "Producer Cable");
            addBlock(Registration.CUSTOMER_TERMINAL_BLOCK, "Customer Terminal");
            addBlock(Registration.VNB_STATION_BLOCK, "VNB Substation");
            addBlock(Registration.VNB_BATTERY_BLOCK, "VNB Grid Battery");
            addBlock(Registration.POWER_PLANT_CONTROLLER_BLOCK, "Power Plant Controller");
            addBlock(Registration.HEAT_PUMP_BLOCK, "Heat Pump");
            addBlock(Registration.VNB_TERMINAL_BLOCK, "VNB / MSB Terminal");
            addBlock(Registration.MONITOR_BLOCK, "Monitor");

            addItem(Registration.LEBERKAESESEMMEL, "Leberkäsesemmel");

            addEntityType(Registration.CONSTANTINE_ENTITY_TYPE, "Constantine");
            addEntityType(Registration.MARKUS_SOEDER_ENTITY_TYPE, "Markus Söder");
            addEntityType(Registration.KATHARINA_REICHE_ENTITY_TYPE, "Katharina Reiche");
            addEntityType(Registration.METZGER_BEDA_ENTITY_TYPE, "Metzger Beda");

            addEffect(Registration.CONSTANTINES_BLESSING, "Constantine's Blessing");
        }
    }
}
