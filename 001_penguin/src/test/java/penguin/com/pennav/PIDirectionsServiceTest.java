/*
 * Robolectric tests of PIDirectionsService after the SDK has initialised against StubServer's
 * campus data. They cover shortest trips across floors with their instructions, a trip with no
 * path, route distance, connected floors behind indoor gates, and starting, advancing and stopping
 * navigation. Two tests also walk simulated beacon readings to drive the blue dot along and off a
 * route. The delegate turns every callback into a string in the inherited events list, storing the
 * latest routes, instructions and sub-path, so assertions compare exact event sequences.
 */
package penguin.com.pennav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.venue.FloorUtil;
import app.venue.VenueHelper;
import penguin.com.pennav.Interface.PIDirectionsServiceDelegate;
import penguin.com.pennav.Interface.PIDistanceCallBack;
import penguin.com.pennav.Manager.EdgeManager;
import penguin.com.pennav.Manager.NavigationManager;
import penguin.com.pennav.Model.Data.ConnectedData;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.ErrorCode;
import penguin.com.pennav.Model.Location;
import penguin.com.pennav.Model.Navigation.DirectionInstruction;
import penguin.com.pennav.Model.Navigation.EdgeRoute;
import penguin.com.pennav.Model.Navigation.NavigationSubPath;
import penguin.com.pennav.Model.Navigation.RouteData;
import penguin.com.pennav.Model.Navigation.RoutesList;
import penguin.com.pennav.Model.Navigation.SubPath;
import penguin.com.pennav.Model.NavigationAvoid;
import penguin.com.pennav.Model.TripNode;
import penguin.com.pennav.Model.PIPosition.PILocation;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.enums.EdgeTransitionType;
import stubs.server.StubServer;

/** PIDirectionsService after initialize() against the stand-in data server: trips, distances, connected floors, starting and stopping navigation. */
@RunWith(RobolectricTestRunner.class)
public class PIDirectionsServiceTest extends SdkTestBase {
    /**
     * Set by the delegate's callbacks; each holds only the latest value delivered.
     */
    private RoutesList routes;
    private HashMap<Integer, ArrayList<DirectionInstruction>> instructions;
    private NavigationSubPath subPath;

    @Before
    public void initialize() throws Exception {
        // Port 0 lets the stub server pick a free port, and start() returns the port used to build
        // the SDK's base URL.
        server = new StubServer(0);
        initialize(builder("http://127.0.0.1:" + server.start(), server.apiToken()).create());
        // Setup fails unless initialisation has reported "ready". The list is then cleared so each
        // test sees only its own events.
        assertTrue(events.contains("ready"));
        events.clear();
        PIDirectionsService.sdkNavigationResponse = new PIDirectionsServiceDelegate() {
            public void onRoutePathReady(RoutesList list) { routes = list; events.add("routePathReady"); }
            public void onFailLoadRoute(ErrorCode type, PILocationSharedEnum.RouteSourceType source) { events.add("failLoadRoute " + type.type + " " + source); }
            public void onLostConnection() { events.add("lostConnection"); }
            public void onInstructionReady(HashMap<Integer, ArrayList<DirectionInstruction>> map) { instructions = map; events.add("instructionReady"); }
            public void onStartNavigation(boolean status, ErrorCode code) { events.add("startNavigation " + status + (code == null ? "" : " " + code.type)); }
            public void onStopNavigation(boolean status, ErrorCode code) { events.add("stopNavigation " + status + (code == null ? "" : " " + code.type)); }
            public void onSubPathChange(NavigationSubPath s) { subPath = s; events.add("subPathChange " + s.SubPathIndex); }
            public void onErrorPath(boolean status) { events.add("errorPath " + status); }
            public void onErrorFloor(boolean status, int floorId) { events.add("errorFloor " + status); }
            public void onErrorVenue(boolean status, int venueId) { events.add("errorVenue " + status); }
            public void onErrorPathReady(ArrayList<Edge> edges) { events.add("errorPathReady"); }
            public void onReachDestination() { events.add("reachDestination"); }
        };
    }

    /**
     * The delegate is removed before stopping, so navigation left running by a test stops without
     * adding events afterwards.
     */
    @After
    public void stopNavigation() {
        PIDirectionsService.sdkNavigationResponse = null;
        PIDirectionsService.StopNavigation();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // idleUntil is given an empty per-round action, so this only idles until the condition
        // holds.
        idleUntil(done, () -> { });
    }

    /** From (100,150) on ground-floor edge 101 to the given POIs (502: the Meeting Room on the first floor). */
    private void trip(NavigationAvoid avoid, int... pois) throws InterruptedException {
        ArrayList<TripNode> trip = new ArrayList<>();
        // The start is a located point on floor 11 at (100,150) on edge 101; each POI id then adds
        // one more stop.
        trip.add(new TripNode().withLocation(new Location().withFloorId(11).withEdgeId(101).withX(100).withY(150)));
        for (int poi : pois) trip.add(new TripNode().withPoiId(poi));
        PIDirectionsService.getShortestPathToTrip(trip, avoid);
        // A successful route ends with instructionReady after routePathReady, while a failure ends
        // with failLoadRoute. Waiting until the last event is not routePathReady therefore covers
        // both outcomes.
        await(() -> !events.isEmpty() && !"routePathReady".equals(events.get(events.size() - 1)));
    }

    /**
     * Flattens a route into one list of edge ids per sub-path, such as [[101, 103], [301, 203,
     * 202]].
     */
    private static List<List<Integer>> edgeIds(RouteData route) {
        List<List<Integer>> ids = new ArrayList<>();
        for (SubPath s : route.shortestPath.subPaths) {
            List<Integer> sub = new ArrayList<>();
            for (EdgeRoute e : s.edges) sub.add(e.edge.id);
            ids.add(sub);
        }
        return ids;
    }

    @Test
    public void tripAcrossTheFloorsFollowsTheShortestEdgesWithTheirInstructions() throws Exception {
        trip(new NavigationAvoid(), 502);

        assertEquals(List.of("routePathReady", "instructionReady"), events);
        RouteData route = routes.data.get(0);
        // along the ground corridor to the elevator, up, then along the first-floor corridor: not by the longer stairs
        assertEquals(List.of(List.of(101, 103), List.of(301, 203, 202)), edgeIds(route));
        // The first edge starts at the trip's start point (100,150), not at an end of edge 101.
        assertEquals(new Point(100, 150), route.shortestPath.subPaths.get(0).edges.get(0).edge.p1);
        Edge elevator = route.shortestPath.subPaths.get(1).edges.get(0).edge;
        assertEquals(EdgeTransitionType.floor, elevator.transitionType);
        assertEquals(EdgeTransitionType.same, route.shortestPath.subPaths.get(0).edges.get(0).edge.transitionType);
        List<String> said = new ArrayList<>();
        // Instructions are keyed by integer, and key 0 holds those of this single route. Each
        // entry pairs an edge id with its direction, one entry per edge in the order walked.
        for (DirectionInstruction d : instructions.get(0)) said.add(d.edgeID + " " + d.directionType);
        System.out.println("trip: sub-paths " + edgeIds(route) + ", " + route.length + " m, instructions " + said);
        assertEquals(List.of("101 Straight", "103 Right", "301 Elevator", "203 Straight", "202 Right"), said);
    }

    @Test
    public void tripWithNoPathFailsToLoad() throws Exception {
        // With these avoid flags no route reaches POI 502, so no route or instruction event may
        // follow the failure.
        trip(new NavigationAvoid(true, false, true, false, false, false), 502);

        assertEquals(List.of("failLoadRoute PathNotFound ShortestPath"), events);
    }

    @Test
    public void distanceIsTheRouteLength() throws Exception {
        trip(new NavigationAvoid(), 502);
        double[] distance = {-1};
        // From the trip's start to (425,150) on edge 202 of floor 12, the end of the route the
        // trip found to 502.
        PIDirectionsService.getDistance(11, 101, new Point(100, 150), 12, 202, new Point(425, 150), new NavigationAvoid(), new PIDistanceCallBack() {
            public void onRouteDistanceReady(double d) { distance[0] = d; }
            public void onRouteDistanceFailed() { distance[0] = -2; }
        });
        await(() -> distance[0] != -1);

        double walked = 0;
        // The distance must equal the sum of lengthInMeters over every edge of that route's
        // sub-paths.
        for (SubPath s : routes.data.get(0).shortestPath.subPaths) for (EdgeRoute e : s.edges) walked += e.data.lengthInMeters;
        assertEquals(walked, distance[0], 1e-9);
        assertTrue(distance[0] > 0);

        events.clear();
        // Starting navigation here proves that getDistance has left the route found by the trip
        // usable.
        PIDirectionsService.startNavigation(routes.data.get(0)); // the trip's route is still ready after the distance
        assertTrue(events.contains("startNavigation true"));
    }

    /**
     * A floor row of venue 2 whose only varying part is the underground flag.
     */
    private static String floor(int id, boolean underground) {
        return "{\"ID\":" + id + ",\"UpdateStatus\":0,\"Name\":\"F\",\"Description\":\"F\",\"ScaleFactor\":0.1,\"Level\":0,\"IconID\":0,\"MapUrl\":\"\",\"VenueID\":2,"
                + "\"isDefault\":false,\"isParking\":false,\"isUnderground\":" + underground + ",\"alignmentCenter\":\"\",\"alignmentOrigin\":\"\",\"alignmentScaleX\":1,"
                + "\"alignmentScaleY\":1,\"alignmentRotation\":0,\"geoJsonUrl\":\"\",\"label\":\"F\",\"alignmentParameters\":{}}";
    }

    /**
     * A gate row for one edge: both gate nodes sit at (50,150), one on venue 1, floor 12 and the
     * other on venue 2, floor toFloor.
     */
    private static String gate(int edge, int toFloor) {
        String node = "{\"venueID\":%d,\"floorID\":%d,\"type\":\"gate\",\"X\":50,\"Y\":150,\"longitude\":0,\"latitude\":0,\"description\":\"Bridge\"}";
        return "{\"edge_id\":" + edge + ",\"update_status\":0,\"campus_id\":1,\"outdoor\":false,\"floorGateNode\":" + String.format(node, 1, 12)
                + ",\"connectedGateNode\":" + String.format(node, 2, toFloor) + "}";
    }

    /**
     * A zero-length gate edge at (50,150) on floor 12 whose p2 end lies on venue 2, floor toFloor,
     * with transition "venue".
     */
    private static String edge(int id, int toFloor) {
        return "{\"ID\":" + id + ",\"UpdateStatus\":0,\"VenueID\":1,\"FloorID\":12,\"X1\":50,\"Y1\":150,\"X2\":50,\"Y2\":150,\"Type\":\"gate\",\"P1FloorID\":12,"
                + "\"P2FloorID\":" + toFloor + ",\"P1VenueID\":1,\"P2VenueID\":2,\"CampusID\":1,\"Outdoor\":false,\"P1Type\":\"gate\",\"P2Type\":\"gate\",\"Longitude1\":0,"
                + "\"Latitude1\":0,\"Longitude2\":0,\"Latitude2\":0,\"TransitionType\":\"venue\"}";
    }

    @Test
    public void connectedFloorsAreThoseBehindTheFloorsIndoorGates() throws Exception {
        // the campus has only an outdoor gate; add, through the SDK's own loaders, indoor gates from the first floor to a
        // neighbouring venue's floor 21 and to its underground floor 22
        FloorUtil.replaceFloorsFromJson(new JSONArray("[" + floor(21, false) + "," + floor(22, true) + "]"));
        // The floors are loaded first and the edges before their gate rows, so each gate refers to
        // edges and floors already stored.
        EdgeManager.updateDB_All(new JSONArray("[" + edge(401, 21) + "," + edge(402, 22) + "]"));
        VenueHelper.updateGateNodesDb(new JSONArray("[" + gate(401, 21) + "," + gate(402, 22) + "]"));

        List<String> connected = new ArrayList<>();
        // Each entry reads "venue,floor,edge". Floor 21 is reached through edge 401, while
        // underground floor 22 behind edge 402 is left out.
        for (ConnectedData c : PIDirectionsService.getConnectedFloors(PIDBManager.getFloorByID(12))) connected.add(c.getString());
        assertEquals(List.of("2,21,401"), connected); // not the underground floor behind the other gate
        assertEquals(List.of(), PIDirectionsService.getConnectedFloors(PIDBManager.getFloorByID(11))); // the default floor
    }

    @Test
    public void navigationStartsOnTheFirstSubPathThenTheNextLegAndStopsOnce() throws Exception {
        // Two legs, to POI 502 and then to POI 501, give two routes, used one after the other.
        trip(new NavigationAvoid(), 502, 501); // two legs: to the Meeting Room, then back down to Reception
        events.clear();

        PIDirectionsService.startNavigation(routes.data.get(0));
        // Starting again while navigation runs must fail with StartNavigationInProcess and emit no
        // sub-path change.
        PIDirectionsService.startNavigation(routes.data.get(0));
        // A successful start emits, in order, errorPath false, startNavigation true and
        // subPathChange 0.
        assertEquals(List.of("errorPath false", "startNavigation true", "subPathChange 0", "startNavigation false StartNavigationInProcess"), events);
        assertEquals(11, subPath.FloorID);
        // The first sub-path is on floor 11 and the next edge after the start is 103.
        assertEquals(103, subPath.NextEdge.id);
        assertEquals(subPath.NavigationPath, NavigationManager.NavigationPath);
        // Starting navigation switches the scan mode to Navigation, and stopping it later returns
        // the mode to BackGround.
        assertEquals(PILocationSharedEnum.PositionScanMode.Navigation, PILocationSharedData.CurrenPositionScanMode);

        events.clear();
        // Called while the first leg is still running, it replaces that route without the "in
        // process" error that a second startNavigation got.
        PIDirectionsService.startNextNaivgation(routes.data.get(1));
        assertEquals(List.of("errorPath false", "startNavigation true", "subPathChange 0"), events);
        assertEquals(12, subPath.FloorID);
        // The new sub-path begins with the first two edge ids of the second route's first
        // sub-path.
        assertEquals(edgeIds(routes.data.get(1)).get(0), List.of(subPath.NavigationPath.get(0).id, subPath.NavigationPath.get(1).id));

        events.clear();
        PIDirectionsService.StopNavigation();
        // A second stop has nothing to stop and must report NotFoundNavigationInProcess.
        PIDirectionsService.StopNavigation();
        assertEquals(List.of("stopNavigation true", "stopNavigation false NotFoundNavigationInProcess"), events);
        assertEquals(PILocationSharedEnum.PositionScanMode.BackGround, PILocationSharedData.CurrenPositionScanMode);
        // Stopping clears NavigationManager's path.
        assertTrue(NavigationManager.NavigationPath.isEmpty());
    }

    /** Hears the beacons until the blue dot is where expected (floor, edge, point) and the condition holds; returns where it is. */
    private String walk(String expected, BooleanSupplier until, int[]... beacons) throws InterruptedException {
        // Counting getEP requests first makes the wait below need at least one new position
        // request, so a location left from before cannot pass.
        int requests = server.received("getEP").size();
        String[] where = {null};
        idleUntil(() -> {
            PILocation l = PILocationManager.getLastKnownLocation();
            where[0] = l == null ? null : l.floor.id + " " + l.edge.id + " " + l.position.point;
            // Stops only when a new getEP request has arrived, the location equals the expected
            // one (or any location if expected is null), and the extra condition holds. Each idle
            // round calls hear with the same beacon arrays.
            return server.received("getEP").size() > requests && (expected == null || expected.equals(where[0])) && until.getAsBoolean();
        }, () -> hear(beacons));
        return where[0];
    }

    @Test
    public void locationsAlongTheRouteStayOnItReachItsEndAndLeavingItIsAnErrorPath() throws Exception {
        assertTrue(PILocationManager.startUpdateLocation(activity, "tester"));
        // The first fix places the blue dot on edge 101 at (73,150), which becomes the trip's
        // start below.
        assertEquals("11 101 Point(73, 150)", walk("11 101 Point(73, 150)", () -> true, new int[] {100, 1, -60}, new int[] {100, 2, -70}));
        events.clear();
        ArrayList<TripNode> trip = new ArrayList<>();
        trip.add(new TripNode().withLocation(new Location().withFloorId(11).withEdgeId(101).withX(73).withY(150)));
        trip.add(new TripNode().withLocation(new Location().withFloorId(11).withEdgeId(103).withX(300).withY(220)));
        PIDirectionsService.getShortestPathToTrip(trip, new NavigationAvoid());
        // Unlike trip(), this waits for instructionReady itself.
        await(() -> events.contains("instructionReady"));
        assertEquals(List.of(List.of(101, 103)), edgeIds(routes.data.get(0)));
        PIDirectionsService.startNavigation(routes.data.get(0));

        List<String> walked = new ArrayList<>();
        // The first fix after starting is on the route at (175,150).
        walked.add(walk("11 101 Point(175, 150)", () -> true, new int[] {100, 1, -65}, new int[] {100, 2, -65}));
        // off the route, towards the south entrance: an error path
        walked.add(walk("11 105 Point(50, 300)", () -> events.contains("errorPath true"), new int[] {100, 5, -60}));
        // back on the route, then along it to its end at (300,220)
        walked.add(walk("11 101 Point(175, 150)", () -> "errorPath false".equals(events.get(events.size() - 1)), new int[] {100, 1, -65}, new int[] {100, 2, -65}));
        // At (288,150) the route's end is not reached yet, which the next assertion checks.
        walked.add(walk("11 101 Point(288, 150)", () -> true, new int[] {100, 1, -75}, new int[] {100, 2, -62}));
        assertTrue(!events.contains("reachDestination"));
        // A fix on edge 103 at (300,200) counts as reaching the destination set at (300,220).
        walked.add(walk("11 103 Point(300, 200)", () -> events.contains("reachDestination"), new int[] {100, 2, -70}, new int[] {100, 4, -70}));
        List<Object> changes = new ArrayList<>();
        // Removes consecutive repeats, since each fix may repeat the same errorPath event; only
        // changes are compared.
        for (Object e : events) if (changes.isEmpty() || !e.equals(changes.get(changes.size() - 1))) changes.add(e);
        System.out.println("navigation: walked " + walked + "; events " + changes);
        assertEquals(List.of("11 101 Point(175, 150)", "11 105 Point(50, 300)", "11 101 Point(175, 150)", "11 101 Point(288, 150)", "11 103 Point(300, 200)"), walked);
        assertEquals(List.of("routePathReady", "instructionReady", "errorPath false", "startNavigation true", "subPathChange 0", "errorPath false", "errorPath true",
                "errorPath false", "reachDestination"), changes);
    }

    @Test
    public void tripFromTheElevatorStartsWithAnEdgeFromWhereTheUserIs() throws Exception {
        assertTrue(PILocationManager.startUpdateLocation(activity, "tester"));
        // Puts the user on edge 103 at (300,200) before the trip is asked for.
        assertEquals("11 103 Point(300, 200)", walk("11 103 Point(300, 200)", () -> true, new int[] {100, 2, -70}, new int[] {100, 4, -70}));
        Edge located = PILocationManager.getLastKnownLocation().edge;
        ArrayList<TripNode> trip = new ArrayList<>();
        // The trip starts on elevator edge 301 at (300,250), not where the user is.
        trip.add(new TripNode().withLocation(new Location().withFloorId(11).withEdgeId(301).withX(300).withY(250)));
        trip.add(new TripNode().withPoiId(502));
        PIDirectionsService.getShortestPathToTrip(trip, new NavigationAvoid());
        await(() -> events.contains("instructionReady"));

        // the route starts in the elevator: an edge from the user's place on edge 103 to the elevator comes first
        SubPath first = routes.data.get(0).shortestPath.subPaths.get(0);
        // The first sub-path gains an edge with id 103 ahead of the elevator, so the route has
        // four edges instead of the three from the elevator.
        assertEquals(List.of(List.of(103, 301, 203, 202)), edgeIds(routes.data.get(0)));
        assertEquals(4, first.edgesCount);
        EdgeRoute added = first.edges.get(0), elevator = first.edges.get(1);
        // The added edge runs from the user's point (300,200) to the trip's start (300,250).
        assertEquals(List.of(300, 200, 300, 250), List.of(added.firstNode.x, added.firstNode.y, added.secondNode.x, added.secondNode.y));
        // Its second node has the same latitude as the elevator edge's first node, so the two join
        // geographically.
        assertEquals(elevator.firstNode.latitude, added.secondNode.latitude, 0);
        // The located edge still spans (300,150) to (300,250), so the added edge is a separate
        // object and edge 103 itself is not shortened.
        assertEquals(List.of(new Point(300, 150), new Point(300, 250)), List.of(located.p1, located.p2)); // the user's edge is left as it was
    }
}
