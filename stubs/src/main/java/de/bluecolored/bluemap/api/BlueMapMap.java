// Stand-in for the BlueMap API: only what the energymeter mod calls, written from its callers.
package de.bluecolored.bluemap.api;

import java.util.Map;

import de.bluecolored.bluemap.api.markers.MarkerSet;

public interface BlueMapMap {
    String getId();

    Map<String, MarkerSet> getMarkerSets();
}
