/*
 * Client screen for a terminal menu that shows the menu's meters and infrastructure entries in two
 * tabs. Both lists are filtered by one of four operator labels and paged five rows at a time.
 * rebuildUi discards every widget and recreates it whenever the tab, filter, page or selection
 * changes, and containerTick also calls it when the menu's raw data strings or list sizes change.
 * Widget handlers either change selection state held by the screen or pass action objects for the
 * selected entry to sendClientAction. renderBg and renderLabels redraw the panels and the selected
 * entry's details from the filtered lists on every frame.
 */
package com.syrelor.energymeter.client.screen;

import com.syrelor.energymeter.menu.VnbTerminalMenu;
import com.syrelor.energymeter.menu.VnbTerminalMenu.InfraInfo;
import com.syrelor.energymeter.menu.VnbTerminalMenu.MeterInfo;
import com.syrelor.energymeter.network.action.AssignCustomerClientAction;
import com.syrelor.energymeter.network.action.ResetMeterClientAction;
import com.syrelor.energymeter.network.action.UpdateMeterSettingClientAction;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class VnbTerminalScreen extends SynchronizedContainerScreen<VnbTerminalMenu> {

    private static final int BG_COLOR = 0xEE0B1320;
    private static final int BORDER_COLOR = 0xFF1E3A8A;
    private static final int PANEL_COLOR = 0xDD111D30;
    private static final int PANEL_BORDER = 0xFF1E293B;
    private static final int ACCENT_CYAN = 0xFF00D2FF;
    private static final int ACCENT_GOLD = 0xFFF59E0B;
    private static final int ACCENT_GREEN = 0xFF10B981;
    private static final int ACCENT_RED = 0xFFEF4444;
    private static final int TEXT_WHITE = 0xFFFFFFFF;
    private static final int TEXT_GRAY = 0xFF94A3B8;

    /**
     * 0 shows the meters tab and any other value shows the infrastructure tab. The tab buttons
     * only ever set 0 or 1.
     */
    private int activeTab = 0;

    /**
     * The meter and infra indices are positions in the filtered lists, not in the menu's full
     * lists. The player index is a position in the menu's player list. The code that reads it
     * clamps it with Math.min instead of storing a clamped value.
     */
    private int selectedMeterIndex = 0;
    private int selectedPlayerIndex = 0;
    private int meterPage = 0;
    private static final int METERS_PER_PAGE = 5;
    /**
     * No list size can be -1, so the first containerTick always sees a change and rebuilds once,
     * even when both raw strings are still empty.
     */
    private int lastMeterCount = -1;
    private int lastPlayerCount = -1;

    private int selectedInfraIndex = 0;
    private int infraPage = 0;
    private static final int INFRA_PER_PAGE = 5;
    private int lastInfraCount = -1;

    /**
     * Index 0 disables filtering. Every other label is compared, ignoring case, with each entry's
     * vnb value.
     */
    private int vnbFilterIndex = 0;
    private static final String[] VNB_FILTERS = {
            "Alle VNBs", "Ostnetz VNB", "Stadtwerke Netz", "Westnetz"
    };

    /**
     * The raw strings last seen from the menu. containerTick compares them with the current ones
     * to notice newly synced data.
     */
    private String lastRawMeters = "";
    private String lastRawInfra = "";

    public VnbTerminalScreen(VnbTerminalMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The panel size. The widget positions and renderBg measure all offsets from leftPos and
        // topPos.
        this.imageWidth = 296;
        this.imageHeight = 246;
    }

    @Override
    protected void init() {
        super.init();
        // Widgets are built here, after super.init has set leftPos and topPos, because every
        // button position is computed from them.
        rebuildUi();
    }

    @Override
    public void containerTick() {
        super.containerTick();

        VnbTerminalMenu menu = getMenu();
        if (menu != null) {
            String currentMeters = menu.getRawMetersData();
            String currentInfra = menu.getRawInfraData();

            // These sizes depend on the active filter, so a filter change alone can also alter the
            // counts compared below.
            List<MeterInfo> filteredMeters = getFilteredMeters();
            List<InfraInfo> filteredInfra = getFilteredInfra();
            List<String> players = menu.getPlayers();

            // rebuild the widgets only when the synced data or the list sizes changed
            boolean needsUpdate = false;
            if (!currentMeters.equals(lastRawMeters) || filteredMeters.size() != lastMeterCount || players.size() != lastPlayerCount) {
                lastRawMeters = currentMeters;
                lastMeterCount = filteredMeters.size();
                lastPlayerCount = players.size();
                needsUpdate = true;
            }
            if (!currentInfra.equals(lastRawInfra) || filteredInfra.size() != lastInfraCount) {
                lastRawInfra = currentInfra;
                lastInfraCount = filteredInfra.size();
                needsUpdate = true;
            }

            if (needsUpdate) {
                // Clamps a selection or page left past the end after the list shrank. On an empty
                // list they stay at 0.
                if (selectedMeterIndex >= filteredMeters.size()) selectedMeterIndex = Math.max(0, filteredMeters.size() - 1);
                if (selectedInfraIndex >= filteredInfra.size()) selectedInfraIndex = Math.max(0, filteredInfra.size() - 1);
                // The last page index is (size - 1) / 5. With 7 meters and meterPage at 2, this
                // gives min(2, 6 / 5) = 1, the last page that still has rows.
                meterPage = Math.min(meterPage, Math.max(0, filteredMeters.size() - 1) / METERS_PER_PAGE);
                infraPage = Math.min(infraPage, Math.max(0, filteredInfra.size() - 1) / INFRA_PER_PAGE);
                rebuildUi();
            }
        }
    }

    private List<MeterInfo> getFilteredMeters() {
        VnbTerminalMenu menu = getMenu();
        if (menu == null) return List.of();
        List<MeterInfo> all = menu.getMeters();
        // With no filter, the list returned by getMeters is passed back unchanged instead of being
        // copied into a new list.
        if (vnbFilterIndex == 0) return all;
        String selectedVnb = VNB_FILTERS[vnbFilterIndex];
        List<MeterInfo> filtered = new ArrayList<>();
        for (MeterInfo m : all) {
            if (m.vnb().equalsIgnoreCase(selectedVnb)) {
                filtered.add(m);
            }
        }
        return filtered;
    }

    private List<InfraInfo> getFilteredInfra() {
        VnbTerminalMenu menu = getMenu();
        if (menu == null) return List.of();
        List<InfraInfo> all = menu.getInfrastructure();
        if (vnbFilterIndex == 0) return all;
        String selectedVnb = VNB_FILTERS[vnbFilterIndex];
        List<InfraInfo> filtered = new ArrayList<>();
        for (InfraInfo i : all) {
            if (i.vnb().equalsIgnoreCase(selectedVnb)) {
                filtered.add(i);
            }
        }
        return filtered;
    }

    private void rebuildUi() {
        // Clearing first stops each rebuild from stacking a second set of buttons over the old
        // ones.
        this.clearWidgets();
        VnbTerminalMenu menu = getMenu();
        if (menu == null) return;

        int x = this.leftPos;
        int y = this.topPos;
        int subTabW = 140;

        // The §6 format code turns the active tab's label gold, so a rebuild is what moves the
        // highlight.
        addRenderableWidget(Button.builder(Component.literal(activeTab == 0 ? "§6⚡ Zähler & Kunden" : "⚡ Zähler & Kunden"), b -> {
            activeTab = 0;
            rebuildUi();
        }).pos(x + 6, y + 24).size(subTabW, 16).build());

        addRenderableWidget(Button.builder(Component.literal(activeTab == 1 ? "§6🔋 Ortsnetz & Speicher" : "🔋 Ortsnetz & Speicher"), b -> {
            activeTab = 1;
            rebuildUi();
        }).pos(x + 150, y + 24).size(subTabW, 16).build());

        addRenderableWidget(Button.builder(Component.literal("§6🏢 " + VNB_FILTERS[vnbFilterIndex]), b -> {
            // Cycles the filter 0, 1, 2, 3, then back to 0. Selections and pages are reset because
            // they indexed the previously filtered lists.
            vnbFilterIndex = (vnbFilterIndex + 1) % VNB_FILTERS.length;
            selectedMeterIndex = 0;
            selectedInfraIndex = 0;
            meterPage = 0;
            infraPage = 0;
            rebuildUi();
        }).pos(x + 8, y + 43).size(116, 16).build());

        if (activeTab == 0) {
            buildMetersTab(x, y, menu);
        } else {
            buildInfrastructureTab(x, y, menu);
        }
    }

    private void buildMetersTab(int x, int y, VnbTerminalMenu menu) {
        List<MeterInfo> meters = getFilteredMeters();
        List<String> players = menu.getPlayers();

        // With 12 meters, page 2 shows indices 10 and 11, since endIdx is capped at the list size.
        int startIdx = meterPage * METERS_PER_PAGE;
        int endIdx = Math.min(startIdx + METERS_PER_PAGE, meters.size());

        for (int i = startIdx; i < endIdx; i++) {
            final int index = i;
            MeterInfo info = meters.get(i);
            String prefix = (index == selectedMeterIndex) ? "§b▶ " : "§7";
            String label = prefix + info.serial();

            // Each row sits 24 px below the previous one, starting at y + 62. Five rows end at y +
            // 178, above the page buttons at y + 186.
            addRenderableWidget(Button.builder(Component.literal(label), b -> {
                selectedMeterIndex = index;
                rebuildUi();
            }).pos(x + 8, y + 62 + (i - startIdx) * 24).size(116, 20).build());
        }

        // totalPages is at least 1, so an empty list reads "1/1" and gets no forward button.
        int totalPages = Math.max(1, (int) Math.ceil((double) meters.size() / METERS_PER_PAGE));
        if (meterPage > 0) {
            addRenderableWidget(Button.builder(Component.literal("◀"), b -> {
                meterPage--;
                rebuildUi();
            }).pos(x + 8, y + 186).size(22, 16).build());
        }
        if (meterPage < totalPages - 1) {
            addRenderableWidget(Button.builder(Component.literal("▶"), b -> {
                meterPage++;
                rebuildUi();
            }).pos(x + 102, y + 186).size(22, 16).build());
        }

        // The detail and settings controls exist only while the selection points at a real entry.
        if (!meters.isEmpty() && selectedMeterIndex < meters.size()) {
            // The handlers below capture this sel, so each action targets the meter that was
            // selected when the widgets were built. Because containerTick rebuilds on new data,
            // the labels follow the values synced back afterwards.
            MeterInfo sel = meters.get(selectedMeterIndex);

            addRenderableWidget(Button.builder(Component.literal("◀ Zähler"), b -> {
                if (selectedMeterIndex > 0) selectedMeterIndex--;
                else selectedMeterIndex = meters.size() - 1;
                // Recomputes the page so the selection stays visible. Going back from index 0 with
                // 12 meters selects 11 and jumps to page 11 / 5 = 2.
                meterPage = selectedMeterIndex / METERS_PER_PAGE;
                rebuildUi();
            }).pos(x + 134, y + 43).size(74, 16).build());

            addRenderableWidget(Button.builder(Component.literal("Zähler ▶"), b -> {
                if (selectedMeterIndex < meters.size() - 1) selectedMeterIndex++;
                else selectedMeterIndex = 0;
                meterPage = selectedMeterIndex / METERS_PER_PAGE;
                rebuildUi();
            }).pos(x + 214, y + 43).size(74, 16).build());

            int kundeRowY = y + 118;
            addRenderableWidget(Button.builder(Component.literal("◀"), b -> {
                if (selectedPlayerIndex > 0) selectedPlayerIndex--;
                else selectedPlayerIndex = players.size() - 1;
                rebuildUi();
            }).pos(x + 134, kundeRowY).size(18, 16).build());

            // Shows the selected player's name and does nothing when clicked; the arrows beside it
            // change the selection.
            addRenderableWidget(Button.builder(Component.literal("§e" + players.get(Math.min(selectedPlayerIndex, players.size() - 1))), b -> {
            }).pos(x + 154, kundeRowY).size(98, 16).build());

            addRenderableWidget(Button.builder(Component.literal("▶"), b -> {
                if (selectedPlayerIndex < players.size() - 1) selectedPlayerIndex++;
                else selectedPlayerIndex = 0;
                rebuildUi();
            }).pos(x + 254, kundeRowY).size(18, 16).build());

            addRenderableWidget(Button.builder(Component.literal("§a👤 Kunde zuweisen"), b -> {
                String playerName = players.get(Math.min(selectedPlayerIndex, players.size() - 1));
                this.sendClientAction(new AssignCustomerClientAction(sel.id(), playerName));
            }).pos(x + 134, y + 136).size(154, 16).build());

            int vnbRowY = y + 154;
            addRenderableWidget(Button.builder(Component.literal("◀"), b -> {
                // The left arrow sends PREV_VNB, while both the label and the right arrow send
                // NEXT_VNB. The MSB row below follows the same pattern.
                this.sendClientAction(new UpdateMeterSettingClientAction(sel.id(), "PREV_VNB", ""));
            }).pos(x + 134, vnbRowY).size(18, 16).build());

            addRenderableWidget(Button.builder(Component.literal("§6🏢 " + sel.vnb()), b -> {
                this.sendClientAction(new UpdateMeterSettingClientAction(sel.id(), "NEXT_VNB", ""));
            }).pos(x + 154, vnbRowY).size(116, 16).build());

            addRenderableWidget(Button.builder(Component.literal("▶"), b -> {
                this.sendClientAction(new UpdateMeterSettingClientAction(sel.id(), "NEXT_VNB", ""));
            }).pos(x + 272, vnbRowY).size(18, 16).build());

            int msbRowY = y + 172;
            addRenderableWidget(Button.builder(Component.literal("◀"), b -> {
                this.sendClientAction(new UpdateMeterSettingClientAction(sel.id(), "PREV_MSB", ""));
            }).pos(x + 134, msbRowY).size(18, 16).build());

            addRenderableWidget(Button.builder(Component.literal("§e🛠️ " + sel.msb()), b -> {
                this.sendClientAction(new UpdateMeterSettingClientAction(sel.id(), "NEXT_MSB", ""));
            }).pos(x + 154, msbRowY).size(116, 16).build());

            addRenderableWidget(Button.builder(Component.literal("▶"), b -> {
                this.sendClientAction(new UpdateMeterSettingClientAction(sel.id(), "NEXT_MSB", ""));
            }).pos(x + 272, msbRowY).size(18, 16).build());

            int settingsRowY = y + 190;
            addRenderableWidget(Button.builder(Component.literal("§6🔀 " + sel.mode()), b ->
                    this.sendClientAction(new UpdateMeterSettingClientAction(sel.id(), "TOGGLE_MODE", ""))
            ).pos(x + 134, settingsRowY).size(74, 16).build());

            // A limit of 0 is shown as unlimited. Any other value is divided by 50 with integer
            // division, so 5000 shows as "100 kW".
            addRenderableWidget(Button.builder(Component.literal("§e⚡ " + (sel.limit() == 0 ? "∞ Limit" : (sel.limit() / 50L) + " kW")), b ->
                    this.sendClientAction(new UpdateMeterSettingClientAction(sel.id(), "CYCLE_LIMIT", ""))
            ).pos(x + 214, settingsRowY).size(74, 16).build());

            int buttonsRowY = y + 208;
            addRenderableWidget(Button.builder(Component.literal("§b📄 Rechnung"), b -> {
                // Runs the chat command for the selected meter id, and only when a local player
                // exists.
                if (Minecraft.getInstance().player != null)
                    Minecraft.getInstance().player.connection.sendCommand("stromrechnung " + sel.id());
            }).pos(x + 134, buttonsRowY).size(74, 16).build());

            addRenderableWidget(Button.builder(Component.literal("§c🔄 Reset"), b ->
                    this.sendClientAction(new ResetMeterClientAction(sel.id()))
            ).pos(x + 214, buttonsRowY).size(74, 16).build());
        }
    }

    private void buildInfrastructureTab(int x, int y, VnbTerminalMenu menu) {
        List<InfraInfo> infraList = getFilteredInfra();

        int startIdx = infraPage * INFRA_PER_PAGE;
        int endIdx = Math.min(startIdx + INFRA_PER_PAGE, infraList.size());

        for (int i = startIdx; i < endIdx; i++) {
            final int index = i;
            InfraInfo info = infraList.get(i);
            String prefix = (index == selectedInfraIndex) ? "§b▶ " : "§7";
            // Only the type "STATION" gets the station icon; every other type is shown with the
            // battery icon.
            String typeIcon = "STATION".equals(info.type()) ? "🏢 " : "🔋 ";
            String label = prefix + typeIcon + info.serial();

            addRenderableWidget(Button.builder(Component.literal(label), b -> {
                selectedInfraIndex = index;
                rebuildUi();
            }).pos(x + 8, y + 62 + (i - startIdx) * 24).size(116, 20).build());
        }

        int totalPages = Math.max(1, (int) Math.ceil((double) infraList.size() / INFRA_PER_PAGE));
        if (infraPage > 0) {
            addRenderableWidget(Button.builder(Component.literal("◀"), b -> {
                infraPage--;
                rebuildUi();
            }).pos(x + 8, y + 186).size(22, 16).build());
        }
        if (infraPage < totalPages - 1) {
            addRenderableWidget(Button.builder(Component.literal("▶"), b -> {
                infraPage++;
                rebuildUi();
            }).pos(x + 102, y + 186).size(22, 16).build());
        }

        if (!infraList.isEmpty() && selectedInfraIndex < infraList.size()) {
            InfraInfo sel = infraList.get(selectedInfraIndex);

            addRenderableWidget(Button.builder(Component.literal("◀ Vorherige"), b -> {
                if (selectedInfraIndex > 0) selectedInfraIndex--;
                else selectedInfraIndex = infraList.size() - 1;
                infraPage = selectedInfraIndex / INFRA_PER_PAGE;
                rebuildUi();
            }).pos(x + 134, y + 43).size(74, 16).build());

            addRenderableWidget(Button.builder(Component.literal("Nächste ▶"), b -> {
                if (selectedInfraIndex < infraList.size() - 1) selectedInfraIndex++;
                else selectedInfraIndex = 0;
                infraPage = selectedInfraIndex / INFRA_PER_PAGE;
                rebuildUi();
            }).pos(x + 214, y + 43).size(74, 16).build());

            int vnbY = y + 148;
            // Infrastructure entries are sent with id 0 and identified by their serial in the
            // third argument.
            addRenderableWidget(Button.builder(Component.literal("◀"), b ->
                    this.sendClientAction(new UpdateMeterSettingClientAction(0L, "PREV_INFRA_VNB", sel.serial()))
            ).pos(x + 134, vnbY).size(18, 16).build());

            addRenderableWidget(Button.builder(Component.literal("§6🏢 " + sel.vnb()), b ->
                    this.sendClientAction(new UpdateMeterSettingClientAction(0L, "NEXT_INFRA_VNB", sel.serial()))
            ).pos(x + 154, vnbY).size(116, 16).build());

            addRenderableWidget(Button.builder(Component.literal("▶"), b ->
                    this.sendClientAction(new UpdateMeterSettingClientAction(0L, "NEXT_INFRA_VNB", sel.serial()))
            ).pos(x + 272, vnbY).size(18, 16).build());

            // Builds a status line from data already synced to the client and shows it only in the
            // local player's chat. No action is sent.
            addRenderableWidget(Button.builder(Component.literal("§b⚡ Netz-Diagnose"), b -> {
                if (Minecraft.getInstance().player != null) {
                    Minecraft.getInstance().player.displayClientMessage(Component.literal("§a[Leitstelle] " + sel.customName() + " (" + sel.serial() + ") Status: " + sel.status()), false);
                }
            }).pos(x + 134, y + 180).size(154, 18).build());
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // The background is drawn first so that super.render's panel, widgets and labels land on
        // top of it. The tooltip comes last so it covers everything.
        this.renderBackground(g, mouseX, mouseY, pt);
        super.render(g, mouseX, mouseY, pt);
        this.renderTooltip(g, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics g, float pt, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        int w = this.imageWidth;
        int h = this.imageHeight;

        // Layout: a header bar from y + 4 to y + 22, a left list panel from x + 6 to x + 128 and a
        // right detail panel from x + 130 to the right edge minus 6. Both panels run from y + 41
        // to 8 px above the bottom.
        g.fill(x, y, x + w, y + h, BG_COLOR);
        g.renderOutline(x, y, w, h, BORDER_COLOR);

        g.fill(x + 4, y + 4, x + w - 4, y + 22, 0xFF172554);
        g.renderOutline(x + 4, y + 4, w - 8, 18, 0xFF2563EB);
        g.drawCenteredString(font, "§b⚡ VNB / MSB LEITSTELLEN-TERMINAL ⚡", x + w / 2, y + 9, TEXT_WHITE);

        g.fill(x + 6, y + 41, x + 128, y + h - 8, PANEL_COLOR);
        g.renderOutline(x + 6, y + 41, 122, h - 49, PANEL_BORDER);

        g.fill(x + 130, y + 41, x + w - 6, y + h - 8, PANEL_COLOR);
        g.renderOutline(x + 130, y + 41, w - 136, h - 49, PANEL_BORDER);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Unlike the widget positions, these coordinates are relative to the panel's top-left
        // corner, because container screens translate to it before calling renderLabels.
        VnbTerminalMenu menu = getMenu();
        if (menu == null) return;

        if (activeTab == 0) {
            List<MeterInfo> meters = getFilteredMeters();
            int totalPages = Math.max(1, (int) Math.ceil((double) meters.size() / METERS_PER_PAGE));
            // At x 36 the page text sits between the back button (x 8 to 30) and the forward
            // button at x 102.
            g.drawString(font, "§8Seite " + (meterPage + 1) + "/" + totalPages, 36, 190, TEXT_GRAY);

            if (meters.isEmpty()) {
                g.drawString(font, "§cKeine Zähler für", 138, 65, ACCENT_RED);
                g.drawString(font, "§cdiesen VNB gefunden.", 138, 77, ACCENT_RED);
            } else if (selectedMeterIndex < meters.size()) {
                MeterInfo sel = meters.get(selectedMeterIndex);
                g.drawString(font, "§e" + sel.serial() + " §7| §b" + sel.customer(), 134, 61, ACCENT_GOLD);
                g.drawString(font, "§8Standort: X: " + sel.x() + ", Y: " + sel.y() + ", Z: " + sel.z(), 134, 72, TEXT_GRAY);
                g.drawString(font, String.format("§7[1.8.0] Bezug:   §c%.4f kWh", sel.importKwh()), 134, 83, ACCENT_RED);
                g.drawString(font, String.format("§7[2.8.0] Einspeis.: §a%.4f kWh", sel.exportKwh()), 134, 94, ACCENT_GREEN);

                // Non-negative power is shown red with a plus sign. Negative power is shown green
                // and keeps its own minus sign.
                String curColor = sel.liveKw() >= 0 ? "§c+" : "§a";
                g.drawString(font, "§7Wirkleistung: " + curColor + String.format("%.2f kW", sel.liveKw()), 134, 105, TEXT_WHITE);

            }
        } else {
            List<InfraInfo> infra = getFilteredInfra();
            int totalPages = Math.max(1, (int) Math.ceil((double) infra.size() / INFRA_PER_PAGE));
            g.drawString(font, "§8Seite " + (infraPage + 1) + "/" + totalPages, 36, 190, TEXT_GRAY);

            if (infra.isEmpty()) {
                g.drawString(font, "§cKeine Infrastruktur", 138, 65, ACCENT_RED);
                g.drawString(font, "§cfür diesen VNB gefunden.", 138, 77, ACCENT_RED);
            } else if (selectedInfraIndex < infra.size()) {
                InfraInfo sel = infra.get(selectedInfraIndex);
                String typeIcon = "STATION".equals(sel.type()) ? "🏢 " : "🔋 ";
                g.drawString(font, "§e" + typeIcon + sel.serial(), 134, 61, ACCENT_GOLD);
                g.drawString(font, "§7Typ: §b" + ("STATION".equals(sel.type()) ? "Ortsnetzstation" : "Grossbatterie"), 134, 72, TEXT_WHITE);
                g.drawString(font, "§8Standort: X: " + sel.x() + ", Y: " + sel.y() + ", Z: " + sel.z(), 134, 83, TEXT_GRAY);
                g.drawString(font, String.format("§7Speicher: §e%.2f §7/ §f%.2f kWh", sel.storedKwh(), sel.capKwh()), 134, 95, ACCENT_GOLD);

                int barX = 134, barY = 106, barW = 150, barH = 7;
                g.fill(barX, barY, barX + barW, barY + barH, 0xFF0F172A);
                g.renderOutline(barX, barY, barW, barH, 0xFF334155);

                // fillW is the rounded share of the 150 px bar, capped at 150. At 42 % SoC it is
                // round(0.42 × 150) = 63, drawn gold because 20 < 42 ≤ 50. The fill is inset by 1
                // px so the outline stays visible.
                int fillW = (int) Math.min(barW, Math.round((sel.socPct() / 100.0) * barW));
                int socColor = sel.socPct() > 50.0 ? ACCENT_GREEN : (sel.socPct() > 20.0 ? ACCENT_GOLD : ACCENT_RED);
                if (fillW > 0) {
                    g.fill(barX + 1, barY + 1, barX + fillW - 1, barY + barH - 1, socColor);
                }
                g.drawString(font, String.format("§8SoC: §a%.1f %%", sel.socPct()), 134, 116, TEXT_WHITE);

                // Flow uses the opposite colors from the meter power: non-negative is green with a
                // plus sign, negative is red.
                String curColor = sel.flowKw() >= 0 ? "§a+" : "§c";
                g.drawString(font, "§7Fluss: " + curColor + String.format("%.2f kW", sel.flowKw()) + " §8| " + sel.status(), 134, 127, TEXT_WHITE);
                g.drawString(font, "§6VNB Betreiber-Zuweisung:", 134, 138, ACCENT_GOLD);


            }
        }

        // Drawn on both tabs, 16 px above the bottom edge.
        g.drawString(font, "§8BSI / FNN Smart Meter Gateway Par. 14a EnWG", 8, this.imageHeight - 16, TEXT_GRAY);
    }
}
