/*
 * Keeps an in-memory feature list per GeoJSON source id. After every change it pushes the whole
 * list to the matching GeoJsonSource, so the map shows what the store holds. Lookups and removals
 * match on each feature's "id" string property. moveFeature waits for the map style, then chains a
 * removal from one source and an add to another.
 */
package penguin.com.pennav.renderer.mapbox.Util;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.maps.MapView;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class FeatureStorage {
    /**
     * Keyed by source id; every stored list is a CopyOnWriteArrayList, so the streams below
     * iterate snapshots.
     */
    private final Map<String, List<Feature>> features = new ConcurrentHashMap<>();
    private final MapView mapView;

    public FeatureStorage(MapView mapView) {
        this.mapView = mapView;
    }

    public List<Feature> getFeatures(String sourceId) {
        // For an unknown id, the new empty list is returned but not stored; changes to it last
        // only if the caller puts it back, as addFeatures does.
        return features.getOrDefault(sourceId, new CopyOnWriteArrayList<>());
    }

    public void addFeatures(GeoJsonSource source, List<Feature> newFeatures) {
        List<Feature> currentFeatures = getFeatures(source.getSourceId());
        // Appends in place without filtering duplicates, so adding the same feature twice keeps
        // both.
        currentFeatures.addAll(newFeatures);
        features.put(source.getSourceId(), currentFeatures);
        source.featureCollection(FeatureCollection.fromFeatures(currentFeatures));
    }

    public void removeFeatures(GeoJsonSource source, List<String> ids) {
        // Works on a copy and replaces the stored list, so lists returned earlier by getFeatures
        // keep their old contents.
        List<Feature> currentFeatures = new CopyOnWriteArrayList<>(getFeatures(source.getSourceId()));
        currentFeatures.removeIf(f -> ids.contains(f.getStringProperty("id")));
        features.put(source.getSourceId(), currentFeatures);
        source.featureCollection(FeatureCollection.fromFeatures(currentFeatures));
    }

    public void removeAllFeatures(GeoJsonSource source) {
        features.put(source.getSourceId(), new CopyOnWriteArrayList<>());
        source.featureCollection(FeatureCollection.fromFeatures(List.of()));
    }

    public Feature getFeature(String featureId, GeoJsonSource source) {
        List<Feature> currentFeatures = getFeatures(source.getSourceId());
        return currentFeatures.stream()
                .filter(f -> Objects.equals(featureId, f.getStringProperty("id")))
                .findFirst()
                .orElse(null);
    }

    public void updateFeature(String featureId, GeoJsonSource source, String propertyKey, String propertyValue) {
        Feature feature = getFeature(featureId, source);
        if (feature != null) {
            // Changes the stored feature object itself, then republishes the full list so the
            // source picks up the new property.
            feature.addStringProperty(propertyKey, propertyValue);
            source.featureCollection(FeatureCollection.fromFeatures(getFeatures(source.getSourceId())));
        }
    }

    public void moveFeature(String featureId, String sourceIdFrom, String sourceIdTo) {
        // Runs once the style is available, and does nothing if either source or the feature is
        // missing.
        mapView.getMapboxMap().getStyle(style -> {
            GeoJsonSource sourceFrom = (GeoJsonSource) SourceUtils.getSource(style, sourceIdFrom);
            if (sourceFrom == null) return;

            GeoJsonSource sourceTo = (GeoJsonSource) SourceUtils.getSource(style, sourceIdTo);
            if (sourceTo == null) return;

            Feature feature = getFeature(featureId, sourceFrom);
            if (feature == null) return;

            // The feature was captured above before removal, so it can still be added to the
            // target source.
            removeFeatures(sourceFrom, List.of(featureId));
            addFeatures(sourceTo, List.of(feature));
        });
    }

    public List<String> getSourceIdsContainingFeature(String featureId) {
        // Matches on Feature.id(), the GeoJSON id member, not the "id" string property used
        // elsewhere; it returns an empty list when no source holds it.
        return features.entrySet().stream()
                .filter(entry -> entry.getValue().stream().anyMatch(f -> Objects.equals(f.id(), featureId)))
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }
}
