// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    /** Stand-in: every drawInBatch call, with its position carried through the pose matrix. */
    public final List<Drawn> drawn = new ArrayList<>();

    /** Stand-in rule: 6 px per character; formatting codes (§ and the code after it) take no width. */
    public int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§') i++;
            else if (!Character.isLowSurrogate(text.charAt(i))) width += 6;
        }
        return width;
    }

    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
                           MultiBufferSource buffer, DisplayMode displayMode, int backgroundColor, int packedLightCoords) {
        drawn.add(new Drawn(text, matrix.transformPosition(new Vector3f(x, y, 0))));
        return (int) x + width(text) + (dropShadow ? 1 : 0);
    }

    public record Drawn(String text, Vector3f position) {
    }

    public enum DisplayMode {
        NORMAL
    }
}
