/*
 * Client screen for a terminal menu with two tabs: a power bill view and an electric repair bench.
 * rebuildUi clears and recreates the buttons whenever the tab changes, tells the menu which tab is
 * active and, on the bill tab, adds a pay button whose label depends on the sign of the balance.
 * renderBg paints the panels and slot frames, and renderLabels draws the tab's text from values
 * the menu supplies, such as meter readings, balance, overdue days and repair progress. Pressing
 * pay only sends a client action; the screen itself changes no balance.
 */
package com.syrelor.energymeter.client.screen;

import com.syrelor.energymeter.menu.CustomerTerminalMenu;
import com.syrelor.energymeter.network.action.ClientActionRegistry;
import com.syrelor.energymeter.network.action.SimpleClientAction;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class CustomerTerminalScreen extends SynchronizedContainerScreen<CustomerTerminalMenu> {

    private static final int BG_COLOR = 0xEE0D1520;
    private static final int BORDER_COLOR = 0xFF1E3A8A;
    private static final int PANEL_COLOR = 0xDD152238;
    private static final int PANEL_BORDER = 0xFF1E293B;
    private static final int ACCENT_GOLD = 0xFFF59E0B;
    private static final int ACCENT_GREEN = 0xFF10B981;
    private static final int ACCENT_RED = 0xFFEF4444;
    private static final int TEXT_WHITE = 0xFFFFFFFF;
    private static final int TEXT_GRAY = 0xFF94A3B8;

    /**
     * 0 is the bill tab and 1 the repair tab; the screen starts on the bill tab, and renderLabels
     * treats any non-zero value as the repair tab.
     */
    private int activeTab = 0;

    public CustomerTerminalScreen(CustomerTerminalMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The panel is 296 by 236 pixels; the superclass centres leftPos and topPos from these in
        // init, so they must be set before init runs.
        this.imageWidth = 296;
        this.imageHeight = 236;
    }

    @Override
    protected void init() {
        super.init();
        // The buttons are placed relative to leftPos and topPos, which super.init sets, so they
        // are built after it.
        rebuildUi();
    }

    private void rebuildUi() {
        // Clearing first keeps repeated tab clicks from stacking duplicate buttons, since each
        // rebuild adds them all again.
        this.clearWidgets();

        int x = this.leftPos;
        int y = this.topPos;
        CustomerTerminalMenu menu = this.menu;

        // The menu is told the active tab on every rebuild, including the first one from init, so
        // both sides follow the same choice.
        if (menu != null) menu.setActiveTab(this.activeTab);

        // Tab 0 Button: Receipt
        this.addRenderableWidget(Button.builder(
                Component.literal(this.activeTab == 0 ? "§6📄 Stromrechnung" : "📄 Stromrechnung"),
                btn -> {
                    // Switching tabs rebuilds the whole widget set so the gold highlight moves and
                    // the pay button appears or disappears.
                    this.activeTab = 0;
                    rebuildUi();
                }
        ).pos(x + 6, y + 24).size(140, 18).build());

        // Tab 1 Button: Repair
        this.addRenderableWidget(Button.builder(
                Component.literal(this.activeTab == 1 ? "§6⚡ Induktions-Reparatur" : "⚡ Induktions-Reparatur"),
                btn -> {
                    this.activeTab = 1;
                    rebuildUi();
                }
        ).pos(x + 150, y + 24).size(140, 18).build());

        // Pay Statement
        if (this.activeTab == 0 && menu != null) {
            double balance = menu.getBalanceEuro();
            String btnText;
            // A positive balance is money owed, a negative one is credit paid out as
            // menu.getEmeraldsPayout emeralds, and exactly zero only closes the statement; all
            // three labels send the same action.
            if (balance > 0) {
                btnText = "§a💎 Rechnung mit Smaragden bezahlen";
            } else if (balance < 0) {
                int payoutAmount = menu.getEmeraldsPayout();
                btnText = "§a💎 Guthaben auszahlen lassen (§e" + payoutAmount + " Smaragde§a)";
            } else {
                btnText = "§a💎 Abrechnung abschließen (Saldo: 0,00 €)";
            }

            // The pay button exists only on the bill tab and sits inside the accounting panel,
            // below the text rows.
            this.addRenderableWidget(Button.builder(
                    Component.literal(btnText),
                    btn -> sendClientAction(new SimpleClientAction<>(ClientActionRegistry.PAY_INVOICE_ID))
            ).pos(x + 14, y + 116).size(268, 20).build());
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
        // The tooltip is drawn last so it lies above slots, widgets and labels.
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        int w = this.imageWidth;
        int h = this.imageHeight;

        // Layers are painted back to front: frame, header bar, accounting panel, inventory panel,
        // then the repair box and slot frames.
        graphics.fill(x, y, x + w, y + h, BG_COLOR);
        graphics.renderOutline(x, y, w, h, BORDER_COLOR);

        // Title Header Bar
        graphics.fill(x + 4, y + 4, x + w - 4, y + 22, 0xFF172554);
        graphics.renderOutline(x + 4, y + 4, w - 8, 18, 0xFF2563EB);
        graphics.drawCenteredString(this.font, "§b⚡ VNB KUNDENTERMINAL & SERVICE ⚡", x + w / 2, y + 9, TEXT_WHITE);

        // Main Accounting Panel background
        graphics.fill(x + 6, y + 44, x + w - 6, y + 142, PANEL_COLOR);
        // The panel spans y+44 to y+142, which is the 98 pixel outline height.
        graphics.renderOutline(x + 6, y + 44, w - 12, 98, PANEL_BORDER);

        // Inventory area
        graphics.fill(x + 6, y + 144, x + w - 6, y + h - 6, PANEL_COLOR);
        // h - 150 is the height from y+144 down to y+h-6; with h = 236 that gives 86 pixels.
        graphics.renderOutline(x + 6, y + 144, w - 12, h - 150, PANEL_BORDER);

        CustomerTerminalMenu menu = this.menu;
        // This box appears only on the repair tab and only while the menu reports no overdue bill,
        // so it disappears when the bench is locked.
        if (this.activeTab == 1 && menu != null && !menu.isOverdue()) {
            int tX = x + 147;
            int tY = y + 109;

            graphics.fill(tX, tY, tX + 18, tY + 18, 0xFF0F172A);
            graphics.renderOutline(tX - 1, tY - 1, 20, 20, 0xFF00D2FF);
        }

        // Render standard item slots
        for (int i = 1; i < this.menu.slots.size(); i++) {
            Slot slot = this.menu.slots.get(i);
            int sX = x + slot.x;
            int sY = y + slot.y;

            graphics.fill(sX, sY, sX + 18, sY + 18, 0xFF0B1320);
            graphics.renderOutline(sX - 1, sY - 1, 20, 20, PANEL_BORDER);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        CustomerTerminalMenu menu = this.menu;
        // Label coordinates are relative to leftPos and topPos, because the superclass translates
        // to the panel origin before calling this method.
        if (menu == null) return;

        if (this.activeTab == 0) {
            // Texts for Tab 0
            graphics.drawString(this.font, "§6Stromabrechnung (DIN EN 62056-61)", 12, 48, ACCENT_GOLD);
            graphics.drawString(this.font, "§7Kunde: §b" + menu.getCustomerName() + " §7| Zählernr: §e" + menu.getMeterSerial(), 12, 59, TEXT_WHITE);
            graphics.drawString(this.font, "§7Netzbetreiber: §6" + menu.getVnbName() + " §7| Messstelle: §e" + menu.getMsbName(), 12, 70, TEXT_GRAY);

            double importKwh = menu.getImportKwh();
            double exportKwh = menu.getExportKwh();

            // The per-kWh prices are fixed here for display only: 30 ct for import and 8.2 ct for
            // export, so 10 kWh imported shows 3.00 €. The balance below comes from the menu and
            // is not computed from these two figures.
            double costImport = importKwh * 0.30;
            double compExport = exportKwh * 0.082;
            double balance = menu.getBalanceEuro();

            graphics.drawString(this.font, String.format("§7[1.8.0] Netzbezug:    §c%7.3f kWh §7(à 30 ct) = §c%5.2f €", importKwh, costImport), 12, 81, ACCENT_RED);
            graphics.drawString(this.font, String.format("§7[2.8.0] Einspeisung:  §a%7.3f kWh §7(à 8.2 ct) = §a%5.2f €", exportKwh, compExport), 12, 92, ACCENT_GREEN);

            // A positive balance shows either the overdue notice or the amount, the emeralds due
            // and the days left; zero and negative balances share the credit branch, which shows
            // the payout count when it is above zero.
            if (balance > 0) {
                if (menu.isOverdue()) {
                    graphics.drawString(this.font, String.format("§4⚠ Zahlungsfrist abgelaufen (vor %d Tagen)! Mahnsperre aktiv.", menu.getDaysOverdue()), 12, 103, ACCENT_RED);
                } else {
                    graphics.drawString(this.font, String.format("§7Offener Betrag: §c%.2f € §8(§e%d Smaragde fällig§8) §7| Frist: §e%d Tage", balance, menu.getEmeraldsNeeded(), menu.getDaysUntilDue()), 12, 103, ACCENT_GOLD);
                }
            } else {
                int payout = menu.getEmeraldsPayout();
                if (payout > 0) {
                    // Math.abs turns the negative credit into a positive display figure, so -1.50
                    // shows as 1.50 €.
                    graphics.drawString(this.font, String.format("§7Aktuelles Guthaben: §a%.2f € §2(Auszahlung: %d Smaragde)", Math.abs(balance), payout), 12, 103, ACCENT_GREEN);
                } else {
                    graphics.drawString(this.font, String.format("§7Aktuelles Guthaben: §a%.2f € §2(Auszahlung beim Abschluss)", Math.abs(balance)), 12, 103, ACCENT_GREEN);
                }
            }

        } else {
            // Texts for Tab 1
            if (menu.isOverdue()) {
                // When the bill is overdue, the repair tab shows only the lock notice and none of
                // the item details.
                graphics.drawString(this.font, "§4⛔ KUNDENTERMINAL GESPERRT (§ 19 StromGVV)", 12, 48, ACCENT_RED);
                graphics.drawString(this.font, "§cDie Reparaturwerkbank ist wegen Zahlungsverzugs blockiert.", 12, 64, ACCENT_RED);
                graphics.drawString(this.font, String.format("§7Zahlungsfrist vor §c%d Tagen §7abgelaufen.", menu.getDaysOverdue()), 12, 78, TEXT_GRAY);
                graphics.drawString(this.font, "§eBitte wechsle zu Tab 0 und schließe deine Stromrechnung ab.", 12, 94, ACCENT_GOLD);
            } else {
                graphics.drawString(this.font, "§6⚡ Elektrische Induktions-Reparaturwerkbank", 12, 48, ACCENT_GOLD);
                graphics.drawString(this.font, "§7Stromquelle: §e" + menu.getMeterSerial() + " §8(Last: 5,00 kW continuous)", 12, 59, TEXT_GRAY);

                // Slot 0 holds the item under repair, and the screen reads it directly from the
                // menu's slot list.
                ItemStack stack = this.menu.slots.get(0).getItem();
                if (stack.isEmpty()) {
                    graphics.drawString(this.font, "§7Lege ein Werkzeug, Rüstung oder Elytra in den Slot:", 12, 72, TEXT_WHITE);
                    graphics.drawString(this.font, "§8• Repariert Haltbarkeit rein über elektrischen Strom", 12, 83, TEXT_GRAY);
                    graphics.drawString(this.font, "§8• Benötigt mind. 60 Sekunden für volle Wiederherstellung", 12, 94, TEXT_GRAY);
                } else {
                    int dmg = stack.getDamageValue();
                    int maxDmg = stack.getMaxDamage();
                    int rem = maxDmg - dmg;
                    // Math.max guards against a zero max damage; for example 250 max and 50 damage
                    // gives rem 200 and 80.0 %.
                    double perc = ((double) rem / Math.max(1, maxDmg)) * 100.0;

                    graphics.drawString(this.font, "§e" + stack.getHoverName().getString(), 12, 70, ACCENT_GOLD);
                    graphics.drawString(this.font, String.format("§7Haltbarkeit: §b%d / %d §7(§a%.1f %%§7)", rem, maxDmg, perc), 12, 81, TEXT_WHITE);

                    // Progress and remaining time are shown only while the item still has damage;
                    // an undamaged item gets the completion message instead.
                    if (dmg > 0) {
                        float progress = menu.getRepairProgress();
                        int remainingSeconds = menu.getRemainingSeconds();

                        int bX = 12;
                        int bY = 93;
                        int bW = 120;
                        int bH = 10;

                        graphics.fill(bX, bY, bX + bW, bY + bH, 0xFF0F172A);
                        graphics.renderOutline(bX, bY, bW, bH, 0xFF334155);

                        // progress is a fraction from the menu: 0.5 gives 60 of 120 pixels, and
                        // Math.min keeps values above 1 inside the bar.
                        int pWidth = Math.min(bW, Math.round(progress * bW));
                        if (pWidth > 0) {
                            // The fill is inset by one pixel on each side to stay inside the
                            // outline, so a width of 1 draws nothing visible.
                            graphics.fill(bX + 1, bY + 1, bX + pWidth - 1, bY + bH - 1, 0xFF00D2FF);
                        }

                        // The percentage is rounded from the same fraction, so 0.456 shows as 46%.
                        graphics.drawString(this.font, String.format("§a%d%% §7(noch %ds)", Math.round(progress * 100), remainingSeconds), bX + 4, bY + 1, TEXT_WHITE);
                        graphics.drawString(this.font, "§e⚡ 5,00 kW Last aktiv", 12, 107, ACCENT_GOLD);
                    } else {
                        graphics.drawString(this.font, "§a✔ Gegenstand ist zu 100% vollkommen repariert!", 12, 94, ACCENT_GREEN);
                    }
                }
            }
        }

        // Inventory label
        graphics.drawString(this.font, "§7Spieler-Inventar", 68, 137, TEXT_GRAY);
    }
}
