// Stand-in for the BlueMap API: only what the energymeter mod calls, written from its callers.
package de.bluecolored.bluemap.api.math;

// A polygon on the x/z plane; the stand-in keeps each point as {x, z}.
public class Shape {
    private final double[][] points;

    public Shape(double[]... points) {
        this.points = points;
    }

    public static Shape createRect(double x1, double z1, double x2, double z2) {
        return new Shape(new double[] {x1, z1}, new double[] {x2, z1}, new double[] {x2, z2}, new double[] {x1, z2});
    }

    public double[][] getPoints() {
        return points;
    }
}
