package com.syrelor.energymeter.block.component;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;

/**
 * Role and priority of each of the meter's six sides. A side without an entry has no role.
 */
public class IoConfig {

    /**
     * The label is what the meter's connection matrix shows for a side.
     */
    public enum IoMode {
        NONE("§8nicht belegt"),
        PRODUCER("§6Erzeuger (Einspeisung)"),
        GRID("§bNetz (VNB)"),
        LOAD("§aVerbraucher (Last)");

        private final String label;

        IoMode(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * In the PRIORITY transfer mode, sides with a higher priority are served first.
     */
    public record IoSettingWithPriority(IoMode mode, int priority) {
        public static final IoSettingWithPriority NONE = new IoSettingWithPriority(IoMode.NONE, 0);
    }

    private final Map<Direction, IoSettingWithPriority> settings = new EnumMap<>(Direction.class);

    public IoSettingWithPriority get(Direction side) {
        return settings.getOrDefault(side, IoSettingWithPriority.NONE);
    }

    public void set(Direction side, IoSettingWithPriority setting) {
        settings.put(side, setting);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        settings.forEach((side, setting) -> {
            CompoundTag entry = new CompoundTag();
            entry.putString("mode", setting.mode().name());
            entry.putInt("priority", setting.priority());
            tag.put(side.getName(), entry);
        });
        return tag;
    }

    public void load(CompoundTag tag) {
        settings.clear();
        for (Direction side : Direction.values()) {
            if (tag.contains(side.getName())) {
                CompoundTag entry = tag.getCompound(side.getName());
                settings.put(side, new IoSettingWithPriority(IoMode.valueOf(entry.getString("mode")), entry.getInt("priority")));
            }
        }
    }
}
