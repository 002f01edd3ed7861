// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.properties.generated.CirclePitchAlignment;
import com.mapbox.maps.extension.style.layers.properties.generated.CirclePitchScale;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;

/**
 * Circle layer whose setters only store each value under its style-spec name and return this for
 * chaining. Unlike the Mapbox SDK, which turns an int color into an rgba expression and pushes
 * each change to a style the layer is already in, an int color stays a raw Integer here and
 * nothing reaches a style.
 */
public class CircleLayer extends Layer {
    public CircleLayer(String layerId, String sourceId) {
        super("circle", layerId, sourceId);
    }

    public CircleLayer circleColor(Expression value) {
        setProperty("circle-color", value);
        return this;
    }

    public CircleLayer circleColor(int value) {
        setProperty("circle-color", value);
        return this;
    }

    public CircleLayer circleColor(String value) {
        setProperty("circle-color", value);
        return this;
    }

    public CircleLayer circleRadius(Expression value) {
        setProperty("circle-radius", value);
        return this;
    }

    public CircleLayer circleRadius(double value) {
        setProperty("circle-radius", value);
        return this;
    }

    public CircleLayer circleStrokeColor(Expression value) {
        setProperty("circle-stroke-color", value);
        return this;
    }

    public CircleLayer circleStrokeColor(int value) {
        setProperty("circle-stroke-color", value);
        return this;
    }

    public CircleLayer circleStrokeWidth(Expression value) {
        setProperty("circle-stroke-width", value);
        return this;
    }

    public CircleLayer circleStrokeWidth(double value) {
        setProperty("circle-stroke-width", value);
        return this;
    }

    public CircleLayer circlePitchAlignment(CirclePitchAlignment value) {
        setProperty("circle-pitch-alignment", value);
        return this;
    }

    public CircleLayer circlePitchScale(CirclePitchScale value) {
        setProperty("circle-pitch-scale", value);
        return this;
    }

    public CircleLayer circleOpacity(double value) {
        setProperty("circle-opacity", value);
        return this;
    }

    public CircleLayer circleStrokeOpacity(double value) {
        setProperty("circle-stroke-opacity", value);
        return this;
    }

    public CircleLayer circleBlur(double value) {
        setProperty("circle-blur", value);
        return this;
    }

    @Override
    public CircleLayer minZoom(double value) {
        setProperty("minzoom", value);
        return this;
    }

    @Override
    public CircleLayer maxZoom(double value) {
        setProperty("maxzoom", value);
        return this;
    }

    @Override
    public CircleLayer visibility(Visibility value) {
        setProperty("visibility", value);
        return this;
    }

    @Override
    public CircleLayer filter(Expression value) {
        setProperty("filter", value);
        return this;
    }
}
