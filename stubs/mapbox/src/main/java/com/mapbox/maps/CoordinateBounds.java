// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps;

import com.mapbox.geojson.Point;

public class CoordinateBounds {
    private final Point southwest;
    private final Point northeast;
    private final boolean infiniteBounds;

    public CoordinateBounds(Point southwest, Point northeast, boolean infiniteBounds) {
        this.southwest = southwest;
        this.northeast = northeast;
        this.infiniteBounds = infiniteBounds;
    }

    public static CoordinateBounds world() {
        return new CoordinateBounds(Point.fromLngLat(-180, -90), Point.fromLngLat(180, 90), false);
    }

    public Point getSouthwest() {
        return southwest;
    }

    public Point getNortheast() {
        return northeast;
    }
}
