// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.types.StyleTransition;

/**
 * Fill-extrusion layer whose setters store each value, transitions included, under its style-spec
 * name. An int color stays a raw Integer rather than becoming an rgba expression as in the SDK,
 * and values set after the layer is added never reach the style.
 */
public class FillExtrusionLayer extends Layer {
    public FillExtrusionLayer(String layerId, String sourceId) {
        super("fill-extrusion", layerId, sourceId);
    }

    public FillExtrusionLayer fillExtrusionColor(Expression value) {
        setProperty("fill-extrusion-color", value);
        return this;
    }

    public FillExtrusionLayer fillExtrusionColor(int value) {
        setProperty("fill-extrusion-color", value);
        return this;
    }

    public FillExtrusionLayer fillExtrusionHeight(Expression value) {
        setProperty("fill-extrusion-height", value);
        return this;
    }

    public FillExtrusionLayer fillExtrusionOpacity(double value) {
        setProperty("fill-extrusion-opacity", value);
        return this;
    }

    public FillExtrusionLayer fillExtrusionOpacityTransition(StyleTransition value) {
        setProperty("fill-extrusion-opacity-transition", value);
        return this;
    }

    public FillExtrusionLayer fillExtrusionVerticalGradient(boolean value) {
        setProperty("fill-extrusion-vertical-gradient", value);
        return this;
    }

    public FillExtrusionLayer fillExtrusionRoundedRoof(boolean value) {
        setProperty("fill-extrusion-rounded-roof", value);
        return this;
    }

    public FillExtrusionLayer fillExtrusionEdgeRadius(double value) {
        setProperty("fill-extrusion-edge-radius", value);
        return this;
    }

    public FillExtrusionLayer fillExtrusionVerticalScale(double value) {
        setProperty("fill-extrusion-vertical-scale", value);
        return this;
    }

    public FillExtrusionLayer fillExtrusionVerticalScaleTransition(StyleTransition value) {
        setProperty("fill-extrusion-vertical-scale-transition", value);
        return this;
    }

    @Override
    public FillExtrusionLayer minZoom(double value) {
        setProperty("minzoom", value);
        return this;
    }

    @Override
    public FillExtrusionLayer visibility(Visibility value) {
        setProperty("visibility", value);
        return this;
    }

    @Override
    public FillExtrusionLayer filter(Expression value) {
        setProperty("filter", value);
        return this;
    }
}
