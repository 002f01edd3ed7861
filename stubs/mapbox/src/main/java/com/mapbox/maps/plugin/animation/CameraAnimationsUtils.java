// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.plugin.animation;

import com.mapbox.maps.MapView;

public final class CameraAnimationsUtils {
    private CameraAnimationsUtils() {
    }

    public static CameraAnimationsPlugin getCamera(MapView mapView) {
        return mapView.getPlugin("MAPBOX_CAMERA_PLUGIN_ID");
    }
}
