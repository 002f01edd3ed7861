/*
 * Exercises the renderer's label markers. Four markers of three kinds (plain, landmark, shared) go
 * into one venue. The test then checks which source gets them and where their layers sit in the
 * stack. It also checks how a filter changes what a tap reports, and that property updates and
 * shared-location adds and removes reach the sources.
 */
package penguin.com.pennav.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.maps.plugin.gestures.GesturesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import penguin.com.pennav.renderer.mapbox.Configurations.MarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Models.PILabelMarker;
import penguin.com.pennav.renderer.mapbox.Models.POIPropertyData;

@RunWith(RobolectricTestRunner.class)
public class PoiLabelsTest extends MapTestBase {

    /**
     * Every marker sits at latitude 24.71, so longitude alone tells them apart and tap can aim at
     * one; landmark and shared pick the marker's kind.
     */
    private PILabelMarker poi(int id, double lng, boolean landmark, boolean shared) {
        MarkerConfiguration config = MarkersTest.config("poi" + id, "" + id, new double[]{lng, 24.71});
        config.setId(id);
        config.setLandMark(landmark);
        config.setHasStartIndicator(shared);
        return renderMap.prepareLabelMarker(config);
    }

    private void tap(double lng) {
        GesturesUtils.getGestures(mapView).performMapClick(Point.fromLngLat(lng, 24.71));
    }

    @Test
    public void poiLayersAreDrawnFilteredAndUpdated() throws Exception {
        load();
        renderMap.setCenter(new double[]{46.67, 24.71}, 18);
        CopyOnWriteArrayList<PILabelMarker> markers = new CopyOnWriteArrayList<>(List.of(
                poi(1, 46.670, false, false), poi(4, 46.671, false, false), poi(2, 46.672, true, false), poi(3, 46.673, false, true)));
        renderMap.addLabelMarkers(markers, "venue1");
        idleFor(1000);
        // Drops what loading and adding logged, so the event check below sees only the taps.
        events.clear();

        // Two of the four markers land in the venue source, and the shared one, id 3, goes to
        // locations-venue1.
        assertEquals(2, features("venue1").size());
        assertEquals(3, features("locations-venue1").get(0).getNumberProperty("sharedLocationID").intValue());
        List<String> ids = layerIds();
        assertTrue(ids.indexOf("venue1") < ids.indexOf("poi") && ids.indexOf("locations-venue1") < ids.indexOf("poi"));
        assertTrue(ids.indexOf("landMark-venue1") < ids.indexOf("landmark") && ids.indexOf("landMark-venue1") > ids.indexOf("poi"));

        // With only id 4 kept, a tap on marker 1 logs just "clicked" while marker 4 also logs "poi
        // 4"; after clearFilterOnMap marker 1 is reported again.
        renderMap.filterOnMap(new ArrayList<>(List.of(4)), new HashMap<>());
        tap(46.670);
        tap(46.671);
        renderMap.clearFilterOnMap();
        tap(46.670);
        assertEquals(List.of("clicked", "clicked", "poi 4", "clicked", "poi 1"), events);

        renderMap.updateSourceData(new POIPropertyData("venue1", "status", "open", false, false, 1));
        // The update shows up only after a delay, so this polls up to 200 times, 10 ms apart,
        // until the property appears.
        for (int i = 0; i < 200 && !features("venue1").get(0).hasProperty("status"); i++) {
            idleFor(10);
        }
        assertEquals("open", features("venue1").get(0).getStringProperty("status"));

        renderMap.addFeatureToSource(poi(5, 46.674, false, true), "venue1", null);
        assertEquals(2, features("locations-venue1").size());
        renderMap.removeFeatureFromSource(new POIPropertyData("venue1", "sharedLocationID", "3", false, true, 0));
        List<Feature> shared = features("locations-venue1");
        assertEquals(1, shared.size());
        assertEquals(5, shared.get(0).getNumberProperty("sharedLocationID").intValue());
    }
}
