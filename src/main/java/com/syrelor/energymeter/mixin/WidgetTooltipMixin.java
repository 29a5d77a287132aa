/*
 * Exposes a setter for the game Tooltip widget's cachedTooltip field, so other code can replace
 * its prepared display lines directly.
 */
package com.syrelor.energymeter.mixin;

import java.util.List;

import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Tooltip.class)
public interface WidgetTooltipMixin {
    @Accessor("cachedTooltip")
    void setCachedTooltip(List<FormattedCharSequence> list);
}
