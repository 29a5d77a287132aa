package com.syrelor.energymeter.block.component;

import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.block.entity.VnbStationBlockEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Moves energy through the meter without a buffer of its own. Energy pushed in on a producer side
 * goes straight on to the load and grid sides, and what reaches a grid side counts as export.
 * Energy drawn on a load side comes from the grid sides and counts as import. Both share one
 * transfer limit per tick.
 */
public class EnergyHandler {

    private final EnergyHandlerHost host;
    private final Map<Direction, ForwardingEnergyStorage> storages = new EnumMap<>(Direction.class);
    private final ForwardingEnergyStorage unsidedStorage;

    private long transferTick = -1;
    private long transferredInTick;

    /**
     * -1 until the first tick, which starts the first measure interval.
     */
    private long intervalStart = -1;
    private long intervalImport;
    private long intervalExport;
    /**
     * FE per tick, averaged over the last full measure interval.
     */
    private double importRate;
    private double exportRate;
    /**
     * Game time of the last import and export.
     */
    private long lastImportTime;
    private long lastExportTime;

    public EnergyHandler(EnergyHandlerHost host) {
        this.host = host;
        for (Direction side : Direction.values()) {
            storages.put(side, new ForwardingEnergyStorage(this, side, () -> host.getIoConfig().get(side)));
        }
        this.unsidedStorage = new ForwardingEnergyStorage(this, () -> host.getIoConfig().get(Direction.NORTH));
    }

    public IEnergyStorage getStorage(@Nullable Direction side) {
        return side == null ? unsidedStorage : storages.get(side);
    }

    public long getCurrentGameTime() {
        Level level = host.getLevel();
        return level == null ? 0 : level.getGameTime();
    }

    /**
     * Only a producer side takes energy in. SPLIT offers each remaining target an even share of
     * what is left, so what one side refuses goes to the later ones; PRIORITY fills the targets in
     * order of their priority.
     */
    public int handleIncomingEnergy(Direction side, int amount, boolean simulate) {
        Level level = host.getLevel();
        if (level == null || level.isClientSide || host.isRemoved()
            || host.getIoConfig().get(side).mode() != IoConfig.IoMode.PRODUCER) {
            return 0;
        }

        Map<Direction, IEnergyStorage> receivers = new EnumMap<>(Direction.class);
        for (Direction target : Direction.values()) {
            IoConfig.IoMode mode = host.getIoConfig().get(target).mode();
            IEnergyStorage storage = mode == IoConfig.IoMode.LOAD || mode == IoConfig.IoMode.GRID ? neighbour(level, target) : null;
            if (storage != null && storage.canReceive()) {
                receivers.put(target, storage);
            }
        }
        List<Direction> targets = new ArrayList<>(receivers.keySet());
        boolean split = host.getTransferMode() == MeterBlockEntity.TransferMode.SPLIT;
        if (!split) {
            targets.sort(Comparator.comparingInt((Direction target) -> host.getIoConfig().get(target).priority()).reversed());
        }

        int budget = available(amount);
        int delivered = 0;
        for (int i = 0; i < targets.size() && delivered < budget; i++) {
            Direction target = targets.get(i);
            IEnergyStorage storage = receivers.get(target);
            int remaining = budget - delivered;
            int sidesLeft = targets.size() - i;
            int accepted = storage.receiveEnergy(split ? (remaining + sidesLeft - 1) / sidesLeft : remaining, simulate);
            if (accepted > 0 && !simulate) {
                storages.get(target).markPushed(level.getGameTime());
                if (host.getIoConfig().get(target).mode() == IoConfig.IoMode.GRID) {
                    host.addTotalExport(accepted);
                    intervalExport += accepted;
                    lastExportTime = level.getGameTime();
                }
            }
            delivered += accepted;
        }
        if (!simulate) addTransferred(delivered);
        return delivered;
    }

    public int handleOutgoingEnergy(Direction side, int amount, boolean simulate) {
        if (host.getIoConfig().get(side).mode() != IoConfig.IoMode.LOAD) return 0;
        return extractFromGrid(amount, simulate);
    }

    /**
     * Draws from the grid sides in direction order until the amount or the limit is reached.
     */
    public int extractFromGrid(int amount, boolean simulate) {
        Level level = host.getLevel();
        if (amount <= 0 || level == null || level.isClientSide || host.isRemoved()) return 0;

        int budget = available(amount);
        int drawn = 0;
        for (Direction side : Direction.values()) {
            if (drawn >= budget) break;
            if (host.getIoConfig().get(side).mode() != IoConfig.IoMode.GRID) continue;
            IEnergyStorage storage = neighbour(level, side);
            if (storage != null && storage.canExtract()) {
                drawn += storage.extractEnergy(budget - drawn, simulate);
            }
        }
        if (!simulate && drawn > 0) {
            host.addTotalImport(drawn);
            intervalImport += drawn;
            lastImportTime = level.getGameTime();
            addTransferred(drawn);
        }
        return drawn;
    }

    /**
     * Closes the measure interval once it has run its length. Returns true when energy flowed in
     * it or the rates changed.
     */
    public boolean tick() {
        long now = getCurrentGameTime();
        // Energy already counted in this tick belongs to the first interval, so it starts a tick earlier.
        if (intervalStart < 0) intervalStart = intervalImport > 0 || intervalExport > 0 ? now - 1 : now;
        long length = now - intervalStart;
        if (length < host.getMeasureInterval()) return false;

        double newImportRate = rate(intervalImport, length, importRate, now - lastImportTime);
        double newExportRate = rate(intervalExport, length, exportRate, now - lastExportTime);
        boolean changed = intervalImport > 0 || intervalExport > 0 || newImportRate != importRate || newExportRate != exportRate;
        importRate = newImportRate;
        exportRate = newExportRate;
        intervalImport = 0;
        intervalExport = 0;
        intervalStart = now;
        return changed;
    }

    public double getImportRate() {
        return importRate;
    }

    public double getExportRate() {
        return exportRate;
    }

    /**
     * Used by the client copy, which takes its rates from the server's update tag.
     */
    public void setRates(double importRate, double exportRate) {
        this.importRate = importRate;
        this.exportRate = exportRate;
    }

    /**
     * An interval without flow keeps the last rate until nothing has flowed for the zero tolerance
     * (in ticks), so energy that comes in bursts does not blink to zero.
     */
    private double rate(long energy, long ticks, double last, long idleTicks) {
        if (energy == 0 && idleTicks < host.getZeroTolerance()) return last;
        return (double) energy / ticks;
    }

    private int available(int amount) {
        long limit = host.getTransferLimit();
        if (limit <= 0) return amount;
        long used = transferTick == getCurrentGameTime() ? transferredInTick : 0;
        return (int) Math.max(0, Math.min(amount, limit - used));
    }

    private void addTransferred(int energy) {
        long now = getCurrentGameTime();
        if (transferTick != now) {
            transferTick = now;
            transferredInTick = 0;
        }
        transferredInTick += energy;
    }

    /**
     * The VNB station offers no capability, but it is a grid side and an energy storage itself.
     */
    @Nullable
    private IEnergyStorage neighbour(Level level, Direction side) {
        BlockPos pos = host.getBlockPos().relative(side);
        IEnergyStorage storage = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, side.getOpposite());
        return storage == null && level.getBlockEntity(pos) instanceof VnbStationBlockEntity station ? station : storage;
    }
}
