// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.plugin.compass;

public interface OnCompassClickListener {
    void onCompassClick();
}
