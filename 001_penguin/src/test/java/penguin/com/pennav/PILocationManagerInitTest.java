package penguin.com.pennav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import penguin.com.pennav.Interface.PIInitializerDelegate;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.Data.Venue.Venue;
import penguin.com.pennav.Model.ErrorCode;
import penguin.com.pennav.Model.WarningCode;
import penguin.com.pennav.Util.PILocationSharedEnum.ErrorType;
import penguin.com.pennav.Util.PILocationSharedEnum.SDKOperation;
import stubs.server.StubServer;

/** initialize(): the SDK loads the campus of the stand-in data server, reports its steps, and PIDBManager answers from it. */
@RunWith(RobolectricTestRunner.class)
public class PILocationManagerInitTest {
    private final List<Object> events = new ArrayList<>();
    private StubServer server;
    private Activity activity;

    @Before
    public void turnOnRadios() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void release() {
        PIDBManager.clearAll(activity);
        PILocationManager.release();
        if (server != null)
            server.stop();
    }

    private Configuration.Builder builder(String dataServer, String token) {
        return new Configuration.Builder().setBaseServiceURL(dataServer, dataServer).setServiceNameURL("data", "position")
                .setContext(activity).setActivity(activity).setUserName("tester").setClientKeyID("client").setApiTokenKey(token);
    }

    /** Runs initialize() and idles the main looper until onReady or an error arrives (at most about 10 s). */
    private void initialize(Configuration configuration) throws InterruptedException {
        PILocationManager.configuration = configuration;
        PILocationManager.setSDKInitializeResponseClient(new PIInitializerDelegate() {
            public void onReady(WarningCode warning) { events.add("ready"); }
            public void onInitilizationError(ErrorCode error) { events.add(error.type); }
            public void onInitializationProgressChange(SDKOperation operation) { events.add(operation); }
        });
        PILocationManager.initialize();
        for (int i = 0; i < 200 && !events.contains("ready") && events.stream().noneMatch(e -> e instanceof ErrorType); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static String ids(List<?> items) {
        return items == null ? null : items.stream().map(o -> o instanceof Floor ? ((Floor) o).id + " " + ((Floor) o).Name
                : ((Edge) o).id + " (" + ((Edge) o).x1 + "," + ((Edge) o).y1 + ")-(" + ((Edge) o).x2 + "," + ((Edge) o).y2 + ")").collect(Collectors.joining(", "));
    }

    @Test
    public void initializeLoadsTheCampusAndPIDBManagerAnswersFromIt() throws Exception {
        server = new StubServer(0);
        int port = server.start();
        initialize(builder("http://127.0.0.1:" + port, server.apiToken()).setLanguageCode("en").create());
        assertEquals(List.of(SDKOperation.DataLoading, SDKOperation.VenueDetection, SDKOperation.ReadyForPositionUpdate, "ready"), events);

        Venue venue = PIDBManager.getDefaultVenue();
        String floors = ids(PIDBManager.getFloorsByVenueID(1));
        String edges = ids(PIDBManager.getEdgesByFloorID(11));
        System.out.println("initialize: " + events + "; default venue " + venue.ID + " " + venue.Name + "; floors " + floors + "; floor 11 edges " + edges);
        assertEquals(1, venue.ID);
        assertEquals("Main Building", venue.Name);
        assertEquals("11 Ground Floor, 12 First Floor", floors);
        assertEquals("101 (50,150)-(300,150), 102 (300,150)-(550,150), 103 (300,150)-(300,250), 104 (550,150)-(550,250), 105 (50,150)-(50,300)", edges);
        assertEquals("201 (50,150)-(300,150), 202 (300,150)-(550,150), 203 (300,150)-(300,250), 204 (550,150)-(550,250)", ids(PIDBManager.getEdgesByFloorID(12)));
        assertEquals(1, PIDBManager.getVenueIdByFloorId(12));

        assertTrue(PIDBManager.clearAll(activity));
        assertEquals(0, PIDBManager.getDefaultVenue().ID);
        assertEquals("", ids(PIDBManager.getFloorsByVenueID(1)));
        assertNull(PIDBManager.getEdgesByFloorID(11));
        assertEquals(-1, PIDBManager.getVenueIdByFloorId(12));
    }

    @Test
    public void configurationWithoutDataServerAndServerNotAnsweringAreReportedAsErrors() throws Exception {
        Configuration configuration = builder("", "token").create();
        assertTrue(configuration.isError);
        assertEquals("Data Server IP null or empty", configuration.errorMessage);
        initialize(configuration);
        assertEquals(List.of(ErrorType.SDKConfigurationError), events);

        events.clear();
        StubServer stopped = new StubServer(0);
        int port = stopped.start();
        stopped.stop();
        initialize(builder("http://127.0.0.1:" + port, "token").create());
        assertEquals(List.of(SDKOperation.DataLoading, ErrorType.LoadingDataError), events);
    }
}
