package penguin.com.pennav.Manager;

import app.data.Edge2;

import positioning.EdgeState;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.enums.EdgeTransitionType;
import penguin.com.pennav.Util.enums.EdgeType;
import penguin.com.pennav.Util.enums.NodeType;
import penguin.com.pennav.Model.Data.UpdateStatus;

public class EdgeManager {

    /**
     * Applies a sync batch. Every received ID is deleted first and only non-DELETE rows are
     * reinserted, so an update replaces the stored row and a DELETE just removes it. Any missing
     * key or wrong type aborts the whole batch before the database is touched, because writes
     * happen only after the parse loop; the failure is only logged.
     */
    public static void updateDB_All(JSONArray response) {
        try {
            if (response.length() > 0) {
                ArrayList<Edge2> edges = new ArrayList();
                ArrayList<Integer> deleteIds = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jb = response.getJSONObject(i);
                    int uid = jb.getInt(KEY_ID);
                    int updateType = jb.getInt(KEY_UPDATE_STATUS);

                    // Added for every status, including DELETE, so the delete pass also clears
                    // rows about to be rewritten.
                    deleteIds.add(uid);
                    if (updateType != UpdateStatus.DELETE) {

                        Edge2 edge = new Edge2();
                        edge.setId(uid);
                        edge.setVenueId(jb.getInt(KEY_Venue_ID));
                        edge.setFloorId(jb.getInt(KEY_FLOOR_ID));
                        edge.setX1(jb.getInt(KEY_X1));
                        edge.setY1(jb.getInt(KEY_Y1));
                        edge.setX2(jb.getInt(KEY_X2));
                        edge.setY2(jb.getInt(KEY_Y2));
                        edge.setType(jb.getString(KEY_Type));
                        edge.setP1FloorId(jb.getInt(KEY_P1FloorID));
                        edge.setP2FloorId(jb.getInt(KEY_P2FloorID));
                        edge.setP1VenueId(jb.getInt(KEY_P1VenueID));
                        edge.setP2VenueId(jb.getInt(KEY_P2VenueID));
                        edge.setCampusId(jb.getInt(KEY_Campus_ID));

                        edge.setOutdoor(jb.getBoolean(KEY_Outdoor));
                        edge.setP1Type(jb.getString(KEY_P1Type));
                        edge.setLongitude1(jb.getDouble(KEY_Longitude1));
                        edge.setLatitude1(jb.getDouble(KEY_Latitude1));
                        edge.setP2Type(jb.getString(KEY_P2Type));
                        edge.setLongitude2(jb.getDouble(KEY_Longitude2));
                        edge.setLatitude2(jb.getDouble(KEY_Latitude2));
                        edge.setTransitionType(jb.getString(KEY_TransitionType));
                        edges.add(edge);
                    }
                }
                for (int id : deleteIds) {
                    PILocationSharedData.database.getEdgeDao().deleteById(id);
                }
                PILocationSharedData.database.getEdgeDao().insert(edges);
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("Edge - UpdateDB_ALL : " + ex.getMessage());
        }
    }

    /**
     * Rebuilds the shared AllEdges list for one venue, leaving out venue-transition edges. The
     * list is reset first, so null, empty or failing reads leave it empty, or partly filled if a
     * conversion throws midway.
     */
    public static void GetAllEdges(final int venueId) {
        try {
            PILocationSharedData.AllEdges = new ArrayList<>();

            List<Edge2> edgeList = PILocationSharedData.database.getEdgeDao().getByVenueIdExcludingType(venueId, EdgeTransitionType.venue.getTypeKey());
            if (edgeList == null) {
                return;
            }
            if (edgeList.size() == 0) {
                return;
            }
            for (Edge2 e :
                    edgeList) {
                PILocationSharedData.AllEdges.add(new Edge(e));
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("Edge - GetAllEdges : " + ex.getMessage());
        }
    }

    /**
     * Returns only the venue-transition edges, the counterpart of GetAllEdges. Never returns null;
     * on an exception the list holds whatever was converted before it.
     */
    public static ArrayList<Edge> GetVenueChangeEdges(final int venueId) {
        ArrayList<Edge> edges = new ArrayList<>();
        try {

            List<Edge2> edgeList = PILocationSharedData.database.getEdgeDao().getVenueTransitions(venueId, EdgeTransitionType.venue.getTypeKey());
            if (edgeList == null) {
                return edges;
            }
            if (edgeList.size() == 0) {
                return edges;
            }
            for (Edge2 e :
                    edgeList) {
                edges.add(new Edge(e));
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("Edge - GetVenueChangeEdges : " + ex.getMessage());
        }
        return edges;
    }

    /**
     * Returns null when any step throws; enum names that match no constant make valueOf throw.
     * Callers must check for null.
     */
    public static Edge getEdge(Edge2 mgdb){
        try{
            Edge edge = new Edge();
            edge.id = mgdb.getId();
            edge.venueId = mgdb.getVenueId();
            edge.floorId = mgdb.getFloorId();
                edge.x1 = mgdb.getX1();
                edge.y1 = mgdb.getY1();
                edge.x2 = mgdb.getX2();
                edge.y2 = mgdb.getY2();
                edge.type = EdgeType.valueOf(mgdb.getType());
                edge.p1FloorID = mgdb.getP1FloorId();
                edge.p2FloorID = mgdb.getP2FloorId();
                edge.p1VenueID = mgdb.getP1VenueId();
                edge.p2VenueID = mgdb.getP2VenueId();
                edge.campusId = mgdb.getCampusId();

                edge.outdoor = mgdb.isOutdoor();
                edge.p1Type = NodeType.valueOf(mgdb.getP1Type());
                edge.p1Longitude = mgdb.getLongitude1();
                edge.p1Latitude = mgdb.getLatitude1();
                edge.p2Type = NodeType.valueOf(mgdb.getP2Type());
                edge.p2Longitude = mgdb.getLongitude2();
                edge.p2Latitude = mgdb.getLatitude2();
            return edge;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("Edge - getEdgeFromCursor : " + ex.getMessage());
        }
        return null;
    }

    /**
     * Tries the four endpoint pairings in a fixed order and stops at the first where x, y and
     * floor ID all match exactly (float equality, no tolerance). fromPoint is the matching point
     * of previous and anchor is a new PointF copied from it, so later changes to anchor leave
     * previous unchanged. With no match, or when an exception is thrown, the state is returned
     * with notConnected still true.
     */
    public EdgeState isConnected(Edge current, Edge previous) {
        EdgeState state = new EdgeState();
        state.notConnected = true;
        try {
            if (previous.p1.x == current.p1.x && previous.p1.y == current.p1.y && previous.p1FloorID == current.p1FloorID) {
                state.fromPoint = previous.p1;
                state.anchor = new PointF(previous.p1);
                state.edge = previous;
                state.notConnected = false;
                return state;
            }
            if (previous.p2.x == current.p1.x && previous.p2.y == current.p1.y && previous.p2FloorID == current.p1FloorID) {
                state.fromPoint = previous.p2;
                state.anchor = new PointF(previous.p2);
                state.edge = previous;
                state.notConnected = false;
                return state;
            }
            if (previous.p1.x == current.p2.x && previous.p1.y == current.p2.y && previous.p1FloorID == current.p2FloorID) {
                state.fromPoint = previous.p1;
                state.anchor = new PointF(previous.p1);
                state.edge = previous;
                state.notConnected = false;
                return state;
            }
            // Last pairing; it falls through to the shared return instead of returning early.
            if (previous.p2.x == current.p2.x && previous.p2.y == current.p2.y && previous.p2FloorID == current.p2FloorID) {
                state.fromPoint = previous.p2;
                state.anchor = new PointF(previous.p2);
                state.edge = previous;
                state.notConnected = false;
            }
        } catch (Exception exception) {
            PILocationUtil.writeExceptionInternal("Edge - isConnected : " + exception.getMessage());
        }
        return state;
    }

    /**
     * JSON field names expected in each element of the sync response. They must match the server's
     * keys exactly, or getInt or getString throws and the batch is skipped.
     */
    public static final String KEY_ID = "ID";
    public static final String KEY_UPDATE_STATUS = "UpdateStatus";
    public static final String KEY_Venue_ID = "VenueID";
    public static final String KEY_Type = "Type";


    public static final String KEY_P1FloorID = "P1FloorID";
    public static final String KEY_P2FloorID = "P2FloorID";
    public static final String KEY_P1VenueID = "P1VenueID";
    public static final String KEY_P2VenueID = "P2VenueID";
    public static final String KEY_Campus_ID = "CampusID";
    public static final String KEY_P1Type = "P1Type";
    public static final String KEY_P2Type = "P2Type";
    public static final String KEY_FLOOR_ID = "FloorID";
    public static final String KEY_X1 = "X1";
    public static final String KEY_Y1 = "Y1";
    public static final String KEY_X2 = "X2";
    public static final String KEY_Y2 = "Y2";
    public static final String KEY_Outdoor = "Outdoor";
    public static final String KEY_Longitude1 = "Longitude1";
    public static final String KEY_Latitude1 = "Latitude1";
    public static final String KEY_Longitude2 = "Longitude2";
    public static final String KEY_Latitude2 = "Latitude2";
    public static final String KEY_TransitionType = "TransitionType";
}
