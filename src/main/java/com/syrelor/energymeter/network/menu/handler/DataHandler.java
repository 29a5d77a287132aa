package com.syrelor.energymeter.network.menu.handler;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * One synced value of a menu. The server reads the supplier, the client menu receives the value
 * through the consumer. A value travels in a tag of its own, under "value" unless it is null.
 */
public abstract class DataHandler<T> {

    protected interface Writer<T> {
        void write(CompoundTag tag, String key, T value);
    }

    private final Supplier<T> supplier;
    private final Consumer<T> consumer;
    private final Writer<T> writer;
    private final BiFunction<CompoundTag, String, T> reader;
    private boolean sent = false;
    @Nullable
    private T lastValue;

    protected DataHandler(Supplier<T> supplier, Consumer<T> consumer, Writer<T> writer, BiFunction<CompoundTag, String, T> reader) {
        this.supplier = supplier;
        this.consumer = consumer;
        this.writer = writer;
        this.reader = reader;
    }

    /**
     * Reads the supplier and keeps its value. True on the first call and whenever the value
     * differs from the one kept before.
     */
    public boolean update() {
        T value = supplier.get();
        if (sent && Objects.equals(value, lastValue)) return false;
        sent = true;
        lastValue = value;
        return true;
    }

    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        if (lastValue != null) writer.write(tag, "value", lastValue);
        return tag;
    }

    public void read(CompoundTag tag) {
        consumer.accept(tag.contains("value") ? reader.apply(tag, "value") : null);
    }
}
