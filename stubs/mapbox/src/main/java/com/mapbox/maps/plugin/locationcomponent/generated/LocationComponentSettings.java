// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.plugin.locationcomponent.generated;

import com.mapbox.maps.plugin.LocationPuck;

public class LocationComponentSettings {
    private boolean enabled;
    private LocationPuck locationPuck;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setLocationPuck(LocationPuck locationPuck) {
        this.locationPuck = locationPuck;
    }

    public LocationPuck getLocationPuck() {
        return locationPuck;
    }
}
