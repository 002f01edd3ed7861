/*
 * Draws one floor from GeoJSON, then hides, reshows and removes it while checking its source,
 * layer order, visibility and the overlay layer's opacity.
 */
package penguin.com.pennav.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import penguin.com.pennav.renderer.mapbox.Models.PIFloorMap;
import penguin.com.pennav.renderer.mapbox.enums.OverlayStatus;

@RunWith(RobolectricTestRunner.class)
public class FloorMapTest extends MapTestBase {
    /**
     * A single triangle with a fill colour and a height of 3; CameraTest reuses it, since its box
     * centre is 46.675, 24.715.
     */
    static final String FLOOR = "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"properties\":{\"fill\":\"#ff0000\",\"height\":3},"
            + "\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[46.67,24.71],[46.68,24.71],[46.68,24.72],[46.67,24.71]]]}}]}";

    @Test
    public void floorIsDrawnHiddenAndRemoved() {
        load();
        PIFloorMap floor = renderMap.drawMapGeoJson(1, FLOOR, true, "floor", true);
        floor.Add(15);
        idle();

        // Floor 1's source and layers carry the floor_1_ prefix.
        assertEquals(1, features("floor_1_Source").size());
        List<String> ids = layerIds();
        assertTrue(ids.indexOf("floor_1_fillLayer") < ids.indexOf("floor_1_lineLayer"));
        assertTrue(ids.indexOf("floor_1_fillLayer3d") < ids.indexOf("floor"));
        // The 2D fill sits under its outline, the 3D fill under the layer named by the "floor"
        // argument, and the fill above venuePolygon.
        assertTrue(ids.indexOf("floor_1_fillLayer") > ids.indexOf("venuePolygon"));
        assertEquals(0.2, (Double) layer("overlay").getProperty("background-opacity"), 1e-6);

        renderMap.hideMap("floor_1_fillLayer", "floor_1_lineLayer");
        idle();
        // Hiding by the fill and line ids also hides the 3D fill layer.
        assertEquals(Visibility.NONE, layer("floor_1_fillLayer3d").getProperty("visibility"));
        assertEquals(Visibility.NONE, layer("floor_1_lineLayer").getProperty("visibility"));
        floor.Add(15);
        idle();
        assertEquals(Visibility.VISIBLE, layer("floor_1_lineLayer").getProperty("visibility"));

        renderMap.updateOverlayLayer(OverlayStatus.Foreground);
        renderMap.removeFloor("floor_1_fillLayer", "floor_1_lineLayer", "floor_1_Source");
        idle();
        assertEquals(List.of("overlay Foreground"), events);
        // Switching the overlay to Foreground is reported once and drops its background opacity
        // from 0.2 to 0.
        assertEquals(0.0, (Double) layer("overlay").getProperty("background-opacity"), 1e-6);
        assertFalse(renderMap.layerExists("floor_1_fillLayer3d"));
        assertNull(style().source("floor_1_Source"));
    }
}
