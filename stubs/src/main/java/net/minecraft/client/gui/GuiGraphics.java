// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

import org.joml.Vector3f;

/** Stand-in: nothing reaches a GPU; drawn text and filled rectangles (in screen coordinates) are recorded. */
public class GuiGraphics {
    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() {
        return pose;
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        // Only the string is recorded; the position and color are dropped, unlike the real method,
        // which draws the text at x, y in that color.
        texts.add(new Text(text));
        return x + font.width(text) + 1;
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        Vector3f from = pose.last().pose().transformPosition(new Vector3f(Math.min(minX, maxX), Math.min(minY, maxY), 0));
        Vector3f to = pose.last().pose().transformPosition(new Vector3f(Math.max(minX, maxX), Math.max(minY, maxY), 0));
        fills.add(new Fill(Math.round(from.x), Math.round(from.y), Math.round(to.x), Math.round(to.y), color));
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public record Text(String text) {
    }

    public record Fill(int minX, int minY, int maxX, int maxY, int color) {
    }
}
