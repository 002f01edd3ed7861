/*
 * Adds markers, text markers, label markers and circle, square and selected-location markers
 * through PIRenderMap. It then reads back their layers, sources, images and feature properties,
 * and checks that moving, hiding and removing them updates the style.
 */
package penguin.com.pennav.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import penguin.com.pennav.renderer.mapbox.Configurations.MarkerConfiguration;
import penguin.com.pennav.renderer.mapbox.Models.PILabelMarker;
import penguin.com.pennav.renderer.mapbox.Models.PIMarker;
import penguin.com.pennav.renderer.mapbox.Models.PISquareDrawableConfigration;
import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;

@RunWith(RobolectricTestRunner.class)
public class MarkersTest extends MapTestBase {

    /**
     * Builds a POI marker config with the label Cafe, set to go beneath the poi anchor, whose
     * layerId is also the name the tests look up its layer and source by.
     */
    static MarkerConfiguration config(String layerId, String propertyId, double[] place) {
        MarkerConfiguration config = new MarkerConfiguration();
        config.setLayerId(layerId);
        config.setPropertyKey(EventsTypes.POI);
        config.setPropertyId(propertyId);
        config.setCoordinatesArray(place);
        config.setLabelText("Cafe");
        config.setLayerBelow("poi");
        return config;
    }

    @Test
    public void markersAreDrawnHiddenAndRemoved() {
        load();
        // Marker m1 carries markerID 77 and is placed below pathNode.
        PIMarker marker = renderMap.addMarker(new double[]{46.67, 24.71}, "m1", icon(), "pathNode", EventsTypes.MARKER, "77");
        renderMap.drawTextMarker("t1", new double[]{46.68, 24.71}, 0, icon(), "Gate 3", "pathNode");
        PILabelMarker label = renderMap.addLabelMarker(config("label1", "5", new double[]{46.69, 24.71}), icon());
        renderMap.prepareCircleMarkerWithImage(config("circle1", "6", new double[]{46.69, 24.72}), icon(), 20);
        idle();

        assertNotNull(label);
        List<String> ids = layerIds();
        // m1 is expected between campus and pathNode, and both configs' layers beneath poi, as
        // setLayerBelow asks.
        assertTrue(ids.indexOf("m1") < ids.indexOf("pathNode") && ids.indexOf("m1") > ids.indexOf("campus"));
        assertTrue(ids.indexOf("label1") < ids.indexOf("poi") && ids.indexOf("circle1") < ids.indexOf("poi"));
        // A plain marker's source is named MY_MARKER plus its id and keeps the last addMarker
        // argument as markerID, while the label config's propertyId lands in poiID.
        assertEquals("77", features("MY_MARKERm1").get(0).getStringProperty("markerID"));
        assertEquals("5", features("label1").get(0).getStringProperty("poiID"));
        assertNotNull(style().getStyleImage("m1"));
        assertEquals("Gate 3", layer("t1").getProperty("text-field"));
        assertEquals("Cafe", layer("label1").getProperty("text-field"));
        // The text anchor is read before the move so ChangePlace can be shown to leave it
        // unchanged.
        Object anchor = layer("m1").getProperty("text-anchor");
        marker.ChangePlace(new double[]{46.675, 24.71}, true);
        idle();
        assertEquals(anchor, layer("m1").getProperty("text-anchor"));

        // The marker is hidden first; its removal must still drop its layer, image and source.
        renderMap.hideMarkerByNameId(false, "m1");
        renderMap.removeMarker(marker);
        // Remove on a label marker drops both its layer and its source, both named by the config's
        // layerId.
        label.Remove();
        idle();
        assertFalse(renderMap.layerExists("m1"));
        assertNull(style().getStyleImage("m1"));
        assertNull(style().source("MY_MARKERm1"));
        assertFalse(renderMap.layerExists("label1"));
        assertNull(style().source("label1"));
    }

    @Test
    public void labelMarkerOverloadsDrawAndUpdate() {
        load();
        renderMap.prepareSelectedCircleMarkerWithImage(config("here", "7", new double[]{46.67, 24.71}), icon(), "#ff0000", 100, 120, "You are here");
        PISquareDrawableConfigration square = new PISquareDrawableConfigration(Color.RED, icon(), 10);
        renderMap.prepareSquareMarkerWithImage(config("square", "8", new double[]{46.68, 24.71}), square);
        // The layer and source take the fourth argument, gate1, while the first argument, g1,
        // becomes the markerID property.
        PILabelMarker gate = renderMap.addLabelMarker("g1", new double[]{46.69, 24.71}, "Gate", "gate1", icon(), false, 0, EventsTypes.MARKER, true, 1f, "pathNode");
        idle();
        gate.ChangePlace(new double[]{46.695, 24.715}, true);
        // UpdateText is expected to set both the text and its colour on the gate1 layer.
        gate.UpdateText("Gate A", "#00ff00", true);
        idle();

        assertEquals("You are here", layer("here").getProperty("text-field"));
        assertNotNull(style().getStyleImage("square"));
        assertEquals("Gate A", layer("gate1").getProperty("text-field"));
        assertEquals("#00ff00", layer("gate1").getProperty("text-color"));
        assertEquals(Point.fromLngLat(46.695, 24.715), features("gate1").get(0).geometry());
        assertEquals("g1", features("gate1").get(0).getStringProperty("markerID"));
    }

    @Test
    public void selectedLocationMarkerFollowsAndIsRemoved() {
        load();
        renderMap.addSelectedLocationMarker(config("selected", "9", new double[]{46.67, 24.71}), icon(), true);
        idle();
        // Updating moves the one feature of the selected source and keeps its poiID.
        renderMap.updateSelectedLocationMarker(new double[]{46.70, 24.75});
        assertEquals(Point.fromLngLat(46.70, 24.75), features("selected").get(0).geometry());
        assertEquals("9", features("selected").get(0).getStringProperty("poiID"));

        // Takes no argument, so removal acts on the marker added earlier; both its layer and its
        // source go.
        renderMap.removeSelectedLocationMarker();
        idle();
        assertFalse(renderMap.layerExists("selected"));
        assertNull(style().source("selected"));
    }
}
