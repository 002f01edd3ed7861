/*
 * Robolectric tests of the edge DAO on a real Room database opened through the RoomDB singleton.
 * Rows are built with a fixed layout: campus 5, p1 at (10,20) with geo 35.1/31.1, and p2 at
 * (30,40) with 35.2/31.2. Only venue, floor, ends and transition vary between rows. The tests
 * check stored columns, each selection query, deletion, and the lookup of an edge near either of
 * its ends.
 */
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

    /**
     * RoomDB keeps a private static instance; nulling it by reflection after closing makes the
     * next test's getInstance open a new database instead of reusing a closed one.
     */
    @After
    public void close() throws Exception {
        db.close();
        Field instance = RoomDB.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Everything except ids, venues, floors and transition is fixed, so the later queries can only
     * tell the rows apart by those arguments.
     */
    private static Edge2 edge(int id, int venueId, int floorId, String transition, int p1Venue, int p1Floor, int p2Venue, int p2Floor) {
        Edge2 e = new Edge2();
        e.setId(id);
        e.setCampusId(5);
        e.setVenueId(venueId);
        e.setFloorId(floorId);
        e.setType("normal");
        e.setP1VenueId(p1Venue);
        e.setP1FloorId(p1Floor);
        e.setX1(10);
        e.setY1(20);
        e.setP1Type("normal");
        e.setLongitude1(35.1);
        e.setLatitude1(31.1);
        e.setP2VenueId(p2Venue);
        e.setP2FloorId(p2Floor);
        e.setX2(30);
        e.setY2(40);
        e.setP2Type("gate");
        e.setLongitude2(35.2);
        e.setLatitude2(31.2);
        e.setTransitionType(transition);
        return e;
    }

    @Test
    public void edgesAreStoredAndSelectedByVenueFloorTypeAndTransition() {
        // The three rows differ only in where p2 lies: edge 1 stays on floor 10, edge 2 goes to
        // floor 11, and edge 3 goes to venue 2, floor 20.
        db.getEdgeDao().insert(Arrays.asList(
                edge(1, 1, 10, "same", 1, 10, 1, 10),
                edge(2, 1, 10, "floor", 1, 10, 1, 11),
                edge(3, 1, 10, "venue", 1, 10, 2, 20)));

        // edgeDao() and getEdgeDao() are both used on the same database, and each must see the
        // rows inserted through the other.
        Edge2 e = db.edgeDao().getById(3);
        assertEquals(5, e.getCampusId());
        assertEquals(1, e.getP1VenueId());
        assertEquals(10, e.getP1FloorId());
        assertEquals(2, e.getP2VenueId());
        assertEquals(20, e.getP2FloorId());
        assertEquals(30, e.getX2());
        assertEquals(40, e.getY2());
        assertEquals("gate", e.getP2Type());
        assertEquals(35.2, e.getLongitude2(), 0);
        assertEquals(31.2, e.getLatitude2(), 0);
        assertEquals("venue", e.getTransitionType());

        assertEquals(3, db.getEdgeDao().getAllEdges().size());
        // All three rows are in venue 1, and exactly two pass this filter; the test pins that
        // count.
        assertEquals(2, db.getEdgeDao().getEdgesByVenueAndType(1, "venue").size());
        // Only edge 1 is on floor 10 with type normal and transition "same".
        assertEquals(1, db.getEdgeDao().getEdgesByTypeAndTransition(10, "normal", "same").get(0).getId());
        // Edge 2 is the only row with an end on floor 11, so the floor argument can match an end's
        // floor, not just the row's own floor.
        assertEquals(2, db.getEdgeDao().getEdgesByFloorAndType(11, "floor").get(0).getId());
        // Edge 3 alone has an end on floor 20.
        assertEquals(3, db.getEdgeDao().getEdgesByFloorAndVenueType(20, "venue").get(0).getId());
        // After the delete, the lookup of the removed id returns null rather than throwing.
        db.getEdgeDao().deleteById(1);
        assertNull(db.getEdgeDao().getEdgeById(1));
    }

    @Test
    public void edgeNearANodeIsFoundByTheVenueOfEitherEnd() {
        // p1 lies in venue 1 on floor 10, p2 in venue 2 on floor 20: the edge links the two venues.
        db.getEdgeDao().insert(Arrays.asList(edge(3, 1, 10, "venue", 1, 10, 2, 20)));

        // The first call passes p1's exact values with venue 1 and the second p2's with venue 2,
        // and both find the edge. The third keeps p1's values but passes 10 as the last argument,
        // which is neither end's venue, so nothing matches.
        assertEquals(1, db.getEdgeDao().findEdgesNearNode(10, 20, 35.1, 31.1, 10, 1).size());
        assertEquals(1, db.getEdgeDao().findEdgesNearNode(30, 40, 35.2, 31.2, 20, 2).size());
        assertTrue(db.getEdgeDao().findEdgesNearNode(10, 20, 35.1, 31.1, 10, 10).isEmpty());
    }
}
