/*
 * Restricts how far a Mapbox map's camera can move. setMapBounds fits a rectangle around a list of
 * coordinate pairs, pads it by a distance in meters and applies it as the camera bounds.
 * removeMapBounds resets the bounds to the whole world. The two methods share no state, and each
 * acts directly on the MapView passed in.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraBoundsOptions;
import com.mapbox.maps.CoordinateBounds;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;

import java.util.List;

public class MapBounds {
    /**
     * Does nothing for a null or empty list, leaving any earlier bounds in place; each array holds
     * longitude at index 0 and latitude at index 1.
     */
    public void setMapBounds(MapView mapView , List<double[]> coordinates, double expansionDistance) {
        if (coordinates == null || coordinates.isEmpty()) {
            return;
        }
        double minLat = Double.MAX_VALUE;
        double maxLat = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE;
        double maxLon = -Double.MAX_VALUE;

        for (double[] coordinate : coordinates) {
            double lat = coordinate[1];
            double lon = coordinate[0];
            minLat = Math.min(minLat, lat);
            maxLat = Math.max(maxLat, lat);
            minLon = Math.min(minLon, lon);
            maxLon = Math.max(maxLon, lon);
        }

        // Convert expansion distance (meters) to degrees
        double expansionDistanceInDegreesLat = expansionDistance / 111000.0;
        double centralLat = (minLat + maxLat) / 2;
        // A degree of latitude is taken as about 111000 meters, and a degree of longitude shrinks
        // by the cosine of the middle latitude, so 1110 m pads 0.01 degrees of latitude but 0.02
        // degrees of longitude at latitude 60.
        double expansionDistanceInDegreesLon = expansionDistance / (111000.0 * Math.cos(Math.toRadians(centralLat)));

        Point southwest = Point.fromLngLat(minLon - expansionDistanceInDegreesLon, minLat - expansionDistanceInDegreesLat);
        Point northeast = Point.fromLngLat(maxLon + expansionDistanceInDegreesLon, maxLat + expansionDistanceInDegreesLat);
        CoordinateBounds bounds = new CoordinateBounds(
                southwest,
                northeast,
                false
        );
        MapboxMap mapboxMap = mapView.getMapboxMap();
        mapboxMap.setBounds(new CameraBoundsOptions.Builder()
                .bounds(bounds)
                .build());
    }

    public void removeMapBounds(MapView mapView) {
        // Taking both corners from the world bounds lifts any restriction set by setMapBounds.
        CoordinateBounds bounds = new CoordinateBounds(
                CoordinateBounds.world().getSouthwest(),
                CoordinateBounds.world().getNortheast(),
                false
        );
        mapView.getMapboxMap().setBounds(new CameraBoundsOptions.Builder()
                .bounds(bounds)
                .build());
    }
}
