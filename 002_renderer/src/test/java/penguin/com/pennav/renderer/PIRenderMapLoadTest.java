package penguin.com.pennav.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mapbox.maps.CameraState;
import com.mapbox.maps.StyleObjectInfo;
import com.mapbox.maps.plugin.compass.CompassPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import penguin.com.pennav.renderer.Interface.PIRendererDelegate;
import penguin.com.pennav.renderer.mapbox.PenguinMapView;
import penguin.com.pennav.renderer.mapbox.enums.LayerType;

@RunWith(RobolectricTestRunner.class)
public class PIRenderMapLoadTest {
    private PenguinMapView mapView;
    private PIRenderMap renderMap;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapView = new PenguinMapView(activity);
        activity.setContentView(mapView);
        renderMap = new PIRenderMap();
        renderMap.setPiRendererDelegate(new PIRendererDelegate() {
            @Override
            public void onMapReady() {
                events.add("ready");
            }

            @Override
            public void onMapError(String error) {
                events.add("error " + error);
            }
        });
    }

    private List<String> styleLayerIds() {
        List<String> ids = new ArrayList<>();
        for (StyleObjectInfo info : mapView.getMapboxMap().getStyle().getStyleLayers()) {
            ids.add(info.getId());
        }
        return ids;
    }

    @Test
    public void mapLoadReportsReadyWithThePlaceholderLayersInOrder() {
        renderMap.onCreate(mapView);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("ready"), events);
        List<String> ids = styleLayerIds();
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
        assertEquals(expected, placeholders);
        // the blue dot's own layers stand under the locationIndicator anchor
        assertTrue(ids.indexOf("location-indicator") < ids.indexOf("locationIndicator"));
        assertTrue(ids.indexOf("location-indicator") > ids.indexOf("higherPriorityPlace"));
    }

    @Test
    public void mapLoadAtACentreSetsTheCompassImageAndTheCamera() {
        renderMap.onCreate(mapView, new double[]{46.6753, 24.7136}, 300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("ready"), events);
        CompassPlugin compass = mapView.getPlugin("MAPBOX_COMPASS_PLUGIN_ID");
        assertNotNull(compass.getImage());
        CameraState camera = mapView.getMapboxMap().getCameraState();
        assertEquals(46.6753, camera.getCenter().longitude(), 1e-9);
        assertEquals(24.7136, camera.getCenter().latitude(), 1e-9);
        assertEquals(14.0, camera.getZoom(), 1e-9);
    }
}
