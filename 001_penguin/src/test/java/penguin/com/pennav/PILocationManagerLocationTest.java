/*
 * Each test calls start(): it initializes against a fresh StubServer, wires a delegate that writes
 * callbacks into the shared events list and locations into their own list, then starts updates for
 * user "tester". The tests feed iBeacon adverts through hear() inside idleUntil loops, or feed
 * nothing in simulation mode. They check two things: what the delegate reported, and the request
 * bodies the server recorded, read per endpoint name through received() and lastReceived().
 * describe() turns a location into one log line covering venue, floor, edge, engine point and
 * map-matched point.
 */
package penguin.com.pennav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import penguin.com.pennav.Interface.PILocationManagerDelegate;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.Data.Venue.Venue;
import penguin.com.pennav.Model.PIPosition.PILocation;
import penguin.com.pennav.Model.PIPosition.PIRotation;
import penguin.com.pennav.Util.PILocationSharedEnum;
import stubs.server.StubServer;

/** startUpdateLocation(): beacon scans go to the stand-in position engine, its answer is map-matched and reported. */
@RunWith(RobolectricTestRunner.class)
public class PILocationManagerLocationTest extends SdkTestBase {
    /**
     * A copy-on-write list is used because delegate callbacks can come from the SDK's timer
     * threads while the test thread polls the list inside idleUntil.
     */
    private final List<PILocation> locations = new CopyOnWriteArrayList<>();

    /** initialize() to onReady against the stand-in server, then startUpdateLocation(). */
    private void start(boolean simulation) throws Exception {
        server = new StubServer(0);
        // The simulation flag is the only difference between the two kinds of test; true makes the
        // SDK take positions from the server's simulation list instead of from beacons.
        initialize(builder("http://127.0.0.1:" + server.start(), server.apiToken()).setLanguageCode("en").setSimulationModeEnable(simulation).create());
        assertTrue(events.contains("ready"));
        PILocationManager.setSDKLocationResponseClient(new PILocationManagerDelegate() {
            // Exceptions with an empty message are dropped. The others are stored as "exception
            // <fatal> <message>", the exact string that exceptionReplyOfTheEngineIsReported looks
            // for.
            public void onEpException(boolean fatal, String message) { if (!message.isEmpty()) events.add("exception " + fatal + " " + message); }
            public void onLocationChange(PILocation location) { locations.add(location); }
            public void onVenueChange(Venue venue) { events.add("venue " + venue.ID); }
            public void onFloorChange(Floor floor) { events.add("floor " + floor.id); }
            public void onEdgeChange(Edge edge) { events.add("edge " + edge.id); }
            public void onConnectivityStatusChange(PILocationSharedEnum.ServerConnectivityStatus status) { events.add(status); }
            public void onSourceConnectivityStatusChange(PILocationSharedEnum.SourceConnectionStatus status) { }
            public void onTrustedFloorChange(boolean trusted) { events.add("trusted " + trusted); }
            public void onTransition(PILocationSharedEnum.FloorTransitionType type) { }
            public void onRotationChange(PIRotation rotation) { events.add("rotation " + rotation.sensorValue); }
        });
        // The user name given here reappears as UserID in the simulation-list request.
        assertTrue(PILocationManager.startUpdateLocation(activity, "tester"));
    }

    private static String describe(PILocation l) {
        // This assumes venue, floor, edge, epPosition and position are all set; a location missing
        // any of them would throw here.
        return "venue " + l.venue.ID + " floor " + l.floor.id + " edge " + l.edge.id + " engine " + l.epPosition.point + " matched " + l.position.point
                + " (" + l.position.coordinate.longitude + ", " + l.position.coordinate.latitude + ")";
    }

    @Test
    public void beaconsNearAnEdgeGiveALocationOnItsVenueFloorAndEdge() throws Exception {
        start(false);
        // beacons 100/1 at (50,150) and 100/2 at (300,150) on floor 11, the ends of edge 101
        assertTrue(idleUntil(() -> !locations.isEmpty(), () -> hear(new int[] {100, 1, -70}, new int[] {100, 2, -70})));
        PILocation l = locations.get(0);
        System.out.println("location: " + describe(l) + "; events " + events + "; getEP " + server.received("getEP"));
        assertEquals(1, l.venue.ID);
        assertEquals(11, l.floor.id);
        assertEquals(101, l.edge.id);
        // Both beacons are heard at -70, so the point lies halfway between (50,150) and (300,150):
        // x = (50+300)/2 = 175, y = 150. That point is on edge 101.
        assertEquals(new Point(175, 150), l.position.point);
        // The coordinate is linear in the pixel point. Longitude is 23.6875 + 175 ×
        // 1.9073486328125e-06 ≈ 23.6878338, and latitude is 60.0625 − 150 × 9.5367431640625e-07 ≈
        // 60.0623569, so latitude falls as y grows.
        assertEquals(23.6875 + 175 * 1.9073486328125e-06, l.position.coordinate.longitude, 1e-7);
        assertEquals(60.0625 - 150 * 9.5367431640625e-07, l.position.coordinate.latitude, 1e-7);
        // The last known location is the same object that was handed to onLocationChange, not a
        // copy.
        assertSame(l, PILocationManager.getLastKnownLocation());
        assertTrue(events.containsAll(List.of("venue 1", PILocationSharedEnum.ServerConnectivityStatus.Excellent)));
        // The getEP body carries the -70 RSSI that hear() was given.
        assertTrue(server.lastReceived("getEP").contains("1001,-70,2,")); // the RSSI heard
    }

    @Test
    public void stopUpdateLocationEndsTheLocations() throws Exception {
        start(false);
        Runnable scan = () -> hear(new int[] {100, 2, -70});
        assertTrue(idleUntil(() -> !locations.isEmpty(), scan));
        assertTrue(PILocationManager.stopUpdateLocation());
        // Stopping also drops the last known location.
        assertNull(PILocationManager.getLastKnownLocation());
        // steps is a one-element array so the lambda below can increment it. The check ++steps[0]
        // > 40 becomes true on its 41st call, after 40 scans of 100 ms each.
        int requests = server.received("getEP").size(), reported = locations.size(), steps[] = {0};
        idleUntil(() -> ++steps[0] > 40, scan); // 4 s of beacons heard
        System.out.println("stop: " + reported + " location(s) and " + requests + " getEP before, " + locations.size() + " and " + server.received("getEP").size() + " after");
        // The counts from before the extra scans must be unchanged: no location is reported and no
        // getEP is sent after stop.
        assertEquals(reported, locations.size());
        assertEquals(requests, server.received("getEP").size());
    }

    @Test
    public void userTrustedFloorIsReportedAndSentAsFixFloorID() throws Exception {
        start(false);
        // beacons of both floors heard alike: the engine answers with the floor not trusted, and the SDK then only tests the connection
        Runnable scan = () -> hear(new int[] {100, 2, -70}, new int[] {200, 2, -72});
        // The wait needs both conditions: the floor reported untrusted, and the follow-up
        // GetVersion request seen.
        assertTrue(idleUntil(() -> events.contains("trusted false") && !server.received("GetVersion").isEmpty(), scan));
        assertTrue(PILocationManager.setUserTrustedFloor(1));
        // This is checked with no idling in between, so the "trusted true" callback is fired
        // within setUserTrustedFloor itself.
        assertTrue(events.contains("trusted true"));
        // The index of the first getEP sent after the call is the count recorded before it, which
        // the get(requests) below relies on.
        int requests = server.received("getEP").size();
        assertTrue(idleUntil(() -> locations.get(locations.size() - 1).floor.id == 12, scan));
        String request = server.received("getEP").get(requests);
        System.out.println("trusted floor: events " + events + "; request after setUserTrustedFloor(1) " + request + "; then " + describe(locations.get(locations.size() - 1)));
        // FixFloorID is sent as the string "1", the same value that was passed to
        // setUserTrustedFloor.
        assertTrue(request.contains("\"FixFloorID\":\"1\""));
    }

    @Test
    public void exceptionReplyOfTheEngineIsReported() throws Exception {
        start(false);
        // major 300 is no beacon of the campus: the engine answers "-1000,1,0,0,No known beacon in the scan"
        assertTrue(idleUntil(() -> events.stream().anyMatch(e -> e.toString().startsWith("exception")), () -> hear(new int[] {300, 1, -60})));
        System.out.println("exception: events " + events);
        assertTrue(events.contains("exception false No known beacon in the scan"));
        // An exception reply from the engine produces no location.
        assertTrue(locations.isEmpty());
    }

    @Test
    public void simulationModeReportsTheServersListWithoutBeacons() throws Exception {
        start(true);
        // The per-step action is empty: in simulation mode no adverts are needed for locations to
        // arrive.
        assertTrue(idleUntil(() -> locations.size() >= 3, () -> { }));
        StringBuilder seen = new StringBuilder();
        for (PILocation l : locations) seen.append(describe(l)).append("; ");
        System.out.println("simulation: " + seen + "GetSimulationLists " + server.received("GetSimulationLists") + ", getEP " + server.received("getEP").size());
        for (int i = 0; i < 3; i++) {
            // The engine points step along y = 150 by 50 pixels: (60,150), (110,150), (160,150).
            // All three map-match to edge 101 on floor 11.
            assertEquals(new Point(60 + 50 * i, 150), locations.get(i).epPosition.point);
            assertEquals(11, locations.get(i).floor.id);
            assertEquals(101, locations.get(i).edge.id);
        }
        // Exactly one simulation-list request is made, and its body holds only the user name.
        assertEquals(List.of("{\"UserID\":\"tester\"}"), server.received("GetSimulationLists"));
        assertTrue(server.received("getEP").isEmpty());
    }

    @Test
    public void headingSamplesGoOutWithoutTheNoHeadingValueAndRotationIsReported() throws Exception {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION), acceleration = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        ShadowSensorManager shadow = shadowOf(sensors);
        // Both sensors are registered with the shadow manager before start(), so they are present
        // when startUpdateLocation() runs.
        shadow.addSensor(orientation);
        shadow.addSensor(acceleration);
        start(false);
        Runnable scan = () -> hear(new int[] {100, 2, -70});
        // motion but no orientation yet: the samples are 999, "no heading"
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acceleration).setValues(new float[] {0, 0, 0}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
        assertTrue(idleUntil(() -> server.received("getEP").stream().anyMatch(r -> r.contains("999#")), scan));
        String withoutHeading = server.received("getEP").stream().filter(r -> r.contains("999#")).findFirst().get();
        // With sensors deactivated, the orientation event below must not reach onRotationChange.
        PILocationManager.activateSensors(false);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {90, 0, 0}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
        assertFalse(events.contains("rotation 90.0"));
        PILocationManager.activateSensors(true);
        // Once sensors are reactivated, the same event is reported right away as "rotation 90.0".
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {90, 0, 0}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
        assertTrue(events.contains("rotation 90.0"));
        assertTrue(idleUntil(() -> server.received("getEP").stream().anyMatch(r -> r.contains("\"Orientation\":\"90#")), scan));
        // The "90#" filter does not match "999#" entries, so only requests sent after the heading
        // became known are collected.
        List<String> withHeading = server.received("getEP").stream().filter(r -> r.contains("90#")).collect(Collectors.toList());
        System.out.println("heading: " + withoutHeading + " then " + withHeading);
        assertTrue(withoutHeading.contains("\"Heading\":999,"));
        // Every request carrying the orientation also carries Heading 90, not the 999 "no heading"
        // value.
        for (String request : withHeading) assertTrue(request.contains("\"Heading\":90,"));
    }
}
