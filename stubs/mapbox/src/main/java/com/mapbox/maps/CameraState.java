// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps;

import com.mapbox.geojson.Point;

public class CameraState {
    private final Point center;
    private final double zoom;
    private final double bearing;
    private final double pitch;

    CameraState(Point center, double zoom, double bearing, double pitch) {
        this.center = center;
        this.zoom = zoom;
        this.bearing = bearing;
        this.pitch = pitch;
    }

    public Point getCenter() {
        return center;
    }

    public double getZoom() {
        return zoom;
    }

    public double getBearing() {
        return bearing;
    }

    public double getPitch() {
        return pitch;
    }
}
