/*
 * Draws one point on a Mapbox map as a circle layer whose pixel radius grows with zoom, and keeps
 * its center, radius, color and opacity in fields so they can be changed and redrawn. The
 * constructor turns the center coordinates into a point geometry. The change methods update a
 * field and then call UpdateSource, which either re-adds the circle using the last remembered
 * layerBelow or removes it. Add, remove and setShowStatus post their work to the main looper and
 * act only once the style is loaded, so they return before the map changes. The source and the
 * layer both use nameId as their id.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import static com.mapbox.maps.extension.style.expressions.dsl.generated.ExpressionDslKt.literal;
import static com.mapbox.maps.extension.style.expressions.generated.Expression.exponential;
import static com.mapbox.maps.extension.style.expressions.generated.Expression.interpolate;
import static com.mapbox.maps.extension.style.expressions.generated.Expression.zoom;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.CircleLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.CirclePitchScale;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import java.util.Objects;

import penguin.com.pennav.renderer.mapbox.Util.PIMapBoxUtil;

public class PICircleLayer {

    String nameId;
    float radius, opacity;
    String color;
    Geometry geometry;
    MapView mapView;
    /**
     * Set by Add so that later redraws through UpdateSource keep the circle at the same place in
     * the layer stack; it is null until Add has been called.
     */
    String layerBelow;


    // CONFIGS
    double minZoom = 12, maxZoom = 25.5, radiusExpo = 1.75;



    /**
     * geometry is assigned first, so if the center cannot be converted, the exception is printed,
     * mapView, nameId and the style values stay unset, and isValid reports false.
     */
    public PICircleLayer(MapView mapView, String nameId, double[] circleCenter, float radius, String color, float opacity) {

        try {
            geometry = PIMapBoxUtil.GetGeojsonPoint(circleCenter);
            this.mapView = mapView;
            this.nameId = nameId;
            this.radius = radius;
            this.color = color;
            this.opacity = opacity;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getNameId() {
        return nameId;
    }

    public double getRadius() {
        return radius;
    }

    /**
     * Only the fields needed to draw are checked; color can still be null here.
     */
    public boolean isValid() {
        if (mapView == null) {
            return false;
        }
        if (nameId == null) {
            return false;
        }
        if (geometry == null) {
            return false;
        }
        return true;
    }


    /**
     * The new center reaches the map only through UpdateSource; with isDrawOnMap false, the stored
     * geometry changes but the circle is removed instead of moved.
     */
    public void ChangeCenter(double[] circleCenterArray, boolean isDrawOnMap) {
        try {
            geometry = PIMapBoxUtil.GetGeojsonPoint(circleCenterArray);
            UpdateSource(isDrawOnMap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void changeRadius(final float radius, boolean isDrawOnMap) {
        try {
            this.radius = radius;
            UpdateSource(isDrawOnMap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void ChangeColor(String color, float opacity, boolean isDrawOnMap) {
        try {
            this.color = color;
            this.opacity = opacity;
            UpdateSource(isDrawOnMap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The true branch reuses the layerBelow stored by the previous Add, so calling a change method
     * before any Add draws the circle on top of all layers.
     */
    void UpdateSource(boolean isDrawOnMap) {
        try {
            if (isDrawOnMap) {
                Add(this.layerBelow);
            } else {
                remove();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Callers may be on any thread; all style work is posted to the main looper and runs later.
     */
    public void Add(String layerBelow) {
        this.layerBelow = layerBelow;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                try {
                    mapView.getMapboxMap().getStyle(new Style.OnStyleLoaded() {
                        @Override
                        public void onStyleLoaded(@NonNull Style style) {

                            // If a source with this id already exists, its feature is replaced so
                            // the circle moves without rebuilding the source.
                            GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, nameId);
                            if (geoJsonSource == null) {
                                geoJsonSource = new GeoJsonSource.Builder(nameId).feature(Feature.fromGeometry(geometry, new JsonObject(), nameId))
                                        .build();
                                if (SourceUtils.getSource(style, nameId) != null) {
                                    style.removeStyleSource(nameId);
                                }
                                SourceUtils.addSource(style, geoJsonSource);
                            } else {
                                geoJsonSource.feature(Feature.fromGeometry(geometry, new JsonObject(), nameId));
                            }

                            // A layer is created only once per nameId; later calls restyle it in
                            // place. For example, with radius 20 the circle is 1 px at zoom 12 and
                            // 20 px at zoom 25.5, and it stays at those values beyond either end.
                            CircleLayer layer = (CircleLayer) LayerUtils.getLayer(style, nameId);
                            if (layer == null) {
                                layer = new CircleLayer(nameId, nameId).circleColor(color)
                                        .circleOpacity(opacity)
                                        .circlePitchScale(CirclePitchScale.MAP)
                                        .circleRadius(interpolate(exponential(literal(radiusExpo)), zoom(),
                                                literal(minZoom), literal(1L), literal(maxZoom), literal(radius)));
                                // layerBelow is used only when it is non-empty and that layer
                                // exists in the current style; otherwise the circle is added on
                                // top.
                                if (layerBelow != null && !layerBelow.equalsIgnoreCase("") && LayerUtils.getLayer(style, layerBelow) != null) {
                                    LayerUtils.addLayerBelow(style, layer, layerBelow);
                                } else {
                                    LayerUtils.addLayer(style, layer);
                                }

                            } else {
                                // An existing layer is restyled with the current fields, so color,
                                // opacity and radius changes take effect without removing the
                                // layer.
                                layer.circleColor(color)
                                        .circleOpacity(opacity)
                                        .circlePitchScale(CirclePitchScale.MAP)
                                        .circleRadius(interpolate(exponential(literal(radiusExpo)), zoom(),
                                                literal(minZoom), literal(1L), literal(maxZoom), literal(radius)));
                                geoJsonSource.geometry(geometry);
                            }

                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * The layer is looked up by nameId, and the source it names is removed along with it; if no
     * such layer exists, nothing is removed.
     */
    public void remove() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mapView.getMapboxMap().getStyle(new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {
                        CircleLayer layer = (CircleLayer) LayerUtils.getLayer(style, nameId);
                        if (layer != null) {
                            style.removeStyleSource(Objects.requireNonNull(layer.getSourceId()));
                            style.removeStyleLayer(Objects.requireNonNull(layer.getLayerId()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Only visibility changes, so the source and style values stay in the map and showing the
     * circle again needs no Add; if the layer has not been added yet, the call has no effect.
     */
    public void setShowStatus(boolean isShow) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mapView.getMapboxMap().getStyle(new Style.OnStyleLoaded() {
                        @Override
                        public void onStyleLoaded(@NonNull Style style) {
                            Layer layer = LayerUtils.getLayer(style, nameId);
                            if (layer != null) {
                                layer.visibility(isShow ? Visibility.VISIBLE : Visibility.NONE);
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
