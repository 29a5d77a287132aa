// Stand-in for the BlueMap API: only what the energymeter mod calls, written from its callers.
package de.bluecolored.bluemap.api.markers;

public class POIMarker extends Marker {
    private final double x, y, z;

    private POIMarker(String label, String detail, double x, double y, double z) {
        super(label, detail);
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double[] getPosition() {
        return new double[] {x, y, z};
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String label;
        private String detail;
        private double x, y, z;

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        public Builder detail(String detail) {
            this.detail = detail;
            return this;
        }

        public Builder position(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public POIMarker build() {
            return new POIMarker(label, detail, x, y, z);
        }
    }
}
