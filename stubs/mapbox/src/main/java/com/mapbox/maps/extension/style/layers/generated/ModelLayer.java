// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.types.StyleTransition;
import java.util.List;

/**
 * Model layer whose setters record each value, the model-scale list and transitions included,
 * under its style-spec name; nothing is sent to a style the layer already belongs to.
 */
public class ModelLayer extends Layer {
    public ModelLayer(String layerId, String sourceId) {
        super("model", layerId, sourceId);
    }

    public ModelLayer modelId(Expression value) {
        setProperty("model-id", value);
        return this;
    }

    public ModelLayer modelScale(List<Double> value) {
        setProperty("model-scale", value);
        return this;
    }

    public ModelLayer modelScaleTransition(StyleTransition value) {
        setProperty("model-scale-transition", value);
        return this;
    }

    public ModelLayer modelOpacity(double value) {
        setProperty("model-opacity", value);
        return this;
    }

    public ModelLayer modelOpacityTransition(StyleTransition value) {
        setProperty("model-opacity-transition", value);
        return this;
    }

    @Override
    public ModelLayer minZoom(double value) {
        setProperty("minzoom", value);
        return this;
    }

    @Override
    public ModelLayer filter(Expression value) {
        setProperty("filter", value);
        return this;
    }

    @Override
    public ModelLayer visibility(Visibility value) {
        setProperty("visibility", value);
        return this;
    }
}
