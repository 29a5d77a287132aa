/*
 * Draws the monitor menu as a flat panel. renderBg fills the screen rectangle with a translucent
 * dark colour and outlines it. renderLabels writes the title and, one line below it, the monitor
 * block's coordinates, read from the menu's block entity.
 */
package com.syrelor.energymeter.client.screen;

import com.syrelor.energymeter.menu.MonitorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * MonitorMenu syncs nothing of its own, so this shows the title and where the monitor stands.
 */
public class MonitorScreen extends SynchronizedContainerScreen<MonitorMenu> {

    /**
     * Colours are ARGB; an alpha of 0xEE leaves the background slightly see-through.
     */
    private static final int BG_COLOR = 0xEE12171E;
    private static final int BORDER_COLOR = 0xFF2C3E50;
    private static final int TEXT_WHITE = 0xFFFFFFFF;
    private static final int TEXT_GRAY = 0xFFAAAAAA;

    public MonitorScreen(MonitorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(this.leftPos, this.topPos, this.leftPos + this.imageWidth, this.topPos + this.imageHeight, BG_COLOR);
        graphics.renderOutline(this.leftPos, this.topPos, this.imageWidth, this.imageHeight, BORDER_COLOR);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        BlockPos pos = this.menu.getBlockEntity().getBlockPos();
        graphics.drawString(this.font, this.title.getString(), this.titleLabelX, this.titleLabelY, TEXT_WHITE);
        // Sits 12 pixels below the title. The formatting code at the start of the text sets its
        // own colour, which overrides TEXT_GRAY.
        graphics.drawString(this.font, "§8X: " + pos.getX() + ", Y: " + pos.getY() + ", Z: " + pos.getZ(), this.titleLabelX, this.titleLabelY + 12, TEXT_GRAY);
    }
}
