/*
 * Wraps one PIMapboxManager behind a public map API: the constructor creates the manager and
 * registers itself as its delegate, and almost every method forwards its arguments to a matching
 * manager call. The caller must call onCreate with a MapView before anything that reads the view,
 * such as getCenterMap, layerExists, getContext or the list form of drawPIPolygon. POI and venue
 * filter ids are kept here so that addLabelMarkers can re-apply them after new markers are drawn.
 * After release the manager is null: methods with a null check do nothing, and the unchecked ones
 * must not be called.
 */
package penguin.com.pennav.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.layers.LayerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import penguin.com.pennav.renderer.Interface.PIMapViewEventDelegate;
import penguin.com.pennav.renderer.Interface.PIRendererDelegate;
import penguin.com.pennav.renderer.Util.CalculateMapZoomLevel;
import penguin.com.pennav.renderer.Util.PIRendererUtil;
import penguin.com.pennav.renderer.mapbox.Configurations.CenterConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.LineWithMarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.MarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Configurations.PolygonConfiguration;
import penguin.com.pennav.renderer.mapbox.Interface.AnimationCompleteListener;
import penguin.com.pennav.renderer.mapbox.Interface.PIMapboxManagerDelegate;
import penguin.com.pennav.renderer.mapbox.Models.BitmapReadyListener;
import penguin.com.pennav.renderer.mapbox.Models.CircleInfo;
import penguin.com.pennav.renderer.mapbox.Models.LayerConfiguration;
import penguin.com.pennav.renderer.mapbox.Models.MapFeature;
import penguin.com.pennav.renderer.mapbox.Models.PIFloorMap;
import penguin.com.pennav.renderer.mapbox.Models.PILabelMarker;
import penguin.com.pennav.renderer.mapbox.Models.PILine;
import penguin.com.pennav.renderer.mapbox.Models.PIMarker;
import penguin.com.pennav.renderer.mapbox.Models.PIPolygon;
import penguin.com.pennav.renderer.mapbox.Models.PIPolygonPOI;
import penguin.com.pennav.renderer.mapbox.Models.PISquareDrawableConfigration;
import penguin.com.pennav.renderer.mapbox.Models.POIPropertyData;
import penguin.com.pennav.renderer.mapbox.PIMapboxManager;
import penguin.com.pennav.renderer.mapbox.PinMarker.PICircleDrawable;
import penguin.com.pennav.renderer.mapbox.PinMarker.PIMarkerDrawable;
import penguin.com.pennav.renderer.mapbox.PinMarker.PISquareDrawable;
import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;
import penguin.com.pennav.renderer.mapbox.enums.OverlayStatus;

/**
 * Acts as the manager's delegate, so map readiness and map errors raised by PIMapboxManager come
 * back through onMapReady and onMapError and are passed on to piRendererDelegate.
 */
public final class PIRenderMap implements PIMapboxManagerDelegate {

    /**
     * Null until setPiRendererDelegate runs, and null again after release. onMapReady and
     * onMapError call it without a check, so it must be set before the map reports readiness.
     */
    private PIRendererDelegate piRendererDelegate;

    /**
     * Created in the constructor. It stays null if creation threw there, and it is set to null by
     * release; the many null checks below turn calls into no-ops in both cases.
     */
    private PIMapboxManager piMapboxManager;

    /**
     * Filter state that accumulates across filterOnMap calls. The list keeps duplicates, and later
     * venue entries overwrite earlier ones with the same key. clearFilterOnMap empties all three;
     * release sets the two used by filterOnMap to null.
     */
    private ArrayList<Integer> poiIdsToFilter = new ArrayList<>();
    private ArrayList<Integer> locationIdsToFilter = new ArrayList<>();
    private HashMap<Integer, Boolean> venueIdsToFilter = new HashMap<>();

    /**
     * Returns a fixed literal; nothing here derives it from build settings.
     */
    public static String getVersion() {
        return "1.0.0_10";
    }

    /**
     * Reaches the MapView held by the manager. downloadImage and getContext use it to get an
     * Android Context, so it needs both a live manager and a view attached by onCreate.
     */
    private MapView getMap()
    {
        return piMapboxManager.getMapView();
    }

    /**
     * Any exception from creating the manager is logged rather than thrown. Because the delegate
     * assignment sits in the same try, it is skipped too, and the instance is left without a
     * manager.
     */
    public PIRenderMap() {
        try {
            piMapboxManager = new PIMapboxManager();
            // Registers this object so the manager's map callbacks reach onMapReady and onMapError
            // below.
            piMapboxManager.piMapboxManagerDelegate = this;
        }
        catch (Exception e)
        {
            PIRendererUtil.writeException("PIRendererManager - Constructor: " + e.getMessage());
        }
    }

    // Download URL into Bitmap variable
    private synchronized void downloadImage(float size, String url, BitmapReadyListener bitmapReadyListener) {
        // Glide's submit returns at once and loads in the background, so the result arrives only
        // through the listener. The float size is cast to int for both width and height; for
        // example, 48.7 becomes a 48 by 48 pixel request.
        Glide.with(getMap().getContext())
                .asBitmap()
                .load(url)
                .listener(new RequestListener<Bitmap>() {

                    // Returning false lets Glide carry on with its normal failure handling.
                    // bitmapReadyListener is not called on failure, so a caller waiting on it gets
                    // no callback at all.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The bitmap is handed over before returning false, and false lets Glide
                        // continue delivering the resource to its target as usual.
                        bitmapReadyListener.onBitmapReady(resource);
                        return false;
                    }
                })
                .submit((int)size,(int)size);
    }

    /**
     * Keeps the delegate here for the map callbacks and gives the same reference to the manager.
     * The manager must exist, because there is no null check.
     */
    public void setPiRendererDelegate(PIRendererDelegate piRendererDelegate) {
        this.piRendererDelegate = piRendererDelegate;
        piMapboxManager.setPiRendererDelegate(piRendererDelegate);
    }

    /**
     * Not stored here; only the manager holds the event delegate.
     */
    public void setPIMapViewEventDelegate(PIMapViewEventDelegate piMapViewEventDelegate) {
        piMapboxManager.setPIMapViewEventDelegate(piMapViewEventDelegate);
    }

    /**
     * Exceptions are logged through writeException and swallowed, so a failed attach shows only in
     * the log and the caller gets no signal.
     */
    public void onCreate(MapView mapView) {
        try {
            piMapboxManager.onCreate(mapView);
        } catch (Exception e) {
            PIRendererUtil.writeException("PIRendererManager - onCreate: " + e.getMessage());
        }
    }

    /**
     * Same as the one-argument form, but also passes an array of locations and a bottom padding to
     * the manager, unchanged.
     */
    public void onCreate(MapView mapView, double[] locationsArray, int bottomPadding) {
        try {
            piMapboxManager.onCreate(mapView, locationsArray, bottomPadding);
        } catch (Exception e) {
            PIRendererUtil.writeException("PIRendererManager - onCreate: " + e.getMessage());
        }
    }

    public void setCompassPosition(float topPixels, float rightPixels) {
        if(piMapboxManager != null){
            piMapboxManager.setCompassPosition(topPixels, rightPixels);
        }
    }

    /**
     * Relays readiness to the renderer delegate without a null check.
     */
    @Override
    public void onMapReady() {
        piRendererDelegate.onMapReady();

    }

    @Override
    public void onMapError(String error) {
        piRendererDelegate.onMapError(error);
    }

    /**
     * Both lifecycle hooks are empty, so calling them has no effect on the map.
     */
    public void onStart() {

    }

    public void onStop() {

    }

    /**
     * Failures are printed as stack traces and never rethrown. The sibling camera methods below
     * follow the same pattern.
     */
    public void setCenter(double[] point, double zoom) {
        try {
            if(piMapboxManager != null)
                piMapboxManager.setCenter(point, zoom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void setCenter(double[] point) {
        try {
            if(piMapboxManager != null)
                piMapboxManager.setCenter(point);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMapPadding(Rect mapPadding, Integer duration) {
        try{
            if(piMapboxManager != null){
                piMapboxManager.setMapPadding(mapPadding, duration);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends only the zoom, through the manager's single-argument setCenter overload, so the
     * current center is left to the manager.
     */
    public void setZoom(double zoom) {
        try {
            if(piMapboxManager != null)
                piMapboxManager.setCenter(zoom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception, including a missing manager, yields 0. A real zoom of 0 therefore looks the
     * same as a failure.
     */
    public double getZoomLevel() {
        try {
            return piMapboxManager.getZoomLevel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * The four setBearing overloads forward to the manager's matching overloads: rotation only;
     * point with zoom; point with zoom and padding; and point only. Each one is skipped when the
     * manager is null.
     */
    public void setBearing(double degrees, int duration) {
        if(piMapboxManager != null){
            piMapboxManager.setBearing(degrees, duration);
        }
    }

    public void setBearing(double[] point, double zoom, double bearing, int duration) {
        if(piMapboxManager != null){
            piMapboxManager.setBearing(point, zoom, bearing, duration);
        }
    }

    public void setBearing(double[] point, double zoom, double bearing, int duration, Rect rect) {
        if(piMapboxManager != null){
            piMapboxManager.setBearing(point, zoom, bearing, duration, rect);
        }
    }

    public void setBearing(double[] point, double degrees, int duration) {
        if(piMapboxManager != null){
            piMapboxManager.setBearing(point, degrees, duration);
        }
    }

    /**
     * No null check, so it must not be called after release. The same holds for getMapPitch.
     */
    public double getBearing() {
        return piMapboxManager.getBearing();
    }
    
    public double getMapPitch() { return piMapboxManager.getMapPitch(); }

    /**
     * Reads the camera center straight from the MapView and wraps it in a one-element list in
     * longitude, latitude order; for example, a center at latitude 24.7, longitude 46.7 returns
     * [{46.7, 24.7}].
     */
    public ArrayList<double[]> getCenterMap() {
        Point centerPosition = piMapboxManager.getMapView().getMapboxMap().getCameraState().getCenter();
        ArrayList<double[]> center = new ArrayList<>();
        center.add(new double[]{centerPosition.longitude(), centerPosition.latitude()});
        return center;
    }

    public void setMapPitch(double pitch, int duration) {
        if (piMapboxManager != null) {
            piMapboxManager.setMapPitch(pitch, duration);
        }
    }

    public void setMapPitchAndBearing(double pitch, double bearing, int duration) {
        if (piMapboxManager != null)
            piMapboxManager.setMapPitchAndBearing(pitch, bearing, duration);
    }

    public void cameraFitOnBounding(ArrayList<double[]> geographicPoints, int edgePadding, int durationInMS) {
        try {
            if(piMapboxManager != null){
                piMapboxManager.cameraFitOnBounding(geographicPoints, edgePadding, durationInMS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes separate top and bottom paddings plus a camera pitch instead of one uniform edge
     * padding.
     */
    public void cameraFitOnBoundingWithBottomPadding(ArrayList<double[]> geographicPoints, int topPadding, int bottomPadding, int duration, int cameraPitch) {
        try {
            if(piMapboxManager != null){
                piMapboxManager.cameraFitOnBoundingWithBottomPadding(geographicPoints, topPadding, bottomPadding, duration, cameraPitch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Issues two camera commands in a row: a bounding fit, then setCenter on the first point at
     * the given zoom. An empty list throws at get(0) inside the try, after the fit was already
     * sent; the exception is printed.
     */
    public void cameraFitOnBounding(ArrayList<double[]> geographicPoints, double zoom, int edgePadding, int durationInMS) {
        try {
            if(piMapboxManager != null){
                piMapboxManager.cameraFitOnBounding(geographicPoints, edgePadding,durationInMS);
            }
            setCenter(geographicPoints.get(0), zoom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits the bounds while also applying a bearing and a tilt.
     */
    public void cameraFitOnBounding(ArrayList<double[]> geographicPoints, int edgePadding, double bearing, double tilt, int durationInMS) {
        try {
            if(piMapboxManager != null){
                piMapboxManager.cameraFitOnBounding(geographicPoints, edgePadding, bearing, tilt, durationInMS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The empty-list check makes an empty point list a no-op instead of a call into the manager.
     */
    public void cameraFitOnBoundingWithBearing(ArrayList<double[]> geographicPoints, double zoom, double bearing, Rect padding, int durationInMS) {
        try {
            if(piMapboxManager != null && !geographicPoints.isEmpty()){
                piMapboxManager.cameraFitOnBounding(geographicPoints,  padding, durationInMS, bearing);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The completion listener reaches the manager only when the list is non-empty and the manager
     * exists. Otherwise nothing is called and the listener never fires.
     */
    public void cameraFitOnBoundingWithBearing(ArrayList<double[]> geographicPoints, double bearing, Rect padding, int duration, double mapWidth, double mapHeight,AnimationCompleteListener animationCompleteListener) {
        try {
            if(piMapboxManager != null && !geographicPoints.isEmpty()){
                piMapboxManager.cameraFitOnBounding(geographicPoints,  padding, duration, bearing, mapWidth, mapHeight, animationCompleteListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * No bounding is computed for a single point. The int bearing is widened and passed to the
     * point-only setBearing; for example, 90 becomes 90.0.
     */
    public void cameraFitOnBounding(double[] geographicPoints, int bearing, int durationInMS) {
        try {
            setBearing( geographicPoints, (double) bearing,durationInMS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as above, but adds a zoom and goes to the point, zoom, bearing, duration overload of
     * setBearing.
     */
    public void cameraFitOnBounding(double[] geographicPoints, double zoom , int bearing , int durationInMS) {
        try {
            setBearing( geographicPoints, zoom, (double) bearing,durationInMS);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the previous overload, with padding forwarded as a Rect.
     */
    public void cameraFitOnBounding(double[] geographicPoints, double zoom , int bearing , int durationInMS,Rect padding) {
        try {
            setBearing( geographicPoints, zoom, (double) bearing,durationInMS,padding);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws with rotation 0. Any failure, including a null manager, is printed and gives null, so
     * callers must check the returned marker.
     */
    public PIMarker addMarker(double[] coordinate, String applicationId, Bitmap icon, String belowLayerId) {
        try {
            return piMapboxManager.drawMarker(applicationId, coordinate, 0, icon,belowLayerId);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Adds an event-type property and value to the marker so it can be tagged; null is returned on
     * failure.
     */
    public PIMarker addMarker(double[] coordinate, String applicationId, Bitmap icon, String belowLayerId ,EventsTypes propertyName , String propertyValue ) {
        try {
            return piMapboxManager.drawMarker(applicationId, coordinate, 0, icon,belowLayerId,propertyName,propertyValue);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as the first addMarker, but with a caller-chosen rotation in place of 0.
     */
    public PIMarker addMarker(double[] coordinate, String applicationId, Bitmap icon,float degree, String belowLayerId) {
        try {
            return piMapboxManager.drawMarker(applicationId, coordinate, degree, icon,belowLayerId);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Failures are swallowed without logging and give null. The same applies to prepareLabelMarker
     * and to the configuration form of addLabelMarker.
     */
    public PILabelMarker prepareGateMarker(MarkerConfiguration markerConfiguration) {
        try {
            return piMapboxManager.prepareGateMarker(markerConfiguration);
        } catch (Exception e) {
            return null;
        }
    }

    public PILabelMarker prepareLabelMarker(MarkerConfiguration markerConfiguration) {
        try {
            return piMapboxManager.prepareLabelMarker(markerConfiguration);
        } catch (Exception e) {
            return null;
        }
    }

    public PILabelMarker addLabelMarker(MarkerConfiguration configration , Bitmap image){
        try
        {
            return piMapboxManager.drawLabelMarker(configration,image);
        }catch (Exception e)
        {
            return null;
        }
    }

    /**
     * The live location indicator takes priority over the coordinate in the configuration. When
     * the indicator is set, the marker is drawn there.
     */
    public void addSelectedLocationMarker(MarkerConfiguration markerConfigration, Bitmap icon, boolean keepFocusing) {
        try {
            if (piMapboxManager != null) {
                double[] coordinatesArray = markerConfigration.getCoordinatesArray();
                // getLocationIndicatorCoordinate returns null when no manager exists or the
                // manager has no indicator position. In that case the configuration's own
                // coordinate is kept.
                if (getLocationIndicatorCoordinate() != null) {
                    coordinatesArray = getLocationIndicatorCoordinate();
                }
                // Writes the chosen coordinate back into the caller's configuration object, so
                // after the call it holds the position actually drawn.
                markerConfigration.setCoordinatesArray(coordinatesArray);
                piMapboxManager.drawSelectedLocationMarker(markerConfigration, icon, keepFocusing);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeSelectedLocationMarker() {
        try {
            if(piMapboxManager != null) {
                piMapboxManager.removeSelectedLocationMarker();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the existing selected-location marker to a new center rather than drawing a new one.
     */
    public void updateSelectedLocationMarker(double[] center){
        try {
            if(piMapboxManager != null) {
                piMapboxManager.updateSelectedLocationMarker(center);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Renders the image inside a circle of the given radius, colored with the configuration's
     * label color, turns it into a bitmap, and draws it as a label marker. The created marker is
     * not returned, so callers cannot hold a reference through this method.
     */
    public void prepareCircleMarkerWithImage(MarkerConfiguration markerConfigration , Bitmap image , float radius)
    {
        try{
            if(piMapboxManager != null){
                PICircleDrawable piMarkerDrawable = new PICircleDrawable(image, markerConfigration.getLabelColor(), radius);
                piMapboxManager.drawLabelMarker(markerConfigration, piMarkerDrawable.toBitmap());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the circle variant, but the square drawable takes all its settings from its own
     * configuration object.
     */
    public void prepareSquareMarkerWithImage(MarkerConfiguration markerConfigration , PISquareDrawableConfigration pisquareDrawableConfigration)
    {
        try{
            if(piMapboxManager != null){
                PISquareDrawable piMarkerDrawable = new PISquareDrawable(pisquareDrawableConfigration);
                piMapboxManager.drawLabelMarker(markerConfigration, piMarkerDrawable.toBitmap());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Draws a marker bitmap sized to the given view dimensions. The text is applied only when
     * drawing returned a marker; a null result skips UpdateText silently.
     */
    public void prepareSelectedCircleMarkerWithImage(MarkerConfiguration markerConfigration , Bitmap image ,String color ,int viewWidth, int viewHeight , String text)
    {
        try{
            if(piMapboxManager != null){
                PIMarkerDrawable piMarkerDrawable = new PIMarkerDrawable(image, color, viewWidth, viewHeight);
                PILabelMarker piLabelMarker =   piMapboxManager.drawLabelMarker(markerConfigration, piMarkerDrawable.toBitmap());
                if(piLabelMarker != null) {
                    piLabelMarker.UpdateText(text,color,true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    /**
     * The addLabelMarker overloads differ only in which options they forward: text color, icon
     * size, below-layer id, rotation and bottom placement. Each one returns null after printing
     * any failure.
     */
    public PILabelMarker addLabelMarker(String sourceIdToAdd,double[] coordinate, String labelText, String applicationId, Bitmap icon, boolean isBottom, float degree, EventsTypes propertyName , boolean allowOverlap , float iconSize, String belowLayerId) {
        try {
            return piMapboxManager.drawLabelMarker(sourceIdToAdd,applicationId, labelText, coordinate, degree, icon, isBottom,propertyName,allowOverlap, iconSize, belowLayerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public PILabelMarker addLabelMarker(String sourceIdToAdd,double[] coordinate, String labelText, String applicationId, Bitmap icon, boolean isBottom, float degree, EventsTypes propertyName , String textColor ,boolean allowOverlap , float iconSize, String belowLayerId) {
        try {
            return piMapboxManager.drawLabelMarker(sourceIdToAdd,applicationId, labelText, coordinate, degree, icon, isBottom,propertyName,textColor,allowOverlap, iconSize, belowLayerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public PILabelMarker addLabelMarker(String sourceIdToAdd,double[] coordinate, String labelText, String applicationId, Bitmap icon, boolean isBottom, float degree, EventsTypes propertyName , boolean allowOverlap , float iconSize) {
        try {
            return piMapboxManager.drawLabelMarker(sourceIdToAdd,applicationId, labelText, coordinate, degree, icon, isBottom,propertyName,allowOverlap,iconSize);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public PILabelMarker addLabelMarker(String sourceIdToAdd,double[] coordinate, String labelText, String applicationId, Bitmap icon, EventsTypes propertyName, boolean allowOverlap) {
        try {
            return piMapboxManager.drawLabelMarker(sourceIdToAdd,applicationId, labelText, coordinate, icon,propertyName,allowOverlap);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the drawn markers right away. When a POI filter is stored, it is sent again from the
     * main thread about 300 ms later, so the new markers can show unfiltered until then.
     */
    public CopyOnWriteArrayList<PILabelMarker> addLabelMarkers(CopyOnWriteArrayList<PILabelMarker> list,String mapId){
        try{
            CopyOnWriteArrayList<PILabelMarker> markers = piMapboxManager.drawLabelMarkers(list,mapId);
            // Only a non-empty POI id list triggers the re-apply; stored venue entries alone do
            // not.
            if (!poiIdsToFilter.isEmpty()){
                // Re-apply the active filter once the new markers are on the map
                Handler h = new Handler(Looper.getMainLooper());
                h.postDelayed(() -> {
                    filterOnMap(poiIdsToFilter, venueIdsToFilter);
                }, 300);
            }
            return markers;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * No null check, so this must be called only while the manager exists. The same holds for
     * removePolygonByName and removeCircleMarkerByName.
     */
    public void removeMarkerByName(String nameId) {
        this.piMapboxManager.removeMarkerByName(nameId);
    }

    public void removePoisMarkerBySourceID(String mapId){
        try {
            if (piMapboxManager != null) {
                piMapboxManager.removePoisMarkerBySourceID(mapId);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The boolean is passed as given. Unlike its neighbors, failures here go to writeException
     * rather than a printed stack trace.
     */
    public void hidePoiMarkersBySourceID(boolean isShow, String mapId, String polygonPoILayer) {
        try {
            if (piMapboxManager != null) {
                piMapboxManager.hidePoiMarkersBySourceID(isShow, mapId, polygonPoILayer);
            }
        } catch (Exception e){
            PIRendererUtil.writeException("PIRendererMap - hidePoiMarkersBySourceID: " + e.getMessage());
        }
    }

    public boolean removePolygonByName(String nameId) {
        return this.piMapboxManager.removePolygonByName(nameId);
    }

    /**
     * Returns false when no manager exists; otherwise returns the manager's result.
     */
    public boolean removePolygonLayer(String layerId) {
        if (piMapboxManager != null) {
            return piMapboxManager.removePolygonLayer(layerId);
        }
        return false;
    }

    public boolean removeCircleMarkerByName(String nameId) {
        return this.piMapboxManager.removeCircleMarkerByName(nameId);
    }

    /**
     * Returns the same marker it was given, even when Remove threw. A null marker causes an
     * exception that is caught, and null comes back.
     */
    public PIMarker removeMarker(PIMarker marker){
        try{
            marker.Remove();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return marker;
    }

    // Draw a polygon of geographic coordinates
    public PIPolygonPOI drawPolygonPOI(String identifier,Map<String,List<double[]>> coordinates, String belowId){ // POIs
        // The coordinates map goes to the manager as given, with no null or empty check here.
        return piMapboxManager.drawPoiPolygon(identifier,coordinates, belowId);
    }

    // Draw a polygon of geographic coordinates
    public PIPolygonPOI drawPolygonPOI(String identifier, String fillColor,String lineColor, Map<String,List<double[]>> coordinates, String belowId){ // POIs
        // Fill and line opacities are fixed at 0.7 for this overload.
        return piMapboxManager.drawPoiPolygon(identifier,coordinates,fillColor,lineColor,0.7f,0.7f, belowId);
    }

    /* Poly lines , poly gons */
    public PIPolygonPOI drawPolygonsLatLng(String identifier, EventsTypes propertyName, String propertyValue, List<double[]> list , String belowLayerId , String fillColor , String outlineColor, float fillOpacity,float outlineOpacity, boolean outline) {
        // A null below-layer id is turned into an empty string, so the manager never gets null.
        // The other drawPolygons and drawPolygonsPoints overloads do the same.
        String belowLayerIdToAdd = belowLayerId;
        if(belowLayerId == null)
            belowLayerIdToAdd = "";
        return piMapboxManager.drawPolygon(identifier, propertyName, propertyValue, list, belowLayerIdToAdd, fillColor, outlineColor, fillOpacity, outlineOpacity, outline);
    }

    /**
     * Same as drawPolygonsLatLng, but also forwards a dash array for the outline.
     */
    public PIPolygonPOI drawPolygons(String identifier, EventsTypes propertyName, String propertyValue, List<double[]> list , String belowLayerId , String fillColor , String outlineColor, float fillOpacity,float outlineOpacity, boolean outline , ArrayList<Double> dashArray) {
        String belowLayerIdToAdd = belowLayerId;
        if(belowLayerId == null)
            belowLayerIdToAdd = "";
        return piMapboxManager.drawPolygon(identifier, propertyName, propertyValue, list, belowLayerIdToAdd, fillColor, outlineColor, fillOpacity, outlineOpacity, outline , dashArray);
    }

    public void drawPolygon(PolygonConfiguration polygonConfigration) {

        if(piMapboxManager != null)
            piMapboxManager.drawPolygon(polygonConfigration);
    }

    // The zoom level bounds are accepted but not applied
    public PIPolygonPOI drawPolygons(String identifier, EventsTypes propertyName, String propertyValue, List<double[]> list , String belowLayerId , String fillColor , String outlineColor, float fillOpacity,float outlineOpacity, boolean outline , ArrayList<Double> dashArray ,double MaxZoomLevel,double MinZoomLevel) {
        String belowLayerIdToAdd = belowLayerId;
        if(belowLayerId == null)
            belowLayerIdToAdd = "";
        return piMapboxManager.drawPolygon(identifier, propertyName, propertyValue, list, belowLayerIdToAdd, fillColor, outlineColor, fillOpacity, outlineOpacity, outline , dashArray);
    }

    /**
     * Calls the manager's point-based drawPolygonPoints rather than drawPolygon, passing a dash
     * array for the border.
     */
    public PIPolygonPOI drawPolygonsPoints(String identifier,EventsTypes propertyName, String propertyValue, List<double[]> points, String belowId, String fillColor, String borderColor, float fillOpacity, float borderOpacity, boolean withBorder, ArrayList<Double> dashArray) {
        String belowLayerIdToAdd = belowId;
        if(belowId == null)
            belowLayerIdToAdd = "";
        return piMapboxManager.drawPolygonPoints(identifier,propertyName,propertyValue, points, belowLayerIdToAdd, fillColor, borderColor, fillOpacity, borderOpacity, withBorder , dashArray);
    }

    public PIPolygonPOI drawPolygonsPoints(String identifier,EventsTypes propertyName, String propertyValue, List<double[]> points, String belowId, String fillColor, String borderColor, float fillOpacity, float borderOpacity, boolean withBorder) {
        String belowLayerIdToAdd = belowId;
        if(belowId == null)
            belowLayerIdToAdd = "";
        return piMapboxManager.drawPolygonPoints(identifier,propertyName,propertyValue, points, belowLayerIdToAdd, fillColor, borderColor, fillOpacity, borderOpacity, withBorder );
    }

    /**
     * Fill and line layers are hidden or shown as a pair, by the two ids.
     */
    public void hidePolygons(String layerId, String linesLayerId){
        if(piMapboxManager != null) {
            piMapboxManager.hidePolygons(layerId, linesLayerId);
        }
    }

    public void showPolygons(String layerId, String linesLayerId){
        if(piMapboxManager != null) {
            piMapboxManager.showPolygons(layerId, linesLayerId);
        }
    }

    public PIPolygon drawPIPolygon(PolygonConfiguration polygonConfiguration) {
        return piMapboxManager.drawPIPolygon(polygonConfiguration);
    }

    /**
     * Builds a PIPolygon for each configuration, setting its layer id before setup, and then hands
     * the whole list to the manager as one batch under layerId, below layerBelowId. An empty input
     * passes an empty list. setupWithConfiguration needs the MapView, so onCreate must have run.
     */
    public void drawPIPolygon(CopyOnWriteArrayList<PolygonConfiguration> arrayList, String layerId, String layerBelowId) {

        CopyOnWriteArrayList<PIPolygon> list = new CopyOnWriteArrayList<>();
        for(PolygonConfiguration piPolygonConfigration : arrayList)
        {
            PIPolygon pi = new PIPolygon();
            pi.setLayerId(layerId);
            pi.setupWithConfiguration(piMapboxManager.getMapView(),piPolygonConfigration);
            list.add(pi);
        }

        piMapboxManager.drawPIPolygon(list, layerId, layerBelowId);
    }

    /**
     * A null or empty GeoJSON string throws IllegalStateException before the manager is touched.
     * The id is derived from the index: mapIndex 2 gives "floor_2". This overload passes no
     * below-source id.
     */
    public PIFloorMap drawMapGeoJson(int mapIndex, String geoJson, boolean focusOnMap, boolean isUnderGround) {
        if(geoJson == null || geoJson.isEmpty())
            throw new IllegalStateException("the map GeoJson cannot be null or empty");
        return piMapboxManager.createMap(mapIndex,"floor_"+ mapIndex,geoJson,"", isUnderGround);
    }

    /**
     * Same as above, but the caller chooses the source that the floor is placed below.
     */
    public PIFloorMap drawMapGeoJson(int mapIndex, String geoJson, boolean focusOnMap, String sourceIdBelow, boolean isUnderGround) {
        if(geoJson == null || geoJson.isEmpty())
            throw new IllegalStateException("the map GeoJson cannot be null or empty");
        return piMapboxManager.createMap(mapIndex,"floor_"+ mapIndex,geoJson,sourceIdBelow, isUnderGround);
    }

    /**
     * Forwards exactly as the sourceIdBelow overload of drawMapGeoJson does, including the same
     * validation and id format.
     */
    public PIFloorMap draw3DMap(int mapIndex, String geoJson, boolean focusOnMap, String sourceIdBelow, boolean isUnderGround) {
        if(geoJson == null || geoJson.isEmpty())
            throw new IllegalStateException("the map GeoJson cannot be null or empty");
        return piMapboxManager.createMap(mapIndex,"floor_"+ mapIndex,geoJson,sourceIdBelow, isUnderGround);
    }


    public void updateOverlayLayer(OverlayStatus overlayStatus) {
        if(piMapboxManager != null){
            piMapboxManager.updateOverlayLayer(overlayStatus);
        }
    }

    /**
     * Passes both ids through, so the manager can hide the map's source and layer together.
     */
    public void hideMap(String id, String layerid)
    {
        if(piMapboxManager != null){
            piMapboxManager.hideMap(id, layerid);
        }

    }

    /**
     * Takes separate fill-layer, line-layer and source ids, so all three parts of a floor are
     * removed in one call.
     */
    public void removeFloor(String fillLayerIdToRemove,String lineLayerIdToRemove,String sourceToRemove){
        if(piMapboxManager != null){
            piMapboxManager.removeFloor(fillLayerIdToRemove, lineLayerIdToRemove, sourceToRemove);
        }
    }

    /**
     * Returns layer ids filtered by the given starting string, as the manager computes them.
     */
    public ArrayList<String> getDrawnLayers(String startString) {
        return this.piMapboxManager.getDrawnLayers(startString);
    }

    /**
     * Returns false while the style has not loaded yet (getStyle gives null), as well as when no
     * layer has this id.
     */
    public boolean layerExists(String layerId) {
        Style style = piMapboxManager.getMapView().getMapboxMap().getStyle();

        return style != null && LayerUtils.getLayer(style, layerId) != null;
    }

    /**
     * Hides each floor without removing it; an empty list does nothing.
     */
    public void clearAllMap(List<PIFloorMap> arrayList)
    {
        for(PIFloorMap floorMap : arrayList)
        {
            floorMap.Hide();
        }

    }



    public void focusOnFloor(PIFloorMap floorMap)
    {
        piMapboxManager.focusOnFloor(floorMap);
    }

    /**
     * Keeps the current tilt by reading the manager's pitch. Note that the manager takes duration
     * before pitch.
     */
    public void setCamera(Rect padding, double[] center, double zoom, double bearing, int duration) {
        if(piMapboxManager != null) {
            piMapboxManager.setCamera(padding, center, zoom, bearing, duration, piMapboxManager.getMapPitch());
        }
    }

    /**
     * Here the caller passes pitch before duration, and the two are swapped into the manager's
     * order.
     */
    public void setCamera(Rect padding, double[] center, double zoom, double bearing, double pitch, int duration) {
        if(piMapboxManager != null) {
            piMapboxManager.setCamera(padding, center, zoom, bearing, duration, pitch);
        }
    }

    public void setCamera(CenterConfiguration centerConfiguration, boolean isNavigation, boolean isWithChangeCenterView) {
        if(piMapboxManager != null) {
            piMapboxManager.setCamera(centerConfiguration, isNavigation, isWithChangeCenterView);
        }
    }

    /**
     * Centers between the two points at the largest zoom that CalculateMapZoomLevel finds for the
     * given map size, with pitch 0. The zoom and midpoint are computed even when the manager is
     * null.
     */
    public void setCameraWithMidPoints(Rect padding, double [] currentLocation, double[] endPoint, int MapWidth, int MapHeight, double bearing, int duration) {
        double maximumZoom = CalculateMapZoomLevel.calculateMaxZoom(endPoint , currentLocation, MapWidth, MapHeight, 256);
        double[] midPoint = CalculateMapZoomLevel.midPoint(endPoint, currentLocation);
        if(piMapboxManager != null) {
            piMapboxManager.setCamera(padding, midPoint, maximumZoom,bearing, duration, 0);
        }
    }


    /**
     * Frames the floor's geometry with the given bearing and optional padding. The second overload
     * also sets the animation duration.
     */
    public void focusOnGeometry(PIFloorMap floorMap,double bearing, Double padding)
    {
        piMapboxManager.focusOnGeometry(floorMap,bearing, padding);
    }

    public void focusOnGeometry(PIFloorMap floorMap,double bearing,int duration , Double padding)
    {
        piMapboxManager.focusOnGeometry(floorMap,bearing,duration ,padding);
    }

    /**
     * Draws a plain line; the second overload adds an id to place the line below.
     */
    public PILine drawLine(String applicationId, List<double[]> arrayList, String color , String outlineColor , float lineWidth) {
        return  piMapboxManager.drawLine(applicationId, arrayList, color, outlineColor, lineWidth);
    }

    public PILine drawLine(String applicationId,String belowId, List<double[]> arrayList, String color , String outlineColor , float lineWidth) {
        return  piMapboxManager.drawLine(applicationId, belowId, arrayList, color, outlineColor, lineWidth);
    }

    /**
     * Passes 0 for both numeric arguments and null for the end-POI icon. The configuration-based
     * overload below also passes 0 and 0.
     */
    public PILine drawLineWithMarkersBelow(String applicationId, String coordinatesBelowId , List<double[]> coordinatesArr, Bitmap startIcon,Bitmap endIcon, String color , String outlineColor , float lineWidth, String source, String des, boolean isBottom) {
        return  piMapboxManager.drawLinePath(applicationId, coordinatesBelowId, coordinatesArr, 0, 0, startIcon, endIcon, null, color, outlineColor, lineWidth , source , des , isBottom);
    }

    public PILine drawLineWithMarkersBelow(LineWithMarkerConfiguration lineWithMarkerConfiguration) {
        return  piMapboxManager.drawLinePath(lineWithMarkerConfiguration,0,0);
    }

    /**
     * Routes to the arrow variant of the path drawing, with a layer type and a bearing.
     */
    public PILine drawLineWithMarkersBelow(LayerType layerType,LineWithMarkerConfiguration lineWithMarkerConfiguration,float bearing) {
        return  piMapboxManager.drawLinePathWithArrow(layerType,lineWithMarkerConfiguration,bearing);
    }

    /**
     * Like drawLineWithMarkersBelow but without a below id. The first overload sends null for the
     * end-POI icon; the second supplies one.
     */
    public PILine drawLineWithMarkers(String applicationId, List<double[]> coordinatesArr, Bitmap startIcon,Bitmap endIcon, String color , String outlineColor , float lineWidth, String source, String des, boolean isBottom) {
        return  piMapboxManager.drawLinePath(applicationId, coordinatesArr, 0, 0, startIcon, endIcon, null, color, outlineColor, lineWidth , source , des , isBottom);
    }

    public PILine drawLineWithMarkers(String applicationId, List<double[]> coordinatesArr, Bitmap startIcon,Bitmap endIcon,Bitmap endPoiIcon, String color , String outlineColor , float lineWidth, String source, String des, boolean isBottom) {
        return  piMapboxManager.drawLinePath(applicationId, coordinatesArr, 0, 0, startIcon, endIcon, endPoiIcon, color, outlineColor, lineWidth , source , des , isBottom);
    }

    /**
     * Draws a marker that carries both an icon and text, at the given rotation and below the given
     * layer.
     */
    public PIMarker drawTextMarker(String applicationId, double[] coordinate, float degree, Bitmap icon ,String text, String belowId)
    {
        return piMapboxManager.drawMarkerWithText(applicationId, coordinate, degree, icon,text, belowId);

    }

    public void setMaxZoom(Double maxZoom) {
        piMapboxManager.setMaxZoom(maxZoom);
    }


    // Filter on a map
    public void clearFilterOnMap() {
        piMapboxManager.clearFilterOnMap(venueIdsToFilter);
        venueIdsToFilter.clear();
        poiIdsToFilter.clear();
    }

    /**
     * Merges the arguments into the stored state but forwards only the arguments themselves. For
     * example, filtering {1, 2} and then {3} stores [1, 2, 3], while the manager gets [3] on the
     * second call. Null arguments skip the merge but are still forwarded.
     */
    public void filterOnMap(ArrayList<Integer> poiIdsToFilter, HashMap<Integer, Boolean> venueIdsToFilter) {

        if(poiIdsToFilter != null){
            this.poiIdsToFilter.addAll(poiIdsToFilter);
        }
        if(venueIdsToFilter != null){
           this.venueIdsToFilter.putAll(venueIdsToFilter);
        }
        if (piMapboxManager != null) {
            piMapboxManager.filterOnMap(poiIdsToFilter, venueIdsToFilter);
        }
    }

    public void resetSelectedMarker() {
        piMapboxManager.resetSelectedMarker();
    }

    public void hideMarkerByNameId(boolean isShow, String nameId) {
        if (piMapboxManager != null) {
            piMapboxManager.hideMarkerByNameId(isShow, nameId);
        }
    }

    /**
     * Releases the manager before dropping the reference so the call has a target. After this, the
     * filter collections are null and the instance is not meant for further use.
     */
    public void release() {
        piRendererDelegate = null;
        poiIdsToFilter = null;
        venueIdsToFilter = null;

        piMapboxManager.release();
        piMapboxManager = null;
    }

    /**
     * Forwards the property keys to the manager's updatePropertyData.
     */
    public void updateSourceData(POIPropertyData propertyKeys) {
        if(piMapboxManager != null){
            piMapboxManager.updatePropertyData(propertyKeys);
        }
    }

    public void removeFeatureFromSource(POIPropertyData propertyKeys) {
        if(piMapboxManager != null){
            piMapboxManager.removeFeatureFromSource(propertyKeys);
        }
    }

    /**
     * Adds the label marker's feature to the named source, using the given property keys.
     */
    public void addFeatureToSource(PILabelMarker piLabelMarker, String sourceId,POIPropertyData propertyKeys){
        if(piMapboxManager != null){
            piMapboxManager.addFeatureToSource(piLabelMarker, sourceId, propertyKeys);
        }
    }

    public void addModels(ArrayList<MapFeature> models, LayerConfiguration layerConfiguration) {
        if(piMapboxManager != null){
            piMapboxManager.addModels(models, layerConfiguration);
        }
    }

    /**
     * Forwards the opacity and a hidden flag, so the extruded polygons can be added without
     * showing them yet.
     */
    public void addExtrudedPolygons(ArrayList<MapFeature> extrudedPolygons, LayerConfiguration layerConfiguration, double opacity, boolean hidden) {
        if(piMapboxManager != null){
            piMapboxManager.addExtrudedPolygons(extrudedPolygons, layerConfiguration, opacity, hidden);
        }
    }

    public void showModels(String layerId) {
        if(piMapboxManager != null){
            piMapboxManager.showModels(layerId);
        }
    }

    /**
     * Showing takes an opacity; hiding takes only the layer id.
     */
    public void showExtrudedPolygons(String layerId, double opacity) {
        if(piMapboxManager != null){
            piMapboxManager.showExtrudedPolygons(layerId, opacity);
        }
    }

    public void hideModels(String layerId) {
        if(piMapboxManager != null){
            piMapboxManager.hideModels(layerId);
        }
    }

    public void hideExtrudedPolygons(String layerId) {
        if(piMapboxManager != null){
            piMapboxManager.hideExtrudedPolygons(layerId);
        }
    }

    /**
     * The fill layer and its borders layer each get their own configuration.
     */
    public void addPolygons(List<MapFeature> polygons, LayerConfiguration layerConfig, LayerConfiguration bordersLayerConfig) {
        if(piMapboxManager != null){
            piMapboxManager.addPolygons(polygons, layerConfig, bordersLayerConfig);
        }
    }

    public void addSymbols(List<MapFeature> features, LayerConfiguration layerConfig, boolean animatesSymbols) {
        if(piMapboxManager != null){
            piMapboxManager.addSymbols(features, layerConfig, animatesSymbols);
        }
    }

    public void removeAllFeatures(String sourceId) {
        if(piMapboxManager != null){
            piMapboxManager.removeAllFeatures(sourceId);
        }
    }

    /**
     * Arguments are passed in reverse: the manager takes the id list first and the source second.
     */
    public void removeFeatures(String sourceId, List<String> ids) {
        if(piMapboxManager != null){
            piMapboxManager.removeFeatures(ids, sourceId);
        }
    }

    /**
     * Registers a bitmap under an image id. The withReload flag is passed through unchanged.
     */
    public void addImage(String imageId, Bitmap bitmap, boolean withReload) {
        if(piMapboxManager != null){
            piMapboxManager.addImage(imageId, bitmap, withReload);
        }
    }

    /**
     * Sets one field of one feature in a source to a string value.
     */
    public void updateFeature(String featureId, String sourceId, String field, String value) {
        if(piMapboxManager != null){
            piMapboxManager.updateFeature(featureId, sourceId, field, value);
        }
    }

    /**
     * Filtering by id list and clearFilter both address a single layer by its id.
     */
    public void filterFeatures(String layerId, List<String> arrayToFilter) {
        if(piMapboxManager != null){
            piMapboxManager.filterFeatures(layerId, arrayToFilter);
        }
    }

    public void clearFilter(String layerId) {
        if(piMapboxManager != null){
            piMapboxManager.clearFilter(layerId);
        }
    }

    /**
     * Restricts the camera to the given points, expanded by the given distance; removeMapBounds
     * undoes this.
     */
    public void setMapBounds(List<double[]> boundingPoints, double expansionDistance) {
        if(piMapboxManager != null){
            piMapboxManager.setMapBounds(boundingPoints, expansionDistance);
        }
    }

    public void removeMapBounds() {
        if(piMapboxManager != null){
            piMapboxManager.removeMapBounds();
        }
    }

    /**
     * Turns user interaction with the map on or off.
     */
    public void setInteractionWithMap(boolean enabled) {
        if(piMapboxManager != null){
            piMapboxManager.setInteractionWithMap(enabled);
        }
    }

    /**
     * Moves a feature from one source to another.
     */
    public void moveFeature(String featureId, String from, String to) {
        if(piMapboxManager != null){
            piMapboxManager.moveFeature(featureId, from, to);
        }
    }

    public void hideLayer(String layerId) {
        if(piMapboxManager != null){
            piMapboxManager.hideLayer(layerId);
        }
    }

    public void showLayer(String layerId) {
        if(piMapboxManager != null){
            piMapboxManager.showLayer(layerId);
        }
    }
    /**
     * Needs a manager whose MapView is attached; there is no null check.
     */
    public Context getContext() {
        return getMap().getContext();
    }

    public void setLocationIndicatorCoordinate(double[] center) {
        if(piMapboxManager != null){
            piMapboxManager.setLocationIndicatorCoordinate(center);
        }
    }

    /**
     * Returns null instead of throwing when the manager is gone; addSelectedLocationMarker depends
     * on this.
     */
    public double[] getLocationIndicatorCoordinate() {
        return piMapboxManager == null ? null : piMapboxManager.getLocationIndicatorCoordinate();
    }

    public void setLocationIndicatorVisibility(boolean visible) {
        if(piMapboxManager != null){
            piMapboxManager.setLocationIndicatorVisibility(visible);
        }
    }

    public void setLocationIndicatorBearingVisibility(boolean visible) {
        if(piMapboxManager != null){
            piMapboxManager.setLocationIndicatorBearingVisibility(visible);
        }
    }

    /**
     * The three colors are int values for the indicator, its stroke and its accuracy circle.
     */
    public void setLocationIndicatorColor(int indicatorColor, int strokeColor, int accuracyCircleColor) {
        if(piMapboxManager != null){
            piMapboxManager.setLocationIndicatorColor(indicatorColor, strokeColor, accuracyCircleColor);
        }
    }

    public void setLocationIndicatorOpacity(double opacity) {
        if(piMapboxManager != null){
            piMapboxManager.setLocationIndicatorOpacity(opacity);
        }
    }

    /**
     * Sets the heading together with whether it is visible.
     */
    public void setLocationIndicatorBearing(double bearing, boolean visible) {
        if(piMapboxManager != null){
            piMapboxManager.setLocationIndicatorBearing(bearing, visible);
        }
    }

    public void setLocationIndicatorAccuracyRadius(double radius) {
        if(piMapboxManager != null){
            piMapboxManager.setLocationIndicatorAccuracyRadius(radius);
        }
    }

    public void addLines(List<MapFeature> lineFeatures, LayerConfiguration layerConfig) {
        if(piMapboxManager != null){
            piMapboxManager.addLines(lineFeatures, layerConfig);
        }
    }

    public void addCircles(List<MapFeature> circlesFeatures, LayerConfiguration layerConfig) {
        if(piMapboxManager != null) {
            piMapboxManager.addCircles(circlesFeatures, layerConfig);
        }
    }

    /**
     * Progress and color are applied to the line described by the given layer configuration.
     */
    public void updateLineProgress(LayerConfiguration config, float progress, int progressColor){
        if(piMapboxManager != null) {
            piMapboxManager.updateLineProgress(config, progress, progressColor);
        }
    }

    /**
     * Longitude comes before latitude, matching the double[] order used in getCenterMap.
     */
    public void updateLocationComponent(double long_value, double lat_value , Boolean forceUpdate){
        if(piMapboxManager != null) {
            piMapboxManager.updateLocationPositionComponent(long_value,lat_value,forceUpdate);
        }
    }

    /**
     * The flag decides whether the camera keeps following the location.
     */
    public void updateLocationFocusingState(boolean keepFocusing){
        if(piMapboxManager != null) {
            piMapboxManager.updateLocationFocusingState(keepFocusing);
        }
    }

    public void rotateMapToNorth(){
        if(piMapboxManager != null){
            piMapboxManager.rotateMapToNorth();
        }
    }

    /**
     * These methods return early when the manager is null instead of wrapping the call in an if
     * block; the effect is the same.
     */
    public void addNestedCircleDestinationIcon(List<CircleInfo> circles, double[] destinationCoordinate){
        if (piMapboxManager == null) return;
        this.piMapboxManager.addNestedCircleDestinationIcon(circles, destinationCoordinate);
    }

    public void removeNestedCircleDestinationIcon(List<CircleInfo> circles){
        if (piMapboxManager == null) return;
        this.piMapboxManager.removeNestedCircleDestinationIcon(circles);
    }

    /**
     * Registering and unregistering location puck updates are meant to be called as a pair.
     */
    public void registerPuckUpdate(){
        if (piMapboxManager == null) return;
        this.piMapboxManager.registerPuckUpdate();
    }

    public void unregisterPuckUpdate(){
        if (piMapboxManager == null) return;
        this.piMapboxManager.unregisterPuckUpdate();
    }
}
