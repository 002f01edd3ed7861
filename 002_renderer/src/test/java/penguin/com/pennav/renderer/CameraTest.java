/*
 * Checks camera control on PIRenderMap against the MapboxMap camera state: centring, zoom, pitch,
 * bearing, fitting to a box or to a floor's geometry, bounds and max zoom, and following the puck
 * through a CenterConfiguration.
 */
package penguin.com.pennav.renderer;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraState;
import com.mapbox.maps.ScreenCoordinate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import penguin.com.pennav.renderer.mapbox.Configurations.CenterConfiguration;
import penguin.com.pennav.renderer.mapbox.Models.PIFloorMap;

@RunWith(RobolectricTestRunner.class)
public class CameraTest extends MapTestBase {

    /**
     * Waits 1.1 s of looper time so camera changes have settled before the state is read.
     */
    private CameraState camera() {
        idleFor(1100);
        return mapView.getMapboxMap().getCameraState();
    }

    private void assertCentre(double lng, double lat, CameraState camera) {
        assertEquals(lng, camera.getCenter().longitude(), 1e-4);
        assertEquals(lat, camera.getCenter().latitude(), 1e-4);
    }

    @Test
    public void cameraMovesTurnsTiltsAndFits() {
        load();
        renderMap.setCenter(new double[]{46.67, 24.71}, 17);
        assertCentre(46.67, 24.71, camera());
        renderMap.setZoom(15);
        assertEquals(15, camera().getZoom(), 1e-9);
        renderMap.setMapPitch(30, 300);
        assertEquals(30, camera().getPitch(), 1e-9);

        renderMap.cameraFitOnBounding(new ArrayList<>(List.of(new double[]{46.60, 24.70}, new double[]{46.70, 24.80})), 50, 500);
        CameraState fitted = camera();
        // Longitude 46.65 is the midpoint of 46.60 and 46.70.
        assertEquals(46.65, fitted.getCenter().longitude(), 1e-6);
        // the corners stand inside the view, one of them on the padding's edge
        ScreenCoordinate corner = mapView.getMapboxMap().pixelForCoordinate(Point.fromLngLat(46.60, 24.70));
        // The south-west corner's distance to the left edge or to the bottom, whichever is
        // smaller, must equal the padding of 50.
        assertEquals(50, Math.min(corner.getX(), mapView.getHeight() - corner.getY()), 1e-6);

        PIFloorMap floor = renderMap.drawMapGeoJson(1, FloorMapTest.FLOOR, true, false);
        // FLOOR's only ring spans 46.67 to 46.68 by 24.71 to 24.72, so its box centre is 46.675,
        // 24.715.
        renderMap.focusOnGeometry(floor, 20, 10.0);
        assertCentre(46.675, 24.715, camera());
        // Moving away first makes the second focusOnGeometry overload show that it recentres the
        // camera itself.
        renderMap.setCenter(new double[]{0, 0});
        camera();
        renderMap.focusOnGeometry(floor, 20, 500, 10.0);
        assertCentre(46.675, 24.715, camera());

        renderMap.setMaxZoom(18.0);
        renderMap.setMapBounds(List.of(new double[]{46.6, 24.7}, new double[]{46.7, 24.8}), 0);
        renderMap.setCenter(new double[]{50.0, 24.75}, 20);
        CameraState bounded = camera();
        // Longitude 50.0 lies east of the bounds, so the centre is expected to be clamped to their
        // east edge at 46.7, and zoom 20 capped at the max of 18.
        assertCentre(46.7, 24.75, bounded);
        assertEquals(18, bounded.getZoom(), 1e-9);
    }

    @Test
    public void centerConfigurationKeepsTheCameraOnThePuck() {
        load();
        // Tokyo: east of 90°E
        CenterConfiguration config = new CenterConfiguration(new double[]{139.69, 35.68}, new Rect(0, 0, 0, 400), 16, 10, 0, 300, true);
        renderMap.setCamera(config, true, true);
        CameraState camera = camera();
        assertCentre(139.69, 35.68, camera);
        // The config's 10 is expected as the camera bearing.
        assertEquals(10, camera.getBearing(), 1e-9);
        renderMap.setBearing(45, 300);
        assertEquals(45, camera().getBearing(), 1e-9);
        renderMap.rotateMapToNorth();
        assertEquals(0, camera().getBearing(), 1e-9);

        renderMap.setCamera(config, false, false);
        renderMap.updateLocationComponent(139.70, 35.69, true);
        idleFor(2100);
        // With the config set, a forced puck update is expected to carry the camera centre to the
        // new position.
        assertCentre(139.70, 35.69, camera());
    }
}
