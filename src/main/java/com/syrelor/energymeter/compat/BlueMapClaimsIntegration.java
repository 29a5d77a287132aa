/*
 * Publishes BlueMap markers: fixed zones, points of interest and one square per overworld claim.
 * init registers syncAllMarkers to run once BlueMap enables its API, and update reruns it at once
 * if an API instance is already present. For each map whose id contains "overworld",
 * syncAllMarkers gets or creates two marker sets, empties them and fills them again, so repeated
 * calls replace old markers instead of piling them up. Claim data comes from
 * RegionProtectionManager.getAllClaims, and addZone and addPoi wrap each detail text in a
 * sans-serif div.
 */
package com.syrelor.energymeter.compat;

import com.syrelor.energymeter.EnergyMeter;
import com.syrelor.energymeter.core.RegionProtectionManager;

import de.bluecolored.bluemap.api.BlueMapAPI;
import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.markers.MarkerSet;
import de.bluecolored.bluemap.api.markers.POIMarker;
import de.bluecolored.bluemap.api.markers.ShapeMarker;
import de.bluecolored.bluemap.api.math.Color;
import de.bluecolored.bluemap.api.math.Shape;

import net.minecraft.world.level.Level;

public class BlueMapClaimsIntegration {

    /**
     * Returns early when BlueMap is absent, so no BlueMap API call is made in that case.
     */
    public static void init() {
        if (!EnergyMeter.isModLoaded("bluemap")) {
            return;
        }

        // syncAllMarkers is deferred until BlueMap calls back with an enabled API instance.
        BlueMapAPI.onEnable(BlueMapClaimsIntegration::syncAllMarkers);
    }

    public static void update() {
        if (!EnergyMeter.isModLoaded("bluemap")) {
            return;
        }

        // If no API instance is present yet, nothing happens here; the listener registered in init
        // covers that case later.
        BlueMapAPI.getInstance().ifPresent(BlueMapClaimsIntegration::syncAllMarkers);
    }

    private static void syncAllMarkers(BlueMapAPI api) {
        for (BlueMapMap map : api.getMaps()) {
            // Nur für die Haupt-Weltkarten
            if (!map.getId().contains("overworld")) {
                continue;
            }

            // computeIfAbsent reuses an existing set on later calls, so the label and visibility
            // settings apply only when the set is first created.
            MarkerSet zoneSet = map.getMarkerSets()
                    .computeIfAbsent("consticraft_zones", __ -> MarkerSet.builder()
                            .label("🏛️ Netzzentren & POIs")
                            .toggleable(true)
                            .defaultHidden(false)
                            .build());

            // Markierungen im Set löschen und neu aufbauen
            zoneSet.getMarkers().clear();

            // createRect takes two corners as x,z block coordinates, and the number after it is
            // the y level the flat shape is drawn at; this zone covers x -60..40 and z -130..-20,
            // a 100 by 110 area at y 65, with a 30% opaque fill and a 90% opaque outline.
            addZone(zoneSet, "octopus_hq",
                    "🐙 Octopus Energy & HoC",
                    Shape.createRect(-60.0, -130.0, 40.0, -20.0), 65,
                    new Color(0, 210, 255, 0.30f),
                    new Color(237, 0, 128, 0.90f),
                    "<b>Octopus Energy HQ</b><br>House of Communication & Smart Grid Center");

            addZone(zoneSet, "eon_corp",
                    "⚡ E.ON Deutschland Zentrale",
                    Shape.createRect(30.0, -65.0, 110.0, 10.0), 67,
                    new Color(255, 204, 0, 0.30f),
                    new Color(235, 50, 35, 0.90f),
                    "<b>E.ON Deutschland Zentrale</b><br>Dr. Birnbaum & Stromhandel");

            addZone(zoneSet, "ostnetz_hq",
                    "🏢 Ostnetz Zentrale & Söder-Stand",
                    Shape.createRect(50.0, 0.0, 120.0, 44.0), 69,
                    new Color(0, 102, 179, 0.30f),
                    new Color(255, 204, 0, 0.90f),
                    "<b>Ostnetz Zentrale</b><br>Katharina Reiche & SCADA Leitstelle<br>#söderisst Leberkässtand");

            addZone(zoneSet, "unite_leipzig",
                    "🏢 Unite Gebäude Leipzig",
                    Shape.createRect(-109.0, 15.0, -75.0, 69.0), 65,
                    new Color(243, 156, 18, 0.30f),
                    new Color(211, 84, 0, 0.90f),
                    "<b>Unite Gebäude Leipzig</b><br>Modernes 7-geschossiges Bürogebäude mit Rasterfassade");

            addZone(zoneSet, "westnetz_ruins",
                    "🏚️ Westnetz Ruine (Monsterzone)",
                    Shape.createRect(25.0, 45.0, 95.0, 150.0), 65,
                    new Color(180, 40, 40, 0.30f),
                    new Color(120, 20, 20, 0.90f),
                    "<b>Westnetz Ruine</b><br>Gefahren- & Monsterzone (Spawns aktiv)");

            // Points of interest take an exact x, y, z position; the .5 values put the marker at
            // the centre of a block column.
            addPoi(zoneSet, "unite_poi", "🏢 Unite Leipzig Hauptportal",
                    -74.5, 64.0, 42.0,
                    "<b>Unite Gebäude Leipzig</b><br>Eingangsportal & Empfang");

            addPoi(zoneSet, "soeder_poi", "👑 Markus Söder (#söderisst)",
                    85.5, 70.0, 6.5,
                    "<b>#söderisst Standl</b><br>Markus Söder (Ministerpräsident)");

            addPoi(zoneSet, "metzger_poi", "🥩 Metzger Beda",
                    81.5, 70.0, 5.5,
                    "<b>Metzger Beda</b><br>Ofenfrische Leberkäsesemmeln für 1 Smaragd");

            addPoi(zoneSet, "reiche_poi", "⚡ Katharina Reiche",
                    70.0, 71.0, 23.0,
                    "<b>Ostnetz SCADA Leitstelle</b><br>Katharina Reiche");

            addPoi(zoneSet, "birnbaum_poi", "🏢 Dr. Leonhard Birnbaum",
                    72.0, 70.0, -23.0,
                    "<b>E.ON Vorstandsbüro</b><br>Dr. Leonhard Birnbaum");

            // Claims get their own toggleable set, so the map's layer switch can hide them
            // separately from the zones.
            MarkerSet claimsSet = map.getMarkerSets()
                    .computeIfAbsent("consticraft_claims", __ -> MarkerSet.builder()
                            .label("🛡️ Spieler-Grundstücke (Claims)")
                            .toggleable(true)
                            .defaultHidden(false)
                            .build());

            // Emptied before refilling, so claims that are gone since the last sync also disappear
            // from the map.
            claimsSet.getMarkers().clear();
            for (RegionProtectionManager.ClaimInfo claim : RegionProtectionManager.getAllClaims()) {
                // Only claims of the overworld belong on these maps.
                if (!Level.OVERWORLD.location().toString().equals(claim.dimension)) continue;
                // A chunk is 16 blocks wide, so chunk 2,-3 becomes x 32..48 and z -48..-32, with
                // each max edge sitting on the next chunk's start.
                int minX = claim.chunkX * 16;
                int minZ = claim.chunkZ * 16;
                int maxX = minX + 16;
                int maxZ = minZ + 16;

                Shape chunkShape = Shape.createRect(minX, minZ, maxX, maxZ);
                // Claim squares are drawn at y 65 with a fully opaque outline of width 2, thinner
                // than the width 3 used for zones.
                ShapeMarker claimMarker = ShapeMarker.builder()
                        .label("Grundstück: " + claim.ownerName)
                        .shape(chunkShape, 65)
                        .fillColor(new Color(46, 204, 113, 0.35f))
                        .lineColor(new Color(39, 174, 96, 1f))
                        .lineWidth(2)
                        .detail("<div style='font-family:sans-serif;'>" +
                                "<h3>🛡️ Spieler-Grundstück</h3>" +
                                "<b>Eigentümer:</b> " + claim.ownerName + "<br>" +
                                "<b>Chunk:</b> [" + claim.chunkX + ", " + claim.chunkZ + "]<br>" +
                                "<b>Status:</b> Geschützt" +
                                "</div>")
                        .build();
                // The id comes from the chunk coordinates, which are one claim in the overworld.
                claimsSet.put("claim_" + claim.chunkX + "_" + claim.chunkZ, claimMarker);
            }
        }
    }

    /**
     * Builds one shape marker and stores it in the set under id; details goes in as raw HTML, so
     * callers supply their own tags such as b and br.
     */
    private static void addZone(
            MarkerSet set, String id, String label, Shape shape, float maxHeight,
            Color fillColor, Color lineColor, String details) {
        ShapeMarker zone = ShapeMarker.builder()
                .label(label)
                .shape(shape, maxHeight)
                .fillColor(fillColor)
                .lineColor(lineColor)
                .lineWidth(3)
                .detail("<div style='font-family:sans-serif;'>" + details + "</div>")
                .build();
        set.put(id, zone);
    }

    /**
     * Uses the same HTML wrapping as addZone, but places a single point marker at x, y, z with no
     * shape or colours.
     */
    private static void addPoi(MarkerSet set, String id, String label, double x, double y, double z, String details) {
        POIMarker poi = POIMarker.builder()
                .label(label)
                .position(x, y, z)
                .detail("<div style='font-family:sans-serif;'>" + details + "</div>")
                .build();
        set.put(id, poi);
    }
}
