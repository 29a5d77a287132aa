/*
 * Syncs a Boolean menu value by giving DataHandler the supplier and consumer together with
 * CompoundTag's putBoolean and getBoolean.
 */
package com.syrelor.energymeter.network.menu.handler;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;

public class BooleanDataHandler extends DataHandler<Boolean> {

    public BooleanDataHandler(Supplier<Boolean> supplier, Consumer<Boolean> consumer) {
        super(supplier, consumer, CompoundTag::putBoolean, CompoundTag::getBoolean);
    }
}
