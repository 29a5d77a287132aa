/*
 * Functional source of a capability object for a given side, which may be null.
 */
package com.syrelor.energymeter.compat;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;

@FunctionalInterface
public interface ICapabilityAdapter<T> {

    T getCapability(@Nullable Direction facing);
}
