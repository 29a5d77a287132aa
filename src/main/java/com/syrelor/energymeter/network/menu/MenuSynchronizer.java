package com.syrelor.energymeter.network.menu;

import com.syrelor.energymeter.network.menu.handler.DataHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;

/**
 * The data handlers of one menu. Values travel keyed by the handler's index, so the server menu
 * and the client menu add the same handlers in the same order.
 */
public class MenuSynchronizer {

    private final List<DataHandler<?>> dataHandlers = new ArrayList<>();

    public void addDataHandler(DataHandler<?> dataHandler) {
        dataHandlers.add(dataHandler);
    }

    /**
     * Server side: the values that changed since the last call. The first call gives them all.
     */
    public CompoundTag collectChanges() {
        CompoundTag values = new CompoundTag();
        for (int i = 0; i < dataHandlers.size(); i++) {
            if (dataHandlers.get(i).update()) values.put(String.valueOf(i), dataHandlers.get(i).write());
        }
        return values;
    }

    /**
     * Client side: hands each received value to its handler's consumer.
     */
    public void receive(CompoundTag values) {
        for (String key : values.getAllKeys()) {
            dataHandlers.get(Integer.parseInt(key)).read(values.getCompound(key));
        }
    }
}
