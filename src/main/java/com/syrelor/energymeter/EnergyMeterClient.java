/*
 * Client-only counterpart of the mod entry point: because of dist = Dist.CLIENT, it is built only
 * on the physical client. It attaches three listeners to the mod bus. They pair each menu type
 * with its screen, register the meter's block entity renderer and the entity renderers, and
 * register one model layer. The menu and entity types come from the same Registration holders the
 * common side uses, so client screens and renderers line up with what the server creates.
 */
package com.syrelor.energymeter;

import com.syrelor.energymeter.client.MeterRenderer;
import com.syrelor.energymeter.client.model.ConstantineModel;
import com.syrelor.energymeter.client.renderer.ConstantineRenderer;
import com.syrelor.energymeter.client.renderer.KatharinaReicheRenderer;
import com.syrelor.energymeter.client.renderer.MarkusSoederRenderer;
import com.syrelor.energymeter.client.renderer.MetzgerBedaRenderer;
import com.syrelor.energymeter.client.screen.CustomerTerminalScreen;
import com.syrelor.energymeter.client.screen.HeatPumpScreen;
import com.syrelor.energymeter.client.screen.MeterScreen;
import com.syrelor.energymeter.client.screen.MonitorScreen;
import com.syrelor.energymeter.client.screen.VnbTerminalScreen;
import com.syrelor.energymeter.core.Registration;
import com.syrelor.energymeter.menu.CustomerTerminalMenu;
import com.syrelor.energymeter.menu.HeatPumpMenu;
import com.syrelor.energymeter.menu.MeterMenu;
import com.syrelor.energymeter.menu.MonitorMenu;
import com.syrelor.energymeter.menu.VnbTerminalMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@Mod(value = EnergyMeter.MOD_ID, dist = Dist.CLIENT)
public final class EnergyMeterClient {

    public EnergyMeterClient(IEventBus modEventBus) {
        modEventBus.addListener(this::registerScreens);
        modEventBus.addListener(this::registerRenderers);
        modEventBus.addListener(this::registerLayerDefinitions);
    }

    /**
     * Each factory gets the menu, the player inventory and the title the server sent, and builds
     * the matching screen. A menu type without an entry here has no screen on the client.
     */
    private void registerScreens(RegisterMenuScreensEvent event) {
        event.register(
            Registration.CUSTOMER_TERMINAL_MENU.get(),
            (CustomerTerminalMenu menu, Inventory inv, Component title) -> new CustomerTerminalScreen(menu, inv, title));

        event.register(
            Registration.VNB_TERMINAL_MENU.get(),
            (VnbTerminalMenu menu, Inventory inv, Component title) -> new VnbTerminalScreen(menu, inv, title));

        event.register(
            Registration.HEAT_PUMP_MENU.get(),
            (HeatPumpMenu menu, Inventory inv, Component title) -> new HeatPumpScreen(menu, inv, title));

        event.register(
            Registration.METER_MENU.get(),
            (MeterMenu menu, Inventory inv, Component title) -> new MeterScreen(menu, inv, title));

        event.register(
            Registration.MONITOR_MENU.get(),
            (MonitorMenu menu, Inventory inv, Component title) -> new MonitorScreen(menu, inv, title));
    }

    /**
     * The layer at ConstantineModel.LAYER_LOCATION is built from createBodyLayer. It is the only
     * layer definition registered in this class.
     */
    private void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(ConstantineModel.LAYER_LOCATION, ConstantineModel::createBodyLayer);
    }

    /**
     * Block entity and entity renderers are given as constructor references, and the game calls
     * them with its render context.
     */
    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Draws the meter's block entity on top of its block model.
        event.registerBlockEntityRenderer(Registration.METER_BLOCK_ENTITY.get(), MeterRenderer::new);

        // One renderer per custom entity type, matching the four types given attributes on the
        // common side.
        event.registerEntityRenderer(Registration.CONSTANTINE_ENTITY_TYPE.get(), ConstantineRenderer::new);

        event.registerEntityRenderer(Registration.MARKUS_SOEDER_ENTITY_TYPE.get(), MarkusSoederRenderer::new);

        event.registerEntityRenderer(Registration.KATHARINA_REICHE_ENTITY_TYPE.get(), KatharinaReicheRenderer::new);

        event.registerEntityRenderer(Registration.METZGER_BEDA_ENTITY_TYPE.get(), MetzgerBedaRenderer::new);
    }
}
