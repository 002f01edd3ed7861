// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap;
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import java.util.List;

/**
 * Line layer whose setters only record values by style-spec name, with int colors kept as raw
 * Integers. Companion.getDefaultLineWidth returns a fixed 1.0 instead of asking the style engine
 * for its default, as the SDK does.
 */
public class LineLayer extends Layer {
    public LineLayer(String layerId, String sourceId) {
        super("line", layerId, sourceId);
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Double getDefaultLineWidth() {
            return 1.0;
        }
    }

    public LineLayer lineColor(Expression value) {
        setProperty("line-color", value);
        return this;
    }

    public LineLayer lineColor(int value) {
        setProperty("line-color", value);
        return this;
    }

    public LineLayer lineOpacity(Expression value) {
        setProperty("line-opacity", value);
        return this;
    }

    public LineLayer lineOpacity(double value) {
        setProperty("line-opacity", value);
        return this;
    }

    public LineLayer lineWidth(Expression value) {
        setProperty("line-width", value);
        return this;
    }

    public LineLayer lineWidth(double value) {
        setProperty("line-width", value);
        return this;
    }

    public LineLayer lineJoin(LineJoin value) {
        setProperty("line-join", value);
        return this;
    }

    public LineLayer lineCap(LineCap value) {
        setProperty("line-cap", value);
        return this;
    }

    public LineLayer lineGradient(Expression value) {
        setProperty("line-gradient", value);
        return this;
    }

    public LineLayer lineDasharray(List<Double> value) {
        setProperty("line-dasharray", value);
        return this;
    }

    @Override
    public LineLayer minZoom(double value) {
        setProperty("minzoom", value);
        return this;
    }

    @Override
    public LineLayer maxZoom(double value) {
        setProperty("maxzoom", value);
        return this;
    }

    @Override
    public LineLayer visibility(Visibility value) {
        setProperty("visibility", value);
        return this;
    }

    @Override
    public LineLayer filter(Expression value) {
        setProperty("filter", value);
        return this;
    }
}
