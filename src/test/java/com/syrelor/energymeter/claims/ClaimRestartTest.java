/*
 * The test starts a second JVM that runs main on the temp folder and waits for it to exit. It then
 * opens the same folder in its own process and checks what survived. main claims chunk [12, 12],
 * trusts one player and has an operator give the owner the VNB role. Afterwards the claim, the
 * role count and the trust must be intact.
 */
package com.syrelor.energymeter.claims;

import static com.syrelor.energymeter.claims.ClaimsTest.breaks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.syrelor.energymeter.TestServer;
import host.Start;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The server's first life runs in a process of its own (main below); this class's fresh process is
 * the restarted server on the same folder.
 */
class ClaimRestartTest {

    @Test
    void claimsTrustAndRolesSurviveARestart(@TempDir Path dir) throws Exception {
        // The child uses this JVM's java binary and classpath; inheritIO shows its output in the
        // test log.
        Process first = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), ClaimRestartTest.class.getName(), dir.toString())
                .inheritIO().start();
        // Exit code 0 means main finished without throwing.
        assertEquals(0, first.waitFor());

        TestServer game = new TestServer(dir, "Steve", 0);
        game.player.setPos(200.5, 64, 200.5);
        assertTrue(game.command("/claims").contains("Chunk [§f12, 12§7]"));
        assertTrue(game.command("/cg list").contains("Verteilnetzbetreiber §7(1 Mitglieder)"));
        // A player unknown to the first run can neither claim nor break in the owner's chunk.
        ServerPlayer eve = Start.join(game.server, "Eve", 0);
        eve.setPos(200.5, 64, 200.5);
        assertTrue(game.command(eve, "/claim").contains("Dieser Chunk gehört bereits Steve!"));
        assertFalse(breaks(eve, new BlockPos(200, 64, 200)));
        // The player trusted in the first run may still break blocks there.
        assertTrue(breaks(Start.join(game.server, "Tom", 0), new BlockPos(200, 64, 200)));
    }

    public static void main(String[] args) {
        TestServer game = new TestServer(Path.of(args[0]), "Steve", 0);
        Start.join(game.server, "Tom", 0);
        game.player.setPos(200.5, 64, 200.5);
        game.command("/claim");
        game.command("/trust Tom");
        // The operator joins at permission level 2, which role assignment requires.
        game.command(Start.join(game.server, "Olaf", 2), "/cg set Steve vnb");
    }
}
