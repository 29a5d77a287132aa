// Stand-in for Netty: only what the energymeter mod calls, written from its callers.
package io.netty.buffer;

import java.util.Arrays;

// A growable byte array with a reader and a writer index; wrappers share the source's bytes.
public class ByteBuf {
    private static final class Data {
        byte[] bytes = new byte[64];
        int readerIndex, writerIndex;
    }

    private final Data data;

    public ByteBuf() {
        data = new Data();
    }

    protected ByteBuf(ByteBuf source) {
        data = source.data;
    }

    public ByteBuf writeByte(int value) {
        if (data.writerIndex == data.bytes.length) data.bytes = Arrays.copyOf(data.bytes, data.bytes.length * 2);
        data.bytes[data.writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (data.readerIndex >= data.writerIndex) throw new IndexOutOfBoundsException("No readable bytes left");
        return data.bytes[data.readerIndex++];
    }

    public ByteBuf writeBytes(byte[] src) {
        for (byte b : src) writeByte(b);
        return this;
    }

    public ByteBuf readBytes(byte[] dst) {
        for (int i = 0; i < dst.length; i++) dst[i] = readByte();
        return this;
    }

    public ByteBuf writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) writeByte(value >>> shift);
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) value = value << 8 | readByte() & 0xFF;
        return value;
    }
}
