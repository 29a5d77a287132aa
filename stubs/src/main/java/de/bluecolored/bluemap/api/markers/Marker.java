// Stand-in for the BlueMap API: only what the energymeter mod calls, written from its callers.
package de.bluecolored.bluemap.api.markers;

public abstract class Marker {
    private final String label;

    protected Marker(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
