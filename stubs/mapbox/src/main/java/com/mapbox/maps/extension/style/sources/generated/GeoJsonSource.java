// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps.extension.style.sources.generated;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.maps.extension.style.sources.Source;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A GeoJSON source: holds its features (inline GeoJSON text given to url(..) is parsed; a real URL is not fetched). */
public class GeoJsonSource extends Source {
    private List<Feature> features = new ArrayList<>();

    private GeoJsonSource(Builder builder) {
        super(builder.sourceId);
        this.features = builder.features;
    }

    public GeoJsonSource featureCollection(FeatureCollection featureCollection) {
        features = new ArrayList<>(featureCollection.features());
        return this;
    }

    public GeoJsonSource feature(Feature feature) {
        features = new ArrayList<>(Collections.singletonList(feature));
        return this;
    }

    public GeoJsonSource geometry(Geometry geometry) {
        return feature(Feature.fromGeometry(geometry));
    }

    /** The features the source holds now. */
    public List<Feature> features() {
        return Collections.unmodifiableList(features);
    }

    public static class Builder {
        private final String sourceId;
        private List<Feature> features = new ArrayList<>();
        private boolean cluster;
        private long clusterRadius = 50;
        private long clusterMaxZoom = 14;
        private double tolerance = 0.375;

        public Builder(String sourceId) {
            this.sourceId = sourceId;
        }

        public Builder cluster(boolean cluster) {
            this.cluster = cluster;
            return this;
        }

        public Builder clusterRadius(long clusterRadius) {
            this.clusterRadius = clusterRadius;
            return this;
        }

        public Builder clusterMaxZoom(long clusterMaxZoom) {
            this.clusterMaxZoom = clusterMaxZoom;
            return this;
        }

        /**
         * The flag is ignored in this stub, unlike Mapbox, where it sets the source's lineMetrics
         * property that line gradients need.
         */
        public Builder lineMetrics(boolean lineMetrics) {
            return this;
        }

        public Builder tolerance(double tolerance) {
            this.tolerance = tolerance;
            return this;
        }

        public Builder featureCollection(FeatureCollection featureCollection) {
            features = new ArrayList<>(featureCollection.features());
            return this;
        }

        public Builder feature(Feature feature) {
            features = new ArrayList<>(Collections.singletonList(feature));
            return this;
        }

        public Builder url(String url) {
            if (url.trim().startsWith("{")) {
                features = new ArrayList<>(FeatureCollection.fromJson(url).features());
            }
            return this;
        }

        /**
         * Only the id and features reach the built source in this stub, so it never clusters or
         * simplifies, unlike Mapbox, where cluster, clusterRadius, clusterMaxZoom and tolerance
         * become source properties.
         */
        public GeoJsonSource build() {
            return new GeoJsonSource(this);
        }
    }
}
