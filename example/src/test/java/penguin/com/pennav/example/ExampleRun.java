package penguin.com.pennav.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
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

import penguin.com.pennav.Networks.BLENativeNetworks;
import penguin.com.pennav.PILocationManager;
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
        StubServer server = new StubServer(0);
        int port = server.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Intent intent = new Intent(app, ExampleActivity.class).putExtra("dataServer", "http://127.0.0.1:" + port).putExtra("apiToken", server.apiToken());
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class, intent).setup();
        ExampleActivity example = controller.get();
        idleUntil(() -> example.lines.stream().anyMatch(l -> l.startsWith("startUpdateLocation")), () -> { });
        // beacons 100/1 at (50,150) and 100/2 at (300,150), the ends of the first ground-floor corridor edge
        idleUntil(() -> example.lines.stream().anyMatch(l -> l.startsWith("route drawn")), () -> hear(new int[] {100, 1, -70}, new int[] {100, 2, -75}));

        // then walking on towards the middle of the corridor, near 100/2
        int[] steps = {0};
        idleUntil(() -> ++steps[0] > 60, () -> hear(new int[] {100, 2, -60}, new int[] {100, 3, -80}));

        for (String line : example.lines) System.out.println("example: " + line);
        List<String> layers = new ArrayList<>();
        PenguinMapView mapView = (PenguinMapView) ((ViewGroup) example.findViewById(android.R.id.content)).getChildAt(0);
        for (StyleObjectInfo info : mapView.getMapboxMap().getStyle().getStyleLayers()) layers.add(info.getId());
        System.out.println("example: layers in the style " + layers);
        System.out.println("example: puck at " + ((LocationComponentPlugin) mapView.getPlugin("MAPBOX_LOCATION_COMPONENT_PLUGIN_ID")).getPuckPosition().coordinates());
        PILocationManager.release();
        server.stop();
        assertTrue(example.lines.stream().anyMatch(l -> l.startsWith("route drawn")));
    }

    private static void idleUntil(BooleanSupplier condition, Runnable each) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            each.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Hears iBeacon adverts of the campus UUID, each {major, minor, rssi}, through the scan callbacks the SDK registered. */
    private static void hear(int[]... beacons) {
        for (int[] beacon : beacons) {
            byte[] b = new byte[30];
            System.arraycopy(new byte[] {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15}, 0, b, 0, 9);
            String uuid = "3B1A7E2C5D4F4A8B9C6D0E1F2A3B4C5D";
            for (int i = 0; i < 16; i++) b[9 + i] = (byte) Integer.parseInt(uuid.substring(2 * i, 2 * i + 2), 16);
            b[25] = (byte) (beacon[0] >> 8); b[26] = (byte) beacon[0]; b[27] = (byte) (beacon[1] >> 8); b[28] = (byte) beacon[1]; b[29] = (byte) 0xC5;
            ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(String.format("C3:00:00:%02X:00:%02X", beacon[0] & 0xFF, beacon[1])),
                    ScanRecord.parseFromBytes(b), beacon[2], 0);
            for (ScanCallback callback : shadowOf(BLENativeNetworks.bluetoothScanner).getScanCallbacks())
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }
}
