// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.plugin.gestures;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

/** Gesture settings and listeners; a host's touch gestures are played by the perform* methods. */
public class GesturesPlugin {
    private final List<OnMapClickListener> clickListeners = new ArrayList<>();
    private final List<OnMoveListener> moveListeners = new ArrayList<>();
    private final List<OnRotateListener> rotateListeners = new ArrayList<>();
    private final List<OnScaleListener> scaleListeners = new ArrayList<>();
    private boolean scrollEnabled = true;
    private boolean pinchToZoomEnabled = true;
    private boolean rotateEnabled = true;

    public void addOnMapClickListener(OnMapClickListener listener) {
        clickListeners.add(listener);
    }

    /**
     * The listener is dropped in this stub, so no long press reaches it, unlike Mapbox, which
     * calls it on a long press.
     */
    public void addOnMapLongClickListener(OnMapLongClickListener listener) {
    }

    public void addOnMoveListener(OnMoveListener listener) {
        moveListeners.add(listener);
    }

    public void addOnRotateListener(OnRotateListener listener) {
        rotateListeners.add(listener);
    }

    public void addOnScaleListener(OnScaleListener listener) {
        scaleListeners.add(listener);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setPinchToZoomEnabled(boolean enabled) {
        pinchToZoomEnabled = enabled;
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    /**
     * Here and in the setters down to setQuickZoomEnabled the stub keeps nothing, unlike Mapbox,
     * where each one turns its gesture on or off.
     */
    public void setPitchEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomInEnabled(boolean enabled) {
    }

    public void setDoubleTouchToZoomOutEnabled(boolean enabled) {
    }

    public void setRotateDecelerationEnabled(boolean enabled) {
    }

    public void setPinchScrollEnabled(boolean enabled) {
    }

    public void setIncreasePinchToZoomThresholdWhenRotating(boolean enabled) {
    }

    public void setQuickZoomEnabled(boolean enabled) {
    }

    /** A tap on the map at this point: listeners in turn until one takes it. */
    public void performMapClick(Point point) {
        for (OnMapClickListener listener : new ArrayList<>(clickListeners)) {
            if (listener.onMapClick(point)) {
                return;
            }
        }
    }

    /** A one-finger drag (only while scrolling is enabled). */
    public void performMove(MoveGestureDetector detector) {
        // Each listener gets begin, one move and end back to back, unlike Mapbox, which calls
        // onMove repeatedly while the finger moves.
        if (scrollEnabled) {
            for (OnMoveListener listener : new ArrayList<>(moveListeners)) {
                listener.onMoveBegin(detector);
                listener.onMove(detector);
                listener.onMoveEnd(detector);
            }
        }
    }

    public void performRotate(RotateGestureDetector detector) {
        if (rotateEnabled) {
            for (OnRotateListener listener : new ArrayList<>(rotateListeners)) {
                listener.onRotateBegin(detector);
                listener.onRotate(detector);
                listener.onRotateEnd(detector);
            }
        }
    }

    public void performScale(StandardScaleGestureDetector detector) {
        if (pinchToZoomEnabled) {
            for (OnScaleListener listener : new ArrayList<>(scaleListeners)) {
                listener.onScaleBegin(detector);
                listener.onScale(detector);
                listener.onScaleEnd(detector);
            }
        }
    }
}
