/*
 * Supplies a computer peripheral for a meter: one MeterPeripheral is created with the owning block
 * entity, and that same instance is returned for every side, including null.
 */
package com.syrelor.energymeter.compat.cct;

import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.compat.ICapabilityAdapter;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;

class PeripheralCapabilityAdapter implements ICapabilityAdapter<MeterPeripheral> {

    private final MeterPeripheral peripheral;

    PeripheralCapabilityAdapter(MeterBlockEntity owner) {
        this.peripheral = new MeterPeripheral(owner);
    }

    @Override
    public MeterPeripheral getCapability(@Nullable Direction facing) {
        return peripheral;
    }
}
