// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.core;

import org.joml.Quaternionf;

public enum Direction {
    DOWN(-1, "down", Axis.Y, 0, -1, 0),
    UP(-1, "up", Axis.Y, 0, 1, 0),
    NORTH(2, "north", Axis.Z, 0, 0, -1),
    SOUTH(0, "south", Axis.Z, 0, 0, 1),
    WEST(1, "west", Axis.X, -1, 0, 0),
    EAST(3, "east", Axis.X, 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final int data2d;
    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data2d, String name, Axis axis, int x, int y, int z) {
        this.data2d = data2d;
        this.name = name;
        this.axis = axis;
        this.normal = new Vec3i(x, y, z);
    }

    public int get3DDataValue() {
        return ordinal();
    }

    public static Direction from3DDataValue(int index) {
        return values()[Math.abs(index % 6)];
    }

    public static Direction from2DDataValue(int index) {
        return BY_2D[Math.abs(index % 4)];
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    // Turns around the Y axis, seen from above.
    public Direction getClockWise() {
        if (axis == Axis.Y) throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        return from2DDataValue(data2d + 1);
    }

    public Direction getCounterClockWise() {
        if (axis == Axis.Y) throw new IllegalStateException("Unable to get CCW facing of " + this);
        return from2DDataValue(data2d + 3);
    }

    // The rotation that turns UP into this direction.
    public Quaternionf getRotation() {
        float half = (float) Math.PI / 2;
        return switch (this) {
            case DOWN -> new Quaternionf().rotationX((float) Math.PI);
            case UP -> new Quaternionf();
            case NORTH -> new Quaternionf().rotationXYZ(half, 0.0F, (float) Math.PI);
            case SOUTH -> new Quaternionf().rotationX(half);
            case WEST -> new Quaternionf().rotationXYZ(half, 0.0F, half);
            case EAST -> new Quaternionf().rotationXYZ(half, 0.0F, -half);
        };
    }

    public Vec3i getNormal() {
        return normal;
    }

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    public Axis getAxis() {
        return axis;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis {
        X, Y, Z;

        public boolean isHorizontal() {
            return this != Y;
        }

        public String getName() {
            return name().toLowerCase();
        }
    }
}
