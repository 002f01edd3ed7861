/*
 * Holds the values of one camera move as set by the constructor, and only bearing can change
 * afterwards.
 */
package penguin.com.pennav.renderer.mapbox.Configurations;

import android.graphics.Rect;

import androidx.annotation.Keep;

import penguin.com.pennav.renderer.mapbox.Interface.AnimationCompleteListener;

/**
 * Camera settings used by setCamera: center [lng, lat], insets, zoom, bearing, pitch, duration and keep-focusing
 */
@Keep
public class CenterConfiguration {
    /**
     * Longitude is at index 0 and latitude at index 1. The array is kept by reference, so later
     * changes by the caller show through.
     */
    private double[] center;
    private Rect insets;
    private double zoom;
    private double bearing;
    private double pitch;
    private int duration;
    private boolean isWithKeepFocusing;
    /**
     * Starts as a no-op lambda, so getAnimationCompleteListener never returns null and callers can
     * invoke it without a check.
     */
    private AnimationCompleteListener animationCompleteListener = completed -> {
    };

    public CenterConfiguration(double[] center, Rect insets, double zoom, double bearing, double pitch, int duration, boolean isWithKeepFocusing) {
        this.center = center;
        this.insets = insets;
        this.zoom = zoom;
        this.bearing = bearing;
        this.pitch = pitch;
        this.duration = duration;
        this.isWithKeepFocusing = isWithKeepFocusing;
    }

    public double[] getCenter() {
        return center;
    }

    public Rect getInsets() {
        return insets;
    }

    public double getZoom() {
        return zoom;
    }

    public double getBearing() {
        return bearing;
    }

    /**
     * The only setter, which replaces bearing after construction while the other values stay
     * fixed.
     */
    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public double getPitch() {
        return pitch;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isWithKeepFocusing() {
        return isWithKeepFocusing;
    }

    public AnimationCompleteListener getAnimationCompleteListener() {
        return animationCompleteListener;
    }
}
