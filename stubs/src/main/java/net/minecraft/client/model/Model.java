// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.client.model;

// Drawing a model's boxes is GPU work only; the renderers pose its parts.
public abstract class Model {
}
