// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.plugin.gestures;

import com.mapbox.maps.MapView;

public final class GesturesUtils {
    private GesturesUtils() {
    }

    public static GesturesPlugin getGestures(MapView mapView) {
        return mapView.getPlugin("MAPBOX_GESTURES_PLUGIN_ID");
    }
}
