// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.client.renderer;

// Drawing held items is GPU work only.
public class ItemInHandRenderer {
}
