/*
 * Syncs an Integer menu value by giving DataHandler the supplier and consumer together with
 * CompoundTag's putInt and getInt.
 */
package com.syrelor.energymeter.network.menu.handler;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;

public class IntegerDataHandler extends DataHandler<Integer> {

    public IntegerDataHandler(Supplier<Integer> supplier, Consumer<Integer> consumer) {
        super(supplier, consumer, CompoundTag::putInt, CompoundTag::getInt);
    }
}
