// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.extension.style.sources;

import com.mapbox.maps.Style;

public final class SourceUtils {
    private SourceUtils() {
    }

    public static Source getSource(Style style, String sourceId) {
        return style.source(sourceId);
    }

    public static void addSource(Style style, Source source) {
        style.addSource(source);
    }
}
