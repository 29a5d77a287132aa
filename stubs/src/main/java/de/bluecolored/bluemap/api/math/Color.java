// Stand-in for the BlueMap API: only what the energymeter mod calls, written from its callers.
package de.bluecolored.bluemap.api.math;

// Colours only matter to drawing the web map, so none is kept.
public class Color {
    public Color(int red, int green, int blue, float alpha) {
    }
}
