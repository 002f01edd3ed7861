// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.plugin.compass;

import com.mapbox.maps.ImageHolder;

import java.util.ArrayList;
import java.util.List;

/** The compass: its image, place and click listeners; performClick() is a tap on it. */
public class CompassPlugin {
    private final List<OnCompassClickListener> clickListeners = new ArrayList<>();
    private ImageHolder image;
    private int position;
    private float marginTop;
    private float marginRight;

    public void setImage(ImageHolder image) {
        this.image = image;
    }

    public ImageHolder getImage() {
        return image;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    public void addCompassClickListener(OnCompassClickListener listener) {
        clickListeners.add(listener);
    }

    public void performClick() {
        for (OnCompassClickListener listener : new ArrayList<>(clickListeners)) {
            listener.onCompassClick();
        }
    }
}
