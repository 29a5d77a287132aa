/*
 * Shows a bidirectional meter's readings on three tabs and sends setting changes and resets as
 * client actions. The int activeTab picks the tab, and rebuildTabButtons clears and recreates all
 * widgets for it. renderBg adds two framed boxes on the VNB/MSB tab, and renderLabels draws that
 * tab's text from the MeterMenu getters each frame. Button labels are fixed when built, so
 * containerTick watches the three party names while the VNB/MSB tab is open and rebuilds when any
 * of them changes.
 */
package com.syrelor.energymeter.client.screen;

import com.syrelor.energymeter.menu.MeterMenu;
import com.syrelor.energymeter.network.action.ClientActionRegistry;
import com.syrelor.energymeter.network.action.SimpleClientAction;
import com.syrelor.energymeter.network.action.UpdateMeterSettingClientAction;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class MeterScreen extends SynchronizedContainerScreen<MeterMenu> {

    private static final int BG_COLOR = 0xEE12171E;
    private static final int BORDER_COLOR = 0xFF2C3E50;
    private static final int PANEL_COLOR = 0xDD1B2631;
    private static final int ACCENT_GOLD = 0xFFF39C12;      // Orange/Gold
    private static final int ACCENT_GREEN = 0xFF2ECC71;    // Green export
    private static final int ACCENT_RED = 0xFFE74C3C;      // Red import
    private static final int TEXT_WHITE = 0xFFFFFFFF;
    private static final int TEXT_GRAY = 0xFFAAAAAA;

    /**
     * Each constant holds a Consumer bound to one of the screen's private tab methods, and
     * init(screen) runs it on the given instance. The method references compile because the enum
     * is nested inside MeterScreen.
     */
    public enum TabType {
        CONFIGURATION(MeterScreen::initConfigTab),
        GRAPH(MeterScreen::initGraphTab),
        NODES(MeterScreen::initNodesTab),
        VNB(MeterScreen::initVnbTab);

        private final Consumer<MeterScreen> init;

        TabType(Consumer<MeterScreen> init) {
            this.init = init;
        }

        public void init(MeterScreen screen) {
            this.init.accept(screen);
        }
    }

    /**
     * Tab index: 0 is the meter readings, 1 the connection matrix and 2 VNB/MSB. Only the three
     * tab buttons change it, while renderBg, renderLabels and containerTick all branch on it.
     */
    private int activeTab = 0;
    /**
     * Last party names seen by containerTick. They start empty and are filled in init.
     */
    private String lastVnb = "";
    private String lastMsb = "";
    private String lastCustomer = "";

    public MeterScreen(MeterMenu menu, Inventory playerInventory, Component title) {
        // The title argument is ignored in favour of a fixed literal. 246×216 is the area that
        // every leftPos/topPos offset below refers to.
        super(menu, playerInventory, Component.literal("Zweirichtungszähler"));
        this.imageWidth = 246;
        this.imageHeight = 216;
    }

    // Tab widgets are built by rebuildTabButtons
    private void initConfigTab() {
    }

    private void initGraphTab() {
    }

    private void initNodesTab() {
    }

    private void initVnbTab() {
    }

    @Override
    protected void init() {
        super.init();

        MeterMenu menu = this.menu;
        if (menu != null) {
            // Seeding the caches here keeps the first tick on the VNB/MSB tab from seeing a change
            // that did not happen.
            lastVnb = menu.getVnbName();
            lastMsb = menu.getMsbName();
            lastCustomer = menu.getCustomerName();
        }

        rebuildTabButtons();
    }

    @Override
    public void containerTick() {
        super.containerTick();
        MeterMenu menu = this.menu;
        // Names are compared only on tab 2, where the VNB and MSB buttons carry them in their
        // labels. A change in any of the three updates all caches and triggers one rebuild.
        if (menu != null && activeTab == 2) {
            String vnb = menu.getVnbName();
            String msb = menu.getMsbName();
            String customer = menu.getCustomerName();
            if (!vnb.equals(lastVnb) || !msb.equals(lastMsb) || !customer.equals(lastCustomer)) {
                lastVnb = vnb;
                lastMsb = msb;
                lastCustomer = customer;
                rebuildTabButtons();
            }
        }
    }

    private void rebuildTabButtons() {
        // Clearing every widget first means each call leaves only the set for the current tab,
        // with no copies left from earlier calls.
        this.clearWidgets();

        int tabY = this.topPos + 22;
        // Three 76-wide tabs with 3-pixel gaps sit at x+6, x+85 and x+164. The last ends at x+240,
        // inside the 246-wide panel.
        int tabW = 76;

        addRenderableWidget(Button.builder(Component.literal(activeTab == 0 ? "§6▶ Zähler" : "Zähler"), btn -> {
            // Clicking a tab sets the index and rebuilds, so the ▶ marker moves and that tab's own
            // widgets appear.
            activeTab = 0;
            rebuildTabButtons();
        }).pos(this.leftPos + 6, tabY).size(tabW, 18).build());

        addRenderableWidget(Button.builder(Component.literal(activeTab == 1 ? "§6▶ Matrix" : "Matrix"), btn -> {
            activeTab = 1;
            rebuildTabButtons();
        }).pos(this.leftPos + 6 + tabW + 3, tabY).size(tabW, 18).build());

        addRenderableWidget(Button.builder(Component.literal(activeTab == 2 ? "§6▶ VNB/MSB" : "VNB/MSB"), btn -> {
            activeTab = 2;
            rebuildTabButtons();
        }).pos(this.leftPos + 6 + (tabW + 3) * 2, tabY).size(tabW, 18).build());

        MeterMenu menu = this.menu;
        // Tabs 0 and 1 share a small reset button at x+180, y+194. Tab 2 has its own wider reset
        // below the MSB row.
        if (activeTab == 0 || activeTab == 1) {
            addRenderableWidget(Button.builder(Component.literal("§c🔄 Reset"), btn -> {
                sendClientAction(new SimpleClientAction<>(ClientActionRegistry.RESET_TOTAL_ID));
            }).pos(this.leftPos + this.imageWidth - 66, this.topPos + this.imageHeight - 22).size(58, 16).build());
        }

        if (activeTab == 2 && menu != null) {
            int x = this.leftPos;
            int y = this.topPos;

            int vnbY = y + 96;
            addRenderableWidget(Button.builder(Component.literal("◀"), btn -> {
                // Each click changes the local selection first, then rebuilds so the name button
                // shows the new entry at once, then sends the matching PREV/NEXT command with the
                // meter's id and an empty value.
                menu.cycleVnbClient(-1);
                rebuildTabButtons();
                sendClientAction(new UpdateMeterSettingClientAction(menu.getMeterNumericId(), "PREV_VNB", ""));
            }).pos(x + 12, vnbY).size(20, 16).build());
            // The name button itself steps forward, the same as ▶.
            addRenderableWidget(Button.builder(Component.literal("§6🏢 " + menu.getVnbName()), btn -> {
                menu.cycleVnbClient(1);
                rebuildTabButtons();
                sendClientAction(new UpdateMeterSettingClientAction(menu.getMeterNumericId(), "NEXT_VNB", ""));
            }).pos(x + 36, vnbY).size(174, 16).build());
            addRenderableWidget(Button.builder(Component.literal("▶"), btn -> {
                menu.cycleVnbClient(1);
                rebuildTabButtons();
                sendClientAction(new UpdateMeterSettingClientAction(menu.getMeterNumericId(), "NEXT_VNB", ""));
            }).pos(x + 214, vnbY).size(20, 16).build());

            // The MSB row repeats the VNB row's three buttons 38 pixels lower, with its own cycle
            // method and commands.
            int msbY = y + 134;
            addRenderableWidget(Button.builder(Component.literal("◀"), btn -> {
                menu.cycleMsbClient(-1);
                rebuildTabButtons();
                sendClientAction(new UpdateMeterSettingClientAction(menu.getMeterNumericId(), "PREV_MSB", ""));
            }).pos(x + 12, msbY).size(20, 16).build());
            addRenderableWidget(Button.builder(Component.literal("§e🛠️ " + menu.getMsbName()), btn -> {
                menu.cycleMsbClient(1);
                rebuildTabButtons();
                sendClientAction(new UpdateMeterSettingClientAction(menu.getMeterNumericId(), "NEXT_MSB", ""));
            }).pos(x + 36, msbY).size(174, 16).build());
            addRenderableWidget(Button.builder(Component.literal("▶"), btn -> {
                menu.cycleMsbClient(1);
                rebuildTabButtons();
                sendClientAction(new UpdateMeterSettingClientAction(menu.getMeterNumericId(), "NEXT_MSB", ""));
            }).pos(x + 214, msbY).size(20, 16).build());

            // Sends the same RESET_TOTAL action as the small reset button on tabs 0 and 1.
            addRenderableWidget(Button.builder(Component.literal("§c🔄 Eichamtlicher Zählerstand-Reset"), btn -> {
                sendClientAction(new SimpleClientAction<>(ClientActionRegistry.RESET_TOTAL_ID));
            }).pos(x + 12, y + 160).size(222, 18).build());
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        int w = this.imageWidth;
        int h = this.imageHeight;

        graphics.fill(x, y, x + w, y + h, BG_COLOR);
        graphics.renderOutline(x, y, w, h, BORDER_COLOR);

        graphics.fill(x + 4, y + 4, x + w - 4, y + 20, 0xFF1B2631);
        graphics.renderOutline(x + 4, y + 4, w - 8, 16, 0xFF34495E);

        graphics.drawCenteredString(this.font, "§6⚡  ZWEIRICHTUNGSZÄHLER (mME)  ⚡", x + w / 2, y + 8, TEXT_WHITE);

        int panelY = y + 44;
        // h-70 = 146 makes the panel run from y+44 to y+190, leaving the strip below for the reset
        // button at y+194 and the footer text.
        int panelH = h - 70;
        graphics.fill(x + 6, panelY, x + w - 6, panelY + panelH, PANEL_COLOR);
        graphics.renderOutline(x + 6, panelY, w - 12, panelH, BORDER_COLOR);

        // On tab 2, two 36-high boxes frame the VNB and MSB rows: y+80 to y+116 around the buttons
        // at y+96, and y+118 to y+154 around those at y+134. The gold headings from renderLabels
        // fall inside them.
        if (activeTab == 2) {
            graphics.fill(x + 8, y + 80, x + w - 8, y + 116, 0x550F172A);
            graphics.renderOutline(x + 8, y + 80, w - 16, 36, 0xFF334155);

            graphics.fill(x + 8, y + 118, x + w - 8, y + 154, 0x550F172A);
            graphics.renderOutline(x + 8, y + 118, w - 16, 36, 0xFF334155);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        MeterMenu menu = this.menu;
        if (menu == null) return;

        double kwhImport = menu.getImportKwh();
        double kwhExport = menu.getExportKwh();
        double liveImport = menu.getLiveKwImport();
        double liveExport = menu.getLiveKwExport();
        // The net balance is export minus import: 4.0 kWh exported and 2.5 imported give +1.5.
        double netKwh = kwhExport - kwhImport;

        int yStart = 48;

        if (activeTab == 0) {
            graphics.drawString(this.font, "§e[16.7.0] Aktuelle Wirkleistung:", 10, yStart, TEXT_WHITE);
            // Export is tested first. Anything at or below 0.001 kW counts as zero, so tiny
            // residual flows show as balanced.
            if (liveExport > 0.001) {
                graphics.drawString(this.font, String.format("§a▲ +%.3f kW §2[Einspeisung ins Grid]", liveExport), 14, yStart + 11, ACCENT_GREEN);
            } else if (liveImport > 0.001) {
                graphics.drawString(this.font, String.format("§c▼ -%.3f kW §4[Bezug aus Grid]", liveImport), 14, yStart + 11, ACCENT_RED);
            } else {
                graphics.drawString(this.font, "§7◆ 0,000 kW §8[Netz-Balance]", 14, yStart + 11, TEXT_GRAY);
            }

            graphics.drawString(this.font, "§e[1.8.0] Netzbezug (Import aus Grid):", 10, yStart + 28, TEXT_WHITE);
            graphics.drawString(this.font, String.format("§c🔴 %.4f kWh", kwhImport), 14, yStart + 39, ACCENT_RED);

            graphics.drawString(this.font, "§e[2.8.0] Netzeinspeisung (Export ins Grid):", 10, yStart + 54, TEXT_WHITE);
            graphics.drawString(this.font, String.format("§a🟢 %.4f kWh", kwhExport), 14, yStart + 65, ACCENT_GREEN);

            graphics.drawString(this.font, "§7Netto-Bilanz (Einspeisung - Bezug):", 10, yStart + 80, TEXT_GRAY);
            // Zero counts as positive. The sign is written in the format text, so the negative
            // branch prints Math.abs: -1.5 shows as "-1.5000 kWh".
            if (netKwh >= 0) {
                graphics.drawString(this.font, String.format("§2+%.4f kWh", netKwh), 14, yStart + 91, ACCENT_GREEN);
            } else {
                graphics.drawString(this.font, String.format("§4-%.4f kWh", Math.abs(netKwh)), 14, yStart + 91, ACCENT_RED);
            }
        } else if (activeTab == 1) {
            graphics.drawString(this.font, "§6Erkannte Anschlüsse & Rollen:", 10, yStart, ACCENT_GOLD);
            // Each line asks the menu for one side's diagnosis text, in the fixed order down, up,
            // north, south, west, east.
            graphics.drawString(this.font, "§7⬇ UNTEN: " + menu.getNodeDiagnosis(Direction.DOWN), 12, yStart + 13, TEXT_WHITE);
            graphics.drawString(this.font, "§7⬆ OBEN:  " + menu.getNodeDiagnosis(Direction.UP), 12, yStart + 25, TEXT_WHITE);
            graphics.drawString(this.font, "§7⬅ NORD:  " + menu.getNodeDiagnosis(Direction.NORTH), 12, yStart + 37, TEXT_WHITE);
            graphics.drawString(this.font, "§7➡ SÜD:   " + menu.getNodeDiagnosis(Direction.SOUTH), 12, yStart + 49, TEXT_WHITE);
            graphics.drawString(this.font, "§7⬅ WEST:  " + menu.getNodeDiagnosis(Direction.WEST), 12, yStart + 61, TEXT_WHITE);
            graphics.drawString(this.font, "§7➡ OST:   " + menu.getNodeDiagnosis(Direction.EAST), 12, yStart + 73, TEXT_WHITE);
            graphics.drawString(this.font, "§a✔ Echter Stromkreis: Last-gesteuert", 12, yStart + 91, ACCENT_GREEN);
        } else if (activeTab == 2) {
            long serialId = menu.getMeterNumericId();
            // %09d zero-pads the id to nine digits, so id 42 displays as 1OCT000000042. Longer ids
            // print in full.
            String serialDisplay = String.format("1OCT%09d", serialId);
            graphics.drawString(this.font, "§e[0.0.0] Zählernr: §f" + serialDisplay, 12, yStart, TEXT_WHITE);
            graphics.drawString(this.font, "§7Kunde: §b" + menu.getCustomerName() + " §8| DIN 43863-5", 12, yStart + 12, TEXT_WHITE);

            // Only headings are drawn here; the VNB and MSB names appear on the buttons built in
            // rebuildTabButtons.
            graphics.drawString(this.font, "§6🏢 Verteilnetzbetreiber (VNB):", 12, yStart + 36, ACCENT_GOLD);
            graphics.drawString(this.font, "§e🛠️ Messstellenbetreiber (MSB):", 12, yStart + 74, ACCENT_GOLD);
        }

        // The footer is drawn on every tab, 16 pixels above the bottom edge.
        graphics.drawString(this.font, "§8DIN EN 62056-61 | 1 kWh = 3.600.000 FE", 10, this.imageHeight - 16, TEXT_GRAY);
    }
}
