/*
 * Syncs a String menu value by giving DataHandler the supplier and consumer together with
 * CompoundTag's putString and getString.
 */
package com.syrelor.energymeter.network.menu.handler;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;

public class StringDataHandler extends DataHandler<String> {

    public StringDataHandler(Supplier<String> supplier, Consumer<String> consumer) {
        super(supplier, consumer, CompoundTag::putString, CompoundTag::getString);
    }
}
