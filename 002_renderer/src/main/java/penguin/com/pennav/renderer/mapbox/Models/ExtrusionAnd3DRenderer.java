/*
 * Puts 3D model features and extruded polygon features into GeoJSON sources on a Mapbox map, and
 * shows or hides the layers that draw them. The two add methods create the source and layer named
 * by a LayerConfiguration only when these are absent. They then build point or polygon features
 * and pass them to FeatureStorage. The show and hide methods change layer properties and also set
 * the shared visible flag. That flag decides whether a layer created afterwards starts shown or
 * hidden. All style work runs inside getStyle callbacks, and the 1000 ms transitions set when a
 * layer is created animate each later show or hide.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.graphics.Color;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.mapbox.bindgen.Value;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxExperimental;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.FillExtrusionLayer;
import com.mapbox.maps.extension.style.layers.generated.ModelLayer;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.mapbox.maps.extension.style.types.StyleTransition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import penguin.com.pennav.renderer.mapbox.Util.FeatureStorage;
import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;

@Keep
public class ExtrusionAnd3DRenderer {
    private final MapView mapView;
    private final FeatureStorage featureStorage;

    /**
     * A single flag is shared by models and polygons, so a hide call on either kind makes the next
     * layer of both kinds start hidden. It begins false, so layers start hidden until a show call.
     */
    private Boolean visible = false;

    public ExtrusionAnd3DRenderer(MapView mapView, FeatureStorage featureStorage) {
        this.mapView = mapView;
        this.featureStorage = featureStorage;
    }

    @MapboxExperimental
    public void addModels(ArrayList<MapFeature> mapFeatures, LayerConfiguration layerConfiguration) {
        // When the map view is null, this call does nothing.
        if (mapView != null)
            mapView.getMapboxMap().getStyle(style -> {

                if (style != null) {
                    // Ensure source exists
                    if (SourceUtils.getSource(style, layerConfiguration.sourceId) == null) {
                        // The source is created empty here, so the layer built next has a source
                        // to bind to, and later calls reuse it.
                        GeoJsonSource geoJsonSource = new GeoJsonSource.Builder(layerConfiguration.sourceId).build();
                        SourceUtils.addSource(style, geoJsonSource);
                    }

                    // Ensure layer exists
                    if (LayerUtils.getLayer(style, layerConfiguration.layerId) == null) {
                        // Layer settings apply only when the layer is first created. Later calls
                        // with the same layerId reuse the existing layer and leave its minZoom,
                        // scale and opacity as they are.
                        ModelLayer modelLayer = new ModelLayer(
                                layerConfiguration.layerId,
                                layerConfiguration.sourceId
                        );

                        modelLayer.minZoom(layerConfiguration.minZoom);
                        // Each feature's "id" property selects the model that was registered under
                        // the same id at addStyleModel below.
                        modelLayer.modelId(Expression.get("id"));
                        // The hidden state squashes the height to 0.01 and sets opacity to 0, so a
                        // later show grows the models up over the 1000 ms transition.
                        modelLayer.modelScale(
                                visible ?
                                        List.of(1.0, 1.0, 1.0) :
                                        List.of(1.0, 1.0, 0.01)
                        );

                        modelLayer.modelScaleTransition(
                                new StyleTransition.Builder()
                                        .duration(1000L)
                                        .build()
                        );
                        modelLayer.modelOpacity(visible ? 1.0 : 0.0);
                        modelLayer.modelOpacityTransition(
                                new StyleTransition.Builder()
                                        .duration(1000L)
                                        .build()
                        );

                        // The layer is added only below an existing layer whose id equals the type
                        // key. Without such a layer it is not added to the style, and the next
                        // call will try to create it again.
                        if (style.styleLayerExists(layerConfiguration.type.getTypeKey())) {
                            LayerUtils.addLayerBelow(style, modelLayer, layerConfiguration.type.getTypeKey());
                            // After insertion, the opacity is also set through the raw style
                            // property, as the long value 1 or 0.
                            style.setStyleLayerProperty(
                                    layerConfiguration.layerId,
                                    "model-opacity",
                                    Value.valueOf(visible ? 1L : 0L)
                            );
                        }


                    }

                    // The source is read back here, whether it was created above or on an earlier
                    // call.
                    GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, layerConfiguration.sourceId);


                    if (geoJsonSource != null) {
                        // Prepare features
                        ArrayList<Feature> features = new ArrayList<>();
                        for (MapFeature obj : mapFeatures) {
                            String path = obj.modelUri;
                            // Entries with no modelUri are skipped entirely, getting neither a
                            // registered model nor a point feature.
                            if (path != null) {
                                style.addStyleModel(obj.id, obj.modelUri);

                                Point point = Point.fromLngLat(
                                        obj.centerCoordinate.longitude,
                                        obj.centerCoordinate.latitude
                                );

                                // The id is used three times: as the feature id, as the "id"
                                // property the layer reads for modelId, and as the value under the
                                // type's key.
                                Feature feature = Feature.fromGeometry(point, new JsonObject(), obj.id, null);
                                feature.addStringProperty("id", obj.id);
                                feature.addStringProperty(obj.type.getTypeKey(), obj.id);
                                features.add(feature);
                            }
                        }
                        // Use the storage manager to add features
                        featureStorage.addFeatures(geoJsonSource, features);
                    }
                }
            });
    }

    /**
     * When hidden is true, every extrusion is painted fully transparent whatever its own color.
     * The opacity value is used as given while visible is set.
     */
    public void addExtrudedPolygons(ArrayList<MapFeature> extrudedPolygons, LayerConfiguration layerConfiguration, double opacity, boolean hidden) {
        mapView.getMapboxMap().getStyle(style -> {
            if (style != null) {
                // Ensure source exists
                if (SourceUtils.getSource(style, layerConfiguration.sourceId) == null) {
                    GeoJsonSource geoJsonSource = new GeoJsonSource.Builder(layerConfiguration.sourceId).build();
                    SourceUtils.addSource(style, geoJsonSource);
                }

                // Ensure layer exists
                if (LayerUtils.getLayer(style, layerConfiguration.layerId) == null) {
                    FillExtrusionLayer fillExtrusionLayer = new FillExtrusionLayer(
                            layerConfiguration.layerId,
                            layerConfiguration.sourceId
                    );

                    fillExtrusionLayer.minZoom(layerConfiguration.minZoom);
                    // The extrusion look is fixed here: a vertical gradient, a flat roof and an
                    // edge radius of 1.0.
                    fillExtrusionLayer.fillExtrusionVerticalGradient(true);
                    fillExtrusionLayer.fillExtrusionRoundedRoof(false);
                    fillExtrusionLayer.fillExtrusionEdgeRadius(1.0);
                    // The height comes from the "height" number each feature gets in the loop
                    // below.
                    fillExtrusionLayer.fillExtrusionHeight(Expression.get("height"));
                    if (hidden)
                        fillExtrusionLayer.fillExtrusionColor(Color.argb(0, 0, 0, 0));
                    else
                        fillExtrusionLayer.fillExtrusionColor(Expression.get("fill-color"));

                    // While not visible, both opacity and vertical scale start at 0. A later show
                    // then raises the polygons from the ground and fades them in over 1000 ms.
                    fillExtrusionLayer.fillExtrusionOpacity(visible ? opacity : 0);
                    fillExtrusionLayer.fillExtrusionOpacityTransition(
                            new StyleTransition.Builder()
                                    .duration(1000L)
                                    .build()
                    );

                    fillExtrusionLayer.fillExtrusionVerticalScale(visible ? 1 : 0);
                    fillExtrusionLayer.fillExtrusionVerticalScaleTransition(
                            new StyleTransition.Builder()
                                    .duration(1000L)
                                    .build()
                    );

                    // As with models, the layer is added only below an existing layer whose id
                    // matches the type key.
                    if (style.styleLayerExists(layerConfiguration.type.getTypeKey())) {
                        LayerUtils.addLayerBelow(style, fillExtrusionLayer, layerConfiguration.type.getTypeKey());
                        // Once added, the roof and edge radius are set again through raw style
                        // properties, with the same values as above.
                        style.setStyleLayerProperty(layerConfiguration.layerId, "fill-extrusion-rounded-roof", Value.valueOf(false));
                        style.setStyleLayerProperty(layerConfiguration.layerId, "fill-extrusion-edge-radius", Value.valueOf(1L));
                    }
                }

                // Add new extruded polygon features
                GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, layerConfiguration.sourceId);

                if (geoJsonSource != null) {
                    ArrayList<Feature> features = new ArrayList<>();

                    for (MapFeature extrudedPolygon : extrudedPolygons) {

                        // Create a Polygon from the MapFeature's points
                        Polygon polygon = Polygon.fromLngLats(Collections.singletonList(extrudedPolygon.getPolygonPoints()));

                        // Each polygon gets one outer ring and no holes, and it carries the
                        // height, fill-color and id properties that the layer and other lookups
                        // read.
                        Feature feature = Feature.fromGeometry(polygon);
                        feature.addNumberProperty("height", extrudedPolygon.extrusionHeight);
                        feature.addStringProperty("fill-color", extrudedPolygon.fillColor);
                        feature.addStringProperty("id", extrudedPolygon.id);
                        EventsTypes type = extrudedPolygon.type;
                        // The type-key property is added only when a type is set. Features without
                        // a type still carry their id.
                        if (type != null)
                            feature.addStringProperty(type.getTypeKey(), extrudedPolygon.id);
                        features.add(feature);
                    }

                    // Use the storage manager to add features
                    featureStorage.addFeatures(geoJsonSource, features);
                }

            }
        });
    }

    /**
     * Sets visible before the style is fetched, so layers created later also start shown even if
     * this layer does not exist yet.
     */
    @MapboxExperimental
    public void showModels(String layerId) {
        visible = true;
        mapView.getMapboxMap().getStyle(style -> {
            if (style != null) {
                // The cast expects layerId to name a model layer, and a missing layer leaves only
                // the flag changed.
                ModelLayer modelLayer = (ModelLayer) LayerUtils.getLayer(style, layerId);

                if (modelLayer != null) {
                    // Restores full height with the typed setter and full opacity with the raw
                    // property, which the transitions set at creation animate.
                    modelLayer.modelScale(List.of(1.0, 1.0, 1.0));
                    style.setStyleLayerProperty(
                            layerId,
                            "model-opacity",
                            Value.valueOf(1.0)
                    );
                }
            }
        });
    }

    /**
     * The opacity passed here replaces whatever value was given when the layer was created.
     */
    public void showExtrudedPolygons(String layerId, double opacity) {
        visible = true;
        mapView.getMapboxMap().getStyle(style -> {
            if (style != null) {
                FillExtrusionLayer fillExtrusionLayer = (FillExtrusionLayer) LayerUtils.getLayer(style, layerId);

                if (fillExtrusionLayer != null) {
                    fillExtrusionLayer.fillExtrusionOpacity(opacity);
                    fillExtrusionLayer.fillExtrusionVerticalScale(1.0);
                }
            }
        });
    }

    /**
     * Mirrors showModels: it squashes the height to 0.01 and sets opacity to 0, and clears the
     * shared flag even when the layer is missing.
     */
    @MapboxExperimental
    public void hideModels(String layerId) {
        visible = false;
        mapView.getMapboxMap().getStyle(style -> {
            if (style != null) {
                ModelLayer modelLayer = (ModelLayer) LayerUtils.getLayer(style, layerId);

                if (modelLayer != null) {
                    modelLayer.modelScale(List.of(1.0, 1.0, 0.01));
                    style.setStyleLayerProperty(
                            layerId,
                            "model-opacity",
                            Value.valueOf(0L)
                    );
                }
            }
        });
    }

    /**
     * Sets both opacity and vertical scale to 0 so the polygons shrink and fade out over the
     * transition set at creation.
     */
    public void hideExtrudedPolygons(String layerId) {
        visible = false;
        mapView.getMapboxMap().getStyle(style -> {
            if (style != null) {
                FillExtrusionLayer fillExtrusionLayer = (FillExtrusionLayer) LayerUtils.getLayer(style, layerId);

                if (fillExtrusionLayer != null) {
                    fillExtrusionLayer.fillExtrusionOpacity(0.0);
                    fillExtrusionLayer.fillExtrusionVerticalScale(0.0);
                }
            }
        });
    }
}
