package app.edges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.Edge;
import app.data.Edge2;
import app.data.Floor2;
import app.data.FloorAlignment;
import app.data.FloorSettings2;
import app.data.LastUpdate;
import app.data.SystemSetting;
import app.data.Venue2;
import app.data.VenueSettings2;
import penguin.com.pennav.Database.RoomDB;
import penguin.com.pennav.Database.Tables.ThreeDimensionalModel;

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

    private static Venue2 venue(int id, boolean isDefault, boolean underground) {
        Venue2 v = new Venue2();
        v.setId(id);
        v.setSortOrder(7);
        v.setName("V" + id);
        v.setIndoor(true);
        v.setActive(true);
        v.setFavorite(isDefault);
        v.setUnderground(underground);
        v.setAddress("35.1,31.1#35.2,31.2#35.3,31.1");
        v.setCity("35.2,31.15");
        v.setCapacity(12);
        v.setFloorIds(Arrays.asList(2, 3));
        return v;
    }

    @Test
    public void venuesAndTheirSettingsAreStoredAndFound() {
        Venue2 main = venue(1, true, false);
        main.setModel(new com.google.gson.Gson().fromJson("{\"url\":\"m.glb\",\"centerLongitude\":35.2,\"centerLatitude\":31.7}", ThreeDimensionalModel.class));
        db.venueDao().insertAll(Arrays.asList(main, venue(2, false, true), venue(3, false, false)));
        db.venueDao().deleteById(3);

        Venue2 found = db.venueDao().findDefault();
        assertEquals(1, found.getId());
        assertEquals(7, found.getSortOrder());
        assertTrue(found.isIndoor() && found.isActive() && !found.isVisible() && !found.isPublished());
        assertEquals("35.1,31.1#35.2,31.2#35.3,31.1", found.getAddress());
        assertEquals("35.2,31.15", found.getCity());
        assertEquals(12, found.getCapacity());
        assertEquals(Arrays.asList(2, 3), found.floorIds);
        assertEquals("m.glb", found.getModel().getUrl());
        assertEquals(2, db.getVenueDao().getAllVenues().size());
        assertEquals(2, db.getVenueDao().getVenuesByIndoor(true).get(0).getId());
        assertTrue(db.getVenueDao().getVenueById(2).isPublished());
        assertNull(db.venueDao().findById(3));

        VenueSettings2 scan = new VenueSettings2();
        scan.setVenueId(1);
        scan.setKey("ScanInterval");
        scan.setValue("1000");
        VenueSettings2 other = new VenueSettings2();
        other.setVenueId(2);
        other.setKey("ScanInterval");
        other.setValue("2000");
        db.venueSettingsDao().insertAll(Arrays.asList(scan, other));
        db.venueSettingsDao().clearDescription(2, "ScanInterval");
        List<VenueSettings2> settings = db.getVenueSettingsTable().getByVenueId(1);
        assertEquals(1, settings.size());
        assertEquals("1000", settings.get(0).getValue());
        assertTrue(settings.get(0).getId() > 0);
        assertTrue(db.getVenueSettingsTable().getByVenueId(2).isEmpty());
    }

    @Test
    public void floorsAlignmentsAndFloorSettingsAreStoredAndFound() {
        Floor2 ground = new Floor2();
        ground.setId(10);
        ground.setName("Ground");
        ground.setLabel("Ground floor");
        ground.setScale(0.5);
        ground.setNumber(0);
        ground.setNotes("http://maps/10.png");
        ground.setCount(1);
        ground.setVisible(true);
        ground.setMapUrl("100,200");
        ground.setLatitude(1.5);
        ground.setLongitude(2.5);
        ground.setAltitude(90);
        ground.setColorHex("http://maps/10.json");
        ground.setFloorLabel("G");
        Floor2 parking = new Floor2();
        parking.setId(11);
        parking.setNumber(-1);
        parking.setCount(1);
        parking.setLocked(true);
        parking.setEnabled(true);
        db.floorDao().insertFloors(Arrays.asList(ground, parking));

        Floor2 f = db.floorDao().getFloor(1, 10);
        assertEquals("Ground", f.getName());
        assertEquals("Ground floor", f.getLabel());
        assertEquals(0.5, f.getScale(), 0);
        assertEquals("http://maps/10.png", f.getNotes());
        assertEquals("100,200", f.getMapUrl());
        assertEquals(1.5, f.getLatitude(), 0);
        assertEquals(2.5, f.getAlignmentScaleY(), 0);
        assertEquals(90, f.getAltitude(), 0);
        assertEquals("http://maps/10.json", f.getColorHex());
        assertEquals("G", f.getIconName());
        assertNull(db.floorDao().getFloor(2, 10));
        assertEquals(10, db.floorDao().getCurrentFloor().getId());
        assertEquals(11, db.floorDao().getFloorsByLevel(1, -1).get(0).getId());
        assertTrue(db.getFloorPlanDao().getFloorPlansByIndoor(true).get(0).isLocked());
        assertEquals(2, db.floorDao().getFloorsByVenue(1).size());
        db.floorDao().deleteFloor(11);
        assertEquals(1, db.getFloorPlanDao().getAllFloorPlans().size());
        assertNull(db.floorDao().getFloorById(11));

        List<FloorAlignment> alignments = new ArrayList<>();
        for (int i = 2; i >= 0; i--) {
            FloorAlignment fa = new FloorAlignment();
            fa.setFloorId(10);
            fa.setName("xyToLongParameters");
            fa.setRotation(i);
            fa.setScale(35 + i);
            alignments.add(fa);
        }
        db.floorAlignmentDao().insertAlignments(alignments);
        List<FloorAlignment> read = db.floorAlignmentDao().getAlignments(10, "xyToLongParameters");
        assertEquals(3, read.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i, read.get(i).getRotation());
            assertEquals(35 + i, read.get(i).getScale(), 0);
        }
        assertTrue(db.floorAlignmentDao().getAlignments(10, "xyToLatParameters").isEmpty());
        db.floorAlignmentDao().deleteAlignments(10);
        assertTrue(db.floorAlignmentDao().getAlignments(10, "xyToLongParameters").isEmpty());

        FloorSettings2 near = new FloorSettings2();
        near.setFloorId(10);
        near.setKey("NearDist");
        near.setValue("4");
        FloorSettings2 far = new FloorSettings2();
        far.setFloorId(10);
        far.setKey("FarDist");
        far.setValue("9");
        db.floorSettingsDao().insertSettings(Arrays.asList(near, far));
        db.floorSettingsDao().deleteSetting(10, "FarDist");
        assertEquals("4", db.floorSettingsDao().getSetting(10, "NearDist").getValue());
        assertNull(db.floorSettingsDao().getSetting(10, "FarDist"));
        assertEquals(1, db.getFloorSettingsTable().getByFloorId(10).size());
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

    @Test
    public void gatesSystemSettingsAndLastUpdatesAreStoredAndReplaced() {
        Edge gate = new Edge();
        gate.setFromNode(5);
        gate.setCapacity(10);
        gate.setWidth(3);
        gate.setOpen(true);
        gate.setLabel("{\"floorID\":10}");
        gate.setDescription("{\"floorID\":20}");
        gate.setVenueId(1);
        Edge inner = new Edge();
        inner.setCapacity(10);
        inner.setWidth(4);
        inner.setVenueId(1);
        db.gateDao().insertAll(Arrays.asList(gate, inner));

        List<Edge> outdoor = db.gateDao().findByVenueFloorAndOutdoor(1, 10, true);
        assertEquals(1, outdoor.size());
        assertEquals(5, outdoor.get(0).getCampusId());
        assertEquals(3, outdoor.get(0).getEdgeId());
        assertEquals("{\"floorID\":10}", outdoor.get(0).getFloorGateNode());
        assertEquals("{\"floorID\":20}", outdoor.get(0).getConnectGateNode());
        assertEquals(4, db.gateDao().findByVenueAndOutdoor(1, false).get(0).getWidth());
        assertEquals(2, db.gateDao().findByVenueAndFloor(1, 10).size());
        db.gateDao().deleteByFloorAndEdge(10, 3);
        assertEquals(1, db.gateDao().findByVenue(1).size());

        SystemSetting s = new SystemSetting();
        s.setName("EnableStepDetection");
        s.setValue("true");
        db.getSettingDao().insertAll(Arrays.asList(s));
        assertEquals("EnableStepDetection", db.getSettingDao().getAll().get(0).getName());
        db.getSettingDao().deleteAll();
        assertTrue(db.getSettingDao().getAll().isEmpty());

        LastUpdate first = new LastUpdate();
        first.setTableName("Venue");
        first.setUpdatedAt("2024-01-01 10:00:00");
        db.lastUpdateDao().insert(first);
        LastUpdate later = new LastUpdate();
        later.setTableName("Venue");
        later.setUpdatedAt("2024-02-01 10:00:00");
        db.lastUpdateDao().insert(later);
        assertEquals("2024-02-01 10:00:00", db.lastUpdateDao().getByTableName("Venue").getUpdatedAt());
        assertNull(db.lastUpdateDao().getByTableName("Floor"));

        db.clearAllTables();
        assertTrue(db.gateDao().findByVenue(1).isEmpty());
        assertNull(db.lastUpdateDao().getByTableName("Venue"));
    }
}
