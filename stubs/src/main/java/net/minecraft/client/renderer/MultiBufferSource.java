// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.client.renderer;

// Vertex buffers feed the GPU only; renderers pass this through.
public interface MultiBufferSource {
}
