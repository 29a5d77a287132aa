// Stand-in for the BlueMap API: only what the energymeter mod calls, written from its callers.
package de.bluecolored.bluemap.api.markers;

public class POIMarker extends Marker {
    private POIMarker(String label) {
        super(label);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String label;

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        // The detail text and the position only matter to drawing the web map.
        public Builder detail(String detail) {
            return this;
        }

        public Builder position(double x, double y, double z) {
            return this;
        }

        public POIMarker build() {
            return new POIMarker(label);
        }
    }
}
