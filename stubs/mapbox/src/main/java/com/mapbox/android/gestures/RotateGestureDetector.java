// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.android.gestures;

import android.content.Context;

public class RotateGestureDetector {
    private final Context context;

    public RotateGestureDetector(Context context) {
        this.context = context;
    }
}
