/*
 * Checks that taps on markers, polygons and the location indicator, map gestures, the compass and
 * load errors reach the event delegates, and that a released map reports nothing more.
 */
package penguin.com.pennav.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.Gravity;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.mapbox.geojson.Point;
import com.mapbox.maps.plugin.compass.CompassPlugin;
import com.mapbox.maps.plugin.gestures.GesturesPlugin;
import com.mapbox.maps.plugin.gestures.GesturesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;
import penguin.com.pennav.renderer.mapbox.enums.OverlayStatus;

@RunWith(RobolectricTestRunner.class)
public class MapEventsTest extends MapTestBase {

    /**
     * Tapping at lng + 0.0002, 24.7101 lands exactly on a marker placed at that spot; for example,
     * 46.670 hits m1 at 46.6702.
     */
    private void tap(double lng) {
        GesturesUtils.getGestures(mapView).performMapClick(Point.fromLngLat(lng + 0.0002, 24.7101));
        idle();
    }

    @Test
    public void tapsGesturesAndCompassReachTheEventDelegate() {
        load();
        renderMap.setCenter(new double[]{46.67, 24.71}, 18);
        renderMap.addMarker(new double[]{46.6702, 24.7101}, "m1", icon(), "pathNode", EventsTypes.MARKER, "77");
        renderMap.addMarker(new double[]{46.6712, 24.7101}, "p1", icon(), "pathNode", EventsTypes.Parking, "p1");
        renderMap.addMarker(new double[]{46.6722, 24.7101}, "u5", icon(), "pathNode", EventsTypes.SHARED_LOCATION, "u5");
        renderMap.drawPolygonsPoints("venueArea", EventsTypes.VENUE, "v9", PolygonsTest.square(46.673), "venuePolygon", "#ff0000", "#00ff00", 0.4f, 2f, true);
        renderMap.drawPolygonsPoints("campusArea", EventsTypes.CAMPUS, "c1", PolygonsTest.square(46.674), "campusPolygon", "#ff0000", "#00ff00", 0.4f, 2f, true);
        // Placed so that the tap at 46.675 lands on it.
        renderMap.setLocationIndicatorCoordinate(new double[]{46.6752, 24.7101});
        renderMap.setCompassPosition(10, 20);
        idleFor(1000);
        events.clear();

        // Longitude 46.673 is tapped twice in a row. The second tap yields only clicked, while the
        // same venue tap after a further second of idling is reported again.
        for (double lng : new double[]{46.670, 46.671, 46.672, 46.673, 46.673, 46.674, 46.675}) {
            tap(lng);
        }
        idleFor(1000);
        tap(46.673);
        // Each tap gives clicked and then, if something was hit, its selection event carrying the
        // id set when it was added.
        assertEquals(List.of("clicked", "marker 77", "clicked", "parking", "clicked", "shared u5", "clicked", "venue v9", "clicked",
                "clicked", "campus c1", "clicked", "location", "clicked", "venue v9"), events);

        events.clear();
        GesturesPlugin gestures = GesturesUtils.getGestures(mapView);
        gestures.performMove(new MoveGestureDetector(mapView.getContext()));
        gestures.performRotate(new RotateGestureDetector(mapView.getContext()));
        gestures.performScale(new StandardScaleGestureDetector(mapView.getContext()));
        renderMap.setInteractionWithMap(false);
        // With interaction turned off, this second move adds no event; the list holds one move
        // only.
        gestures.performMove(new MoveGestureDetector(mapView.getContext()));
        CompassPlugin compass = mapView.getPlugin("MAPBOX_COMPASS_PLUGIN_ID");
        compass.performClick();
        idle();
        // setCompassPosition(10, 20) is expected to pin the compass to the top right.
        assertEquals(Gravity.TOP | Gravity.RIGHT, compass.getPosition());
        // A style load error reaches onMapError with its message.
        mapView.getMapboxMap().reportMapLoadError("style not found");
        assertEquals(List.of("moveBegin", "move", "rotate", "scale", "compass", "error style not found"), events);
    }

    @Test
    public void releasedMapReportsNothingMore() {
        load();
        renderMap.setLocationIndicatorCoordinate(new double[]{46.67, 24.71});
        renderMap.release();
        renderMap.updateOverlayLayer(OverlayStatus.Underground);
        renderMap.updateLocationComponent(46.68, 24.72, true);
        // Three seconds cover any delayed work the calls above could schedule.
        idleFor(3000);
        assertEquals(List.of(), events);
        // After release, the indicator coordinate reads back as null.
        assertNull(renderMap.getLocationIndicatorCoordinate());
    }
}
