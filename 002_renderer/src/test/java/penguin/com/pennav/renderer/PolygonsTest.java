/*
 * Draws polygons through three renderer calls: a map of POI outlines, one venue area and a list of
 * configurations. It checks each one's source, properties and place in the layer stack. It then
 * toggles the venue layers' visibility and removes what was drawn. Sources are named
 * POI_POLYGON_SOURCE plus the key or venue id, and outlines sit in layers ending in _Border or
 * _line_polygon.
 */
package penguin.com.pennav.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mapbox.geojson.Polygon;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import penguin.com.pennav.renderer.mapbox.Configurations.PolygonConfiguration;
import penguin.com.pennav.renderer.mapbox.Models.PIPolygonPOI;
import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;

@RunWith(RobolectricTestRunner.class)
public class PolygonsTest extends MapTestBase {

    /**
     * Four points, the last repeating the first to close the ring; square(46.67) spans longitude
     * 46.67 to 46.671 and latitude 24.71 to 24.711.
     */
    static List<double[]> square(double lng) {
        return List.of(new double[]{lng, 24.71}, new double[]{lng + 0.001, 24.71}, new double[]{lng + 0.001, 24.711}, new double[]{lng, 24.71});
    }

    /**
     * Longitude of the first point in the outer ring of a source's first feature, which tells the
     * two POI sources apart.
     */
    private double firstLongitude(String sourceId) {
        return ((Polygon) features(sourceId).get(0).geometry()).coordinates().get(0).get(0).longitude();
    }

    @Test
    public void polygonsAreDrawnHiddenAndRemoved() {
        load();
        // A LinkedHashMap keeps key 11 before 12, so the drawing order, and with it the layer
        // order checked below, is fixed.
        Map<String, List<double[]>> pois = new LinkedHashMap<>();
        pois.put("11", square(46.67));
        pois.put("12", square(46.68));
        PIPolygonPOI poiPolygons = renderMap.drawPolygonPOI("poiPoly", pois, "poiPolygon");
        renderMap.drawPolygonsPoints("venueArea", EventsTypes.VENUE, "v9", square(46.69), "venuePolygon", "#ff0000", "#00ff00", 0.4f, 2f, true);
        PolygonConfiguration config = new PolygonConfiguration();
        config.setLayerId("zone1");
        config.setPropertyKey(EventsTypes.CAMPUS);
        config.setPropertyId("c1");
        config.setCoordinatesArray(square(46.70));
        config.setFillColor("#0000ff");
        config.setBorderColor("#000000");
        renderMap.drawPIPolygon(new CopyOnWriteArrayList<>(List.of(config)), "zones", "campusPolygon");
        idle();

        assertEquals(46.67, firstLongitude("POI_POLYGON_SOURCE11"), 1e-9);
        assertEquals(46.68, firstLongitude("POI_POLYGON_SOURCE12"), 1e-9);
        assertEquals("12", features("POI_POLYGON_SOURCE12").get(0).getStringProperty("poiID"));
        assertEquals("v9", features("POI_POLYGON_SOURCEv9").get(0).getStringProperty("venueID"));
        assertEquals("#0000ff", features("zones").get(0).getStringProperty("fill-color"));
        List<String> ids = layerIds();
        assertTrue(ids.indexOf("poiPoly12_Border") < ids.indexOf("poiPolygon") && ids.indexOf("poiPoly12") > ids.indexOf("floor"));
        assertTrue(ids.indexOf("venueArea_Border") < ids.indexOf("venuePolygon"));
        assertTrue(ids.indexOf("zones_line_polygon") < ids.indexOf("campusPolygon"));

        // hidePolygons and showPolygons take the fill and border layer ids and set the visibility
        // property of both.
        renderMap.hidePolygons("venueArea", "venueArea_Border");
        assertEquals(Visibility.NONE, layer("venueArea_Border").getProperty("visibility"));
        renderMap.showPolygons("venueArea", "venueArea_Border");
        assertEquals(Visibility.VISIBLE, layer("venueArea").getProperty("visibility"));

        poiPolygons.removePolygon();
        renderMap.removePolygonByName("venueArea");
        idle();
        // The Style used here keeps a source while any layer still uses it. So the venue layers
        // are removed first and given a round of idling before their source is dropped.
        renderMap.removePolygonLayer("POI_POLYGON_SOURCEv9");
        idle();
        assertFalse(renderMap.layerExists("poiPoly11") || renderMap.layerExists("poiPoly12_Border") || renderMap.layerExists("venueArea"));
        assertNull(style().source("POI_POLYGON_SOURCE11"));
        assertNull(style().source("POI_POLYGON_SOURCEv9"));
    }
}
