/*
 * Draws one floor plan from GeoJSON on a Mapbox map as a fill layer, an outline layer and, when
 * the raw GeoJSON text contains "height", an extruded 3D layer, all fed by one GeoJSON source. The
 * constructor derives the source and layer ids from the map name and parses the GeoJSON. Add posts
 * work to the main looper that creates the source and layers on the first call and restyles and
 * reshows them on later calls. Hide posts work that sets the layers' visibility to none without
 * removing them, so a later Add reuses them. New layers go directly below a given anchor layer
 * when that layer exists in the style, and on top otherwise.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import static com.mapbox.maps.extension.style.expressions.dsl.generated.ExpressionDslKt.get;
import static com.mapbox.maps.extension.style.expressions.generated.Expression.toNumber;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.mapbox.geojson.FeatureCollection;
import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.BackgroundLayer;
import com.mapbox.maps.extension.style.layers.generated.FillExtrusionLayer;
import com.mapbox.maps.extension.style.layers.generated.FillLayer;
import com.mapbox.maps.extension.style.layers.generated.LineLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap;
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.mapbox.maps.extension.style.types.StyleTransition;

import penguin.com.pennav.renderer.Util.PIRendererUtil;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;

/**
 * Holds the ids, raw text and parsed features of one floor, tied to a single MapView; each style
 * edit runs inside a posted runnable once the style has loaded.
 */
public class PIFloorMap {
    /**
     * Passed as the GeoJSON source tolerance; 0 keeps the geometry unsimplified.
     */
    final int TOLERANCE_VALUE = 0;
    /**
     * The *_KEY suffixes are appended to the map name to build ids, and the expression keys are
     * feature property names that the layers read for per-feature styling.
     */
    final private String transparentColor = "#000000", FILL_LAYER_NAME_KEY = "_fillLayer", LINE_LAYER_NAME_KEY =
            "_lineLayer", SOURCE_NAME_KEY = "_Source", FILL_EXPRESSION_KEY =
            "fill", FILL_OPACITY_EXPRESSION_KEY = "fill-opacity", EXTRUSION_HEIGHT_EXPRESSION_KEY =
            "extrusion-height", EXTRUSION_COLOR_EXPRESSION_KEY = "extrusion-color", HEIGHT_EXPRESSION_KEY = "height",
            FEATURES_EXPRESSION_KEY = "features", PROPERTIES_EXPRESSION_KEY = "properties", STROKE_EXPRESSION_KEY =
            "stroke", STROKE_WIDTH_EXPRESSION_KEY = "stroke-width", STROKE_OPACITY_EXPRESSION_KEY = "stroke-opacity";
    /**
     * An empty layerBelowId means no anchor, so layers are added on top of the style.
     */
    String sourceNameId, fillLayerNameId, lineLayerNameId, layerBelowId = "";
    MapView mapView;
    private String nameId;
    private int mapId;
    /**
     * The raw text is used only when the source is first created; featureCollection is used when
     * the source already exists.
     */
    String mapGeoJson = "";
    FeatureCollection featureCollection;
    LineCap lineCap = LineCap.ROUND;
    LineJoin lineJoin = LineJoin.ROUND;
    /**
     * is3DMap decides whether Add also builds the extrusion layer; isUnderGround decides how
     * strongly the overlay background dims the map.
     */
    boolean is3DMap = false, isUnderGround = false;
    /**
     * Fully opaque, and nothing shown here changes it.
     */
    private float fillExtrusionOpacity = 1f;

    /**
     * For mapName "L1" the ids become "L1_fillLayer", "L1_lineLayer" and "L1_Source", and the 3D
     * layer later uses "L1_fillLayer3d". Exceptions are logged and swallowed, so fields set before
     * a failing step keep their values; if parsing throws, the ids are set but featureCollection
     * stays null.
     */
    public PIFloorMap(MapView mapView, String mapName, String geoJson, String underlyingLayerId, int id,
                      boolean isUnderGround) {
        try {
            this.mapView = mapView;
            this.mapId = id;
            nameId = mapName;
            fillLayerNameId = mapName + FILL_LAYER_NAME_KEY;
            lineLayerNameId = mapName + LINE_LAYER_NAME_KEY;
            sourceNameId = mapName + SOURCE_NAME_KEY;
            layerBelowId = underlyingLayerId;
            this.isUnderGround = isUnderGround;
            // A plain substring check over the whole text, so "height" anywhere in it, whether as
            // a key or inside a value, turns on the 3D layer.
            is3DMap = geoJson.contains(HEIGHT_EXPRESSION_KEY);
            mapGeoJson = geoJson;
            featureCollection = FeatureCollection.fromJson(geoJson);
        } catch (Exception e) {
            PIRendererUtil.writeException("PIFloorMap - Constructor 0: " + e.getMessage());
        }
    }

    /**
     * Returns the parsed features, which are null if parsing failed in the constructor.
     */
    public FeatureCollection getGeoJsonSource() {
        return featureCollection;
    }

    public String getNameId() {
        return nameId;
    }

    /**
     * Returns at once; the style work runs later on the main thread after the style has loaded.
     * minZoom is applied only to layers created by this call, so repeat calls leave an existing
     * layer's minZoom unchanged.
     */
    public void Add(final double minZoom) {
        try {
            android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
            Runnable myRunnable;
            //This is the runnable code to add map layer.
            myRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        mapView.getMapboxMap().getStyle(new Style.OnStyleLoaded() {
                            @Override
                            public void onStyleLoaded(@NonNull Style style) {
                                // A source with this id survives Hide, so a second Add for the
                                // same map name finds it here.
                                GeoJsonSource source = (GeoJsonSource)SourceUtils.getSource(style, sourceNameId);
                                if (source == null) {
                                    source = new GeoJsonSource.Builder(sourceNameId).url(mapGeoJson).tolerance(TOLERANCE_VALUE).build();
                                    if (SourceUtils.getSource(style, sourceNameId) != null) {
                                        style.removeStyleSource(sourceNameId);
                                    }
                                    SourceUtils.addSource(style, source);
                                } else {
                                    // Reusing the source swaps in this instance's parsed features,
                                    // so a new instance with the same map name replaces the drawn
                                    // data.
                                    source.featureCollection(featureCollection);
                                }

                                FillLayer mapLayer = (FillLayer) LayerUtils.getLayer(style, fillLayerNameId);
                                // Each feature's "fill" colour is used when present; without
                                // "fill-opacity" the opacity falls back to 0, so such features
                                // draw no fill.
                                Expression fillExpression = Expression.coalesce(get(FILL_EXPRESSION_KEY), Expression.literal(transparentColor));
                                Expression fillOpacityExpression = Expression.coalesce(Expression.get(FILL_OPACITY_EXPRESSION_KEY), Expression.literal(0));
                                if (mapLayer == null) {
                                    mapLayer = new FillLayer(fillLayerNameId, sourceNameId);
                                    mapLayer.minZoom(minZoom);
                                    mapLayer.fillColor(fillExpression).fillOpacity(fillOpacityExpression);
                                    // The anchor is used only if it is non-empty and present in
                                    // the current style; otherwise the layer is added on top.
                                    if (!layerBelowId.equalsIgnoreCase("")
                                            && LayerUtils.getLayer(style, layerBelowId) != null) {
                                        LayerUtils.addLayerBelow(style, mapLayer, layerBelowId);
                                    } else {
                                        LayerUtils.addLayer(style, mapLayer);
                                    }
                                }
                                else{
                                    // The layer already exists, which is the case after Hide, so
                                    // it is restyled and made visible again.
                                    mapLayer.fillColor(fillExpression).fillOpacity(fillOpacityExpression)
                                            .visibility(Visibility.VISIBLE);
                                }

                                // Outlines are styled per feature from the stroke, stroke-width
                                // and stroke-opacity properties.
                                LineLayer mapLineLayer = (LineLayer) LayerUtils.getLayer(style, lineLayerNameId);
                                if(mapLineLayer == null) {
                                    mapLineLayer = new LineLayer(lineLayerNameId, sourceNameId);
                                    mapLineLayer.minZoom(minZoom).lineJoin(lineJoin)
                                            .lineCap(lineCap)
                                            .lineOpacity(toNumber(get(STROKE_OPACITY_EXPRESSION_KEY)))
                                            .lineWidth(toNumber(get(STROKE_WIDTH_EXPRESSION_KEY)))
                                            .lineColor(Expression.toString(get(STROKE_EXPRESSION_KEY)));
                                    // Because the fill was already inserted directly below the
                                    // anchor, this layer lands between the fill and the anchor, so
                                    // outlines draw above the fill.
                                    if ((!layerBelowId.equalsIgnoreCase("")
                                            && LayerUtils.getLayer(style, layerBelowId) != null)) {
                                        LayerUtils.addLayerBelow(style, mapLineLayer, layerBelowId);
                                    } else {
                                        LayerUtils.addLayer(style, mapLineLayer);
                                    }
                                }
                                else{
                                    mapLineLayer.lineJoin(lineJoin)
                                            .lineCap(lineCap)
                                            .lineOpacity(toNumber(get(STROKE_OPACITY_EXPRESSION_KEY)))
                                            .lineWidth(toNumber(get(STROKE_WIDTH_EXPRESSION_KEY)))
                                            .lineColor(Expression.toString(get(STROKE_EXPRESSION_KEY)))
                                            .visibility(Visibility.VISIBLE);
                                }

                                // The shared overlay background is looked up by its type key and
                                // is adjusted only if the style already has it.
                                BackgroundLayer layoutLayer = (BackgroundLayer)
                                        LayerUtils.getLayer(style, LayerType.Overlay.getTypeKey());
                                if (layoutLayer != null) {
                                    // Underground floors dim the map with 0.2 opacity, and other
                                    // floors clear it to 0, with the change fading over 400 ms.
                                    layoutLayer.backgroundOpacity(isUnderGround ? 0.2f : 0)
                                            .backgroundOpacityTransition(new StyleTransition.Builder().delay(0).duration(400).build());
                                }

                                // The 3D work is posted as a separate runnable, so the extrusion
                                // is added after this callback finishes and, inserted below the
                                // same anchor, sits above the fill and outline layers.
                                if(is3DMap){
                                    add3DMap(minZoom);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            //Run the layer update on the main thread.
            mainHandler.post(myRunnable);

        } catch (Exception e) {
            e.printStackTrace();
            PIRendererUtil.writeException("PIFloorMap - Add: " + e.getMessage());
        }
    }

    /**
     * Expects the source created by Add to exist, since the extrusion layer reads sourceNameId;
     * its id is the fill layer id plus "3d".
     */
    final void add3DMap(final double minZoom){
        android.os.Handler mainHandler3d = new android.os.Handler(Looper.getMainLooper());
        Runnable myRunnable3d;
        //This is the runnable that adds the map 3d layer.
        myRunnable3d = new Runnable() {
            @Override
            public void run() {mapView.getMapboxMap().getStyle(new Style.OnStyleLoaded() {
                @Override
                public void onStyleLoaded(@NonNull Style style) {
                    FillExtrusionLayer mapLayer = (FillExtrusionLayer)
                            LayerUtils.getLayer(style, fillLayerNameId+"3d");
                    if(mapLayer == null) {
                        mapLayer = new FillExtrusionLayer(fillLayerNameId+"3d", sourceNameId);
                        mapLayer.minZoom(minZoom);
                        // Colour and height come from each feature's extrusion-color and height
                        // properties, while the opacity is the same for all features.
                        mapLayer.fillExtrusionColor(Expression.toString(get(EXTRUSION_COLOR_EXPRESSION_KEY)))
                                .fillExtrusionHeight(toNumber(get(HEIGHT_EXPRESSION_KEY)))
                                .fillExtrusionOpacity(fillExtrusionOpacity);
                        // Same anchor rule as the 2D layers: below the anchor when it is present,
                        // on top otherwise.
                        if(!layerBelowId.equalsIgnoreCase("") && LayerUtils.getLayer(style, layerBelowId) != null) {
                            LayerUtils.addLayerBelow(style, mapLayer, layerBelowId);
                        }
                        else{
                            LayerUtils.addLayer(style, mapLayer);
                        }

                    }
                    else{
                        // Reshows an extrusion layer that Hide left in the style, without changing
                        // its minZoom.
                        mapLayer.fillExtrusionColor(Expression.toString(get(EXTRUSION_COLOR_EXPRESSION_KEY)))
                                .fillExtrusionHeight(toNumber(get(HEIGHT_EXPRESSION_KEY)))
                                .fillExtrusionOpacity(fillExtrusionOpacity)
                                .visibility(Visibility.VISIBLE);
                    }
                }
            });
            }
        };

        //Run the 3d layer update on the main thread.
        mainHandler3d.post(myRunnable3d);
    }

    /**
     * Posts the hiding to the main thread after the style loads; layers and source stay in the
     * style so that Add can reuse them.
     */
    public void Hide() {
        android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
        Runnable myRunnable;
        //This is the runnable code to hide the map layers.
        myRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    mapView.getMapboxMap().getStyle(new Style.OnStyleLoaded() {
                        @Override
                        public void onStyleLoaded(@NonNull Style style) {

                            // Each lookup is null-checked, so hiding a floor whose layers were
                            // never added does nothing.
                            Layer fillLayer = LayerUtils.getLayer(style, fillLayerNameId);
                            if (fillLayer != null) {
                                fillLayer.visibility(Visibility.NONE);
                            }

                            Layer mapLineLayer = LayerUtils.getLayer(style, lineLayerNameId);
                            if (mapLineLayer != null) {
                                mapLineLayer.visibility(Visibility.NONE);
                            }

                            Layer fillLayer3d = LayerUtils.getLayer(style, fillLayerNameId+"3d");
                            if (fillLayer3d != null) {
                                fillLayer3d.visibility(Visibility.NONE);
                            }

                            Layer mapLineLayer3d = LayerUtils.getLayer(style, lineLayerNameId+"3d");
                            if (mapLineLayer3d != null) {
                                mapLineLayer3d.visibility(Visibility.NONE);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    PIRendererUtil.writeException("PIFloorMap - Remove: " + e.getMessage());
                }
            }
        };
        //Run the hiding on the main thread.
        mainHandler.post(myRunnable);
    }
}
