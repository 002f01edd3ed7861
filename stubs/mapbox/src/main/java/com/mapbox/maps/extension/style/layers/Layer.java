// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.extension.style.layers;

import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;

import java.util.HashMap;
import java.util.Map;

/** A style layer: its id, source, type and the properties set on it (style-spec names, e.g. "icon-size"). */
public abstract class Layer {
    private final String type;
    private final String layerId;
    private final String sourceId;
    private final Map<String, Object> properties = new HashMap<>();

    protected Layer(String type, String layerId, String sourceId) {
        this.type = type;
        this.layerId = layerId;
        this.sourceId = sourceId;
    }

    public String getLayerId() {
        return layerId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getType() {
        return type;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Layer visibility(Visibility visibility) {
        setProperty("visibility", visibility);
        return this;
    }

    public Layer minZoom(double minZoom) {
        setProperty("minzoom", minZoom);
        return this;
    }

    public Layer maxZoom(double maxZoom) {
        setProperty("maxzoom", maxZoom);
        return this;
    }

    public Layer filter(Expression filter) {
        setProperty("filter", filter);
        return this;
    }
}
