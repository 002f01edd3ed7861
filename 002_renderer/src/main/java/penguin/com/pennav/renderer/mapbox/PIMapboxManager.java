/*
 * Wraps one Mapbox MapView and draws everything on it: camera moves, clustered POI symbol layers,
 * line paths with end markers, polygons, floor maps and the location indicator. onCreate loads the
 * style, and the map-loaded event runs onMapReady. onMapReady adds one transparent placeholder
 * layer per LayerType, creates the indicator renderer, wires taps and gestures to the event
 * delegate and starts the puck; most drawing calls then insert their layers below those
 * placeholders. Style edits mostly run inside posted getStyle callbacks, so they land after the
 * call returns. The isAnimating flag, set while the user drags and cleared by timers after camera
 * animations, makes several camera calls skip.
 */
package penguin.com.pennav.renderer.mapbox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.mapbox.geojson.BoundingBox;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.maps.CameraBoundsOptions;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.EdgeInsets;
import com.mapbox.maps.ImageHolder;
import com.mapbox.maps.MapDebugOptions;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxExperimental;
import com.mapbox.maps.QueriedRenderedFeature;
import com.mapbox.maps.RenderedQueryGeometry;
import com.mapbox.maps.RenderedQueryOptions;
import com.mapbox.maps.Style;
import com.mapbox.maps.StyleObjectInfo;
import com.mapbox.maps.extension.style.expressions.dsl.generated.ExpressionDslKt;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.BackgroundLayer;
import com.mapbox.maps.extension.style.layers.generated.CircleLayer;
import com.mapbox.maps.extension.style.layers.generated.FillExtrusionLayer;
import com.mapbox.maps.extension.style.layers.generated.FillLayer;
import com.mapbox.maps.extension.style.layers.generated.LineLayer;
import com.mapbox.maps.extension.style.layers.generated.ModelLayer;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.CirclePitchAlignment;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap;
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin;
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.TextJustify;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.mapbox.maps.extension.style.types.StyleTransition;
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin;
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils;
import com.mapbox.maps.plugin.animation.MapAnimationOptions;
import com.mapbox.maps.plugin.compass.CompassPlugin;
import com.mapbox.maps.plugin.gestures.GesturesPlugin;
import com.mapbox.maps.plugin.gestures.GesturesUtils;
import com.mapbox.maps.plugin.gestures.OnMoveListener;
import com.mapbox.maps.plugin.gestures.OnRotateListener;
import com.mapbox.maps.plugin.gestures.OnScaleListener;
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import penguin.com.pennav.renderer.Interface.PIMapViewEventDelegate;
import penguin.com.pennav.renderer.Interface.PIRendererDelegate;
import penguin.com.pennav.renderer.R;
import penguin.com.pennav.renderer.Util.CalculateMapZoomLevel;
import penguin.com.pennav.renderer.Util.ImageUtil;
import penguin.com.pennav.renderer.Util.PIRendererUtil;
import penguin.com.pennav.renderer.mapbox.Configurations.CenterConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.LineWithMarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.MarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.PolygonConfiguration;
import penguin.com.pennav.renderer.mapbox.Interface.AnimationCompleteListener;
import penguin.com.pennav.renderer.mapbox.Interface.PIMapboxManagerDelegate;
import penguin.com.pennav.renderer.mapbox.Models.CircleInfo;
import penguin.com.pennav.renderer.mapbox.Models.ExtrusionAnd3DRenderer;
import penguin.com.pennav.renderer.mapbox.Models.LayerConfiguration;
import penguin.com.pennav.renderer.mapbox.Models.LocationIndicatorRenderer;
import penguin.com.pennav.renderer.mapbox.Models.MapBounds;
import penguin.com.pennav.renderer.mapbox.Models.MapFeature;
import penguin.com.pennav.renderer.mapbox.Models.PIFloorMap;
import penguin.com.pennav.renderer.mapbox.Models.PILabelMarker;
import penguin.com.pennav.renderer.mapbox.Models.PILine;
import penguin.com.pennav.renderer.mapbox.Models.PIMarker;
import penguin.com.pennav.renderer.mapbox.Models.PIPolygon;
import penguin.com.pennav.renderer.mapbox.Models.PIPolygonPOI;
import penguin.com.pennav.renderer.mapbox.Models.PISquareDrawableConfigration;
import penguin.com.pennav.renderer.mapbox.Models.POIPropertyData;
import penguin.com.pennav.renderer.mapbox.PinMarker.PISquareDrawable;
import penguin.com.pennav.renderer.mapbox.Util.FeatureStorage;
import penguin.com.pennav.renderer.mapbox.Util.MapboxSymbolLayerAnimator;
import penguin.com.pennav.renderer.mapbox.Util.OfflineMapsManager;
import penguin.com.pennav.renderer.mapbox.Util.PIMapBoxUtil;
import penguin.com.pennav.renderer.mapbox.Util.PIRenderUtil;
import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;
import penguin.com.pennav.renderer.mapbox.enums.MapStyle;
import penguin.com.pennav.renderer.mapbox.enums.OverlayStatus;

/**
 * Manager of the mapbox map
 */
public class PIMapboxManager{

    /**
     * Feature property that holds a starred location's id. drawLabelMarkers writes it for markers
     * with a start indicator, and addFeatureToSource writes the same key by its literal name.
     */
    private final String PROPERTY_SHARED_LOCATION_ID = "sharedLocationID";
    /**
     * Feature property that holds the marker id for plain POI and landmark features. filterOnMap
     * builds its symbol-layer filters against it, and hasMatchingPoiId reads it back as an int.
     */
    private final String PROPERTY_POI_ID = "poiID";
    /**
     * Prefixes put in front of a caller's sourceId to name the starred-locations and landmark
     * source and layer pairs. One sourceId such as "pois" therefore yields three ids: "pois",
     * "landMark-pois" and "locations-pois".
     */
    private final String PREFIX_LOCATIONS = "locations-";
    private final String PREFIX_LANDMARK = "landMark-";
    /**
     * Told when the map has finished setting up (onMapReady) and when the style fails to load
     * (onMapError). It is public and may stay null, so every call site checks it first.
     */
    public PIMapboxManagerDelegate piMapboxManagerDelegate;
    private PIRendererDelegate piRendererDelegate;
    /**
     * Receives taps, selections, gesture, camera, puck and overlay events. It may be null, and
     * each call site checks it at the moment the event fires, not when the listener was
     * registered.
     */
    private PIMapViewEventDelegate piMapViewEventDelegate;
    /**
     * Assigned in onMapReady. setInteractionWithMap does nothing until then.
     */
    private GesturesPlugin gesturesPlugin;
    private MapView mapView;
    /**
     * Created at the end of each onCreate. The puck wrappers below null-check it, so calls made
     * before onCreate, or after an exception in onCreate, are silently ignored.
     */
    private PiMapBoxPuck piMapBoxPuck;
    /**
     * Created in onCreate from the map view. addSymbols, addPolygons, addLines, addCircles and the
     * feature update and removal methods route every source change through it.
     */
    private FeatureStorage featureStorage;
    private OfflineMapsManager offlineMapsManager;
    /**
     * Last configuration passed to setCamera(CenterConfiguration, ...). prepareCamera and the
     * no-argument setCamera read zoom, bearing, pitch, insets, duration and listener from it, so
     * both need it to be set first. It stays null until that call, and the puck callback does not
     * recentre while it is null.
     */
    private CenterConfiguration centerConfiguration;
    /**
     * Symbol layers built by the most recent drawLabelMarkers for the plain, landmark and starred
     * groups. filterOnMap and clearFilterOnMap change filters on the first two;
     * removeFeatureFromSource and addFeatureToSource replace the third.
     */
    public SymbolLayer symbolLayerRef;
    public SymbolLayer LandMarkSymbolLayerRef;
    public SymbolLayer starLocationsSymbolLayerRef;
    /**
     * Feature lists that back the three clustered sources. Each drawLabelMarkers call replaces
     * them with new empty lists and fills them later on the main thread. updatePropertyData writes
     * into these lists and pushes them back to their sources.
     */
    public ArrayList<Feature> poiFeatures;
    public ArrayList<Feature> landmarkFeatures;
    public ArrayList<Feature> starLocationFeatures;
    /**
     * Marker list passed to the most recent drawLabelMarkers. It is copy-on-write, so iterating it
     * in the posted callback sees a fixed snapshot even if the caller changes it meanwhile.
     */
    CopyOnWriteArrayList<PILabelMarker> markers;
    /**
     * Throttle for venue taps. It is set false when a venue tap is handled and restored 1000 ms
     * later, so any further venue taps in that second are dropped.
     */
    private boolean isVenuePolygonClickable = true;
    /**
     * Renderer for 3D models and extruded polygons. It is created in onCreate, and the building
     * methods near the end forward to it.
     */
    private ExtrusionAnd3DRenderer buildingRenderer;
    /**
     * Id of the last animated marker drawn through drawLabelMarker(MarkerConfiguration, ...), or
     * -1 for none. filterOnMap always adds this id to the visible set, so the selected marker
     * survives any filter.
     */
    private int selectedMarker = -1;
    /**
     * True while a pan gesture is moving the map. onMove sets it, and onMoveEnd and the animation
     * timers clear it. cameraFitOnBoundingWithBottomPadding, setMapPadding and both posted
     * setCamera variants skip while it is true.
     */
    private boolean isAnimating = false;
    /**
     * Created in the style callback of onMapReady. Each location-indicator method returns early
     * while it is null.
     */
    LocationIndicatorRenderer locationIndicatorRenderer;

    /**
     * Marker drawn by drawSelectedLocationMarker. When isKeepFocusingSelectedLocation is true,
     * every puck update moves it to the puck's position.
     */
    PILabelMarker selectedLocationMarker;
    boolean isKeepFocusingSelectedLocation = false;

    /**
     * Only the offline maps manager exists after construction. The map view, feature storage,
     * renderers and puck all wait for onCreate, and release cancels any download this manager
     * started.
     */
    public PIMapboxManager() {
        this.offlineMapsManager = new OfflineMapsManager();
    }

    /**
     * Initialize the location plugin(pulse)
     */
    private void initLocationComponent() {
        // Each puck position update runs this callback. When the puck is not disabled, it moves
        // the indicator, tells the delegate, recentres the camera (only if a center configuration
        // exists and keep-focusing is on) and drags the selected-location marker along. A disabled
        // puck produces no visible change at all.
        piMapBoxPuck.initLocationComponent(this.mapView, (lng, lat, originalPoints) -> {
            if (!piMapBoxPuck.isDisableLocationPuck()) {
                // The indicator and the selected marker each get their own new array, so neither
                // holder shares an array object with the other.
                double[] locationCopy = new double[]{lng, lat};
                setLocationIndicatorCoordinate(locationCopy);

                if (piMapViewEventDelegate != null) {
                    piMapViewEventDelegate.onPuckLocationUpdated(lng, lat);
                }
                // setCamera() reads the duration and listener from centerConfiguration on every
                // call, so this null check keeps puck updates from recentring before any
                // setCamera(CenterConfiguration, ...) call.
                if (centerConfiguration != null && piMapBoxPuck.isKeepFocusing()) {
                    setCamera();
                }

                double[] updatedLocation = new double[]{lng, lat};
                updateSelectedLocationMarker(updatedLocation);

            }

        });

    }

    /**
     * Clear layers and sources to redraw
     *
     * @param style    the MapBox style object
     * @param sourceId the unique ID for the map source
     */
    private void clearLayersAndSources(@NonNull Style style, @NonNull String sourceId) {


        // The main POI layer is removed only when the Poi placeholder exists. The landmark and
        // locations layers, and all three sources, are removed whenever they are present. The
        // prefixes used here match the ones drawLabelMarkers uses to create them.
        if (style.styleLayerExists(LayerType.Poi.getTypeKey())) {
            if (LayerUtils.getLayer(style, sourceId) != null) {
                style.removeStyleLayer(sourceId);
            }
        }
        // In each pair the layer goes before its source, because Mapbox will not remove a source
        // that a layer still draws from.
        if (SourceUtils.getSource(style, sourceId) != null) {
            style.removeStyleSource(sourceId);
        }
        if (LayerUtils.getLayer(style, PREFIX_LANDMARK + sourceId) != null) {
            style.removeStyleLayer(PREFIX_LANDMARK + sourceId);
        }
        if (SourceUtils.getSource(style, PREFIX_LANDMARK + sourceId) != null) {

            style.removeStyleSource(PREFIX_LANDMARK + sourceId);
        }
        if (LayerUtils.getLayer(style, PREFIX_LOCATIONS + sourceId) != null) {
            style.removeStyleLayer(PREFIX_LOCATIONS + sourceId);
        }
        if (SourceUtils.getSource(style, PREFIX_LOCATIONS + sourceId) != null) {
            style.removeStyleSource(PREFIX_LOCATIONS + sourceId);
        }
    }

    /**
     * Main source holding all locations on the map
     * Clustered geojson source of Points
     * Generated based on a feature list - holds POIs
     *
     * @param sourceId    the unique ID of the source
     * @param poiFeatures the list of POIs to be added to the source
     * @return The source normally used to add a SymbolLayer through the getSymbolLayer(String) method
     */
    private GeoJsonSource createGeoJsonSource(@NonNull String sourceId, @NonNull List<Feature> poiFeatures) {

        // Nearby points are merged into cluster features with cluster radius 50, up to zoom 14;
        // above zoom 14 every point is drawn on its own. The features are set after build, and an
        // empty list still gives a valid, empty source, which drawLabelMarkers relies on for
        // groups with no markers.
        return new GeoJsonSource.Builder(sourceId)
                .cluster(true)
                .clusterRadius(50L)
                .clusterMaxZoom(14L)
                .build().featureCollection(FeatureCollection.fromFeatures(poiFeatures));
    }

    /**
     * Main Layer holding all POIs on the map
     * Symbol layer uses image assets in the style to mark POIs (icons)
     * and a text field as POI title
     *
     * @param sourceId the unique ID of the source this layer will use
     * @return This layer normally added for a source created through the method createGeoJsonSource(String, List)
     */
    @NonNull
    private SymbolLayer getSymbolLayer(String sourceId) {
        // The layer id equals the source id, so one id removes both. Icon image, icon size, text
        // colour, size, title and halo are read from each feature's own properties (nameId,
        // iconSize, textColor, textSize, title, txtBorder, HaloColor), so one layer can style
        // every marker differently. With the icon anchored at BOTTOM and the text at TOP, the icon
        // sits above the point and the title sits below it.
        return new SymbolLayer(sourceId, sourceId)
                .iconImage(ExpressionDslKt.get("nameId"))
                .iconSize(ExpressionDslKt.get("iconSize"))
                .iconAnchor(IconAnchor.CENTER)
                .iconAllowOverlap(false)
                .textAllowOverlap(false)
                .textColor(ExpressionDslKt.get("textColor"))
                .textSize(ExpressionDslKt.get("textSize"))
                .textField(ExpressionDslKt.get("title"))
                .iconAnchor(IconAnchor.BOTTOM)
                .textAnchor(TextAnchor.TOP)
                .textJustify(TextJustify.CENTER)
                .textHaloWidth(ExpressionDslKt.get("txtBorder"))
                .symbolZElevate(true)
                .textHaloColor(ExpressionDslKt.get("HaloColor"));
    }

    /**
     * Fill colour and opacity are read from each feature's fill-color and fill-opacity properties,
     * so polygons in one source can differ in colour. drawPIPolygon uses this for its fill layer.
     */
    @NonNull
    private FillLayer getFillLayerFeatures(String layerId, String sourceId) {
        return new FillLayer(layerId, sourceId)
                .fillColor(Expression.get("fill-color"))
                .fillOpacity(Expression.get("fill-opacity"));
    }

    /**
     * Border colour and opacity come from each feature's border-color and border-opacity
     * properties. The width is fixed for all features at three times the Mapbox default line width
     * of 1, which gives 3.
     */
    @NonNull
    private LineLayer getLineLayerFeatures(String layerId, String sourceId) {
        return new LineLayer(layerId, sourceId)
                .lineColor(Expression.get("border-color"))
                .lineOpacity(Expression.get("border-opacity"))
                .lineWidth(LineLayer.Companion.getDefaultLineWidth() * 3);

    }

    /**
     * Builds a full camera from centerConfiguration (zoom, bearing, pitch, insets) around the
     * given [longitude, latitude] point, then flies there with the configured duration and
     * completion listener.
     */
    private void prepareCamera(double[] centerPoint) {
        // A latitude outside -90..90 makes the camera stay put: for example, [10.0, 95.0] returns
        // at once and nothing is animated. Only index 1 is checked.
        if (centerPoint.length > 1 && (centerPoint[1] < -90.0 || centerPoint[1] > 90.0)) {
            return;
        }
        // centerConfiguration must be non-null here. Both callers, setCamera(CenterConfiguration,
        // ...) and the puck path through setCamera(), assign or require it first.
        Rect rect = centerConfiguration.getInsets();
        // Android's Rect stores left, top, right, bottom, while EdgeInsets takes top, left,
        // bottom, right, so the fields are reordered. For example, Rect(10, 20, 30, 40) becomes
        // insets top 20, left 10, bottom 40, right 30.
        EdgeInsets edgeInsets = new EdgeInsets(rect.top, rect.left, rect.bottom, rect.right);
        Point point = PIMapBoxUtil.GetGeojsonPoint(centerPoint);
        CameraOptions cameraPosition = new CameraOptions.Builder()
                .zoom(centerConfiguration.getZoom())
                .bearing(centerConfiguration.getBearing())
                .pitch(centerConfiguration.getPitch())
                .center(point)
                .padding(edgeInsets)
                .build();
        animateToCameraOptions(cameraPosition, centerConfiguration.getDuration(), centerConfiguration.getAnimationCompleteListener());
    }

    /**
     * Returns true when the feature's poiID property exists and, read as an int, equals poiID. A
     * missing property gives false instead of an exception. A value that Gson cannot read as a
     * number makes getAsInt throw.
     */
    private boolean hasMatchingPoiId(Feature poiFeature, int poiID) {

        JsonElement element = poiFeature.getProperty(PROPERTY_POI_ID);
        return element != null && element.getAsInt() == poiID;
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Only stores the view. Both onCreate variants call this before anything else reads
     * getMapView.
     */
    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Initialize the map manager
     * Setup the mapView for displaying
     *
     * @param mapView The reference to the main MapView this manager hangs on
     */
    @SuppressLint("UnsafeOptInUsageWarning")
    public void onCreate(MapView mapView) {
        // Order matters. Feature storage and the building renderer are created from the view,
        // collision debug drawing is turned off, the style is loaded, then load and error
        // listeners are registered, and onMapReady runs on the load event. The puck is created
        // last, so if an earlier step throws, it stays null and the puck wrappers become no-ops.
        try {
            setMapView(mapView);
            featureStorage = new FeatureStorage(mapView);
            buildingRenderer = new ExtrusionAnd3DRenderer(mapView, featureStorage);

            // setDebug with false switches the listed options off, so the symbol-collision boxes
            // are not drawn.
            List<MapDebugOptions> debugOptions = new ArrayList<>(Arrays.asList(MapDebugOptions.COLLISION));
            getMapView().getMapboxMap().setDebug(debugOptions, false);

            getMapView().getMapboxMap().loadStyleUri(MapStyle.STYLE2.getMapStyle());
            // The map-loaded event fires after the style and its tiles finish loading, which is
            // when onMapReady can find and add style layers.
            getMapView().getMapboxMap().addOnMapLoadedListener(mapLoadedEventData -> {
                onMapReady();
            });

            // Load errors reach the manager delegate as a message string only; the error type is
            // not passed on.
            getMapView().getMapboxMap().addOnMapLoadErrorListener(mapLoadedErrorEventData -> {
                if (piMapboxManagerDelegate != null) {
                    piMapboxManagerDelegate.onMapError(mapLoadedErrorEventData.getMessage());
                }
            });
            piMapBoxPuck = new PiMapBoxPuck();
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - onCreate: " + ex.getMessage());
        }
    }

    /**
     * Map initialization with fixed center point
     *
     * @param mapView                    mapbox map view
     * @param coordinateArray            center point of the map
     * @param mapBottomPaddingBoundValue bottom content padding for the point
     */
    public void onCreate(MapView mapView, double[] coordinateArray, int mapBottomPaddingBoundValue) {
        // Same setup as the one-argument onCreate, but it also swaps the compass image and moves
        // the camera to a fixed start point before the style loads. The camera uses zoom 14,
        // bearing 0, 150-unit insets on top, left and right, and the caller's value at the bottom.
        try {
            setMapView(mapView);

            featureStorage = new FeatureStorage(mapView);
            buildingRenderer = new ExtrusionAnd3DRenderer(mapView, featureStorage);

            // Plugins are looked up by their registration id. If the compass plugin is not
            // installed, the result is null and the compass image is left as it is.
            CompassPlugin compassPlugin = mapView.getPlugin("MAPBOX_COMPASS_PLUGIN_ID");

            if (compassPlugin != null) {
                Drawable compassDrawable = ContextCompat.getDrawable(mapView.getContext(), R.drawable.compass);
                Bitmap compassImage = ImageUtil.getDrawableImage(compassDrawable);
                compassPlugin.setImage(ImageHolder.from(compassImage));
            }

            Point point = PIMapBoxUtil.GetGeojsonPoint(coordinateArray);
            // EdgeInsets takes top, left, bottom, right, so mapBottomPaddingBoundValue lands at
            // the bottom. For example, 300 gives insets 150, 150, 300, 150, and the point is drawn
            // above the screen centre.
            CameraOptions cameraPosition = new CameraOptions.Builder()
                    .center(point)
                    .padding(new EdgeInsets(150, 150, mapBottomPaddingBoundValue, 150))
                    .zoom(14.0)
                    .bearing(0.0)
                    .build();

            // A duration of 0 makes the flyTo jump straight to the position. The timer scheduled
            // inside animateToCameraOptions also clears isAnimating at once.
            animateToCameraOptions(cameraPosition, 0);

            getMapView().getMapboxMap().loadStyleUri(MapStyle.STYLE2.getMapStyle());
            getMapView().getMapboxMap().addOnMapLoadedListener(mapLoadedEventData -> {
                onMapReady();
            });

            getMapView().getMapboxMap().addOnMapLoadErrorListener(mapLoadedErrorEventData -> {
                if (piMapboxManagerDelegate != null) {
                    piMapboxManagerDelegate.onMapError(mapLoadedErrorEventData.getMessage());
                }
            });
            piMapBoxPuck = new PiMapBoxPuck();
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - onCreate: " + ex.getMessage());
        }
    }

    /**
     * Forwards to the puck, which starts delivering position updates into the callback set in
     * initLocationComponent. Before onCreate it does nothing.
     */
    public void registerPuckUpdate() {
        if (piMapBoxPuck != null) {
            piMapBoxPuck.register();
        }
    }

    public void unregisterPuckUpdate() {
        if (piMapBoxPuck != null) {
            piMapBoxPuck.unregister();
        }
    }

    /**
     * The compass work is posted to the main looper because plugin views must be changed on the UI
     * thread. The compass is anchored to the top-right corner with the given margins.
     */
    public void setCompassPosition(float topMargin, float rightMargin) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (mapView != null) {
                CompassPlugin compassPlugin = mapView.getPlugin("MAPBOX_COMPASS_PLUGIN_ID");

                if (compassPlugin != null) {
                    compassPlugin.setPosition(Gravity.TOP | Gravity.RIGHT);
                    compassPlugin.setMarginTop(topMargin);
                    compassPlugin.setMarginRight(rightMargin);
                    // Compass taps are forwarded to the event delegate on the main looper. The
                    // delegate is checked at tap time, not when the listener was added.
                    compassPlugin.addCompassClickListener(() -> {

                        if (piMapViewEventDelegate != null) {
                            Handler handlers = new Handler(Looper.getMainLooper());
                            handlers.post(() -> piMapViewEventDelegate.onCompassClicked());
                        }
                    });
                }
            }
        });

    }

    /**
     * Update the position so it can be reflected on the map
     *
     * @param lng           new longitude point to be set
     * @param lat           new latitude point to be set
     * @param isForceUpdate flag forwarded to the location puck for the update
     */
    public void updateLocationPositionComponent(double lng, double lat, Boolean isForceUpdate) {
        // Only forwards the position; the puck decides whether to move. The resulting location
        // arrives in the callback set up in initLocationComponent, which then moves the indicator,
        // the camera and the selected marker.
        if (piMapBoxPuck != null) {
            piMapBoxPuck.updateLocationPositionComponent(lng, lat, isForceUpdate);
        }
    }

    /**
     * Method used to trigger a boolean that is checked at the location plugin update of position
     *
     * @param isKeepFocus - flag to be used in the update of position
     */
    public void updateLocationFocusingState(boolean isKeepFocus) {
        // The puck callback reads this flag on each update to decide whether to recentre the
        // camera through setCamera().
        if (piMapBoxPuck != null) {
            piMapBoxPuck.setKeepFocusing(isKeepFocus);
        }
    }

    /**
     * Method triggered on the load of the map after the style has loaded
     */
    public void onMapReady() {
        // Moves the scale bar to the top edge of the map view.
        ScaleBarPlugin scaleBarPlugin = mapView.getPlugin("MAPBOX_SCALEBAR_PLUGIN_ID");
        scaleBarPlugin.setPosition(Gravity.TOP);


        // For each LayerType, a fully transparent black background layer named after the type's
        // key is added if the style does not already have one. These empty layers only serve as
        // named anchors that other layers are inserted below. Because each new one is added on
        // top, the enum's declaration order sets the drawing order of the groups, with later types
        // drawn higher.
        getMapView().getMapboxMap().getStyle(style -> {

            for (LayerType layer : LayerType.values()) {

                Layer mapLayer = LayerUtils.getLayer(style, layer.getTypeKey());
                if (mapLayer == null) {

                    BackgroundLayer backgroundLayer = new BackgroundLayer(layer.getTypeKey())
                            .backgroundColor("#000000")
                            .backgroundOpacity(0.0);
                    LayerUtils.addLayer(style, backgroundLayer);
                }
            }

            // Created only after the placeholders exist. The location-indicator setters near the
            // end return early until this line has run.
            this.locationIndicatorRenderer = new LocationIndicatorRenderer(mapView);

            // The delegate hears onMapReady only after the placeholders are in place, so anything
            // it draws can already target them by LayerType key.
            if (piMapboxManagerDelegate != null) {
                piMapboxManagerDelegate.onMapReady();
            }
        });

        // Fires for every camera change, whether it comes from gestures, animations or direct
        // jumps.
        this.getMapView().getMapboxMap().addOnCameraChangeListener(cameraChangedEventData -> {
            if (piMapViewEventDelegate != null) {
                piMapViewEventDelegate.onCameraChange();
            }
        });

        // Kept so setInteractionWithMap can later switch the gestures on and off.
        this.gesturesPlugin = GesturesUtils.getGestures(this.getMapView());


        // On a tap, the delegate first gets onMapClicked. Then the rendered features under the
        // tapped pixel are queried, and exactly one selection is sent, in fixed priority: location
        // indicator, campus, parking, shared location, marker, POI, venue. For example, a tap over
        // both a marker symbol and a POI polygon reports only onSelectMarker.
        this.gesturesPlugin.addOnMapClickListener(point -> {

            if (piMapViewEventDelegate != null) {
                piMapViewEventDelegate.onMapClicked();
            }
            // Null layer ids and a null filter search every rendered layer at that pixel.
            RenderedQueryOptions renderedQueryOptions = new RenderedQueryOptions(null, null);
            // The query works in screen pixels, so the tapped coordinate is converted back to a
            // pixel first.
            RenderedQueryGeometry renderedQueryGeometry = new RenderedQueryGeometry(getMapView().getMapboxMap().pixelForCoordinate(point));

            this.getMapView().getMapboxMap().queryRenderedFeatures(renderedQueryGeometry, renderedQueryOptions, queriedFeatures -> {

                String poiValue;

                // getValue is null when the query returned an error. requireNonNull then throws
                // inside this callback, and no selection is sent.
                if (isClickedOnBluedot(Objects.requireNonNull(queriedFeatures.getValue()))) {
                    if (piMapViewEventDelegate != null) {
                        piMapViewEventDelegate.onSelectLocation();
                    }
                } else if ((poiValue = getEventClickValue(Objects.requireNonNull(queriedFeatures.getValue()), EventsTypes.CAMPUS.getTypeKey())) != null) {
                    if (piMapViewEventDelegate != null) {
                        piMapViewEventDelegate.onSelectCampus(poiValue);
                    }
                } else if ((poiValue = getEventClickValue(Objects.requireNonNull(queriedFeatures.getValue()), EventsTypes.Parking.getTypeKey())) != null) {
                    if (piMapViewEventDelegate != null) {
                        piMapViewEventDelegate.onSelectParking();
                    }
                } else if ((poiValue = getEventClickValue(Objects.requireNonNull(queriedFeatures.getValue()), EventsTypes.SHARED_LOCATION.getTypeKey())) != null) {
                    if (piMapViewEventDelegate != null) {
                        piMapViewEventDelegate.onSelectSharedLocation(poiValue);
                    }
                } else if ((poiValue = getEventClickValue(Objects.requireNonNull(queriedFeatures.getValue()), EventsTypes.MARKER.getTypeKey())) != null) {
                    if (piMapViewEventDelegate != null) {
                        piMapViewEventDelegate.onSelectMarker(poiValue);
                    }
                } else if ((poiValue = getEventClickValue(Objects.requireNonNull(queriedFeatures.getValue()), EventsTypes.POI.getTypeKey())) != null) {
                    if (piMapViewEventDelegate != null) {
                        piMapViewEventDelegate.onSelectPOI(poiValue);
                    }
                } else if ((poiValue = getEventClickValue(Objects.requireNonNull(queriedFeatures.getValue()), EventsTypes.VENUE.getTypeKey())) != null) {
                    // Venue clicks are throttled to one per second
                    if (isVenuePolygonClickable) {
                        isVenuePolygonClickable = false;
                        if (piMapViewEventDelegate != null) {
                            piMapViewEventDelegate.onSelectVenue(poiValue);
                        }
                        // new Handler() binds to the looper of the thread running this callback.
                        // After 1000 ms venue taps are accepted again, so any further venue taps
                        // within that second are dropped.
                        new Handler().postDelayed(() -> isVenuePolygonClickable = true, 1000);
                    }
                }
            });
            // Returning true marks the tap as handled by this listener.
            return true;
        });


        // Pans report begin and progress to the delegate. onMove sets isAnimating, and onMoveEnd
        // clears it. Returning false from onMove lets the gestures plugin keep moving the map.
        // Meanwhile, the camera methods gated on isAnimating skip, so code-driven recentring does
        // not fight the user's finger.
        this.gesturesPlugin.addOnMoveListener(new OnMoveListener() {
            @Override
            public void onMoveBegin(@NonNull MoveGestureDetector moveGestureDetector) {
                if (piMapViewEventDelegate != null) {
                    piMapViewEventDelegate.onMapMoveBegin();
                }
            }

            @Override
            public boolean onMove(@NonNull MoveGestureDetector moveGestureDetector) {
                if (piMapViewEventDelegate != null) {
                    piMapViewEventDelegate.onMapMove();
                }
                isAnimating = true;
                return false;
            }

            @Override
            public void onMoveEnd(@NonNull MoveGestureDetector moveGestureDetector) {
                isAnimating = false;
            }
        });

        // Only the ongoing rotation step is forwarded; rotate begin and end are ignored.
        this.gesturesPlugin.addOnRotateListener(new OnRotateListener() {
            @Override
            public void onRotateBegin(@NonNull RotateGestureDetector rotateGestureDetector) {
            }

            @Override
            public void onRotate(@NonNull RotateGestureDetector rotateGestureDetector) {
                if (piMapViewEventDelegate != null) {
                    piMapViewEventDelegate.onMapRotate();
                }
            }

            @Override
            public void onRotateEnd(@NonNull RotateGestureDetector rotateGestureDetector) {
            }
        });
        // Only the ongoing pinch step is forwarded; scale begin and end are ignored.
        this.gesturesPlugin.addOnScaleListener(new OnScaleListener() {
            @Override
            public void onScaleBegin(@NonNull StandardScaleGestureDetector standardScaleGestureDetector) {

            }

            @Override
            public void onScale(@NonNull StandardScaleGestureDetector standardScaleGestureDetector) {
                if (piMapViewEventDelegate != null) {
                    piMapViewEventDelegate.onMapScale();
                }
            }

            @Override
            public void onScaleEnd(@NonNull StandardScaleGestureDetector standardScaleGestureDetector) {

            }
        });
        // The puck is wired last, after gestures and listeners, so its first callback already has
        // everything it calls in place.
        this.initLocationComponent();

    }


    /**
     * Flies the camera with the given duration and a listener that does nothing. This method never
     * sets isAnimating to true; only a pan gesture does. It only clears the flag later.
     */
    public void animateToCameraOptions(CameraOptions cameraOptions, int durationLevel) {
        if (getMapView() != null) {
            CameraAnimationsPlugin cameraAnimationsPlugin = CameraAnimationsUtils.getCamera(getMapView());
            cameraAnimationsPlugin.flyTo(cameraOptions, new MapAnimationOptions.Builder()
                    .duration(durationLevel)
                    .build(), new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            // A java.util.Timer clears isAnimating after the same number of milliseconds, on the
            // timer's own thread. It does not wait for the animation to actually end, so a
            // cancelled flight still clears the flag on schedule.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isAnimating = false;
                }
            }, durationLevel);
        }
    }

    /**
     * Flies with ease-in and ease-out (FastOutSlowIn) timing. The completion listener is called by
     * a Timer, not by the animator, so it fires after the duration even if the flight was
     * cancelled. It also runs off the main thread, and a null listener throws there.
     */
    public void animateToCameraOptions(CameraOptions cameraOptions, int durationLevel, AnimationCompleteListener listener) {
        if (getMapView() != null) {
            CameraAnimationsPlugin cameraAnimationsPlugin = CameraAnimationsUtils.getCamera(getMapView());
            cameraAnimationsPlugin.flyTo(cameraOptions, new MapAnimationOptions.Builder()
                    .interpolator(new FastOutSlowInInterpolator())
                    .duration(durationLevel)
                    .build(), new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    super.onAnimationPause(animation);
                }

                @Override
                public void onAnimationResume(Animator animation) {
                    super.onAnimationResume(animation);
                }
            });

            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // isAnimating is cleared before the listener runs, so the listener can start
                    // another gated camera move at once.
                    isAnimating = false;
                    listener.onAnimationComplete(true);
                }
            }, durationLevel);
        }
    }

    /**
     * Centres on a [longitude, latitude] array at the given zoom over 1000 ms, keeping bearing and
     * pitch. The result is false only when building the point or the animation throws; it does not
     * tell whether the camera arrived.
     */
    public boolean setCenter(double[] points, double zoomLevel) {
        try {

            Point point = PIMapBoxUtil.GetGeojsonPoint(points);

            CameraOptions cameraPosition = new CameraOptions.Builder()
                    .center(point)
                    .zoom(zoomLevel)
                    .build();
            animateToCameraOptions(cameraPosition, 1000);
            return true;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - cameraFocusOnPoint: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Centres only, keeping zoom, bearing and pitch, with a shorter 300 ms flight.
     */
    public boolean setCenter(double[] points) {
        try {

            Point point = PIMapBoxUtil.GetGeojsonPoint(points);

            CameraOptions cameraPosition = new CameraOptions.Builder()
                    .center(point)
                    .build();
            animateToCameraOptions(cameraPosition, 300);
            return true;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - cameraFocusOnPoint: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Changes zoom around the current camera centre over 1000 ms. The centre is read from the live
     * camera state at call time, so a moving camera gives the centre of that moment.
     */
    public boolean setCenter(double zoomLevel) {
        try {

            CameraOptions cameraPosition = new CameraOptions.Builder()
                    .center(getMapView().getMapboxMap().getCameraState().getCenter())
                    .zoom(zoomLevel)
                    .build();
            animateToCameraOptions(cameraPosition, 1000);
            return true;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - cameraFocusOnPoint: " + ex.getMessage());
            return false;
        }
    }

    /**
     * The points become one polygon ring, and Mapbox works out the camera that fits it inside
     * equal padding on every side. Bearing and pitch are read from the current camera, so the view
     * keeps its rotation and tilt.
     */
    public boolean cameraFitOnBounding(ArrayList<double[]> points, int padding, int duration) {
        try {
            ArrayList<Point> listPoints = PIMapBoxUtil.GetGeojsonPointsList(points);
            Polygon polygonPoints = Polygon.fromLngLats(Collections.singletonList(listPoints));
            CameraOptions cameraPosition = getMapView().getMapboxMap().cameraForGeometry(polygonPoints,
                    new EdgeInsets(padding, padding, padding, padding), getBearing(), getMapPitch());
            animateToCameraOptions(cameraPosition, duration);
            return true;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - cameraFitOnBounding: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Same fit as above, but with bearing and pitch chosen by the caller instead of the current
     * camera.
     */
    public boolean cameraFitOnBounding(ArrayList<double[]> points, int padding, double bearing, double pitch, int duration) {
        try {
            ArrayList<Point> listPoints = PIMapBoxUtil.GetGeojsonPointsList(points);
            Polygon polygonPoints = Polygon.fromLngLats(Collections.singletonList(listPoints));
            CameraOptions cameraPosition = getMapView().getMapboxMap().cameraForGeometry(polygonPoints,
                    new EdgeInsets(padding, padding, padding, padding), bearing, pitch);
            animateToCameraOptions(cameraPosition, duration);
            return true;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - cameraFitOnBounding: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Returns false without moving while a pan is in progress. The bottom inset adds bottomPadding
     * to padding: for example, padding 40 and bottomPadding 200 give insets 40, 40, 240, 40, which
     * lifts the fitted area above a bottom panel.
     */
    public boolean cameraFitOnBoundingWithBottomPadding(ArrayList<double[]> points, int padding, int bottomPadding, int duration, double pitch) {
        try {
            if (isAnimating) {
                return false;
            }
            ArrayList<Point> listPoints = PIMapBoxUtil.GetGeojsonPointsList(points);
            Polygon polygonPoints = Polygon.fromLngLats(Collections.singletonList(listPoints));
            CameraOptions cameraPosition = getMapView().getMapboxMap().cameraForGeometry(polygonPoints,
                    new EdgeInsets(padding, padding, padding + bottomPadding, padding), getBearing(), pitch);
            animateToCameraOptions(cameraPosition, duration);
            return true;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - cameraFitOnBounding: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Fits a single point with zero padding, bearing 0 and pitch 0, so this call also resets any
     * rotation and tilt.
     */
    public boolean cameraFitOnBounding(Point point, int duration) {
        try {
            ArrayList<Point> listPoints = new ArrayList<>();
            listPoints.add(point);
            Polygon polygonPoints = Polygon.fromLngLats(Collections.singletonList(listPoints));
            CameraOptions cameraPosition = getMapView().getMapboxMap().cameraForGeometry(polygonPoints,
                    new EdgeInsets(0, 0, 0, 0), 0, 0);
            animateToCameraOptions(cameraPosition, duration);
            return true;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - cameraFitOnBounding: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Fits any geometry with the given padding on all sides and pitch 0. padding is a Double and
     * is unboxed here, so null throws, is logged, and the method returns false.
     */
    public boolean cameraFitOnBounding(Geometry geometry, double bearing, int duration, Double padding) {

        try {
            CameraOptions cameraPosition =
                    mapView.getMapboxMap().cameraForGeometry(geometry, new EdgeInsets(padding, padding, padding, padding), bearing, 0.0);
            animateToCameraOptions(cameraPosition, duration);
            return true;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - cameraFitOnBounding: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Draws the marker with the label
     *
     * @param nameId         id of the Symbol Layer Id
     * @param point          coordinate of the marker
     * @param bearing        the angle of the image usually direction based
     * @param icon           The image to be shown on the map
     * @param titleText      the text label for the marker (normally a title)
     * @param layerBelowName the layer the marker is placed below
     * @return the marker drawn on the map, or null on failure
     */
    public PIMarker drawMarkerWithText(String nameId, double[] point, float bearing, Bitmap icon, String titleText, String layerBelowName) {
        // The marker is built, titled and placed below the named layer, and Add() puts it on the
        // map before it is returned. Any exception is logged and gives null, so callers must
        // null-check the result.
        try {
            PIMarker piMarker = (new PIMarker(this.getMapView(), nameId, point, bearing, icon)).setTitle(titleText);
            piMarker.setBelowId(layerBelowName);
            piMarker.Add();
            return piMarker;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawMarker: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Same as drawMarkerWithText but without a title.
     */
    public PIMarker drawMarker(String nameId, double[] point, float bearing, Bitmap icon, String layerBelow) {
        try {
            PIMarker piMarker = new PIMarker(this.getMapView(), nameId, point, bearing, icon);
            piMarker.setBelowId(layerBelow);
            piMarker.Add();
            return piMarker;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawMarker: " + ex.getMessage());
            return null;
        }
    }


    /**
     * The event type and id are handed to PIMarker. Taps are matched to features by a property
     * named after an EventsTypes key, as done in the onMapReady click listener.
     */
    public PIMarker drawMarker(String nameId, double[] point, float bearing, Bitmap icon, String layerBelow, EventsTypes propertyName, String propertyID) {
        try {
            PIMarker piMarker = new PIMarker(this.getMapView(), nameId, point, bearing, icon, propertyName, propertyID);
            piMarker.setBelowId(layerBelow);
            piMarker.Add();
            return piMarker;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawMarker: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Prepares the marker for the map - with additional attributes like label
     *
     * @param idToRetrieve        the ID of the marker - used to identify it later for clicks/toggle visibility/etc
     * @param nameId              id of the Symbol Layer Id
     * @param title               text label to be applied to the marker
     * @param point               coordinate value
     * @param bearing             the angle of the image (direction)
     * @param icon                The image representing the marker on the map
     * @param bottom              bottom placement flag of the marker
     * @param eventTypeProperties type of event to be able to correctly identify the kind of event later on the click
     * @return the prepared marker, or null on failure
     */
    public PILabelMarker drawLabelMarker(String idToRetrieve, String nameId, String title, double[] point, float bearing, Bitmap icon, boolean bottom, EventsTypes eventTypeProperties, boolean IsIconAllowOverlap, float iconSize) {
        // Configures the marker but does not add it; unlike the belowId overload, nothing here
        // calls add(). The caller draws it later, for example through drawLabelMarkers.
        try {

            PILabelMarker piMarker = new PILabelMarker(this.getMapView(), eventTypeProperties, idToRetrieve, nameId, point, bearing, icon, iconSize);
            piMarker.setBottom(bottom);
            piMarker.setTitle(title);
            piMarker.setIconAllowOverlap(IsIconAllowOverlap);
            return piMarker;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawMarker: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Same setup as the overload above, plus a layer to sit below, and add() draws the marker at
     * once.
     */
    public PILabelMarker drawLabelMarker(String idToRetrieve, String nameId, String title, double[] point, float bearing, Bitmap icon, boolean bottom, EventsTypes eventTypeProperties, boolean IsIconAllowOverLap, float iconSize, String belowId) {
        try {

            PILabelMarker piMarker = new PILabelMarker(this.getMapView(), eventTypeProperties, idToRetrieve, nameId, point, bearing, icon, iconSize);
            piMarker.setBottom(bottom);
            piMarker.setTitle(title);
            piMarker.setBelowId(belowId);
            piMarker.setIconAllowOverlap(IsIconAllowOverLap);
            piMarker.add();
            return piMarker;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawMarker: " + ex.getMessage());
            return null;
        }
    }

    /**
     * If drawing fails, the result is null and later puck updates skip it. With isKeepFocusing
     * true, each puck fix moves the marker to the user's position.
     */
    public void drawSelectedLocationMarker(MarkerConfiguration markerConfiguration, Bitmap markerImage, boolean isKeepFocusing) {
        this.selectedLocationMarker = drawLabelMarker(markerConfiguration, markerImage);
        this.isKeepFocusingSelectedLocation = isKeepFocusing;

    }

    /**
     * Removes the marker from the map and clears both fields, so later puck updates stop touching
     * it.
     */
    public void removeSelectedLocationMarker() {
        if (this.selectedLocationMarker != null) {
            this.selectedLocationMarker.Remove();
        }
        this.selectedLocationMarker = null;
        this.isKeepFocusingSelectedLocation = false;
    }


    /**
     * Called from the puck callback with the new position. It does nothing unless a selected
     * marker exists and follow mode is on.
     */
    public void updateSelectedLocationMarker(double[] coordinate) {
        if (this.selectedLocationMarker != null && isKeepFocusingSelectedLocation) {
            this.selectedLocationMarker.updateCoordinate(coordinate);
        }
    }

    /**
     * Copies every configuration value onto a new marker and then adds it to the map. Returns null
     * on any exception, after logging.
     */
    public PILabelMarker drawLabelMarker(MarkerConfiguration markerConfiguration, Bitmap markerImage) {
        try {
            PILabelMarker piMarker = new PILabelMarker(this.getMapView(), markerConfiguration.getPropertyKey(), markerConfiguration.getPropertyId(), markerConfiguration.getLayerId(), markerConfiguration.getCoordinatesArray(), markerConfiguration.getBearing(), markerImage, markerConfiguration.getIconSize());
            piMarker.setMinZoomLevel(markerConfiguration.getMinZoomLevel());
            piMarker.setBottom(markerConfiguration.isBottom());
            piMarker.setTitle(markerConfiguration.getLabelText());
            piMarker.setBelowId(markerConfiguration.getLayerBelow());
            piMarker.setIconAllowOverlap(markerConfiguration.isIconAllowOverLap());
            piMarker.setSymbolZElevate(markerConfiguration.symbolZElevate);
            piMarker.setTextSize(markerConfiguration.getTextSize());
            piMarker.setHaloText(markerConfiguration.getHaloText());
            piMarker.setTextColor(markerConfiguration.getLabelColor());
            piMarker.setAnimated(markerConfiguration.getAnimated());
            piMarker.setIgnorePlacement(markerConfiguration.isIgnorePlacement());
            piMarker.setId(markerConfiguration.getId());
            piMarker.setWithCategoryCount(markerConfiguration.isWithDrawingCategoryCount());
            piMarker.setCategoryCountText(markerConfiguration.getCategoryCountText());
            piMarker.setCategoryCountColor(markerConfiguration.getCategoryCountColor());
            piMarker.setSmallCountCategoryCircleWidth(markerConfiguration.getSmallCountCategoryCircleWidth());
            piMarker.setSmallCountCategoryCircleHeight(markerConfiguration.getSmallCountCategoryCircleHeight());
            piMarker.setBigCountCategoryCircleWidth(markerConfiguration.getBigCountCategoryCircleWidth());
            piMarker.setBigCountCategoryCircleHeight(markerConfiguration.getBigCountCategoryCircleHeight());
            piMarker.setUpdateLayer(markerConfiguration.isUpdateLayer());


            // Text and icon offsets are applied only when the list has at least two entries (x and
            // y). A null or shorter list leaves the marker's own defaults.
            if (markerConfiguration.getSpacebetweenTextAndAnchor() != null && markerConfiguration.getSpacebetweenTextAndAnchor().size() > 1) {
                piMarker.setSpacebetweenTextAndAnchor(markerConfiguration.getSpacebetweenTextAndAnchor());

            }
            if (markerConfiguration.getSpacebetweenIconAndAnchor() != null && markerConfiguration.getSpacebetweenIconAndAnchor().size() > 1) {
                piMarker.setSpacebetweenIconAndAnchor(markerConfiguration.getSpacebetweenIconAndAnchor());

            }

            piMarker.add();

            // Runs once the style is available, which may be after this method returns. If the
            // configuration is animated, its id becomes selectedMarker, which filterOnMap then
            // always keeps visible.
            mapView.getMapboxMap().getStyle(style -> {
                if (markerConfiguration.getAnimated()) {
                    selectedMarker = markerConfiguration.getId();
                }
            });
            return piMarker;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawMarker: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Builds a marker with no image, title or text colour and does not add it. drawLabelMarkers
     * later sorts it by its landmark and start-indicator flags into one of the three clustered
     * sources.
     */
    public PILabelMarker prepareGateMarker(MarkerConfiguration markerConfiguration) {
        try {

            PILabelMarker piMarker = new PILabelMarker(this.getMapView(), markerConfiguration.getPropertyKey(), markerConfiguration.getPropertyId(), markerConfiguration.getLayerId(), markerConfiguration.getCoordinatesArray(), markerConfiguration.getBearing(), null, markerConfiguration.getIconSize());
            piMarker.setLandmark(markerConfiguration.isLandMark());
            piMarker.setAnimated(markerConfiguration.getAnimated());
            piMarker.setBottom(markerConfiguration.isBottom());
            piMarker.setBelowId(markerConfiguration.getLayerBelow());
            piMarker.setIconAllowOverlap(markerConfiguration.isIconAllowOverLap());
            piMarker.setId(markerConfiguration.getId());
            piMarker.setWithCategoryCount(markerConfiguration.isWithDrawingCategoryCount());
            piMarker.setCategoryCountText(markerConfiguration.getCategoryCountText());
            piMarker.setCategoryCountColor(markerConfiguration.getCategoryCountColor());
            piMarker.setSmallCountCategoryCircleWidth(markerConfiguration.getSmallCountCategoryCircleWidth());
            piMarker.setSmallCountCategoryCircleHeight(markerConfiguration.getSmallCountCategoryCircleHeight());
            piMarker.setBigCountCategoryCircleWidth(markerConfiguration.getBigCountCategoryCircleWidth());
            piMarker.setBigCountCategoryCircleHeight(markerConfiguration.getBigCountCategoryCircleHeight());
            piMarker.setHasStartIndicator(markerConfiguration.isHasStartIndicator());
            piMarker.setIgnorePlacement(markerConfiguration.isIgnorePlacement());
            piMarker.setSymbolZElevate(markerConfiguration.symbolZElevate);
            piMarker.setMaxZoomLevel(markerConfiguration.getMaxZoomLevel());
            piMarker.setMinZoomLevel(markerConfiguration.getMinZoomLevel());
            return piMarker;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawMarker: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Same as prepareGateMarker, plus a title and text colour. It is also not added; it is meant
     * for the batch draw in drawLabelMarkers.
     */
    public PILabelMarker prepareLabelMarker(MarkerConfiguration markerConfiguration) {
        try {

            PILabelMarker piMarker = new PILabelMarker(this.getMapView(), markerConfiguration.getPropertyKey(), markerConfiguration.getPropertyId(), markerConfiguration.getLayerId(), markerConfiguration.getCoordinatesArray(), markerConfiguration.getBearing(), null, markerConfiguration.getIconSize());
            piMarker.setLandmark(markerConfiguration.isLandMark());
            piMarker.setAnimated(markerConfiguration.getAnimated());
            piMarker.setBottom(markerConfiguration.isBottom());
            piMarker.setTitle(markerConfiguration.getLabelText());
            piMarker.setBelowId(markerConfiguration.getLayerBelow());
            piMarker.setIconAllowOverlap(markerConfiguration.isIconAllowOverLap());
            piMarker.setTextColor(markerConfiguration.getLabelColor());
            piMarker.setId(markerConfiguration.getId());
            piMarker.setWithCategoryCount(markerConfiguration.isWithDrawingCategoryCount());
            piMarker.setCategoryCountText(markerConfiguration.getCategoryCountText());
            piMarker.setCategoryCountColor(markerConfiguration.getCategoryCountColor());
            piMarker.setSmallCountCategoryCircleWidth(markerConfiguration.getSmallCountCategoryCircleWidth());
            piMarker.setSmallCountCategoryCircleHeight(markerConfiguration.getSmallCountCategoryCircleHeight());
            piMarker.setBigCountCategoryCircleWidth(markerConfiguration.getBigCountCategoryCircleWidth());
            piMarker.setBigCountCategoryCircleHeight(markerConfiguration.getBigCountCategoryCircleHeight());
            piMarker.setHasStartIndicator(markerConfiguration.isHasStartIndicator());
            piMarker.setIgnorePlacement(markerConfiguration.isIgnorePlacement());
            piMarker.setSymbolZElevate(markerConfiguration.symbolZElevate);
            piMarker.setMaxZoomLevel(markerConfiguration.getMaxZoomLevel());
            piMarker.setMinZoomLevel(markerConfiguration.getMinZoomLevel());
            return piMarker;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawMarker: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Uses the shorter PILabelMarker constructor with no bearing or size and draws the marker at
     * once with add().
     */
    public PILabelMarker drawLabelMarker(String idToRetrieve, String nameId, String title, double[] point, Bitmap icon, EventsTypes eventTypeProperties, boolean IsIconAllowOverLap) {
        try {

            PILabelMarker piMarker = new PILabelMarker(this.getMapView(), eventTypeProperties, idToRetrieve, nameId, point, icon);
            piMarker.setTitle(title);
            piMarker.setIconAllowOverlap(IsIconAllowOverLap);
            piMarker.add();
            return piMarker;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawMarker: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Passes a text colour to the constructor. The marker is returned without add(), so the caller
     * decides when it is drawn.
     */
    public PILabelMarker drawLabelMarker(String idToRetrieve, String nameId, String title, double[] point, float bearing, Bitmap icon, boolean bottom, EventsTypes eventTypeProperties, String textColor, boolean IsIconAllowOverLap, float iconSize, String belowId) {
        try {

            PILabelMarker piMarker = new PILabelMarker(this.getMapView(), eventTypeProperties, idToRetrieve, nameId, point, bearing, icon, textColor, iconSize);
            piMarker.setBottom(bottom);
            piMarker.setTitle(title);
            piMarker.setIconAllowOverlap(IsIconAllowOverLap);
            piMarker.setBelowId(belowId);
            return piMarker;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawLabelMarker: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Adds the PIMarker to the map
     *
     * @param markers  This holds a list of all Points of Interest to be added on the map
     * @param sourceId The source's ID - used as prefix and unique name to identify the source
     * @return The POIs added to the map
     */
    public CopyOnWriteArrayList<PILabelMarker> drawLabelMarkers(CopyOnWriteArrayList<PILabelMarker> markers, String sourceId) {

        try {

            // Replaces the stored list, which the posted callback below then iterates.
            this.markers = markers;

            // New lists are stored in the fields now but filled later on the main thread. Right
            // after this call returns they are still empty, so updatePropertyData and
            // addFeatureToSource called at once see no features yet.
            ArrayList<Feature> taskPoiFeatures = new ArrayList<>();
            ArrayList<Feature> taskLandmarkFeatures = new ArrayList<>();
            ArrayList<Feature> taskStarLocationFeatures = new ArrayList<>();
            poiFeatures = taskPoiFeatures;
            landmarkFeatures = taskLandmarkFeatures;
            starLocationFeatures = taskStarLocationFeatures;
            Handler handler = new Handler(Looper.getMainLooper());
            // Style edits must run on the main thread, so the rebuild is posted there and happens
            // after this method has returned.
            handler.post(() -> {
                if (mapView != null) {
                    mapView.getMapboxMap().getStyle(style -> {
                        try {
                            // Everything drawn earlier under this sourceId is cleared first, so
                            // calling again with the same id replaces the old markers instead of
                            // adding to them.
                            clearLayersAndSources(style, sourceId);

                            if (markers != null) {
                                // An empty list returns right after clearing, so drawing an empty
                                // list simply removes this sourceId's markers. A null list also
                                // only clears.
                                if (markers.size() == 0)
                                    return;
                                for (PILabelMarker marker : markers) {

                                    // Sorting rules: landmark first, then start indicator, else
                                    // plain POI. A marker with both flags goes to the landmark
                                    // group. The id is written into the marker's own feature under
                                    // poiID or sharedLocationID; the temporary JsonObject turns
                                    // the id into a JsonElement, which Feature.addProperty
                                    // accepts.
                                    if (marker != null) {

                                        JsonObject properties = new JsonObject();
                                        if (marker.getLandmark()) {
                                            properties.addProperty(PROPERTY_POI_ID, marker.getId());
                                            marker.getFeature().addProperty(PROPERTY_POI_ID, properties.get(PROPERTY_POI_ID));
                                            taskLandmarkFeatures.add(marker.getFeature());
                                        } else if (marker.getHasStartIndicator()) {

                                            properties.addProperty(PROPERTY_SHARED_LOCATION_ID, marker.getId());
                                            marker.getFeature().addProperty(PROPERTY_SHARED_LOCATION_ID, properties.get(PROPERTY_SHARED_LOCATION_ID));

                                            taskStarLocationFeatures.add(marker.getFeature());
                                        } else {
                                            properties.addProperty(PROPERTY_POI_ID, marker.getId());
                                            marker.getFeature().addProperty(PROPERTY_POI_ID, properties.get(PROPERTY_POI_ID));
                                            taskPoiFeatures.add(marker.getFeature());
                                        }
                                    }
                                }
                                // Each group gets its own clustered source and a symbol layer with
                                // the same id, even when the group is empty. The layers are kept
                                // in the reference fields for later filtering.
                                GeoJsonSource geoJsonSource = createGeoJsonSource(sourceId, taskPoiFeatures);
                                SourceUtils.addSource(style, geoJsonSource);
                                SymbolLayer symbolLayer = getSymbolLayer(sourceId);


                                GeoJsonSource landMarkGeoJsonSource = createGeoJsonSource(PREFIX_LANDMARK + sourceId, taskLandmarkFeatures);
                                SourceUtils.addSource(style, landMarkGeoJsonSource);
                                SymbolLayer landMarkSymbolLayer = getSymbolLayer(PREFIX_LANDMARK + sourceId);


                                GeoJsonSource locationsGeoJsonSource = createGeoJsonSource(PREFIX_LOCATIONS + sourceId, taskStarLocationFeatures);
                                SourceUtils.addSource(style, locationsGeoJsonSource);
                                SymbolLayer locationsSymbolLayer = getSymbolLayer(PREFIX_LOCATIONS + sourceId);

                                symbolLayerRef = symbolLayer;
                                LandMarkSymbolLayerRef = landMarkSymbolLayer;
                                starLocationsSymbolLayerRef = locationsSymbolLayer;

                                // The POI and starred-location layers go just under the Poi
                                // placeholder, and landmarks go under the Landmark placeholder.
                                // Because the locations layer is inserted second into the same
                                // slot, it ends up between the POI layer and the placeholder,
                                // drawn above the plain POIs.
                                LayerUtils.addLayerBelow(style, symbolLayer, LayerType.Poi.getTypeKey());

                                LayerUtils.addLayerBelow(style, locationsSymbolLayer, LayerType.Poi.getTypeKey());
                                LayerUtils.addLayerBelow(style, landMarkSymbolLayer, LayerType.Landmark.getTypeKey());

                            }


                        } catch (Exception exception) {
                            // Errors inside the posted callback are only printed. They do not
                            // reach writeException, and the caller has already received its return
                            // value.
                            exception.printStackTrace();
                        }

                    });

                }

            });


            // Returns the same list at once, before anything is drawn.
            return markers;
        } catch (Exception ex) {

            PIRendererUtil.writeException("PIMapboxManager - drawLabelMarker: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Removes the three layer and source pairs made by drawLabelMarkers. Only the main ids are
     * checked: the companion layers are removed only when the main layer exists, and the companion
     * sources only when the main source exists.
     */
    public void removePoisMarkerBySourceID(String sourceID) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapView != null) {
                    mapView.getMapboxMap().getStyle(style -> {
                        try {
                            if (LayerUtils.getLayer(style, sourceID) != null) {
                                style.removeStyleLayer(sourceID);
                                style.removeStyleLayer(PREFIX_LANDMARK + sourceID);
                                style.removeStyleLayer(PREFIX_LOCATIONS + sourceID);

                            }
                            if (SourceUtils.getSource(style, sourceID) != null) {
                                style.removeStyleSource(sourceID);
                                style.removeStyleSource(PREFIX_LANDMARK + sourceID);
                                style.removeStyleSource(PREFIX_LOCATIONS + sourceID);
                            }
                        } catch (Exception ex) {
                            PIRendererUtil.writeException("PIMapboxManager - removePoisMarkerBySourceID: " + ex.getMessage());
                        }

                    });

                }
            }
        });
    }

    /**
     * Shows or hides only the main POI layer named sourceID, not its landmark or locations
     * companions, together with an optional polygon layer. An empty id skips that layer.
     */
    public void hidePoiMarkersBySourceID(boolean isShow, String sourceID, String polygonPoILayer) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            try {
                mapView.getMapboxMap().getStyle(style -> {

                    if (!sourceID.isEmpty()) {
                        Layer layer = LayerUtils.getLayer(style, sourceID);
                        if (layer != null) {
                            layer.visibility(isShow ? Visibility.VISIBLE : Visibility.NONE);
                        }
                    }
                    if (!polygonPoILayer.isEmpty()) {
                        Layer layerPolygon = LayerUtils.getLayer(style, polygonPoILayer);
                        if (layerPolygon != null) {
                            layerPolygon.visibility(isShow ? Visibility.VISIBLE : Visibility.NONE);
                        }
                    }
                });
            } catch (Exception ex) {
                PIRendererUtil.writeException("PIMapboxManager - hidePoiMarkersBySourceID: " + ex.getMessage());
            }
        });
    }

    /**
     * Removes from PIMapboxManager the corresponding marker by it's name
     *
     * @param nameId the unique ID for the marker
     */
    public boolean removeMarkerByName(String nameId) {
        // Returns true as soon as the removal is posted. The removal runs later on the main thread
        // once the style is available, so true does not mean anything was actually removed.
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable markerRunnable;
            handler.post(markerRunnable = new Runnable() {
                @Override
                public void run() {
                    if (getMapView() != null) {
                        getMapView().getMapboxMap().getStyle(new Style.OnStyleLoaded() {
                            @Override
                            public void onStyleLoaded(@NonNull Style style) {
                                // Removes the image registered under nameId, then the layer and
                                // source that share this id. The source goes only when the layer
                                // was found, and always after the layer, so it is no longer in use
                                // when removed.
                                if (style.getStyleImage(nameId) != null) {
                                    style.removeStyleImage(nameId);
                                }
                                if (LayerUtils.getLayer(style, nameId) != null) {
                                    style.removeStyleLayer(nameId);
                                    style.removeStyleSource(nameId);
                                }
                            }
                        });
                    }
                }
            });
            return true;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - removeMarker: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Removes from PIMapboxManager the corresponding circle marker by it's name
     *
     * @param nameId the unique ID for the marker
     */
    public boolean removeCircleMarkerByName(String nameId) {
        // Removes the image and the layer named nameId but leaves any source of that name in
        // place. Returns true once posted, before anything is removed.
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                if (getMapView() != null) {
                    getMapView().getMapboxMap().getStyle(style -> {
                        if (style.getStyleImage(nameId) != null) {
                            style.removeStyleImage(nameId);
                        }
                        if (LayerUtils.getLayer(style, nameId) != null) {
                            style.removeStyleLayer(nameId);
                        }

                    });
                }
            });
            return true;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - removeCircleMarkerByName: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Removes the fill layer nameId, its border layer nameId + "_Border", and then the source
     * nameId. The work runs in a main-looper post queued from the style callback, so true only
     * means it was scheduled.
     */
    public boolean removePolygonByName(String nameId) {
        try {
            getMapView().getMapboxMap().getStyle(Style -> {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Layer toDelete = (Layer) LayerUtils.getLayer(Style, nameId);
                        if (toDelete != null) {
                            Style.removeStyleLayer(toDelete.getLayerId());
                        }
                        Layer toDeleteBorder = (Layer) LayerUtils.getLayer(Style, nameId + "_Border");
                        if (toDeleteBorder != null) {
                            Style.removeStyleLayer(toDeleteBorder.getLayerId());
                        }
                        GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(Style, nameId);
                        if (source != null) {
                            Style.removeStyleSource(source.getSourceId());
                        }
                    }
                });
            });
            return true;

        } catch (Exception exception) {
            PIRendererUtil.writeException("PIMapboxManager - RemovePolygonByName: " + exception.getMessage());
            return false;
        }
    }

    /**
     * Removes only the GeoJSON source called nameId; no layers are touched. It is scheduled in the
     * same way as removePolygonByName.
     */
    public boolean removePolygonLayer(String nameId) {
        try {
            getMapView().getMapboxMap().getStyle(Style -> {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(Style, nameId);
                        if (source != null) {
                            Style.removeStyleSource(source.getSourceId());
                        }
                    }
                });
            });
            return true;

        } catch (Exception exception) {
            PIRendererUtil.writeException("PIMapboxManager - RemovePolygonByName: " + exception.getMessage());
            return false;
        }
    }

    /**
     * Add a PILine path
     *
     * @param nameId      the unique id of the line
     * @param placeArray  the coordinate values assigned to this line
     * @param color       string value of the color in hexadecimal
     * @param borderColor string value of the border color in hexadecimal
     * @param lineWidth   width of the line
     * @return the PILine representing the path on the map
     */
    public PILine drawLine(String nameId, List<double[]> placeArray, String color, String borderColor, float lineWidth) {
        // The line is built with its colours and width and set to sit below the Line placeholder.
        // Failures are both printed and logged, and give null.
        try {

            PILine piPath = new PILine(this.getMapView(), nameId, placeArray, color, borderColor).setLineWidth(lineWidth);
            piPath.setBelowID(LayerType.Line.getTypeKey());
            return piPath;
        } catch (Exception ex) {
            ex.printStackTrace();
            PIRendererUtil.writeException("PIMapboxManager - drawLine: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Same as drawLine, but the caller picks the layer the path sits below.
     */
    public PILine drawLine(String nameId, String belowId, List<double[]> placeArray, String color, String borderColor, float lineWidth) {
        try {

            PILine piPath = new PILine(this.getMapView(), nameId, placeArray, color, borderColor).setLineWidth(lineWidth);
            piPath.setBelowID(belowId);
            return piPath;
        } catch (Exception ex) {
            ex.printStackTrace();
            PIRendererUtil.writeException("PIMapboxManager - drawLine: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Add a PILine path with sourcePath and destination marker with label
     *
     * @param nameId                   the unique id of the line
     * @param placeArray               the coordinate values assigned to this line
     * @param sourceBearing            the bearing of the source image
     * @param destinationBearing       the bearing of the image
     * @param sourceIcon               the bitmap of the source marker
     * @param destinationIconImage     the bitmap of the shown image
     * @param color                    string value of the color in hexadecimal
     * @param borderColor              string value of the border color in hexadecimal
     * @param lineWidth                width of the line
     * @param sourceDescription        text to be displayed on the source marker
     * @param destinationDescription   text to be shown on the destination marker
     * @param isBottom                 bottom placement flag of the markers
     * @return the PILine representing the path on the map
     */
    public PILine drawLinePath(String nameId, String belowID, List<double[]> placeArray, float sourceBearing, float destinationBearing, Bitmap sourceIcon, Bitmap destinationIconImage, Bitmap poiType, String color, String borderColor, float lineWidth, String sourceDescription, String destinationDescription, boolean isBottom) {
        // First removes end-marker layers and sources left by an earlier call under
        // nameId_MarkerSource and nameId_MarkerSource2. It then puts a start marker on the first
        // coordinate and an end marker on the last: a titled PILabelMarker when a description is
        // given, otherwise a plain PIMarker.
        PIMarker sourceMarker = null;
        PIMarker destinationMarker = null;
        PILabelMarker sourceMarkerLabel = null;
        PILabelMarker destinationMarkerLabel = null;
        try {
            mapView.getMapboxMap().getStyle(style -> {
                if (LayerUtils.getLayer(style, nameId + "_MarkerSource") != null) {
                    style.removeStyleLayer(nameId + "_MarkerSource");
                }
                if (LayerUtils.getLayer(style, nameId + "_MarkerSource2") != null) {
                    style.removeStyleLayer(nameId + "_MarkerSource2");
                }
                if (SourceUtils.getSource(style, nameId + "_MarkerSource") != null) {

                    style.removeStyleSource(nameId + "_MarkerSource");
                }
                if (SourceUtils.getSource(style, nameId + "_MarkerSource2") != null) {

                    style.removeStyleSource(nameId + "_MarkerSource2");
                }
            });
            // A null or empty coordinate list skips both end markers, and the line is still built
            // with all four marker arguments null.
            if (placeArray != null) {
                try {
                    if (placeArray.size() > 0) {

                        //location
                        if (sourceDescription != null) {

                            // Labelled end markers use size 0.9, sit below the PathNode
                            // placeholder, may overlap other symbols, and take part in collision
                            // placement.
                            sourceMarkerLabel = new PILabelMarker(this.getMapView(), EventsTypes.None, nameId + "_MarkerSource", nameId + "_MarkerSource", placeArray.get(0), sourceBearing, sourceIcon, 0.9f);
                            sourceMarkerLabel.setBottom(isBottom);
                            sourceMarkerLabel.setBelowId(LayerType.PathNode.getTypeKey());
                            sourceMarkerLabel.setTitle(sourceDescription);
                            sourceMarkerLabel.setIgnorePlacement(false);
                            sourceMarkerLabel.setIconAllowOverlap(true);


                        } else {
                            sourceMarker = new PIMarker(this.getMapView(), nameId + "_MarkerSource", placeArray.get(0), sourceBearing, sourceIcon);
                            sourceMarker.setIgnorePlacement(false);
                            sourceMarker.setIconAllowOverlap(true);
                            sourceMarker.setBelowId(LayerType.PathNode.getTypeKey());

                        }
                        if (destinationDescription != null) {

                            // When poiType is given, it is combined with the destination icon by
                            // PIRenderUtil.overlay. Otherwise the destination icon is used as is.
                            destinationMarkerLabel = new PILabelMarker(this.getMapView(), EventsTypes.None, nameId + "_MarkerSource2", nameId + "_MarkerSource2", placeArray.get(placeArray.size() - 1), destinationBearing, poiType == null ? destinationIconImage : PIRenderUtil.overlay(destinationIconImage, poiType), 0.9f);
                            destinationMarkerLabel.setBottom(isBottom);
                            destinationMarkerLabel.setBelowId(LayerType.PathNode.getTypeKey());
                            destinationMarkerLabel.setTitle(destinationDescription);
                            destinationMarkerLabel.setIgnorePlacement(false);
                            destinationMarkerLabel.setIconAllowOverlap(true);
                        } else {

                            destinationMarker = new PIMarker(this.getMapView(), nameId + "_MarkerSource2", placeArray.get(placeArray.size() - 1), destinationBearing, poiType == null ? destinationIconImage : PIRenderUtil.overlay(destinationIconImage, poiType));
                            destinationMarker.setBottom(isBottom);
                            destinationMarker.setBelowId(LayerType.PathNode.getTypeKey());
                            destinationMarker.setIgnorePlacement(false);
                            destinationMarker.setIconAllowOverlap(true);
                        }
                    }
                } catch (Exception markerException) {
                    markerException.printStackTrace();
                }
            }
            // For each end, at most one of the plain marker and the labelled marker is non-null,
            // depending on whether a description was given.
            PILine piPath = new PILine(this.getMapView(), nameId, placeArray, color, borderColor, sourceMarker, destinationMarker, sourceMarkerLabel, destinationMarkerLabel).setLineWidth(lineWidth);
            piPath.setBelowID(belowID);
            return piPath;
        } catch (Exception ex) {
            ex.printStackTrace();
            PIRendererUtil.writeException("PIMapboxManager - drawPath: " + ex.getMessage());
            return null;
        }
    }

    /**
     * When isNodeSource or isNodeDestination is set, that end's icon is replaced by a
     * PISquareDrawable bitmap. It is built in the line colour with a border stroke and the
     * configured radius, around the original icon. Color.parseColor throws
     * IllegalArgumentException for a colour string it cannot parse, and nothing here catches it.
     */
    public PILine drawLinePath(LineWithMarkerConfiguration lineWithMarkerConfiguration, float sourceBearing, float destinationBearing) {
        Bitmap sourceIcon = lineWithMarkerConfiguration.getSourceIcon();
        if (lineWithMarkerConfiguration.isNodeSource()) {
            PISquareDrawableConfigration configration = new PISquareDrawableConfigration(Color.parseColor(lineWithMarkerConfiguration.getLineColor()), lineWithMarkerConfiguration.getSourceIcon(), lineWithMarkerConfiguration.getSquareDrawableRaduis());
            configration.setStrokeColor(Color.parseColor(lineWithMarkerConfiguration.getBorderColor()));
            configration.setWithStroke(true);
            configration.setAllowOverlap(lineWithMarkerConfiguration.isAllowOverlap());
            configration.setIgnorePlacment(lineWithMarkerConfiguration.isIgnorePlacment());
            sourceIcon = new PISquareDrawable(configration).toBitmap();
        }

        Bitmap destinationIcon = lineWithMarkerConfiguration.getDestinationIcon();
        if (lineWithMarkerConfiguration.isNodeDestination()) {
            PISquareDrawableConfigration configration = new PISquareDrawableConfigration(Color.parseColor(lineWithMarkerConfiguration.getLineColor()), lineWithMarkerConfiguration.getDestinationIcon(), lineWithMarkerConfiguration.getSquareDrawableRaduis());
            configration.setStrokeColor(Color.parseColor(lineWithMarkerConfiguration.getBorderColor()));
            configration.setWithStroke(true);
            configration.setAllowOverlap(lineWithMarkerConfiguration.isAllowOverlap());
            configration.setIgnorePlacment(lineWithMarkerConfiguration.isIgnorePlacment());
            destinationIcon = new PISquareDrawable(configration).toBitmap();

        }
        return drawLinePath(lineWithMarkerConfiguration, sourceBearing, destinationBearing, sourceIcon, destinationIcon, null);
    }

    /**
     * Like the configuration overload of drawLinePath, but only the destination end can be turned
     * into a square node icon. Nothing is created for the source end.
     */
    public PILine drawLinePathWithArrow(LayerType beloeID, LineWithMarkerConfiguration lineWithMarkerConfiguration, float destinationBearing) {

        Bitmap destinationIcon = lineWithMarkerConfiguration.getDestinationIcon();
        if (lineWithMarkerConfiguration.isNodeDestination()) {
            PISquareDrawableConfigration configration = new PISquareDrawableConfigration(Color.parseColor(lineWithMarkerConfiguration.getLineColor()), lineWithMarkerConfiguration.getDestinationIcon(), lineWithMarkerConfiguration.getSquareDrawableRaduis());
            configration.setStrokeColor(Color.parseColor(lineWithMarkerConfiguration.getBorderColor()));
            configration.setWithStroke(true);
            configration.setAllowOverlap(lineWithMarkerConfiguration.isAllowOverlap());
            configration.setIgnorePlacment(lineWithMarkerConfiguration.isIgnorePlacment());
            destinationIcon = new PISquareDrawable(configration).toBitmap();

        }
        return drawLinePathWithArrow(beloeID, lineWithMarkerConfiguration, destinationBearing, destinationIcon, null);
    }

    /**
     * Always builds labelled markers for both ends, with centred icons at size 0.9 and placement,
     * overlap and offsets from the configuration. The plain PIMarker slots stay null. An empty
     * coordinate list makes get(0) throw; the error is printed and the line is built without end
     * markers.
     */
    public PILine drawLinePath(LineWithMarkerConfiguration lineWithMarkerConfiguration, float sourceBearing, float destinationBearing, Bitmap sourceIcon, Bitmap destinationIconImage, Bitmap poiType) {
        PIMarker sourceMarker = null;
        PIMarker destinationMarker = null;
        PILabelMarker sourceMarkerLabel = null;
        PILabelMarker destinationMarkerLabel = null;
        try {

            try {
                sourceMarkerLabel = new PILabelMarker(this.getMapView(), EventsTypes.None, lineWithMarkerConfiguration.getIdentifier() + "_MarkerSource", lineWithMarkerConfiguration.getIdentifier() + "_MarkerSource", lineWithMarkerConfiguration.getCoordinates().get(0), sourceBearing, sourceIcon, 0.9f);
                sourceMarkerLabel.setIconCenter(true);
                sourceMarkerLabel.setSpacebetweenTextAndAnchor(lineWithMarkerConfiguration.getSpacebetweenTextAndAnchor());
                sourceMarkerLabel.setBottom(lineWithMarkerConfiguration.isBottom());
                sourceMarkerLabel.setBelowId(LayerType.PathNode.getTypeKey());
                sourceMarkerLabel.setTitle(lineWithMarkerConfiguration.getSourceDescription());
                sourceMarkerLabel.setIgnorePlacement(lineWithMarkerConfiguration.isIgnorePlacment());
                sourceMarkerLabel.setIconAllowOverlap(lineWithMarkerConfiguration.isAllowOverlap());


                destinationMarkerLabel = new PILabelMarker(this.getMapView(), EventsTypes.None, lineWithMarkerConfiguration.getIdentifier() + "_MarkerSource2", lineWithMarkerConfiguration.getIdentifier() + "_MarkerSource2", lineWithMarkerConfiguration.getCoordinates().get(lineWithMarkerConfiguration.getCoordinates().size() - 1), destinationBearing, poiType == null ? destinationIconImage : PIRenderUtil.overlay(destinationIconImage, poiType), 0.9f);
                destinationMarkerLabel.setIconCenter(true);
                destinationMarkerLabel.setSpacebetweenTextAndAnchor(lineWithMarkerConfiguration.getSpacebetweenTextAndAnchor());
                destinationMarkerLabel.setBottom(lineWithMarkerConfiguration.isBottom());
                destinationMarkerLabel.setBelowId(LayerType.PathNode.getTypeKey());
                destinationMarkerLabel.setTitle(lineWithMarkerConfiguration.getDestinationDescription());
                destinationMarkerLabel.setIgnorePlacement(lineWithMarkerConfiguration.isIgnorePlacment());
                destinationMarkerLabel.setIconAllowOverlap(lineWithMarkerConfiguration.isAllowOverlap());
            } catch (Exception markerException) {
                markerException.printStackTrace();
            }

            PILine piPath = new PILine(this.getMapView(), lineWithMarkerConfiguration.getIdentifier(), lineWithMarkerConfiguration.getCoordinates(), lineWithMarkerConfiguration.getLineColor(), lineWithMarkerConfiguration.getBorderColor(), sourceMarker, destinationMarker, sourceMarkerLabel, destinationMarkerLabel).setLineWidth(lineWithMarkerConfiguration.getLineWidth());
            piPath.setBelowID(lineWithMarkerConfiguration.getBelowID());
            return piPath;
        } catch (Exception ex) {
            ex.printStackTrace();
            PIRendererUtil.writeException("PIMapboxManager - drawPath: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Only the destination gets a marker: a centred, non-animated icon at size 0.5, below the Line
     * placeholder, using the configured icon rotation alignment. The line itself goes below the
     * placeholder for the given LayerType.
     */
    public PILine drawLinePathWithArrow(LayerType beloeID, LineWithMarkerConfiguration lineWithMarkerConfiguration, float destinationBearing, Bitmap destinationIconImage, Bitmap poiType) {
        PIMarker sourceMarker = null;
        PIMarker destinationMarker = null;
        PILabelMarker sourceMarkerLabel = null;
        PILabelMarker destinationMarkerLabel = null;
        try {

            try {
                destinationMarkerLabel = new PILabelMarker(this.getMapView(), EventsTypes.None, lineWithMarkerConfiguration.getIdentifier() + "_MarkerSource2", lineWithMarkerConfiguration.getIdentifier() + "_MarkerSource2", lineWithMarkerConfiguration.getCoordinates().get(lineWithMarkerConfiguration.getCoordinates().size() - 1), destinationBearing, poiType == null ? destinationIconImage : PIRenderUtil.overlay(destinationIconImage, poiType), 0.5f);
                destinationMarkerLabel.setIconCenter(true);
                destinationMarkerLabel.setAnimated(false);
                destinationMarkerLabel.setSpacebetweenTextAndAnchor(lineWithMarkerConfiguration.getSpacebetweenTextAndAnchor());
                destinationMarkerLabel.setBottom(lineWithMarkerConfiguration.isBottom());
                destinationMarkerLabel.setBelowId(LayerType.Line.getTypeKey());
                destinationMarkerLabel.setTitle(lineWithMarkerConfiguration.getDestinationDescription());
                destinationMarkerLabel.setIgnorePlacement(lineWithMarkerConfiguration.isIgnorePlacment());
                destinationMarkerLabel.setIconAllowOverlap(lineWithMarkerConfiguration.isAllowOverlap());
                destinationMarkerLabel.setIconRotationAlignment(lineWithMarkerConfiguration.getIconRotationAlignment());
            } catch (Exception markerException) {
                markerException.printStackTrace();
            }

            PILine piPath = new PILine(this.getMapView(), lineWithMarkerConfiguration.getIdentifier(), lineWithMarkerConfiguration.getCoordinates(), lineWithMarkerConfiguration.getLineColor(), lineWithMarkerConfiguration.getBorderColor(), sourceMarker, destinationMarker, sourceMarkerLabel, destinationMarkerLabel).setLineWidth(lineWithMarkerConfiguration.getLineWidth());
            piPath.setBelowID(beloeID.getTypeKey());
            return piPath;
        } catch (Exception ex) {
            ex.printStackTrace();
            PIRendererUtil.writeException("PIMapboxManager - drawPath: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Add a PILine path with sourcePath and destination marker with label
     *
     * @param nameId                   the unique id of the line
     * @param placeArray               the coordinate values assigned to this line
     * @param sourceBearing            the bearing of the source image
     * @param destinationBearing       the bearing of the image
     * @param sourceIcon               the bitmap of the shown image
     * @param color                    string value of the color in hexadecimal
     * @param borderColor              string value of the border color in hexadecimal
     * @param lineWidth                width of the line
     * @param sourceDescription        text to be displayed on the source marker
     * @param destinationDescription   text to be shown on the destination marker
     * @param isBottom                 bottom placement flag of the markers
     * @return the PILine representing the path on the map
     */
    public PILine drawLinePath(String nameId, List<double[]> placeArray, float sourceBearing, float destinationBearing, Bitmap sourceIcon, Bitmap destinationIconImage, Bitmap poiType, String color, String borderColor, float lineWidth, String sourceDescription, String destinationDescription, boolean isBottom) {
        // Same marker choice as the belowID overload of drawLinePath, but earlier end markers are
        // not removed and no placement or overlap settings are applied. The line always sits below
        // the Line placeholder. A null or empty list makes the marker step throw; the error is
        // printed and the line is still built.
        PIMarker sourceMarker = null;
        PIMarker destinationMarker = null;
        PILabelMarker sourceMarkerLabel = null;
        PILabelMarker destinationMarkerLabel = null;
        try {

            try {
                if (sourceDescription != null) {
                    sourceMarkerLabel = new PILabelMarker(this.getMapView(), EventsTypes.None, nameId + "_MarkerSource", nameId + "_MarkerSource", placeArray.get(0), sourceBearing, sourceIcon, 0.9f);
                    sourceMarkerLabel.setBottom(isBottom);
                    sourceMarkerLabel.setBelowId(LayerType.PathNode.getTypeKey());
                    sourceMarkerLabel.setTitle(sourceDescription);
                } else {
                    sourceMarker = new PIMarker(this.getMapView(), nameId + "_MarkerSource", placeArray.get(0), sourceBearing, sourceIcon);
                    sourceMarker.setBelowId(LayerType.PathNode.getTypeKey());
                    sourceMarker.setBottom(isBottom);

                }
                if (destinationDescription != null) {

                    destinationMarkerLabel = new PILabelMarker(this.getMapView(), EventsTypes.None, nameId + "_MarkerSource2", nameId + "_MarkerSource2", placeArray.get(placeArray.size() - 1), destinationBearing, poiType == null ? destinationIconImage : PIRenderUtil.overlay(destinationIconImage, poiType), 0.9f);
                    destinationMarkerLabel.setBottom(isBottom);
                    destinationMarkerLabel.setBelowId(LayerType.PathNode.getTypeKey());
                    destinationMarkerLabel.setTitle(destinationDescription);
                } else {
                    destinationMarker = new PIMarker(this.getMapView(), nameId + "_MarkerSource2", placeArray.get(placeArray.size() - 1), destinationBearing, poiType == null ? destinationIconImage : PIRenderUtil.overlay(destinationIconImage, poiType));
                    destinationMarker.setBelowId(LayerType.PathNode.getTypeKey());
                    destinationMarker.setBottom(isBottom);
                }
            } catch (Exception markerException) {
                markerException.printStackTrace();
            }
            PILine piPath = new PILine(this.getMapView(), nameId, placeArray, color, borderColor, sourceMarker, destinationMarker, sourceMarkerLabel, destinationMarkerLabel).setLineWidth(lineWidth);
            piPath.setBelowID(LayerType.Line.getTypeKey());
            return piPath;
        } catch (Exception ex) {
            ex.printStackTrace();
            PIRendererUtil.writeException("PIMapboxManager - drawPath: " + ex.getMessage());
            return null;
        }
    }

    public double getZoomLevel() {
        return this.getMapView().getMapboxMap().getCameraState().getZoom();
    }

    public PIPolygonPOI drawPoiPolygon(String polygonID, Map<String, List<double[]>> coordinates, String layerId) {
        try {
            // Default style: light grey #f0f0f0 fill, black border, opacity 0.5, border width 0.5.
            PIPolygonPOI polygon = this.drawPoiPolygon(polygonID, coordinates, "#f0f0f0", "#000000", 0.5f, 0.5f, layerId);
            return polygon;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawMap: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Polygon colours and widths are set before setup, which builds the polygon tagged with
     * EventsTypes.POI from the map of coordinate lists.
     */
    public PIPolygonPOI drawPoiPolygon(String polygonID, Map<String, List<double[]>> coordinates, String PolyColor, String PolyBorderColor, float opacity, float lineWidth, String layerId) {
        try {

            PIPolygonPOI piPolygonPOI = new PIPolygonPOI();
            piPolygonPOI.setColorString(PolyColor);
            piPolygonPOI.setOpacity(opacity);
            piPolygonPOI.setBorderColor(PolyBorderColor);
            piPolygonPOI.setLineWidth(lineWidth);
            piPolygonPOI.setup(getMapView(), polygonID, EventsTypes.POI, layerId, coordinates, true);
            return piPolygonPOI;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawMap: " + ex.getMessage());
            return null;
        }
    }

    /**
     * The value named borderOpacity is applied as the border line width. setup then tags the
     * polygon with the given event type and property id, so taps can reach the delegate.
     */
    public PIPolygonPOI drawPolygonPoints(String polygonID, EventsTypes eventTypeProperties, String propertyID, List<double[]> coordinates, String layerId, String color, String polyBorderColor, float opacity, float borderOpacity, boolean withBackLayer) {
        try {


            PIPolygonPOI piPolygonPOI = new PIPolygonPOI();
            piPolygonPOI.setColorString(color);
            piPolygonPOI.setOpacity(opacity);
            piPolygonPOI.setBorderColor(polyBorderColor);
            piPolygonPOI.setLineWidth(borderOpacity);
            piPolygonPOI.setup(getMapView(), polygonID, eventTypeProperties, propertyID, layerId, coordinates, withBackLayer);
            return piPolygonPOI;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawMap: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Same as the previous overload, plus a dash pattern for the border, set before setup runs.
     */
    public PIPolygonPOI drawPolygonPoints(String polygonID, EventsTypes eventTypeProperties, String propertyID, List<double[]> coordinates, String layerId, String color, String polyBorderColor, float opacity, float borderOpacity, boolean withBackLayer, ArrayList<Double> dashArray) {
        try {

            PIPolygonPOI piPolygonPOI = new PIPolygonPOI();
            piPolygonPOI.setDashArray(dashArray);
            piPolygonPOI.setColorString(color);
            piPolygonPOI.setOpacity(opacity);
            piPolygonPOI.setBorderColor(polyBorderColor);
            piPolygonPOI.setLineWidth(borderOpacity);
            piPolygonPOI.setup(getMapView(), polygonID, eventTypeProperties, propertyID, layerId, coordinates, withBackLayer);
            return piPolygonPOI;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawMap: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Runs the same steps as drawPolygonPoints with the same arguments.
     */
    public PIPolygonPOI drawPolygon(String polygonID, EventsTypes eventTypeProperties, String propertyID, List<double[]> coordinates, String layerId, String color, String polyBorderColor, float opacity, float borderOpacity, boolean withBackLayer) {
        try {


            PIPolygonPOI piPolygonPOI = new PIPolygonPOI();
            piPolygonPOI.setColorString(color);
            piPolygonPOI.setOpacity(opacity);
            piPolygonPOI.setBorderColor(polyBorderColor);
            piPolygonPOI.setLineWidth(borderOpacity);
            piPolygonPOI.setup(getMapView(), polygonID, eventTypeProperties, propertyID, layerId, coordinates, withBackLayer);
            return piPolygonPOI;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawMap: " + ex.getMessage());
            return null;
        }
    }

    /**
     * The polygon is built from the configuration and not kept or returned, so this manager cannot
     * remove it later except by its ids. Errors are only logged.
     */
    public void drawPolygon(PolygonConfiguration polygonConfiguration) {
        try {


            new PIPolygonPOI(mapView, polygonConfiguration);

        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawMap: " + ex.getMessage());
        }
    }

    public PIPolygonPOI drawPolygon(String polygonID, EventsTypes eventTypeProperties, String propertyID, List<double[]> coordinates, String layerId, String color, String polyBorderColor, float opacity, float borderOpacity, boolean withBackLayer, ArrayList<Double> dashArray) {
        try {

            PIPolygonPOI piPolygonPOI = new PIPolygonPOI();
            piPolygonPOI.setDashArray(dashArray);
            piPolygonPOI.setColorString(color);
            piPolygonPOI.setOpacity(opacity);
            piPolygonPOI.setBorderColor(polyBorderColor);
            piPolygonPOI.setLineWidth(borderOpacity);
            piPolygonPOI.setup(getMapView(), polygonID, eventTypeProperties, propertyID, layerId, coordinates, withBackLayer);
            return piPolygonPOI;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawMap: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Returns the configured polygon, or null after logging any error.
     */
    public PIPolygon drawPIPolygon(PolygonConfiguration polygonConfiguration) {
        try {

            PIPolygon piPolygon = new PIPolygon();
            piPolygon.setupWithConfiguration(getMapView(), polygonConfiguration);
            return piPolygon;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawPIPolygon: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Hides the fill layer and the line layer if present. Both are looked up inside the style
     * callback, so the change happens once the style is available.
     */
    public void hidePolygons(String layerID, String linesLayerID) {
        mapView.getMapboxMap().getStyle(style -> {
            if (style != null) {
                FillLayer polygonLayer = (FillLayer) LayerUtils.getLayer(style, layerID);
                if (polygonLayer != null) {
                    polygonLayer.visibility(Visibility.NONE);
                }
                LineLayer linesLayer = (LineLayer) LayerUtils.getLayer(style, linesLayerID);
                if (linesLayer != null) {
                    linesLayer.visibility(Visibility.NONE);
                }
            }
        });
    }

    /**
     * Reverse of hidePolygons: both layers become visible again.
     */
    public void showPolygons(String layerID, String linesLayerID) {
        mapView.getMapboxMap().getStyle(style -> {
            if (style != null) {
                FillLayer polygonLayer = (FillLayer) LayerUtils.getLayer(style, layerID);
                if (polygonLayer != null) {
                    polygonLayer.visibility(Visibility.VISIBLE);
                }
                LineLayer linesLayer = (LineLayer) LayerUtils.getLayer(style, linesLayerID);
                if (linesLayer != null) {
                    linesLayer.visibility(Visibility.VISIBLE);
                }
            }
        });
    }

    /**
     * Creates the source and a symbol layer on first use, then turns each MapFeature into a point
     * feature and hands the batch to FeatureStorage, which updates the source. Optional
     * LayerConfiguration values are applied only when non-null, so Mapbox defaults apply
     * otherwise. The label comes from "text", the icon from the style image named by "id", and the
     * colour from "text-color".
     */
    public void addSymbols(List<MapFeature> mapFeatures, LayerConfiguration layerConfiguration, boolean animate) {
        if (mapView == null) {
            return;
        }

        mapView.getMapboxMap().getStyle(style -> {

            if (style != null) {

                if (SourceUtils.getSource(style, layerConfiguration.sourceId) == null) {
                    GeoJsonSource geoJsonSource = new GeoJsonSource.Builder(layerConfiguration.sourceId).build();
                    SourceUtils.addSource(style, geoJsonSource);
                }

                if (LayerUtils.getLayer(style, layerConfiguration.layerId) == null) {
                    SymbolLayer symbolLayer = new SymbolLayer(layerConfiguration.layerId, layerConfiguration.sourceId);
                    if (layerConfiguration.maxZoom != null) {
                        symbolLayer.maxZoom(layerConfiguration.maxZoom);
                    }

                    if (layerConfiguration.minZoom != null) {
                        symbolLayer.minZoom(layerConfiguration.minZoom);
                    }

                    if (layerConfiguration.symbolZElevate != null) {
                        symbolLayer.symbolZElevate(layerConfiguration.symbolZElevate);
                    }

                    if (layerConfiguration.textOffset != null) {
                        symbolLayer.textOffset(layerConfiguration.textOffset);
                    }

                    if (layerConfiguration.textFont != null) {
                        symbolLayer.textFont(layerConfiguration.textFont);
                    }

                    if (layerConfiguration.textSize != null) {
                        symbolLayer.textSize(layerConfiguration.textSize);
                    }

                    if (layerConfiguration.textHaloWidth != null) {
                        symbolLayer.textHaloWidth(layerConfiguration.textHaloWidth);
                    }

                    if (layerConfiguration.textHaloColor != null) {
                        symbolLayer.textHaloColor(layerConfiguration.textHaloColor);
                    }

                    if (layerConfiguration.textAnchor != null) {
                        symbolLayer.textAnchor(layerConfiguration.textAnchor);
                    }

                    if (layerConfiguration.iconAnchor != null) {
                        symbolLayer.iconAnchor(layerConfiguration.iconAnchor);
                    }

                    if (layerConfiguration.textAllowOverlap != null) {
                        symbolLayer.textAllowOverlap(layerConfiguration.textAllowOverlap);
                    }

                    if (layerConfiguration.iconAllowOverlap != null) {
                        symbolLayer.iconAllowOverlap(layerConfiguration.iconAllowOverlap);
                    }

                    symbolLayer.textField(Expression.get("text"));
                    symbolLayer.iconImage(Expression.get("id"));
                    symbolLayer.textColor(Expression.get("text-color"));

                    // The layer is added only if the placeholder for this LayerType exists.
                    // Without it, the layer is never added and its features sit in a source that
                    // nothing draws.
                    if (style.styleLayerExists(layerConfiguration.type.getTypeKey())) {
                        LayerUtils.addLayerBelow(style, symbolLayer, layerConfiguration.type.getTypeKey());
                    }
                }

                GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, layerConfiguration.sourceId);

                if (geoJsonSource != null) {
                    ArrayList<Feature> features = new ArrayList<>();
                    Feature feature;
                    for (MapFeature mapFeature : mapFeatures) {
                        // Features without a centre coordinate are skipped, since a symbol needs a
                        // point.
                        if (mapFeature.centerCoordinate == null) {
                            continue;
                        }

                        if (mapFeature.iconImage != null) {
                            // The icon is registered under the feature's id, matching
                            // iconImage(get("id")), so each feature shows its own image. addImage
                            // can later replace it under the same id.
                            style.addImage(mapFeature.id, mapFeature.iconImage);
                        }

                        // The feature's GeoJSON id is set to mapFeature.id as well as the "id"
                        // property, so FeatureStorage and the id filters can both find it.
                        feature = Feature.fromGeometry(Point.fromLngLat(mapFeature.centerCoordinate.longitude, mapFeature.centerCoordinate.latitude), new JsonObject(), mapFeature.id);
                        feature.addStringProperty("text", mapFeature.textField);
                        feature.addStringProperty("text-color", mapFeature.textColor);
                        feature.addStringProperty("id", mapFeature.id);
                        // A property named after the feature's EventsTypes key, holding its id,
                        // lets the click listener send taps. For example, a POI-type feature with
                        // id "12" leads to onSelectPOI("12").
                        feature.addStringProperty(mapFeature.type.getTypeKey(), mapFeature.id);

                        features.add(feature);
                    }

                    featureStorage.addFeatures(geoJsonSource, features);
                }
            }

        });

        // The animation is requested right away, outside the style callback. animateLayer then
        // waits for the style itself and returns if the layer does not exist yet.
        if (animate) {
            animateLayer(layerConfiguration.layerId);
        }
    }

    /**
     * Same first-use pattern as addSymbols, but with a fill layer whose colour and opacity come
     * from each feature. Each MapFeature's polygon points become one ring. The outline layer is
     * built from the second configuration with the same features.
     */
    public void addPolygons(List<MapFeature> mapFeatures, LayerConfiguration layerConfiguration, LayerConfiguration linesLayerConfiguration) {
        if (mapView == null) {
            return;
        }

        mapView.getMapboxMap().getStyle(style -> {

            if (style != null) {

                if (SourceUtils.getSource(style, layerConfiguration.sourceId) == null) {
                    GeoJsonSource geoJsonSource = new GeoJsonSource.Builder(layerConfiguration.sourceId).build();
                    SourceUtils.addSource(style, geoJsonSource);
                }

                if (LayerUtils.getLayer(style, layerConfiguration.layerId) == null) {
                    FillLayer layer = new FillLayer(layerConfiguration.layerId, layerConfiguration.sourceId);

                    if (layerConfiguration.maxZoom != null) {
                        layer.maxZoom(layerConfiguration.maxZoom);
                    }

                    if (layerConfiguration.minZoom != null) {
                        layer.minZoom(layerConfiguration.minZoom);
                    }

                    layer.fillColor(Expression.get("fill-color"));
                    layer.fillOpacity(Expression.get("fill-opacity"));
                    if (style.styleLayerExists(layerConfiguration.type.getTypeKey())) {
                        LayerUtils.addLayerBelow(style, layer, layerConfiguration.type.getTypeKey());
                    }
                }

                GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, layerConfiguration.sourceId);

                if (geoJsonSource != null) {
                    ArrayList<Feature> features = new ArrayList<>();
                    Feature feature;
                    for (MapFeature mapFeature : mapFeatures) {
                        feature = Feature.fromGeometry(Polygon.fromLngLats(Collections.singletonList(mapFeature.getPolygonPoints())));
                        feature.addStringProperty("fill-color", mapFeature.fillColor);
                        feature.addNumberProperty("fill-opacity", mapFeature.fillOpacity);
                        feature.addStringProperty("id", mapFeature.id);
                        feature.addStringProperty(mapFeature.type.getTypeKey(), mapFeature.id);

                        features.add(feature);
                    }

                    featureStorage.addFeatures(geoJsonSource, features);
                }
            }

            // Outlines are added from inside the fill callback, so they are set up after the fill
            // layer for the same features.
            addPolygonLines(mapFeatures, linesLayerConfiguration);
        });
    }

    /**
     * Draws each feature's polygon as an outline. Mapbox line layers trace polygon rings, so the
     * same polygon geometry as the fill is reused. Colour and opacity come from each feature, and
     * the width is fixed at 3.
     */
    public void addPolygonLines(List<MapFeature> mapFeatures, LayerConfiguration layerConfiguration) {
        if (mapView == null) {
            return;
        }

        mapView.getMapboxMap().getStyle(style -> {

            if (style != null) {

                if (SourceUtils.getSource(style, layerConfiguration.sourceId) == null) {
                    GeoJsonSource geoJsonSource = new GeoJsonSource.Builder(layerConfiguration.sourceId).build();
                    SourceUtils.addSource(style, geoJsonSource);
                }

                if (LayerUtils.getLayer(style, layerConfiguration.layerId) == null) {
                    LineLayer layer = new LineLayer(layerConfiguration.layerId, layerConfiguration.sourceId);
                    if (layerConfiguration.maxZoom != null) {
                        layer.maxZoom(layerConfiguration.maxZoom);
                    }

                    if (layerConfiguration.minZoom != null) {
                        layer.minZoom(layerConfiguration.minZoom);
                    }

                    layer.lineColor(Expression.get("line-color"));
                    layer.lineOpacity(Expression.get("line-opacity"));
                    layer.lineWidth(3);

                    if (style.styleLayerExists(layerConfiguration.type.getTypeKey())) {
                        LayerUtils.addLayerBelow(style, layer, layerConfiguration.type.getTypeKey());
                    }
                }
            }

            GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, layerConfiguration.sourceId);

            if (geoJsonSource != null) {
                ArrayList<Feature> features = new ArrayList<>();
                Feature feature;
                for (MapFeature mapFeature : mapFeatures) {
                    feature = Feature.fromGeometry(Polygon.fromLngLats(Collections.singletonList(mapFeature.getPolygonPoints())));
                    feature.addStringProperty("line-color", mapFeature.lineColor);
                    feature.addNumberProperty("line-opacity", mapFeature.lineOpacity);

                    feature.addStringProperty("id", mapFeature.id);
                    feature.addStringProperty(mapFeature.type.getTypeKey(), mapFeature.id);

                    features.add(feature);
                }

                featureStorage.addFeatures(geoJsonSource, features);
            }

        });
    }

    /**
     * Unlike the callback-based methods, this reads the style at once and returns when it is not
     * loaded yet, so calls made before the style loads are dropped.
     */
    public void addLines(List<MapFeature> mapFeatures, LayerConfiguration layerConfiguration) {
        if (mapView == null) {
            return;
        }

        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) {
            return;
        }

        if (SourceUtils.getSource(style, layerConfiguration.sourceId) == null) {
            // lineMetrics(true) is required by Mapbox for line-gradient, which both the layer
            // below and updateLineProgress use.
            GeoJsonSource geoJsonSource = new GeoJsonSource.Builder(layerConfiguration.sourceId)
                    .lineMetrics(true)
                    .build();
            SourceUtils.addSource(style, geoJsonSource);
        }

        if (LayerUtils.getLayer(style, layerConfiguration.layerId) == null) {
            LineLayer layer = new LineLayer(layerConfiguration.layerId, layerConfiguration.sourceId);
            if (layerConfiguration.maxZoom != null) {
                layer.maxZoom(layerConfiguration.maxZoom);
            }

            if (layerConfiguration.minZoom != null) {
                layer.minZoom(layerConfiguration.minZoom);
            }

            layer.lineJoin(LineJoin.ROUND);
            layer.lineCap(LineCap.ROUND);
            layer.lineWidth(Expression.get("line-width"));
            // A step over line-progress whose base and only stop both give lineColor, so the whole
            // line starts in one colour. updateLineProgress later swaps in a progress colour for
            // the part before a stop.
            layer.lineGradient(Expression.step(ExpressionDslKt.lineProgress(), ExpressionDslKt.color(layerConfiguration.lineColor), ExpressionDslKt.literal(0L), ExpressionDslKt.color(layerConfiguration.lineColor)));

            if (style.styleLayerExists(layerConfiguration.type.getTypeKey())) {
                LayerUtils.addLayerBelow(style, layer, layerConfiguration.type.getTypeKey());
            }
        }

        GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, layerConfiguration.sourceId);

        if (geoJsonSource != null) {
            ArrayList<Feature> features = new ArrayList<>();
            Feature feature;
            for (MapFeature mapFeature : mapFeatures) {
                // Features whose coordinates are null are skipped. The line geometry itself is
                // taken from getPolygonPoints.
                if (mapFeature.coordinates == null) {
                    continue;
                }

                feature = Feature.fromGeometry(LineString.fromLngLats(mapFeature.getPolygonPoints()));
                feature.addNumberProperty("line-width", mapFeature.lineWidth);
                feature.addStringProperty("id", mapFeature.id);

                features.add(feature);
            }

            featureStorage.addFeatures(geoJsonSource, features);
        }
    }

    /**
     * Reads the style at once like addLines and drops the call if it is not loaded. Each feature
     * becomes a circle whose radius, fill, stroke colour and stroke width come from its own
     * properties.
     */
    public void addCircles(List<MapFeature> mapFeatures, LayerConfiguration layerConfiguration) {
        if (mapView == null) {
            return;
        }

        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) {
            return;
        }

        if (SourceUtils.getSource(style, layerConfiguration.sourceId) == null) {
            GeoJsonSource geoJsonSource = new GeoJsonSource.Builder(layerConfiguration.sourceId)
                    .lineMetrics(true)
                    .build();
            SourceUtils.addSource(style, geoJsonSource);
        }

        if (LayerUtils.getLayer(style, layerConfiguration.layerId) == null) {

            CircleLayer layer = new CircleLayer(layerConfiguration.layerId, layerConfiguration.sourceId);
            if (layerConfiguration.maxZoom != null) {
                layer.maxZoom(layerConfiguration.maxZoom);
            }

            if (layerConfiguration.minZoom != null) {
                layer.minZoom(layerConfiguration.minZoom);
            }

            layer.circleRadius(Expression.get("circle-radius"));
            layer.circleColor(Expression.get("circle-color"));
            layer.circleStrokeColor(Expression.get("stroke-color"));
            layer.circleStrokeWidth(Expression.get("stroke-width"));
            // Pitch alignment MAP makes circles lie flat on the ground when the map is tilted
            // instead of facing the screen.
            layer.circlePitchAlignment(CirclePitchAlignment.MAP);

            if (style.styleLayerExists(layerConfiguration.type.getTypeKey())) {
                LayerUtils.addLayerBelow(style, layer, layerConfiguration.type.getTypeKey());
            }
        }

        GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, layerConfiguration.sourceId);

        if (geoJsonSource != null) {
            ArrayList<Feature> features = new ArrayList<>();
            Feature feature;
            for (MapFeature mapFeature : mapFeatures) {
                if (mapFeature.centerCoordinate == null) {
                    continue;
                }

                feature = Feature.fromGeometry(Point.fromLngLat(mapFeature.centerCoordinate.longitude, mapFeature.centerCoordinate.latitude));
                feature.addNumberProperty("circle-radius", mapFeature.circleRadius);
                feature.addStringProperty("circle-color", mapFeature.fillColor);
                feature.addStringProperty("stroke-color", mapFeature.lineColor);
                feature.addNumberProperty("stroke-width", mapFeature.lineWidth);
                feature.addStringProperty("id", mapFeature.id);

                features.add(feature);
            }

            featureStorage.addFeatures(geoJsonSource, features);
        }
    }

    /**
     * Recolours a line made by addLines: the part from the start up to progress (a 0..1 fraction
     * of its length) takes progressColor, and the rest keeps lineColor. For example, 0.25 colours
     * the first quarter. It does nothing if the style is not loaded yet or the layer is missing.
     */
    public void updateLineProgress(LayerConfiguration layerConfiguration, float progress, int progressColor) {
        if (mapView == null) {
            return;
        }

        Style style = mapView.getMapboxMap().getStyle();
        if (style == null) {
            return;
        }

        LineLayer layer = (LineLayer) LayerUtils.getLayer(style, layerConfiguration.layerId);
        if (layer == null) {
            return;
        }

        layer.lineGradient(Expression.step(ExpressionDslKt.lineProgress(), ExpressionDslKt.color(progressColor), ExpressionDslKt.literal(progress), ExpressionDslKt.color(layerConfiguration.lineColor)));
    }

    /**
     * Looks up the symbol layer once the style is available and starts a MapboxSymbolLayerAnimator
     * on it. If the layer is missing, nothing happens.
     */
    void animateLayer(String layerId) {
        mapView.getMapboxMap().getStyle((style) -> {
            if (style == null) {
                return;
            }

            SymbolLayer symbolLayer = (SymbolLayer) LayerUtils.getLayer(style, layerId);
            if (symbolLayer == null) {
                return;
            }

            MapboxSymbolLayerAnimator mapboxSymbolLayerAnimator = new MapboxSymbolLayerAnimator(symbolLayer, layerId, style);
            mapboxSymbolLayerAnimator.startAnimations();
        });
    }

    /**
     * FeatureStorage removes the listed ids and updates the source. Nothing happens if the source
     * does not exist.
     */
    public void removeFeatures(List<String> featureIds, String sourceId) {
        if (mapView != null) {
            mapView.getMapboxMap().getStyle((style) -> {
                if (style != null) {
                    GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, sourceId);

                    if (geoJsonSource != null) {
                        featureStorage.removeFeatures(geoJsonSource, featureIds);
                    }
                }
            });
        }
    }

    /**
     * Empties the source through FeatureStorage. The source and its layers stay in the style.
     */
    public void removeAllFeatures(String sourceId) {
        if (mapView != null) {
            mapView.getMapboxMap().getStyle((style) -> {
                if (style != null) {
                    GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, sourceId);

                    if (geoJsonSource != null) {
                        featureStorage.removeAllFeatures(geoJsonSource);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds one GeoJSON source named layerId from all the polygons, with a fill layer
     * layerId_fill_polygon and a border layer layerId_line_polygon below belowLayerId. Each
     * polygon's feature gets a property named layerId holding its property id. When layerId equals
     * an EventsTypes key, taps on these polygons are therefore sent by the click listener.
     */
    public void drawPIPolygon(CopyOnWriteArrayList<PIPolygon> polygonConfigrations, String layerId, String belowLayerId) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                if (mapView != null) {
                    mapView.getMapboxMap().getStyle(style -> {
                        try {
                            // A layer named exactly layerId is removed only when the PoiPolygon
                            // placeholder exists. The two derived layers and the source are
                            // removed whenever present, layers first.
                            if (style.styleLayerExists(LayerType.PoiPolygon.getTypeKey())) {
                                if (LayerUtils.getLayer(style, layerId) != null) {

                                    style.removeStyleLayer(layerId);
                                }
                            }

                            if (LayerUtils.getLayer(style, layerId + "_fill_polygon") != null) {

                                style.removeStyleLayer(layerId + "_fill_polygon");
                            }
                            if (LayerUtils.getLayer(style, layerId + "_line_polygon") != null) {

                                style.removeStyleLayer(layerId + "_line_polygon");
                            }

                            if (SourceUtils.getSource(style, layerId) != null) {
                                style.removeStyleSource(layerId);
                            }

                            ArrayList<Feature> featureArrayList = new ArrayList<>();
                            for (PIPolygon piPolygonConfigration : polygonConfigrations) {

                                JsonObject properties = new JsonObject();
                                properties.addProperty(layerId, piPolygonConfigration.getPropertyId());
                                // The polygon's own feature object is changed in place and then
                                // collected.
                                piPolygonConfigration.feature.addProperty(layerId, properties.get(layerId));

                                featureArrayList.add(piPolygonConfigration.feature);

                            }

                            GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, layerId);

                            // A source still present at this point is refilled in place; otherwise
                            // a new source is built with the features and added.
                            if (geoJsonSource == null) {
                                geoJsonSource = new GeoJsonSource.Builder(layerId).featureCollection(FeatureCollection.fromFeatures(featureArrayList)).build();
                                if (SourceUtils.getSource(style, layerId) != null) {
                                    style.removeStyleSource(layerId);

                                }

                                SourceUtils.addSource(style, geoJsonSource);
                            } else {
                                geoJsonSource.featureCollection(FeatureCollection.fromFeatures(featureArrayList));
                            }
                            // Both layers go just below belowLayerId. The border is inserted
                            // second, so it ends up above the fill.
                            FillLayer polygonLayer = getFillLayerFeatures(layerId + "_fill_polygon", layerId);
                            LineLayer borderLayer = getLineLayerFeatures(layerId + "_line_polygon", layerId);
                            LayerUtils.addLayerBelow(style, polygonLayer, belowLayerId);
                            LayerUtils.addLayerBelow(style, borderLayer, belowLayerId);

                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    });

                }
            });

        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - drawPIPolygon: " + ex.getMessage());
        }
    }

    /**
     * The floor map is built from its GeoJSON string below layerBelowId. Any error is logged and
     * gives null.
     */
    public PIFloorMap createMap(int mapId, String nameId, String mapGeoJson, String layerBelowId, boolean isUnderGround) {
        try {
            PIFloorMap floorMap = new PIFloorMap(getMapView(), nameId, mapGeoJson, layerBelowId, mapId, isUnderGround);
            return floorMap;
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - createMap: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Update the alpha value of the overlay layer based on the argument:
     * Underground -> 0.2 (the overlay is black, so a value of 1 makes it pure black)
     * other statuses -> 0.0
     *
     * @param status of the overlay
     */
    public void updateOverlayLayer(OverlayStatus status) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mapView != null && mapView.getMapboxMap() != null) {
                        mapView.getMapboxMap().getStyle(style -> {
                            if (style != null) {
                                BackgroundLayer layoutLayer = (BackgroundLayer) LayerUtils.getLayer(style, LayerType.Overlay.getTypeKey());
                                if (layoutLayer != null) {
                                    // Fades over 400 ms with no delay. This targets the black
                                    // Overlay placeholder from onMapReady, so 0.2 darkens the map
                                    // slightly and 0.0 removes the tint.
                                    layoutLayer.backgroundOpacity(status.equals(OverlayStatus.Underground) ? 0.2f : 0.0)
                                            .backgroundOpacityTransition(new StyleTransition.Builder()
                                                    .delay(0)
                                                    .duration(400)
                                                    .build());
                                }

                            }
                        });
                    }
                }
            });
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - updateOverlay: " + ex.getMessage());
        }
        // The delegate hears about the status change at once, before the posted opacity change has
        // run.
        if (piMapViewEventDelegate != null) {
            piMapViewEventDelegate.onOverlayChanged(status);
        }
    }

    /**
     * Hides the fill and line layers and their counterparts with "3d" added to the end of the
     * names, if present. Nothing is removed.
     */
    public void hideMap(String nameIDFill, String nameIDLine) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mapView.getMapboxMap().getStyle(style -> {
                        Layer layerFill = LayerUtils.getLayer(style, nameIDFill);
                        if (layerFill != null) {
                            layerFill.visibility(Visibility.NONE);
                        }
                        Layer layerLine = LayerUtils.getLayer(style, nameIDLine);
                        if (layerLine != null) {
                            layerLine.visibility(Visibility.NONE);
                        }
                        Layer layer3dFill = LayerUtils.getLayer(style, nameIDFill + "3d");
                        if (layer3dFill != null) {
                            layer3dFill.visibility(Visibility.NONE);
                        }
                        Layer layer3dLine = LayerUtils.getLayer(style, nameIDLine + "3d");
                        if (layer3dLine != null) {
                            layer3dLine.visibility(Visibility.NONE);
                        }

                    });
                }
            });
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - hideMap: " + ex.getMessage());
        }
    }

    /**
     * Collects the layer ids whose lower-cased form starts with the prefix, so the prefix must be
     * lower case to match. For example, "floor" matches "Floor_1" but "Floor" matches nothing. The
     * HashSet removes duplicates and does not keep any order.
     */
    public ArrayList<String> getDrawnLayers(String startWithPrefix) {

        try {
            ArrayList<String> entries = new ArrayList<>();
            if (mapView != null) {
                mapView.getMapboxMap().getStyle(style -> {
                    List<StyleObjectInfo> layers = style.getStyleLayers();

                    for (StyleObjectInfo layer : layers) {
                        if (layer.getId().toLowerCase().startsWith(startWithPrefix)) {
                            entries.add(layer.getId());
                        }
                    }
                });
            }

            return new ArrayList<>(new HashSet<>(entries));
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - getDrawnLayuers: " + ex.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Removes the fill, line and "3d" layers first and the source nameId last, so the source is no
     * longer in use when removed.
     */
    public void removeFloor(String nameIDFill, String nameIDLine, String nameId) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mapView != null) {
                        mapView.getMapboxMap().getStyle(style -> {
                            if (LayerUtils.getLayer(style, nameIDFill) != null) {
                                style.removeStyleLayer(nameIDFill);
                            }
                            if (LayerUtils.getLayer(style, nameIDLine) != null) {
                                style.removeStyleLayer(nameIDLine);
                            }
                            if (LayerUtils.getLayer(style, nameIDFill + "3d") != null) {
                                style.removeStyleLayer(nameIDFill + "3d");
                            }
                            if (LayerUtils.getLayer(style, nameIDLine + "3d") != null) {
                                style.removeStyleLayer(nameIDLine + "3d");
                            }
                            if (SourceUtils.getSource(style, nameId) != null) {
                                style.removeStyleSource(nameId);
                            }
                        });
                    }
                }
            });
        } catch (Exception ex) {
            PIRendererUtil.writeException("PIMapboxManager - removeFloor: " + ex.getMessage());
        }

    }

    /**
     * Limits how far the camera can zoom in, through the map's camera bounds.
     */
    public void setMaxZoom(Double maxZoom) {
        CameraBoundsOptions boundsOptions = new CameraBoundsOptions.Builder().maxZoom(maxZoom).build();
        getMapView().getMapboxMap().setBounds(boundsOptions);
    }

    /**
     * Animates only the camera padding. It is skipped during a pan. For example, Rect(0, 100, 0,
     * 300) gives top 100 and bottom 300, which moves the visual centre up.
     */
    public void setMapPadding(Rect insets, Integer duration) {
        if (isAnimating)
            return;
        EdgeInsets edgeInsets = new EdgeInsets(insets.top, insets.left, insets.bottom, insets.right);

        CameraOptions cameraPosition = new CameraOptions.Builder()
                .padding(edgeInsets)
                .build();
        animateToCameraOptions(cameraPosition, duration);
    }

    /**
     * The features are checked in the query's order, and the first one that has the property wins.
     * For example, [A with no property, B with key "12"] returns "12". null means no hit feature
     * has the property.
     */
    public String getEventClickValue(List<QueriedRenderedFeature> queriedFeatures, String typeKey) {
        for (QueriedRenderedFeature qFeatures : queriedFeatures) {

            if (qFeatures.getQueriedFeature().getFeature().hasProperty(typeKey)) {
                return qFeatures.getQueriedFeature().getFeature().getStringProperty(typeKey);
            }
        }
        return null;
    }

    /**
     * True when any hit feature comes from the source with id "location-indicator"; the click
     * listener gives this the highest priority.
     */
    public Boolean isClickedOnBluedot(List<QueriedRenderedFeature> queriedFeatures) {
        for (QueriedRenderedFeature qFeatures : queriedFeatures) {

            if (qFeatures.getQueriedFeature().getSource().equals("location-indicator")) {
                return true;
            }
        }
        return false;
    }

    public void setBearing(double bearing, int duration) {
        try {
            // The bearing is also written into centerConfiguration, so later prepareCamera calls
            // keep this rotation instead of the old configured one.
            if (centerConfiguration != null) {
                centerConfiguration.setBearing(bearing);
            }

            CameraOptions cameraPosition = new CameraOptions.Builder()
                    .bearing(bearing)
                    .build();
            animateToCameraOptions(cameraPosition, duration);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Moves centre, zoom and bearing together in one flight; pitch and padding are kept.
     */
    public void setBearing(double[] centerPoint, double zoomLevel, double bearing, int duration) {

        try {
            Point point = PIMapBoxUtil.GetGeojsonPoint(centerPoint);
            CameraOptions cameraPosition = new CameraOptions.Builder()
                    .center(point)
                    .zoom(zoomLevel)
                    .bearing(bearing)
                    .build();
            animateToCameraOptions(cameraPosition, duration);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same as above, plus padding converted from Rect order to EdgeInsets order.
     */
    public void setBearing(double[] centerPoint, double zoomLevel, double bearing, int duration, Rect insets) {

        try {
            Point point = PIMapBoxUtil.GetGeojsonPoint(centerPoint);
            CameraOptions cameraPosition = new CameraOptions.Builder()
                    .center(point)
                    .zoom(zoomLevel)
                    .bearing(bearing)
                    .padding(new EdgeInsets(insets.top, insets.left, insets.bottom, insets.right))
                    .build();
            animateToCameraOptions(cameraPosition, duration);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Zoom is read from the current camera and passed again, so only centre and bearing change.
     */
    public void setBearing(double[] centerPoint, double bearing, int duration) {

        try {
            Point point = PIMapBoxUtil.GetGeojsonPoint(centerPoint);
            CameraOptions cameraPosition = new CameraOptions.Builder()
                    .center(point)
                    .zoom(getMapView().getMapboxMap().getCameraState().getZoom())
                    .bearing(bearing)
                    .build();
            animateToCameraOptions(cameraPosition, duration);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns 0 when the camera state cannot be read, for example after release has cleared
     * mapView. The cameraFitOnBounding overloads that keep the current bearing use this.
     */
    public double getBearing() {
        try {
            return this.getMapView().getMapboxMap().getCameraState().getBearing();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns 0 when the camera state cannot be read, so a failed read gives a flat, untilted fit.
     */
    public double getMapPitch() {
        try {
            return this.getMapView().getMapboxMap().getCameraState().getPitch();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * Calls flyTo directly instead of animateToCameraOptions, so no timer is scheduled and
     * isAnimating is not touched.
     */
    public void setMapPitch(double pitch, int durationLevel) {
        CameraOptions cameraPosition = new CameraOptions.Builder()
                .pitch(pitch)
                .build();

        MapAnimationOptions options = new MapAnimationOptions.Builder()
                .duration(durationLevel)
                .build();


        CameraAnimationsUtils.getCamera(mapView).flyTo(cameraPosition, options, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });

    }

    /**
     * Same as setMapPitch, but tilt and rotation change together in one flight.
     */
    public void setMapPitchAndBearing(double pitch, double bearing, int durationLevel) {
        CameraOptions cameraPosition = new CameraOptions.Builder()
                .pitch(pitch)
                .bearing(bearing)
                .build();

        MapAnimationOptions options = new MapAnimationOptions.Builder()
                .duration(durationLevel)
                .build();


        CameraAnimationsUtils.getCamera(mapView).flyTo(cameraPosition, options, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });

    }

    /**
     * Fits the camera to the floor map's bounding box, using a two-point line from its south-west
     * to north-east corner, with bearing 0, zero padding and 500 ms. The bbox is null when the
     * GeoJSON declares none, and then the camera does not move.
     */
    public void focusOnFloor(PIFloorMap floorMap) {
        try {
            BoundingBox box = floorMap.getGeoJsonSource().bbox();
            if (box != null) {
                this.cameraFitOnBounding(LineString.fromLngLats(Arrays.asList(box.southwest(), box.northeast())), 0.0, 500, 0.0);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Posting to the view delays the move until the view's message queue runs it. Centre, zoom,
     * bearing, pitch and padding are all set in one flight.
     */
    public void setCamera(Rect insets, double[] center, double zoomLevel, double bearing, int duration, double pitch) {
        try {

            mapView.post(new Runnable() {
                @Override
                public void run() {
                    Point point = PIMapBoxUtil.GetGeojsonPoint(center);
                    CameraOptions cameraPosition = new CameraOptions.Builder()
                            .center(point)
                            .zoom(zoomLevel)
                            .bearing(bearing)
                            .pitch(pitch)
                            .padding(new EdgeInsets(insets.top, insets.left, insets.bottom, insets.right))
                            .build();
                    animateToCameraOptions(cameraPosition, duration);
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Posted to the view. The whole call, including storing the configuration, is skipped while a
     * pan is in progress. It updates the puck flags and stores the configuration. With withChange,
     * it flies to the puck's position, or to the configured centre when the puck is missing, has
     * no fix, or is disabled.
     */
    public void setCamera(CenterConfiguration centerConfiguration, boolean isDisableLocationPuck, boolean withChange) {
        try {
            mapView.post(() -> {
                if (isAnimating)
                    return;
                if (piMapBoxPuck != null) {
                    piMapBoxPuck.setDisableLocationPuck(isDisableLocationPuck);
                    piMapBoxPuck.setKeepFocusing(centerConfiguration.isWithKeepFocusing());
                }

                this.centerConfiguration = centerConfiguration;
                if (withChange) {

                    double[] location;
                    if (piMapBoxPuck == null || piMapBoxPuck.getLocationPoint() == null || isDisableLocationPuck) {
                        location = centerConfiguration.getCenter();
                    } else {
                        // The puck point is turned into a [longitude, latitude] array, the order
                        // prepareCamera and GetGeojsonPoint use elsewhere in this class.
                        location = new double[]{piMapBoxPuck.getLocationPoint().longitude(), piMapBoxPuck.getLocationPoint().latitude()};
                    }
                    prepareCamera(location);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The puck callback uses this to recentre. It centres only, keeps zoom, bearing and pitch, and
     * does not check the disable flag; the callback checks that before calling.
     * centerConfiguration must be set, since its duration and listener are always read.
     */
    public void setCamera() {
        try {
            mapView.post(() -> {
                if (isAnimating)
                    return;

                double[] location;
                if (piMapBoxPuck != null && piMapBoxPuck.getLocationPoint() != null) {
                    location = new double[]{piMapBoxPuck.getLocationPoint().longitude(), piMapBoxPuck.getLocationPoint().latitude()};
                } else {
                    location = centerConfiguration.getCenter();
                }

                Point point = PIMapBoxUtil.GetGeojsonPoint(location);

                CameraOptions cameraPosition = new CameraOptions.Builder()
                        .center(point)
                        .build();
                animateToCameraOptions(cameraPosition, centerConfiguration.getDuration(), centerConfiguration.getAnimationCompleteListener());
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Fits the camera to the floor map's first feature only, over 500 ms. An empty or missing
     * collection leaves the camera where it is.
     */
    public void focusOnGeometry(PIFloorMap floorMap, double bearing, Double padding) {
        try {
            FeatureCollection featureCollection = floorMap.getGeoJsonSource();
            if (featureCollection != null && featureCollection.features() != null && featureCollection.features().size() > 0) {
                Feature feature = featureCollection.features().get(0);
                Geometry geoJson = feature.geometry();
                this.cameraFitOnBounding(geoJson, bearing, 500, padding);

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Unlike the overload above, the collection is not checked first, so an empty one throws; the
     * error is caught and printed, and the camera stays put.
     */
    public void focusOnGeometry(PIFloorMap floorMap, double bearing, int duration, Double padding) {
        try {
            Geometry polygon = floorMap.getGeoJsonSource().features().get(0).geometry();

            if (polygon != null) {
                this.cameraFitOnBounding(polygon, bearing, duration, padding);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void setPiRendererDelegate(PIRendererDelegate piRendererDelegate) {
        this.piRendererDelegate = piRendererDelegate;
    }

    /**
     * Replaces the single event listener; release sets it back to null.
     */
    public void setPIMapViewEventDelegate(PIMapViewEventDelegate piMapViewEventDelegate) {
        this.piMapViewEventDelegate = piMapViewEventDelegate;
    }

    /**
     * After this, filterOnMap stops adding a selected marker to its visible set.
     */
    public void resetSelectedMarker() {
        this.selectedMarker = -1;
    }

    /**
     * Shows only POI and landmark symbols whose poiID is in idsToFilter. The selected animated
     * marker is always added, and the caller's list is changed in place: that id is added and
     * duplicates are removed, so order is lost. Starred locations are not filtered. Separately,
     * each venue layer Venue_MARKER_<id> is shown or hidden from the ids map. Requires
     * drawLabelMarkers to have set the layer references.
     */
    public void filterOnMap(ArrayList<Integer> idsToFilter, HashMap<Integer, Boolean> ids) {
        try {
            if (idsToFilter != null) {
                if (selectedMarker != -1) {
                    idsToFilter.add(selectedMarker);

                }
                Set<Integer> setWithoutDuplicates = new HashSet<>(idsToFilter);

                // Clear the original ArrayList
                idsToFilter.clear();

                // Add elements from the Set back to the original ArrayList
                idsToFilter.addAll(setWithoutDuplicates);

                if (!idsToFilter.isEmpty()) {
                    Expression[] filterExpressions = new Expression[idsToFilter.size()];
                    for (int i = 0; i < idsToFilter.size(); i++) {
                        // Each id becomes one equality test, and any() joins them. For example,
                        // ids [3, 7] keep features whose poiID is 3 or 7.
                        filterExpressions[i] = Expression.eq(Expression.get(PROPERTY_POI_ID), Expression.literal(idsToFilter.get(i).intValue()));
                    }
                    Expression filterExpression = Expression.any(filterExpressions);
                    symbolLayerRef.filter(filterExpression);
                    LandMarkSymbolLayerRef.filter(filterExpression);
                } else {
                    // With nothing to show, the filter matches poiID -1, which hides every symbol
                    // as long as no marker uses -1 as its id.
                    Expression noFilteredResultExpression = Expression.eq(Expression.get(PROPERTY_POI_ID), Expression.literal(-1L));
                    symbolLayerRef.filter(noFilteredResultExpression);
                    LandMarkSymbolLayerRef.filter(noFilteredResultExpression);
                }
            }

            try {
                getMapView().getMapboxMap().getStyle(style -> {

                    if (ids != null && !ids.isEmpty()) {
                        for (int id : ids.keySet()) {
                            Boolean status = ids.get(id);
                            String venueId = "Venue_MARKER_" + id;
                            Layer layer = (Layer) LayerUtils.getLayer(style, venueId);
                            if (layer != null) {
                                layer.visibility(status ? Visibility.VISIBLE : Visibility.NONE);
                            }

                        }

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Resets selectedMarker and replaces the filter on the POI and landmark layers. Every listed
     * venue layer becomes visible, whatever value its map entry holds.
     */
    public void clearFilterOnMap(HashMap<Integer, Boolean> venueIds) {
        try {
            selectedMarker = -1;
            Expression noFilteredResultExpression = Expression.neq(Expression.get(""), Expression.literal(-1L));
            symbolLayerRef.filter(noFilteredResultExpression);
            LandMarkSymbolLayerRef.filter(noFilteredResultExpression);


            getMapView().getMapboxMap().getStyle(style -> {
                if (venueIds != null && !venueIds.isEmpty()) {
                    for (int id : venueIds.keySet()) {
                        String venueId = "Venue_MARKER_" + id;
                        Layer layer = (Layer) LayerUtils.getLayer(style, venueId);
                        if (layer != null) {
                            layer.visibility(Visibility.VISIBLE);
                        }

                    }

                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows or hides a single marker layer by its id, on the main looper once the style is
     * available.
     */
    public void hideMarkerByNameId(boolean isShow, String markerNameId) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            try {
                mapView.getMapboxMap().getStyle(style -> {
                    Layer layer = (Layer) LayerUtils.getLayer(style, markerNameId);
                    if (layer != null) {
                        layer.visibility(isShow ? Visibility.VISIBLE : Visibility.NONE);
                    }

                });
            } catch (Exception ex) {
                PIRendererUtil.writeException("PIMarker - hideMarkerByNameId: " + ex.getMessage());
            }
        });
    }

    /**
     * Drops delegates, the map view and the layer references, and empties the starred-location
     * list. Afterwards, methods that check mapView for null do nothing, and those that do not
     * check it throw. The other feature lists and feature storage are left as they are.
     */
    public void release() {
        this.piMapboxManagerDelegate = null;
        this.piRendererDelegate = null;
        this.piMapViewEventDelegate = null;
        this.mapView = null;
        this.symbolLayerRef = null;
        this.LandMarkSymbolLayerRef = null;
        this.starLocationsSymbolLayerRef = null;
        if (this.starLocationFeatures != null)
            this.starLocationFeatures.clear();
        this.starLocationFeatures = null;
        if (this.offlineMapsManager != null) {
            this.offlineMapsManager.cancelDownload();
        }
    }

    /**
     * Picks the feature list and source for the kind of data (starred, landmark or plain POI). It
     * finds the first feature whose poiID equals getPoiID, adds the string property to it, and
     * pushes the whole list back into that source. supplyAsync runs the search through the main
     * looper's post, so it happens after this callback returns; its boolean result is not read.
     */
    public void updatePropertyData(POIPropertyData propertyData) {
        try {
            this.mapView.getMapboxMap().getStyle((style) -> {
                ArrayList features = null;
                String layerID = "";
                if (propertyData.isFavouriteLocation()) {
                    features = this.starLocationFeatures;
                    // These literals match PREFIX_LOCATIONS and PREFIX_LANDMARK, so the lookup
                    // finds the sources drawLabelMarkers created.
                    layerID = "locations-" + propertyData.getSourceId();
                } else if (propertyData.isLandmark()) {
                    features = this.landmarkFeatures;
                    layerID = "landMark-" + propertyData.getSourceId();
                } else {

                    features = this.poiFeatures;
                    layerID = propertyData.getSourceId();
                }

                AtomicInteger index = new AtomicInteger(-1);
                GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, layerID);
                ArrayList<Feature> finalFeatures = features;
                CompletableFuture.supplyAsync(() -> {

                    boolean poiFound = finalFeatures.stream().filter(poiFeature -> this.hasMatchingPoiId(poiFeature, propertyData.getPoiID())).peek((poiFeature) -> {
                        // peek records the position of the matching feature so it can be written
                        // back to the same slot below.
                        index.set(finalFeatures.indexOf(poiFeature));
                    }).findFirst().map((poiFeature) -> {

                        if (finalFeatures != null && source != null) {
                            poiFeature.addStringProperty(propertyData.getPropertyKey(), propertyData.getPropertyValue());
                            source.featureCollection(FeatureCollection.fromFeatures(finalFeatures));
                        }

                        if (propertyData.isFavouriteLocation()) {
                            // The changed feature is stored back at the index peek recorded; the
                            // object is the same one that was changed in place.
                            this.starLocationFeatures.set(index.get(), poiFeature);
                        } else if (propertyData.isLandmark()) {
                            this.landmarkFeatures.set(index.get(), poiFeature);
                        } else {
                            this.poiFeatures.set(index.get(), poiFeature);
                        }


                        return true;
                    }).orElse(false);


                    return poiFound;

                }, new Handler(Looper.getMainLooper())::post);


            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Removes every starred feature whose property named by getPropertyKey, read as an int, equals
     * getPropertyValue. A value that cannot be parsed makes Integer.parseInt throw, and the error
     * is printed. It then rebuilds the locations- layer and source from the remaining list, below
     * the HighPriorityPlace placeholder rather than Poi as drawLabelMarkers does.
     */
    public void removeFeatureFromSource(POIPropertyData propertyData) {
        try {
            if (this.starLocationFeatures != null) {
                Iterator<Feature> iterator = this.starLocationFeatures.iterator();

                while (iterator.hasNext()) {
                    Feature poiFeature = iterator.next();
                    JsonElement element = poiFeature.getProperty(propertyData.getPropertyKey());
                    if (element != null && element.getAsInt() == Integer.parseInt(propertyData.getPropertyValue())) {
                        iterator.remove();
                    }
                }

                this.mapView.getMapboxMap().getStyle((style) -> {
                    String sourceID = propertyData.getSourceId();
                    if (style != null && sourceID != null) {
                        if (LayerUtils.getLayer(style, "locations-" + sourceID) != null) {
                            style.removeStyleLayer("locations-" + sourceID);
                        }

                        if (SourceUtils.getSource(style, "locations-" + sourceID) != null) {
                            style.removeStyleSource("locations-" + sourceID);
                        }

                        // The clustering settings are the same as in createGeoJsonSource, so a
                        // rebuilt source groups points the same way as the original.
                        GeoJsonSource locationsGeoJsonSource = (new GeoJsonSource.Builder("locations-" + propertyData.getSourceId())).cluster(true).clusterRadius(50L).clusterMaxZoom(14L).build().featureCollection(FeatureCollection.fromFeatures(this.starLocationFeatures));
                        SourceUtils.addSource(style, locationsGeoJsonSource);
                        SymbolLayer locationsSymbolLayer = this.getSymbolLayer("locations-" + sourceID);
                        this.starLocationsSymbolLayerRef = locationsSymbolLayer;
                        LayerUtils.addLayerBelow(style, locationsSymbolLayer, LayerType.HighPriorityPlace.getTypeKey());
                    }

                });
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Handles only markers with a start indicator; other markers are ignored. The marker's feature
     * gets its sharedLocationID and is added to the starred list, and the whole locations- layer
     * and source are rebuilt below HighPriorityPlace.
     */
    public void addFeatureToSource(PILabelMarker marker, String sourceId, POIPropertyData locationPropertyData) {
        try {
            if (this.starLocationFeatures != null && marker != null) {
                if (marker.getHasStartIndicator()) {
                    JsonObject properties = new JsonObject();

                    properties.addProperty("sharedLocationID", marker.getId());
                    marker.getFeature().addProperty("sharedLocationID", properties.get("sharedLocationID"));

                    this.starLocationFeatures.add(marker.getFeature());
                    this.mapView.getMapboxMap().getStyle((style) -> {
                        if (style != null && sourceId != null) {
                            if (LayerUtils.getLayer(style, "locations-" + sourceId) != null) {
                                style.removeStyleLayer("locations-" + sourceId);
                            }

                            if (SourceUtils.getSource(style, "locations-" + sourceId) != null) {
                                style.removeStyleSource("locations-" + sourceId);
                            }

                            GeoJsonSource locationsGeoJsonSource = (new GeoJsonSource.Builder("locations-" + sourceId)).cluster(true).clusterRadius(50L).clusterMaxZoom(14L).build().featureCollection(FeatureCollection.fromFeatures(this.starLocationFeatures));
                            SourceUtils.addSource(style, locationsGeoJsonSource);
                            SymbolLayer locationsSymbolLayer = this.getSymbolLayer("locations-" + sourceId);
                            this.starLocationsSymbolLayerRef = locationsSymbolLayer;
                            LayerUtils.addLayerBelow(style, locationsSymbolLayer, LayerType.HighPriorityPlace.getTypeKey());
                        }

                    });
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Fits the route with the given insets and forces the requested bearing onto the result. It
     * uses easeTo with LinearOutSlowIn timing and keeps the current pitch. No timer is scheduled,
     * so isAnimating is left as it is.
     */
    public void cameraFitOnBounding(ArrayList<double[]> routesCoordinates, Rect insets, int duration, double bearing) {
        ArrayList<Point> polygonCoordinates = PIMapBoxUtil.GetGeojsonPointsList(routesCoordinates);
        Polygon polygonPoints = Polygon.fromLngLats(Collections.singletonList(polygonCoordinates));
        CameraOptions optionsWithAngle = this.getMapView().getMapboxMap().cameraForGeometry(polygonPoints, new EdgeInsets(insets.top, insets.left, insets.bottom, insets.right), bearing, this.getMapPitch()).toBuilder().bearing(bearing).build();
        CameraAnimationsPlugin plugin = CameraAnimationsUtils.getCamera(this.getMapView());


            plugin.easeTo(optionsWithAngle, new MapAnimationOptions.Builder().interpolator(new LinearOutSlowInInterpolator()).duration(duration).build(), new AnimatorListenerAdapter() {
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                }

                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                public void onAnimationPause(Animator animation) {
                    super.onAnimationPause(animation);
                }

                public void onAnimationResume(Animator animation) {
                    super.onAnimationResume(animation);
                }
            });

    }

    /**
     * Inside a style callback, the route is reduced by CalculateMapZoomLevel.getBounds, whose
     * first two entries feed calculateMaxZoom along with the map's size. getBounds must therefore
     * return at least two entries. cameraForCoordinates with 50-unit padding and pitch 0 supplies
     * centre and bearing, and the computed zoom replaces its zoom.
     */
    public void cameraFitOnBounding(ArrayList<double[]> routesCoordinatesOrignal, Rect edgeInsets, int duration, double bearingOrigninal, double mapWidth, double mapHeight, AnimationCompleteListener listener) {

        mapView.getMapboxMap().getStyle(style -> {

            ArrayList<double[]> routesCoordinates =
                    CalculateMapZoomLevel.getBounds(routesCoordinatesOrignal);
            ArrayList<Point> polygonCoordinates = PIMapBoxUtil.GetGeojsonPointsList(routesCoordinates);

            double zoom = CalculateMapZoomLevel.calculateMaxZoom(routesCoordinates.get(0), routesCoordinates.get(1), mapWidth, mapHeight, 251.0);
            CameraOptions optionsWithAngle = getMapView().getMapboxMap().cameraForCoordinates(
                    polygonCoordinates,
                    new EdgeInsets(50, 50, 50, 50),
                    bearingOrigninal,
                    0.0
            ).toBuilder().zoom(zoom).build();

            CameraAnimationsPlugin plugin = CameraAnimationsUtils.getCamera(getMapView());
            plugin.easeTo(optionsWithAngle, new MapAnimationOptions.Builder()
                    .interpolator(new LinearOutSlowInInterpolator())
                    .duration(duration)
                    .build(), new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    super.onAnimationPause(animation);
                }

                @Override
                public void onAnimationResume(Animator animation) {
                    super.onAnimationResume(animation);
                }
            });
            // The listener is called by a Timer after the duration, on the timer thread, and fires
            // even if the ease was cancelled. A null listener throws there.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isAnimating = false;
                    listener.onAnimationComplete(true);
                }
            }, duration);
        });

    }

    @MapboxExperimental
    public void addModels(ArrayList<MapFeature> features, LayerConfiguration layerConfiguration) {
        // Forwards to the renderer created in onCreate; calls made before onCreate throw because
        // it is still null.
        buildingRenderer.addModels(features, layerConfiguration);
    }

    /**
     * The renderer adds the extrusions with the given opacity and can start them hidden.
     */
    public void addExtrudedPolygons(ArrayList<MapFeature> features, LayerConfiguration layerConfiguration, double opacity, boolean hidden) {
        buildingRenderer.addExtrudedPolygons(features, layerConfiguration, opacity, hidden);
    }

    @MapboxExperimental
    public void showModels(String layerId) {
        buildingRenderer.showModels(layerId);
    }

    public void showExtrudedPolygons(String layerId, double opacity) {
        buildingRenderer.showExtrudedPolygons(layerId, opacity);
    }

    @MapboxExperimental
    public void hideModels(String layerId) {
        buildingRenderer.hideModels(layerId);
    }

    public void hideExtrudedPolygons(String layerId) {
        buildingRenderer.hideExtrudedPolygons(layerId);
    }

    /**
     * FeatureStorage sets one key on the feature with this id and updates the source. Nothing
     * happens while the source is missing.
     */
    public void updateFeature(String id, String sourceId, String key, String value) {
        if (mapView != null) {
            mapView.getMapboxMap().getStyle((style) -> {
                if (style != null) {
                    GeoJsonSource geoJsonSource = (GeoJsonSource) SourceUtils.getSource(style, sourceId);

                    if (geoJsonSource != null) {
                        featureStorage.updateFeature(id, geoJsonSource, key, value);
                    }
                }
            });
        }
    }

    /**
     * Registers the bitmap as a style image. With triggerReload, every source that FeatureStorage
     * reports as holding a feature with this id gets its whole feature collection set again. Since
     * addSymbols names icons after feature ids, this refreshes symbols that use the replaced
     * image.
     */
    public void addImage(String imageId, Bitmap bitmap, boolean triggerReload) {
        if (mapView == null) {
            return;
        }

        mapView.getMapboxMap().getStyle(style -> {
            if (style == null) {
                return;
            }

            style.addImage(imageId, bitmap);

            if (!triggerReload) {
                return;
            }

            // Without triggerReload, the image is only registered and no source is updated.
            for (String sourceId : featureStorage.getSourceIdsContainingFeature(imageId)) {
                GeoJsonSource source = (GeoJsonSource) SourceUtils.getSource(style, sourceId);
                if (source == null) {
                    continue;
                }

                source.featureCollection(FeatureCollection.fromFeatures(featureStorage.getFeatures(sourceId)));
            }
        });
    }

    /**
     * Keeps only features whose "id" property is in ids, on symbol, fill, line, fill-extrusion or
     * model layers. Other layer types are left unfiltered. An empty list hides every feature of
     * that layer.
     */
    public void filterFeatures(String layerId, List<String> ids) {
        if (mapView == null) {
            return;
        }

        mapView.getMapboxMap().getStyle(style -> {
            if (style == null) {
                return;
            }

            Expression filterExpression = Expression.inExpression(Expression.get("id"), ExpressionDslKt.literal(ids));
            Layer layer = LayerUtils.getLayer(style, layerId);
            if (layer == null) {
                return;
            }

            if (layer instanceof SymbolLayer) {
                ((SymbolLayer) layer).filter(filterExpression);
            } else if (layer instanceof FillLayer) {
                ((FillLayer) layer).filter(filterExpression);
            } else if (layer instanceof LineLayer) {
                ((LineLayer) layer).filter(filterExpression);
            } else if (layer instanceof FillExtrusionLayer) {
                ((FillExtrusionLayer) layer).filter(filterExpression);
            } else if (layer instanceof ModelLayer) {
                ((ModelLayer) layer).filter(filterExpression);
            }
        });
    }

    /**
     * Installs a replacement filter on the same five layer types that filterFeatures handles;
     * other layer types are left as they are.
     */
    public void clearFilter(String layerId) {
        if (mapView == null) {
            return;
        }

        mapView.getMapboxMap().getStyle(style -> {
            if (style == null) {
                return;
            }

            Expression filterExpression = Expression.neq(Expression.get(""), Expression.literal(""));
            Layer layer = LayerUtils.getLayer(style, layerId);
            if (layer == null) {
                return;
            }

            if (layer instanceof SymbolLayer) {
                ((SymbolLayer) layer).filter(filterExpression);
            } else if (layer instanceof FillLayer) {
                ((FillLayer) layer).filter(filterExpression);
            } else if (layer instanceof LineLayer) {
                ((LineLayer) layer).filter(filterExpression);
            } else if (layer instanceof FillExtrusionLayer) {
                ((FillExtrusionLayer) layer).filter(filterExpression);
            } else if (layer instanceof ModelLayer) {
                ((ModelLayer) layer).filter(filterExpression);
            }
        });
    }

    /**
     * A new MapBounds is made on each call and keeps no state here; it applies the bounds built
     * from the coordinates and expansion distance to the map view.
     */
    public void setMapBounds(List<double[]> coordinates, double expansionDistance) {
        new MapBounds().setMapBounds(mapView, coordinates, expansionDistance);
    }

    public void removeMapBounds() {
        new MapBounds().removeMapBounds(mapView);
    }

    /**
     * All gesture types are switched together with one flag. Before onMapReady has set
     * gesturesPlugin, nothing happens.
     */
    public void setInteractionWithMap(boolean enable) {
        if (gesturesPlugin != null) {
            gesturesPlugin.setScrollEnabled(enable);
            gesturesPlugin.setPinchToZoomEnabled(enable);
            gesturesPlugin.setRotateEnabled(enable);
            gesturesPlugin.setPitchEnabled(enable);
            gesturesPlugin.setDoubleTapToZoomInEnabled(enable);
            gesturesPlugin.setDoubleTouchToZoomOutEnabled(enable);
            gesturesPlugin.setDoubleTapToZoomInEnabled(enable);
            gesturesPlugin.setRotateDecelerationEnabled(enable);
            gesturesPlugin.setPinchScrollEnabled(enable);
            gesturesPlugin.setIncreasePinchToZoomThresholdWhenRotating(enable);
            gesturesPlugin.setQuickZoomEnabled(enable);
        }
    }

    /**
     * Moves a feature between sources in FeatureStorage; no style lookup happens in this method.
     */
    public void moveFeature(String id, String fromSourceId, String toSourceId) {
        if (featureStorage != null) {
            featureStorage.moveFeature(id, fromSourceId, toSourceId);
        }
    }

    /**
     * Hides a layer by id once the style is available; a missing layer is ignored.
     */
    public void hideLayer(String layerId) {
        mapView.getMapboxMap().getStyle((style) -> {
            if (style == null) {
                return;
            }

            Layer layer = LayerUtils.getLayer(style, layerId);
            if (layer == null) {
                return;
            }

            layer.visibility(Visibility.NONE);
        });
    }

    /**
     * Makes a layer visible by id once the style is available; a missing layer is ignored.
     */
    public void showLayer(String layerId) {
        mapView.getMapboxMap().getStyle((style) -> {
            if (style == null) {
                return;
            }

            Layer layer = LayerUtils.getLayer(style, layerId);
            if (layer == null) {
                return;
            }

            layer.visibility(Visibility.VISIBLE);
        });
    }

    /**
     * Returns early until onMapReady has created the renderer. The puck callback also sends every
     * fix through here.
     */
    public void setLocationIndicatorCoordinate(double[] point) {
        if (this.locationIndicatorRenderer == null) {
            return;
        }

        this.locationIndicatorRenderer.setCoordinate(point);
    }

    /**
     * Null before onMapReady has created the renderer; after that it is whatever the renderer
     * reports.
     */
    public double[] getLocationIndicatorCoordinate() {
        if (locationIndicatorRenderer == null) {
            return null;
        }

        return locationIndicatorRenderer.getCoordinate();
    }

    public void setLocationIndicatorVisibility(boolean visible) {
        if (locationIndicatorRenderer == null) {
            return;
        }

        locationIndicatorRenderer.setVisibility(visible);
    }

    /**
     * Indicator, stroke and accuracy-circle colours are passed as Android colour ints.
     */
    public void setLocationIndicatorColor(int indicatorColor, int strokeColor, int accuracyCircleColor) {
        if (locationIndicatorRenderer == null) {
            return;
        }

        this.locationIndicatorRenderer.setColor(indicatorColor, strokeColor, accuracyCircleColor);
    }

    public void setLocationIndicatorOpacity(double opacity) {
        if (locationIndicatorRenderer == null) {
            return;
        }

        this.locationIndicatorRenderer.setOpacity(opacity);
    }

    /**
     * Sets the heading shown by the indicator and whether the heading is visible, in one call.
     */
    public void setLocationIndicatorBearing(double bearing, boolean visible) {
        if (locationIndicatorRenderer == null) {
            return;
        }

        locationIndicatorRenderer.setBearing(bearing, visible);
    }

    public void setLocationIndicatorBearingVisibility(boolean visible) {
        if (locationIndicatorRenderer == null) {
            return;
        }

        locationIndicatorRenderer.setBearingVisibility(visible);
    }

    /**
     * Passes the accuracy radius straight to the renderer; the call is ignored before onMapReady.
     */
    public void setLocationIndicatorAccuracyRadius(double radius) {
        if (locationIndicatorRenderer == null) {
            return;
        }

        locationIndicatorRenderer.setAccuracyRadius(radius);
    }

    /**
     * The renderer draws the nested circles at the coordinate; removeNestedCircleDestinationIcon
     * removes them with the same list.
     */
    public void addNestedCircleDestinationIcon(List<CircleInfo> circleInfos, double[] coordinate) {
        if (locationIndicatorRenderer == null) {
            return;
        }

        locationIndicatorRenderer.addNestedCircle(circleInfos, coordinate);
    }

    public void removeNestedCircleDestinationIcon(List<CircleInfo> circleInfos) {
        if (locationIndicatorRenderer == null) {
            return;
        }

        locationIndicatorRenderer.removeNestedCircle(circleInfos);
    }


    /**
     * Turns the map so north is up over 1000 ms, keeping centre, zoom and pitch.
     */
    public void rotateMapToNorth() {
        if (this.getMapView() != null) {

            CameraOptions cameraPosition = new CameraOptions.Builder()
                    .bearing(0.0)
                    .build();
            animateToCameraOptions(cameraPosition, 1000);
        }
    }

}
