/*
 * Callback pair notified when a meter block entity changes or is removed.
 */
package com.syrelor.energymeter.compat;

import com.syrelor.energymeter.block.entity.MeterBlockEntity;

public interface MeterObserver {

    void onChange(MeterBlockEntity meter);

    void onRemove(MeterBlockEntity meter);
}
