// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.core;

import org.joml.Quaternionf;

public enum Direction {
    DOWN("down", 0, -1, 0),
    UP("up", 0, 1, 0),
    NORTH("north", 0, 0, -1),
    SOUTH("south", 0, 0, 1),
    WEST("west", -1, 0, 0),
    EAST("east", 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final String name;
    private final Vec3i normal;

    Direction(String name, int x, int y, int z) {
        this.name = name;
        this.normal = new Vec3i(x, y, z);
    }

    public static Direction from2DDataValue(int index) {
        return BY_2D[Math.abs(index % 4)];
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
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

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
