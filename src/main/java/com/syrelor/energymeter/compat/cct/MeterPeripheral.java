/*
 * Exposes one meter block entity to computers as a peripheral. The constructor registers the
 * peripheral as the meter's observer, and attach and detach keep the set of computers current.
 * Each change or removal the meter reports is queued as an event to every computer attached at
 * that moment. The Lua functions read the meter's values from the block entity on each call.
 */
package com.syrelor.energymeter.compat.cct;

import com.syrelor.energymeter.block.entity.MeterBlockEntity;
import com.syrelor.energymeter.compat.MeterObserver;

import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

/**
 * Peripheral of one meter. Attached computers get an "energymeter_change" event whenever the meter
 * changes and an "energymeter_remove" event when it is removed, each with the peripheral's
 * attachment name.
 */
public class MeterPeripheral implements IPeripheral, MeterObserver {

    private final MeterBlockEntity meter;
    /**
     * Computers attach and detach on their own threads.
     */
    private final Set<IComputerAccess> computers = ConcurrentHashMap.newKeySet();

    public MeterPeripheral(MeterBlockEntity meter) {
        this.meter = meter;
        // From here on the meter reports its changes and its removal to this peripheral.
        meter.addObserver(this);
    }

    @Override
    public String getType() {
        return "energymeter";
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Two peripherals count as the same when they wrap the same meter instance, compared by
        // reference rather than by value.
        return other instanceof MeterPeripheral peripheral && peripheral.meter == meter;
    }

    @Override
    public Object getTarget() {
        return meter;
    }

    @Override
    public void attach(IComputerAccess computer) {
        computers.add(computer);
    }

    @Override
    public void detach(IComputerAccess computer) {
        computers.remove(computer);
    }

    @Override
    public void onChange(MeterBlockEntity meter) {
        queueEvent("energymeter_change");
    }

    @Override
    public void onRemove(MeterBlockEntity meter) {
        queueEvent("energymeter_remove");
        // Drops the cached adapter after the event is queued, so a later capability lookup for
        // this meter builds a fresh one through computeIfAbsent.
        CCTCompat.forget(meter);
    }

    private void queueEvent(String event) {
        for (IComputerAccess computer : computers) {
            // Each event carries the name under which that computer sees this peripheral, so a
            // computer attached to several meters can tell them apart.
            computer.queueEvent(event, computer.getAttachmentName());
        }
    }

    @LuaFunction
    public final String getMeterId() {
        return meter.getMeterId();
    }

    @LuaFunction
    public final String getCustomerName() {
        return meter.getCustomerName();
    }

    @LuaFunction
    public final double getImportKwh() {
        return meter.getImportKwh();
    }

    @LuaFunction
    public final double getExportKwh() {
        return meter.getExportKwh();
    }

    @LuaFunction
    public final double getLiveKwImport() {
        return meter.getLiveKwImport();
    }

    @LuaFunction
    public final double getLiveKwExport() {
        return meter.getLiveKwExport();
    }

    /**
     * Net FE per tick, positive while importing.
     */
    @LuaFunction
    public final double getEnergyRate() {
        return meter.getEnergyRate();
    }
}
