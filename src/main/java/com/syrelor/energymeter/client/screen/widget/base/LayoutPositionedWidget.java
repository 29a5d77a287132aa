/*
 * Abstract base for non-clickable widgets that start at 0,0 with a fixed size and an optional
 * message, leaving placement to a layout; it reuses the default button narration and gives
 * subclasses the client font.
 */
package com.syrelor.energymeter.client.screen.widget.base;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class LayoutPositionedWidget extends AbstractWidget {

    protected final Font font = Minecraft.getInstance().font;

    protected LayoutPositionedWidget(int width, int height, Component message) {
        super(0, 0, width, height, message);
    }

    /**
     * The two-argument form passes an empty message.
     */
    protected LayoutPositionedWidget(int width, int height) {
        this(width, height, Component.empty());
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        defaultButtonNarrationText(narrationElementOutput);
    }
}
