// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public class Tooltip {
    // Target of the mod's WidgetTooltipMixin accessor.
    private List<FormattedCharSequence> cachedTooltip;
}
