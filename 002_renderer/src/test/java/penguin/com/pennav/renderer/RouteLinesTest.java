/*
 * Draws route lines through the renderer's line calls, with and without start and end markers, on
 * top or below named layers. It then checks their geometry, paint properties, marker texts and
 * exact places in the layer stack. A second test passes one feature to addLines and a walked
 * fraction to updateLineProgress, then reads back the source feature and the layer's
 * line-gradient.
 */
package penguin.com.pennav.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.mapbox.geojson.LineString;
import com.mapbox.maps.extension.style.expressions.generated.Expression;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import penguin.com.pennav.renderer.mapbox.Configurations.LineWithMarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Models.Coordinate;
import penguin.com.pennav.renderer.mapbox.Models.LayerConfiguration;
import penguin.com.pennav.renderer.mapbox.Models.MapFeature;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;

@RunWith(RobolectricTestRunner.class)
public class RouteLinesTest extends MapTestBase {
    /**
     * Three points turning one corner, so a drawn line must keep three coordinates.
     */
    static final List<double[]> ROUTE = List.of(new double[]{46.67, 24.71}, new double[]{46.68, 24.71}, new double[]{46.68, 24.72});

    @Test
    public void routesAreDrawnWithTheirMarkers() {
        load();
        renderMap.drawLine("route1", ROUTE, "#0000ff", "#ffffff", 4);
        renderMap.drawLineWithMarkers("route2", ROUTE, icon(), icon(), "#00ff00", "#ffffff", 3, "Start", "Gate 5", false);
        // route3 passes null as its start text, yet both of its marker layers are still expected
        // below.
        renderMap.drawLineWithMarkersBelow("route3", "node", ROUTE, icon(), icon(), "#ff0000", "#ffffff", 3, null, "End", false);
        renderMap.drawLineWithMarkersBelow(new LineWithMarkerConfiguration("route4", "arrow", ROUTE, icon(), icon(), "#ff00ff", "#ffffff", 3, "A", "B", false));
        idle();

        assertEquals(3, ((LineString) features("route1").get(0).geometry()).coordinates().size());
        List<String> ids = layerIds();
        // Index arithmetic pins exact places: route1 is two below "line", and further down route3
        // and route4 sit directly under node and arrow.
        assertTrue(ids.indexOf("route1") == ids.indexOf("line") - 2 && ids.indexOf("route1_border") < ids.indexOf("lineCasing"));
        assertEquals(4.0, (Double) layer("route1").getProperty("line-width"), 1e-6);
        // The colour is compared with the int from Color.parseColor, the form the layer property
        // holds.
        assertEquals(Color.parseColor("#0000ff"), layer("route1").getProperty("line-color"));
        assertEquals("Start", layer("route2_MarkerSource").getProperty("text-field"));
        assertEquals("Gate 5", layer("route2_MarkerSource2").getProperty("text-field"));
        assertTrue(ids.indexOf("route3") == ids.indexOf("node") - 1 && ids.indexOf("route4") == ids.indexOf("arrow") - 1);
        assertTrue(ids.contains("route3_MarkerSource") && ids.contains("route3_MarkerSource2") && ids.contains("route4_MarkerSource2"));
        assertTrue(ids.indexOf("route3_MarkerSource2") < ids.indexOf("pathNode") && ids.indexOf("route3_MarkerSource2") > ids.indexOf("campus"));
    }

    @Test
    public void progressLineTakesItsFeaturesAndProgress() {
        load();
        // Coordinate takes latitude first, as the longitude 46.68 read back from the second point
        // shows.
        ArrayList<Coordinate> path = new ArrayList<>(List.of(new Coordinate(24.71, 46.67), new Coordinate(24.72, 46.68)));
        LayerConfiguration config = new LayerConfiguration.Builder("walked", "walkedSource", LayerType.Line).lineColor(Color.BLUE).build();
        renderMap.addLines(List.of(new MapFeature.Builder("leg1").coordinates(path).lineWidth(5.0).build()), config);
        renderMap.updateLineProgress(config, 0.4f, Color.GRAY);

        assertEquals("leg1", features("walkedSource").get(0).getStringProperty("id"));
        assertEquals(46.68, ((LineString) features("walkedSource").get(0).geometry()).coordinates().get(1).longitude(), 1e-9);
        assertEquals(layerIds().indexOf("line") - 1, layerIds().indexOf("walked"));
        // Color.GRAY is 0xFF888888, hence rgba 136,136,136 before the step. 0.4f widened to double
        // prints as 0.4000000059604645, and blue follows past that fraction.
        assertEquals("[\"step\",[\"line-progress\"],[\"rgba\",136,136,136,1.0],0.4000000059604645,[\"rgba\",0,0,255,1.0]]",
                ((Expression) layer("walked").getProperty("line-gradient")).toJson());
    }
}
