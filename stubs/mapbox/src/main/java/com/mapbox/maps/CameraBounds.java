// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps;

public class CameraBounds {
    private final CoordinateBounds bounds;
    private final double maxZoom;

    CameraBounds(CoordinateBounds bounds, double maxZoom) {
        this.bounds = bounds;
        this.maxZoom = maxZoom;
    }

    public CoordinateBounds getBounds() {
        return bounds;
    }

    public double getMaxZoom() {
        return maxZoom;
    }
}
