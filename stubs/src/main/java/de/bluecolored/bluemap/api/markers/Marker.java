// Stand-in for the BlueMap API: only what the energymeter mod calls, written from its callers.
package de.bluecolored.bluemap.api.markers;

public abstract class Marker {
    private final String label;
    private final String detail;

    protected Marker(String label, String detail) {
        this.label = label;
        this.detail = detail;
    }

    public String getLabel() {
        return label;
    }

    public String getDetail() {
        return detail;
    }
}
