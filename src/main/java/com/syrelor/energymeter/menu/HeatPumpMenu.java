/*
 * A menu for a heat pump block that mirrors its state from server to client. Each server value is
 * sent through a data handler, with fractional values scaled by 1000 into longs. Getters divide
 * them back into doubles for the screen.
 */
package com.syrelor.energymeter.menu;

import com.syrelor.energymeter.block.entity.HeatPumpBlockEntity;
import com.syrelor.energymeter.core.Registration;
import com.syrelor.energymeter.network.menu.handler.BooleanDataHandler;
import com.syrelor.energymeter.network.menu.handler.LongDataHandler;

import net.minecraft.world.entity.player.Inventory;

public class HeatPumpMenu extends SynchronizedContainerMenu<HeatPumpBlockEntity> {

    private boolean isEnabled = true;
    /**
     * Milli-unit defaults: 3 kW target, COP 4.2 and 45 °C flow temperature, shown until the first
     * sync.
     */
    private long targetMilliKw = 3000;
    private boolean isHeating = false;
    private long milliCop = 4200;
    private long milliFlowTemp = 45000;
    private long totalHeat = 0;

    public HeatPumpMenu(int containerId, Inventory inventory, HeatPumpBlockEntity blockEntity) {
        super(Registration.HEAT_PUMP_MENU.get(), containerId, inventory, blockEntity);
    }

    @Override
    public HeatPumpBlockEntity getBlockEntity() {
        return this.blockEntity;
    }

    @Override
    public void setupDataHandlers() {
        menuSynchronizer.addDataHandler(new BooleanDataHandler(
            blockEntity::isEnabled,
            v -> this.isEnabled = v));

        // The cast truncates after scaling, so precision below a thousandth is lost.
        menuSynchronizer.addDataHandler(new LongDataHandler(
            () -> (long) (blockEntity.getTargetPowerKw() * 1000),
            v -> this.targetMilliKw = v));

        menuSynchronizer.addDataHandler(new BooleanDataHandler(
            blockEntity::isHeating,
            v -> this.isHeating = v));

        menuSynchronizer.addDataHandler(new LongDataHandler(
            () -> (long) (blockEntity.getCurrentCop() * 1000),
            v -> this.milliCop = v));

        menuSynchronizer.addDataHandler(new LongDataHandler(
            () -> (long) (blockEntity.getFlowTemp() * 1000),
            v -> this.milliFlowTemp = v));

        // The total is synced unscaled as a long.
        menuSynchronizer.addDataHandler(new LongDataHandler(
            blockEntity::getTotalHeatGenerated,
            v -> this.totalHeat = v));
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public double getTargetPowerKw() {
        return targetMilliKw / 1000.0;
    }

    public boolean isHeating() {
        return isHeating;
    }

    public double getCurrentCop() {
        return milliCop / 1000.0;
    }

    public double getFlowTemp() {
        return milliFlowTemp / 1000.0;
    }

    public double getThermalKw() {
        // Thermal output is target electrical power times COP, e.g. 3.0 kW × 4.2 = 12.6 kW. It
        // uses the target rather than a measured power.
        return getTargetPowerKw() * getCurrentCop();
    }
}
