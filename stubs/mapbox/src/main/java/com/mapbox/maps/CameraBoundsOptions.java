// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps;

public class CameraBoundsOptions {
    final Double maxZoom;
    final CoordinateBounds bounds;

    private CameraBoundsOptions(Double maxZoom, CoordinateBounds bounds) {
        this.maxZoom = maxZoom;
        this.bounds = bounds;
    }

    public static class Builder {
        private Double maxZoom;
        private CoordinateBounds bounds;

        public Builder maxZoom(Double maxZoom) {
            this.maxZoom = maxZoom;
            return this;
        }

        public Builder bounds(CoordinateBounds bounds) {
            this.bounds = bounds;
            return this;
        }

        public CameraBoundsOptions build() {
            return new CameraBoundsOptions(maxZoom, bounds);
        }
    }
}
