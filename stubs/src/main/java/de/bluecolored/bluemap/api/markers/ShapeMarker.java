// Stand-in for the BlueMap API: only what the energymeter mod calls, written from its callers.
package de.bluecolored.bluemap.api.markers;

import de.bluecolored.bluemap.api.math.Color;
import de.bluecolored.bluemap.api.math.Shape;

public class ShapeMarker extends Marker {
    private final Shape shape;

    private ShapeMarker(Builder b) {
        super(b.label);
        this.shape = b.shape;
    }

    public Shape getShape() {
        return shape;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String label;
        private Shape shape;

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        // The detail text and the height only matter to drawing the web map.
        public Builder detail(String detail) {
            return this;
        }

        public Builder shape(Shape shape, float y) {
            this.shape = shape;
            return this;
        }

        // Colours and line width only matter to drawing the web map.
        public Builder fillColor(Color fillColor) {
            return this;
        }

        public Builder lineColor(Color lineColor) {
            return this;
        }

        public Builder lineWidth(int lineWidth) {
            return this;
        }

        public ShapeMarker build() {
            return new ShapeMarker(this);
        }
    }
}
