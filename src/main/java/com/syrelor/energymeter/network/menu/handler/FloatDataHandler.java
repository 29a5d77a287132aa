/*
 * Syncs a Float menu value by giving DataHandler the supplier and consumer together with
 * CompoundTag's putFloat and getFloat.
 */
package com.syrelor.energymeter.network.menu.handler;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;

public class FloatDataHandler extends DataHandler<Float> {

    public FloatDataHandler(Supplier<Float> supplier, Consumer<Float> consumer) {
        super(supplier, consumer, CompoundTag::putFloat, CompoundTag::getFloat);
    }
}
