/*
 * Syncs a Long menu value by giving DataHandler the supplier and consumer together with
 * CompoundTag's putLong and getLong.
 */
package com.syrelor.energymeter.network.menu.handler;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;

public class LongDataHandler extends DataHandler<Long> {

    public LongDataHandler(Supplier<Long> supplier, Consumer<Long> consumer) {
        super(supplier, consumer, CompoundTag::putLong, CompoundTag::getLong);
    }
}
