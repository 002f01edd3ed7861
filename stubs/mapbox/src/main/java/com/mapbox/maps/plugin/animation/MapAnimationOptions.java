// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.plugin.animation;

import android.animation.TimeInterpolator;

public class MapAnimationOptions {
    private final Long duration;

    private MapAnimationOptions(Long duration) {
        this.duration = duration;
    }

    public Long getDuration() {
        return duration;
    }

    public static class Builder {
        private Long duration;

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder interpolator(TimeInterpolator interpolator) {
            return this;
        }

        public MapAnimationOptions build() {
            return new MapAnimationOptions(duration);
        }
    }
}
