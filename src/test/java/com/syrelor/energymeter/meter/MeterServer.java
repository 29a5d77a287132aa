package com.syrelor.energymeter.meter;

import java.nio.file.Path;

import com.syrelor.energymeter.TestServer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * One server for all tests of a class; its player places the blocks at y 1.
 */
abstract class MeterServer {
    @TempDir
    static Path dir;
    static TestServer s;

    @BeforeAll
    static void start() {
        s = new TestServer(dir, "Steve", 0);
    }

    @SuppressWarnings("unchecked")
    static <T> T put(int x, int z, Block block) {
        s.place(s.player, new BlockPos(x, 1, z), block);
        return (T) s.level().getBlockEntity(new BlockPos(x, 1, z));
    }
}
