/*
 * Loads the map without the base helper's event clearing. It checks the ready report, the
 * placeholder anchor layers, the location indicator's position, and the compass and camera set up
 * by the centred onCreate overload.
 */
package penguin.com.pennav.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mapbox.maps.CameraState;
import com.mapbox.maps.plugin.compass.CompassPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import penguin.com.pennav.renderer.mapbox.enums.LayerType;

@RunWith(RobolectricTestRunner.class)
public class PIRenderMapLoadTest extends MapTestBase {

    @Test
    public void mapLoadReportsReadyWithThePlaceholderLayersInOrder() {
        // onCreate is called directly rather than through load, so the ready entry stays in
        // events.
        renderMap.onCreate(mapView);
        idle();

        assertEquals(List.of("ready"), events);
        List<String> ids = layerIds();
        List<String> placeholders = new ArrayList<>();
        for (String id : ids) {
            for (LayerType type : LayerType.values()) {
                if (type.getTypeKey().equals(id)) {
                    placeholders.add(id);
                }
            }
        }
        List<String> expected = new ArrayList<>();
        for (LayerType type : LayerType.values()) {
            expected.add(type.getTypeKey());
        }
        // Filtering the style's layers to LayerType keys must give each key once, in enum order,
        // so the placeholders stack bottom to top as the enum declares them.
        assertEquals(expected, placeholders);
        // the blue dot's own layers stand under the locationIndicator anchor
        assertTrue(ids.indexOf("location-indicator") < ids.indexOf("locationIndicator"));
        // The dot's layer must also stay above higherPriorityPlace.
        assertTrue(ids.indexOf("location-indicator") > ids.indexOf("higherPriorityPlace"));
    }

    @Test
    public void mapLoadAtACentreSetsTheCompassImageAndTheCamera() {
        renderMap.onCreate(mapView, new double[]{46.6753, 24.7136}, 300);
        idle();

        assertEquals(List.of("ready"), events);
        CompassPlugin compass = mapView.getPlugin("MAPBOX_COMPASS_PLUGIN_ID");
        assertNotNull(compass.getImage());
        CameraState camera = mapView.getMapboxMap().getCameraState();
        assertEquals(46.6753, camera.getCenter().longitude(), 1e-9);
        assertEquals(24.7136, camera.getCenter().latitude(), 1e-9);
        // Zoom 14 is expected at load even though no zoom is passed.
        assertEquals(14.0, camera.getZoom(), 1e-9);
    }
}
