/*
 * Drives the location indicator through PIRenderMap and reads the resulting style layers and
 * sources back. One test sets the dot's place, bearing, colours, opacity and visibility, then adds
 * and removes a nested circle destination icon. The other feeds position updates and checks both
 * the onPuckLocationUpdated reports recorded in events and the final geometry.
 */
package penguin.com.pennav.renderer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import penguin.com.pennav.renderer.mapbox.Models.CircleInfo;

@RunWith(RobolectricTestRunner.class)
public class BlueDotTest extends MapTestBase {

    @Test
    public void locationIndicatorTakesItsSettings() {
        load();
        renderMap.setLocationIndicatorCoordinate(new double[]{46.67, 24.71});
        renderMap.setLocationIndicatorBearing(90, true);
        // Of the three colours, the first is expected on the dot's circle-color and the third on
        // the accuracy circle; the second is not checked here.
        renderMap.setLocationIndicatorColor(Color.RED, Color.WHITE, Color.GREEN);
        renderMap.setLocationIndicatorOpacity(0.5);
        renderMap.setLocationIndicatorVisibility(false);

        // A delta of 0 demands the exact coordinate back, in [longitude, latitude] order.
        assertArrayEquals(new double[]{46.67, 24.71}, renderMap.getLocationIndicatorCoordinate(), 0);
        assertEquals(Point.fromLngLat(46.67, 24.71), features("location-indicator-accuracy-circle").get(0).geometry());
        assertEquals(90.0, layer("location-indicator-bearing").getProperty("icon-rotate"));
        assertEquals(Color.RED, layer("location-indicator").getProperty("circle-color"));
        assertEquals(Color.GREEN, layer("location-indicator-accuracy-circle").getProperty("circle-color"));
        assertEquals(0.5, layer("location-indicator").getProperty("circle-stroke-opacity"));
        assertEquals(Visibility.NONE, layer("location-indicator").getProperty("visibility"));
        assertEquals(Visibility.NONE, layer("location-indicator-bearing").getProperty("visibility"));

        List<CircleInfo> circles = List.of(new CircleInfo("dest-outer", Color.BLUE, 30), new CircleInfo("dest-inner", Color.WHITE, 10));
        renderMap.addNestedCircleDestinationIcon(circles, new double[]{46.68, 24.72});
        List<String> ids = layerIds();
        // Both circle layers are expected in list order, outer beneath inner, with the inner one
        // directly under the pathNode anchor.
        assertTrue(ids.indexOf("dest-outer") < ids.indexOf("dest-inner") && ids.indexOf("dest-inner") == ids.indexOf("pathNode") - 1);
        assertEquals(30.0, layer("dest-outer").getProperty("circle-radius"));
        renderMap.removeNestedCircleDestinationIcon(circles);
        assertFalse(renderMap.layerExists("dest-outer") || renderMap.layerExists("dest-inner"));
    }

    @Test
    public void puckMovesTheBlueDotAndReportsEachMove() {
        load();
        renderMap.updateLocationComponent(46.67, 24.71, false);
        // Advances the looper clock 2.1 s so any delayed work from the first, unforced update runs
        // before the next one.
        idleFor(2100);
        // along the parallel, then along the meridian, then after the updates were paused and resumed, then a short step
        renderMap.updateLocationComponent(46.6702, 24.71, true);
        idle();
        renderMap.updateLocationComponent(46.6702, 24.7102, false);
        idle();
        renderMap.unregisterPuckUpdate();
        // The update right after re-registering is still reported, so unregister followed by
        // register resumes the reports.
        renderMap.registerPuckUpdate();
        renderMap.updateLocationComponent(46.6702, 24.7104, true);
        idle();
        renderMap.updateLocationComponent(46.6702, 24.71045, false);
        idleFor(2100);

        // Each update yields one entry, in call order, with its numbers printed by Java's
        // double-to-string conversion.
        assertEquals(List.of("puck 46.67,24.71", "puck 46.6702,24.71", "puck 46.6702,24.7102", "puck 46.6702,24.7104", "puck 46.6702,24.71045"), events);
        assertEquals(Point.fromLngLat(46.6702, 24.71045), features("location-indicator").get(0).geometry());

        // a forced move while a short step still waits: the waiting step does not pull the puck back
        events.clear();
        renderMap.updateLocationComponent(46.6702, 24.7105, false);
        renderMap.updateLocationComponent(46.6703, 24.7106, true);
        idleFor(2100);
        // Only the forced position is reported; the earlier short step at 24.7105 never shows up
        // in events.
        assertEquals(List.of("puck 46.6703,24.7106"), events);
    }
}
