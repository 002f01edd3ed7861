package app.edges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.Edge2;
import penguin.com.pennav.Database.RoomDB;

/** Rows written and read back through the DAOs of RoomDB, as the SDK's loaders and readers call them, on Android's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class RoomDaoTest {

    private RoomDB db;

    @Before
    public void open() {
        db = RoomDB.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() throws Exception {
        db.close();
        Field instance = RoomDB.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Edge2 edge(int id, int venueId, int floorId, String transition, int p1Venue, int p1Floor, int p2Venue, int p2Floor) {
        Edge2 e = new Edge2();
        e.setId(id);
        e.setSourceId(5);
        e.setTargetId(venueId);
        e.setLane(floorId);
        e.setNote("normal");
        e.setFromVenueId(p1Venue);
        e.setToFloorId(p1Floor);
        e.setZone(10);
        e.setPriority(20);
        e.setShape("normal");
        e.setStartX(35.1);
        e.setStartY(31.1);
        e.setEndX(p2Venue);
        e.setEndY(p2Floor);
        e.setCost(30);
        e.setDistance(40);
        e.setType("gate");
        e.setBearing(35.2);
        e.setLength(31.2);
        e.setGeometry(transition);
        return e;
    }

    @Test
    public void edgesAreStoredAndSelectedByVenueFloorTypeAndTransition() {
        db.getEdgeDao().insert(Arrays.asList(
                edge(1, 1, 10, "same", 1, 10, 1, 10),
                edge(2, 1, 10, "floor", 1, 10, 1, 11),
                edge(3, 1, 10, "venue", 1, 10, 2, 20)));

        Edge2 e = db.edgeDao().getById(3);
        assertEquals(5, e.getSourceId());
        assertEquals(1, e.getFromVenueId());
        assertEquals(10, e.getToFloorId());
        assertEquals(2, e.getEndX());
        assertEquals(20, e.getEndY());
        assertEquals(30, e.getP2X());
        assertEquals(40, e.getDistance());
        assertEquals("gate", e.getType());
        assertEquals(35.2, e.getBearing(), 0);
        assertEquals(31.2, e.getLatitude2(), 0);
        assertEquals("venue", e.getGeometry());

        assertEquals(3, db.getEdgeDao().getAllEdges().size());
        assertEquals(2, db.getEdgeDao().getEdgesByVenueAndType(1, "venue").size());
        assertEquals(1, db.getEdgeDao().getEdgesByTypeAndTransition(10, "normal", "same").get(0).getId());
        assertEquals(2, db.getEdgeDao().getEdgesByFloorAndType(11, "floor").get(0).getId());
        assertEquals(3, db.getEdgeDao().getEdgesByFloorAndVenueType(20, "venue").get(0).getId());
        db.getEdgeDao().deleteById(1);
        assertNull(db.getEdgeDao().getEdgeById(1));
    }

    @Test
    public void edgeNearANodeIsFoundByTheVenueOfEitherEnd() {
        // p1 lies in venue 1 on floor 10, p2 in venue 2 on floor 20: the edge links the two venues.
        db.getEdgeDao().insert(Arrays.asList(edge(3, 1, 10, "venue", 1, 10, 2, 20)));

        assertEquals(1, db.getEdgeDao().findEdgesNearNode(10, 20, 35.1, 31.1, 10, 1).size());
        assertEquals(1, db.getEdgeDao().findEdgesNearNode(30, 40, 35.2, 31.2, 20, 2).size());
        assertTrue(db.getEdgeDao().findEdgesNearNode(10, 20, 35.1, 31.1, 10, 10).isEmpty());
    }
}
