// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public byte getAsByte() {
        return getAsNumber().byteValue();
    }

    public int getAsInt() {
        // For float and double tags intValue truncates toward zero, so -1.5 gives -1, where
        // Minecraft floors it to -2.
        return getAsNumber().intValue();
    }

    public long getAsLong() {
        return getAsNumber().longValue();
    }

    public float getAsFloat() {
        return getAsNumber().floatValue();
    }

    public double getAsDouble() {
        return getAsNumber().doubleValue();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (getId()) {
            case TAG_BYTE -> out.writeByte(getAsByte());
            case TAG_INT -> out.writeInt(getAsInt());
            case TAG_LONG -> out.writeLong(getAsLong());
            case TAG_FLOAT -> out.writeFloat(getAsFloat());
            default -> out.writeDouble(getAsDouble());
        }
    }

    @Override
    public NumericTag copy() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag n && n.getId() == getId() && n.getAsNumber().equals(getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }
}
