/*
 * Turns route JSON into RoutesList, Route and RouteData model objects, can patch a parsed route so
 * it begins at the user's tracked position, flattens a route into DirectionInstruction items, and
 * looks up sub-paths of the route being followed. Navigation progress lives in public static
 * fields, so every caller shares one copy: navigationSubPathArrayList and NavigationSubPathIndex
 * feed getNavigationSubPath, which in turn feeds getNextRouteData. Each method catches its own
 * exceptions, logs them through PILocationUtil.writeExceptionInternal and returns a fallback
 * (null, the input, or an empty list) instead of throwing.
 */
package penguin.com.pennav.Manager;

import positioning.EdgeState;

import app.bluedot.BlueDotNavigator;

import android.graphics.Point;

import androidx.annotation.Keep;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.Data.NextRouteData;
import penguin.com.pennav.Model.Data.Venue.Venue;
import penguin.com.pennav.Model.Navigation.Destination;
import penguin.com.pennav.Model.Navigation.DestinationPOI;
import penguin.com.pennav.Model.Navigation.DirectionInstruction;
import penguin.com.pennav.Model.Navigation.EdgeRoute;
import penguin.com.pennav.Model.Navigation.EdgeRouteData;
import penguin.com.pennav.Model.Navigation.NavigationSubPath;
import penguin.com.pennav.Model.Navigation.NearLandmark;
import penguin.com.pennav.Model.Navigation.Node;
import penguin.com.pennav.Model.Navigation.Route;
import penguin.com.pennav.Model.Navigation.RouteData;
import penguin.com.pennav.Model.Navigation.RoutesList;
import penguin.com.pennav.Model.Navigation.ShortestPath;
import penguin.com.pennav.Model.Navigation.SourceLocation;
import penguin.com.pennav.Model.Navigation.SubPath;
import penguin.com.pennav.Model.Navigation.SubPathNode;
import penguin.com.pennav.PIDBManager;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.enums.EdgeType;

@Keep
public class NavigationManager {

    public static boolean navReady = false;
    public static boolean navInprocess = false;
    /**
     * Android's no-argument Point constructor leaves x and y at 0, so this holds (0,0) until it is
     * reassigned.
     */
    public static Point NavigationStartPoint = new Point();
    public static ArrayList<Edge> NavigationPath = new ArrayList<>();
    /**
     * Ordered sub-paths of the active route; getNavigationSubPath indexes into this list and
     * writes the list size onto the element it returns.
     */
    public static ArrayList<NavigationSubPath> navigationSubPathArrayList = new ArrayList<>();
    /**
     * Index of the sub-path currently followed; it starts at -1, so the +1 in getNextRouteData
     * looks at index 0 first.
     */
    public static int NavigationSubPathIndex = -1;

    public static int lastCorrectFloorId = -1;

    public static float NavigationReachTargetThreshold = 5.0f;

    /**
     * Parses a multi-route response into one RouteData per element of the data array, kept in
     * array order. A missing or JSON-null data field still returns a RoutesList carrying only
     * result and message. Any other parse error, such as a missing required key or a value of the
     * wrong type, aborts the whole list: it is logged and null is returned, so callers must handle
     * null.
     */
    public static RoutesList getRouteListFromJson(JSONObject jsonObject) {
        try {
            // result and message are required here; if either is missing the method returns null
            // rather than an empty list.
            RoutesList routesList = new RoutesList(jsonObject.getBoolean("result"), jsonObject.getString("message"));

            // has() is false only for an absent key; a key present with JSON null passes it and is
            // caught by isNull() below, and both cases end parsing early.
            if (!jsonObject.has("data"))
                return routesList;

            if (jsonObject.isNull("data"))
                return routesList;

            JSONArray dataArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject routeData = dataArray.getJSONObject(i);
                JSONObject sourceLocation = routeData.getJSONObject("sourceLocation");
                // optJSONObject gives null when nearLandmark is absent, null or not an object, and
                // then an empty NearLandmark is kept instead of null. When the object exists, all
                // four string keys are required, and a missing one fails the whole parse.
                JSONObject nearLandmarkSL = sourceLocation.optJSONObject("nearLandmark");

                NearLandmark nearLandmarkSourceLocation = new NearLandmark();
                if (nearLandmarkSL != null) {
                    nearLandmarkSourceLocation.setType(nearLandmarkSL.getString("type"));
                    nearLandmarkSourceLocation.setVenueName(nearLandmarkSL.getString("venueName"));
                    nearLandmarkSourceLocation.setGateName(nearLandmarkSL.getString("gateName"));
                    nearLandmarkSourceLocation.setPoiName(nearLandmarkSL.getString("poiName"));
                }

                SourceLocation sourceLocationObject = new SourceLocation(sourceLocation.getInt("venueID")
                        , sourceLocation.getInt("floorID")
                        , sourceLocation.getInt("edgeID")
                        , sourceLocation.getInt("x")
                        , sourceLocation.getInt("y")
                        , nearLandmarkSourceLocation);


                JSONObject destinationObject = routeData.getJSONObject("destination");

                DestinationPOI destinationPoiObject = null;
                // org.json stores JSON null as JSONObject.NULL, whose toString() is "null", so a
                // null poi leaves destinationPoiObject null. An absent poi key makes get() throw
                // and fails the parse.
                if (!destinationObject.get("poi").toString().equals("null")) {
                    JSONObject destinationPOI = destinationObject.getJSONObject("poi");
                    destinationPoiObject = new DestinationPOI(destinationPOI.getInt("id")
                            , destinationPOI.getString("name")
                    );
                }

                JSONObject nearLandmarkD = destinationObject.optJSONObject("nearLandmark");

                NearLandmark nearLandmarkDestinationObject = new NearLandmark();

                if (nearLandmarkD != null) {
                    nearLandmarkDestinationObject.setType(nearLandmarkD.getString("type"));
                    nearLandmarkDestinationObject.setVenueName(nearLandmarkD.getString("venueName"));
                    nearLandmarkDestinationObject.setGateName(nearLandmarkD.getString("gateName"));
                    nearLandmarkDestinationObject.setPoiName(nearLandmarkD.getString("poiName"));
                }

                // JSONObject.NULL.equals(null) is true in org.json, so a JSON-null longitude or
                // latitude becomes 0 instead of making getDouble throw. An absent key still throws
                // from get().
                Destination destinationObj = new Destination(destinationPoiObject
                        , destinationObject.getInt("venueID")
                        , destinationObject.getInt("floorID")
                        , destinationObject.getInt("x")
                        , destinationObject.getInt("y")
                        , (destinationObject.get("longitude").equals(null)) ? 0 : destinationObject.getDouble("longitude")
                        , (destinationObject.get("latitude").equals(null)) ? 0 : destinationObject.getDouble("latitude")
                        , nearLandmarkDestinationObject
                );

                RouteData routeDataObj = new RouteData(sourceLocationObject
                        , destinationObj
                        , routeData.getDouble("length"));

                // shortestPath is read in its own try, so a route without it, or with a non-object
                // value, is still added with shortestPath left unset. Only this lookup is
                // tolerated; errors inside the sub-path parsing below still fail the whole call.
                JSONObject shortestPathJsonObject = null;
                try {
                    shortestPathJsonObject = routeData.getJSONObject("shortestPath");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (shortestPathJsonObject != null) {
                    ShortestPath shortestPathObj = new ShortestPath(shortestPathJsonObject.getInt("count"));

                    JSONArray subPathsArray = shortestPathJsonObject.getJSONArray("subPaths");
                    shortestPathObj.subPaths = new ArrayList<>();

                    for (int j = 0; j < subPathsArray.length(); j++) {
                        JSONObject subPathsJsonObject = subPathsArray.getJSONObject(j);

                        // Sub-path end nodes are read with lowercase x and y keys and take venueID
                        // and floorID from the sub-path object, not from the node.
                        JSONObject firstJsonObject = subPathsJsonObject.getJSONObject("firstNode");
                        JSONObject lastNodeJsonObject = subPathsJsonObject.getJSONObject("lastNode");

                        SubPath subPathObj = new SubPath(
                                subPathsJsonObject.getInt("index"),
                                subPathsJsonObject.getInt("venueID"),
                                subPathsJsonObject.getInt("floorID"),
                                subPathsJsonObject.getInt("edgesCount"),
                                subPathsJsonObject.getDouble("length"),
                                new SubPathNode(firstJsonObject.getInt("x"),
                                        firstJsonObject.getInt("y"),
                                        firstJsonObject.getDouble("longitude"),
                                        firstJsonObject.getDouble("latitude"),
                                        firstJsonObject.getString("type"),
                                        firstJsonObject.getString("description"),
                                        subPathsJsonObject.getInt("venueID"),
                                        subPathsJsonObject.getInt("floorID")),
                                new SubPathNode(lastNodeJsonObject.getInt("x"),
                                        lastNodeJsonObject.getInt("y"),
                                        lastNodeJsonObject.getDouble("longitude"),
                                        lastNodeJsonObject.getDouble("latitude"),
                                        lastNodeJsonObject.getString("type"),
                                        lastNodeJsonObject.getString("description"),
                                        subPathsJsonObject.getInt("venueID"),
                                        subPathsJsonObject.getInt("floorID")));
                        JSONArray edgesArray = subPathsJsonObject.getJSONArray("edges");
                        subPathObj.edges = new ArrayList<>();
                        for (int k = 0; k < edgesArray.length(); k++) {

                            JSONObject edgesJsonObject = edgesArray.getJSONObject(k);

                            // Edge nodes, unlike sub-path nodes, are read with uppercase X and Y
                            // keys and carry their own venueID and floorID.
                            JSONObject dataJsonObject = edgesJsonObject.getJSONObject("data");
                            JSONObject firstNodeJsonObject = edgesJsonObject.getJSONObject("firstNode");
                            JSONObject secondNodeJsonObject = edgesJsonObject.getJSONObject("secondNode");
                            // All thirteen data fields are required; type, directionType,
                            // directionInstruction and transitionType are passed on as the raw
                            // JSON strings.
                            EdgeRouteData edgeRouteDataObject = new EdgeRouteData(dataJsonObject.getInt("id")
                                    , dataJsonObject.getInt("campusID")
                                    , dataJsonObject.getInt("venueID")
                                    , dataJsonObject.getInt("floorID")
                                    , dataJsonObject.getString("type")
                                    , dataJsonObject.getBoolean("outdoor")
                                    , dataJsonObject.getInt("updateStatus")
                                    , dataJsonObject.getString("directionInstruction")
                                    , dataJsonObject.getString("directionType")
                                    , dataJsonObject.getDouble("lengthInPixels")
                                    , dataJsonObject.getDouble("lengthInMeters")
                                    , dataJsonObject.getDouble("floorScaleFactor")
                                    , dataJsonObject.getString("transitionType")
                            );

                            EdgeRoute endRouteObject = new EdgeRoute(edgeRouteDataObject
                                    , new Node(firstNodeJsonObject.getInt("venueID")
                                    , firstNodeJsonObject.getInt("floorID")
                                    , firstNodeJsonObject.getString("type")
                                    , firstNodeJsonObject.getInt("X")
                                    , firstNodeJsonObject.getInt("Y")
                                    , firstNodeJsonObject.getDouble("longitude")
                                    , firstNodeJsonObject.getDouble("latitude")
                                    , firstNodeJsonObject.getString("description")
                            )

                                    , new Node(secondNodeJsonObject.getInt("venueID")
                                    , secondNodeJsonObject.getInt("floorID")
                                    , secondNodeJsonObject.getString("type")
                                    , secondNodeJsonObject.getInt("X")
                                    , secondNodeJsonObject.getInt("Y")
                                    , secondNodeJsonObject.getDouble("longitude")
                                    , secondNodeJsonObject.getDouble("latitude")
                                    , secondNodeJsonObject.getString("description")
                            )
                            );

                            // Edges keep their JSON array order, and getDirectionsList keeps that
                            // order when it flattens the route.
                            subPathObj.edges.add(endRouteObject);
                        }

                        shortestPathObj.subPaths.add(subPathObj);
                    }
                    routeDataObj.shortestPath = shortestPathObj;
                }

                // Routes with and without a shortestPath are both appended, so each element of
                // data yields exactly one entry.
                routesList.data.add(routeDataObj);
            }

            return routesList;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("NavigationManager - getRouteListFromJson : " + ex.getMessage());
            return null;
        }
    }

    /**
     * Parses a single-route response with the same field rules as getRouteListFromJson, but here
     * data is one object rather than an array, and it is required: a missing or null data throws,
     * is logged, and gives null. result and message are read only after the route parses, so a bad
     * data object yields null even when they are present.
     */
    public static Route getRouteFromJson(JSONObject jsonObject) {

        try {
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject sourceLocation = data.getJSONObject("sourceLocation");
            JSONObject nearLandmarkSL = sourceLocation.optJSONObject("nearLandmark");

            NearLandmark nearLandmarkSourceLocation = new NearLandmark();
            if (nearLandmarkSL != null) {
                nearLandmarkSourceLocation.setType(nearLandmarkSL.getString("type"));
                nearLandmarkSourceLocation.setVenueName(nearLandmarkSL.getString("venueName"));
                nearLandmarkSourceLocation.setGateName(nearLandmarkSL.getString("gateName"));
                nearLandmarkSourceLocation.setPoiName(nearLandmarkSL.getString("poiName"));
            }

            SourceLocation sourceLocationObject = new SourceLocation(sourceLocation.getInt("venueID")
                    , sourceLocation.getInt("floorID")
                    , sourceLocation.getInt("edgeID")
                    , sourceLocation.getInt("x")
                    , sourceLocation.getInt("y")
                    , nearLandmarkSourceLocation);


            JSONObject destinationObject = data.getJSONObject("destination");

            DestinationPOI destinationPoiObject = null;
            if (!destinationObject.get("poi").toString().equals("null")) {
                JSONObject destinationPOI = destinationObject.getJSONObject("poi");
                destinationPoiObject = new DestinationPOI(destinationPOI.getInt("id")
                        , destinationPOI.getString("name")
                );
            }

            JSONObject nearLandmarkD = destinationObject.optJSONObject("nearLandmark");

            NearLandmark nearLandmarkDestinationObject = new NearLandmark();

            if (nearLandmarkD != null) {
                nearLandmarkDestinationObject.setType(nearLandmarkD.getString("type"));
                nearLandmarkDestinationObject.setVenueName(nearLandmarkD.getString("venueName"));
                nearLandmarkDestinationObject.setGateName(nearLandmarkD.getString("gateName"));
                nearLandmarkDestinationObject.setPoiName(nearLandmarkD.getString("poiName"));
            }

            Destination destinationObj = new Destination(destinationPoiObject
                    , destinationObject.getInt("venueID")
                    , destinationObject.getInt("floorID")
                    , destinationObject.getInt("x")
                    , destinationObject.getInt("y")
                    , (destinationObject.get("longitude").equals(null)) ? 0 : destinationObject.getDouble("longitude")
                    , (destinationObject.get("latitude").equals(null)) ? 0 : destinationObject.getDouble("latitude")
                    , nearLandmarkDestinationObject
            );

            RouteData routeDataObj = new RouteData(sourceLocationObject
                    , destinationObj
                    , data.getDouble("length"));

            // As in the list parser, a missing or non-object shortestPath is tolerated and leaves
            // routeDataObj.shortestPath unset.
            JSONObject shortestPathJsonObject = null;
            try {
                shortestPathJsonObject = data.getJSONObject("shortestPath");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (shortestPathJsonObject != null) {
                ShortestPath shortestPathObj = new ShortestPath(shortestPathJsonObject.getInt("count"));

                JSONArray subPathsArray = shortestPathJsonObject.getJSONArray("subPaths");
                shortestPathObj.subPaths = new ArrayList<>();

                for (int j = 0; j < subPathsArray.length(); j++) {
                    JSONObject subPathsJsonObject = subPathsArray.getJSONObject(j);

                    JSONObject firstJsonObject = subPathsJsonObject.getJSONObject("firstNode");
                    JSONObject lastNodeJsonObject = subPathsJsonObject.getJSONObject("lastNode");

                    SubPath subPathObj = new SubPath(
                            subPathsJsonObject.getInt("index"),
                            subPathsJsonObject.getInt("venueID"),
                            subPathsJsonObject.getInt("floorID"),
                            subPathsJsonObject.getInt("edgesCount"),
                            subPathsJsonObject.getDouble("length"),
                            new SubPathNode(firstJsonObject.getInt("x"),
                                    firstJsonObject.getInt("y"),
                                    firstJsonObject.getDouble("longitude"),
                                    firstJsonObject.getDouble("latitude"),
                                    firstJsonObject.getString("type"),
                                    firstJsonObject.getString("description"),
                                    subPathsJsonObject.getInt("venueID"),
                                    subPathsJsonObject.getInt("floorID")),
                            new SubPathNode(lastNodeJsonObject.getInt("x"),
                                    lastNodeJsonObject.getInt("y"),
                                    lastNodeJsonObject.getDouble("longitude"),
                                    lastNodeJsonObject.getDouble("latitude"),
                                    lastNodeJsonObject.getString("type"),
                                    lastNodeJsonObject.getString("description"),
                                    subPathsJsonObject.getInt("venueID"),
                                    subPathsJsonObject.getInt("floorID")));
                    JSONArray edgesArray = subPathsJsonObject.getJSONArray("edges");
                    subPathObj.edges = new ArrayList<>();
                    for (int k = 0; k < edgesArray.length(); k++) {

                        JSONObject edgesJsonObject = edgesArray.getJSONObject(k);

                        JSONObject dataJsonObject = edgesJsonObject.getJSONObject("data");
                        JSONObject firstNodeJsonObject = edgesJsonObject.getJSONObject("firstNode");
                        JSONObject secondNodeJsonObject = edgesJsonObject.getJSONObject("secondNode");
                        EdgeRouteData edgeRouteDataObject = new EdgeRouteData(dataJsonObject.getInt("id")
                                , dataJsonObject.getInt("campusID")
                                , dataJsonObject.getInt("venueID")
                                , dataJsonObject.getInt("floorID")
                                , dataJsonObject.getString("type")
                                , dataJsonObject.getBoolean("outdoor")
                                , dataJsonObject.getInt("updateStatus")
                                , dataJsonObject.getString("directionInstruction")
                                , dataJsonObject.getString("directionType")
                                , dataJsonObject.getDouble("lengthInPixels")
                                , dataJsonObject.getDouble("lengthInMeters")
                                , dataJsonObject.getDouble("floorScaleFactor")
                                , dataJsonObject.getString("transitionType")
                        );

                        EdgeRoute endRouteObject = new EdgeRoute(edgeRouteDataObject
                                , new Node(firstNodeJsonObject.getInt("venueID")
                                , firstNodeJsonObject.getInt("floorID")
                                , firstNodeJsonObject.getString("type")
                                , firstNodeJsonObject.getInt("X")
                                , firstNodeJsonObject.getInt("Y")
                                , firstNodeJsonObject.getDouble("longitude")
                                , firstNodeJsonObject.getDouble("latitude")
                                , firstNodeJsonObject.getString("description")
                        )

                                , new Node(secondNodeJsonObject.getInt("venueID")
                                , secondNodeJsonObject.getInt("floorID")
                                , secondNodeJsonObject.getString("type")
                                , secondNodeJsonObject.getInt("X")
                                , secondNodeJsonObject.getInt("Y")
                                , secondNodeJsonObject.getDouble("longitude")
                                , secondNodeJsonObject.getDouble("latitude")
                                , secondNodeJsonObject.getString("description")
                        )
                        );

                        subPathObj.edges.add(endRouteObject);
                    }

                    shortestPathObj.subPaths.add(subPathObj);
                }
                routeDataObj.shortestPath = shortestPathObj;
            }

            // The parsed RouteData is wrapped together with the top-level result and message.
            Route route = new Route(jsonObject.getBoolean("result"), jsonObject.getString("message"));
            route.data = routeDataObj;
            return route;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("NavigationManager - getRouteFromJson : " + ex.getMessage());
            return null;
        }
    }

    /**
     * When the route's first edge is not EdgeType.normal, prepends a synthetic edge that starts at
     * BlueDotNavigator.currentNode's fromPoint. The given RouteData is changed in place, and the
     * same reference is returned on every path. A missing current node, fromPoint or edge leaves
     * the route unchanged. A null shortestPath or an empty sub-path or edge list throws at the
     * first check, is logged, and data comes back untouched.
     */
    public static RouteData checkFirstEdgeType(RouteData data) {
        try {
            // Only the first edge of the first sub-path is checked; a normal first edge needs no
            // bridge.
            if (data.shortestPath.subPaths.get(0).edges.get(0).edge.type == EdgeType.normal) {
                return data;
            }

            // The route does not start on a normal edge: prepend an edge from the current position
            EdgeState epRequest = BlueDotNavigator.currentNode;
            if (epRequest == null) {
                return data;
            }

            Point fromPoint = epRequest.fromPoint;
            if (fromPoint == null) {
                return data;
            }
            Edge edge = epRequest.edge;
            if (edge == null) {
                return data;
            }
            // a copy: the current edge is shared with the map matching
            edge = new Edge(edge.id, edge.venueId, edge.floorId, edge.p1, edge.p2, edge.type.getTypeKey(), edge.p1FloorID, edge.p2FloorID, edge.p1VenueID, edge.p2VenueID, edge.campusId, edge.outdoor, edge.p1Type.getTypeKey(), edge.p1Longitude, edge.p1Latitude, edge.p2Type.getTypeKey(), edge.p2Longitude, edge.p2Latitude);
            // transitionType and updateStatus are not constructor arguments, so they are copied
            // separately; the EdgeRouteData built below reads both of them.
            edge.transitionType = epRequest.edge.transitionType;
            edge.updateStatus = epRequest.edge.updateStatus;

            // The bridge starts at the positioned point; p1's venue, floor, type and coordinates
            // stay those of the tracked edge.
            edge.p1 = fromPoint;
            edge.p1VenueID = edge.p1VenueID;
            edge.p1FloorID = edge.p1FloorID;
            edge.p1Type = edge.p1Type;
            edge.p1Longitude = edge.p1Longitude;
            edge.p1Latitude = edge.p1Latitude;
            // On the same floor the bridge ends where the first route edge starts (its p1), so the
            // two join. On a different floor it ends at that edge's p2. Example: a tracked edge on
            // floor 2 and a first route edge A→B on floor 2 give fromPoint→A; if A→B were on floor
            // 3, the bridge would be fromPoint→B.
            if (edge.floorId == data.shortestPath.subPaths.get(0).edges.get(0).edge.floorId) {
                edge.p2 = data.shortestPath.subPaths.get(0).edges.get(0).edge.p1;
                edge.p2VenueID = data.shortestPath.subPaths.get(0).edges.get(0).edge.p1VenueID;
                edge.p2FloorID = data.shortestPath.subPaths.get(0).edges.get(0).edge.p1FloorID;
                edge.p2Type = data.shortestPath.subPaths.get(0).edges.get(0).edge.p1Type;
                edge.p2Longitude = data.shortestPath.subPaths.get(0).edges.get(0).edge.p1Longitude;
                edge.p2Latitude = data.shortestPath.subPaths.get(0).edges.get(0).edge.p1Latitude;
            } else {
                edge.p2 = data.shortestPath.subPaths.get(0).edges.get(0).edge.p2;
                edge.p2VenueID = data.shortestPath.subPaths.get(0).edges.get(0).edge.p2VenueID;
                edge.p2FloorID = data.shortestPath.subPaths.get(0).edges.get(0).edge.p2FloorID;
                edge.p2Type = data.shortestPath.subPaths.get(0).edges.get(0).edge.p2Type;
                edge.p2Longitude = data.shortestPath.subPaths.get(0).edges.get(0).edge.p2Longitude;
                edge.p2Latitude = data.shortestPath.subPaths.get(0).edges.get(0).edge.p2Latitude;
            }

            // The bridge has a fixed "Go Straight"/"Straight" instruction and zero pixel length,
            // meter length and scale factor, so getDirectionsList reports 0 meters for it. Its id,
            // type and transitionType come from the tracked edge, and its node descriptions are
            // empty strings.
            EdgeRoute newEdgeRoute = new EdgeRoute(
                    new EdgeRouteData(
                            edge.id, edge.campusId, edge.venueId, edge.floorId, edge.type.getTypeKey()
                            , edge.outdoor, edge.updateStatus, "Go Straight", "Straight", 0
                            , 0, 0, edge.transitionType.getTypeKey()),

                    new Node(edge.p1VenueID, edge.p1FloorID, edge.p1Type.getTypeKey(), edge.p1.x, edge.p1.y, edge.p1Longitude, edge.p1Latitude, ""),

                    new Node(edge.p2VenueID, edge.p2FloorID, edge.p2Type.getTypeKey(), edge.p2.x, edge.p2.y, edge.p2Longitude, edge.p2Latitude, "")
            );

            SubPath subPath = data.shortestPath.subPaths.get(0);

            // edgesCount grows by one for the prepended edge; the parsed count is not checked
            // against edges.size().
            subPath.edgesCount++;

            // The sub-path's first node moves to the bridge start so the sub-path begins at the
            // user; its description is null, unlike the empty strings on the edge nodes.
            subPath.firstNode = new SubPathNode(edge.p1.x, edge.p1.y, edge.p1Longitude, edge.p1Latitude
                    , edge.p1Type.getTypeKey(), null
                    , edge.p1VenueID, edge.p1FloorID
            );

            // A new list places the bridge at index 0, followed by the existing edges in order;
            // the old list object is replaced, not changed.
            ArrayList<EdgeRoute> edgeRoutes = new ArrayList<>();
            edgeRoutes.add(newEdgeRoute);
            for (EdgeRoute u : subPath.edges) {
                edgeRoutes.add(u);
            }
            subPath.edges = edgeRoutes;

            data.shortestPath.subPaths.set(0, subPath);
            return data;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("NavigationManager - checkFirstEdgeType : " + ex.getMessage());
            return data;
        }
    }

    /**
     * Returns the stored sub-path at index only while the shared scan mode is Navigation, after
     * writing the current list size into its SubPathsSize. An index at or past the end, or any
     * other scan mode, gives null. A negative index makes get throw, which is logged and also
     * gives null. The result is the list's own element, so changes to it are seen by later
     * callers.
     */
    public static NavigationSubPath getNavigationSubPath(int index) {
        try {
            if (index >= NavigationManager.navigationSubPathArrayList.size()) {
                return null;
            } else if (PILocationSharedData.CurrenPositionScanMode == PILocationSharedEnum.PositionScanMode.Navigation) {
                NavigationSubPath obj = NavigationManager.navigationSubPathArrayList.get(index);
                obj.SubPathsSize = NavigationManager.navigationSubPathArrayList.size();
                return obj;
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("NavigationManager - getNavigationSubPath : " + ex.getMessage());
        }
        return null;
    }

    /**
     * Flattens the route into one DirectionInstruction per edge, taking sub-paths in order and
     * edges in order within each. A route of 2 sub-paths with 3 and 4 edges yields 7 instructions.
     * A null routeData or shortestPath throws, is logged, and gives an empty list; any partly
     * built list is dropped.
     */
    public static ArrayList<DirectionInstruction> getDirectionsList(RouteData routeData) {
        try {
            ArrayList<DirectionInstruction> lst = new ArrayList<>();
            for (SubPath subPath : routeData.shortestPath.subPaths) {
                for (EdgeRoute edge : subPath.edges) {
                    lst.add(new DirectionInstruction(edge.data.id, edge.data.lengthInMeters, edge.data.directionType, edge.data.directionInstruction, edge.data.type));
                }
            }
            return lst;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("NavigationManager - getDirectionsList : " + ex.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Looks one sub-path past NavigationSubPathIndex and resolves that sub-path's venue and floor
     * through PIDBManager. With the index at -1 it checks sub-path 0; with 3 sub-paths and the
     * index at 2 it asks for index 3, gets null, and returns null. It also returns null whenever
     * the scan mode is not Navigation. As a side effect, it sets SubPathsSize on the next
     * sub-path.
     */
    public static NextRouteData getNextRouteData() {
        int nextSubPath = NavigationSubPathIndex + 1;

        NextRouteData nextRouteData = null;
        NavigationSubPath next = NavigationManager.getNavigationSubPath(nextSubPath);
        if (next != null) {

            Venue venue = PIDBManager.getVenueByID(next.VenueID);
            Floor floor = PIDBManager.getFloorByID(next.FloorID);

            nextRouteData = new NextRouteData(venue, floor);
        }

        return nextRouteData;
    }
}
