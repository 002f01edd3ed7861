/*
 * Carries the data for one map feature: an id, an optional model URI, icon bitmap, coordinates and
 * center, label text and colour, and fill, line and circle style values plus an event type.
 * Instances are made only through the nested Builder. Its constructor takes the required id,
 * chained setters fill the optional values, and build copies every value into a new feature.
 * Values left unset stay null, so any code reading a feature must allow for that. getPolygonPoints
 * turns the stored coordinates into Mapbox points.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.mapbox.geojson.Point;

import java.util.ArrayList;

import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;

/**
 * Keep stops code shrinking from removing or renaming the class, so its public fields stay
 * reachable by name; those fields also remain writable after build.
 */
@Keep
public class MapFeature {
    /**
     * Never null for a feature made by Builder, which rejects a null id.
     */
    public String id;
    public String modelUri;
    public Bitmap iconImage;
    public ArrayList<Coordinate> coordinates;
    public Coordinate centerCoordinate;
    public String textField;
    public String textColor;
    public Integer extrusionHeight;
    public String fillColor;
    public Double fillOpacity;
    public String lineColor;
    public Double lineOpacity;
    public Double lineWidth;
    public Double circleRadius;
    public EventsTypes type;

    /**
     * Private, so a feature can only come from Builder.build.
     */
    private MapFeature(Builder builder) {
        this.id = builder.id;
        this.modelUri = builder.modelUri;
        this.iconImage = builder.iconImage;
        this.coordinates = builder.coordinates;
        this.centerCoordinate = builder.centerCoordinate;
        this.textField = builder.textField;
        this.textColor = builder.textColor;
        this.extrusionHeight = builder.extrusionHeight;
        this.fillColor = builder.fillColor;
        this.fillOpacity = builder.fillOpacity;
        this.lineColor = builder.lineColor;
        this.lineOpacity = builder.lineOpacity;
        this.lineWidth = builder.lineWidth;
        this.circleRadius = builder.circleRadius;
        this.type = builder.type;
    }

    @Keep
    public static class Builder {
        // Required parameters
        private final String id;

        // Optional parameters
        private String modelUri;
        private Bitmap iconImage;
        private ArrayList<Coordinate> coordinates;
        private Coordinate centerCoordinate;
        private String textField;
        private String textColor;
        private Integer extrusionHeight;
        private String fillColor;
        private Double fillOpacity;
        private String lineColor;
        private Double lineOpacity;
        private Double lineWidth;
        private Double circleRadius;
        private EventsTypes type;

        /**
         * The id is the only required value, and a null id fails here rather than at build.
         */
        public Builder(String id) {
            if (id == null) {
                throw new IllegalArgumentException("id cannot be null");
            }
            this.id = id;
        }

        public Builder modelUri(String modelUri) {
            this.modelUri = modelUri;
            return this;
        }

        public Builder iconImage(Bitmap iconImage) {
            this.iconImage = iconImage;
            return this;
        }

        /**
         * Keeps the given list itself, so later changes to that list show in the built feature.
         */
        public Builder coordinates(ArrayList<Coordinate> coordinates) {
            this.coordinates = coordinates;
            return this;
        }

        public Builder centerCoordinate(Coordinate centerCoordinate) {
            this.centerCoordinate = centerCoordinate;
            return this;
        }

        public Builder textField(String textField) {
            this.textField = textField;
            return this;
        }

        public Builder textColor(String textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder extrusionHeight(Integer extrusionHeight) {
            this.extrusionHeight = extrusionHeight;
            return this;
        }


        public Builder fillColor(String fillColor) {
            this.fillColor = fillColor;
            return this;
        }

        public Builder fillOpacity(Double fillOpacity) {
            this.fillOpacity = fillOpacity;
            return this;
        }

        public Builder lineColor(String lineColor) {
            this.lineColor = lineColor;
            return this;
        }

        public Builder lineOpacity(Double lineOpacity) {
            this.lineOpacity = lineOpacity;
            return this;
        }

        public Builder lineWidth(Double lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public Builder circleRadius(Double circleRadius) {
            this.circleRadius = circleRadius;
            return this;
        }

        public Builder type(EventsTypes type) {
            this.type = type;
            return this;
        }

        /**
         * Can be called more than once, and each call makes a new feature holding the builder's
         * current values.
         */
        public MapFeature build() {
            return new MapFeature(this);
        }
    }
    /**
     * Lists each coordinate as a point in longitude, latitude order, as Point.fromLngLat expects.
     * Coordinates must have been set, because a null list throws NullPointerException in the loop.
     */
    public ArrayList<Point> getPolygonPoints() {
        ArrayList<Point> points = new ArrayList<>();
        for (Coordinate c : coordinates) {
            points.add(Point.fromLngLat(c.longitude, c.latitude));
        }
        return points;
    }
}
