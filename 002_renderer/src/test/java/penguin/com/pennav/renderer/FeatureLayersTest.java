/*
 * Exercises the feature-layer calls of PIRenderMap: adding symbols, polygons, models and
 * extrusions under given LayerConfigurations, then updating, moving, filtering and removing
 * features by id. Results are read back from the GeoJSON sources and layer properties. Map taps
 * are checked through the events the delegate records.
 */
package penguin.com.pennav.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mapbox.geojson.Point;
import com.mapbox.maps.plugin.gestures.GesturesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import penguin.com.pennav.renderer.mapbox.Models.Coordinate;
import penguin.com.pennav.renderer.mapbox.Models.LayerConfiguration;
import penguin.com.pennav.renderer.mapbox.Models.MapFeature;
import penguin.com.pennav.renderer.mapbox.enums.EventsTypes;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;

@RunWith(RobolectricTestRunner.class)
public class FeatureLayersTest extends MapTestBase {

    /**
     * Coordinate takes latitude first, so 24.71 is the latitude and lng the longitude.
     */
    static MapFeature symbol(String id, double lng) {
        return new MapFeature.Builder(id).centerCoordinate(new Coordinate(24.71, lng)).textField("Shop " + id).type(EventsTypes.POI).build();
    }

    static MapFeature area(String id, double lng) {
        // Each square point is flipped from [longitude, latitude] into Coordinate's latitude-first
        // order.
        ArrayList<Coordinate> ring = new ArrayList<>();
        for (double[] point : PolygonsTest.square(lng)) {
            ring.add(new Coordinate(point[1], point[0]));
        }
        // The extrusion height 6 and the model URI are read back in the models test.
        return new MapFeature.Builder(id).coordinates(ring).centerCoordinate(new Coordinate(24.71, lng)).fillColor("#ff0000").fillOpacity(0.5)
                .extrusionHeight(6).modelUri("asset://b.glb").type(EventsTypes.VENUE).build();
    }

    /**
     * Returns the "id" property of each feature in the source, in source order.
     */
    private List<String> ids(String sourceId) {
        List<String> ids = new ArrayList<>();
        features(sourceId).forEach(f -> ids.add(f.getStringProperty("id")));
        return ids;
    }

    @Test
    public void featureLayersTakeUpdateMoveFilterAndDropFeatures() {
        load();
        // Centres on the symbols' row so that the taps below land on s1 and s2.
        renderMap.setCenter(new double[]{46.67, 24.71}, 18);
        idleFor(1000);
        LayerConfiguration shops = new LayerConfiguration.Builder("shops", "shopsSource", LayerType.Poi).build();
        LayerConfiguration others = new LayerConfiguration.Builder("others", "othersSource", LayerType.Landmark).build();
        renderMap.addSymbols(List.of(symbol("s1", 46.670), symbol("s2", 46.671), symbol("s3", 46.672)), shops, false);
        // An empty list must still leave othersSource in the style, since s3 is moved into it and
        // read back from there.
        renderMap.addSymbols(List.of(), others, false);
        renderMap.addImage("s1", icon(), true);
        renderMap.addPolygons(List.of(area("a1", 46.68)), new LayerConfiguration.Builder("areas", "areasSource", LayerType.PoiPolygon).build(),
                new LayerConfiguration.Builder("areaLines", "areaLinesSource", LayerType.PoiPolygon).build());
        renderMap.updateFeature("s2", "shopsSource", "text", "Shop 2b");
        // Expected to take s3 out of shopsSource and put it in othersSource.
        renderMap.moveFeature("s3", "shopsSource", "othersSource");
        // An id that no feature has removes nothing, leaving s1 and s2.
        renderMap.removeFeatures("shopsSource", List.of("nothing"));

        assertEquals(List.of("s1", "s2"), ids("shopsSource"));
        assertEquals(List.of("s3"), ids("othersSource"));
        assertEquals("Shop 2b", features("shopsSource").get(1).getStringProperty("text"));
        assertNotNull(style().getStyleImage("s1"));
        // The polygon feature's id is expected under the "venueID" property.
        assertEquals("a1", features("areasSource").get(0).getStringProperty("venueID"));
        List<String> layers = layerIds();
        // Each new layer is expected directly beneath its type's anchor layer: shops under poi,
        // and the outline layer under poiPolygon.
        assertTrue(layers.indexOf("shops") == layers.indexOf("poi") - 1 && layers.indexOf("areaLines") == layers.indexOf("poiPolygon") - 1);

        renderMap.filterFeatures("shops", List.of("s2"));
        GesturesUtils.getGestures(mapView).performMapClick(Point.fromLngLat(46.670, 24.71));
        GesturesUtils.getGestures(mapView).performMapClick(Point.fromLngLat(46.671, 24.71));
        renderMap.clearFilter("shops");
        renderMap.removeFeatures("shopsSource", List.of("s2"));
        GesturesUtils.getGestures(mapView).performMapClick(Point.fromLngLat(46.670, 24.71));
        GesturesUtils.getGestures(mapView).performMapClick(Point.fromLngLat(46.671, 24.71));
        // Every tap reports clicked first, then the selected POI if one was hit. s1 is filtered
        // out for the first pair of taps and s2 is removed before the second pair, so only s2 and
        // then s1 are selected. One camera change is reported before the taps.
        assertEquals(List.of("camera", "clicked", "clicked", "poi s2", "clicked", "poi s1", "clicked"), events);
    }

    @Test
    public void modelsAndExtrusionsAreAddedShownAndHidden() {
        load();
        LayerConfiguration models = new LayerConfiguration.Builder("models", "modelsSource", LayerType.Model).build();
        LayerConfiguration buildings = new LayerConfiguration.Builder("buildings", "buildingsSource", LayerType.Model).build();
        renderMap.addModels(new ArrayList<>(List.of(area("m1", 46.67))), models);
        renderMap.addExtrudedPolygons(new ArrayList<>(List.of(area("b1", 46.68))), buildings, 0.8, false);
        // The model URI is registered under the feature's id.
        assertEquals("asset://b.glb", style().getStyleModelUri("m1"));
        assertEquals(6, features("buildingsSource").get(0).getNumberProperty("height").intValue());
        // Models start hidden with an opacity of 0, stored as a long.
        assertEquals(0L, layer("models").getProperty("model-opacity"));

        renderMap.showModels("models");
        renderMap.showExtrudedPolygons("buildings", 0.8);
        assertEquals(1.0, layer("models").getProperty("model-opacity"));
        assertEquals(List.of(1.0, 1.0, 1.0), layer("models").getProperty("model-scale"));
        assertEquals(0.8, layer("buildings").getProperty("fill-extrusion-opacity"));

        renderMap.hideExtrudedPolygons("buildings");
        renderMap.hideModels("models");
        // Hiding the extrusions is expected to flatten them to a vertical scale of 0.
        assertEquals(0.0, layer("buildings").getProperty("fill-extrusion-vertical-scale"));
        assertEquals(0L, layer("models").getProperty("model-opacity"));
    }
}
