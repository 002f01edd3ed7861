// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.extension.style.types;

public class StyleTransition {
    private final long duration;

    private StyleTransition(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public static class Builder {
        private long duration = 300;

        public Builder delay(long delay) {
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public StyleTransition build() {
            return new StyleTransition(duration);
        }
    }
}
