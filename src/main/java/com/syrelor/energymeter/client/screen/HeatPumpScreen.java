/*
 * Draws a fixed-size heat pump control panel and turns button clicks into client actions. init
 * builds the buttons once through rebuildButtons. renderBg paints the frame, header and two
 * stacked panels in screen coordinates. renderLabels then writes live readings from the
 * HeatPumpMenu on top, using small offsets instead of leftPos/topPos. The menu is the only shared
 * state: button callbacks read the current target power at click time and send a new value, and
 * the labels re-read every getter on each frame.
 */
package com.syrelor.energymeter.client.screen;

import com.syrelor.energymeter.menu.HeatPumpMenu;
import com.syrelor.energymeter.network.action.ClientActionRegistry;
import com.syrelor.energymeter.network.action.HeatPumpPowerClientAction;
import com.syrelor.energymeter.network.action.SimpleClientAction;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class HeatPumpScreen extends SynchronizedContainerScreen<HeatPumpMenu> {

    private static final int BG_COLOR = 0xEE141923;
    private static final int BORDER_COLOR = 0xFF2C3E50;
    private static final int PANEL_COLOR = 0xDD1E293B;
    private static final int ACCENT_GOLD = 0xFFF39C12;
    private static final int ACCENT_GREEN = 0xFF2ECC71;
    private static final int ACCENT_RED = 0xFFE74C3C;
    private static final int ACCENT_CYAN = 0xFF00D2FF;
    private static final int ACCENT_PURPLE = 0xFFA855F7;
    private static final int TEXT_WHITE = 0xFFFFFFFF;
    private static final int TEXT_GRAY = 0xFFAAAAAA;

    public HeatPumpScreen(HeatPumpMenu menu, Inventory playerInventory, Component title) {
        // The passed title is not used; this fixed literal replaces it.
        super(menu, playerInventory, Component.literal("Wärmepumpe"));
        // Set in the constructor so the size is in place before init() runs and the buttons are
        // laid out from leftPos/topPos.
        this.imageWidth = 240;
        this.imageHeight = 210;
    }

    @Override
    protected void init() {
        super.init();
        // Runs after super.init() so the button positions use the leftPos and topPos in effect for
        // the current window size.
        rebuildButtons();
    }

    private void rebuildButtons() {
        // Clearing first keeps a repeat call from stacking a second copy of every button.
        this.clearWidgets();
        HeatPumpMenu menu = this.menu;
        // With no menu, nothing is added and the screen has no buttons.
        if (menu == null) return;

        // All positions are offsets from the panel's top-left corner. The toggle's AN/AUS label is
        // read from isEnabled() when the buttons are built, so it changes only when rebuildButtons
        // runs again.
        int x = this.leftPos;
        int y = this.topPos;

        // 1. Power Toggle Button SG 14a
        addRenderableWidget(Button.builder(
                Component.literal(menu.isEnabled() ? "§a⏻ STATUS: AN" : "§c⏻ STATUS: AUS"),
                btn -> sendClientAction(new SimpleClientAction<>(ClientActionRegistry.TOGGLE_HEAT_PUMP_ID))
        ).pos(x + 10, y + 24).size(220, 18).build());

        // 2. Row 1 Power Offsets -1 kW / -0.5 kW / +0.5 kW / +1 kW
        int row1Y = y + 74;
        // Each step button reads the target power when clicked, shifts it, and converts it to
        // thousandths of a kW, the unit the presets below send (1500 for 1.5k). The result is
        // clamped to 500–10000. Example: a target of 1.2 kW gives round(0.2 × 1000) = 200, which
        // is raised to 500.
        addRenderableWidget(Button.builder(Component.literal("-1.0 kW"), btn -> {
            long newVal = Math.max(500, Math.round((menu.getTargetPowerKw() - 1.0) * 1000));
            sendClientAction(new HeatPumpPowerClientAction(newVal));
        }).pos(x + 10, row1Y).size(52, 16).build());

        addRenderableWidget(Button.builder(Component.literal("-0.5 kW"), btn -> {
            // Half step down: a target of 3.2 kW gives round(2.7 × 1000) = 2700.
            long newVal = Math.max(500, Math.round((menu.getTargetPowerKw() - 0.5) * 1000));
            sendClientAction(new HeatPumpPowerClientAction(newVal));
        }).pos(x + 65, row1Y).size(52, 16).build());

        addRenderableWidget(Button.builder(Component.literal("+0.5 kW"), btn -> {
            // Upward steps clamp at 10000: a target of 9.8 kW gives 10300, which is cut to 10000.
            long newVal = Math.min(10000, Math.round((menu.getTargetPowerKw() + 0.5) * 1000));
            sendClientAction(new HeatPumpPowerClientAction(newVal));
        }).pos(x + 122, row1Y).size(52, 16).build());

        addRenderableWidget(Button.builder(Component.literal("+1.0 kW"), btn -> {
            // From 3.0 kW this sends 4000; from 9.5 kW it gives 10500, which is cut to 10000.
            long newVal = Math.min(10000, Math.round((menu.getTargetPowerKw() + 1.0) * 1000));
            sendClientAction(new HeatPumpPowerClientAction(newVal));
        }).pos(x + 178, row1Y).size(52, 16).build());

        // 3. Row 2 Power Presets 1.5k(Eco) / 3.0k(Std) / 6.0k(Bst) / 10k(Max)
        int row2Y = y + 94;
        // Presets send fixed values without clamping; all four lie inside the 500–10000 range the
        // step buttons keep to.
        addRenderableWidget(Button.builder(Component.literal("§a1.5k Eco"), btn -> {
            sendClientAction(new HeatPumpPowerClientAction(1500L));
        }).pos(x + 10, row2Y).size(52, 16).build());

        addRenderableWidget(Button.builder(Component.literal("§e3.0k Std"), btn -> {
            sendClientAction(new HeatPumpPowerClientAction(3000L));
        }).pos(x + 65, row2Y).size(52, 16).build());

        addRenderableWidget(Button.builder(Component.literal("§66.0k Bst"), btn -> {
            sendClientAction(new HeatPumpPowerClientAction(6000L));
        }).pos(x + 122, row2Y).size(52, 16).build());

        addRenderableWidget(Button.builder(Component.literal("§d10k Max"), btn -> {
            sendClientAction(new HeatPumpPowerClientAction(10000L));
        }).pos(x + 178, row2Y).size(52, 16).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background goes before super.render and the tooltip after it, so the tooltip is
        // drawn over everything else.
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // These coordinates are absolute, so every rectangle adds leftPos/topPos.
        int x = this.leftPos;
        int y = this.topPos;
        int w = this.imageWidth;
        int h = this.imageHeight;

        // Frame
        graphics.fill(x, y, x + w, y + h, BG_COLOR);
        graphics.renderOutline(x, y, w, h, BORDER_COLOR);

        // Header background fill
        graphics.fill(x + 4, y + 4, x + w - 4, y + 20, 0xFF1E293B);
        graphics.renderOutline(x + 4, y + 4, w - 8, 16, 0xFF3B82F6);

        graphics.drawCenteredString(this.font, "§b♨  SMART HEAT PUMP (SG Par. 14a)  ♨", x + w / 2, y + 8, TEXT_WHITE);

        // Divider panels
        int py1 = y + 46;
        // The upper panel spans y+46 to y+114 and holds the setpoint text and both button rows
        // (y+74 and y+94, each 16 high).
        int ph1 = 68;
        graphics.fill(x + 6, py1, x + w - 6, py1 + ph1, PANEL_COLOR);
        graphics.renderOutline(x + 6, py1, w - 12, ph1, 0xFF334155);

        int py2 = y + 114;
        // The lower panel starts where the upper one ends. h-120 = 90 makes it end at y+204, 6
        // pixels inside the bottom edge, matching the 6-pixel side insets.
        int ph2 = h - 120;
        graphics.fill(x + 6, py2, x + w - 6, py2 + ph2, PANEL_COLOR);
        graphics.renderOutline(x + 6, py2, w - 12, ph2, 0xFF334155);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        HeatPumpMenu menu = this.menu;
        if (menu == null) return;

        // All four values are re-read every frame, so the text follows the menu's data without a
        // rebuild.
        double targetKw = menu.getTargetPowerKw();
        double actualKw = menu.getThermalKw();
        double cop = menu.getCurrentCop();
        double flowTemp = menu.getFlowTemp();

        // The test is strictly greater than 3.0, so the 3.0k Std preset is not overdrive while 3.5
        // kW is. The setpoint line shows targetKw × 50 rounded as FE/t, so 3.0 kW reads 150.
        boolean isSg14aOverdrive = targetKw > 3.0; // Overdrive above 3.0 kW

        // Row 1: Settings
        graphics.drawString(this.font, String.format("§7Soll-Leistung: §e%.1f kW §8(%d FE/t)", targetKw, Math.round(targetKw * 50.0)), 12, 50, TEXT_WHITE);

        // Thermal power & COP
        graphics.drawString(this.font, String.format("§7Heizleistung: §a%.2f kW th §7| COP: §b%.2f", actualKw, cop), 12, 62, TEXT_WHITE);

        // Row 2: Temperatures & Mode display
        int rowY = 118;
        // There are three states: disabled shows AUSGESCHALTET whatever isHeating returns, and
        // enabled splits on isHeating into heating and waiting for power.
        graphics.drawString(this.font, "§7Status: " + (menu.isEnabled() ? (menu.isHeating() ? "§a🟢 HEIZT (AKTIV)" : "§e🟡 WARTE AUF STROM") : "§c🔴 AUSGESCHALTET"), 12, rowY, TEXT_WHITE);

        // Efficiency is the COP as a percentage, so a COP of 3.25 shows 325%. The doubled %%
        // prints a literal percent sign.
        graphics.drawString(this.font, String.format("§7Vorlauf: §b%.1f °C §7| Wirkungsgrad: §a%.0f%%", flowTemp, cop * 100.0), 12, rowY + 12, TEXT_WHITE);

        // Active Overdrive / Hints display
        if (isSg14aOverdrive && menu.isHeating()) {
            // Vitality banner
            graphics.fill(10, rowY + 26, this.imageWidth - 10, rowY + 54, 0xEE4A154B);
            // Width imageWidth-20 and height 28 match the fill, which runs from x 10 to
            // imageWidth-10 and from rowY+26 to rowY+54.
            graphics.renderOutline(10, rowY + 26, this.imageWidth - 20, 28, ACCENT_PURPLE);
            graphics.drawCenteredString(this.font, "§d★ THERMAL-VITALITÄT AKTIV (20m) ★", this.imageWidth / 2, rowY + 30, ACCENT_GOLD);
            graphics.drawCenteredString(this.font, "§aRegen II • Sättigung • Super-Wachstum", this.imageWidth / 2, rowY + 41, TEXT_WHITE);
        } else if (menu.isHeating()) {
            // Reached when heating at 3.0 kW or less, so the tip suggests raising the setpoint
            // past the overdrive threshold.
            graphics.drawString(this.font, "§7Wirkung: §aRegeneration I & Frostschutz (8m)", 12, rowY + 32, ACCENT_GREEN);
            graphics.drawString(this.font, "§8(Tipp: Stelle > 3.0 kW für Overdrive-Effekt ein)", 12, rowY + 44, TEXT_GRAY);
        } else {
            // Shown whenever isHeating() is false, whether the pump is disabled or waiting for
            // power.
            graphics.drawString(this.font, "§8Keine aktive Wärme-Abgabe.", 12, rowY + 36, TEXT_GRAY);
        }
    }
}
