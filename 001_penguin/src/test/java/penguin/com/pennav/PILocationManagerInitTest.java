/*
 * Three tests share SdkTestBase's activity, events list and server field, which its @After code
 * stops and clears after each test. Each test gets a port from a fresh StubServer and builds a
 * Configuration with builder() from it, or builds one with no server. It then runs initialize(),
 * compares the exact events list, and reads PIDBManager back. The ids helper turns floor or edge
 * lists into strings, so whole query results can be compared in one assertEquals.
 */
package penguin.com.pennav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.venue.FloorUtil;
import app.venue.VenueHelper;
import penguin.com.pennav.Manager.EdgeManager;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.Data.Venue.Venue;
import penguin.com.pennav.Util.PILocationSharedEnum.ErrorType;
import penguin.com.pennav.Util.PILocationSharedEnum.SDKOperation;
import stubs.server.StubServer;

/** initialize(): the SDK loads the campus of the stand-in data server, reports its steps, and PIDBManager answers from it. */
@RunWith(RobolectricTestRunner.class)
public class PILocationManagerInitTest extends SdkTestBase {

    private static String ids(List<?> items) {
        // A null list gives null, while an empty list gives "" because joining an empty stream
        // yields the empty string; the tests use both results. Any element that is not a Floor is
        // cast to Edge. For example, floor 11 named "Ground Floor" becomes "11 Ground Floor", and
        // edge 101 becomes "101 (50,150)-(300,150)".
        return items == null ? null : items.stream().map(o -> o instanceof Floor ? ((Floor) o).id + " " + ((Floor) o).Name
                : ((Edge) o).id + " (" + ((Edge) o).x1 + "," + ((Edge) o).y1 + ")-(" + ((Edge) o).x2 + "," + ((Edge) o).y2 + ")").collect(Collectors.joining(", "));
    }

    @Test
    public void initializeLoadsTheCampusAndPIDBManagerAnswersFromIt() throws Exception {
        server = new StubServer(0);
        // The port that start() returns goes into the data server URL, so the SDK talks to this
        // server instance only.
        int port = server.start();
        initialize(builder("http://127.0.0.1:" + port, server.apiToken()).setLanguageCode("en").create());
        // List equality checks order as well: there are three progress steps, and "ready" comes
        // only after ReadyForPositionUpdate.
        assertEquals(List.of(SDKOperation.DataLoading, SDKOperation.VenueDetection, SDKOperation.ReadyForPositionUpdate, "ready"), events);

        Venue venue = PIDBManager.getDefaultVenue();
        String floors = ids(PIDBManager.getFloorsByVenueID(1));
        String edges = ids(PIDBManager.getEdgesByFloorID(11));
        // Prints the loaded campus to the test log before the assertions, so a failure still shows
        // what was read.
        System.out.println("initialize: " + events + "; default venue " + venue.ID + " " + venue.Name + "; floors " + floors + "; floor 11 edges " + edges);
        assertEquals(1, venue.ID);
        assertEquals("Main Building", venue.Name);
        assertEquals("11 Ground Floor, 12 First Floor", floors);
        assertEquals("101 (50,150)-(300,150), 102 (300,150)-(550,150), 103 (300,150)-(300,250), 104 (550,150)-(550,250), 105 (50,150)-(50,300)", edges);
        assertEquals("201 (50,150)-(300,150), 202 (300,150)-(550,150), 203 (300,150)-(300,250), 204 (550,150)-(550,250)", ids(PIDBManager.getEdgesByFloorID(12)));
        assertEquals(1, PIDBManager.getVenueIdByFloorId(12));

        assertEquals(11, PIDBManager.getDefaultFloor().id);

        // After clearAll each query signals "nothing" in its own way. The default venue is still
        // an object but has ID 0, and the default floor is null. Floors of a venue come back as an
        // empty list, which ids turns into "". Edges of a floor come back as null, and the venue
        // of a floor is -1.
        assertTrue(PIDBManager.clearAll(activity));
        assertEquals(0, PIDBManager.getDefaultVenue().ID);
        assertNull(PIDBManager.getDefaultFloor());
        assertEquals("", ids(PIDBManager.getFloorsByVenueID(1)));
        assertNull(PIDBManager.getEdgesByFloorID(11));
        assertEquals(-1, PIDBManager.getVenueIdByFloorId(12));
    }

    @Test
    public void updatesWithALaterRecordMissingItsFieldsKeepTheStoredRows() throws Exception {
        server = new StubServer(0);
        // This test starts the server inline; it is the same setup as the first test but leaves
        // the language unset.
        initialize(builder("http://127.0.0.1:" + server.start(), server.apiToken()).create());
        assertTrue(events.contains("ready"));
        // The strings captured before the updates are the baseline that the reads after clearCache
        // must match.
        String floors = ids(PIDBManager.getFloorsByVenueID(1));
        String edges = ids(PIDBManager.getEdgesByFloorID(11));

        // These records carry only ID and UpdateStatus, with no coordinates, names or floor links.
        // Edge 105 must survive its status-2 record with its endpoints unchanged.
        EdgeManager.updateDB_All(new JSONArray("[{\"ID\":105,\"UpdateStatus\":2},{\"ID\":101,\"UpdateStatus\":0}]"));
        VenueHelper.updateVenuesDb(new JSONArray("[{\"ID\":1,\"UpdateStatus\":0}]"));
        FloorUtil.replaceFloorsFromJson(new JSONArray("[{\"ID\":11,\"UpdateStatus\":0}]"));

        // Clears the cache before re-reading, so the comparison below covers what the updates left
        // stored.
        PIDBManager.clearCache();
        assertEquals(1, PIDBManager.getDefaultVenue().ID);
        assertEquals(floors, ids(PIDBManager.getFloorsByVenueID(1)));
        assertEquals(edges, ids(PIDBManager.getEdgesByFloorID(11)));
    }

    @Test
    public void configurationWithoutDataServerAndServerNotAnsweringAreReportedAsErrors() throws Exception {
        // An empty data server URL is caught in create(): the configuration comes back flagged,
        // and initialize() then reports only SDKConfigurationError, with no DataLoading step.
        Configuration configuration = builder("", "token").create();
        assertTrue(configuration.isError);
        assertEquals("Data Server IP null or empty", configuration.errorMessage);
        initialize(configuration);
        assertEquals(List.of(ErrorType.SDKConfigurationError), events);

        // events is shared across both halves and the next assertion compares the whole list, so
        // the first half's error must be removed.
        events.clear();
        StubServer stopped = new StubServer(0);
        int port = stopped.start();
        // Stopping right after start leaves a known port with nothing answering, so the load fails
        // after DataLoading and "ready" never arrives.
        stopped.stop();
        initialize(builder("http://127.0.0.1:" + port, "token").create());
        assertEquals(List.of(SDKOperation.DataLoading, ErrorType.LoadingDataError), events);
    }
}
