// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.types.StyleTransition;

/**
 * Background layer, built with a null source id; its setters only record values in the property
 * map and return this.
 */
public class BackgroundLayer extends Layer {
    public BackgroundLayer(String layerId) {
        super("background", layerId, null);
    }

    public BackgroundLayer backgroundColor(String value) {
        setProperty("background-color", value);
        return this;
    }

    public BackgroundLayer backgroundOpacity(double value) {
        setProperty("background-opacity", value);
        return this;
    }

    public BackgroundLayer backgroundOpacityTransition(StyleTransition value) {
        setProperty("background-opacity-transition", value);
        return this;
    }

    @Override
    public BackgroundLayer visibility(Visibility value) {
        setProperty("visibility", value);
        return this;
    }
}
