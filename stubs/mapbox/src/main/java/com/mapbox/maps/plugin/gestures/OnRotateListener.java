// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.plugin.gestures;

import com.mapbox.android.gestures.RotateGestureDetector;

public interface OnRotateListener {
    void onRotateBegin(RotateGestureDetector detector);

    void onRotate(RotateGestureDetector detector);

    void onRotateEnd(RotateGestureDetector detector);
}
