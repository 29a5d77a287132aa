// Stand-in for Minecraft 1.21.1: only what the energymeter mod calls, written from its callers.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.common.hash.HashCode;

public interface CachedOutput {
    CachedOutput NO_CACHE = (path, data, hashCode) -> {
        Files.createDirectories(path.getParent());
        Files.write(path, data);
    };

    void writeIfNeeded(Path path, byte[] data, HashCode hashCode) throws IOException;
}
