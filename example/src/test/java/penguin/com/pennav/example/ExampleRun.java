/*
 * Drives ExampleActivity end to end under Robolectric against a local StubServer. It enables
 * Bluetooth and GPS, builds the activity with the server's address and token, then waits on the
 * activity's log while feeding beacon readings through hear(). idleUntil moves the main looper in
 * 100 ms steps and also sleeps in real time, so both looper-posted work and background threads
 * advance. After the run it prints the log, the style's layers and the puck position. It then
 * destroys the activity and checks that the shared SDK state was cleared.
 */
package penguin.com.pennav.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static penguin.com.pennav.SdkTestBase.hear;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.mapbox.maps.StyleObjectInfo;
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import penguin.com.pennav.PIDirectionsService;
import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.renderer.mapbox.PenguinMapView;
import stubs.server.StubServer;

/**
 * The example's host: starts the stand-in server, turns on Bluetooth and the GPS provider, builds ExampleActivity,
 * plays the beacon adverts of a walk along the ground-floor corridor, moves the clock and prints what the example
 * was told and what it drew.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // start() returns the port the server listens on, and the intent's URL is built from it.
        StubServer server = new StubServer(0);
        int port = server.start();
        Context app = RuntimeEnvironment.getApplication();
        // Bluetooth and the GPS provider are switched on before the activity exists, so they are
        // already on when the SDK starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Intent intent = new Intent(app, ExampleActivity.class).putExtra("dataServer", "http://127.0.0.1:" + port).putExtra("apiToken", server.apiToken());
        // setup() drives create, start and resume, so onCreate has already called initialize()
        // when this returns.
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class, intent).setup();
        ExampleActivity example = controller.get();
        // Only waits. No readings are fed until location updates have been started.
        idleUntil(() -> example.lines.stream().anyMatch(l -> l.startsWith("startUpdateLocation")), () -> { });
        // beacons 100/1 at (50,150) and 100/2 at (300,150), the ends of the first ground-floor corridor edge
        idleUntil(() -> example.lines.stream().anyMatch(l -> l.startsWith("route drawn")), () -> hear(new int[] {100, 1, -70}, new int[] {100, 2, -75}));

        // then walking on towards the middle of the corridor, near 100/2
        int[] steps = {0};
        // The counter is bumped inside the condition, so each() runs exactly 60 times (about 6 s
        // of looper time), and the loop never exits early.
        idleUntil(() -> ++steps[0] > 60, () -> hear(new int[] {100, 2, -60}, new int[] {100, 3, -80}));

        for (String line : example.lines) System.out.println("example: " + line);
        List<String> layers = new ArrayList<>();
        // setContentView(mapView) makes the map view the content frame's first and only child.
        PenguinMapView mapView = (PenguinMapView) ((ViewGroup) example.findViewById(android.R.id.content)).getChildAt(0);
        for (StyleObjectInfo info : mapView.getMapboxMap().getStyle().getStyleLayers()) layers.add(info.getId());
        System.out.println("example: layers in the style " + layers);
        System.out.println("example: puck at " + ((LocationComponentPlugin) mapView.getPlugin("MAPBOX_LOCATION_COMPONENT_PLUGIN_ID")).getPuckPosition().coordinates());
        server.stop();
        // Checked here because idleUntil returns silently on timeout.
        assertTrue(example.lines.stream().anyMatch(l -> l.startsWith("route drawn")));

        // destroying the activity stops the location updates and lets go of it
        controller.destroy();
        // After destroy, the SDK should be back to ReadyForPositionUpdate with no handler or
        // delegates left.
        assertEquals(PILocationSharedEnum.SDKOperation.ReadyForPositionUpdate, PILocationSharedData.CurrentSDKOperation);
        assertNull(PILocationSharedData.PositionHandler);
        assertNull(PILocationManager.sdkLocationResponse);
        assertNull(PIDirectionsService.sdkNavigationResponse);
    }

    private static void idleUntil(BooleanSupplier condition, Runnable each) throws InterruptedException {
        // Stops at the condition or after 300 rounds, which is about 30 s of looper time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            each.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real-time sleep gives the server and SDK worker threads time that idling the looper
            // does not give.
            Thread.sleep(50);
        }
    }
}
