// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.network.chat;

public interface Component {
    // Plain text of this component and its siblings; a translatable gives its key (no language is loaded).
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
