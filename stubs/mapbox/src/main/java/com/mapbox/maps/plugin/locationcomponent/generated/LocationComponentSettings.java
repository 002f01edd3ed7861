// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.plugin.locationcomponent.generated;

import com.mapbox.maps.plugin.LocationPuck;

public class LocationComponentSettings {
    public void setEnabled(boolean enabled) {
    }

    public void setLocationPuck(LocationPuck locationPuck) {
    }
}
