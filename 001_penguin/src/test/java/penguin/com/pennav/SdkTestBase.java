package penguin.com.pennav;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import penguin.com.pennav.Interface.PIInitializerDelegate;
import penguin.com.pennav.Model.ErrorCode;
import penguin.com.pennav.Model.WarningCode;
import penguin.com.pennav.Networks.BLENativeNetworks;
import penguin.com.pennav.Util.PILocationSharedEnum.ErrorType;
import penguin.com.pennav.Util.PILocationSharedEnum.SDKOperation;
import stubs.server.StubServer;

/** The host the SDK's tests share: an activity with Bluetooth and GPS on, the stand-in server, initialize() idled to its end. */
public abstract class SdkTestBase {
    /**
     * Holds mixed entries: strings such as "ready", SDKOperation and ErrorType values, and other
     * callback values. CopyOnWriteArrayList because SDK threads add to it while the test reads.
     */
    protected final List<Object> events = new CopyOnWriteArrayList<>();
    protected StubServer server;
    protected Activity activity;

    @Before
    public void turnOnRadios() {
        // Bluetooth and GPS are switched on before each test. A test that needs either off must
        // turn it off after this.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void release() {
        // PILocationManager and PIDBManager are static and outlive a test, so updates are stopped,
        // stored rows cleared and the manager released before the next test. The server is stopped
        // last.
        PILocationManager.stopUpdateLocation();
        PIDBManager.clearAll(activity);
        PILocationManager.release();
        if (server != null)
            server.stop();
    }

    protected Configuration.Builder builder(String dataServer, String token) {
        // The same URL serves as both base services, with the service names "data" and "position".
        return new Configuration.Builder().setBaseServiceURL(dataServer, dataServer).setServiceNameURL("data", "position")
                .setContext(activity).setActivity(activity).setUserName("tester").setClientKeyID("client").setApiTokenKey(token);
    }

    /** Runs initialize() and idles the main looper until onReady or an error arrives. */
    protected void initialize(Configuration configuration) throws InterruptedException {
        // The configuration goes straight into the static field that initialize() reads.
        PILocationManager.configuration = configuration;
        PILocationManager.setSDKInitializeResponseClient(new PIInitializerDelegate() {
            public void onReady(WarningCode warning) { events.add("ready"); }
            public void onInitilizationError(ErrorCode error) { events.add(error.type); }
            public void onInitializationProgressChange(SDKOperation operation) { events.add(operation); }
        });
        PILocationManager.initialize();
        // Ends on "ready" or the first ErrorType. Progress steps alone do not end the wait.
        idleUntil(() -> events.contains("ready") || events.stream().anyMatch(e -> e instanceof ErrorType), () -> { });
    }

    /**
     * Idles the main looper in 100 ms steps of the fake clock, letting the SDK's timer threads (real time) run between them,
     * and does each step first, until the condition holds (at most 200 steps, about 10 s). Returns the condition.
     */
    protected static boolean idleUntil(BooleanSupplier condition, Runnable each) throws InterruptedException {
        // 200 steps of 50 ms real sleep give about 10 s of real time, while the fake clock moves
        // on by 20 s.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            each.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Hears iBeacon adverts of the campus UUID, each {major, minor, rssi}, through the scan callbacks the SDK registered. */
    public static void hear(int[]... beacons) {
        for (int[] beacon : beacons) {
            // Bytes 9 to 24 take the UUID. Major goes into bytes 25 and 26 and minor into 27 and
            // 28, high byte first: major 300 gives 0x01 0x2C.
            byte[] b = new byte[30];
            System.arraycopy(new byte[] {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15}, 0, b, 0, 9);
            String uuid = "3B1A7E2C5D4F4A8B9C6D0E1F2A3B4C5D";
            for (int i = 0; i < 16; i++) b[9 + i] = (byte) Integer.parseInt(uuid.substring(2 * i, 2 * i + 2), 16);
            b[25] = (byte) (beacon[0] >> 8); b[26] = (byte) beacon[0]; b[27] = (byte) (beacon[1] >> 8); b[28] = (byte) beacon[1]; b[29] = (byte) 0xC5;
            // The address is built from the low byte of major and from minor, so beacons in these
            // tests get different devices.
            ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(String.format("C3:00:00:%02X:00:%02X", beacon[0] & 0xFF, beacon[1])),
                    ScanRecord.parseFromBytes(b), beacon[2], 0);
            // Every callback the SDK registered gets the result. If none is registered, nothing is
            // heard.
            for (ScanCallback callback : shadowOf(BLENativeNetworks.bluetoothScanner).getScanCallbacks())
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }
}
