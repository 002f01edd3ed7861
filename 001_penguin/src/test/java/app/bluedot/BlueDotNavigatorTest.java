/*
 * Robolectric test of map matching on a real Room database. It loads one venue, one floor with
 * alignment parameters and settings, and two edges through the SDK's own loaders, then sets up the
 * current venue and floor and BlueDotNavigator's state. Finally it checks that an off-edge fix is
 * snapped onto the nearest edge, with a geographic location derived from the floor's alignment.
 * Tests share the RoomDB singleton, so each run ends by closing it and clearing its static
 * instance.
 */
package app.bluedot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.telemetry.LocationLog;
import app.venue.FloorUtil;
import app.venue.VenueHelper;
import penguin.com.pennav.Database.RoomDB;
import penguin.com.pennav.Manager.EdgeManager;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum.SensorStatus;
import positioning.EdgeState;

/** Map matching: a position engine fix is snapped by BlueDotNavigator onto the floor's edges stored in the database. */
@RunWith(RobolectricTestRunner.class)
public class BlueDotNavigatorTest {

    /**
     * Closes the shared database and nulls RoomDB's private static instance by reflection. Without
     * the reset, the next test's getInstance would return this closed database.
     */
    @After
    public void closeDatabase() throws Exception {
        PILocationSharedData.database.close();
        Field instance = RoomDB.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Builds one edgeTable JSON row on venue 1, floor 10 from (x1,y1) to (x2,y2) with the "same"
     * transition. Both ends carry the same longitude/latitude, so any location in the result must
     * come from the floor alignment, not from the edge.
     */
    private static String edge(int id, int x1, int y1, int x2, int y2) {
        return "{\"ID\":" + id + ",\"UpdateStatus\":0,\"VenueID\":1,\"FloorID\":10,\"X1\":" + x1 + ",\"Y1\":" + y1 + ",\"X2\":" + x2 + ",\"Y2\":" + y2
                + ",\"Type\":\"normal\",\"P1FloorID\":10,\"P2FloorID\":10,\"P1VenueID\":1,\"P2VenueID\":1,\"CampusID\":1,\"Outdoor\":false"
                + ",\"P1Type\":\"normal\",\"P2Type\":\"normal\",\"Longitude1\":35.0,\"Latitude1\":32.0,\"Longitude2\":35.0,\"Latitude2\":32.0,\"TransitionType\":\"same\"}";
    }

    @Test
    public void rawPositionBesideAnEdgeIsMatchedOntoThatEdge() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PILocationSharedData.database = RoomDB.getInstance(context);

        // venue, floor, floor settings and edges as the data server sends them, stored by the SDK's own loaders
        VenueHelper.updateVenuesDb(new JSONArray("[{\"ID\":1,\"UpdateStatus\":0,\"isWiFi\":0,\"isBLE\":1,\"isMix\":0,\"campusId\":1,\"Name\":\"V\","
                + "\"isDefault\":true,\"isParking\":false,\"extrusionHeight\":0,\"threeDModel\":\"{}\",\"isUnderground\":false,\"Points\":\"31.9,34.9#32.1,34.9#32.1,35.1\",\"CenterPoint\":\"32.0,35.0\"}]"));
        // The alignment lists fix the pixel-to-geo mapping the test checks at the end. With
        // xyToLongParameters [35.0, 0.00001, 0], the point x=300 gives 35.0 + 0.00001·300 =
        // 35.003.
        FloorUtil.replaceFloorsFromJson(new JSONArray("[{\"ID\":10,\"UpdateStatus\":0,\"Name\":\"G\",\"Description\":\"G\",\"ScaleFactor\":0.05,\"Level\":0,"
                + "\"IconID\":0,\"MapUrl\":\"\",\"VenueID\":1,\"isDefault\":true,\"isParking\":false,\"isUnderground\":false,\"alignmentCenter\":\"\","
                + "\"alignmentOrigin\":\"\",\"alignmentScaleX\":1,\"alignmentScaleY\":1,\"alignmentRotation\":0,\"geoJsonUrl\":\"\",\"label\":\"G\","
                + "\"alignmentParameters\":{\"xyToLongParameters\":[35.0,0.00001,0],\"xyToLatParameters\":[32.0,0,-0.00001],"
                + "\"longlatToXParameters\":[-3500000,100000,0],\"longlatToYParameters\":[3200000,0,-100000]}}]"));
        // Floor 10 settings: MapMatchingThreshold 3 and NearDist 5, stored as strings the way the
        // server sends them.
        FloorUtil.saveFloorSettings(new JSONArray("[{\"FloorID\":10,\"Description\":\"MapMatchingThreshold\",\"Value\":\"3\",\"UpdateStatus\":0},"
                + "{\"FloorID\":10,\"Description\":\"NearDist\",\"Value\":\"5\",\"UpdateStatus\":0}]"));
        // Edge 100 runs along y=100 from x=100 to x=500, and edge 101 runs down x=500 from y=100
        // to y=500; they form an L meeting at (500,100).
        EdgeManager.updateDB_All(new JSONArray("[" + edge(100, 100, 100, 500, 100) + "," + edge(101, 500, 100, 500, 500) + "]"));

        // start of positioning: default venue and floor (SdkDataLoader), blue-dot reset and the tick's log record (PositionHandler)
        VenueHelper.setCurrentVenue(context, VenueHelper.getDefaultVenueFromDb(), false);
        // The floor is read after setCurrentVenue, since getCurrentFloorId depends on the venue
        // chosen just before.
        PILocationSharedData.CurrentFloor = FloorUtil.getFloor(FloorUtil.getCurrentFloorId(), true);
        BlueDotNavigator.init(context);
        BlueDotNavigator.resetFreeStyleFlags(false);
        PositionHandler.requestRecord = new LocationLog(1);

        // The raw fix (300,130) lies 30 pixels off edge 100 and 200 pixels off edge 101, so edge
        // 100 is the nearer one. verifyPoint must accept the fix before getPoint computes the
        // snapped node.
        assertTrue(BlueDotNavigator.verifyPoint(1, 10, new Point(300, 130), 1100L, 200L, "999", 0,
                SensorStatus.SENSOR_STATUS_ACCURACY_HIGH, SensorStatus.SENSOR_STATUS_ACCURACY_HIGH, 1));
        assertTrue(BlueDotNavigator.getPoint(1, 10));

        // The perpendicular foot of (300,130) on y=100 is (300,100), which is the expected
        // fromPoint. Its longitude comes from the alignment: 35.0 + 0.00001·300 = 35.003.
        EdgeState node = BlueDotNavigator.currentNode;
        assertEquals(100, node.edge.id);
        assertEquals(new Point(300, 100), node.fromPoint);
        assertNotNull(node.fromLocation);
        assertEquals(35.003, node.fromLocation.longitude, 1e-9);
    }
}
