/*
 * Shared setup for the Robolectric map tests. Each test gets a fresh PenguinMapView inside an
 * activity and a PIRenderMap whose two delegates append a short string per callback to events.
 * Tests call load, advance the main looper with idle or idleFor, then inspect the style through
 * the layer, source and feature helpers.
 */
package penguin.com.pennav.renderer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.mapbox.geojson.Feature;
import com.mapbox.maps.Style;
import com.mapbox.maps.StyleObjectInfo;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import penguin.com.pennav.renderer.Interface.PIMapViewEventDelegate;
import penguin.com.pennav.renderer.Interface.PIRendererDelegate;
import penguin.com.pennav.renderer.mapbox.PenguinMapView;
import penguin.com.pennav.renderer.mapbox.enums.OverlayStatus;

/** A PIRenderMap on a PenguinMapView in an activity, with its delegates' calls written down in events. */
public abstract class MapTestBase {
    protected PenguinMapView mapView;
    protected PIRenderMap renderMap;
    /**
     * Callbacks append entries such as "poi s2" or "puck 46.67,24.71"; tests compare the whole
     * list, so order and count matter.
     */
    protected final List<String> events = new ArrayList<>();

    @Before
    public void createMap() {
        // Runs the activity through its lifecycle so it is resumed before the view is attached.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapView = new PenguinMapView(activity);
        activity.setContentView(mapView);
        renderMap = new PIRenderMap();
        // Delegates are set before onCreate so the ready callback is caught; PIRenderMapLoadTest
        // relies on it.
        renderMap.setPiRendererDelegate(new PIRendererDelegate() {
            public void onMapReady() { events.add("ready"); }
            public void onMapError(String error) { events.add("error " + error); }
        });
        renderMap.setPIMapViewEventDelegate(new PIMapViewEventDelegate() {
            public void onMapClicked() { events.add("clicked"); }
            public void onMapMove() { events.add("move"); }
            public void onMapRotate() { events.add("rotate"); }
            public void onCameraChange() { events.add("camera"); }
            public void onMapScale() { events.add("scale"); }
            public void onSelectPOI(String id) { events.add("poi " + id); }
            public void onSelectParking() { events.add("parking"); }
            public void onSelectVenue(String id) { events.add("venue " + id); }
            public void onSelectMarker(String id) { events.add("marker " + id); }
            public void onSelectCampus(String id) { events.add("campus " + id); }
            public void onSelectLocation() { events.add("location"); }
            public void onSelectSharedLocation(String id) { events.add("shared " + id); }
            public void onMapMoveBegin() { events.add("moveBegin"); }
            public void onOverlayChanged(OverlayStatus status) { events.add("overlay " + status); }
            public void onCompassClicked() { events.add("compass"); }
            public void onPuckLocationUpdated(double lng, double lat) { events.add("puck " + lng + "," + lat); }
        });
    }

    /** Loads the map and clears the events it gave. */
    protected void load() {
        renderMap.onCreate(mapView);
        // The idle lets the queued load work run, so the clear that follows also removes the ready
        // entry.
        idle();
        events.clear();
    }

    protected void idle() {
        // Runs the tasks already due on the paused main looper without moving its clock; delayed
        // tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected Style style() {
        return mapView.getMapboxMap().getStyle();
    }

    protected List<String> layerIds() {
        List<String> ids = new ArrayList<>();
        // Layers come back bottom to top, so a smaller index means drawn beneath; the order
        // assertions rely on this.
        for (StyleObjectInfo info : style().getStyleLayers()) {
            ids.add(info.getId());
        }
        return ids;
    }

    protected Layer layer(String id) {
        return LayerUtils.getLayer(style(), id);
    }

    protected List<Feature> features(String sourceId) {
        // The cast assumes the source is a GeoJSON source.
        return ((GeoJsonSource) SourceUtils.getSource(style(), sourceId)).features();
    }

    protected static Bitmap icon() {
        // A blank 8×8 image, enough wherever an icon bitmap is required.
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }
}
