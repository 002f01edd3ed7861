/*
 * Draws one or more filled polygons on a Mapbox map style and removes them again. Each polygon
 * becomes a GeoJSON feature in its own source named after its key. It gets a fill layer and,
 * optionally, a line layer whose id ends in BORDER_KEY, placed under a given layer when that layer
 * exists. Style values sit in fields set by the configuration constructor or the chained setters,
 * and they are read only when the posted main-thread work builds the layers. setup must run first:
 * it stores the map view, the layer id prefix and the keys that removePolygon later walks to
 * delete layers and then their sources. All style work is posted to the main looper and done
 * inside getStyle callbacks, so it happens after the calling method returns.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.maps.MapView;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.FillLayer;
import com.mapbox.maps.extension.style.layers.generated.LineLayer;
import com.mapbox.maps.extension.style.sources.Source;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import penguin.com.pennav.renderer.mapbox.Configurations.PolygonConfiguration;
import penguin.com.pennav.renderer.mapbox.Util.PIMapBoxUtil;
import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;

/**
 * Creates a polygon around the given set of coordinates with the assigned customizations.
 * Contains methods to add, remove a polygon.
 */
public class PIPolygonPOI {
    /**
     * Suffix added to a fill layer id to name its border line layer; fill layer "Zone12" gets
     * border "Zone12_Border", and both removePolygon overloads rebuild the same name.
     */
    public static final String BORDER_KEY = "_Border";
    // region Map variables
    private Feature feature;
    private MapView mapView;
    /**
     * Keys of the polygons drawn by this object, added on the main thread as each polygon is
     * built; removePolygon iterates them to rebuild source and layer ids.
     */
    private List<String> ids;
    /**
     * Prefix for fill layer ids; the map overload of setup appends each key, while the
     * single-polygon overload uses it alone.
     */
    private String nameId;
    // endregion

    // region Customization Properties
    private String colorString = "#000000";
    /**
     * Border line color, parsed with Color.parseColor only when the line layer is built, so an
     * unparseable string fails there and is just printed.
     */
    private String borderColor = "#000000";
    /**
     * Used as the fill opacity and also as the line opacity for borders drawn by the
     * three-argument addPolygonLines.
     */
    private float opacity = 0.5f;
    private float lineWidth = 0.5f;
    /**
     * Dash pattern for border lines; null or empty passes an empty array, which draws a solid
     * line.
     */
    private ArrayList<Double> dashed;
    private ArrayList<Double> points;
    /**
     * Zoom range applied to every fill and border layer this object builds; the defaults span 0 to
     * 25.5.
     */
    private double minZoomLevel = 0;
    private double maxZoomLevel = 25.5;
    // endregion

    /***
     * Instantiation through builder pattern.
     * Use setter methods to assign configurations <br/>
     * Note: Call only setup method after instantiation
     */
    public PIPolygonPOI() {
    }

    /**
     * Instantiates the PIPolygonPOI s object and performs setup initialization.
     *
     * @param mapView            MapView object.
     * @param polygonConfiguration configuration for polygon.
     */
    public PIPolygonPOI(MapView mapView, PolygonConfiguration polygonConfiguration) {
        // Setting Customization Properties
        this.opacity = polygonConfiguration.getFillOpacity();
        this.colorString = polygonConfiguration.getFillColor();
        this.lineWidth = polygonConfiguration.getBorderOpacity();
        this.minZoomLevel = polygonConfiguration.getMinZoomLevel();
        this.maxZoomLevel = polygonConfiguration.getMaxZoomLevel();
        // The fill is drawn with setup's own border flag off; any border comes from the
        // configuration-based addPolygonLines below instead.
        setup(mapView, polygonConfiguration.getLayerId(), polygonConfiguration.getPropertyKey(),
            polygonConfiguration.getPropertyId(), polygonConfiguration.getLayerBelow(),
            polygonConfiguration.getCoordinatesArray(), false);
        // The border layer reads the source "POI_POLYGON_SOURCE" plus the property id, the same
        // name setup gives the fill source.
        addPolygonLines(mapView, polygonConfiguration);
    }

    /**
     * Adds a customizable polygon around the given coordinates.
     *
     * @param sourceId the identifier for the polygon
     * @param layerIdMe the layer name id
     * @param layerBelow name of the layer below which the fill layer is to be added
     */
    private void addPolygon(Feature feature, String sourceId, String layerIdMe, String layerBelow) {
        // Posting to the main looper puts the style change on the UI thread whatever thread calls
        // this; fields such as colorString are read when the runnable runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mapView.getMapboxMap().getStyle(style -> {
                    try {
                        // An existing source with this id is reused and only its feature replaced,
                        // so redrawing the same key updates the geometry without a second source.
                        GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, sourceId);
                        if (source == null) {
                            source = new GeoJsonSource.Builder(sourceId).feature(feature).build();
                            final Source styleSourcePolyLine = SourceUtils.getSource(style, sourceId);
                            if (styleSourcePolyLine != null) {
                                style.removeStyleSource(sourceId);
                            }
                            SourceUtils.addSource(style, source);
                        } else {
                            source.feature(feature);
                        }

                        final Layer styleLayerPolyLine = new FillLayer(layerIdMe, sourceId)
                                .fillColor(Color.parseColor(colorString))
                                .fillOpacity(opacity)
                                .maxZoom(maxZoomLevel)
                                .minZoom(minZoomLevel);
                        // An empty layerBelow, or one not present in the style, puts the layer on
                        // top; otherwise it goes directly beneath that layer.
                        if (layerBelow.equalsIgnoreCase("") || LayerUtils.getLayer(style, layerBelow) == null) {
                            LayerUtils.addLayer(style, styleLayerPolyLine);
                        } else {
                            LayerUtils.addLayerBelow(style, styleLayerPolyLine, layerBelow);
                        }


                    } catch (Exception ignored) {
                        // Any failure, such as a bad color string or a source of another type in
                        // the cast above, is printed and the layer is skipped.
                        ignored.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * Adds only a border line layer, taking every value from the configuration rather than the
     * fields; it does nothing when isWithBorder is false.
     */
    private void addPolygonLines(MapView mapView, PolygonConfiguration polygonConfiguration) {
        if (polygonConfiguration.isWithBorder()) {
            new Handler(Looper.getMainLooper()).post(() ->
                    mapView.getMapboxMap().getStyle(style -> {
                        try {
                            Layer styleLayerPolyLine = new LineLayer(polygonConfiguration.getLayerId() + BORDER_KEY, "POI_POLYGON_SOURCE" + polygonConfiguration.getPropertyId())
                                    .lineColor(Color.parseColor(polygonConfiguration.getBorderColor()))
                                    .lineOpacity(polygonConfiguration.getBorderOpacity())
                                    .lineWidth(lineWidth)
                                    .maxZoom(polygonConfiguration.getMaxZoomLevel())
                                    .minZoom(polygonConfiguration.getMinZoomLevel());

                            // Same placement rule as the fill layer: on top unless the named layer
                            // exists.
                            if (polygonConfiguration.getLayerBelow().equalsIgnoreCase("") || LayerUtils.getLayer(style, polygonConfiguration.getLayerBelow()) == null) {
                                LayerUtils.addLayer(style, styleLayerPolyLine);
                            } else {
                                LayerUtils.addLayerBelow(style, styleLayerPolyLine, polygonConfiguration.getLayerBelow());
                            }


                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }));

        }
    }

    /**
     * Border layer for a polygon whose source setup names; unlike the configuration version it
     * uses the object's fields, with the fill opacity doubling as line opacity.
     */
    private void addPolygonLines(String sourceId, String layerID, String layerBelow) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mapView.getMapboxMap().getStyle(style -> {
                    try {
                        // The dash pattern is checked here, so a dashed list emptied after
                        // setDashArray still yields a solid line.
                        Layer styleLayerPolyLine = new LineLayer(layerID, sourceId)
                                .lineColor(Color.parseColor(borderColor))
                                .lineOpacity(opacity)
                                .lineWidth(lineWidth)
                                .lineDasharray(dashed != null && dashed.size() > 0 ? dashed : new ArrayList<>())
                                .maxZoom(maxZoomLevel)
                                .minZoom(minZoomLevel);

                        if (layerBelow.equalsIgnoreCase("") || LayerUtils.getLayer(style, layerBelow) == null) {
                            LayerUtils.addLayer(style, styleLayerPolyLine);
                        } else {
                            LayerUtils.addLayerBelow(style, styleLayerPolyLine, layerBelow);
                        }


                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * Adds a customizable polygon around the given coordinates.
     *
     * @param mapView     MapView object
     * @param nameId      name identifier of this polygon POI object for future reference
     * @param propertyKey property key of the polygon features
     * @param layerBelow name of the layer below which the fill layer is to be added
     * @param pointsArray coordinates array for the polygon
     */
    public void setup(MapView mapView, String nameId, EventsTypes propertyKey, String layerBelow, Map<String, List<double[]>> pointsArray, boolean withLinesBorder) {
        // Resets ids, so keys from an earlier setup on this object are no longer tracked for
        // removal.
        this.ids = new ArrayList<>();
        this.nameId = nameId;
        this.mapView = mapView;
        // Each map entry is one polygon: the key is its property id and the value its ring of
        // coordinates.
        for (Map.Entry pair : pointsArray.entrySet()) {

            List<double[]> coordinatesArray = (List<double[]>) pair.getValue();
            // The conversion runs here on the calling thread, before posting; only the feature and
            // style work is deferred.
            List<Point> coordinatesConvert = getPointsList(coordinatesArray);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String pID = (String) pair.getKey();
                    // Keys are recorded inside the posted runnable, so ids holds them only once
                    // the main thread has run it.
                    ids.add(pID);

                    JsonObject jsonObject = new JsonObject();
                    // The key is stored as a feature property under the event type's key, so the
                    // feature carries its own key.
                    jsonObject.addProperty(propertyKey.getTypeKey(), pID);
                    String featureName = "Feature_" + pID;

                    // A single outer ring and no holes; GeoJSON expects a ring's last point to
                    // repeat its first, and the points pass through unchanged.
                    List<List<Point>> coordinates = new ArrayList<>();
                    coordinates.add(coordinatesConvert);
                    feature = Feature.fromGeometry(Polygon.fromLngLats(coordinates), jsonObject, featureName);
                    String sourceId = "POI_POLYGON_SOURCE" + pID;
                    // For example, nameId "Zone" and key "12" give source "POI_POLYGON_SOURCE12",
                    // fill layer "Zone12" and border "Zone12_Border".
                    String layerIdMe = nameId + pID;
                    addPolygon(feature, sourceId, layerIdMe, layerBelow);
                    if (withLinesBorder) {
                        addPolygonLines(sourceId, layerIdMe + BORDER_KEY, layerBelow);
                    }


                }
            });
        }

    }

    /**
     * Single-polygon form: the key comes from propertyID, and the fill layer id is nameId alone,
     * with no key appended.
     */
    public void setup(MapView mapView, String nameId, EventsTypes propertyKey, String propertyID, String layerBelow, List<double[]> pointsArray, boolean withLinesBorder) {
        this.ids = new ArrayList<>();
        this.nameId = nameId;
        this.mapView = mapView;


        // The catch covers only the post call; exceptions thrown inside run are not handled here.
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Unlike the map overload, the coordinates are converted inside the runnable,
                    // on the main thread.
                    List<Point> pointsConvert = getPointsList(pointsArray);
                    String pID = propertyID;
                    ids.add(pID);

                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty(propertyKey.getTypeKey(), pID);
                    String featureName = "Feature_" + pID;

                    List<List<Point>> points = new ArrayList<>();
                    points.add(pointsConvert);
                    feature = Feature.fromGeometry(Polygon.fromLngLats(points), jsonObject, featureName);
                    String sourceId = "POI_POLYGON_SOURCE" + pID;
                    // For example, nameId "Park" and propertyID "7" give source
                    // "POI_POLYGON_SOURCE7", fill layer "Park" and border "Park_Border".
                    String layerIdMe = nameId;
                    addPolygon(feature, sourceId, layerIdMe, layerBelow);
                        if (withLinesBorder) {

                            addPolygonLines(sourceId, layerIdMe + BORDER_KEY, layerBelow);
                        }
                    }



            });


        } catch (Exception ignored) {
            ignored.getMessage();
        }
    }


    /**
     * Sets the border thickness for the polygon.
     * Note : Call before setup
     *
     * @param lineWidth border thickness.
     * @return this instance.
     */
    public PIPolygonPOI setLineWidth(float lineWidth) {
        // Style setters only store values; these are read when the posted layer work runs, so a
        // change made before then still takes effect.
        this.lineWidth = lineWidth;
        return this;
    }

    /**
     * Assigns color in HEX form for the polygon's border.
     * Note : Call before setup
     *
     * @param borderColor border color e.g."#000000"
     * @return this instance.
     */
    public PIPolygonPOI setBorderColor(String borderColor) {
        // Must be a string Color.parseColor accepts, such as "#RRGGBB".
        this.borderColor = borderColor;
        return this;
    }

    /**
     * Assigns color in HEX form for the polygon area.
     * Note : Call before setup
     *
     * @param colorString fill color e.g."#000000"
     * @return this instance.
     */
    public PIPolygonPOI setColorString(String colorString) {
        this.colorString = colorString;
        return this;
    }

    /**
     * Sets the opacity for the polygon area.
     * Note : Call before setup
     *
     * @param opacity fill opacity e.g. 0.5
     * @return this instance.
     */
    public PIPolygonPOI setOpacity(float opacity) {
        // Also used as the line opacity for borders from the three-argument addPolygonLines.
        this.opacity = opacity;
        return this;
    }

    /**
     * Sets the dash array for the polygon lines.
     * Note : Call before setup
     *
     * @param dash array of numbers e.g. [0,1]
     * @return this instance.
     */
    public PIPolygonPOI setDashArray(ArrayList<Double> dash) {
        // Keeps the given list reference; null or an empty list draws a solid border.
        this.dashed = dash;
        return this;
    }


    /**
     * Removes the drawn polygon using the source that is defined with the reference of this object.
     */
    public void removePolygon() {
        // Needs a prior setup, which sets mapView and ids; the post queues behind setup's own
        // posts on the same looper, so their keys are in ids when this loop runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mapView.getMapboxMap().getStyle(style -> {
                    // For each key, both layers are removed before the source they draw from, and
                    // each step has its own try so one failure does not stop the rest.
                    for (String id : ids) {

                        try {
                            // Rebuilds the map overload's fill layer id, nameId plus key.
                            final Layer styleLayerPolyLine = LayerUtils
                                .getLayer(style, nameId + id);
                            if (styleLayerPolyLine != null) {
                                style.removeStyleLayer(styleLayerPolyLine.getLayerId());
                            }

                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }



                        try {
                            final Layer styleLayerPolyLine = LayerUtils
                                .getLayer(style, nameId + id + BORDER_KEY);
                            if (styleLayerPolyLine != null) {
                                style.removeStyleLayer(styleLayerPolyLine.getLayerId());
                            }

                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                        try {
                            final Source styleSourcePolyLine = SourceUtils
                                .getSource(style, "POI_POLYGON_SOURCE" + id);
                            if (styleSourcePolyLine != null) {
                                style.removeStyleSource(((GeoJsonSource) styleSourcePolyLine).getSourceId());
                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                });
            }
        });


    }

    /**
     * Removes the drawn polygon using the source that is defined with the reference of this object,
     * together with the marker layers named with the given prefix.
     */
    public void removePolygon(String markerPrefixID) {
        // Also removes a layer named markerPrefixID plus each key; no step here is guarded, so an
        // exception ends the remaining removals for this call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mapView.getMapboxMap().getStyle(style -> {
                    for (String id : ids) {

                        final Layer styleLayerPolyLine = LayerUtils
                                .getLayer(style, nameId + id);
                        if (styleLayerPolyLine != null) {
                            style.removeStyleLayer(styleLayerPolyLine.getLayerId());
                        }

                        final Layer styleLayerBorder = LayerUtils
                                .getLayer(style, nameId + id + BORDER_KEY);
                        if (styleLayerBorder != null) {
                            style.removeStyleLayer(styleLayerBorder.getLayerId());
                        }

                        // For example, prefix "Marker_" with key "12" removes layer "Marker_12".
                        final Layer styleLayerMarker = LayerUtils
                                .getLayer(style, markerPrefixID + id);
                        if (styleLayerMarker != null) {
                            style.removeStyleLayer(styleLayerMarker.getLayerId());
                        }

                        final Source styleSourcePolyLine = SourceUtils
                                .getSource(style, "POI_POLYGON_SOURCE" + id);
                        if (styleSourcePolyLine != null) {
                            style.removeStyleSource(((GeoJsonSource) styleSourcePolyLine).getSourceId());

                        }

                    }
                });
            }
        });


    }

    /**
     * Converts each coordinate array to a Point through PIMapBoxUtil in list order; an empty list
     * gives an empty list.
     */
    public List<Point> getPointsList(List<double[]> coordinatesArray) {
        List<Point> coordinates = new ArrayList<Point>();
        for (double[] array : coordinatesArray) {
            coordinates.add(PIMapBoxUtil.GetGeojsonPoint(array));
        }
        return coordinates;
    }

    /**
     * Zoom setters affect only layers built after the call, because each value is read as a layer
     * is created.
     */
    public void setMaxZoomLevel(double maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
    }

    public void setMinZoomLevel(double minZoomLevel) {
        this.minZoomLevel = minZoomLevel;
    }

    public double getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public double getMinZoomLevel() {
        return minZoomLevel;
    }
}
