// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.extension.style.layers;

import com.mapbox.maps.Style;

public final class LayerUtils {
    private LayerUtils() {
    }

    public static Layer getLayer(Style style, String layerId) {
        return style.layer(layerId);
    }

    public static void addLayer(Style style, Layer layer) {
        style.addLayer(layer, null);
    }

    public static void addLayerBelow(Style style, Layer layer, String below) {
        style.addLayer(layer, below);
    }
}
