/*
 * Synchronizes venue, gate-node and venue-setting rows from server change arrays into the shared
 * database, and rebuilds runtime Venue objects from those rows. Each update method first builds
 * rows for the entries not marked UpdateStatus.DELETE, then deletes every listed key, then
 * bulk-inserts the new rows, so a changed record replaces its old row instead of duplicating it.
 * getVenueData joins a stored venue with its gate nodes from getGateNodesFromDb, and
 * setCurrentVenue publishes the result into PILocationSharedData and can notify the listener on
 * the main thread. The GPS methods parse stored "lat,lng#lat,lng" polygon strings and test the
 * current GPS fix against them.
 */
package app.venue;

import app.config.GetEpTask;
import app.data.Edge;
import app.data.Venue2;
import app.data.VenueSettings2;
import app.database.DatabaseManager;
import app.database.IntegerListConverter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import penguin.com.pennav.Database.ThreeDimensionalModelConverter;
import penguin.com.pennav.Interface.PILocationManagerDelegate;
import penguin.com.pennav.Manager.EdgeManager;
import penguin.com.pennav.Model.Data.Venue.Venue;
import penguin.com.pennav.Model.Navigation.Node;
import penguin.com.pennav.Model.VenueGateNode;
import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Util.GpsUtil;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Model.Data.UpdateStatus;

public class VenueHelper {

    /**
     * Returns at once on a null or empty array. All fields are read in the first loop, so a
     * missing or mistyped key there jumps to the catch before anything is deleted or inserted.
     */
    public static void updateVenuesDb(JSONArray changesArray) {

        try {
            if (changesArray == null || changesArray.length() <= 0) return;

            List<Venue2> venues = new ArrayList<>();

            for (int i = 0; i < changesArray.length(); i++) {
                int id = changesArray.getJSONObject(i).getInt("ID");
                // Entries marked DELETE get no new row; the delete loop below still removes their
                // old row.
                if (changesArray.getJSONObject(i).getInt("UpdateStatus") != UpdateStatus.DELETE) {
                    // The flags arrive as integers: only 1 counts as true, so 0 or any other value
                    // gives false.
                    boolean isWifi = changesArray.getJSONObject(i).getInt("isWiFi") == 1;
                    boolean isBLE = changesArray.getJSONObject(i).getInt("isBLE") == 1;
                    boolean isMix = changesArray.getJSONObject(i).getInt("isMix") == 1;
                    Venue2 item = new Venue2();
                    item.setId(id);
                    item.setCampusId(changesArray.getJSONObject(i).getInt("campusId"));
                    item.setName(changesArray.getJSONObject(i).getString("Name"));
                    item.setWifi(isWifi);
                    item.setBle(isBLE);
                    item.setMix(isMix);
                    item.setDefault(changesArray.getJSONObject(i).getBoolean("isDefault"));
                    item.setParking(changesArray.getJSONObject(i).getBoolean("isParking"));
                    item.setExtrusionHeight(changesArray.getJSONObject(i).getInt("extrusionHeight"));
                    item.setThreeDModel(ThreeDimensionalModelConverter.toThreeDModel(changesArray.getJSONObject(i).getString("threeDModel")));
                    // connectedVenueIds is optional; an absent key stores an empty list, which
                    // getVenueData later copies.
                    if (changesArray.getJSONObject(i).has("connectedVenueIds")) {
                        item.setConnectedVenueIds(IntegerListConverter.fromJson2(changesArray.getJSONObject(i).getString("connectedVenueIds")));
                    }
                    else {
                        item.setConnectedVenueIds(new ArrayList<>());
                    }
                    item.setUnderground(changesArray.getJSONObject(i).getBoolean("isUnderground"));
                    // Points keeps the raw polygon text, later split on "#" for vertices and ","
                    // for latitude and longitude.
                    String address = changesArray.getJSONObject(i).getString("Points");
                    if (address.equalsIgnoreCase("")) {
                        address = "";
                    }
                    item.setPoints(address);
                    item.setCenterPoint(changesArray.getJSONObject(i).getString("CenterPoint"));
                    venues.add(item);
                }
            }
            // Runs for every ID, deleted or not, and before insertAll, so an updated venue ends up
            // with exactly one row.
            for (int i = 0; i < changesArray.length(); i++) {
                PILocationSharedData.database.venueDao().deleteById(changesArray.getJSONObject(i).getInt("ID"));
            }
            // Insert All
            PILocationSharedData.database.venueDao().insertAll(venues);

        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("Venue - UpdateDB_All : " + e.getMessage());
        }
    }
    /**
     * Gate edges are keyed by floor and edge ID; the floor and venue come from the nested
     * floorGateNode object, not from top-level fields.
     */
    public static void updateGateNodesDb(JSONArray changesArray) {
        try {
            List<Edge> items = new ArrayList<>();
            for (int i = 0; i < changesArray.length(); i++) {
                JSONObject obj = changesArray.getJSONObject(i);
                int edgeId = obj.getInt("edge_id");
                int floorId = obj.getJSONObject("floorGateNode").getInt("floorID");
                int updateStatus = obj.getInt("update_status");
                if (updateStatus != UpdateStatus.DELETE) {
                    Edge item = new Edge();
                    item.setCampusId(obj.getInt("campus_id"));
                    item.setFloorId(floorId);
                    item.setEdgeId(edgeId);
                    item.setOutdoor(obj.getBoolean("outdoor"));
                    // getString on a nested object returns its JSON text, which getGateNodesFromDb
                    // parses back with new JSONObject.
                    item.setFloorGateNode(obj.getString("floorGateNode"));
                    item.setConnectGateNode(obj.getString("connectedGateNode"));
                    item.setVenueId(obj.getJSONObject("floorGateNode").getInt("venueID"));
                    items.add(item);
                }
            }
            // Deletes by the same floor and edge pair for every entry before the bulk insert, so
            // changed edges are replaced.
            for (int i = 0; i < changesArray.length(); i++) {
                JSONObject obj = changesArray.getJSONObject(i);
                PILocationSharedData.database.gateDao().deleteByFloorAndEdge(obj.getJSONObject("floorGateNode").getInt("floorID"), obj.getInt("edge_id"));
            }
            // Insert All
            PILocationSharedData.database.gateDao().insertAll(items);

        } catch (JSONException e) {
            PILocationUtil.writeExceptionInternal("Venue - updateDBGateNodes : " + e.getMessage());
        }
    }

    /**
     * A floorId of -1 means all floors. With GateNodeType.All the outdoor flag is ignored; any
     * other type filters on outdoor equal to (type == Outdoor), so every non-Outdoor type selects
     * indoor edges. Returns null if the query gives null or any parse fails, and an empty list
     * when nothing matches.
     */
    public static ArrayList<VenueGateNode> getGateNodesFromDb(int venueId, int floorId, PILocationSharedEnum.GateNodeType gateNodeType) {
        ArrayList<VenueGateNode> items = new ArrayList<>();
        try {
            List<Edge> savedItems = new ArrayList<>();
            if (gateNodeType == PILocationSharedEnum.GateNodeType.All) {
                if (floorId == -1)
                    savedItems = PILocationSharedData.database.gateDao().findByVenue(venueId);
                else
                    savedItems = PILocationSharedData.database.gateDao().findByVenueAndFloor(venueId, floorId);
            }
            else {
                if (floorId == -1)
                    savedItems = PILocationSharedData.database.gateDao().findByVenueAndOutdoor(venueId, gateNodeType == PILocationSharedEnum.GateNodeType.Outdoor);
                else
                    savedItems = PILocationSharedData.database.gateDao().findByVenueFloorAndOutdoor(venueId, floorId, gateNodeType == PILocationSharedEnum.GateNodeType.Outdoor);
            }
            if (savedItems == null) return null;
            for (Edge savedItem : savedItems) {
                Edge item = savedItem;
                VenueGateNode node = new VenueGateNode();
                node.campuId = item.getCampusId();
                node.edgeId = item.getEdgeId();
                node.outdoor = item.isOutdoor();
                // Each stored node must hold venueID, floorID, type, X, Y, longitude, latitude and
                // description; X and Y are read as ints, so a missing key throws and the whole
                // call returns null.
                JSONObject floorNode = new JSONObject(item.getFloorGateNode());
                int floorNodeVenueId = floorNode.getInt("venueID");
                int floorNodeFloorId = floorNode.getInt("floorID");
                String floorNodeType = floorNode.getString("type");
                int floorNodeX = floorNode.getInt("X");
                int floorNodeY = floorNode.getInt("Y");
                double floorNodeLongitude = floorNode.getDouble("longitude");
                double floorNodeLatitude = floorNode.getDouble("latitude");
                String floorNodeDesc = floorNode.getString("description");
                // The description goes through getLanguageData; a null result or the literal text
                // "null" becomes an empty string.
                floorNodeDesc = DatabaseManager.getLanguageData(floorNodeDesc);
                if (floorNodeDesc == null || floorNodeDesc.equalsIgnoreCase("null"))
                    floorNodeDesc = "";
                node.floorGateNode = new Node(floorNodeVenueId, floorNodeFloorId, floorNodeType, floorNodeX, floorNodeY, floorNodeLongitude, floorNodeLatitude, floorNodeDesc);

                // The connected node is parsed with the same keys and rules as the floor node
                // above.
                JSONObject connectedGateNode = new JSONObject(item.getConnectGateNode());
                int gateNodeVenueId = connectedGateNode.getInt("venueID");
                int gateNodeFloorId = connectedGateNode.getInt("floorID");
                String gateNodeTypeName = connectedGateNode.getString("type");
                int gateNodeX = connectedGateNode.getInt("X");
                int gateNodeY = connectedGateNode.getInt("Y");
                double gateNodeLongitude = connectedGateNode.getDouble("longitude");
                double gateNodeLatitude = connectedGateNode.getDouble("latitude");
                String gateNodeDesc = connectedGateNode.getString("description");
                gateNodeDesc = DatabaseManager.getLanguageData(gateNodeDesc);
                if (gateNodeDesc == null || gateNodeDesc.equalsIgnoreCase("null"))
                    gateNodeDesc = "";
                node.connectedGateNode = new Node(gateNodeVenueId, gateNodeFloorId, gateNodeTypeName, gateNodeX, gateNodeY, gateNodeLongitude, gateNodeLatitude, gateNodeDesc);
                items.add(node);
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("Venue - getGateNodesFromDB : " + ex.getMessage());
            return null;
        }
        return items;
    }
    /**
     * Settings are keyed by venue ID and Description, which is stored as the setting key.
     */
    public static void updateSettingsDb(JSONArray changesArray) {
        try {
            List<VenueSettings2> items = new ArrayList<>();
            for (int i = 0; i < changesArray.length(); i++) {
                JSONObject obj = changesArray.getJSONObject(i);
                int objVenueId = obj.getInt("VenueID");
                String objDescription = obj.getString("Description");
                int objUpdateStatus = obj.getInt("UpdateStatus");

                if (objUpdateStatus != UpdateStatus.DELETE) {
                    VenueSettings2 item = new VenueSettings2();
                    item.setVenueId(objVenueId);
                    item.setKey(objDescription);
                    item.setValue(obj.getString("Value"));
                    items.add(item);
                }
            }
            // Clears each listed venue and key before the insert, so a setting's new value
            // replaces the old one and DELETE entries are only cleared.
            for (int i = 0; i < changesArray.length(); i++) {
                JSONObject obj = changesArray.getJSONObject(i);
                PILocationSharedData.database.venueSettingsDao().clearDescription(obj.getInt("VenueID"), obj.getString("Description"));
            }
            // Insert All
            PILocationSharedData.database.venueSettingsDao().insertAll(items);

        } catch (JSONException e) {
            PILocationUtil.writeExceptionInternal("Venue - updateDBSettings : " + e.getMessage());
        }
    }
    /**
     * A missing row gives a blank new Venue, not null; null comes only from an exception. RTT data
     * is cleared only when a row was found and converted.
     */
    public static Venue getVenueFromDb(int venueId) {
        Venue venue;
        try {
            venue = new Venue();
            Venue2 dbVenue = PILocationSharedData.database.venueDao().findById(venueId);
            if (dbVenue == null) return venue;
            venue = VenueHelper.getVenueData(dbVenue);
            GetEpTask.clearRttData();

        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("Venue - getVenueFromDb : " + e.getMessage());
            return null;
        }

        return venue;
    }
    /**
     * Returns null if any step throws, for example when the row's connectedVenueIds list is null
     * and cannot be copied.
     */
    public static Venue getVenueData(Venue2 item) {
        Venue venue = null;
        try {
            venue = new Venue();
            venue.ID = item.getId();
            venue.campusId = item.getCampusId();
            venue.Name = item.getName();
            venue.isWifi = item.isWifi();
            venue.isBLE = item.isBle();
            venue.isMix = item.isMix();
            venue.isDefault = item.isDefault();
            venue.isParking = item.isParking();
            venue.isUnderground = item.isUnderground();
            venue.extrusionHeight = item.getExtrusionHeight();
            venue.threeDModel = item.getThreeDModel();
            venue.strPolygonPoints = item.getPoints();
            venue.setPolygonPoints(venue.strPolygonPoints);
            // Copied into a new list so changes on the Venue do not alter the row's list.
            venue.connectedVenueIds = new ArrayList<>(item.connectedVenueIds);

            // The center point is optional; without it setCenterPoint is not called.
            if (item.getCenterPoint() != null)
                venue.setCenterPoint(item.getCenterPoint());
            // The raw name is replaced by its getLanguageData result after the other fields are
            // set.
            venue.Name = DatabaseManager.getLanguageData(venue.Name);

            // Called with this venue's ID before the gate nodes load; its effect lies in
            // Venue.settings.
            Venue.settings.getVenueSettings(venue.ID);
            // Two queries over all floors: listGateNodes keeps only outdoor edges,
            // listAllGateNodes keeps both. Either can be null when getGateNodesFromDb fails.
            venue.listGateNodes = VenueHelper.getGateNodesFromDb(venue.ID, -1, PILocationSharedEnum.GateNodeType.Outdoor);
            venue.listAllGateNodes = VenueHelper.getGateNodesFromDb(venue.ID, -1, PILocationSharedEnum.GateNodeType.All);
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("Venue - getVenueData : " + e.getMessage());
            return null;
        }
        return venue;
    }
    /**
     * Same flow as getVenueFromDb, but the row is the one findDefault returns.
     */
    public static Venue getDefaultVenueFromDb() {
        Venue venue;
        try {
            venue = new Venue();
            Venue2 dbVenue = PILocationSharedData.database.venueDao().findDefault();
            if (dbVenue == null) return venue;
            venue = VenueHelper.getVenueData(dbVenue);
            GetEpTask.clearRttData();

        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("Venue - getDefaultVenueFromDb : " + e.getMessage());
            return null;
        }
        return venue;
    }

    /**
     * The venue is stored in shared state first because the calls that follow read
     * PILocationSharedData.CurrentVenue. A null venue throws at the EdgeManager call and is only
     * logged, leaving CurrentVenue null.
     */
    public static void setCurrentVenue(Context context, Venue venue, boolean isNotify) {
        try {
            PILocationSharedData.CurrentVenue = venue;
            Venue.settings.FillSettings();
            EdgeManager.GetAllEdges(PILocationSharedData.CurrentVenue.ID);
            PILocationUtil.ValidateVenueRF();
            FloorUtil.updateMinMaxFloorIds();

            if (isNotify) {
                // The listener runs on the main looper and reads CurrentVenue when the post runs,
                // so if setCurrentVenue is called again before then, it receives the newer venue.
                // Nothing is sent when no listener is set.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PILocationManagerDelegate sdkLocationResponse = PILocationManager.sdkLocationResponse;
                        if (sdkLocationResponse != null) {
                            sdkLocationResponse.onVenueChange(PILocationSharedData.CurrentVenue);
                        }
                    }
                });
            }
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("Venue - SetCurrentVenue : " + e.getMessage());
        }
    }

    /**
     * Returns the ID of the first venue, in findAll order, whose polygon holds the current GPS
     * fix. Returns -1 when there are no venues, no fix, no match, or any error.
     */
    public static int getVenueWithinGpsPolygon() {
        try {
            List<Venue2> venues = PILocationSharedData.database.venueDao().findAll();
            if (venues == null) return -1;
            if (venues.size() == 0) return -1;
            if (PILocationSharedData.CurrentGpsLocation == null) return -1;
            // A latitude of exactly 0 is treated as no fix.
            if (PILocationSharedData.CurrentGpsLocation.latitude == 0) return -1;

            for (Venue2 item : venues) {
                // Venues with an empty Points string have no polygon and are skipped.
                if (!item.getPoints().equalsIgnoreCase("")) {
                    // Example: "24.1,46.2#24.1,46.3#24.2,46.3" gives three vertices, arrLat [24.1,
                    // 24.1, 24.2] and arrLng [46.2, 46.3, 46.3]. A vertex without a comma throws,
                    // which ends the search with -1, so later venues are not checked.
                    String[] arrayPoints = item.getPoints().split("#");
                    List<Double> arrLat = new ArrayList<>();
                    List<Double> arrLng = new ArrayList<>();

                    double pt_lat = PILocationSharedData.CurrentGpsLocation.latitude;
                    double pt_lng = PILocationSharedData.CurrentGpsLocation.longitude;
                    for (String str : arrayPoints) {
                        double strDouble = Double.parseDouble(str.split(",")[0]);
                        arrLat.add(strDouble);

                        strDouble = Double.parseDouble(str.split(",")[1]);
                        arrLng.add(strDouble);
                    }

                    if (GpsUtil.isInsidePolygon(pt_lat, pt_lng, arrLat, arrLng))
                        return item.getId();
                }
            }

        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("Venue - GetVenueWithinGPSPolygon : " + e.getMessage());
        }
        return -1;
    }
    /**
     * Checks only the default venue: true just when the fix lies inside its polygon and its ID is
     * not -1. Missing data, an empty polygon or any parse error gives false.
     */
    public static boolean checkGpsWithinCampusPolygon(Context context) {
        try {
            Venue2 venue = PILocationSharedData.database.venueDao().findDefault();
            if (venue == null) return false;
            if (PILocationSharedData.CurrentGpsLocation == null) return false;
            if (PILocationSharedData.CurrentGpsLocation.latitude == 0) return false;

            if (!venue.getPoints().equalsIgnoreCase("")) {
                // Vertices are parsed the same way as in getVenueWithinGpsPolygon: "#" between
                // points, latitude before the comma and longitude after it.
                String[] arrayPoints = venue.getPoints().split("#");
                List<Double> arrLat = new ArrayList<>();
                List<Double> arrLng = new ArrayList<>();

                double pt_lat = PILocationSharedData.CurrentGpsLocation.latitude;
                double pt_lng = PILocationSharedData.CurrentGpsLocation.longitude;
                for (String str : arrayPoints) {
                    double strDouble = Double.parseDouble(str.split(",")[0]);
                    arrLat.add(strDouble);

                    strDouble = Double.parseDouble(str.split(",")[1]);
                    arrLng.add(strDouble);
                }

                if (GpsUtil.isInsidePolygon(pt_lat, pt_lng, arrLat, arrLng))
                    return venue.getId() != -1;
            }

        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("Venue - CheckGPSWithinCampusPolygon : " + e.getMessage());
        }
        return false;
    }

}
