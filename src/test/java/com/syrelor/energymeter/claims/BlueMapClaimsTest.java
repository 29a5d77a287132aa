/*
 * Starts a server with BlueMap loaded and one overworld claim, then reads the marker sets that the
 * mod fills on the maps. The test also checks that the nether map stays empty and that nether
 * claims never reach the overworld set. Claims and unclaims made afterwards must show up in the
 * same set object.
 */
package com.syrelor.energymeter.claims;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.syrelor.energymeter.TestServer;
import de.bluecolored.bluemap.api.BlueMapAPI;
import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.markers.Marker;
import de.bluecolored.bluemap.api.markers.POIMarker;
import de.bluecolored.bluemap.api.markers.ShapeMarker;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlueMapClaimsTest {

    @Test
    void blueMapShowsTheZonesAndEachOverworldClaimAndFollowsClaimChanges(@TempDir Path dir) {
        // The extra mod id "bluemap" loads the map integration; ClaimsTest starts without it.
        TestServer game = new TestServer(dir, "Steve", 0, "bluemap");
        // x and z 200.5 fall in chunk [12, 12].
        game.player.setPos(200.5, 64, 200.5);
        game.command("/claim");
        // Index 0 is the overworld map and index 1 the nether map, in the order given to enable.
        List<BlueMapMap> maps = List.copyOf(BlueMapAPI.enable("overworld", "nether").getMaps());

        Map<String, Marker> zones = maps.get(0).getMarkerSets().get("consticraft_zones").getMarkers();
        // Each of the 5 zones gets one shape and one point marker.
        assertEquals(5, zones.values().stream().filter(ShapeMarker.class::isInstance).count());
        assertEquals(5, zones.values().stream().filter(POIMarker.class::isInstance).count());
        Map<String, Marker> claims = maps.get(0).getMarkerSets().get("consticraft_claims").getMarkers();
        assertEquals("Grundstück: Steve", claims.get("claim_12_12").getLabel());
        // Chunk 12 spans blocks 192 to 208, so the third corner point is the far corner (208,
        // 208).
        assertArrayEquals(new double[] {208, 208}, ((ShapeMarker) claims.get("claim_12_12")).getShape().getPoints()[2]);
        assertTrue(maps.get(1).getMarkerSets().isEmpty());

        // Nether claims, one on the same chunk: the overworld map keeps only its own claim.
        ServerPlayer nina = new ServerPlayer(game.server, game.server.getLevel(Level.NETHER), new GameProfile(UUID.randomUUID(), "Nina"));
        game.server.getPlayerList().placeNewPlayer(nina);
        // x 200.5 is chunk 12, the same chunk as the overworld claim, and 520.5 is chunk 32.
        for (double x : new double[] {200.5, 520.5}) {
            nina.setPos(x, 64, 200.5);
            game.command(nina, "/claim");
        }
        // The map reference from before is read again, so the set updates in place.
        assertEquals(List.of("claim_12_12"), List.copyOf(claims.keySet()));
        assertEquals("Grundstück: Steve", claims.get("claim_12_12").getLabel());

        // x 216.5 is chunk 13, which adds claim_13_12.
        game.player.setPos(216.5, 64, 200.5);
        game.command("/claim");
        assertEquals(2, claims.size());
        game.player.setPos(200.5, 64, 200.5);
        // Unclaiming chunk 12 leaves only the chunk 13 marker.
        game.command("/unclaim");
        assertEquals(List.of("claim_13_12"), List.copyOf(claims.keySet()));
    }
}
