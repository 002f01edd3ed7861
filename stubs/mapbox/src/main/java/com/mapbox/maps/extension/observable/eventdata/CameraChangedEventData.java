// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.extension.observable.eventdata;

public class CameraChangedEventData {
    private final long begin;

    public CameraChangedEventData(long begin) {
        this.begin = begin;
    }

    public long getBegin() {
        return begin;
    }
}
