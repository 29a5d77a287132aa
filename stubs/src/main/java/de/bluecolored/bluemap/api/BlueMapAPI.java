// Stand-in for the BlueMap API: only what the energymeter mod calls, written from its callers.
package de.bluecolored.bluemap.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import de.bluecolored.bluemap.api.markers.MarkerSet;

public abstract class BlueMapAPI {
    private static final List<Consumer<BlueMapAPI>> ENABLE_CONSUMERS = new ArrayList<>();
    private static BlueMapAPI instance;

    public abstract Collection<BlueMapMap> getMaps();

    public static Optional<BlueMapAPI> getInstance() {
        return Optional.ofNullable(instance);
    }

    // Runs at once if the API is already enabled, and on every later enabling.
    public static void onEnable(Consumer<BlueMapAPI> consumer) {
        ENABLE_CONSUMERS.add(consumer);
        if (instance != null) consumer.accept(instance);
    }

    private record StandInMap(String getId, Map<String, MarkerSet> getMarkerSets) implements BlueMapMap {
    }

    // Stand-in only: enables an instance holding maps with these ids and calls the onEnable consumers.
    public static BlueMapAPI enable(String... mapIds) {
        List<BlueMapMap> maps = Arrays.stream(mapIds).<BlueMapMap>map(id -> new StandInMap(id, new HashMap<>())).toList();
        instance = new BlueMapAPI() {
            @Override
            public Collection<BlueMapMap> getMaps() {
                return maps;
            }
        };
        ENABLE_CONSUMERS.forEach(consumer -> consumer.accept(instance));
        return instance;
    }
}
