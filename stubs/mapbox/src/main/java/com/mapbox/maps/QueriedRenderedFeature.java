// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps;

import java.util.List;

public class QueriedRenderedFeature {
    private final QueriedFeature queriedFeature;
    private final List<String> layers;

    QueriedRenderedFeature(QueriedFeature queriedFeature, List<String> layers) {
        this.queriedFeature = queriedFeature;
        this.layers = layers;
    }

    public QueriedFeature getQueriedFeature() {
        return queriedFeature;
    }

    public List<String> getLayers() {
        return layers;
    }
}
