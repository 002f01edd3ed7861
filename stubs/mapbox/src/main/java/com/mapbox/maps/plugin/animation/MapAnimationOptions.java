// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.plugin.animation;

import android.animation.TimeInterpolator;

public class MapAnimationOptions {
    private final Long duration;
    private final TimeInterpolator interpolator;

    private MapAnimationOptions(Long duration, TimeInterpolator interpolator) {
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public Long getDuration() {
        return duration;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public static class Builder {
        private Long duration;
        private TimeInterpolator interpolator;

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder interpolator(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public MapAnimationOptions build() {
            return new MapAnimationOptions(duration, interpolator);
        }
    }
}
