/*
 * Reads the current venue's floors, floor settings and alignment parameters from the local
 * database, turns them into Floor objects, rewrites those rows from server JSON, and finds floors
 * and venues reachable through nearby gate nodes. updateMinMaxFloorIds fills the shared static
 * lowestFloorId, highestFloorId and sorted floorLevels. getDownFloor reads them, so that method
 * should run before floors are built, or DownFloor links will be wrong or missing. buildFloor and
 * getDownFloor call each other, so one built floor carries a chain of lower floors. Most methods
 * catch and log errors and return an empty Floor, -1, null or an empty list instead.
 */
package app.venue;

import app.bluedot.BlueDotNavigator;
import app.data.Floor2;
import app.data.FloorAlignment;
import app.data.FloorSettings2;
import app.database.DatabaseManager;
import app.model.SensorReading;
import positioning.EdgeState;

import android.annotation.SuppressLint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import penguin.com.pennav.Model.Data.ConnectedData;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.Data.NearData;
import penguin.com.pennav.Model.Data.Venue.Venue;
import penguin.com.pennav.Model.Navigation.Node;
import penguin.com.pennav.Model.VenueGateNode;
import penguin.com.pennav.PIDBManager;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.Util2D;
import penguin.com.pennav.Util.enums.EdgeType;
import penguin.com.pennav.Util.enums.NodeType;
import penguin.com.pennav.Model.Data.UpdateStatus;

/**
 * Stateless helpers over the shared database handle and the static floor-range fields below.
 */
public class FloorUtil {
    /**
     * Id of the floor with the smallest level, set by updateMinMaxFloorIds; getDownFloor stops
     * recursing when it reaches this id.
     */
    public static int lowestFloorId;
    /**
     * Id of the floor with the largest level; on ties it holds the last such floor in query order.
     */
    public static int highestFloorId;
    /**
     * Distinct floor levels of the current venue in ascending order, used by getDownFloor to find
     * the next level down.
     */
    public static ArrayList<Integer> floorLevels = new ArrayList<>();
    public static ArrayList<ConnectedData> connectedData = new ArrayList<>();

    /**
     * Scans the current venue's floors once, tracking the lowest and highest level with their ids
     * and collecting distinct levels, then sorts the levels. Because the checks use <= and >=,
     * ties go to the later row: for levels 0, 1, 1 the highest id is the second floor at level 1.
     */
    public static void updateMinMaxFloorIds()
    {
        // Reset before querying, so a null result or an exception leaves the list empty, while the
        // two id fields keep their previous values.
        floorLevels = new ArrayList<>();
        // Sentinels: any level above -999 and below 999 replaces them on the first floor.
        int min = 999;
        int max = -999;
        try{
            ArrayList<Floor2> listFloors = (ArrayList<Floor2>) PILocationSharedData.database.floorDao().getFloorsByVenue(PILocationSharedData.CurrentVenue.ID);
            if(listFloors ==null)
                return;;

            //looping to find min and max
            for (Floor2 f:listFloors) {
                int id = f.getId();
                int level = f.getLevel();

                if(level<=min)
                {
                    min = level;
                    lowestFloorId = id;
                }
                if(level>=max)
                {
                    max = level;
                    highestFloorId = id;
                }

                // Several floors can share a level; each level is stored once so getDownFloor
                // steps by level, not by floor.
                if (!floorLevels.contains(level))
                {
                    floorLevels.add(level);
                }
            }

            sortFloorLevels();
        }
        catch (Exception exception)
        {
            PILocationUtil.writeExceptionInternal("Floor - SetMinMaxLevelFloorsIDs : " + exception.getMessage());
        }
    }

    /**
     * Bubble sort in place: one pass swaps adjacent out-of-order pairs, and the method calls
     * itself until a pass makes no swap. Example [2,0,1]: the first pass gives [0,2,1] and then
     * [0,1,2] with a swap seen, and the second pass finds nothing and stops.
     */
    public static void sortFloorLevels()
    {
        boolean callAgain = false;
        try {
            for (int i = 0; i < floorLevels.size() - 1; i++) {
                if (floorLevels.get(i) > floorLevels.get(i + 1)) {
                    int lvl = floorLevels.get(i);
                    floorLevels.set(i, floorLevels.get(i + 1));
                    floorLevels.set(i + 1, lvl);
                    callAgain = true;
                }
            }

            if (callAgain)
                sortFloorLevels();
        }
        catch (Exception ex){
            PILocationUtil.writeExceptionInternal("Floor - SortLevelsArray : " + ex.getMessage());
        }
    }

    /**
     * Applies a batch of setting changes: each entry's old (floor, key) row is deleted, and unless
     * the entry is marked deleted it is queued; all queued rows are inserted together at the end.
     */
    public static void saveFloorSettings(JSONArray optJSONArray) {

        try{
            List<FloorSettings2> floorSettings = new ArrayList<FloorSettings2>();
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject obj = optJSONArray.getJSONObject(i);

                try {
                    FloorSettings2 fs = new FloorSettings2();
                    fs.setFloorId(obj.getInt("FloorID"));
                    // The setting key comes from the "Description" field; lookups such as
                    // getSetting(floorId, "DefaultStepLength") match against it.
                    fs.setKey(obj.getString("Description"));
                    fs.setValue(obj.getString("Value"));
                    // Read before the delete, so an entry without UpdateStatus throws here and its
                    // existing row is left untouched.
                    int state = obj.getInt("UpdateStatus");

                    // Deleting first makes an update a replace rather than a second row for the
                    // same floor and key.
                    PILocationSharedData.database.floorSettingsDao().deleteSetting(fs.getFloorId(), fs.getKey());
                    // deleted entries are not stored again
                    if (state == UpdateStatus.DELETE)
                        continue;
                    floorSettings.add(fs);
                }
                catch (JSONException e){
                    PILocationUtil.writeExceptionInternal("Floor - updateDBSettings : " + e.getMessage());
                }
            }
            PILocationSharedData.database.floorSettingsDao().insertSettings(floorSettings);

        }
        catch (JSONException e){
            PILocationUtil.writeExceptionInternal("Floor - updateDBSettings : " + e.getMessage());
        }
    }

    /**
     * Looks the floor up within the current venue only, so an id belonging to another venue
     * reports false.
     */
    public static boolean floorExists(int floorId) {
        try {
            Floor2 floor = PILocationSharedData.database.floorDao().getFloor(PILocationSharedData.CurrentVenue.ID, floorId);
            if(floor !=null)
                return true;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("Floor - CheckFloorExistence : " + e.getMessage());
        }
        return false;
    }

    /**
     * Copies the stored row into a Floor, resolving Name and Description through getLanguageData,
     * then loads its settings (isFull is passed on), its four alignment parameter lists and the
     * floor below. Any exception yields a blank Floor without logging.
     */
    public static Floor buildFloor(Floor2 entity, boolean isFull)
    {
        try {
            Floor floor = new Floor();
            floor.id = entity.getId();
            floor.Name = DatabaseManager.getLanguageData(entity.getName());
            floor.Description = DatabaseManager.getLanguageData(entity.getDescription());
            floor.ScaleFactor = (float) entity.getScaleFactor();
            floor.Level = entity.getLevel() ; // level
            floor.iconID = entity.getIconId();
            floor.MapUrl = entity.getMapUrl();
            floor.GeoJsonUrl = entity.getGeoJsonUrl();
            floor.VenueID = entity.getVenueId();
            floor.alignmentCenter = entity.getAlignmentCenter();
            floor.alignmentOrigin = entity.getAlignmentOrigin();
            floor.alignmentRotation = entity.getAlignmentRotation();
            floor.alignmentScaleX = entity.getAlignmentScaleX();
            floor.alignmentScaleY = entity.getAlignmentScaleY();
            floor.label = entity.getLabel();
            floor.isDefault = entity.isDefault();
            floor.isParking = entity.isParking();
            floor.isUnderground = entity.isUnderground(); // isUnderGround

            // Loads settings into the floor's own settings object; findNearGateData later reads
            // GateNodeDistanceThreshold from it.
            floor.settings.getFloorSettings(floor.id, isFull);

            //longXYParameters
            floor.xyToLongParameters = getFloorAlignments(floor.id, "xyToLongParameters");
            //latXYParameters
            floor.xyToLatParameters = getFloorAlignments(floor.id, "xyToLatParameters");
            //XlongParameters
            floor.longlatToXParameters = getFloorAlignments(floor.id, "longlatToXParameters");
            //YlatParameters
            floor.longlatToYParameters = getFloorAlignments(floor.id, "longlatToYParameters");
            // Recursive: getDownFloor builds the next lower floor through this method, so the
            // chain continues until the lowest level.
            floor.DownFloor = getDownFloor(floor.id, floor.Level);

            return floor;
        }
        catch (Exception e){
            return new Floor();
        }
    }

    @SuppressLint("Range")
    public static Floor getFloor(int floorId, boolean isFull){
        try {
            Floor2 entity = PILocationSharedData.database.floorDao().getFloorById(floorId);
            if (entity == null)
                return new Floor();
            return buildFloor(entity, isFull);

        }catch (Exception e){
            PILocationUtil.writeExceptionInternal("Floor - GetFloor : " + e.getMessage());
        }
        return new Floor();
    }

    /**
     * Find Floor by level
     * @param level level of floor
     * @return Floor object by level
     */
    @SuppressLint("Range")
    public static Floor getFloorByLevel(int level, boolean isFull)
    {
        List<Floor2> entityList = null;
        try {
            // If several floors share the level, the first row returned is used.
            entityList = PILocationSharedData.database.floorDao().getFloorsByLevel(PILocationSharedData.CurrentVenue.ID, level);
            if (entityList!=null && entityList.size()!=0) {
                return buildFloor(entityList.get(0), isFull);
            }
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("Floor - GetFloorByLevel : " + e.getMessage());
        }

        return new Floor();
    }

    @SuppressLint("Range")
    public static ArrayList<SensorReading> getFloorAlignments(int floorId, String parameterName)
    {
        ArrayList<SensorReading> params = new ArrayList<>();

        try {
            ArrayList<FloorAlignment> listResult = (ArrayList<FloorAlignment>) PILocationSharedData.database.floorAlignmentDao().getAlignments(floorId, parameterName);

            if(listResult == null)
                return new ArrayList<>();

            for (FloorAlignment f: listResult)
            {
                SensorReading sr = new SensorReading();
                sr.level = f.getFloorId();
                sr.label = f.getKeyName();
                sr.index = f.getOrderIndex();
                sr.value = f.getValue();
                params.add(sr);
            }
            return params;

        }
        catch (Exception exception)
        {
            PILocationUtil.writeExceptionInternal("FloorAlignment - getFloorAlignment : " + exception.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * get a floor scale factor
     * @param floorId floor ID
     * @return float variable
     */
    public static float getFloorScaleFactor(int floorId)
    {
        // Stays -1 when an exception occurs, so callers get -1 both for a missing floor and for a
        // failed query.
        double f = -1.0;
        try{
            Floor2 floor = PILocationSharedData.database.floorDao().getFloorById(floorId);
            if(floor == null)
                return -1;
            f =  floor.getScaleFactor();
        }
        catch (Exception e)
        {
            PILocationUtil.writeExceptionInternal("Floor - getFloorScaleFactor : " + e.getMessage());
        }
        return (float)f;
    }

    /**
     * Read the elevator connected distance setting of a floor
     * @param floorId floorId
     * @return distance, or -1 if not available
     */
    public static int getFloorElevatorDist(int floorId){

        try{
            FloorSettings2 floorSettings = PILocationSharedData.database.floorSettingsDao().getSetting(floorId, "ElevatorConnectedDist");
            if(floorSettings == null)
                return -1;
            return Integer.parseInt(floorSettings.getValue());
        }
        catch (Exception e)
        {
            PILocationUtil.writeExceptionInternal("Floor - getFloorElevatorDistValidation : " + e.getMessage());
        }
        return -1;
    }

    /**
     * find the different settings for logical usage
     * @param selectedFloorID selected floor id value
     */
    public static void loadLogicSettings(int selectedFloorID)
    {
        try
        {
            FloorSettings2 floorSettings = PILocationSharedData.database.floorSettingsDao().getSetting(selectedFloorID, "DefaultStepLength");
            if (floorSettings != null) {
                PILocationSharedData.DefaultStepLength = Float.parseFloat(floorSettings.getValue());
            }
            floorSettings = PILocationSharedData.database.floorSettingsDao().getSetting(selectedFloorID, "NonIMUstepCount");
            if (floorSettings != null) {
                PILocationSharedData.NonIMUstepCount = Integer.parseInt(floorSettings.getValue());
            }
            floorSettings = PILocationSharedData.database.floorSettingsDao().getSetting(selectedFloorID, "ParticlesResetcounter");
            if (floorSettings != null) {
                PILocationSharedData.ParticlesResetcounter = Integer.parseInt(floorSettings.getValue());
            }
        }
        catch (Exception e)
        {
            PILocationUtil.writeExceptionInternal("Floor - UpdateLogicSettings : " + e.getMessage());
        }
    }
    /**
     * Find the below floor object
     * @param floorId floor id
     * @param level level of the floor
     * @return Down floor object
     */
    public static Floor getDownFloor(int floorId, int level) {
        Floor downFloor = null;
        try{
            //lowest floor has no floor below
            if (lowestFloorId == floorId) {
                return downFloor;
            }

            //search before level
            int targetLevel = -1;
            boolean found = false;
            // Starts at 1 because index 0 has nothing below it. Example: floorLevels [-1,0,2] with
            // level 2 matches index 2 and targets level 0; level -1 is never matched, so the
            // result is null.
            for( int i = 1; i < floorLevels.size(); i++){
                if( floorLevels.get( i ) == level ){
                    targetLevel = floorLevels.get( i-1 );
                    found = true;
                    break;
                }
            }

            if (found) {
                // Built without full settings; this call builds that floor's own DownFloor in
                // turn.
                downFloor = getFloorByLevel(targetLevel, false);
            }
        }
        catch (Exception exception){
            PILocationUtil.writeExceptionInternal("Floor - GetDownFloor : " + exception.getMessage());
            return null;
        }
        return downFloor;
    }

    /**
     * Replaces floors and their alignment parameters from a server array. Each entry's old floor
     * and alignment rows are deleted at once, while new rows are collected and inserted in two
     * batches after the loop. An entry marked DELETE is only removed.
     */
    public static void replaceFloorsFromJson(JSONArray floorJson){
        try{
            // An empty array changes nothing.
            if (floorJson.length() <= 0){
                return;
            }
            List<Floor2> list = new ArrayList<>();
            List<FloorAlignment> alignmentList = new ArrayList<>();

            for (int i = 0; i < floorJson.length(); i++) {
                try {
                    int id = floorJson.getJSONObject(i).getInt("ID");

                    if(floorJson.getJSONObject(i).getInt("UpdateStatus") == UpdateStatus.DELETE){
                        PILocationSharedData.database.floorDao().deleteFloor(id);
                        PILocationSharedData.database.floorAlignmentDao().deleteAlignments(id);
                        continue;
                    }

                    Floor2 f = new Floor2();
                    f.setId(id);
                    f.setName(floorJson.getJSONObject(i).getString("Name"));
                    f.setDescription(floorJson.getJSONObject(i).getString("Description"));
                    f.setScaleFactor(floorJson.getJSONObject(i).getDouble("ScaleFactor"));
                    f.setLevel(floorJson.getJSONObject(i).getInt("Level"));
                    f.setIconId(floorJson.getJSONObject(i).getInt("IconID"));
                    f.setMapUrl(floorJson.getJSONObject(i).getString("MapUrl"));
                    f.setVenueId(floorJson.getJSONObject(i).getInt("VenueID"));

                    f.setDefault(floorJson.getJSONObject(i).getBoolean("isDefault"));
                    f.setParking(floorJson.getJSONObject(i).getBoolean("isParking"));
                    f.setUnderground(floorJson.getJSONObject(i).getBoolean("isUnderground"));

                    f.setAlignmentCenter(floorJson.getJSONObject(i).getString("alignmentCenter"));
                    f.setAlignmentOrigin(floorJson.getJSONObject(i).getString("alignmentOrigin"));
                    f.setAlignmentScaleX(floorJson.getJSONObject(i).getDouble("alignmentScaleX"));
                    f.setAlignmentScaleY(floorJson.getJSONObject(i).getDouble("alignmentScaleY"));
                    f.setAlignmentRotation(floorJson.getJSONObject(i).getDouble("alignmentRotation"));
                    f.setGeoJsonUrl(floorJson.getJSONObject(i).getString("geoJsonUrl"));
                    f.setLabel(floorJson.getJSONObject(i).getString("label"));

                    // The deletes run only after every field above has been read, so an entry
                    // missing one of those fields leaves its stored floor intact.
                    PILocationSharedData.database.floorDao().deleteFloor(id);
                    PILocationSharedData.database.floorAlignmentDao().deleteAlignments(id);
                    // The floor is queued before its alignment block is read; if
                    // alignmentParameters is missing or bad, the floor is still inserted with no
                    // or partial alignment rows.
                    list.add(f);

                    JSONObject alignmentParameters =  floorJson.getJSONObject(i).getJSONObject("alignmentParameters");
                    JSONArray xyToLongParameters =  alignmentParameters.getJSONArray("xyToLongParameters");
                    JSONArray xyToLatParameters =  alignmentParameters.getJSONArray("xyToLatParameters");
                    JSONArray longlatToXParameters =  alignmentParameters.getJSONArray("longlatToXParameters");
                    JSONArray longlatToYParameters =  alignmentParameters.getJSONArray("longlatToYParameters");
                    // Each value keeps its array position as orderIndex, under the same key names
                    // that buildFloor reads back.
                    for (int j = 0; j < xyToLongParameters.length(); j++) {
                        FloorAlignment fa = new FloorAlignment();
                        fa.setFloorId(id);
                        fa.setKeyName("xyToLongParameters");
                        fa.setOrderIndex(j);
                        fa.setValue(xyToLongParameters.getDouble(j));
                        alignmentList.add(fa);
                    }

                    for (int j = 0; j < xyToLatParameters.length(); j++) {
                        FloorAlignment fa = new FloorAlignment();
                        fa.setFloorId(id);
                        fa.setKeyName("xyToLatParameters");
                        fa.setOrderIndex(j);
                        fa.setValue(xyToLatParameters.getDouble(j));
                        alignmentList.add(fa);
                    }

                    for (int j = 0; j < longlatToXParameters.length(); j++) {
                        FloorAlignment fa = new FloorAlignment();
                        fa.setFloorId(id);
                        fa.setKeyName("longlatToXParameters");
                        fa.setOrderIndex(j);
                        fa.setValue(longlatToXParameters.getDouble(j));
                        alignmentList.add(fa);
                    }

                    for (int j = 0; j < longlatToYParameters.length(); j++) {
                        FloorAlignment fa = new FloorAlignment();
                        fa.setFloorId(id);
                        fa.setKeyName("longlatToYParameters");
                        fa.setOrderIndex(j);
                        fa.setValue(longlatToYParameters.getDouble(j));
                        alignmentList.add(fa);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Batched inserts after the loop; a failure here is logged by the outer catch after
            // the per-entry deletes have already run.
            PILocationSharedData.database.floorDao().insertFloors(list);
            PILocationSharedData.database.floorAlignmentDao().insertAlignments(alignmentList);
        }
        catch (Exception exception){
            PILocationUtil.writeExceptionInternal("Floor - UpdateDB_All : " + exception.getMessage());
        }
    }

    /**
     * Returns -1 when no floor is marked current. There is no try block, so database exceptions
     * reach the caller.
     */
    public static int getCurrentFloorId() {
        Floor2 entity = PILocationSharedData.database.floorDao().getCurrentFloor();
        if(entity == null)
            return -1;
        return entity.getId();
    }

    /**
     * Returns null when no floor is current, unlike getFloor, which returns an empty Floor.
     */
    public static Floor getCurrentFloor()
    {
        Floor2 entity = PILocationSharedData.database.floorDao().getCurrentFloor();
        if(entity == null)
            return null;
        return buildFloor(entity, false);
    }

    public static NearData getNearDataForCurrentPosition() {
        // Uses the shared current venue and floor and the anchor of the blue-dot navigator's
        // current node as the target point.
        return findNearGateData(PILocationSharedData.CurrentVenue, PILocationSharedData.CurrentFloor,BlueDotNavigator.currentNode.anchor);
    }

    /**
     * Builds near data for a point on a known edge. It returns null when there is no edge or the
     * edge's floor is not found.
     */
    public static NearData getNearDataForPosition(EdgeState edgeState) {
        if(edgeState == null || edgeState.edge == null)
            return null;

        Floor floor = PIDBManager.getFloorByID(edgeState.edge.floorId);
        if(floor == null)
            return null;
        Venue venue = PIDBManager.getVenueByID(floor.VenueID);

        // findNearGateData reads venue.listGateNodes, so the gate nodes are loaded first: those
        // for this floor, and those for all floors (-1).
        venue.listGateNodes = VenueHelper.getGateNodesFromDb(venue.ID, floor.id, PILocationSharedEnum.GateNodeType.All);
        venue.listAllGateNodes = VenueHelper.getGateNodesFromDb(venue.ID, -1, PILocationSharedEnum.GateNodeType.All);

        return findNearGateData(venue, floor, edgeState.anchor);
    }

    /**
     * Collects the floors and venues reached through gate nodes on the given floor within the
     * floor's distance threshold of the target point. Each floor and venue appears once, in
     * first-seen order. Returns null if venue or floor is null or an exception occurs.
     */
    public static NearData findNearGateData(Venue venue, Floor floor, PointF TargetPoint) {
        NearData nearData = null;

        if(venue == null || floor == null)
            return null;

        ArrayList <Floor> tmpListNearFloors = new ArrayList<>();
        ArrayList <Venue> tmpListNearVenues = new ArrayList<>();
        try {
            //Looping on list of gate node of this venue
            for (VenueGateNode ins2 : venue.listGateNodes) {
                //Watch out ignore from other floor values, just call it from current floor
                if (ins2.floorGateNode.floorID != floor.id)
                    continue;

                //Watch out if it a campus gate, just look for it's connected gate not campus gate
                if (ins2.floorGateNode.type == NodeType.campus)
                {
                    // For a campus node, the connected node must be a gate; otherwise the node
                    // itself must be a gate.
                    if (ins2.connectedGateNode.type != NodeType.gate)
                        continue;
                }
                else if (ins2.floorGateNode.type != NodeType.gate)
                {
                    continue;
                }

                // Find the distance between the target point and the gate node
                double distanceToNearPoint = Util2D.GetDistance2D(TargetPoint, new PointF(ins2.floorGateNode.x, ins2.floorGateNode.y));
                // Converts map units to the scaled distance compared with the threshold. Example:
                // 40 units at ScaleFactor 0.25 gives 10, which is kept if
                // GateNodeDistanceThreshold is 10 or more.
                double distanceToTarget = distanceToNearPoint * floor.ScaleFactor;

                //Ignoring gates beyond the distance threshold
                if (distanceToTarget > floor.settings.GateNodeDistanceThreshold)
                    continue;

                //floor of the connected gate node
                Floor nearFloor = PIDBManager.getFloorByID(ins2.connectedGateNode.floorID);
                if (nearFloor == null)
                    continue;
                // Set on the freshly fetched floor even when an entry with the same id is already
                // in the list, in which case this value is not the one kept.
                nearFloor.gateDistance = distanceToTarget;

                //candidate near floor is not already used before
                boolean isFloorExists = false;
                // Linear search by id keeps only the first floor reached per id.
                for (Floor f : tmpListNearFloors){
                    if (f.id == nearFloor.id){
                        isFloorExists = true;
                        break;
                    }

                }
                if (isFloorExists == false)
                    tmpListNearFloors.add(nearFloor);

                //candidate near venue is not already used before
                Venue nearVenue = PIDBManager.getVenueByID(ins2.connectedGateNode.venueID);

                boolean isVenueExists = false;
                // Same first-seen deduplication for venues, keyed by venue ID.
                for (Venue v : tmpListNearVenues){
                    if (v.ID == nearVenue.ID){
                        isVenueExists = true;
                        break;
                    }
                }
                if (isVenueExists == false)
                    tmpListNearVenues.add(nearVenue);
            }
            // Built only after the loop ends, so any exception leaves nearData null.
            nearData = new NearData(tmpListNearVenues, tmpListNearFloors);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return nearData;
    }

    /**
     * Lists the floors reachable from this floor through indoor gate edges, excluding default
     * floors and floors whose underground flag differs. A default floor gets an empty list at
     * once.
     */
    public static ArrayList<ConnectedData> getConnectedFloors(Floor floor){
        if(floor.isDefault){
            return new ArrayList<>();
        }

        try {
            List<VenueGateNode> list = VenueHelper.getGateNodesFromDb(floor.VenueID, floor.id, PILocationSharedEnum.GateNodeType.Indoor);
            if(list == null)
                return new ArrayList<>();
            return (ArrayList<ConnectedData>) list.stream()
                    .filter(n ->{
                        Edge e = PIDBManager.getEdgeByID(n.edgeId);
                        // Keeps only nodes whose edge exists and is a gate edge, and whose own
                        // side lies on this floor.
                        return e != null && e.type == EdgeType.gate && n.floorGateNode.floorID == floor.id;
                    })
                    .map(n ->{
                        ConnectedData cd;
                        Floor f = PIDBManager.getFloorByID(n.connectedGateNode.floorID);
                        // The connected floor must exist, must not be a default floor, and must
                        // match this floor in being underground or not; other nodes map to null
                        // and are filtered out next.
                        if (f != null && !f.isDefault && f.isUnderground == floor.isUnderground) {
                            cd = new ConnectedData(f, n);
                        }
                        else{
                            cd = null;
                        }
                        return cd;
                    })
                    .filter(Objects::nonNull)
                    .distinct()
                    .collect(Collectors.toCollection(ArrayList<ConnectedData>::new));
        }catch (Exception e){
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
