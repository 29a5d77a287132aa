package com.syrelor.energymeter.block.component;

import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * A minimal {@link IEnergyStorage} implementation that forwards external transfers to an
 * {@link EnergyHandler} using a fixed {@link Direction} and IO-mode supplier.
 * <p>
 * External callers interact through the simple {@link #receiveEnergy}/{@link #extractEnergy}
 * interface, while the shared {@link EnergyHandler} handles the actual transfer.
 */
public final class ForwardingEnergyStorage implements IEnergyStorage {

    private final EnergyHandler energyHandler;
    private final Direction direction;
    private final Supplier<IoConfig.IoSettingWithPriority> settingSupplier;
    /**
     * -1 never matches a real game time, so input is not refused until markPushed is first called.
     */
    private long lastPushedGameTime = -1;

    public ForwardingEnergyStorage(
      EnergyHandler energyHandler,
      Direction direction,
      Supplier<IoConfig.IoSettingWithPriority> settingSupplier
    ) {
        this.energyHandler = energyHandler;
        this.direction = direction;
        this.settingSupplier = settingSupplier;
    }

    public ForwardingEnergyStorage(
      EnergyHandler energyHandler,
      Supplier<IoConfig.IoSettingWithPriority> settingSupplier
    ) {
        // NORTH is the fixed side used when no side is given.
        this(energyHandler, Direction.NORTH, settingSupplier);
    }

    /**
     * Records the tick in which this storage pushed energy out; receiveEnergy refuses input for
     * that same tick.
     */
    public void markPushed(long gameTime) {
        lastPushedGameTime = gameTime;
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        if (maxReceive <= 0) return 0;

        // This keeps energy that was just pushed out from coming straight back in within the same
        // tick.
        if (lastPushedGameTime == energyHandler.getCurrentGameTime()) {
            return 0;
        }

        return energyHandler.handleIncomingEnergy(direction, maxReceive, simulate);
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        if (maxExtract <= 0) return 0;

        return energyHandler.handleOutgoingEnergy(direction, maxExtract, simulate);
    }

    @Override
    public int getEnergyStored() {
        // Holds no buffer of its own, so it reports nothing stored and an unbounded capacity.
        return 0;
    }

    @Override
    public int getMaxEnergyStored() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean canReceive() {
        return true;
    }

    @Override
    public boolean canExtract() {
        return true;
    }
}
