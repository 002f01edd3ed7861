/*
 * Reacts to a position result that names a venue and floor, deciding whether the blue dot stays
 * put, moves to another sub-path of the active route, or is marked as off the route.
 * checkChangedFloor is the entry point: it compares the result floor with the shared current
 * floor, and in navigation mode it looks ahead in NavigationManager's sub-path list with
 * findSubPathIndexByFloor and findSubPathIndexByVenue. When the next sub-path starts with an
 * elevator, it falls back to getFloorConnectedElevatorEdges. updateCurrentFloorData then loads the
 * new floor, copies its distance settings into BlueDotNavigator and notifies the location delegate
 * on the main thread. All state is static and shared with BlueDotNavigator, NavigationManager and
 * PILocationSharedData, and the public log strings gather flags that each branch hands to the
 * request record before it is written.
 */
package app.bluedot;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.config.GetEpTask;
import app.floor.FloorTransitionDetector;
import app.config2.StepConfig;
import positioning.EdgeState;
import app.venue.FloorUtil;
import app.venue.PositionUpdater;
import penguin.com.pennav.Interface.PIDirectionsServiceDelegate;
import penguin.com.pennav.Interface.PILocationManagerDelegate;
import penguin.com.pennav.Manager.NavigationManager;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.PIDBManager;
import penguin.com.pennav.PIDirectionsService;
import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.Util2D;
import penguin.com.pennav.Util.enums.EdgeTransitionType;
import penguin.com.pennav.Util.enums.EdgeType;
import step.detection.AccelerationLogic;

/**
 * Handles multi-floor detection and floor-change logic.
 */
public class MultiFloorHandler {

    // log variables
    public static boolean floorChanged = false;
    /**
     * The log strings are reset at the start of every checkChangedFloor call and filled in as
     * branches are taken, so their values describe only the latest call; "-1" marks a floor not
     * yet known.
     */
    public static String currentFloorLog = "-1";
    public static String lastCorrectFloorLog = "-1";
    public static String elevatorFlagLog = "0";
    public static String floorFlagLog = "0";
    public static String distanceLog = "0";
    public static String escalatorFlagLog = "0";
    public static String stairFlagLog = "0";
    public static String pathFlagLog = "0";
    public static String spareFlagLog = "0";
    public static String offPathLog = "0";
    /**
     * Limit for scaled map distances within which an elevator on the reported floor counts as
     * connected. It starts at 5 and is overwritten from floor settings by updateCurrentFloorData
     * and from FloorUtil during the elevator search.
     */
    public static int elevatorConnectedDist = 5;


    /**
     * Returns true when the floor matches or in free-style mode, and false from both navigation
     * branches and on any caught exception, so a false result does not by itself mean the user is
     * off route. In navigation mode BlueDotNavigator.currentNode is read directly for the
     * snapshot; if it is null the call ends in the catch block and returns false.
     */
    public static boolean checkChangedFloor(int result_venueId, int result_floorId, Context context) {

        // Stays false throughout; both navigation branches and the exception path return this
        // value.
        boolean errorLocation = false;

        try {

            //reset logs
            floorChanged = false;
            // Clearing every log value first keeps flags from an earlier call out of this call's
            // record.
            currentFloorLog = "-1";
            lastCorrectFloorLog = "-1";
            elevatorFlagLog = "0";
            floorFlagLog = "0";
            distanceLog = "0";
            escalatorFlagLog = "0";
            stairFlagLog = "0";
            pathFlagLog = "0";
            spareFlagLog = "0";
            offPathLog = "0";


            //get floor changed flag (set when the floor matches and no error is active)
            boolean floor_changed = (GetEpTask.allowRetryOnFail || PILocationSharedData.CurrentFloor.id == result_floorId) && !(BlueDotNavigator.floorError || PositionHandler.positionStopped);

            // With allowRetryOnFail set, the floor id comparison is skipped, so the check passes
            // unless a floor error or a stopped position is active. Example: current floor 12,
            // result floor 12 and no error flags give true, and the method returns at once.
            floorChanged = floor_changed;
            // While allowRetryOnFail is set, the current floor is logged as the reset value "-1"
            // instead of the shared floor id.
            currentFloorLog = GetEpTask.allowRetryOnFail ? currentFloorLog : PILocationSharedData.CurrentFloor.id + "";
            lastCorrectFloorLog = result_floorId + "";

            //floor matches and no error: keep the current state
            if (floor_changed)
                return true;


            //if in navigation mode
            if (PILocationSharedData.CurrenPositionScanMode == PILocationSharedEnum.PositionScanMode.Navigation) {

                //get last known match before error
                EdgeState lastValidMatch = new EdgeState();
                // Snapshot of the node taken before any reset below replaces
                // BlueDotNavigator.currentNode; both branches log it as the last valid match.
                lastValidMatch.fromPoint = BlueDotNavigator.currentNode.fromPoint;
                lastValidMatch.anchor = BlueDotNavigator.currentNode.anchor;
                lastValidMatch.edge = BlueDotNavigator.currentNode.edge;


                //check floor and venue in path
                int result_venueSubPath_index = MultiFloorHandler.findSubPathIndexByVenue(result_venueId);
                // Both searches start at the active sub-path index, so a floor or venue that
                // appears only in sub-paths already passed yields -1. The venue index is used only
                // in the off-path branch, to choose between the venue error and the floor error.
                int result_floorSubPath_index = MultiFloorHandler.findSubPathIndexByFloor(result_floorId);

                //new floor is within the navigation path
                //if new floor is not within the navigation path then check connectivity for elevators
                if (result_floorSubPath_index != -1) {
                    // pathFlagLog "1" marks that the reported floor was found on the remaining
                    // route.
                    pathFlagLog = "1";

                    //new floor is within the navigation path

                    boolean reset_navigation = true;

                    // If the current edge has a non-zero floor id equal to the reported floor, the
                    // route position is kept and navigation is not restarted; in every other case
                    // a reset is needed.
                    if (BlueDotNavigator.currentNode != null && BlueDotNavigator.currentNode.edge != null && BlueDotNavigator.currentNode.edge.floorId != 0 && BlueDotNavigator.currentNode.edge.floorId == result_floorId) {
                        //stay on current edge
                        reset_navigation = false;
                    }

                    if (reset_navigation) {

                        //stop current navigation
                        NavigationHelper.stopNavigation();
                        // Stopping and resetting flags before moving the node keeps navigation
                        // state from the old sub-path out of the new one; this branch passes true
                        // to resetNavigationFlags, and the off-path branch passes false.
                        BlueDotNavigator.resetNavigationFlags(true);

                        //go to the entrance edge
                        if (NavigationManager.lastCorrectFloorId != result_floorId) {

                            // The dot is placed at start point p1 of the matched sub-path's first
                            // edge only when the last confirmed floor differs from the reported
                            // one; otherwise the node left after the reset is kept.
                            BlueDotNavigator.currentNode = new EdgeState();
                            BlueDotNavigator.currentNode.edge = NavigationManager.navigationSubPathArrayList.get(result_floorSubPath_index).NavigationPath.get(0);
                            BlueDotNavigator.currentNode.fromPoint = BlueDotNavigator.currentNode.edge.p1;
                            // The anchor is a new PointF built from p1, so later moves of the
                            // anchor leave the edge's own start point unchanged.
                            BlueDotNavigator.currentNode.anchor = new PointF(BlueDotNavigator.currentNode.edge.p1);

                            Floor _floor = PIDBManager.getFloorByID(result_floorId);
                            // calculateOutdoorLocation receives the node and the floor record, and
                            // its result replaces the node.
                            BlueDotNavigator.currentNode = PositionUpdater.calculateOutdoorLocation(BlueDotNavigator.currentNode, _floor);
                        }
                    }

                    //update log
                    NavigationManager.lastCorrectFloorId = result_floorId;
                    // Loads the matched floor into PILocationSharedData.CurrentFloor before the
                    // log is populated, so the floor settings logged below belong to the new
                    // floor.
                    updateCurrentFloorData(result_floorId, context);
                    PILocationSharedData.NewNavSubPathIndex_Log = result_floorSubPath_index + "";

                    // Builds a list of the new sub-path's edge ids with a comma after each; edges
                    // 4, 7 and 9 give "4,7,9,".
                    PILocationSharedData.NewSubPathEdgesIDs_Log = "";
                    for (Edge edge : NavigationManager.navigationSubPathArrayList.get(result_floorSubPath_index).NavigationPath) {
                        PILocationSharedData.NewSubPathEdgesIDs_Log += edge.id + ",";
                    }

                    //switch to the new sub path
                    NavigationManager.NavigationSubPathIndex = result_floorSubPath_index;

                    //write log
                    int edgeId_log = -1;

                    // lastValidMatch itself is always non-null here, but its edge can be null, in
                    // which case -1 is logged.
                    if (lastValidMatch != null && lastValidMatch.edge != null) {
                        edgeId_log = lastValidMatch.edge.id;
                    }

                    PositionHandler.requestRecord.populate(BlueDotNavigator.eventId,
                            "1",
                            BlueDotNavigator.recentStates,
                            BlueDotNavigator.lastTimestamp,
                            result_floorId,
                            BlueDotNavigator.anchorPoint,
                            "0",
                            null,
                            "-1",
                            lastValidMatch,
                            edgeId_log + "",
                            BlueDotNavigator.freeStyle,
                            BlueDotNavigator.averageSpeed + "",
                            BlueDotNavigator.bestAccuracy + "",
                            BlueDotNavigator.logStepCode + "",
                            BlueDotNavigator.turnCount + "",
                            BlueDotNavigator.branchFlag + "",
                            BlueDotNavigator.bestDistance + "",
                            BlueDotNavigator.errorCount2 + "",
                            PILocationSharedData.CurrentAcceleromterStatus.toString(),
                            BlueDotNavigator.accelerometerCode + "",
                            BlueDotNavigator.sensorStatus.toString(),
                            BlueDotNavigator.accuracy + "",
                            BlueDotNavigator.pathLabel,
                            floor_changed == true ? "1" : "0",
                            currentFloorLog,
                            lastCorrectFloorLog,
                            elevatorFlagLog,
                            floorFlagLog,
                            distanceLog,
                            elevatorConnectedDist + "",
                            escalatorFlagLog,
                            stairFlagLog,
                            pathFlagLog,
                            PILocationSharedData.CurrentNavSubPathIndex_Log,
                            PILocationSharedData.NewNavSubPathIndex_Log,
                            PILocationSharedData.CurrentSubPathEdgesIDs_Log,
                            PILocationSharedData.NewSubPathEdgesIDs_Log,
                            spareFlagLog,
                            offPathLog,
                            PILocationSharedData.CurrentFloor.settings.NearDist + "",
                            PILocationSharedData.CurrentFloor.settings.Threshold + "",
                            PILocationSharedData.CurrentFloor.settings.FarDist + "",
                            PILocationSharedData.CurrentFloor.ScaleFactor + "",
                            PILocationSharedData.CurrentFloor.settings.NCEDist + "",
                            PILocationSharedData.CurrentFloor.settings.ErrorDetectionDist + "",
                            PILocationSharedData.CurrentFloor.settings.ErrorDetectionCount + "",
                            PILocationSharedData.CurrentFloor.settings.ServerConnectivityThreshold + "",
                            StepConfig.logEnabled ? "1" : "0",
                            PILocationSharedData.CurrentPressureSensorStatus.toString(),
                            StepConfig.maxSessionMs + "",
                            StepConfig.debounceMs + "",
                            StepConfig.minCount + "",
                            StepConfig.resetIntervalMs + "",
                            StepConfig.lastEventTimeMs + "",
                            StepConfig.totalSteps + "",
                            StepConfig.sessionStartTime + "",
                            StepConfig.sessionTimeoutMs + "",
                            StepConfig.scaleFactor + "",
                            PILocationSharedData.BLEScanInterval + "",
                            PILocationSharedData.PositionCount + "",
                            PILocationSharedData.BLEDiscardInterval + "",
                            PILocationSharedData.requestEP_TimeOutCount + "",
                            PILocationSharedData.emptyBLEScansTimeOut + "" + PILocationSharedData.bleScanOutOfCoverage,
                            AccelerationLogic.staticThreshold + "",
                            AccelerationLogic.smoothingPercent + "",
                            AccelerationLogic.walkingThreshold + "",
                            FloorTransitionDetector.maxDelta + "",
                            result_venueId
                    );
                    // Position and value07 are set after populate, so they reflect the node after
                    // any move to the entrance edge; value07 is "-1" when the node, its fromPoint
                    // or its edge is missing.
                    PositionHandler.requestRecord.bluetoothPosition = BlueDotNavigator.currentNode;
                    PositionHandler.requestRecord.value07 = BlueDotNavigator.currentNode == null || BlueDotNavigator.currentNode.fromPoint == null || BlueDotNavigator.currentNode.edge == null ? "-1" : BlueDotNavigator.currentNode.edge.id + "";
                    // This branch writes the record with code 24 and the off-path branch with code
                    // 25, so the two outcomes can be told apart in the log.
                    PositionHandler.requestRecord.writeLog(24);

                    // Promotes the new sub-path log values to current, so the next call logs them
                    // as the previous sub-path.
                    PILocationSharedData.CurrentNavSubPathIndex_Log = PILocationSharedData.NewNavSubPathIndex_Log;
                    PILocationSharedData.CurrentSubPathEdgesIDs_Log = PILocationSharedData.NewSubPathEdgesIDs_Log;

                    //restart navigation
                    if (reset_navigation) {
                        // Navigation restarts only if it was stopped above, and the SDK delegate,
                        // when registered, receives the sub-path now at NavigationSubPathIndex.
                        NavigationHelper.startNavigation();
                        PIDirectionsServiceDelegate delegate = PIDirectionsService.sdkNavigationResponse;
                        if (delegate != null) {
                            delegate.onSubPathChange(NavigationManager.getNavigationSubPath(NavigationManager.NavigationSubPathIndex));
                        }
                    }

                    //if new floor is not within the navigation path
                } else

                {

                    //new floor is not within the navigation path

                    //check current floor and near floor for elevator
                    boolean elevator_flag = false;

                    //set when a connected elevator is close to the anchor point
                    boolean floor_flag = false;

                    //if there is a next subpath then get its first edge
                    Edge firstEdge_nextSubPath = new Edge();

                    // These three are also cleared at the top of the method; escalatorFlagLog and
                    // stairFlagLog are set below with no local reset.
                    elevatorFlagLog = "0";
                    floorFlagLog = "0";
                    distanceLog = "0";

                    // This holds the active sub-path index; the next sub-path is at index + 1.
                    // Example: at index 1 of 3 sub-paths the check 1 < 2 passes and sub-path 2 is
                    // read; at the last index no next edge is read, every flag stays false, and
                    // the user is treated as off route.
                    int nextSubpath_index = NavigationManager.NavigationSubPathIndex;
                    int count_subpaths = NavigationManager.navigationSubPathArrayList.size();

                    if (nextSubpath_index < count_subpaths - 1) {
                        firstEdge_nextSubPath = NavigationManager.navigationSubPathArrayList.get(nextSubpath_index + 1).FirstEdge;

                        // Only an elevator edge with floor transition type enables the proximity
                        // search. An escalator with floor transition sets only the escalator flag,
                        // and any other edge sets the stair flag.
                        if (firstEdge_nextSubPath.type.equals(EdgeType.elevator) && firstEdge_nextSubPath.transitionType.equals(EdgeTransitionType.floor)){
                            //elevator
                            elevator_flag = true;
                            elevatorFlagLog = "1";
                        } else if (firstEdge_nextSubPath.type.equals(EdgeType.escalator) && firstEdge_nextSubPath.transitionType.equals(EdgeTransitionType.floor)){
                            //escalator
                            escalatorFlagLog = "1";
                        } else {
                            //stair
                            stairFlagLog = "1";
                        }
                    }

                    if (elevator_flag) {
                        //search in expected floor
                        ArrayList<Edge> elevator_floor_edges = getFloorConnectedElevatorEdges(firstEdge_nextSubPath, result_floorId);

                        // For each elevator on the reported floor linked to the next sub-path's
                        // elevator, the distance from its p2 end to the anchor is scaled by the
                        // floor's scale factor and compared with the floor's elevator distance.
                        // Example: 8 map units at scale 0.5 give 4, which is within a limit of 5,
                        // so the user counts as having taken a connected elevator.
                        for (Edge elevatorEdge : elevator_floor_edges) {

                            //get distance
                            distanceLog = Util2D.GetDistance2D(elevatorEdge.p2, BlueDotNavigator.anchorPoint) * FloorUtil.getFloorScaleFactor(result_floorId) + "";
                            // distanceLog and elevatorConnectedDist are overwritten on each pass,
                            // so the log shows the values for the last elevator checked.
                            elevatorConnectedDist = FloorUtil.getFloorElevatorDist(result_floorId);

                            if (Util2D.GetDistance2D(elevatorEdge.p2, BlueDotNavigator.anchorPoint) * FloorUtil.getFloorScaleFactor(result_floorId) <= FloorUtil.getFloorElevatorDist(result_floorId)) {
                                floor_flag = true;
                                floorFlagLog = "1";
                                // The search stops at the first elevator in range; later ones are
                                // not examined.
                                break;
                            }
                        }
                    }

                    // Without a nearby connected elevator the user is treated as off the route:
                    // navigation flags are reset, both error flags are raised, and the position is
                    // rebuilt on the reported floor. When floor_flag is true none of this runs, so
                    // the node and floor stay as they are and only the log is written.
                    if (!floor_flag) {
                        offPathLog = "1";

                        //reset all navigation data
                        BlueDotNavigator.resetNavigationFlags(false);

                        // navigationActive becomes true only when the reported venue is absent
                        // from the remaining sub-paths, which selects the venue error below; a
                        // venue still on the route selects the floor error.
                        BlueDotNavigator.navigationActive = result_venueSubPath_index == -1 ? true : false;

                        BlueDotNavigator.floorError = true;
                        BlueDotNavigator.errorPathActive = true;

                        if(BlueDotNavigator.navigationActive){
                            // pendingUpdates counts venue mismatches since it was last cleared;
                            // onErrorVenue fires only once the count exceeds
                            // venueErrorTriggerThreshold and then on each later mismatch. Example:
                            // with a threshold of 3 the first notice comes on the fourth mismatch.
                            BlueDotNavigator.pendingUpdates++;

                            if(BlueDotNavigator.pendingUpdates > PILocationSharedData.venueErrorTriggerThreshold){
                                PIDirectionsServiceDelegate delegate = PIDirectionsService.sdkNavigationResponse;
                                if (delegate != null) {
                                    delegate.onErrorVenue(BlueDotNavigator.navigationActive, result_venueId);
                                }
                            }
                        }
                        else{
                            // A floor error within a venue still on the route clears the venue
                            // counter and notifies the delegate at once.
                            BlueDotNavigator.pendingUpdates = 0;
                            PIDirectionsServiceDelegate delegate = PIDirectionsService.sdkNavigationResponse;
                            if (delegate != null) {
                                delegate.onErrorFloor(BlueDotNavigator.floorError, result_floorId);
                            }
                        }


                        //change the current position
                        BlueDotNavigator.currentNode = MainMapMatching.findNewPoint(BlueDotNavigator.anchorPoint, result_floorId, BlueDotNavigator.accuracy, BlueDotNavigator.sensorStatus, true, false, true);
                        // The node is recomputed by findNewPoint from the anchor on the reported
                        // floor with the current accuracy and sensor status, then passed through
                        // calculateOutdoorLocation as in the in-route case.
                        Floor _floor = PIDBManager.getFloorByID(result_floorId);
                        BlueDotNavigator.currentNode = PositionUpdater.calculateOutdoorLocation(BlueDotNavigator.currentNode, _floor);

                        //update floor data
                        updateCurrentFloorData(result_floorId, context);
                    }

                    //write log
                    PositionHandler.requestRecord.populate(BlueDotNavigator.eventId,
                            "1",
                            BlueDotNavigator.recentStates,
                            BlueDotNavigator.lastTimestamp,
                            result_floorId,
                            BlueDotNavigator.anchorPoint,
                            "0",
                            null,
                            "-1",
                            lastValidMatch,
                            lastValidMatch.edge == null ? "-1" : lastValidMatch.edge.id + "",
                            BlueDotNavigator.freeStyle,
                            BlueDotNavigator.averageSpeed + "",
                            BlueDotNavigator.bestAccuracy + "",
                            BlueDotNavigator.logStepCode + "",
                            BlueDotNavigator.turnCount + "",
                            BlueDotNavigator.branchFlag + "",
                            BlueDotNavigator.bestDistance + "",
                            BlueDotNavigator.errorCount2 + "",
                            PILocationSharedData.CurrentAcceleromterStatus.toString(),
                            BlueDotNavigator.accelerometerCode + "",
                            BlueDotNavigator.sensorStatus.toString(),
                            BlueDotNavigator.accuracy + "",
                            BlueDotNavigator.pathLabel,
                            floor_changed == true ? "1" : "0",
                            currentFloorLog,
                            lastCorrectFloorLog,
                            elevatorFlagLog,
                            floorFlagLog,
                            distanceLog,
                            elevatorConnectedDist + "",
                            escalatorFlagLog,
                            stairFlagLog,
                            pathFlagLog,
                            PILocationSharedData.CurrentNavSubPathIndex_Log,
                            PILocationSharedData.NewNavSubPathIndex_Log,
                            PILocationSharedData.CurrentSubPathEdgesIDs_Log,
                            PILocationSharedData.NewSubPathEdgesIDs_Log,
                            spareFlagLog,
                            offPathLog,
                            PILocationSharedData.CurrentFloor.settings.NearDist + "",
                            PILocationSharedData.CurrentFloor.settings.Threshold + "",
                            PILocationSharedData.CurrentFloor.settings.FarDist + "",
                            PILocationSharedData.CurrentFloor.ScaleFactor + "",
                            PILocationSharedData.CurrentFloor.settings.NCEDist + "",
                            PILocationSharedData.CurrentFloor.settings.ErrorDetectionDist + "",
                            PILocationSharedData.CurrentFloor.settings.ErrorDetectionCount + "",
                            PILocationSharedData.CurrentFloor.settings.ServerConnectivityThreshold + "",
                            StepConfig.logEnabled ? "1" : "0",
                            PILocationSharedData.CurrentPressureSensorStatus.toString(),
                            StepConfig.maxSessionMs + "",
                            StepConfig.debounceMs + "",
                            StepConfig.minCount + "",
                            StepConfig.resetIntervalMs + "",
                            StepConfig.lastEventTimeMs + "",
                            StepConfig.totalSteps + "",
                            StepConfig.sessionStartTime + "",
                            StepConfig.sessionTimeoutMs + "",
                            StepConfig.scaleFactor + "",
                            PILocationSharedData.BLEScanInterval + "",
                            PILocationSharedData.PositionCount + "",
                            PILocationSharedData.BLEDiscardInterval + "",
                            PILocationSharedData.requestEP_TimeOutCount + "",
                            PILocationSharedData.emptyBLEScansTimeOut + "" + PILocationSharedData.bleScanOutOfCoverage,
                            AccelerationLogic.staticThreshold + "",
                            AccelerationLogic.smoothingPercent + "",
                            AccelerationLogic.walkingThreshold + "",
                            FloorTransitionDetector.maxDelta + "",
                            result_venueId
                    );

                    PositionHandler.requestRecord.bluetoothPosition = BlueDotNavigator.currentNode;
                    PositionHandler.requestRecord.value07 = BlueDotNavigator.currentNode == null || BlueDotNavigator.currentNode.fromPoint == null || BlueDotNavigator.currentNode.edge == null ? "-1" : BlueDotNavigator.currentNode.edge.id + "";
                    // errorPathLog reflects errorPathActive, which this branch sets only when no
                    // connected elevator was found.
                    PositionHandler.requestRecord.errorPathLog = BlueDotNavigator.errorPathActive ? "1" : "0";
                    PositionHandler.requestRecord.writeLog(25);

                    // Returns false whether or not a connected elevator was found.
                    return errorLocation;
                }


            }
            //if in free style mode
            else
            {
                // Free-style mode has no route to check against, so its flags are reset, the node
                // is cleared to an empty EdgeState, and the call reports success.
                BlueDotNavigator.resetFreeStyleFlags(false);
                BlueDotNavigator.currentNode = new EdgeState();

                return true;
            }


        } catch (Exception ex) {
            // Log error using the utility class
            PILocationUtil.writeExceptionInternal("MultiFloorHandler - CheckChangedFloor : " + ex.getMessage());

        }

        // Reached after the in-route branch and after a caught exception; both return false.
        return errorLocation;
    }


    /**
     * Returns true unless an exception is caught, even when no floor record exists for the id.
     */
    public static boolean updateCurrentFloorData(int newFloorId, Context context) {
        try {
            // A change is reported when there is no current floor yet or its id differs; applying
            // the same floor again refreshes the settings without notifying.
            boolean onFloorChangeFlag = PILocationSharedData.CurrentFloor != null && newFloorId == PILocationSharedData.CurrentFloor.id ? false : true;

            Floor floor = FloorUtil.getFloor(newFloorId, true);
            // CurrentFloor is assigned before the null check, so a missing floor record also
            // clears it.
            PILocationSharedData.CurrentFloor = floor;

            if (floor != null) {

                // update radii from the floor settings
                BlueDotNavigator.nearRadius = floor.settings.NearDist;
                // These reads go through CurrentFloor, which here is the same object as floor.
                BlueDotNavigator.farRadius = PILocationSharedData.CurrentFloor.settings.FarDist;
                BlueDotNavigator.errorRadius = PILocationSharedData.CurrentFloor.settings.NCEDist;
                BlueDotNavigator.errorDetectionDist = PILocationSharedData.CurrentFloor.settings.ErrorDetectionDist;
                BlueDotNavigator.errorCountLimit = PILocationSharedData.CurrentFloor.settings.ErrorDetectionCount;
                elevatorConnectedDist = PILocationSharedData.CurrentFloor.settings.ElevatorConnectedDist;

                // destinationRadius converts the reach threshold into map units by dividing by the
                // scale factor, the inverse of the scaling used for elevator distances; a
                // threshold of 3 at scale 0.5 gives 6.
                BlueDotNavigator.destinationRadius = NavigationManager.NavigationReachTargetThreshold / PILocationSharedData.CurrentFloor.ScaleFactor;
            }

            // Notifying Changing in floor id to the user
            if (onFloorChangeFlag) {
                // The delegate runs later on the main looper and reads CurrentFloor at that time,
                // so it sees whatever floor is current when the Runnable runs.
                new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        PILocationManagerDelegate delegate = PILocationManager.sdkLocationResponse;
                        if (delegate != null) {
                            delegate.onFloorChange(PILocationSharedData.CurrentFloor);
                        }
                    }
                });
            }

            return true;

        } catch (Exception ex) {
            // Log error using the utility class
            PILocationUtil.writeExceptionInternal("MultiFloorHandler - UpdateCurrentFloorData : " + ex.getMessage());

        }

        return false;
    }


    /**
     * Returns the first index, from the active sub-path to the end, whose FloorID matches. It
     * returns -1 when no sub-path is active, the list is empty, nothing matches or an exception is
     * caught. Example: active index 1 with floors [10, 11, 12] returns -1 for target 10 and 2 for
     * target 12.
     */
    public static int findSubPathIndexByFloor(int destination_floorId) {

        try {
            // return failure
            if (NavigationManager.NavigationSubPathIndex == -1)
                return -1;

            // return failure
            if (NavigationManager.navigationSubPathArrayList.size() == 0)
                return -1;

            //check the current or latest subpath
            for (int counusers = NavigationManager.NavigationSubPathIndex; counusers < NavigationManager.navigationSubPathArrayList.size(); counusers++) {

                if (NavigationManager.navigationSubPathArrayList.get(counusers).FloorID == destination_floorId)
                    return counusers;

            }

        } catch (Exception ex) {
            // Log error using the utility class
            PILocationUtil.writeExceptionInternal("MultiFloorHandler - CheckPositionWithinNavigationPath : " + ex.getMessage());

        }
        return -1;
    }

    /**
     * Same search as findSubPathIndexByFloor, matching VenueID instead of FloorID.
     */
    public static int findSubPathIndexByVenue(int venueId) {
        try {
            // return failure
            if (NavigationManager.NavigationSubPathIndex == -1)
                return -1;

            // return failure
            if (NavigationManager.navigationSubPathArrayList.size() == 0)
                return -1;

            //check the current or latest subpath
            for (int counusers = NavigationManager.NavigationSubPathIndex; counusers < NavigationManager.navigationSubPathArrayList.size(); counusers++) {

                if (NavigationManager.navigationSubPathArrayList.get(counusers).VenueID == venueId)
                    return counusers;
            }
        } catch (Exception ex) {
            // Log error using the utility class
            PILocationUtil.writeExceptionInternal("MultiFloorHandler - CheckVenueWithinNavigationPath : " + ex.getMessage());

        }
        return -1;
    }

    /**
     * Collects floor-transition elevator edges from PILocationSharedData.AllEdges, other than the
     * given edge, that link the given edge's p1 floor with floor_id and sit at exactly the given
     * edge's p1 coordinates. Each returned edge is oriented with p1 on the starting floor and p2
     * on floor_id, which is why the caller measures from p2. Returns an empty list on exception.
     */
    public static ArrayList<Edge> getFloorConnectedElevatorEdges(Edge firstEdge_nextSubPath, int floor_id)
    {
        try
        {
            int p1_FloorID = firstEdge_nextSubPath.p1FloorID;
            ArrayList<Edge> floor_connected_elevators = new ArrayList<>();

            for(Edge edge : PILocationSharedData.AllEdges)
            {
                if(edge.type.equals(EdgeType.elevator) && edge.transitionType.equals(EdgeTransitionType.floor))
                {
                    // skip the first edge itself
                    if((edge.id == firstEdge_nextSubPath.id))
                        continue;

                    // elevator must connect the first edge's floor with the given floor
                    if((edge.p1FloorID == p1_FloorID && edge.p2FloorID == floor_id) || (edge.p1FloorID == floor_id && edge.p2FloorID == p1_FloorID))
                    {
                        // Coordinates must be exactly equal; an edge with matching floors but a
                        // different position is skipped.
                        if((edge.p1FloorID == firstEdge_nextSubPath.p1FloorID && (edge.p1.x == firstEdge_nextSubPath.p1.x && edge.p1.y == firstEdge_nextSubPath.p1.y)))
                            floor_connected_elevators.add(edge);
                        else if((edge.p2FloorID == firstEdge_nextSubPath.p1FloorID && (edge.p2.x == firstEdge_nextSubPath.p1.x && edge.p2.y == firstEdge_nextSubPath.p1.y)) )
                        {
                            //flip edge
                            Point p1 = edge.p2;
                            // The swap is made on the edge object held in AllEdges, so the
                            // reversed orientation stays in place for every other reader of that
                            // list.
                            edge.p2 = edge.p1;
                            edge.p1 = p1;
                            int p1ID = edge.p1FloorID;
                            edge.p1FloorID = edge.p2FloorID;
                            edge.p2FloorID = p1ID;

                            //add edge to potential elevators
                            floor_connected_elevators.add(edge);
                        }
                    }
                }
            }

            // The list can be empty when no elevator matches, and the caller then leaves
            // floor_flag false.
            return floor_connected_elevators;
        }
        catch (Exception ex)
        {
            // Log error using the utility class
            PILocationUtil.writeExceptionInternal("MultiFloorHandler - GetFloorConnectedElevatorEdges : " + ex.getMessage());

        }
        return new ArrayList<>();

    }
}
