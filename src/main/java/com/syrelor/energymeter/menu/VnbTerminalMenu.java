/*
 * Client-side view of a terminal block entity that receives three serialized text blobs (meters,
 * players and infrastructure) through the menu synchronizer and parses them into lists on demand.
 * setupDataHandlers wires each blob from a block entity getter into a private field; getMeters,
 * getInfrastructure and getPlayers then re-parse those fields on every call. Lines that fail to
 * parse are silently dropped, so callers always get a list, possibly empty, never an exception.
 */
package com.syrelor.energymeter.menu;

import com.syrelor.energymeter.block.entity.VnbTerminalBlockEntity;
import com.syrelor.energymeter.core.Registration;
import com.syrelor.energymeter.network.menu.handler.StringDataHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;

public class VnbTerminalMenu extends SynchronizedContainerMenu<VnbTerminalBlockEntity> {

    /**
     * One meter row; fields after z may be absent in the source text and are then filled with
     * defaults by getMeters.
     */
    public record MeterInfo(long id, String serial, String customer, double importKwh, double exportKwh,
                            double liveKw, int x, int y, int z, String vnb, String msb, long limit, String mode) {}

    /**
     * One infrastructure row; customName falls back to type and id when the source omits it.
     */
    public record InfraInfo(String type, long id, String serial, String vnb, int x, int y, int z,
                            double storedKwh, double capKwh, double socPct, double flowKw, String status, String customName) {}

    /**
     * Each raw field starts empty, so the getters return empty or fallback results until the first
     * sync arrives.
     */
    private String metersDataRaw = "";
    private String playersDataRaw = "";
    private String infraDataRaw = "";

    public VnbTerminalMenu(int containerId, Inventory inventory, VnbTerminalBlockEntity blockEntity) {
        super(Registration.VNB_TERMINAL_MENU.get(), containerId, inventory, blockEntity);
    }

    /**
     * Handlers are registered in a fixed order (meters, players, infrastructure); each maps a null
     * update to an empty string so later isBlank checks never see null.
     */
    @Override
    public void setupDataHandlers() {
        menuSynchronizer.addDataHandler(new StringDataHandler(
                blockEntity::getSerializedMetersData,
                s -> metersDataRaw = s != null ? s : ""));

        menuSynchronizer.addDataHandler(new StringDataHandler(
                blockEntity::getSerializedPlayersData,
                s -> playersDataRaw = s != null ? s : ""));

        menuSynchronizer.addDataHandler(new StringDataHandler(
                blockEntity::getSerializedInfrastructureData,
                s -> infraDataRaw = s != null ? s : ""));
    }

    public String getRawMetersData() { return metersDataRaw; }
    public String getRawInfraData() { return infraDataRaw; }

    /**
     * Each newline-separated line is a semicolon record that needs at least nine fields: id,
     * serial, customer, import, export, live kW, x, y, z. For example
     * "5;SN1;cust;1.5;0.2;0.3;10;64;-3" yields limit 0 and mode SPLIT.
     */
    public List<MeterInfo> getMeters() {
        List<MeterInfo> list = new ArrayList<>();
        if (metersDataRaw == null || metersDataRaw.isBlank()) return list;

        for (String line : metersDataRaw.split("\\n")) {
            if (line.isBlank()) continue;
            // String.split drops trailing empty fields, so a line ending in ";;" gets shorter and
            // falls back to defaults for the missing tail.
            String[] p = line.split(";");
            if (p.length >= 9) {
                try {
                    long id = Long.parseLong(p[0]);
                    String serial = p[1];
                    String customer = p[2];
                    double importKwh = Double.parseDouble(p[3]);
                    double exportKwh = Double.parseDouble(p[4]);
                    double liveKw = Double.parseDouble(p[5]);
                    int x = Integer.parseInt(p[6]);
                    int y = Integer.parseInt(p[7]);
                    int z = Integer.parseInt(p[8]);
                    // The optional fields 9 to 12 default to fixed operator names, a zero limit
                    // and SPLIT mode.
                    String vnb = p.length > 9 ? p[9] : "Ostnetz VNB";
                    String msb = p.length > 10 ? p[10] : "Ostnetz MSB";
                    // A non-numeric limit throws here and the whole line is skipped by the catch
                    // below.
                    long limit = p.length > 11 ? Long.parseLong(p[11]) : 0L;
                    String mode = p.length > 12 ? p[12] : "SPLIT";
                    list.add(new MeterInfo(id, serial, customer, importKwh, exportKwh, liveKw, x, y, z, vnb, msb, limit, mode));
                } catch (Exception e) {}
            }
        }
        return list;
    }

    /**
     * The infrastructure format puts type first and needs twelve fields, through status; an
     * optional thirteenth is the custom name.
     */
    public List<InfraInfo> getInfrastructure() {
        List<InfraInfo> list = new ArrayList<>();
        if (infraDataRaw == null || infraDataRaw.isBlank()) return list;

        for (String line : infraDataRaw.split("\\n")) {
            if (line.isBlank()) continue;
            String[] p = line.split(";");
            if (p.length >= 12) {
                try {
                    String type = p[0];
                    long id = Long.parseLong(p[1]);
                    String serial = p[2];
                    String vnb = p[3];
                    int x = Integer.parseInt(p[4]);
                    int y = Integer.parseInt(p[5]);
                    int z = Integer.parseInt(p[6]);
                    double storedKwh = Double.parseDouble(p[7]);
                    double capKwh = Double.parseDouble(p[8]);
                    double socPct = Double.parseDouble(p[9]);
                    double flowKw = Double.parseDouble(p[10]);
                    String status = p[11];
                    String customName = p.length > 12 ? p[12] : type + " #" + id;
                    list.add(new InfraInfo(type, id, serial, vnb, x, y, z, storedKwh, capKwh, socPct, flowKw, status, customName));
                } catch (Exception e) {}
            }
        }
        return list;
    }

    /**
     * Players arrive as one comma-separated string; entries are trimmed and blanks skipped. A
     * blank blob or a list with no names yields the single placeholder "ExamplePlayer", so the
     * result is never empty.
     */
    public List<String> getPlayers() {
        if (playersDataRaw == null || playersDataRaw.isBlank()) return List.of("ExamplePlayer");
        List<String> list = new ArrayList<>();
        for (String s : playersDataRaw.split(",")) {
            if (!s.isBlank()) list.add(s.trim());
        }
        return list.isEmpty() ? List.of("ExamplePlayer") : list;
    }
}
