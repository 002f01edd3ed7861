/*
 * Static helpers that read venues, floors and edges from the shared Room database in
 * PILocationSharedData.database and turn the stored entities (Venue2, Floor2, Edge2) into model
 * objects through VenueHelper, FloorUtil and the Edge constructor. Every public method catches its
 * own exceptions, logs them with PILocationUtil.writeExceptionInternal and returns a fallback
 * (null, an empty string or false) instead of throwing. getChangeNodes builds on getVenueById and
 * merges edges that share an endpoint into one NodeConnectionData per node. The query methods
 * expect the database field to be set already; only clearAll creates it when it is missing.
 */
package app.database;

import app.data.Edge2;
import app.data.Floor2;
import app.data.Venue2;
import app.venue.FloorUtil;
import app.venue.VenueHelper;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

import penguin.com.pennav.Database.RoomDB;
import penguin.com.pennav.Manager.EdgeManager;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.Data.Venue.Venue;
import penguin.com.pennav.Model.Navigation.Node;
import penguin.com.pennav.Model.Navigation.SubPathNode;
import penguin.com.pennav.Model.NodeConnectionData;
import penguin.com.pennav.Model.VenueGateNode;
import penguin.com.pennav.Util.NodeUtil;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.enums.EdgeTransitionType;
import penguin.com.pennav.Util.enums.EdgeType;
import penguin.com.pennav.Util.enums.GroundLayerType;

/**
 * Handle Database Communication
 */
public class DatabaseManager {

    //to get selected language data
    public static String getLanguageData(String json) {
        // Expects json to be a JSON array of objects with "code" and "value" keys. For
        // [{"code":"en","value":"Hall"},{"code":"default","value":"Halle"}], language "EN" yields
        // "Hall" because codes match ignoring case, and "fr" yields "Halle". If several entries
        // match, the last one wins.
        try {
            String languageCode = PILocationSharedData.languageCode;
            String selectedValue = "";
            String defaultValue = "";
            // With no language code set, the input is returned unparsed. Once a code is set, a
            // plain non-JSON string makes the JSONArray constructor throw, so the method returns
            // "".
            if (languageCode == null)
                return json;

            if (languageCode.equalsIgnoreCase(""))
                return json;

            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (object.getString("code").equalsIgnoreCase(PILocationSharedData.languageCode))
                    selectedValue = object.getString("value");
                if (object.getString("code").equalsIgnoreCase("default"))
                    defaultValue = object.getString("value");
            }

            // A missing match and a matched empty value are treated alike and fall back to the
            // default entry. That default is itself "" when the array has no "default" entry.
            if (selectedValue.equalsIgnoreCase(""))
                return defaultValue;
            else
                return selectedValue;


        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("DatabaseManager - getLanguageData : " + e.getMessage());
            return "";
        }
    }

    @SuppressLint("Range")
    public static ArrayList<Venue> getAllVenues(GroundLayerType groundLayerType) {
        try {
            ArrayList<Venue2> venues = new ArrayList<>();
            // A null groundLayerType makes the switch throw, which ends in the catch and a null
            // result. Each cast needs the DAO to return an ArrayList; any other List type throws
            // ClassCastException and also yields null.
            switch (groundLayerType) {
                case all:
                    venues = (ArrayList<Venue2>) PILocationSharedData.database.getVenueDao().getAllVenues();
                    break;
                case foreGround:
                    venues = (ArrayList<Venue2>) PILocationSharedData.database.getVenueDao().findByUnderground(false);
                    break;
                case underGround:
                    venues = (ArrayList<Venue2>) PILocationSharedData.database.getVenueDao().findByUnderground(true);
                    break;
            }


            // No venues gives an empty list, while a failure gives null. Callers have to handle
            // both outcomes.
            if (venues == null || venues.size() == 0)
                return new ArrayList<>();

            ArrayList<Venue> mVenues = new ArrayList<>();

            for (Venue2 venueEntity : venues) {
                mVenues.add(VenueHelper.getVenueData(venueEntity));
            }

            return mVenues;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("DatabaseManager - getAllVenuesFromDb : " + e.getMessage());
            return null;
        }
    }

    @SuppressLint("Range")
    public static Venue getVenueById(int venueID) {
        try {
            // Returns null both when no venue has this id and when the lookup or conversion
            // throws.
            Venue2 venueEntity = PILocationSharedData.database.getVenueDao().getVenueById(venueID);
            if (venueEntity == null)
                return null;

            return VenueHelper.getVenueData(venueEntity);
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("DatabaseManager - getVenueByID : " + e.getMessage());
            return null;
        }
    }

    @SuppressLint("Range")
    public static ArrayList<Floor> getAllFloors(GroundLayerType groundLayerType) {
        // Created before the try so the early returns below hand back an empty list. Only the
        // catch returns null.
        ArrayList<Floor> floors = new ArrayList<>();
        try {

            ArrayList<Floor2> dbFloors = new ArrayList<>();
            switch (groundLayerType) {
                case all:
                    dbFloors = (ArrayList<Floor2>) PILocationSharedData.database.getFloorPlanDao().getAllFloorPlans();
                    break;
                case foreGround:
                    dbFloors = (ArrayList<Floor2>) PILocationSharedData.database.getFloorPlanDao().getByUnderground(false);
                    break;
                case underGround:
                    dbFloors = (ArrayList<Floor2>) PILocationSharedData.database.getFloorPlanDao().getByUnderground(true);
                    break;
            }


            if (dbFloors == null)
                return floors;

            if (dbFloors.size() == 0)
                return floors;


            for (Floor2 floor : dbFloors) {
                // Each row goes through FloorUtil.buildFloor with false as the flag, in DAO order.
                floors.add(FloorUtil.buildFloor(floor, false));
            }

            return floors;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("DatabaseManager - getAllFloors : " + e.getMessage());
            return null;
        }
    }


    public static ArrayList<Edge> getAllEdges() {
        try {
            // Unlike getAllVenues and getAllFloors, an empty table returns null here. Callers
            // therefore cannot tell "no edges" from a failed query.
            ArrayList<Edge2> edges1 = (ArrayList<Edge2>) PILocationSharedData.database.getEdgeDao().getAllEdges();
            if (edges1 == null)
                return null;
            if (edges1.size() == 0)
                return null;

            ArrayList<Edge> edges = new ArrayList<>();

            for (Edge2 edge2 : edges1) {
                Edge edge = new Edge(edge2);
                if (edge != null)
                    edges.add(edge);
            }
            return edges;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("DatabaseManager - getAllEdges : " + e.getMessage());
            return null;
        }
    }

    public static ArrayList<Edge> getEdgesByVenue(int venueId) {
        try {
            // Only edges whose transition type key is the venue transition are fetched for this
            // venue. As above, an empty result is reported as null.
            ArrayList<Edge2> edges1 = (ArrayList<Edge2>) PILocationSharedData.database.getEdgeDao().getEdgesByVenueAndType(venueId, EdgeTransitionType.venue.getTypeKey());
            if (edges1 == null)
                return null;
            if (edges1.size() == 0)
                return null;

            ArrayList<Edge> edges = new ArrayList<>();

            for (Edge2 edge2 : edges1) {
                Edge edge = new Edge(edge2);
                if (edge != null)
                    edges.add(edge);
            }
            return edges;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("DatabaseManager - getEdgesByVenue : " + e.getMessage());
            return null;
        }
    }


    public static ArrayList<Edge> getNormalEdges(int venueId) {
        try {
            // Narrows the venue's edges to the normal edge type with the same-transition key. The
            // log text reuses the getEdgesByVenue label.
            ArrayList<Edge2> edges1 = (ArrayList<Edge2>) PILocationSharedData.database.getEdgeDao().getEdgesByTypeAndTransition(venueId, EdgeType.normal.getTypeKey(), EdgeTransitionType.same.getTypeKey());
            if (edges1 == null)
                return null;
            if (edges1.size() == 0)
                return null;

            ArrayList<Edge> edges = new ArrayList<>();

            for (Edge2 edge2 : edges1) {
                Edge edge = new Edge(edge2);
                if (edge != null)
                    edges.add(edge);
            }
            return edges;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("DatabaseManager - getEdgesByVenue : " + e.getMessage());
            return null;
        }
    }


    public static Edge getEdgeById(int edgeId) {
        try {
            // Null means either that no edge has this id or that the query or Edge conversion
            // threw.
            Edge2 edge = PILocationSharedData.database.getEdgeDao().getEdgeById(edgeId);
            if (edge == null)
                return null;
            return new Edge(edge);
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("DatabaseManager - getEdgesByID : " + e.getMessage());
            return null;
        }
    }

    /**
     * Two nodes count as equal when x, y and type match exactly with ==. Description and every
     * other field are ignored.
     */
    private static boolean isSameNode(Node node1, Node node2) {
        return node1.x == node2.x && node1.y == node2.y && node1.type == node2.type;
    }

    /**
     * isForTransition picks venue-transition edges on this floor; otherwise it picks
     * floor-transition edges. For each edge, the endpoint on floorId becomes the change node and
     * the other end becomes its connection. The result keeps each distinct node once, in order of
     * first appearance. A missing venue throws at listAllGateNodes if any edge exists, and the
     * method then returns null.
     */
    public static ArrayList<Node> getChangeNodes(int venueId, int floorId, boolean isForTransition) {
        try {
            Venue venue = getVenueById(venueId);
            ArrayList<Node> changeNodes = new ArrayList<>();
            ArrayList<Edge2> edges = isForTransition
                    ? (ArrayList<Edge2>) PILocationSharedData.database.getEdgeDao().getEdgesByFloorAndVenueType(floorId, EdgeTransitionType.venue.getTypeKey())
                    : (ArrayList<Edge2>) PILocationSharedData.database.getEdgeDao().getEdgesByFloorAndType(floorId, EdgeTransitionType.floor.getTypeKey());

            ArrayList<NodeConnectionData> nodeDataList = new ArrayList<>();
            Set<Node> processedNodes = new HashSet<>();
            for (Edge2 edge : edges) {
                Node node = NodeUtil.getNodeFromEdge(edge, floorId);
                Node connectedNode = NodeUtil.getConnectedNodeFromEdge(edge, floorId);
                // take over the gate descriptions for nodes that match a gate on this floor
                for (VenueGateNode venueGateNode : venue.listAllGateNodes) {
                    // Both gate ends are checked on every node. If a node matches both ends, the
                    // connected gate's description wins because it is assigned last.
                    if (venueGateNode.floorGateNode.floorID == floorId && isSameNode(node, venueGateNode.floorGateNode)) {
                        node.description = venueGateNode.floorGateNode.description;
                    }
                    if (venueGateNode.connectedGateNode.floorID == floorId && isSameNode(node, venueGateNode.connectedGateNode)) {
                        node.description = venueGateNode.connectedGateNode.description;
                    }
                }

                boolean isSame = false;
                // Membership goes through isSameNode rather than the set's own lookup. That way a
                // separate Node object at the same x, y and type counts as already processed.
                for (Node processedNode : processedNodes) {
                    if (isSameNode(node, processedNode)) {
                        isSame = true;
                        break;
                    }
                }
                // For edges A–B and then A–C, the first adds A with B. The second finds A's data
                // and passes C to checkConnectedNode, so the result still holds a single A.
                if (isSame) {
                    nodeDataList.stream()
                            .filter(data -> isSameNode(data.node, node))
                            .findFirst()
                            .ifPresent(data -> data.checkConnectedNode(connectedNode));
                } else {
                    nodeDataList.add(new NodeConnectionData(node, connectedNode));
                    processedNodes.add(node);
                }
            }
            // Runs only after the loop, so each node's data already holds every connection merged
            // above when its transition direction is set.
            nodeDataList.forEach(NodeConnectionData::updateTransitionDirection);
            // The returned nodes are the same objects stored in the connection data, now carrying
            // the copied gate descriptions.
            changeNodes = nodeDataList.stream().map(data -> data.node).collect(Collectors.toCollection(ArrayList::new));
            return changeNodes;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("DatabaseManager - getChangeNodes: " + e.getMessage());
            return null;
        }
    }

    public static NodeConnectionData getMatchingEdge(SubPathNode node, int venueId) {
        try {
            // Looks up edges near the node's screen and geographic coordinates on the node's own
            // floor and venue, as taken from the node itself.
            ArrayList<Edge2> edges = (ArrayList<Edge2>) PILocationSharedData.database.getEdgeDao().findEdgesNearNode(node.x, node.y, node.longitude, node.latitude, node.getFloorId(), node.getVenueId());

            if (edges == null)
                return null;
            if (edges.size() <= 0)
                return null;

            // Keeps edges whose two endpoints lie on different floors. These are preferred as the
            // matching transition.
            List<Edge2> filteredEdges = edges.stream()
                    .filter(edge -> edge.getP1FloorId() != edge.getP2FloorId())
                    .collect(Collectors.toList());

            // For found edges [e1 same floor, e2 cross floor], e2 is chosen. With no cross-floor
            // edge, the first edge returned by the query is used.
            Edge2 originalEdge = filteredEdges.isEmpty() ? edges.get(0) : filteredEdges.get(0);

            Node node1 = NodeUtil.getNodeFromEdge(originalEdge, node.getFloorId());
            Node node2 = NodeUtil.getConnectedNodeFromEdge(originalEdge, node.getFloorId());

            // Orients the pair from the node's floor: node1 is the endpoint on that floor and
            // node2 is the other end. The direction is computed before returning.
            NodeConnectionData data = new NodeConnectionData(node1, node2);
            data.updateTransitionDirection();
            return data;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("DatabaseManager - getMatchingEdge: " + e.getMessage());
            return null;
        }
    }

    public static boolean clearAll(Context context) {
        try {
            // Opens the database if it was never set, so clearing works even before the rest of
            // the code has initialised it.
            if (PILocationSharedData.database == null)
                PILocationSharedData.database = RoomDB.getInstance(context);

            // Room refuses clearAllTables on the main thread. That exception is caught below and
            // reported as false.
            PILocationSharedData.database.clearAllTables();
            return true;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("PIDBManager - clearAll : " + e.getMessage());
            return false;
        }
    }
}
