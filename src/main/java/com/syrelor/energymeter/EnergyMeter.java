/*
 * Entry point of the mod, loaded on both client and server. The constructor attaches the
 * registries, the packet channel and the config, and hooks the data generation, setup, capability
 * and entity attribute listeners onto the mod event bus. It then starts the compat layer, the
 * command and the manager singletons. The listeners read holders from Registration, so
 * Registration.init must have attached its registers to the same bus before those events fire.
 * Capability lambdas forward each side query to the block entity's own getEnergyCapability.
 */
package com.syrelor.energymeter;

import com.syrelor.energymeter.block.entity.GridCableBlockEntity;
import com.syrelor.energymeter.block.entity.HeatPumpBlockEntity;
import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.block.entity.ProducerCableBlockEntity;
import com.syrelor.energymeter.block.entity.VnbBatteryBlockEntity;
import com.syrelor.energymeter.compat.CompatInitializer;
import com.syrelor.energymeter.core.ClaimGroupManager;
import com.syrelor.energymeter.core.Config;
import com.syrelor.energymeter.core.EnergyMeterCommand;
import com.syrelor.energymeter.core.RegionProtectionManager;
import com.syrelor.energymeter.core.Registration;
import com.syrelor.energymeter.core.SoederSingletonManager;
import com.syrelor.energymeter.data.DataGeneration;
import com.syrelor.energymeter.entity.ConstantineEntity;
import com.syrelor.energymeter.entity.KatharinaReicheEntity;
import com.syrelor.energymeter.entity.MarkusSoederEntity;
import com.syrelor.energymeter.entity.MetzgerBedaEntity;
import com.syrelor.energymeter.network.PacketHandler;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(EnergyMeter.MOD_ID)
public class EnergyMeter {

    public static final String MOD_ID = "energymeter";
    /**
     * Shared logger for the whole mod, named after the mod id.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * The mod loader passes in the mod bus and container. Each listener is only added here and
     * runs later, when the bus posts its event.
     */
    public EnergyMeter(IEventBus modEventBus, ModContainer modContainer) {
        Registration.init(modEventBus);
        PacketHandler.init(modEventBus);

        Config.init(modContainer);
        modEventBus.addListener(DataGeneration::init);
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::registerCapabilities);
        modEventBus.addListener(this::registerEntityAttributes);

        // Compat hooks get the bus so they can add their own listeners.
        CompatInitializer.init(modEventBus);

        // These four inits take no bus, so whatever they register does not depend on the mod event
        // bus.
        EnergyMeterCommand.init();
        RegionProtectionManager.init();
        ClaimGroupManager.init();
        SoederSingletonManager.init();
    }

    /**
     * Each living entity type needs an attribute set; createAttributes returns a builder that is
     * built once per type here.
     */
    private void registerEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(Registration.CONSTANTINE_ENTITY_TYPE.get(), ConstantineEntity.createAttributes().build());
        event.put(Registration.MARKUS_SOEDER_ENTITY_TYPE.get(), MarkusSoederEntity.createAttributes().build());
        event.put(Registration.KATHARINA_REICHE_ENTITY_TYPE.get(), KatharinaReicheEntity.createAttributes().build());
        event.put(Registration.METZGER_BEDA_ENTITY_TYPE.get(), MetzgerBedaEntity.createAttributes().build());
    }

    /**
     * Builds a location in this mod's namespace, e.g. getRL("meter") gives "energymeter:meter".
     */
    public static ResourceLocation getRL(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Asks the loaded mod list whether a mod with that id is present.
     */
    public static boolean isModLoaded(String name) {
        return ModList.get().isLoaded(name);
    }

    /**
     * Empty setup hook, kept attached to the bus.
     */
    private void commonSetup(FMLCommonSetupEvent event) {}

    /**
     * A lambda that returns null means the block entity offers no energy storage on that side.
     */
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(
            Capabilities.EnergyStorage.BLOCK,
            Registration.HEAT_PUMP_BLOCK_ENTITY.get(),
            (be, side) -> be instanceof HeatPumpBlockEntity hp ? hp.getEnergyCapability(side) : null);

        event.registerBlockEntity(
            Capabilities.EnergyStorage.BLOCK,
            Registration.METER_BLOCK_ENTITY.get(),
            (be, side) -> be instanceof MeterBlockEntity meter ? meter.getEnergyCapability(side) : null);

        // The three cable and battery holders are checked for null before use, so their capability
        // is registered only when Registration created them.
        if (Registration.GRID_CABLE_BLOCK_ENTITY != null) {
            event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                Registration.GRID_CABLE_BLOCK_ENTITY.get(),
                (be, side) -> be instanceof GridCableBlockEntity cable ? cable.getEnergyCapability(side) : null);
        }

        if (Registration.PRODUCER_CABLE_BLOCK_ENTITY != null) {
            event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                Registration.PRODUCER_CABLE_BLOCK_ENTITY.get(),
                (be, side) -> be instanceof ProducerCableBlockEntity cable ? cable.getEnergyCapability(side) : null);
        }

        if (Registration.VNB_BATTERY_BLOCK_ENTITY != null) {
            event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                Registration.VNB_BATTERY_BLOCK_ENTITY.get(),
                (be, side) -> be instanceof VnbBatteryBlockEntity battery ? battery.getEnergyCapability(side) : null);
        }
    }
}
