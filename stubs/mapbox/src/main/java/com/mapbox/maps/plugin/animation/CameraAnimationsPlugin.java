// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.plugin.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.common.Cancelable;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapboxMap;

/** Camera moves: the camera takes the new values when the animation's duration has passed on the main looper. */
public class CameraAnimationsPlugin {
    private static final long DEFAULT_DURATION = 300;
    private final MapboxMap mapboxMap;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CameraAnimationsPlugin(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    public Cancelable flyTo(CameraOptions cameraOptions, MapAnimationOptions animationOptions, Animator.AnimatorListener listener) {
        return animate(cameraOptions, animationOptions, listener);
    }

    public Cancelable easeTo(CameraOptions cameraOptions, MapAnimationOptions animationOptions, Animator.AnimatorListener listener) {
        return animate(cameraOptions, animationOptions, listener);
    }

    /**
     * Unlike Mapbox, which moves the camera frame by frame (flyTo along a zoom-out arc, easeTo
     * directly), this stub has no in-between frames: both methods set the final camera once after
     * the duration, and the animator is never started.
     */
    private Cancelable animate(CameraOptions cameraOptions, MapAnimationOptions animationOptions, Animator.AnimatorListener listener) {
        long duration = animationOptions != null && animationOptions.getDuration() != null ? animationOptions.getDuration() : DEFAULT_DURATION;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        if (listener != null) {
            listener.onAnimationStart(animator);
        }
        Runnable end = () -> {
            mapboxMap.setCamera(cameraOptions);
            if (listener != null) {
                listener.onAnimationEnd(animator);
            }
        };
        handler.postDelayed(end, duration);
        return () -> {
            handler.removeCallbacks(end);
            if (listener != null) {
                listener.onAnimationCancel(animator);
            }
        };
    }
}
