// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.extension.style.types;

public class StyleTransition {
    private final long delay;
    private final long duration;

    private StyleTransition(long delay, long duration) {
        this.delay = delay;
        this.duration = duration;
    }

    public long getDelay() {
        return delay;
    }

    public long getDuration() {
        return duration;
    }

    public static class Builder {
        private long delay;
        private long duration = 300;

        public Builder delay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public StyleTransition build() {
            return new StyleTransition(delay, duration);
        }
    }
}
