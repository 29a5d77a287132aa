/*
 * Gives the energy transfer code read access to the host's world, position, removal flag, IO
 * configuration, transfer mode, measuring interval, zero tolerance and transfer limit. It reports
 * imported and exported energy back through two add callbacks.
 */
package com.syrelor.energymeter.block.component;

import com.syrelor.energymeter.block.entity.MeterBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Callback interface through which {@link EnergyHandler} accesses the block entity state it needs.
 */
public interface EnergyHandlerHost {

    @Nullable
    Level getLevel();

    BlockPos getBlockPos();

    boolean isRemoved();

    IoConfig getIoConfig();

    MeterBlockEntity.TransferMode getTransferMode();

    int getMeasureInterval();

    int getZeroTolerance();

    long getTransferLimit();

    void addTotalImport(long energy);

    void addTotalExport(long energy);
}
