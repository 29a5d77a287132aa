/*
 * Runs host.Start.main with standard input fed from a string and standard output captured, then
 * checks the printed lines by index. The commands list the groups, join ES, list them again,
 * request the bill, and tick 5 times.
 */
package com.syrelor.energymeter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import host.Start;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @Test
    void startRunsTypedCommandsAsThePlayerAndPrintsWhatTheyReceive(@TempDir Path dir) throws Exception {
        String input = "/claimgroup list\n/claimgroup join es\n/claimgroup list\n/stromrechnung\ntick 5\n";
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Both streams are restored in finally so that later tests get the real console back.
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            // The arguments are the folder, the player name and the permission level.
            Start.main(new String[] {dir.toString(), "Steve", "0"});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String[] lines = printed.toString(StandardCharsets.UTF_8).split("\n");

        assertTrue(lines[0].contains("VERFÜGBARE CLAIM-GRUPPEN"));
        // Each group takes two printed lines, which is why VNB, MSB and ES are at indices 1, 3 and
        // 5.
        assertTrue(lines[1].contains("VNB") && lines[1].contains("(0 Mitglieder)"));
        assertTrue(lines[3].contains("MSB") && lines[3].contains("(0 Mitglieder)"));
        assertTrue(lines[5].contains("ES") && lines[5].contains("(0 Mitglieder)"));
        assertTrue(lines[7].contains("erfolgreich beigetreten"));
        assertTrue(lines[13].contains("ES") && lines[13].contains("(1 Mitglieder)"));
        // The player has placed no meter, so the bill command prints this error.
        assertEquals("§c[VNB] Kein aktiver Zähler für Steve gefunden!", lines[15].strip());
        // Joining a group writes the roles file into the world's data folder.
        assertTrue(Files.exists(dir.resolve("world/data/consticraft_roles.json")));
    }
}
