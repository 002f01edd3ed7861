// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.plugin.locationcomponent;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.geojson.Point;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.plugin.locationcomponent.generated.LocationComponentSettings;

import java.util.ArrayList;
import java.util.List;

/** The location puck: takes its positions from the provider; it stands at the last one when the update's animation has run. */
public class LocationComponentPlugin implements LocationConsumer {
    private static final double PUCK_RADIUS = 20;
    private final MapboxMap mapboxMap;
    private final LocationComponentSettings settings = new LocationComponentSettings();
    private final List<OnIndicatorPositionChangedListener> positionListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationProvider locationProvider;
    private Point puckPosition;

    public LocationComponentPlugin(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    /** Kotlin's LocationComponentSettings.() -> Unit. */
    public interface SettingsUpdate {
        Object invoke(LocationComponentSettings settings);
    }

    /**
     * The setters this reaches keep nothing in this stub, so enabled and the puck change nothing
     * here, unlike Mapbox, where they show, hide and style the puck.
     */
    public void updateSettings(SettingsUpdate update) {
        update.invoke(settings);
    }

    public void setLocationProvider(LocationProvider provider) {
        if (locationProvider != null) {
            locationProvider.unRegisterLocationConsumer(this);
        }
        locationProvider = provider;
        provider.registerLocationConsumer(this);
    }

    public void addOnIndicatorPositionChangedListener(OnIndicatorPositionChangedListener listener) {
        positionListeners.add(listener);
    }

    /**
     * This stub tests a fixed 20-pixel circle around the last position, unlike Mapbox, which tests
     * the rendered puck.
     */
    public void isLocatedAt(Point point, PuckLocatedAtPointListener listener) {
        if (puckPosition == null) {
            listener.onResult(false);
            return;
        }
        ScreenCoordinate puck = mapboxMap.pixelForCoordinate(puckPosition);
        ScreenCoordinate at = mapboxMap.pixelForCoordinate(point);
        listener.onResult(Math.hypot(puck.getX() - at.getX(), puck.getY() - at.getY()) <= PUCK_RADIUS);
    }

    public Point getPuckPosition() {
        return puckPosition;
    }

    @Override
    public void onLocationUpdated(Point[] location, AnimatorOptions options) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        if (options != null) {
            options.invoke(animator);
        }
        Point target = location[location.length - 1];
        // The puck jumps once after the duration, and listeners hear only the end point, unlike
        // Mapbox, which moves the puck frame by frame and reports each step.
        handler.postDelayed(() -> {
            puckPosition = target;
            for (OnIndicatorPositionChangedListener listener : new ArrayList<>(positionListeners)) {
                listener.onIndicatorPositionChanged(target);
            }
        }, animator.getDuration());
    }
}
