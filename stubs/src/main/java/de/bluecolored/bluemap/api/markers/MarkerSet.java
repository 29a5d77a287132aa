// Stand-in for the BlueMap API: only what the energymeter mod calls, written from its callers.
package de.bluecolored.bluemap.api.markers;

import java.util.LinkedHashMap;
import java.util.Map;

public class MarkerSet {
    private final Map<String, Marker> markers = new LinkedHashMap<>();

    public Map<String, Marker> getMarkers() {
        return markers;
    }

    public void put(String key, Marker marker) {
        markers.put(key, marker);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        // The label, toggling and hiding only matter to the web map's menu.
        public Builder label(String label) {
            return this;
        }

        public Builder toggleable(Boolean toggleable) {
            return this;
        }

        public Builder defaultHidden(Boolean defaultHidden) {
            return this;
        }

        public MarkerSet build() {
            return new MarkerSet();
        }
    }
}
