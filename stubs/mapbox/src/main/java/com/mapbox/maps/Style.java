// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps;

import android.graphics.Bitmap;

import com.mapbox.bindgen.Value;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A loaded style: its layers bottom to top, its sources, images and 3D models. */
public class Style {
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Image> images = new HashMap<>();
    private final Map<String, String> models = new HashMap<>();

    Style() {
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    public boolean styleLayerExists(String layerId) {
        return layer(layerId) != null;
    }

    public List<StyleObjectInfo> getStyleLayers() {
        List<StyleObjectInfo> infos = new ArrayList<>();
        for (Layer layer : layers) {
            infos.add(new StyleObjectInfo(layer.getLayerId(), layer.getType()));
        }
        return infos;
    }

    public void removeStyleLayer(String layerId) {
        layers.remove(layer(layerId));
    }

    /** A source still used by a layer stays, as in Mapbox ("source is in use"). */
    public void removeStyleSource(String sourceId) {
        for (Layer layer : layers) {
            if (sourceId.equals(layer.getSourceId())) {
                return;
            }
        }
        sources.remove(sourceId);
    }

    public Image getStyleImage(String imageId) {
        return images.get(imageId);
    }

    public void addImage(String imageId, Bitmap bitmap) {
        images.put(imageId, new Image(bitmap));
    }

    public void removeStyleImage(String imageId) {
        images.remove(imageId);
    }

    public void setStyleLayerProperty(String layerId, String property, Value value) {
        Layer layer = layer(layerId);
        if (layer != null) {
            layer.setProperty(property, value.getContents());
        }
    }

    public void addStyleModel(String modelId, String modelUri) {
        models.put(modelId, modelUri);
    }

    public String getStyleModelUri(String modelId) {
        return models.get(modelId);
    }

    /** The layer object added under this id, or null. */
    public Layer layer(String layerId) {
        for (Layer layer : layers) {
            if (layer.getLayerId().equals(layerId)) {
                return layer;
            }
        }
        return null;
    }

    /** Adds a layer on top, or under the layer below (Mapbox refuses a taken id or a missing below layer). */
    public void addLayer(Layer layer, String below) {
        if (layer(layer.getLayerId()) != null) {
            throw new IllegalStateException("Layer " + layer.getLayerId() + " already exists");
        }
        if (below == null) {
            layers.add(layer);
        } else if (layer(below) != null) {
            layers.add(layers.indexOf(layer(below)), layer);
        } else {
            throw new IllegalStateException("Layer " + below + " does not exist");
        }
    }

    public Source source(String sourceId) {
        return sources.get(sourceId);
    }

    public void addSource(Source source) {
        if (sources.containsKey(source.getSourceId())) {
            throw new IllegalStateException("Source " + source.getSourceId() + " already exists");
        }
        sources.put(source.getSourceId(), source);
    }

    List<Layer> layers() {
        return layers;
    }
}
