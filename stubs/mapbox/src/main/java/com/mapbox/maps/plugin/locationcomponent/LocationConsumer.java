// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.plugin.locationcomponent;

import android.animation.ValueAnimator;

import com.mapbox.geojson.Point;

public interface LocationConsumer {
    /** Kotlin's ValueAnimator.() -> Unit. */
    interface AnimatorOptions {
        Object invoke(ValueAnimator animator);
    }

    void onLocationUpdated(Point[] location, AnimatorOptions options);
}
