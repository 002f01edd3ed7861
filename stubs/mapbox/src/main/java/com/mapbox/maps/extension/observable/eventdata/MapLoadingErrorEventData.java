// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.extension.observable.eventdata;

public class MapLoadingErrorEventData {
    private final String message;

    public MapLoadingErrorEventData(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
