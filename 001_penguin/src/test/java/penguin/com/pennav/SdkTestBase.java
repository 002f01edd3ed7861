package penguin.com.pennav;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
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
import penguin.com.pennav.Util.PILocationSharedEnum.ErrorType;
import penguin.com.pennav.Util.PILocationSharedEnum.SDKOperation;
import stubs.server.StubServer;

/** The host the SDK's tests share: an activity with Bluetooth and GPS on, the stand-in server, initialize() idled to its end. */
public abstract class SdkTestBase {
    protected final List<Object> events = new CopyOnWriteArrayList<>();
    protected StubServer server;
    protected Activity activity;

    @Before
    public void turnOnRadios() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void release() {
        PILocationManager.stopUpdateLocation();
        PIDBManager.clearAll(activity);
        PILocationManager.release();
        if (server != null)
            server.stop();
    }

    protected Configuration.Builder builder(String dataServer, String token) {
        return new Configuration.Builder().setBaseServiceURL(dataServer, dataServer).setServiceNameURL("data", "position")
                .setContext(activity).setActivity(activity).setUserName("tester").setClientKeyID("client").setApiTokenKey(token);
    }

    /** Runs initialize() and idles the main looper until onReady or an error arrives. */
    protected void initialize(Configuration configuration) throws InterruptedException {
        PILocationManager.configuration = configuration;
        PILocationManager.setSDKInitializeResponseClient(new PIInitializerDelegate() {
            public void onReady(WarningCode warning) { events.add("ready"); }
            public void onInitilizationError(ErrorCode error) { events.add(error.type); }
            public void onInitializationProgressChange(SDKOperation operation) { events.add(operation); }
        });
        PILocationManager.initialize();
        idleUntil(() -> events.contains("ready") || events.stream().anyMatch(e -> e instanceof ErrorType), () -> { });
    }

    /**
     * Idles the main looper in 100 ms steps of the fake clock, letting the SDK's timer threads (real time) run between them,
     * and does each step first, until the condition holds (at most 200 steps, about 10 s). Returns the condition.
     */
    protected static boolean idleUntil(BooleanSupplier condition, Runnable each) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            each.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
