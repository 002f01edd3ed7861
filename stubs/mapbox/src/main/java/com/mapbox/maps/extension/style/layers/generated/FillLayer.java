// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;

/**
 * Fill layer whose setters only record values by style-spec name, so an int fill color stays an
 * Integer rather than the SDK's rgba expression.
 */
public class FillLayer extends Layer {
    public FillLayer(String layerId, String sourceId) {
        super("fill", layerId, sourceId);
    }

    public FillLayer fillColor(Expression value) {
        setProperty("fill-color", value);
        return this;
    }

    public FillLayer fillColor(int value) {
        setProperty("fill-color", value);
        return this;
    }

    public FillLayer fillOpacity(Expression value) {
        setProperty("fill-opacity", value);
        return this;
    }

    public FillLayer fillOpacity(double value) {
        setProperty("fill-opacity", value);
        return this;
    }

    @Override
    public FillLayer minZoom(double value) {
        setProperty("minzoom", value);
        return this;
    }

    @Override
    public FillLayer maxZoom(double value) {
        setProperty("maxzoom", value);
        return this;
    }

    @Override
    public FillLayer visibility(Visibility value) {
        setProperty("visibility", value);
        return this;
    }

    @Override
    public FillLayer filter(Expression value) {
        setProperty("filter", value);
        return this;
    }
}
