// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.mapbox.bindgen.Expected;
import com.mapbox.geojson.CoordinateContainer;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.GeometryCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData;
import com.mapbox.maps.extension.observable.eventdata.MapLoadedEventData;
import com.mapbox.maps.extension.observable.eventdata.MapLoadingErrorEventData;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener;
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadErrorListener;
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map: loads a style with no network, holds the camera, and projects with a plain Web-Mercator view
 * (512 px tiles, centred on the camera, turned by the bearing; pitch is not drawn).
 */
public class MapboxMap {
    private static final double TILE_SIZE = 512;
    /**
     * Hits use these fixed radii in screen pixels, unlike Mapbox, which tests the rendered shape,
     * so icon size and line width never change what a query finds here.
     */
    private static final double POINT_HIT_RADIUS = 20;
    private static final double LINE_HIT_WIDTH = 10;

    private final MapView mapView;
    private final List<Style.OnStyleLoaded> waitingForStyle = new ArrayList<>();
    private final List<OnMapLoadedListener> mapLoadedListeners = new ArrayList<>();
    private final List<OnMapLoadErrorListener> mapLoadErrorListeners = new ArrayList<>();
    private final List<OnCameraChangeListener> cameraChangeListeners = new ArrayList<>();
    private Style style;
    private boolean styleLoaded;
    private Point center = Point.fromLngLat(0, 0);
    private double zoom;
    private double bearing;
    private double pitch;
    private CoordinateBounds bounds = CoordinateBounds.world();
    private double maxZoom = 22;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Empty body: debug options are ignored, whereas Mapbox draws the chosen debug overlays.
     */
    public void setDebug(List<MapDebugOptions> debugOptions, boolean enabled) {
    }

    /** Makes an empty style for the URI; it reports loaded on the main looper, so listeners added right after hear it. */
    public void loadStyleUri(String styleUri) {
        Style loading = new Style();
        style = loading;
        styleLoaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (style != loading) {
                return;
            }
            styleLoaded = true;
            List<Style.OnStyleLoaded> waiting = new ArrayList<>(waitingForStyle);
            waitingForStyle.clear();
            for (Style.OnStyleLoaded callback : waiting) {
                callback.onStyleLoaded(loading);
            }
            for (OnMapLoadedListener listener : new ArrayList<>(mapLoadedListeners)) {
                listener.onMapLoaded(new MapLoadedEventData(SystemClock.uptimeMillis()));
            }
        });
    }

    /** Reports a style load error to the load-error listeners (what a failed download does in Mapbox). */
    public void reportMapLoadError(String message) {
        for (OnMapLoadErrorListener listener : new ArrayList<>(mapLoadErrorListeners)) {
            listener.onMapLoadError(new MapLoadingErrorEventData(message));
        }
    }

    public void addOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListeners.add(listener);
    }

    public void addOnMapLoadErrorListener(OnMapLoadErrorListener listener) {
        mapLoadErrorListeners.add(listener);
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListeners.add(listener);
    }

    public void getStyle(Style.OnStyleLoaded callback) {
        if (styleLoaded) {
            callback.onStyleLoaded(style);
        } else {
            waitingForStyle.add(callback);
        }
    }

    public Style getStyle() {
        return styleLoaded ? style : null;
    }

    public CameraState getCameraState() {
        return new CameraState(center, zoom, bearing, pitch);
    }

    /** Moves the camera to the given fields (zoom kept to the bounds' range, centre inside the bounds). */
    public void setCamera(CameraOptions options) {
        if (options.getCenter() != null) {
            center = Point.fromLngLat(
                    Math.max(bounds.getSouthwest().longitude(), Math.min(bounds.getNortheast().longitude(), options.getCenter().longitude())),
                    Math.max(bounds.getSouthwest().latitude(), Math.min(bounds.getNortheast().latitude(), options.getCenter().latitude())));
        }
        if (options.getZoom() != null) {
            zoom = Math.max(0, Math.min(maxZoom, options.getZoom()));
        }
        if (options.getBearing() != null) {
            bearing = options.getBearing();
        }
        if (options.getPitch() != null) {
            pitch = options.getPitch();
        }
        for (OnCameraChangeListener listener : new ArrayList<>(cameraChangeListeners)) {
            listener.onCameraChanged(new CameraChangedEventData(SystemClock.uptimeMillis()));
        }
    }

    public void setBounds(CameraBoundsOptions options) {
        if (options.maxZoom != null) {
            maxZoom = options.maxZoom;
        }
        if (options.bounds != null) {
            bounds = options.bounds;
        }
    }

    public CameraBounds getBounds() {
        return new CameraBounds(bounds, maxZoom);
    }

    public CameraOptions cameraForGeometry(Geometry geometry, EdgeInsets padding, double bearing, double pitch) {
        return cameraForCoordinates(coordinates(geometry), padding, bearing, pitch);
    }

    /** The camera that shows all the points inside the view less the padding. */
    public CameraOptions cameraForCoordinates(List<Point> points, EdgeInsets padding, Double bearing, Double pitch) {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Point point : points) {
            double[] world = world(point, 0);
            minX = Math.min(minX, world[0]);
            maxX = Math.max(maxX, world[0]);
            minY = Math.min(minY, world[1]);
            maxY = Math.max(maxY, world[1]);
        }
        double width = width() - (padding == null ? 0 : padding.getLeft() + padding.getRight());
        double height = height() - (padding == null ? 0 : padding.getTop() + padding.getBottom());
        // The fit ignores the bearing and pitch passed in, which are only copied into the result,
        // whereas Mapbox fits the points for the given bearing and pitch.
        double fit = Math.log(Math.min(width / (maxX - minX), height / (maxY - minY))) / Math.log(2);
        return new CameraOptions.Builder()
                .center(unworld((minX + maxX) / 2, (minY + maxY) / 2))
                .zoom(Math.max(0, Math.min(maxZoom, fit)))
                .bearing(bearing)
                .pitch(pitch)
                .build();
    }

    public ScreenCoordinate pixelForCoordinate(Point point) {
        double[] world = world(point, zoom);
        double[] middle = world(center, zoom);
        double dx = world[0] - middle[0];
        double dy = world[1] - middle[1];
        double angle = Math.toRadians(-bearing);
        return new ScreenCoordinate(width() / 2 + dx * Math.cos(angle) - dy * Math.sin(angle),
                height() / 2 + dx * Math.sin(angle) + dy * Math.cos(angle));
    }

    /** The features of the visible layers (top first) whose drawing lies under the screen point. */
    public void queryRenderedFeatures(RenderedQueryGeometry geometry, RenderedQueryOptions options, QueryRenderedFeaturesCallback callback) {
        List<QueriedRenderedFeature> found = new ArrayList<>();
        Style current = getStyle();
        List<Layer> layers = current == null ? new ArrayList<>() : new ArrayList<>(current.layers());
        Collections.reverse(layers);
        for (Layer layer : layers) {
            if ((options.layerIds != null && !options.layerIds.contains(layer.getLayerId()))
                    || layer.getProperty("visibility") == Visibility.NONE
                    || (layer.getProperty("minzoom") != null && zoom < (Double) layer.getProperty("minzoom"))
                    || (layer.getProperty("maxzoom") != null && zoom >= (Double) layer.getProperty("maxzoom"))
                    || !(current.source(String.valueOf(layer.getSourceId())) instanceof GeoJsonSource)) {
                continue;
            }
            Expression filter = (Expression) layer.getProperty("filter");
            for (Feature feature : ((GeoJsonSource) current.source(layer.getSourceId())).features()) {
                if ((filter == null || Boolean.TRUE.equals(filter.evaluate(feature))) && hits(feature.geometry(), geometry.screenCoordinate)) {
                    found.add(new QueriedRenderedFeature(new QueriedFeature(feature, layer.getSourceId())));
                }
            }
        }
        // The callback runs before this method returns, whereas Mapbox delivers query results
        // asynchronously.
        callback.run(new Expected<>(found));
    }

    private boolean hits(Geometry geometry, ScreenCoordinate at) {
        if (geometry instanceof Point) {
            ScreenCoordinate p = pixelForCoordinate((Point) geometry);
            return Math.hypot(p.getX() - at.getX(), p.getY() - at.getY()) <= POINT_HIT_RADIUS;
        }
        if (geometry instanceof LineString || geometry instanceof MultiLineString) {
            List<List<Point>> lines = geometry instanceof LineString
                    ? Collections.singletonList(((LineString) geometry).coordinates()) : ((MultiLineString) geometry).coordinates();
            for (List<Point> line : lines) {
                for (int i = 1; i < line.size(); i++) {
                    if (segmentDistance(pixelForCoordinate(line.get(i - 1)), pixelForCoordinate(line.get(i)), at) <= LINE_HIT_WIDTH) {
                        return true;
                    }
                }
            }
            return false;
        }
        if (geometry instanceof GeometryCollection) {
            for (Geometry part : ((GeometryCollection) geometry).geometries()) {
                if (hits(part, at)) {
                    return true;
                }
            }
            return false;
        }
        // polygons and multi-polygons: even-odd rule over every ring, so holes are left out
        boolean inside = false;
        for (List<Point> ring : rings(((CoordinateContainer<?>) geometry).coordinates())) {
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                ScreenCoordinate a = pixelForCoordinate(ring.get(i));
                ScreenCoordinate b = pixelForCoordinate(ring.get(j));
                if ((a.getY() > at.getY()) != (b.getY() > at.getY())
                        && at.getX() < (b.getX() - a.getX()) * (at.getY() - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    @SuppressWarnings("unchecked")
    private static List<List<Point>> rings(Object coordinates) {
        List<List<Point>> rings = new ArrayList<>();
        List<?> list = (List<?>) coordinates;
        if (!list.isEmpty() && list.get(0) instanceof Point) {
            rings.add((List<Point>) list);
        } else {
            for (Object item : list) {
                rings.addAll(rings(item));
            }
        }
        return rings;
    }

    private static List<Point> coordinates(Geometry geometry) {
        List<Point> points = new ArrayList<>();
        if (geometry instanceof Point) {
            points.add((Point) geometry);
        } else if (geometry instanceof GeometryCollection) {
            for (Geometry part : ((GeometryCollection) geometry).geometries()) {
                points.addAll(coordinates(part));
            }
        } else {
            for (List<Point> ring : rings(((CoordinateContainer<?>) geometry).coordinates())) {
                points.addAll(ring);
            }
        }
        return points;
    }

    private static double segmentDistance(ScreenCoordinate a, ScreenCoordinate b, ScreenCoordinate p) {
        double dx = b.getX() - a.getX(), dy = b.getY() - a.getY();
        double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, ((p.getX() - a.getX()) * dx + (p.getY() - a.getY()) * dy) / (dx * dx + dy * dy)));
        return Math.hypot(a.getX() + t * dx - p.getX(), a.getY() + t * dy - p.getY());
    }

    private static double[] world(Point point, double zoom) {
        double size = TILE_SIZE * Math.pow(2, zoom);
        double latitude = Math.max(-85.05112878, Math.min(85.05112878, point.latitude()));
        double sin = Math.sin(Math.toRadians(latitude));
        return new double[]{(point.longitude() + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    private static Point unworld(double x, double y) {
        double n = Math.PI - 2 * Math.PI * y / TILE_SIZE;
        return Point.fromLngLat(x / TILE_SIZE * 360 - 180, Math.toDegrees(Math.atan(Math.sinh(n))));
    }

    /** The view's size; a view not laid out (as under Robolectric) counts as 1080 x 1920. */
    private double width() {
        return mapView.getWidth() > 0 ? mapView.getWidth() : 1080;
    }

    private double height() {
        return mapView.getHeight() > 0 ? mapView.getHeight() : 1920;
    }
}
