// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.plugin.delegates.listeners;

import com.mapbox.maps.extension.observable.eventdata.MapLoadingErrorEventData;

public interface OnMapLoadErrorListener {
    void onMapLoadError(MapLoadingErrorEventData eventData);
}
