/*
 * Turns each raw positioning fix into a map-matched blue-dot position on a floor's edge graph,
 * keeping all state in static fields. verifyPoint must run first: it stores the fix, averages the
 * heading samples, derives a travel distance, loads the floor radii and may post a floor-change
 * callback. getPoint then matches the fix and accepts it directly while GetEpTask.allowRetryOnFail
 * is set, or else hands it to startNavigation in navigation scan mode or to locateBlueDot
 * otherwise. Those compare the fix with currentNode using scaled radii, then snap, project or
 * advance it; checkErrorPath decides off-path state, and each outcome is written to
 * PositionHandler.requestRecord.
 */
package app.bluedot;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.config.GetEpTask;
import app.config2.StepConfig;
import app.floor.FloorTransitionDetector;
import app.telemetry.LocationLog;
import app.venue.FloorUtil;
import app.venue.PositionUpdater;
import penguin.com.pennav.Interface.PIDirectionsServiceDelegate;
import penguin.com.pennav.Manager.NavigationManager;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.Data.NearData;
import penguin.com.pennav.PIDBManager;
import penguin.com.pennav.PIDirectionsService;
import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.Util2D;
import penguin.com.pennav.Util.Vector2D;
import penguin.com.pennav.Util.enums.EdgeType;
import positioning.EdgeState;
import positioning.PositionResult;
import step.detection.AccelerationLogic;

public class BlueDotNavigator {

    /**
     * Set by init and handed as is to MultiFloorHandler.checkChangedFloor on every verified fix,
     * so it stays null until init has run.
     */
    public static Context context;
    /**
     * Last accepted position. Every branch of startNavigation and locateBlueDot reads
     * currentNode.fromPoint and currentNode.edge, so both must be set before the first fix that is
     * not accepted directly; when either is missing the exception is caught and the branch returns
     * currentNode unchanged. getPoint replaces it with each branch result and pushes it into
     * recentStates.
     */
    public static EdgeState currentNode = new EdgeState();
    /**
     * Map-matched candidate for the current fix. getPoint overwrites it with
     * MainMapMatching.findNewPoint before calling a branch, and the branches measure it against
     * currentNode and usually reassign it to the state they return.
     */
    public static EdgeState currentLocation = new EdgeState();
    /**
     * Raw point of the latest fix, stored by verifyPoint even when validation then fails.
     * checkErrorPath and validateErrors read this field, not their arguments, when testing whether
     * the user left the path.
     */
    public static Point anchorPoint;//Latest received point
    /**
     * Sliding window of the last accepted states, capped at three: when it already holds three,
     * index 0 is removed before the new state is added. calculateHeading derives a heading only
     * when it holds more than two entries, so the first two accepted fixes after a reset never
     * yield one.
     */
    public static ArrayList<EdgeState> recentStates = new ArrayList<>();
    /**
     * nearRadius, farRadius and errorRadius are kept in floor units and divided by
     * CurrentFloor.ScaleFactor wherever they are compared with point distances; for example
     * farRadius 15 with ScaleFactor 3 gives 5 point units. verifyPoint replaces all three with the
     * loaded floor's NearDist, FarDist and NCEDist.
     */
    public static int nearRadius = 5;//Near distance (floor setting)
    public static int farRadius = 15;//Far distance (floor setting)
    public static int errorRadius = 10;//NCE distance (floor setting)
    /**
     * Recomputed by verifyPoint as NavigationManager.NavigationReachTargetThreshold divided by the
     * floor ScaleFactor, so it is already in point units; validateErrors compares it unscaled with
     * the distance from the fix to the last route point.
     */
    public static float destinationRadius = 5;//Near destination distance
    /**
     * Counts fixes in a row whose raw point lies beyond farRadius of currentNode. Both branches
     * set it back to zero when a fix falls within range, and when it reaches farCountLimit, at
     * which point the matched candidate is accepted.
     */
    public static int farCount = 0;
    public static int farCountLimit = 3;
    /**
     * Set only when startNavigation projects a missed candidate onto the current edge;
     * checkErrorPath then, when ending an active error path, returns its second argument instead
     * of the first. verifyPoint clears it for every fix.
     */
    public static boolean elevatorNear = false;
    /**
     * Miss counter of locateBlueDot, the counterpart of missCount in startNavigation; both are
     * compared with missCountLimit and both go back to zero on a connected or nearby candidate.
     */
    public static int freeStyleStep = 0;
    public static int missCount = 0;
    public static int missCountLimit = 3;
    public static int offPathCount = 0;
    /**
     * Counts reliable-sensor fixes in a row in locateBlueDot whose direction of movement disagrees
     * with the device heading; when it reaches ambiguityCount the point is accepted anyway and the
     * count restarts.
     */
    public static int headingIndex = 0;
    public static int ambiguityCount = 3;
    /**
     * Raised by checkErrorPath for each fix judged off the path, twice for a backward move whose
     * heading also disagrees, and cleared when validateErrors or checkErrorPath finds the fix on
     * the path.
     */
    public static int errorCount = 0;//Number of points being far from the path
    public static int errorCountLimit = 3;//Maximum number of points being far from the path
    /**
     * Replaced by the floor's ErrorDetectionDist in verifyPoint; checkErrorPath divides it by
     * ScaleFactor before validateErrors uses it as the on-path tolerance.
     */
    public static int errorDetectionDist = 10;//Error detection distance from the path
    /**
     * Set once errorCount reaches errorCountLimit; while set, validateErrors measures against
     * MainMapMatching.fallbackEdge instead of currentNode.edge, and startNavigation keeps
     * currentNode when the raw fix is far.
     */
    public static boolean errorPathActive = false;//User is on Error Path
    public static boolean floorError = false;//User is on other Building Floors
    public static boolean navigationActive = false;
    public static int pendingUpdates = 0;
    public static boolean hasPendingFloor = false;
    /**
     * Verdict of checkErrorPath and validateErrors for the fix being checked: true means the fix
     * is treated as off the navigation path.
     */
    static boolean isSimulated = false;
    /**
     * Written by validateErrors only when, with an accurate sensor, the fix is still off path
     * after the closest-edge test; checkErrorPath reads it to choose between moving the dot and
     * keeping the node, and between those writes it keeps the value from an earlier fix.
     */
    static boolean headingMatched = false;
    /**
     * 999 is the shared no-heading value for these three. calculateHeading copies bestAccuracy,
     * the heading from its previous call, into bestDistance before computing currentHeading from
     * the last two states, then stores currentHeading back in bestAccuracy, so equal values across
     * two calls mark a steady direction.
     */
    public static int bestDistance = 999;
    public static int bestAccuracy = 999;
    public static int currentHeading = 999;
    /**
     * Flags written by calculateHeading recording which rule decided freeStyle; they are reset at
     * the start of each call and only copied into the log record.
     */
    public static int logStepCode = 0;
    public static int turnCount = 0;
    public static int branchFlag = 0;
    public static int errorCount2 = 0;
    /**
     * Makes the first calculateHeading call report freeStyle false whatever the heading rules say;
     * nothing in this class sets it back to true.
     */
    public static boolean firstCalculation = true;
    /**
     * True only when calculateHeading saw the same integer heading twice in a row without a turn
     * or branch; locateBlueDot checks it before advancing an unreliable-sensor fix whose
     * projection lies far from the node.
     */
    public static boolean freeStyle = true;
    public static long lastTimestamp;
    public static long pressureTime;
    /**
     * Multiplier on the seconds term of averageSpeed; it starts at 1 and no code in this class
     * changes it.
     */
    public static double scaleFactor = 1;
    /**
     * Travel distance for the current fix in floor units. moveAlongPathByDistance,
     * moveOnEdgeByDistance and getHeadingVectorPoint divide it by ScaleFactor before moving, while
     * the last-heading move in locateBlueDot uses it unscaled.
     */
    public static double averageSpeed = 0;
    /**
     * Average of the fix's heading samples in degrees, or 999 when there were none. Every heading
     * comparison in this class, including each isWithinHeadingRange call, uses this value as the
     * device heading.
     */
    public static float accuracy = 999;
    /**
     * Heading samples of the latest fix in the order received; getHeadingVectorPoint takes one
     * step along each of them in turn.
     */
    public static ArrayList<Float> headingSamples;
    public static int accelerometerCode;
    public static PILocationSharedEnum.SensorStatus sensorStatus;
    public static PILocationSharedEnum.SensorStatus pressureStatus;
    public static int eventId;
    /**
     * Starts each fix as PILocationSharedData.StepDetectionEnabled and is turned off when the
     * accelerometer status is one of the unreliable states listed in verifyPoint. While true,
     * averageSpeed gains a step-count term and both near-node snap branches are skipped.
     */
    static boolean isSnapDisabled;
    public static boolean needsReset = false;
    /**
     * Latest state startNavigation treated as a valid movement; it is logged as the reference
     * point after the reliable-sensor branch.
     */
    public static EdgeState lastValidState = new EdgeState();
    /**
     * Cleared for every fix; startNavigation sets it to the projected point after a miss, or to
     * the adjusted location when a candidate was accepted only through the error radius, and logs
     * it as the pending location.
     */
    static EdgeState lastNode = null;
    static EdgeState lastSnappedLocation = null;
    /**
     * Diagnostic values from the error-path checks. verifyPoint resets most of them for each fix
     * so that a log record reflects only the fix that produced it, and every log block copies them
     * into requestRecord.
     */
    static int errorThresholdReached = 0;
    /**
     * Set to 1 by checkErrorPath when isNavigationPointBack reports a backward move; it is only
     * copied into the log.
     */
    static int floorId = 0;
    static double lastOffset = 0;
    /**
     * Set to 1 only for a backward move within one route edge, when backCurrentDistance and
     * backOtherDistance hold the node's and the new state's distances to that edge's p2 in floor
     * units.
     */
    static int backtrackDetected = 0;
    static int backStartEdgeId = -1;
    static int backEndEdgeId = -1;
    static double backCurrentDistance = 0;
    static double backOtherDistance = 0;
    static int leftCount = 0;
    static int notOnPathFlag = 0;
    static int endOfPathFlag = 0;
    /**
     * currentEdgeId, countD and the two currentEdge orientations are reset at the start of each
     * checkErrorPath and filled by validateErrors only when it tests the heading against the
     * current or fallback edge.
     */
    static int currentEdgeId = -1;
    static int closestEdgeId = -1;
    static int nextFloorId = -1;
    static int endEdgeId = -1;
    static Point closestEdgeStart = null;
    static Point closestEdgeEnd = null;
    static String pathLabel = "";
    /**
     * edgeOrientation, edgeReverseOrientation, edgeProgress and countE are written only by
     * validateErrors and checkErrorPath and are not reset by verifyPoint, so a log record may show
     * values from an earlier fix; 999 marks an orientation never set.
     */
    static float edgeOrientation = 999;
    static float edgeReverseOrientation = 999;
    static float currentEdgeOrientation = 999;
    static float currentEdgeReverseOrientation = 999;
    static float edgeProgress = 999;
    /**
     * 1 when the current fix reports medium or high accelerometer accuracy; recomputed at the
     * start of each checkErrorPath.
     */
    static int accurateSensorFlag = 0;

    /**
     * countB and countD record whether validateErrors matched the heading to the closest edge or
     * to the current or fallback edge; candidateCount records which of those two was used.
     */
    static int countB = 0;
    static int candidateCount = 0;
    static int countD = 0;
    static int countE = 0;


    /**
     * Stores the context for later calls and clears needsReset; it should run before the first
     * verifyPoint so checkChangedFloor gets a context.
     */
    public static void init(Context inputContext) {
        try {
            context = inputContext;
            needsReset = false;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - Initial : " + ex.getMessage());
        }
    }

    /**
     * Validate the point
     * @param inputPoint : Input Point
     * @return true when no issue is described for the point
     */
    public static boolean isPointValid(Point inputPoint) {
        // Starts false so that an exception from PositionResult.describeResult also reports the
        // point as invalid; only a description equal to the empty string, ignoring case, counts as
        // valid.
        boolean result = false;
        try {

            String positionResult = PositionResult.describeResult(inputPoint);
            result = positionResult.equalsIgnoreCase("");
            if (!result) {
                return false;
            }

        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - ValidatePoint : " + ex.getMessage());
        }
        return result;
    }

    /**
     * Clears the free-movement state so heading detection starts over: the GetEpTask retry flags
     * and LastPointInvalid become the inverse of active, the recentStates window and all three
     * heading values are cleared, and freeStyle is turned off. Returns true unless an assignment
     * throws.
     */
    public static boolean resetFreeStyleFlags(boolean active) {
        boolean result = false;

        try {
            MultiFloorHandler.spareFlagLog = "1";
            GetEpTask.allowRetryOnFail = !active;
            GetEpTask.allowRetry = !active;
            PILocationSharedData.LastPointInvalid = !active;
            // With previousPoint cleared and recentStates empty, calculateHeading needs three
            // newly accepted states before it can derive a heading again.
            MainMapMatching.previousPoint = null;
            farCount = 0;
            freeStyleStep = 0;
            headingIndex = 0;
            recentStates.clear();
            currentHeading = 999;
            bestDistance = 999;
            bestAccuracy = 999;
            freeStyle = false;

            result = true;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - ResetFreeStyleFlags : " + ex.getMessage());
        }

        return result;
    }

    /**
     * Calls resetFreeStyleFlags(true), so the retry flags and LastPointInvalid end up false
     * whatever active is, then leaves error-path and navigation mode. When active is true and a
     * directions delegate is registered, the delegate is told that venue, floor and path errors
     * are cleared, with -1 as the second argument.
     */
    public static boolean resetNavigationFlags(boolean active) {
        boolean result = false;
        try {
            resetFreeStyleFlags(true);
            errorCount = 0;
            errorPathActive = false;
            floorError = false;
            navigationActive = false;
            if (active == true && PIDirectionsService.sdkNavigationResponse != null) {
                PIDirectionsService.sdkNavigationResponse.onErrorVenue(false, -1);
                PIDirectionsService.sdkNavigationResponse.onErrorFloor(false, -1);
                PIDirectionsService.sdkNavigationResponse.onErrorPath(false);
            }

            result = true;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - ResetNavigationFlags : " + ex.getMessage());
        }
        return result;
    }

    /**
     * Verify and validate the inputted point
     * @param tmpId                             The ID of inputted point
     * @param tmpFloor                          The Floor of inputted point
     * @param tmpPoint                          The Inputted point
     * @param sampledMilli                      Elapsed time in milliseconds
     * @param tmpPressureTime                   Further elapsed time in milliseconds
     * @param tmpTurns                          The heading samples, joined by the orientation separator
     * @param tmpStepCode                       The step count
     * @param tmpAccelerometerStatus            The accelerometer status
     * @param tmpPressureTimeStatus             The pressure status
     * @param tmpEventId                        The event id used for logging
     * @return false when the point is invalid or an error occurred
     */
    public static boolean verifyPoint(int tmpId, int tmpFloor, Point tmpPoint, long sampledMilli, long tmpPressureTime, String tmpTurns, int tmpStepCode, PILocationSharedEnum.SensorStatus tmpAccelerometerStatus, PILocationSharedEnum.SensorStatus tmpPressureTimeStatus, int tmpEventId) {
        // Returns false for an invalid point or any exception and true otherwise, including when
        // MultiFloorHandler.checkChangedFloor returns false and the call ends before the floor is
        // loaded.
        boolean result = false;
        try {

            if (tmpId == 8 && tmpFloor == 20 && tmpPoint.x == 4864)
            {
                int y = tmpPoint.y;
            }

            // Loaded for the requested floor at the start of each fix, before the point is
            // validated, so it also runs for points that are then rejected.
            FloorUtil.loadLogicSettings(tmpFloor);

            //Reset to default
            errorThresholdReached = 0;
            floorId = 0;
            backtrackDetected = 0;
            backStartEdgeId = -1;
            backEndEdgeId = -1;
            backCurrentDistance = 0;
            backOtherDistance = 0;
            leftCount = 0;
            endOfPathFlag = 0;
            lastOffset = 0;
            closestEdgeId = -1;
            closestEdgeStart = null;
            closestEdgeEnd = null;
            nextFloorId = -1;
            endEdgeId = -1;
            pathLabel = "";
            lastNode = null;
            elevatorNear = false;

            // The inputs are stored statically because getPoint, the branch methods and the error
            // checks read these fields instead of receiving them as parameters.
            anchorPoint = tmpPoint;
            lastTimestamp = sampledMilli;
            pressureTime = tmpPressureTime;
            accelerometerCode = tmpStepCode;
            sensorStatus = tmpAccelerometerStatus;
            pressureStatus = tmpPressureTimeStatus;
            eventId = tmpEventId;

            // Splits the joined heading string on OrientationVectorSeparator and skips empty
            // pieces, so a trailing separator adds no sample; a piece that is not a number throws,
            // and the catch below writes log code 71 and returns false.
            headingSamples = new ArrayList<>();
            String[] tmpOrientations = tmpTurns.split(PILocationSharedData.OrientationVectorSeparator);
            if (tmpOrientations.length > 0) {
                for (int i = 0; i < tmpOrientations.length; i++) {
                    if (tmpOrientations[i].length() > 0) {
                        headingSamples.add(Float.parseFloat(tmpOrientations[i]));
                    }
                }
            }
            // The samples are averaged into accuracy by PILocationUtil.getHeadingVectorAverage;
            // with no samples accuracy becomes 999, which every heading test in this class treats
            // as no heading.
            if (headingSamples.size() > 0) {
                accuracy = PILocationUtil.getHeadingVectorAverage(headingSamples);
                if (headingSamples.get(headingSamples.size() - 1) > 270)
                {

                }
            } else {
                accuracy = 999;
            }

            //get main setting
            isSnapDisabled = PILocationSharedData.StepDetectionEnabled;
            if (PILocationSharedData.CurrentAcceleromterStatus != null && isSnapDisabled == true) {
                switch (PILocationSharedData.CurrentAcceleromterStatus) {
                    case None:
                    case SENSOR_STATUS_ACCURACY_LOW:
                    case Sensor_Initialization_InProgress:
                    case Sensor_Not_Exists:
                    case SENSOR_STATUS_NO_CONTACT:
                    case SENSOR_STATUS_UNRELIABLE:
                        isSnapDisabled = false;
                        break;
                    default:
                        break;
                }
            }

            // With step detection active, averageSpeed is the pressure time in seconds times
            // scaleFactor plus steps times DefaultStepLength, so 2000 ms, scaleFactor 1 and 3
            // steps give 2 plus three step lengths. Otherwise both times are summed and scaled, so
            // 1500 ms and 500 ms give 2.0.
            if (isSnapDisabled) {
                averageSpeed = ((pressureTime / 1000f) * scaleFactor) + ((accelerometerCode * PILocationSharedData.DefaultStepLength));
            } else {
                averageSpeed = (((lastTimestamp + pressureTime) / 1000f) * scaleFactor);
            }

            // An invalid point is logged through populate with currentNode and its edge id, or -1
            // when the node has no point or edge, then LastPointInvalid is set and false returned;
            // currentNode, CurrentFloor and the radii stay as they were.
            if (!isPointValid(anchorPoint)) {
                int edgeIdResult = -1;
                EdgeState node = currentNode;
                EdgeState nodeTmp = node;
                if (node != null && nodeTmp.fromPoint != null && nodeTmp.edge != null) {
                    edgeIdResult = nodeTmp.edge.id;
                }
                PositionHandler.requestRecord.populate(eventId, "0", recentStates, lastTimestamp
                        , tmpFloor, anchorPoint, "2", null, "-1",
                        currentNode, edgeIdResult + "", false, "0", "0", "0",
                        "0", "0", "0", "0",
                        PILocationSharedData.CurrentAcceleromterStatus.toString(), accelerometerCode + "",
                        sensorStatus.toString(), accuracy + "", pathLabel,
                        "0", "0", "0", "0",
                        "0", "0", "0", "0",
                        "0", "0", "-1", "-1",
                        "nan", "nan", "0", "0"
                        , "0", "0", "0", "0",
                        "0", "0", "0", "0",
                        StepConfig.logEnabled ? "1" : "0", PILocationSharedData.CurrentPressureSensorStatus.toString(),
                        StepConfig.maxSessionMs + "", StepConfig.debounceMs + "", StepConfig.minCount + "",
                        StepConfig.resetIntervalMs + "", StepConfig.lastEventTimeMs + "", StepConfig.totalSteps + "",
                        StepConfig.sessionStartTime + "", StepConfig.sessionTimeoutMs + "",
                        StepConfig.scaleFactor + "", "0", "0", "0", "0", "0", "0", "0", "0", "0", tmpId);

                PositionHandler.requestRecord.bluetoothPosition = currentNode;
                PositionHandler.requestRecord.value07 = edgeIdResult + "";

                // LastPointInvalid stays true until getPoint clears it for a later valid fix or
                // one of the reset methods changes it.
                PILocationSharedData.LastPointInvalid = true;

                return false;
            }

            //*********************Handle new Floor*********************
            if (!MultiFloorHandler.checkChangedFloor(tmpId, tmpFloor, context)) {
                return true;
            }

            boolean floorChanged = false;
            // floorChanged is decided before CurrentFloor is replaced, and is true for the first
            // floor ever loaded as well as for a different id.
            if (PILocationSharedData.CurrentFloor == null || tmpFloor != PILocationSharedData.CurrentFloor.id) {
                floorChanged = true;
            }
            Floor newFloor = FloorUtil.getFloor(tmpFloor, true);
            PILocationSharedData.CurrentFloor = newFloor;
            // Floor settings replace the radii only when the floor is found; on null, CurrentFloor
            // becomes null and the radii keep their previous values. destinationRadius is divided
            // by the floor ScaleFactor, so a threshold of 6 with ScaleFactor 2 gives 3 point
            // units.
            if (newFloor != null)
            {
                nearRadius = newFloor.settings.NearDist;
                farRadius = newFloor.settings.FarDist;
                errorRadius = newFloor.settings.NCEDist;
                errorDetectionDist = newFloor.settings.ErrorDetectionDist;
                errorCountLimit = newFloor.settings.ErrorDetectionCount;
                MultiFloorHandler.elevatorConnectedDist = newFloor.settings.ElevatorConnectedDist;
                destinationRadius = NavigationManager.NavigationReachTargetThreshold / PILocationSharedData.CurrentFloor.ScaleFactor;
            }

            // The listener is called on the main looper and reads
            // PILocationSharedData.CurrentFloor when it runs, not when it is posted, so if a later
            // fix changes the floor first, the later floor is what the listener receives.
            if (floorChanged)
            {
                //fire floor changed event to client
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (PILocationManager.sdkLocationResponse != null)
                        {
                            PILocationManager.sdkLocationResponse.onFloorChange(PILocationSharedData.CurrentFloor);
                        }
                    }
                });
            }
            result = true;
        } catch (Exception ex) {
            // Any exception writes requestRecord log code 71 before the message is recorded, and
            // result stays false.
            PositionHandler.requestRecord.writeLog(71);
            PILocationUtil.writeExceptionInternal("BlueDot - VerifyPoint : " + ex.getMessage());
        }

        return result;
    }

    /**
     * Map-matches the fix stored by verifyPoint and updates currentNode. x is passed on as
     * startNavigation's event id and as the last argument of the log record, y as the duration.
     * Returns true once a position has been handled, also while floorError is set, and false for
     * scan mode None or an exception.
     */
    public static boolean getPoint(int x, int y) {
        try {

            // While floorError is set no matching is done, currentNode stays as it is, and the fix
            // is still reported as handled.
            if (floorError == true) return true;

            if (!MainMapMatching.initialized) {
                MainMapMatching.initialize();
            }

            // A default status keeps the toString calls of the log records below from failing when
            // no accelerometer status has been received.
            if (sensorStatus == null) {
                sensorStatus = PILocationSharedEnum.SensorStatus.Sensor_Not_Exists;
            }

            // The raw fix is matched on the current floor before any branch runs; the branches
            // later compare this candidate with currentNode.
            currentLocation = MainMapMatching.findNewPoint(anchorPoint, PILocationSharedData.CurrentFloor.id, accuracy, sensorStatus, false, false, true);

            currentLocation = PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);

            // GetEpTask.allowRetry is cleared before calculateHeading because calculateHeading
            // forces freeStyle off while it is set.
            PILocationSharedData.LastPointInvalid = false;
            GetEpTask.allowRetry = false;
            calculateHeading();

            // While GetEpTask.allowRetryOnFail is set the matched candidate is accepted as
            // currentNode directly, with no radius or error-path checks; the previous node is
            // copied first so the log can show it beside the new one.
            if (GetEpTask.allowRetryOnFail) {

                // copy of the previous position, written to the log as the expected one
                EdgeState point = new EdgeState();
                // The copy starts with null fields and stays empty when the previous node had no
                // point or edge, in which case its edge id is logged as -1.
                point.fromPoint = null;
                point.anchor = null;
                point.edge = null;

                int edgeId = -1;
                if (currentNode != null && currentNode.fromPoint != null && currentNode.edge != null) {
                    point.fromPoint = currentNode.fromPoint;
                    point.anchor = currentNode.anchor;
                    point.edge = currentNode.edge;

                    edgeId = currentNode.edge.id;
                }

                currentNode = currentLocation;

                // Direct acceptance stops when MainMapMatching.consecutiveMatches is 0 or at least
                // 3; at 1 or 2 the next fix is accepted directly again.
                if (MainMapMatching.consecutiveMatches == 0 || MainMapMatching.consecutiveMatches >= 3)
                    GetEpTask.allowRetryOnFail = false;

                // The heading is recomputed right after the new node enters the window, so
                // freeStyle in this fix's log record already reflects it.
                if (currentNode != null && currentNode.fromPoint != null && currentNode.edge != null) {
                    if (recentStates.size() >= 3) recentStates.remove(0);
                    recentStates.add(currentNode);

                    calculateHeading();

                }

                // A field-by-field copy of the candidate, so the log keeps the matched point even
                // if currentLocation is reassigned afterwards.
                EdgeState currentPosition = new EdgeState();
                currentPosition.fromPoint = currentLocation.fromPoint;
                currentPosition.anchor = currentLocation.anchor;
                currentPosition.edge = currentLocation.edge;

                int currentEdgeId = -1;
                if (currentLocation != null && currentLocation.fromPoint != null && currentNode.edge != null) {
                    currentEdgeId = currentLocation.edge.id;
                }

                // Records the direct acceptance with the matched and previous positions, the
                // multi-floor, floor, step, scan and accelerometer settings, and x as the last
                // argument, then writes log code 2.
                PositionHandler.requestRecord.populate(eventId, "0", recentStates, lastTimestamp, y, anchorPoint, "0", currentPosition, currentEdgeId + "", point, edgeId + "", freeStyle, averageSpeed + "", bestAccuracy + "", logStepCode + "", turnCount + "", branchFlag + "", bestDistance + "", errorCount2 + "", PILocationSharedData.CurrentAcceleromterStatus.toString(), accelerometerCode + "", sensorStatus.toString(), accuracy + "", pathLabel, MultiFloorHandler.floorChanged == true ? "1" : "0", MultiFloorHandler.currentFloorLog, MultiFloorHandler.lastCorrectFloorLog, MultiFloorHandler.elevatorFlagLog, MultiFloorHandler.floorFlagLog, MultiFloorHandler.distanceLog, MultiFloorHandler.elevatorConnectedDist + "", MultiFloorHandler.escalatorFlagLog, MultiFloorHandler.stairFlagLog, MultiFloorHandler.pathFlagLog, "-1", "-1", "nan", "nan", MultiFloorHandler.spareFlagLog, MultiFloorHandler.offPathLog, PILocationSharedData.CurrentFloor.settings.NearDist + "", PILocationSharedData.CurrentFloor.settings.Threshold + "", PILocationSharedData.CurrentFloor.settings.FarDist + "", PILocationSharedData.CurrentFloor.ScaleFactor + "", PILocationSharedData.CurrentFloor.settings.NCEDist + "", PILocationSharedData.CurrentFloor.settings.ErrorDetectionDist + "", PILocationSharedData.CurrentFloor.settings.ErrorDetectionCount + "", PILocationSharedData.CurrentFloor.settings.ServerConnectivityThreshold + "", StepConfig.logEnabled ? "1" : "0", PILocationSharedData.CurrentPressureSensorStatus.toString(), StepConfig.maxSessionMs + "", StepConfig.debounceMs + "", StepConfig.minCount + "", StepConfig.resetIntervalMs + "", StepConfig.lastEventTimeMs + "", StepConfig.totalSteps + "", StepConfig.sessionStartTime + "", StepConfig.sessionTimeoutMs + "", StepConfig.scaleFactor + "", PILocationSharedData.BLEScanInterval + "", PILocationSharedData.PositionCount + "", PILocationSharedData.BLEDiscardInterval + "", PILocationSharedData.requestEP_TimeOutCount + "", PILocationSharedData.emptyBLEScansTimeOut + "" + PILocationSharedData.bleScanOutOfCoverage, AccelerationLogic.staticThreshold + "", AccelerationLogic.smoothingPercent + "", AccelerationLogic.walkingThreshold + "", FloorTransitionDetector.maxDelta + "", x);

                LocationLog logger = PositionHandler.requestRecord;
                logger.bluetoothPosition = currentNode;


                edgeId = -1;
                if (currentNode != null && currentNode.fromPoint != null)
                    if (currentNode.edge != null)
                        edgeId = currentNode.edge.id;
                logger.value07 = edgeId + "";

                PositionHandler.requestRecord.writeLog(2);

            } else {
                // Without a scan mode the fix is dropped and false returned with currentNode
                // unchanged; navigation mode follows the route through startNavigation, and any
                // other mode uses locateBlueDot.
                if (PILocationSharedData.CurrenPositionScanMode == PILocationSharedEnum.PositionScanMode.None)
                    return false;
                else if (PILocationSharedData.CurrenPositionScanMode == PILocationSharedEnum.PositionScanMode.Navigation) {
                    currentLocation = startNavigation(x, y, anchorPoint);
                }
                else{
                    currentLocation = BlueDotNavigator.locateBlueDot(x, y, anchorPoint);
                }

                // Each branch returns either a new state or currentNode itself, so after this line
                // currentNode and currentLocation refer to the same object.
                currentNode = currentLocation;
            }

            // Only states with both a point and an edge enter the window, which keeps at most
            // three entries by dropping the oldest first.
            if (currentNode != null && (currentNode.fromPoint != null && currentNode.edge != null)) {
                if (recentStates.size() >= 3) recentStates.remove(0);
                recentStates.add(currentNode);
            }

            return true;
        } catch (Exception ex) {
            ex.getMessage();
            String error = "BlueDot - GetPoint : " + ex.getMessage();
            PILocationUtil.writeExceptionInternal(error);
            return false;
        }
    }

    /**
     * Places the navigation blue dot for one fix. A candidate near the node keeps the node. A far
     * raw fix is accepted after farCountLimit such fixes, held at the node during an error path,
     * projected or advanced along the route with an unreliable sensor, or moved by heading with a
     * reliable one. Otherwise the candidate is accepted, or after a miss projected onto the node's
     * edge. Each outcome passes checkErrorPath and is logged under its own code.
     */
    public static EdgeState startNavigation(int eventId, int duration, Point bluetoothPoint) {

        try {

            // distCurrentNode measures how far the matched candidate lies from the node,
            // distBluetooth how far the raw fix lies; both are in point units, and a node,
            // candidate or fix without a point throws here so the catch returns currentNode.
            double distCurrentNode = Util2D.GetDistance2D(currentNode.fromPoint, currentLocation.fromPoint);
            double distBluetooth = Util2D.GetDistance2D(currentNode.fromPoint, bluetoothPoint);

            // ============= LOGGER ==============
            EdgeState pdrPoint = new EdgeState();
            // pdrPoint is a copy of the matched candidate taken before any branch reassigns
            // currentLocation, so the log keeps the raw match.
            pdrPoint.fromPoint = currentLocation.fromPoint;
            pdrPoint.anchor = currentLocation.anchor;
            pdrPoint.edge = currentLocation.edge;

            // The record is filled once here, with "1" as its second argument and both positions;
            // each branch below only adds its own fields before writing. A candidate or node
            // without an edge throws on the edge id and ends in the catch.
            PositionHandler.requestRecord.populate(
                    BlueDotNavigator.eventId,
                    "1",
                    recentStates,
                    lastTimestamp,
                    duration,
                    bluetoothPoint,
                    "0",
                    pdrPoint,
                    pdrPoint.edge.id + "",
                    currentNode,
                    currentNode.edge.id + "",
                    freeStyle,
                    averageSpeed + "",
                    bestAccuracy + "",
                    logStepCode + "",
                    turnCount + "",
                    branchFlag + "",
                    bestDistance + "",
                    errorCount2 + "",
                    PILocationSharedData.CurrentAcceleromterStatus.toString(),
                    accelerometerCode + "",
                    sensorStatus.toString(),
                    accuracy + "",
                    pathLabel,
                    MultiFloorHandler.floorChanged ? "1" : "0",
                    MultiFloorHandler.currentFloorLog,
                    MultiFloorHandler.lastCorrectFloorLog,
                    MultiFloorHandler.elevatorFlagLog,
                    MultiFloorHandler.floorFlagLog,
                    MultiFloorHandler.distanceLog,
                    MultiFloorHandler.elevatorConnectedDist + "",
                    MultiFloorHandler.escalatorFlagLog,
                    MultiFloorHandler.stairFlagLog,
                    MultiFloorHandler.pathFlagLog,
                    PILocationSharedData.CurrentNavSubPathIndex_Log,
                    PILocationSharedData.NewNavSubPathIndex_Log,
                    PILocationSharedData.CurrentSubPathEdgesIDs_Log,
                    PILocationSharedData.NewSubPathEdgesIDs_Log,
                    MultiFloorHandler.spareFlagLog,
                    MultiFloorHandler.offPathLog,
                    PILocationSharedData.CurrentFloor.settings.NearDist + "",
                    PILocationSharedData.CurrentFloor.settings.Threshold + "",
                    PILocationSharedData.CurrentFloor.settings.FarDist + "",
                    PILocationSharedData.CurrentFloor.ScaleFactor + "",
                    PILocationSharedData.CurrentFloor.settings.NCEDist + "",
                    PILocationSharedData.CurrentFloor.settings.ErrorDetectionDist + "",
                    PILocationSharedData.CurrentFloor.settings.ErrorDetectionCount + "",
                    PILocationSharedData.CurrentFloor.settings.ServerConnectivityThreshold + "",
                    // Step config values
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
                    eventId
            );

            // ================ LOGGING ENDS ===================

            // Near to the current node
            if (!isSnapDisabled && distCurrentNode < nearRadius / PILocationSharedData.CurrentFloor.ScaleFactor) {

                // The candidate lies within nearRadius of the node, for example 4 point units with
                // nearRadius 5 and ScaleFactor 1, so a copy of the node is kept; checkErrorPath
                // receives that copy and the candidate as the state to substitute if it ends an
                // error path with elevatorNear set.
                EdgeState snapLocation = new EdgeState();
                snapLocation.edge = currentNode.edge;
                snapLocation.fromPoint = currentNode.fromPoint;
                snapLocation.anchor = currentNode.anchor;

                currentLocation = checkErrorPath(snapLocation, currentLocation);
                currentLocation = PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);
                // Near floors, venues and the next route step are refreshed for the final position
                // and logged as "nan" when missing; every branch below repeats this step before
                // writing its record.
                PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(currentLocation);
                PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                PositionHandler.requestRecord.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                PositionHandler.requestRecord.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                PositionHandler.requestRecord.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                PositionHandler.requestRecord.bluetoothPosition = currentLocation;
                // The record's position and edge id describe the state returned; the id is -1 when
                // that state has no point or no edge.
                PositionHandler.requestRecord.value07 = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

                PositionHandler.requestRecord.withinNearLog = "1";
                // Distances are logged in floor units by multiplying back by ScaleFactor; log code
                // 3 then marks a node kept because the candidate was near.
                PositionHandler.requestRecord.distanceLog = distCurrentNode * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                PositionHandler.requestRecord.isSimulatedLog = isSimulated ? "1" : "0";
                PositionHandler.requestRecord.errorCountLog = errorCount + "";
                PositionHandler.requestRecord.errorThresholdLog = errorThresholdReached + "";
                PositionHandler.requestRecord.floorIdLog = floorId + "";
                PositionHandler.requestRecord.backtrackLog = backtrackDetected + "";
                PositionHandler.requestRecord.backStartEdgeLog = backStartEdgeId + "";
                PositionHandler.requestRecord.backEndEdgeLog = backEndEdgeId + "";
                PositionHandler.requestRecord.backCurrentDistLog = backCurrentDistance + "";
                PositionHandler.requestRecord.backOtherDistLog = backOtherDistance + "";
                PositionHandler.requestRecord.leftCountLog = leftCount + "";
                PositionHandler.requestRecord.endOfPathLog = endOfPathFlag + "";
                PositionHandler.requestRecord.lastOffsetLog = lastOffset + "";
                PositionHandler.requestRecord.closestEdgeLog = closestEdgeId + "";
                PositionHandler.requestRecord.closestEdgeStartLog = closestEdgeStart;
                PositionHandler.requestRecord.nextFloorLog = nextFloorId + "";
                PositionHandler.requestRecord.closestEdgeEndLog = closestEdgeEnd;
                PositionHandler.requestRecord.endEdgeLog = endEdgeId + "";

                PositionHandler.requestRecord.writeLog(3);
                return currentLocation;
            }

            // The raw fix, not the candidate, is tested against farRadius; with farRadius 15 and
            // ScaleFactor 3, a fix 6 point units from the node counts as far.
            if (distBluetooth > farRadius / PILocationSharedData.CurrentFloor.ScaleFactor) {
                // Bluetooth is far away from the current node

                if (++farCount >= farCountLimit) {
                    // After farCountLimit far fixes in a row, three by default, the counter
                    // restarts and the matched candidate is accepted, passed to checkErrorPath as
                    // both of its arguments and logged with code 4.
                    EdgeState previousLocation = currentLocation;
                    farCount = 0;

                    currentLocation = checkErrorPath(previousLocation, previousLocation);
                    currentLocation = PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);
                    PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(currentLocation);
                    PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                    PositionHandler.requestRecord.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                    PositionHandler.requestRecord.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                    PositionHandler.requestRecord.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                    PositionHandler.requestRecord.bluetoothPosition = currentLocation;
                    PositionHandler.requestRecord.value07 = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

                    // The far-fix records carry the raw distance in floor units and the far
                    // counter, which here has already been reset to zero.
                    PositionHandler.requestRecord.errorFlagLog = "1";
                    PositionHandler.requestRecord.errorDistanceLog = distBluetooth * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                    PositionHandler.requestRecord.farCountLog = farCount + "";
                    PositionHandler.requestRecord.errorPathLog = "1";
                    PositionHandler.requestRecord.isSimulatedLog = isSimulated ? "1" : "0";
                    PositionHandler.requestRecord.errorCountLog = errorCount + "";
                    PositionHandler.requestRecord.errorThresholdLog = errorThresholdReached + "";
                    PositionHandler.requestRecord.floorIdLog = floorId + "";
                    PositionHandler.requestRecord.backtrackLog = backtrackDetected + "";
                    PositionHandler.requestRecord.backStartEdgeLog = backStartEdgeId + "";
                    PositionHandler.requestRecord.backEndEdgeLog = backEndEdgeId + "";
                    PositionHandler.requestRecord.backCurrentDistLog = backCurrentDistance + "";
                    PositionHandler.requestRecord.backOtherDistLog = backOtherDistance + "";
                    PositionHandler.requestRecord.leftCountLog = leftCount + "";
                    PositionHandler.requestRecord.endOfPathLog = endOfPathFlag + "";
                    PositionHandler.requestRecord.lastOffsetLog = lastOffset + "";
                    PositionHandler.requestRecord.closestEdgeLog = closestEdgeId + "";
                    PositionHandler.requestRecord.closestEdgeStartLog = closestEdgeStart;
                    PositionHandler.requestRecord.nextFloorLog = nextFloorId + "";
                    PositionHandler.requestRecord.closestEdgeEndLog = closestEdgeEnd;
                    PositionHandler.requestRecord.endEdgeLog = endEdgeId + "";
                    PositionHandler.requestRecord.edgeProgressLog = edgeProgress + "";
                    PositionHandler.requestRecord.countELog = countE + "";
                    PositionHandler.requestRecord.accurateSensorFlagLog = accurateSensorFlag + "";
                    PositionHandler.requestRecord.edgeOrientationLog = edgeOrientation + "";
                    PositionHandler.requestRecord.edgeReverseOrientationLog = edgeReverseOrientation + "";
                    PositionHandler.requestRecord.countBLog = countB + "";
                    PositionHandler.requestRecord.candidateCountLog = candidateCount + "";
                    PositionHandler.requestRecord.currentEdgeIdLog = currentEdgeId + "";
                    PositionHandler.requestRecord.currentEdgeOrientationLog = currentEdgeOrientation + "";
                    PositionHandler.requestRecord.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
                    PositionHandler.requestRecord.countDLog = countD + "";

                    PositionHandler.requestRecord.writeLog(4);
                    return currentLocation;
                }

                if (errorPathActive) {
                    // While an error path is active a far fix does not move the dot:
                    // checkErrorPath still runs on the node, so error counting and delegate calls
                    // go on, but currentNode itself is logged as the position and returned, with
                    // code 5.
                    EdgeState previousLocation = currentLocation;

                    currentLocation = currentNode;
                    currentLocation = checkErrorPath(currentNode, previousLocation);
                    currentLocation = PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);
                    PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(currentLocation);
                    PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                    PositionHandler.requestRecord.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                    PositionHandler.requestRecord.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                    PositionHandler.requestRecord.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                    // The candidate set aside is logged as the PDR position so the record shows it
                    // beside the node that was kept.
                    PositionHandler.requestRecord.pdrPositionLog = previousLocation;
                    PositionHandler.requestRecord.pdrEdgeLog = previousLocation.edge.id + "";
                    PositionHandler.requestRecord.bluetoothPosition = currentNode;
                    PositionHandler.requestRecord.value07 = currentNode == null || currentNode.fromPoint == null ? -1 + "" : currentNode.edge == null ? -1 + "" : currentNode.edge.id + "";

                    PositionHandler.requestRecord.errorFlagLog = "1";
                    PositionHandler.requestRecord.errorDistanceLog = distBluetooth * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                    PositionHandler.requestRecord.farCountLog = farCount + "";
                    PositionHandler.requestRecord.irrelevantFlagLog = "1";
                    PositionHandler.requestRecord.isSimulatedLog = isSimulated ? "1" : "0";
                    PositionHandler.requestRecord.errorCountLog = errorCount + "";
                    PositionHandler.requestRecord.errorThresholdLog = errorThresholdReached + "";
                    PositionHandler.requestRecord.floorIdLog = floorId + "";
                    PositionHandler.requestRecord.backtrackLog = backtrackDetected + "";
                    PositionHandler.requestRecord.backStartEdgeLog = backStartEdgeId + "";
                    PositionHandler.requestRecord.backEndEdgeLog = backEndEdgeId + "";
                    PositionHandler.requestRecord.backCurrentDistLog = backCurrentDistance + "";
                    PositionHandler.requestRecord.backOtherDistLog = backOtherDistance + "";
                    PositionHandler.requestRecord.leftCountLog = leftCount + "";
                    PositionHandler.requestRecord.endOfPathLog = endOfPathFlag + "";
                    PositionHandler.requestRecord.lastOffsetLog = lastOffset + "";
                    PositionHandler.requestRecord.closestEdgeLog = closestEdgeId + "";
                    PositionHandler.requestRecord.closestEdgeStartLog = closestEdgeStart;
                    PositionHandler.requestRecord.nextFloorLog = nextFloorId + "";
                    PositionHandler.requestRecord.closestEdgeEndLog = closestEdgeEnd;
                    PositionHandler.requestRecord.endEdgeLog = endEdgeId + "";
                    PositionHandler.requestRecord.edgeProgressLog = edgeProgress + "";
                    PositionHandler.requestRecord.countELog = countE + "";
                    PositionHandler.requestRecord.accurateSensorFlagLog = accurateSensorFlag + "";
                    PositionHandler.requestRecord.edgeOrientationLog = edgeOrientation + "";
                    PositionHandler.requestRecord.edgeReverseOrientationLog = edgeReverseOrientation + "";
                    PositionHandler.requestRecord.countBLog = countB + "";
                    PositionHandler.requestRecord.candidateCountLog = candidateCount + "";
                    PositionHandler.requestRecord.currentEdgeIdLog = currentEdgeId + "";
                    PositionHandler.requestRecord.currentEdgeOrientationLog = currentEdgeOrientation + "";
                    PositionHandler.requestRecord.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
                    PositionHandler.requestRecord.countDLog = countD + "";

                    PositionHandler.requestRecord.writeLog(5);
                    return currentNode;
                }

                // Local values for this fix's log record; this int headingMatched hides the static
                // flag of the same name, which this method does not touch and checkErrorPath
                // reads.
                int headingMatched = 0;
                int nextEdgeId = -1;
                float nextEdgeOrientation = 999.0F;
                Point nextEdgePoint = null;
                int movedToNextEdge = 0;
                int noNextEdge = 0;
                EdgeState previousLocation;
                // previousLocation and lastValidState both refer to the matched candidate object,
                // so a later change to that object's fields is seen through both names.
                lastValidState = previousLocation = currentLocation;

                // Any accelerometer status other than medium or high accuracy, including the
                // Sensor_Not_Exists default set by getPoint, takes the projection path.
                if (sensorStatus != PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_MEDIUM
                        && sensorStatus != PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_HIGH) {
                    // Sensor is not reliable: project the bluetooth point onto the current edge
                    EdgeState projected;
                    // The raw fix is projected onto the node's edge. If that projection still lies
                    // beyond farRadius of the node, the dot instead advances along the route by
                    // averageSpeed and is logged with code 9; otherwise the projection is accepted
                    // with code 10.
                    currentLocation = projected = MainMapMatching.findNewProjectedPointOnEdge(bluetoothPoint, currentNode.edge);
                    double projectedDistance;
                    if ((projectedDistance = Util2D.GetDistance2D(currentNode.fromPoint, projected.fromPoint))
                            > farRadius / PILocationSharedData.CurrentFloor.ScaleFactor) {
                        EdgeState speedLocation = moveAlongPathByDistance(averageSpeed);
                        currentLocation = speedLocation;
                        // The route-advanced point is also kept in lastSnappedLocation so the log
                        // can show it as the reference after checkErrorPath may have replaced it.
                        lastSnappedLocation = speedLocation;
                        currentLocation = checkErrorPath(speedLocation, previousLocation);
                        currentLocation = PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);
                        PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(currentLocation);
                        PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                        PositionHandler.requestRecord.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                        PositionHandler.requestRecord.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                        PositionHandler.requestRecord.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                        PositionHandler.requestRecord.bluetoothPosition = currentLocation;
                        PositionHandler.requestRecord.value07 = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

                        PositionHandler.requestRecord.errorFlagLog = "1";
                        PositionHandler.requestRecord.errorDistanceLog = distBluetooth * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                        PositionHandler.requestRecord.farCountLog = farCount + "";
                        // The projection and its distance from the node are logged in this branch
                        // as well, although the route-advanced point was used instead.
                        PositionHandler.requestRecord.projectedEdgeLog = projected.edge.id + "";
                        PositionHandler.requestRecord.projectedPositionLog = projected;
                        PositionHandler.requestRecord.projectedFarFlagLog = "1";
                        PositionHandler.requestRecord.projectedDistanceLog = projectedDistance * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                        PositionHandler.requestRecord.isSimulatedLog = isSimulated ? "1" : "0";
                        PositionHandler.requestRecord.errorCountLog = errorCount + "";
                        PositionHandler.requestRecord.errorThresholdLog = errorThresholdReached + "";
                        PositionHandler.requestRecord.floorIdLog = floorId + "";
                        PositionHandler.requestRecord.backtrackLog = backtrackDetected + "";
                        PositionHandler.requestRecord.backStartEdgeLog = backStartEdgeId + "";
                        PositionHandler.requestRecord.backEndEdgeLog = backEndEdgeId + "";
                        PositionHandler.requestRecord.backCurrentDistLog = backCurrentDistance + "";
                        PositionHandler.requestRecord.backOtherDistLog = backOtherDistance + "";
                        PositionHandler.requestRecord.leftCountLog = leftCount + "";
                        PositionHandler.requestRecord.endOfPathLog = endOfPathFlag + "";
                        PositionHandler.requestRecord.lastOffsetLog = lastOffset + "";
                        PositionHandler.requestRecord.closestEdgeLog = closestEdgeId + "";
                        PositionHandler.requestRecord.closestEdgeStartLog = closestEdgeStart;
                        PositionHandler.requestRecord.nextFloorLog = nextFloorId + "";
                        PositionHandler.requestRecord.closestEdgeEndLog = closestEdgeEnd;
                        PositionHandler.requestRecord.endEdgeLog = endEdgeId + "";
                        PositionHandler.requestRecord.edgeProgressLog = edgeProgress + "";
                        PositionHandler.requestRecord.countELog = countE + "";
                        PositionHandler.requestRecord.accurateSensorFlagLog = accurateSensorFlag + "";
                        PositionHandler.requestRecord.edgeOrientationLog = edgeOrientation + "";
                        PositionHandler.requestRecord.edgeReverseOrientationLog = edgeReverseOrientation + "";
                        PositionHandler.requestRecord.countBLog = countB + "";
                        PositionHandler.requestRecord.candidateCountLog = candidateCount + "";
                        PositionHandler.requestRecord.currentEdgeIdLog = currentEdgeId + "";
                        PositionHandler.requestRecord.currentEdgeOrientationLog = currentEdgeOrientation + "";
                        PositionHandler.requestRecord.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
                        PositionHandler.requestRecord.countDLog = countD + "";
                        PositionHandler.requestRecord.referencePointLog = lastSnappedLocation.fromPoint;
                        PositionHandler.requestRecord.referenceEdgeLog = lastSnappedLocation.edge.id + "";

                        PositionHandler.requestRecord.writeLog(9);
                        return currentLocation;
                    }

                    EdgeState movedLocation = checkErrorPath(currentLocation, previousLocation);
                    currentLocation = movedLocation;
                    // This outcome resolves the outdoor location with the floor of the moved
                    // state's edge, looked up through PIDBManager, rather than with CurrentFloor.
                    currentLocation = PositionUpdater.calculateOutdoorLocation(movedLocation,
                            PIDBManager.getFloorByID(movedLocation.edge.floorId));
                    PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(currentLocation);
                    PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                    PositionHandler.requestRecord.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                    PositionHandler.requestRecord.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                    PositionHandler.requestRecord.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                    PositionHandler.requestRecord.bluetoothPosition = currentLocation;
                    PositionHandler.requestRecord.value07 = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

                    PositionHandler.requestRecord.errorFlagLog = "1";
                    PositionHandler.requestRecord.errorDistanceLog = distBluetooth * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                    PositionHandler.requestRecord.farCountLog = farCount + "";
                    PositionHandler.requestRecord.projectedEdgeLog = projected.edge.id + "";
                    PositionHandler.requestRecord.projectedPositionLog = projected;
                    PositionHandler.requestRecord.projectedDistanceLog = projectedDistance * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                    PositionHandler.requestRecord.isSimulatedLog = isSimulated ? "1" : "0";
                    PositionHandler.requestRecord.errorCountLog = errorCount + "";
                    PositionHandler.requestRecord.errorThresholdLog = errorThresholdReached + "";
                    PositionHandler.requestRecord.floorIdLog = floorId + "";
                    PositionHandler.requestRecord.backtrackLog = backtrackDetected + "";
                    PositionHandler.requestRecord.backStartEdgeLog = backStartEdgeId + "";
                    PositionHandler.requestRecord.backEndEdgeLog = backEndEdgeId + "";
                    PositionHandler.requestRecord.backCurrentDistLog = backCurrentDistance + "";
                    PositionHandler.requestRecord.backOtherDistLog = backOtherDistance + "";
                    PositionHandler.requestRecord.leftCountLog = leftCount + "";
                    PositionHandler.requestRecord.endOfPathLog = endOfPathFlag + "";
                    PositionHandler.requestRecord.lastOffsetLog = lastOffset + "";
                    PositionHandler.requestRecord.closestEdgeLog = closestEdgeId + "";
                    PositionHandler.requestRecord.closestEdgeStartLog = closestEdgeStart;
                    PositionHandler.requestRecord.nextFloorLog = nextFloorId + "";
                    PositionHandler.requestRecord.closestEdgeEndLog = closestEdgeEnd;
                    PositionHandler.requestRecord.endEdgeLog = endEdgeId + "";
                    PositionHandler.requestRecord.edgeProgressLog = edgeProgress + "";
                    PositionHandler.requestRecord.countELog = countE + "";
                    PositionHandler.requestRecord.accurateSensorFlagLog = accurateSensorFlag + "";
                    PositionHandler.requestRecord.edgeOrientationLog = edgeOrientation + "";
                    PositionHandler.requestRecord.edgeReverseOrientationLog = edgeReverseOrientation + "";
                    PositionHandler.requestRecord.countBLog = countB + "";
                    PositionHandler.requestRecord.candidateCountLog = candidateCount + "";
                    PositionHandler.requestRecord.currentEdgeIdLog = currentEdgeId + "";
                    PositionHandler.requestRecord.currentEdgeOrientationLog = currentEdgeOrientation + "";
                    PositionHandler.requestRecord.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
                    PositionHandler.requestRecord.countDLog = countD + "";

                    PositionHandler.requestRecord.writeLog(10);
                    return currentLocation;
                }

                // Sensor is reliable: use the heading against the path edges
                Edge nodeEdge = currentNode.edge;
                // Reliable sensor: if the averaged heading lies within 60 degrees of the node
                // edge's Orientation, a copy of the node is moved toward that edge's p2 by
                // averageSpeed, stopping at p2; the copy keeps currentNode itself unchanged.
                int nodeEdgeId = nodeEdge.id;
                float nodeEdgeOrientation = (float) nodeEdge.Orientation;
                float heading = accuracy;
                if (heading != 999.0F && isWithinHeadingRange(heading, (float) nodeEdge.Orientation)) {
                    headingMatched = 1;
                    EdgeState nodeCopy = new EdgeState();
                    nodeCopy.fromPoint = currentNode.fromPoint;
                    nodeCopy.anchor = currentNode.anchor;
                    nodeCopy.edge = currentNode.edge;
                    // lastValidState follows the moved copy, which is also what checkErrorPath
                    // receives below together with the original candidate.
                    lastValidState = currentLocation = moveOnEdgeByDistance(averageSpeed, nodeCopy);
                } else {
                    // Find the edge that follows the current edge on the navigation path
                    Edge nextEdge = null;
                    // Finds the edge right after the node's edge in NavigationPath; the loop stops
                    // on the entry after the first id match, so nextEdge stays null when the
                    // node's edge is last or not on the route.
                    boolean currentEdgeFound = false;
                    for (Edge pathEdge : NavigationManager.NavigationPath) {
                        if (currentEdgeFound) {
                            nextEdge = pathEdge;
                            break;
                        }
                        if (pathEdge.id == nodeEdge.id) {
                            currentEdgeFound = true;
                        }
                    }
                    if (nextEdge == null) {
                        // Without a following edge the node is kept, without calling
                        // checkErrorPath, and logged with code 7.
                        int noNextEdgeFound = 1;
                        currentLocation = currentNode;
                        currentLocation = PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);
                        PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(currentLocation);
                        PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                        PositionHandler.requestRecord.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                        PositionHandler.requestRecord.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                        PositionHandler.requestRecord.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                        PositionHandler.requestRecord.bluetoothPosition = currentLocation;
                        PositionHandler.requestRecord.value07 = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

                        PositionHandler.requestRecord.errorFlagLog = "1";
                        PositionHandler.requestRecord.errorDistanceLog = distBluetooth * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                        PositionHandler.requestRecord.farCountLog = farCount + "";
                        PositionHandler.requestRecord.nodeEdgeIdLog = nodeEdgeId + "";
                        PositionHandler.requestRecord.nodeEdgeOrientationLog = nodeEdgeOrientation + "";
                        PositionHandler.requestRecord.headingMatchLog = headingMatched + "";
                        PositionHandler.requestRecord.nextEdgeIdLog = nextEdgeId + "";
                        PositionHandler.requestRecord.nextEdgeOrientationLog = nextEdgeOrientation + "";
                        PositionHandler.requestRecord.nextEdgePointLog = nextEdgePoint;
                        PositionHandler.requestRecord.movedToNextEdgeLog = movedToNextEdge + "";
                        PositionHandler.requestRecord.noNextEdgeLog = noNextEdgeFound + "";
                        PositionHandler.requestRecord.isSimulatedLog = isSimulated ? "1" : "0";
                        PositionHandler.requestRecord.errorCountLog = errorCount + "";
                        PositionHandler.requestRecord.errorThresholdLog = errorThresholdReached + "";
                        PositionHandler.requestRecord.floorIdLog = floorId + "";
                        PositionHandler.requestRecord.backtrackLog = backtrackDetected + "";
                        PositionHandler.requestRecord.backStartEdgeLog = backStartEdgeId + "";
                        PositionHandler.requestRecord.backEndEdgeLog = backEndEdgeId + "";
                        PositionHandler.requestRecord.backCurrentDistLog = backCurrentDistance + "";
                        PositionHandler.requestRecord.backOtherDistLog = backOtherDistance + "";
                        PositionHandler.requestRecord.leftCountLog = leftCount + "";
                        PositionHandler.requestRecord.endOfPathLog = endOfPathFlag + "";
                        PositionHandler.requestRecord.lastOffsetLog = lastOffset + "";
                        PositionHandler.requestRecord.closestEdgeLog = closestEdgeId + "";
                        PositionHandler.requestRecord.closestEdgeStartLog = closestEdgeStart;
                        PositionHandler.requestRecord.nextFloorLog = nextFloorId + "";
                        PositionHandler.requestRecord.closestEdgeEndLog = closestEdgeEnd;
                        PositionHandler.requestRecord.endEdgeLog = endEdgeId + "";
                        PositionHandler.requestRecord.edgeProgressLog = edgeProgress + "";
                        PositionHandler.requestRecord.countELog = countE + "";
                        PositionHandler.requestRecord.accurateSensorFlagLog = accurateSensorFlag + "";
                        PositionHandler.requestRecord.edgeOrientationLog = edgeOrientation + "";
                        PositionHandler.requestRecord.edgeReverseOrientationLog = edgeReverseOrientation + "";
                        PositionHandler.requestRecord.countBLog = countB + "";
                        PositionHandler.requestRecord.candidateCountLog = candidateCount + "";
                        PositionHandler.requestRecord.currentEdgeIdLog = currentEdgeId + "";
                        PositionHandler.requestRecord.currentEdgeOrientationLog = currentEdgeOrientation + "";
                        PositionHandler.requestRecord.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
                        PositionHandler.requestRecord.countDLog = countD + "";

                        PositionHandler.requestRecord.writeLog(7);
                        return currentLocation;
                    }

                    // The heading is then tested against the next edge's Orientation; no heading
                    // or a mismatch keeps the node through checkErrorPath with code 6. For
                    // example, a next edge at 90 degrees and a heading of 20 fall outside 30 to
                    // 150, so the node stays.
                    nextEdgeId = nextEdge.id;
                    double nextOrientation;
                    float nextOrientationF = (float) (nextOrientation = nextEdge.Orientation);
                    Point nextEdgeStart = nextEdge.p1;
                    float nextHeading = accuracy;
                    if (nextHeading == 999.0F || !isWithinHeadingRange(nextHeading, (float) nextOrientation)) {
                        EdgeState lastLocation = currentLocation;

                        currentLocation = currentNode;
                        currentLocation = checkErrorPath(currentNode, lastLocation);
                        currentLocation = PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);
                        PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(currentLocation);
                        PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                        PositionHandler.requestRecord.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                        PositionHandler.requestRecord.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                        PositionHandler.requestRecord.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                        PositionHandler.requestRecord.pdrPositionLog = lastLocation;
                        PositionHandler.requestRecord.pdrEdgeLog = lastLocation.edge.id + "";
                        PositionHandler.requestRecord.bluetoothPosition = currentLocation;
                        PositionHandler.requestRecord.value07 = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

                        PositionHandler.requestRecord.errorFlagLog = "1";
                        PositionHandler.requestRecord.errorDistanceLog = distBluetooth * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                        PositionHandler.requestRecord.farCountLog = farCount + "";
                        PositionHandler.requestRecord.nodeEdgeIdLog = nodeEdgeId + "";
                        PositionHandler.requestRecord.nodeEdgeOrientationLog = nodeEdgeOrientation + "";
                        PositionHandler.requestRecord.headingMatchLog = headingMatched + "";
                        PositionHandler.requestRecord.nextEdgeIdLog = nextEdgeId + "";
                        PositionHandler.requestRecord.nextEdgeOrientationLog = nextOrientationF + "";
                        PositionHandler.requestRecord.nextEdgePointLog = nextEdgeStart;
                        PositionHandler.requestRecord.movedToNextEdgeLog = movedToNextEdge + "";
                        PositionHandler.requestRecord.noNextEdgeLog = noNextEdge + "";
                        PositionHandler.requestRecord.isSimulatedLog = isSimulated ? "1" : "0";
                        PositionHandler.requestRecord.errorCountLog = errorCount + "";
                        PositionHandler.requestRecord.errorThresholdLog = errorThresholdReached + "";
                        PositionHandler.requestRecord.floorIdLog = floorId + "";
                        PositionHandler.requestRecord.backtrackLog = backtrackDetected + "";
                        PositionHandler.requestRecord.backStartEdgeLog = backStartEdgeId + "";
                        PositionHandler.requestRecord.backEndEdgeLog = backEndEdgeId + "";
                        PositionHandler.requestRecord.backCurrentDistLog = backCurrentDistance + "";
                        PositionHandler.requestRecord.backOtherDistLog = backOtherDistance + "";
                        PositionHandler.requestRecord.leftCountLog = leftCount + "";
                        PositionHandler.requestRecord.endOfPathLog = endOfPathFlag + "";
                        PositionHandler.requestRecord.lastOffsetLog = lastOffset + "";
                        PositionHandler.requestRecord.closestEdgeLog = closestEdgeId + "";
                        PositionHandler.requestRecord.closestEdgeStartLog = closestEdgeStart;
                        PositionHandler.requestRecord.nextFloorLog = nextFloorId + "";
                        PositionHandler.requestRecord.closestEdgeEndLog = closestEdgeEnd;
                        PositionHandler.requestRecord.endEdgeLog = endEdgeId + "";
                        PositionHandler.requestRecord.edgeProgressLog = edgeProgress + "";
                        PositionHandler.requestRecord.countELog = countE + "";
                        PositionHandler.requestRecord.accurateSensorFlagLog = accurateSensorFlag + "";
                        PositionHandler.requestRecord.edgeOrientationLog = edgeOrientation + "";
                        PositionHandler.requestRecord.edgeReverseOrientationLog = edgeReverseOrientation + "";
                        PositionHandler.requestRecord.countBLog = countB + "";
                        PositionHandler.requestRecord.candidateCountLog = candidateCount + "";
                        PositionHandler.requestRecord.currentEdgeIdLog = currentEdgeId + "";
                        PositionHandler.requestRecord.currentEdgeOrientationLog = currentEdgeOrientation + "";
                        PositionHandler.requestRecord.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
                        PositionHandler.requestRecord.countDLog = countD + "";

                        PositionHandler.requestRecord.writeLog(6);
                        return currentLocation;
                    }

                    // Heading matches the next edge: move onto its start point
                    movedToNextEdge = 1;
                    // On a match the candidate object itself moves to the next edge's start point,
                    // so previousLocation and lastValidState, which share it, show the same move
                    // and checkErrorPath below receives identical states.
                    currentLocation.fromPoint = nextEdge.p1;
                    currentLocation.anchor = new PointF(nextEdge.p1);
                    currentLocation.edge = nextEdge;
                    lastValidState = currentLocation;
                    nextEdgePoint = nextEdgeStart;
                    nextEdgeOrientation = nextOrientationF;
                }

                // Both heading outcomes that move the dot end here; checkErrorPath may still
                // replace the result, and log code 8 records it with lastValidState as the
                // reference point.
                currentLocation = checkErrorPath(currentLocation, previousLocation);
                currentLocation = PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);
                PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(currentLocation);
                PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                PositionHandler.requestRecord.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                PositionHandler.requestRecord.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                PositionHandler.requestRecord.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                PositionHandler.requestRecord.bluetoothPosition = currentLocation;
                PositionHandler.requestRecord.value07 = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

                PositionHandler.requestRecord.errorFlagLog = "1";
                PositionHandler.requestRecord.errorDistanceLog = distBluetooth * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                PositionHandler.requestRecord.farCountLog = farCount + "";
                PositionHandler.requestRecord.nodeEdgeIdLog = nodeEdgeId + "";
                PositionHandler.requestRecord.nodeEdgeOrientationLog = nodeEdgeOrientation + "";
                PositionHandler.requestRecord.headingMatchLog = headingMatched + "";
                PositionHandler.requestRecord.nextEdgeIdLog = nextEdgeId + "";
                PositionHandler.requestRecord.nextEdgeOrientationLog = nextEdgeOrientation + "";
                PositionHandler.requestRecord.nextEdgePointLog = nextEdgePoint;
                PositionHandler.requestRecord.movedToNextEdgeLog = movedToNextEdge + "";
                PositionHandler.requestRecord.noNextEdgeLog = noNextEdge + "";
                PositionHandler.requestRecord.isSimulatedLog = isSimulated ? "1" : "0";
                PositionHandler.requestRecord.errorCountLog = errorCount + "";
                PositionHandler.requestRecord.errorThresholdLog = errorThresholdReached + "";
                PositionHandler.requestRecord.floorIdLog = floorId + "";
                PositionHandler.requestRecord.backtrackLog = backtrackDetected + "";
                PositionHandler.requestRecord.backStartEdgeLog = backStartEdgeId + "";
                PositionHandler.requestRecord.backEndEdgeLog = backEndEdgeId + "";
                PositionHandler.requestRecord.backCurrentDistLog = backCurrentDistance + "";
                PositionHandler.requestRecord.backOtherDistLog = backOtherDistance + "";
                PositionHandler.requestRecord.leftCountLog = leftCount + "";
                PositionHandler.requestRecord.endOfPathLog = endOfPathFlag + "";
                PositionHandler.requestRecord.lastOffsetLog = lastOffset + "";
                PositionHandler.requestRecord.closestEdgeLog = closestEdgeId + "";
                PositionHandler.requestRecord.closestEdgeStartLog = closestEdgeStart;
                PositionHandler.requestRecord.nextFloorLog = nextFloorId + "";
                PositionHandler.requestRecord.closestEdgeEndLog = closestEdgeEnd;
                PositionHandler.requestRecord.endEdgeLog = endEdgeId + "";
                PositionHandler.requestRecord.edgeProgressLog = edgeProgress + "";
                PositionHandler.requestRecord.countELog = countE + "";
                PositionHandler.requestRecord.accurateSensorFlagLog = accurateSensorFlag + "";
                PositionHandler.requestRecord.edgeOrientationLog = edgeOrientation + "";
                PositionHandler.requestRecord.edgeReverseOrientationLog = edgeReverseOrientation + "";
                PositionHandler.requestRecord.countBLog = countB + "";
                PositionHandler.requestRecord.candidateCountLog = candidateCount + "";
                PositionHandler.requestRecord.currentEdgeIdLog = currentEdgeId + "";
                PositionHandler.requestRecord.currentEdgeOrientationLog = currentEdgeOrientation + "";
                PositionHandler.requestRecord.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
                PositionHandler.requestRecord.countDLog = countD + "";
                PositionHandler.requestRecord.referencePointLog = lastValidState.fromPoint;
                PositionHandler.requestRecord.referenceEdgeLog = lastValidState.edge.id + "";

                PositionHandler.requestRecord.writeLog(8);
                return currentLocation;
            }

            // ============ Bluetooth near the current node

            farCount = 0;
            // The raw fix is within farRadius, so the far count restarts. The candidate is
            // accepted when its edge shares an end point with the node's edge, when it lies within
            // errorRadius of the node, or on the missCountLimit-th miss; otherwise the raw fix is
            // projected onto the node's edge.
            int connected = 0;
            int withinErrorRadius = 0;
            int missLimitReached = 0;
            EdgeState previousLocation = null;

            // Example: errorRadius 10 with ScaleFactor 2 gives 5 point units; a candidate on an
            // unconnected edge 4 units away is accepted, while one 6 units away is a miss, and
            // with missCountLimit 3 the third miss in a row is accepted.
            if (isConnectedEdge(currentNode.edge, currentLocation.edge)) {
                connected = 1;
                missCount = 0;
            } else if (distCurrentNode <= errorRadius / PILocationSharedData.CurrentFloor.ScaleFactor) {
                withinErrorRadius = 1;
                missCount = 0;
            } else if (++missCount >= missCountLimit) {
                missLimitReached = 1;
                missCount = 0;
            } else {
                // On a miss the candidate is kept as previousLocation and elevatorNear is set, so
                // checkErrorPath returns the candidate instead of the projection if it ends an
                // active error path on this fix.
                previousLocation = currentLocation;
                elevatorNear = true;
                lastNode = currentLocation = MainMapMatching.findNewProjectedPointOnEdge(bluetoothPoint, currentNode.edge);
            }

            EdgeState moveFrom = currentLocation;
            Point lastValidPoint = lastValidState.fromPoint;
            EdgeState adjustedLocation;
            // checkErrorPath receives the accepted or projected state and, after a miss, the
            // candidate set aside; its result goes through the outdoor calculation once and serves
            // both possible log records.
            currentLocation = checkErrorPath(moveFrom, previousLocation);
            currentLocation = adjustedLocation = PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);

            // lastNode records the adjusted location only when the candidate was accepted through
            // the error radius, not through a connected edge or the miss limit.
            if (connected == 0 && withinErrorRadius != 0) {
                lastNode = adjustedLocation;
            }

            // A null previousLocation means the candidate was accepted and is logged with code 11;
            // otherwise the projection was used and code 12 is written below.
            if (previousLocation == null) {

                PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(adjustedLocation);
                PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                PositionHandler.requestRecord.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                PositionHandler.requestRecord.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                PositionHandler.requestRecord.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                PositionHandler.requestRecord.pdrPositionLog = pdrPoint;
                PositionHandler.requestRecord.pdrEdgeLog = pdrPoint.fromPoint == null ? -1 + "" : pdrPoint.edge == null ? -1 + "" : pdrPoint.edge.id + "";
                PositionHandler.requestRecord.bluetoothPosition = currentLocation;
                PositionHandler.requestRecord.value07 = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

                PositionHandler.requestRecord.connectedEdgeLog = connected != 0 ? "1" : "0";
                PositionHandler.requestRecord.withinErrorRadiusLog = withinErrorRadius != 0 ? "1" : "0";
                PositionHandler.requestRecord.nodeDistanceLog = distCurrentNode * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                PositionHandler.requestRecord.missCountLog = missCount + "";
                PositionHandler.requestRecord.pendingLocationLog = lastNode;
                PositionHandler.requestRecord.missLimitReachedLog = missLimitReached != 0 ? "1" : "0";
                PositionHandler.requestRecord.offPathCountLog = offPathCount + "";
                PositionHandler.requestRecord.isSimulatedLog = isSimulated ? "1" : "0";
                PositionHandler.requestRecord.errorCountLog = errorCount + "";
                PositionHandler.requestRecord.errorThresholdLog = errorThresholdReached + "";
                PositionHandler.requestRecord.floorIdLog = floorId + "";
                PositionHandler.requestRecord.backtrackLog = backtrackDetected + "";
                PositionHandler.requestRecord.backStartEdgeLog = backStartEdgeId + "";
                PositionHandler.requestRecord.backEndEdgeLog = backEndEdgeId + "";
                PositionHandler.requestRecord.backCurrentDistLog = backCurrentDistance + "";
                PositionHandler.requestRecord.backOtherDistLog = backOtherDistance + "";
                PositionHandler.requestRecord.leftCountLog = leftCount + "";
                PositionHandler.requestRecord.endOfPathLog = endOfPathFlag + "";
                PositionHandler.requestRecord.lastOffsetLog = lastOffset + "";
                PositionHandler.requestRecord.closestEdgeLog = closestEdgeId + "";
                PositionHandler.requestRecord.closestEdgeStartLog = closestEdgeStart;
                PositionHandler.requestRecord.nextFloorLog = nextFloorId + "";
                PositionHandler.requestRecord.closestEdgeEndLog = closestEdgeEnd;
                PositionHandler.requestRecord.endEdgeLog = endEdgeId + "";
                PositionHandler.requestRecord.edgeProgressLog = edgeProgress + "";
                PositionHandler.requestRecord.countELog = countE + "";
                PositionHandler.requestRecord.accurateSensorFlagLog = accurateSensorFlag + "";
                PositionHandler.requestRecord.edgeOrientationLog = edgeOrientation + "";
                PositionHandler.requestRecord.edgeReverseOrientationLog = edgeReverseOrientation + "";
                PositionHandler.requestRecord.countBLog = countB + "";
                PositionHandler.requestRecord.candidateCountLog = candidateCount + "";
                PositionHandler.requestRecord.currentEdgeIdLog = currentEdgeId + "";
                PositionHandler.requestRecord.currentEdgeOrientationLog = currentEdgeOrientation + "";
                PositionHandler.requestRecord.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
                PositionHandler.requestRecord.countDLog = countD + "";

                PositionHandler.requestRecord.writeLog(11);
                return currentLocation;
            }

            PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(adjustedLocation);
            PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

            PositionHandler.requestRecord.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
            PositionHandler.requestRecord.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
            PositionHandler.requestRecord.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
            PositionHandler.requestRecord.bluetoothPosition = currentLocation;
            PositionHandler.requestRecord.value07 = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

            PositionHandler.requestRecord.connectedEdgeLog = connected != 0 ? "1" : "0";
            PositionHandler.requestRecord.withinErrorRadiusLog = withinErrorRadius != 0 ? "1" : "0";
            PositionHandler.requestRecord.nodeDistanceLog = distCurrentNode * PILocationSharedData.CurrentFloor.ScaleFactor + "";
            PositionHandler.requestRecord.missCountLog = missCount + "";
            PositionHandler.requestRecord.pendingLocationLog = lastNode;
            PositionHandler.requestRecord.missLimitReachedLog = missLimitReached != 0 ? "1" : "0";
            PositionHandler.requestRecord.offPathCountLog = offPathCount + "";
            PositionHandler.requestRecord.isSimulatedLog = isSimulated ? "1" : "0";
            PositionHandler.requestRecord.errorCountLog = errorCount + "";
            PositionHandler.requestRecord.errorThresholdLog = errorThresholdReached + "";
            PositionHandler.requestRecord.floorIdLog = floorId + "";
            PositionHandler.requestRecord.backtrackLog = backtrackDetected + "";
            PositionHandler.requestRecord.backStartEdgeLog = backStartEdgeId + "";
            PositionHandler.requestRecord.backEndEdgeLog = backEndEdgeId + "";
            PositionHandler.requestRecord.backCurrentDistLog = backCurrentDistance + "";
            PositionHandler.requestRecord.backOtherDistLog = backOtherDistance + "";
            PositionHandler.requestRecord.leftCountLog = leftCount + "";
            PositionHandler.requestRecord.endOfPathLog = endOfPathFlag + "";
            PositionHandler.requestRecord.lastOffsetLog = lastOffset + "";
            PositionHandler.requestRecord.closestEdgeLog = closestEdgeId + "";
            PositionHandler.requestRecord.closestEdgeStartLog = closestEdgeStart;
            PositionHandler.requestRecord.nextFloorLog = nextFloorId + "";
            PositionHandler.requestRecord.closestEdgeEndLog = closestEdgeEnd;
            PositionHandler.requestRecord.endEdgeLog = endEdgeId + "";
            PositionHandler.requestRecord.edgeProgressLog = edgeProgress + "";
            PositionHandler.requestRecord.countELog = countE + "";
            PositionHandler.requestRecord.accurateSensorFlagLog = accurateSensorFlag + "";
            PositionHandler.requestRecord.edgeOrientationLog = edgeOrientation + "";
            PositionHandler.requestRecord.edgeReverseOrientationLog = edgeReverseOrientation + "";
            PositionHandler.requestRecord.countBLog = countB + "";
            PositionHandler.requestRecord.candidateCountLog = candidateCount + "";
            PositionHandler.requestRecord.currentEdgeIdLog = currentEdgeId + "";
            PositionHandler.requestRecord.currentEdgeOrientationLog = currentEdgeOrientation + "";
            PositionHandler.requestRecord.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
            PositionHandler.requestRecord.countDLog = countD + "";

            PositionHandler.requestRecord.writeLog(12);

            // ============ END Bluetooth near

            return currentLocation;
        } catch (Exception ex) {
            // Any failure, such as a missing point or edge, is recorded and the node is returned
            // so getPoint keeps it as the position.
            PILocationUtil.writeExceptionInternal("BlueDot - StartNavigationBlueDotLogic : " + ex.getMessage());
            return currentNode;
        }

    }

    /**
     * Places the blue dot for one fix outside navigation mode, using the same near, far and error
     * radii as startNavigation but no route edges and no checkErrorPath. locationType and
     * timeStamp take the log places that getPoint's x and y take. Far fixes are accepted after
     * farCountLimit, or projected or moved by heading; near fixes are checked against the
     * direction of movement before acceptance. Each outcome refreshes near data, clears
     * nextRouteData and writes its own log code.
     */
    public static EdgeState locateBlueDot(int locationType, int timeStamp, Point point) {
        try {
            // distance is how far the matched candidate lies from the node and distance2 how far
            // the raw fix lies from it, both in point units.
            double distance = Util2D.GetDistance2D(currentNode.fromPoint, currentLocation.fromPoint);
            double distance2 = Util2D.GetDistance2D(currentNode.fromPoint, point);
            // snap to the current node when the located position is close to it
            if (!isSnapDisabled && distance < nearRadius / PILocationSharedData.CurrentFloor.ScaleFactor) {
                // A candidate within nearRadius keeps the node, logged with code 13; snapping is
                // skipped while step detection is active.
                EdgeState edgeState = new EdgeState();
                edgeState.fromPoint = currentLocation.fromPoint;
                edgeState.anchor = currentLocation.anchor;
                edgeState.edge = currentLocation.edge;
                PositionHandler.requestRecord.populate(eventId, "0", recentStates, lastTimestamp, timeStamp, point, "0",
                        edgeState, edgeState.edge.id + "", currentNode, currentNode.edge.id + "", freeStyle,
                        averageSpeed + "", bestAccuracy + "", logStepCode + "", turnCount + "", branchFlag + "",
                        bestDistance + "", errorCount2 + "",
                        PILocationSharedData.CurrentAcceleromterStatus.toString(), accelerometerCode + "",
                        sensorStatus.toString(), accuracy + "", pathLabel,
                        MultiFloorHandler.floorChanged ? "1" : "0",
                        MultiFloorHandler.currentFloorLog,
                        MultiFloorHandler.lastCorrectFloorLog,
                        MultiFloorHandler.elevatorFlagLog,
                        MultiFloorHandler.floorFlagLog,
                        MultiFloorHandler.distanceLog,
                        MultiFloorHandler.elevatorConnectedDist + "",
                        MultiFloorHandler.escalatorFlagLog,
                        MultiFloorHandler.stairFlagLog,
                        MultiFloorHandler.pathFlagLog,
                        "-1", "-1", "nan", "nan",
                        MultiFloorHandler.spareFlagLog,
                        MultiFloorHandler.offPathLog,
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
                        StepConfig.maxSessionMs + "", StepConfig.debounceMs + "",
                        StepConfig.minCount + "", StepConfig.resetIntervalMs + "",
                        StepConfig.lastEventTimeMs + "", StepConfig.totalSteps + "",
                        StepConfig.sessionStartTime + "", StepConfig.sessionTimeoutMs + "",
                        StepConfig.scaleFactor + "",
                        PILocationSharedData.BLEScanInterval + "", PILocationSharedData.PositionCount + "",
                        PILocationSharedData.BLEDiscardInterval + "", PILocationSharedData.requestEP_TimeOutCount + "",
                        PILocationSharedData.emptyBLEScansTimeOut + "" + PILocationSharedData.bleScanOutOfCoverage,
                        AccelerationLogic.staticThreshold + "",
                        AccelerationLogic.smoothingPercent + "",
                        AccelerationLogic.walkingThreshold + "",
                        FloorTransitionDetector.maxDelta + "", locationType);
                // Near data is taken for the node, and nextRouteData is cleared, as in every
                // outcome of this method.
                PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(currentNode);
                PILocationSharedData.nextRouteData = null;
                LocationLog locationLog = PositionHandler.requestRecord;
                NearData nearData = PILocationSharedData.nearData;
                String str;
                if (nearData == null) {
                    str = "nan";
                } else {
                    str = nearData.getFloorsAsString();
                }
                locationLog.floorsText = str;
                LocationLog locationLog2 = PositionHandler.requestRecord;
                NearData nearData2 = PILocationSharedData.nearData;
                String str2;
                if (nearData2 == null) {
                    str2 = "nan";
                } else {
                    str2 = nearData2.getVenuesAsString();
                }
                locationLog2.venuesText = str2;
                LocationLog locationLog3 = PositionHandler.requestRecord;
                locationLog3.nearInfo = "nan";
                locationLog3.bluetoothPosition = currentNode;
                // The nested conditions give the node's edge id, or -1 when the node, its point or
                // its edge is missing.
                locationLog3.value07 = (currentNode != null ? currentNode.fromPoint != null ? currentNode.edge != null ? currentNode.edge.id : -1 : -1 : -1) + "";
                LocationLog locationLog4 = PositionHandler.requestRecord;
                locationLog4.snapFlag = "1";
                StringBuilder sb = new StringBuilder();
                sb.append(distance * PILocationSharedData.CurrentFloor.ScaleFactor);
                sb.append("");
                locationLog4.snapDistance = sb.toString();
                PositionHandler.requestRecord.writeLog(13);
                // currentLocation is first set to the node object itself, then replaced by the
                // result of the outdoor calculation on it.
                return currentLocation = PositionUpdater.calculateOutdoorLocation(currentLocation = currentNode,
                        PILocationSharedData.CurrentFloor);
            }

            // The record for every other outcome is filled once here; the branches below only add
            // fields before writing.
            EdgeState edgeState2 = new EdgeState();
            edgeState2.fromPoint = currentLocation.fromPoint;
            edgeState2.anchor = currentLocation.anchor;
            edgeState2.edge = currentLocation.edge;
            PositionHandler.requestRecord.populate(eventId, "0", recentStates, lastTimestamp, timeStamp, point, "0",
                    edgeState2, edgeState2.edge.id + "", currentNode, currentNode.edge.id + "", freeStyle,
                    averageSpeed + "", bestAccuracy + "", logStepCode + "", turnCount + "", branchFlag + "",
                    bestDistance + "", errorCount2 + "",
                    PILocationSharedData.CurrentAcceleromterStatus.toString(), accelerometerCode + "",
                    sensorStatus.toString(), accuracy + "", pathLabel,
                    MultiFloorHandler.floorChanged ? "1" : "0",
                    MultiFloorHandler.currentFloorLog,
                    MultiFloorHandler.lastCorrectFloorLog,
                    MultiFloorHandler.elevatorFlagLog,
                    MultiFloorHandler.floorFlagLog,
                    MultiFloorHandler.distanceLog,
                    MultiFloorHandler.elevatorConnectedDist + "",
                    MultiFloorHandler.escalatorFlagLog,
                    MultiFloorHandler.stairFlagLog,
                    MultiFloorHandler.pathFlagLog,
                    "-1", "-1", "nan", "nan",
                    MultiFloorHandler.spareFlagLog,
                    MultiFloorHandler.offPathLog,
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
                    StepConfig.maxSessionMs + "", StepConfig.debounceMs + "",
                    StepConfig.minCount + "", StepConfig.resetIntervalMs + "",
                    StepConfig.lastEventTimeMs + "", StepConfig.totalSteps + "",
                    StepConfig.sessionStartTime + "", StepConfig.sessionTimeoutMs + "",
                    StepConfig.scaleFactor + "",
                    PILocationSharedData.BLEScanInterval + "", PILocationSharedData.PositionCount + "",
                    PILocationSharedData.BLEDiscardInterval + "", PILocationSharedData.requestEP_TimeOutCount + "",
                    PILocationSharedData.emptyBLEScansTimeOut + "" + PILocationSharedData.bleScanOutOfCoverage,
                    AccelerationLogic.staticThreshold + "",
                    AccelerationLogic.smoothingPercent + "",
                    AccelerationLogic.walkingThreshold + "",
                    FloorTransitionDetector.maxDelta + "", locationType);

            // the located point is out of range of the current node
            if (distance2 > farRadius / PILocationSharedData.CurrentFloor.ScaleFactor) {
                // A far raw fix raises farCount; with farRadius 15 and ScaleFactor 3, a fix 6
                // point units from the node counts, and the third such fix before any near one
                // accepts the candidate, logs code 14 and restarts the count.
                farCount++;
                LocationLog crossLog = PositionHandler.requestRecord;
                crossLog.crossFlag = "1";
                StringBuilder crossBuilder = new StringBuilder();
                crossBuilder.append(distance2 * PILocationSharedData.CurrentFloor.ScaleFactor);
                crossBuilder.append("");
                crossLog.crossDistance = crossBuilder.toString();
                PositionHandler.requestRecord.countText = farCount + "";
                if (farCount >= farCountLimit) {
                    PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(currentLocation);
                    PILocationSharedData.nextRouteData = null;
                    LocationLog locationLog = PositionHandler.requestRecord;
                    NearData nearData = PILocationSharedData.nearData;
                    String str;
                    if (nearData == null) {
                        str = "nan";
                    } else {
                        str = nearData.getFloorsAsString();
                    }
                    locationLog.floorsText = str;
                    LocationLog locationLog2 = PositionHandler.requestRecord;
                    NearData nearData2 = PILocationSharedData.nearData;
                    String str2;
                    if (nearData2 == null) {
                        str2 = "nan";
                    } else {
                        str2 = nearData2.getVenuesAsString();
                    }
                    locationLog2.venuesText = str2;
                    LocationLog locationLog3 = PositionHandler.requestRecord;
                    locationLog3.nearInfo = "nan";
                    locationLog3.bluetoothPosition = currentLocation;
                    locationLog3.value07 = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                    LocationLog locationLog4 = PositionHandler.requestRecord;
                    locationLog4.stateFlag = "1";
                    locationLog4.writeLog(14);
                    farCount = 0;
                    return currentLocation;
                }
                // Unreliable sensor: the raw fix is projected onto the node's edge and passed
                // through the outdoor calculation; a projection within farRadius of the node is
                // accepted with code 18.
                if (sensorStatus != PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_MEDIUM
                        && sensorStatus != PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_HIGH) {
                    EdgeState projected;
                    currentLocation = projected = PositionUpdater.calculateOutdoorLocation(
                            currentLocation = MainMapMatching.findNewProjectedPointOnEdge(point, currentNode.edge),
                            PILocationSharedData.CurrentFloor);
                    double distance3 = Util2D.GetDistance2D(currentNode.fromPoint, projected.fromPoint);
                    // A projection still beyond farRadius keeps the node, with code 16, unless
                    // freeStyle is set; with freeStyle the node is moved by averageSpeed along
                    // bestAccuracy, the heading stored by the last calculateHeading call, matched
                    // again and logged with code 17.
                    if (distance3 > farRadius / PILocationSharedData.CurrentFloor.ScaleFactor) {
                        if (!freeStyle) {
                            LocationLog locationLog = PositionHandler.requestRecord;
                            locationLog.bluetoothPosition = currentNode;
                            int nodeEdgeId = currentNode != null ? currentNode.fromPoint != null ? currentNode.edge != null ? currentNode.edge.id : -1 : -1 : -1;
                            locationLog.value07 = nodeEdgeId + "";
                            // The node's edge id is logged as the previous edge so the record
                            // shows where the dot stayed.
                            PositionHandler.requestRecord.previousEdgeId = nodeEdgeId + "";
                            LocationLog locationLog2 = PositionHandler.requestRecord;
                            locationLog2.gpsPosition = currentLocation;
                            locationLog2.moveFlag = "1";
                            StringBuilder sb = new StringBuilder();
                            sb.append(distance3 * PILocationSharedData.CurrentFloor.ScaleFactor);
                            sb.append("");
                            locationLog2.moveDistance = sb.toString();
                            PositionHandler.requestRecord.writeLog(16);
                            return currentNode;
                        }
                        // move the node along the last heading by the average speed
                        Point headingPoint;
                        // Example: a node at (100, 200), averageSpeed 10 and bestAccuracy 90 give
                        // cos 0 and sin 1, so the point (100, 210) is matched; averageSpeed is not
                        // divided by ScaleFactor here, unlike in getHeadingVectorPoint.
                        PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(
                                currentLocation = PositionUpdater.calculateOutdoorLocation(
                                        currentLocation = MainMapMatching.findNewPoint(headingPoint = new Point(
                                                currentNode.fromPoint.x + (int) (averageSpeed * Math.cos(Math.toRadians(bestAccuracy))),
                                                currentNode.fromPoint.y + (int) (averageSpeed * Math.sin(Math.toRadians(bestAccuracy)))),
                                                PILocationSharedData.CurrentFloor.id, accuracy, sensorStatus, false, true, false),
                                        PILocationSharedData.CurrentFloor));
                        PILocationSharedData.nextRouteData = null;
                        LocationLog locationLog = PositionHandler.requestRecord;
                        NearData nearData = PILocationSharedData.nearData;
                        String str;
                        if (nearData == null) {
                            str = "nan";
                        } else {
                            str = nearData.getFloorsAsString();
                        }
                        locationLog.floorsText = str;
                        LocationLog locationLog2 = PositionHandler.requestRecord;
                        NearData nearData2 = PILocationSharedData.nearData;
                        String str2;
                        if (nearData2 == null) {
                            str2 = "nan";
                        } else {
                            str2 = nearData2.getVenuesAsString();
                        }
                        locationLog2.venuesText = str2;
                        LocationLog locationLog3 = PositionHandler.requestRecord;
                        locationLog3.nearInfo = "nan";
                        locationLog3.bluetoothPosition = currentLocation;
                        locationLog3.value07 = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                        PositionHandler.requestRecord.previousEdgeId = (currentNode != null ? currentNode.fromPoint != null ? currentNode.edge != null ? currentNode.edge.id : -1 : -1 : -1) + "";
                        LocationLog locationLog4 = PositionHandler.requestRecord;
                        locationLog4.gpsPosition = currentLocation;
                        locationLog4.moveFlag = "1";
                        StringBuilder sb = new StringBuilder();
                        sb.append(distance3 * PILocationSharedData.CurrentFloor.ScaleFactor);
                        sb.append("");
                        locationLog4.moveDistance = sb.toString();
                        LocationLog locationLog5 = PositionHandler.requestRecord;
                        locationLog5.magneticPosition = currentLocation;
                        locationLog5.wifiPoint = headingPoint;
                        locationLog5.projectedEdgeId = currentLocation.edge.id + "";
                        PositionHandler.requestRecord.writeLog(17);
                        return currentLocation;
                    }
                    PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(currentLocation);
                    PILocationSharedData.nextRouteData = null;
                    LocationLog locationLog = PositionHandler.requestRecord;
                    NearData nearData = PILocationSharedData.nearData;
                    String str;
                    if (nearData == null) {
                        str = "nan";
                    } else {
                        str = nearData.getFloorsAsString();
                    }
                    locationLog.floorsText = str;
                    LocationLog locationLog2 = PositionHandler.requestRecord;
                    NearData nearData2 = PILocationSharedData.nearData;
                    String str2;
                    if (nearData2 == null) {
                        str2 = "nan";
                    } else {
                        str2 = nearData2.getVenuesAsString();
                    }
                    locationLog2.venuesText = str2;
                    LocationLog locationLog3 = PositionHandler.requestRecord;
                    locationLog3.nearInfo = "nan";
                    locationLog3.bluetoothPosition = currentLocation;
                    locationLog3.value07 = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                    PositionHandler.requestRecord.previousEdgeId = (currentNode != null ? currentNode.fromPoint != null ? currentNode.edge != null ? currentNode.edge.id : -1 : -1 : -1) + "";
                    LocationLog locationLog4 = PositionHandler.requestRecord;
                    locationLog4.gpsPosition = currentLocation;
                    locationLog4.moveFlag = "0";
                    StringBuilder sb = new StringBuilder();
                    sb.append(distance3 * PILocationSharedData.CurrentFloor.ScaleFactor);
                    sb.append("");
                    locationLog4.moveDistance = sb.toString();
                    PositionHandler.requestRecord.writeLog(18);
                    return currentLocation;
                }
                // Reliable sensor: a copy of the node point is moved along each heading sample by
                // an equal share of averageSpeed, matched on the floor again and accepted with
                // code 15; the copy matters because getHeadingVectorPoint changes the point it
                // receives.
                Point anchor = currentNode.fromPoint;
                Point headingPoint;
                PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(
                        currentLocation = PositionUpdater.calculateOutdoorLocation(
                                currentLocation = MainMapMatching.findNewPoint(
                                        headingPoint = getHeadingVectorPoint(new Point(anchor.x, anchor.y), headingSamples, averageSpeed),
                                        PILocationSharedData.CurrentFloor.id, accuracy, sensorStatus, false, true, false),
                                PILocationSharedData.CurrentFloor));
                PILocationSharedData.nextRouteData = null;
                LocationLog locationLog = PositionHandler.requestRecord;
                NearData nearData = PILocationSharedData.nearData;
                String str;
                if (nearData == null) {
                    str = "nan";
                } else {
                    str = nearData.getFloorsAsString();
                }
                locationLog.floorsText = str;
                LocationLog locationLog2 = PositionHandler.requestRecord;
                NearData nearData2 = PILocationSharedData.nearData;
                String str2;
                if (nearData2 == null) {
                    str2 = "nan";
                } else {
                    str2 = nearData2.getVenuesAsString();
                }
                locationLog2.venuesText = str2;
                LocationLog locationLog3 = PositionHandler.requestRecord;
                locationLog3.nearInfo = "nan";
                locationLog3.bluetoothPosition = currentLocation;
                locationLog3.value07 = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                LocationLog locationLog4 = PositionHandler.requestRecord;
                locationLog4.cachedNode = headingPoint;
                locationLog4.fusedPosition = currentLocation;
                locationLog4.edgeIdText = currentLocation.edge.id + "";
                PositionHandler.requestRecord.writeLog(15);
                return currentLocation;
            }

            // The raw fix is within farRadius, so farCount restarts. The candidate is accepted on
            // a connected edge or within errorRadius; otherwise freeStyleStep counts a miss, the
            // missCountLimit-th miss is accepted, and earlier misses project the raw fix onto the
            // node's edge.
            farCount = 0;
            boolean isConnected = false;
            boolean isNear = false;
            boolean isMissLimit = false;
            EdgeState previousLocation = null;
            EdgeState projectedLocation = null;
            if (isConnectedEdge(currentNode.edge, currentLocation.edge)) {
                isConnected = true;
                freeStyleStep = 0;
            } else if (distance <= errorRadius / PILocationSharedData.CurrentFloor.ScaleFactor) {
                isNear = true;
                freeStyleStep = 0;
            } else if (++freeStyleStep >= missCountLimit) {
                isMissLimit = true;
                freeStyleStep = 0;
            } else {
                previousLocation = currentLocation;
                currentLocation = projectedLocation = MainMapMatching.findNewProjectedPointOnEdge(point, currentNode.edge);
            }

            // With a reliable sensor, unless the miss limit forced acceptance, the direction from
            // the node to the chosen point must agree with the device heading within 60 degrees;
            // this repeats the isWithinHeadingRange rule inline with an integer movement heading.
            if (!isMissLimit && (sensorStatus == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_HIGH
                    || sensorStatus == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_MEDIUM)) {
                // A 999 movement heading skips the comparison, so the fix counts as a heading
                // mismatch.
                int heading = Util2D.GetHeadingOrientation(currentNode.fromPoint, currentLocation.fromPoint);
                // the device heading has to lie within the tolerance around the movement direction
                boolean headingMatches = false;
                // Example: a movement heading of 150 and a device heading of -170 pass the
                // wrap-around rule, since -170 is at most 150 + 60 - 360 = -150.
                if (heading != 999) {
                    int tolerance = 60;
                    if (heading >= -90 && heading <= 90) {
                        if (accuracy >= heading - tolerance && accuracy <= heading + tolerance) {
                            headingMatches = true;
                        }
                    } else if (heading > 90) {
                        if (accuracy >= 0.0F && accuracy >= heading - tolerance && accuracy <= heading + tolerance) {
                            headingMatches = true;
                        }
                        if (accuracy <= 0.0F && accuracy >= -180.0F && accuracy <= heading + tolerance - 360) {
                            headingMatches = true;
                        }
                    } else if (heading <= -90) {
                        if (accuracy <= 0.0F && accuracy >= heading - tolerance && accuracy <= heading + tolerance) {
                            headingMatches = true;
                        }
                        if (accuracy >= 0.0F && accuracy <= 180.0F && accuracy >= heading - tolerance + 360) {
                            headingMatches = true;
                        }
                    }
                }
                // An agreeing direction restarts headingIndex and accepts the point, logged with
                // code 19.
                if (headingMatches) {
                    headingIndex = 0;
                    PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(
                            currentLocation = PositionUpdater.calculateOutdoorLocation(currentLocation,
                                    PILocationSharedData.CurrentFloor));
                    PILocationSharedData.nextRouteData = null;
                    LocationLog locationLog = PositionHandler.requestRecord;
                    NearData nearData = PILocationSharedData.nearData;
                    String str;
                    if (nearData == null) {
                        str = "nan";
                    } else {
                        str = nearData.getFloorsAsString();
                    }
                    locationLog.floorsText = str;
                    LocationLog locationLog2 = PositionHandler.requestRecord;
                    NearData nearData2 = PILocationSharedData.nearData;
                    String str2;
                    if (nearData2 == null) {
                        str2 = "nan";
                    } else {
                        str2 = nearData2.getVenuesAsString();
                    }
                    locationLog2.venuesText = str2;
                    LocationLog locationLog3 = PositionHandler.requestRecord;
                    locationLog3.nearInfo = "nan";
                    locationLog3.bluetoothPosition = currentLocation;
                    locationLog3.value07 = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                    LocationLog locationLog4 = PositionHandler.requestRecord;
                    locationLog4.connectedFlag = isConnected ? "1" : "0";
                    locationLog4.nearFlag = isNear ? "1" : "0";
                    StringBuilder sb = new StringBuilder();
                    sb.append(distance * PILocationSharedData.CurrentFloor.ScaleFactor);
                    sb.append("");
                    locationLog4.nodeDistance = sb.toString();
                    PositionHandler.requestRecord.missCountText = freeStyleStep + "";
                    LocationLog locationLog5 = PositionHandler.requestRecord;
                    // projectedPosition is null unless this fix was a miss that projected the raw
                    // point onto the node's edge.
                    locationLog5.projectedPosition = projectedLocation;
                    locationLog5.missLimitFlag = isMissLimit ? "1" : "0";
                    locationLog5.headingText = heading + "";
                    PositionHandler.requestRecord.headingMissText = headingIndex + "";
                    PositionHandler.requestRecord.writeLog(19);
                    return currentLocation;
                }
                // A disagreeing direction is tolerated until ambiguityCount mismatches in a row,
                // three by default; that fix is accepted anyway with code 20 and the count
                // restarts.
                if (++headingIndex >= ambiguityCount) {
                    headingIndex = 0;
                    PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(currentLocation);
                    PILocationSharedData.nextRouteData = null;
                    LocationLog locationLog = PositionHandler.requestRecord;
                    NearData nearData = PILocationSharedData.nearData;
                    String str;
                    if (nearData == null) {
                        str = "nan";
                    } else {
                        str = nearData.getFloorsAsString();
                    }
                    locationLog.floorsText = str;
                    LocationLog locationLog2 = PositionHandler.requestRecord;
                    NearData nearData2 = PILocationSharedData.nearData;
                    String str2;
                    if (nearData2 == null) {
                        str2 = "nan";
                    } else {
                        str2 = nearData2.getVenuesAsString();
                    }
                    locationLog2.venuesText = str2;
                    LocationLog locationLog3 = PositionHandler.requestRecord;
                    locationLog3.nearInfo = "nan";
                    locationLog3.bluetoothPosition = currentLocation;
                    locationLog3.value07 = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                    LocationLog locationLog4 = PositionHandler.requestRecord;
                    locationLog4.connectedFlag = isConnected ? "1" : "0";
                    locationLog4.nearFlag = isNear ? "1" : "0";
                    StringBuilder sb = new StringBuilder();
                    sb.append(distance * PILocationSharedData.CurrentFloor.ScaleFactor);
                    sb.append("");
                    locationLog4.nodeDistance = sb.toString();
                    PositionHandler.requestRecord.missCountText = freeStyleStep + "";
                    LocationLog locationLog5 = PositionHandler.requestRecord;
                    locationLog5.projectedPosition = projectedLocation;
                    locationLog5.missLimitFlag = isMissLimit ? "1" : "0";
                    locationLog5.headingText = heading + "";
                    PositionHandler.requestRecord.headingMissText = headingIndex + "";
                    LocationLog locationLog6 = PositionHandler.requestRecord;
                    locationLog6.headingLimitFlag = "1";
                    locationLog6.writeLog(20);
                    return currentLocation;
                }
                // Earlier mismatches move a copy of the node point along the heading samples
                // instead, match it again and log code 21, keeping headingIndex so the next
                // mismatch counts on.
                Point anchor = currentNode.fromPoint;
                Point headingPoint;
                PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(
                        currentLocation = PositionUpdater.calculateOutdoorLocation(
                                currentLocation = MainMapMatching.findNewPoint(
                                        headingPoint = getHeadingVectorPoint(new Point(anchor.x, anchor.y), headingSamples, averageSpeed),
                                        PILocationSharedData.CurrentFloor.id, accuracy, sensorStatus, false, true, false),
                                PILocationSharedData.CurrentFloor));
                PILocationSharedData.nextRouteData = null;
                LocationLog locationLog = PositionHandler.requestRecord;
                NearData nearData = PILocationSharedData.nearData;
                String str;
                if (nearData == null) {
                    str = "nan";
                } else {
                    str = nearData.getFloorsAsString();
                }
                locationLog.floorsText = str;
                LocationLog locationLog2 = PositionHandler.requestRecord;
                NearData nearData2 = PILocationSharedData.nearData;
                String str2;
                if (nearData2 == null) {
                    str2 = "nan";
                } else {
                    str2 = nearData2.getVenuesAsString();
                }
                locationLog2.venuesText = str2;
                LocationLog locationLog3 = PositionHandler.requestRecord;
                locationLog3.nearInfo = "nan";
                locationLog3.bluetoothPosition = currentLocation;
                locationLog3.value07 = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                LocationLog locationLog4 = PositionHandler.requestRecord;
                locationLog4.connectedFlag = isConnected ? "1" : "0";
                locationLog4.nearFlag = isNear ? "1" : "0";
                StringBuilder sb = new StringBuilder();
                sb.append(distance * PILocationSharedData.CurrentFloor.ScaleFactor);
                sb.append("");
                locationLog4.nodeDistance = sb.toString();
                PositionHandler.requestRecord.missCountText = freeStyleStep + "";
                LocationLog locationLog5 = PositionHandler.requestRecord;
                locationLog5.projectedPosition = projectedLocation;
                locationLog5.missLimitFlag = isMissLimit ? "1" : "0";
                locationLog5.headingText = heading + "";
                PositionHandler.requestRecord.headingMissText = headingIndex + "";
                LocationLog locationLog6 = PositionHandler.requestRecord;
                locationLog6.headingLimitFlag = "0";
                locationLog6.cachedNode = headingPoint;
                locationLog6.fusedPosition = currentLocation;
                locationLog6.edgeIdText = currentLocation.edge.id + "";
                PositionHandler.requestRecord.writeLog(21);
                return currentLocation;
            }

            // Unreliable sensor or miss-limit acceptance: the point is taken without a heading
            // test and headingIndex restarts; code 22 is written when the candidate was accepted,
            // code 23 when the projection was used.
            headingIndex = 0;
            PILocationSharedData.nearData = FloorUtil.getNearDataForPosition(currentLocation);
            PILocationSharedData.nextRouteData = null;
            LocationLog locationLog = PositionHandler.requestRecord;
            NearData nearData = PILocationSharedData.nearData;
            String str;
            if (nearData == null) {
                str = "nan";
            } else {
                str = nearData.getFloorsAsString();
            }
            locationLog.floorsText = str;
            LocationLog locationLog2 = PositionHandler.requestRecord;
            NearData nearData2 = PILocationSharedData.nearData;
            String str2;
            if (nearData2 == null) {
                str2 = "nan";
            } else {
                str2 = nearData2.getVenuesAsString();
            }
            locationLog2.venuesText = str2;
            LocationLog locationLog3 = PositionHandler.requestRecord;
            locationLog3.nearInfo = "nan";
            if (previousLocation == null) {
                // The snapped fields are filled only when the candidate itself was accepted, not a
                // projection.
                locationLog3.snappedPosition = currentLocation;
                locationLog3.snappedEdgeId = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                LocationLog locationLog4 = PositionHandler.requestRecord;
                locationLog4.bluetoothPosition = currentLocation;
                locationLog4.value07 = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                LocationLog locationLog5 = PositionHandler.requestRecord;
                locationLog5.connectedFlag = isConnected ? "1" : "0";
                locationLog5.nearFlag = isNear ? "1" : "0";
                StringBuilder sb = new StringBuilder();
                sb.append(distance * PILocationSharedData.CurrentFloor.ScaleFactor);
                sb.append("");
                locationLog5.nodeDistance = sb.toString();
                PositionHandler.requestRecord.missCountText = freeStyleStep + "";
                LocationLog locationLog6 = PositionHandler.requestRecord;
                locationLog6.missLimitFlag = isMissLimit ? "1" : "0";
                locationLog6.headingMissText = headingIndex + "";
                PositionHandler.requestRecord.writeLog(22);
            } else {
                locationLog3.bluetoothPosition = currentLocation;
                locationLog3.value07 = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                LocationLog locationLog5 = PositionHandler.requestRecord;
                locationLog5.connectedFlag = isConnected ? "1" : "0";
                locationLog5.nearFlag = isNear ? "1" : "0";
                StringBuilder sb = new StringBuilder();
                sb.append(distance * PILocationSharedData.CurrentFloor.ScaleFactor);
                sb.append("");
                locationLog5.nodeDistance = sb.toString();
                PositionHandler.requestRecord.missCountText = freeStyleStep + "";
                LocationLog locationLog6 = PositionHandler.requestRecord;
                locationLog6.missLimitFlag = isMissLimit ? "1" : "0";
                locationLog6.headingMissText = headingIndex + "";
                PositionHandler.requestRecord.writeLog(23);
            }
            return currentLocation;
        } catch (Exception e) {
            // Any exception is recorded and the node is returned as the position.
            PILocationUtil.writeExceptionInternal("BlueDot - StartBlueDotLogic : " + e.getMessage());
        }
        return currentNode;
    }


    /// <summary>
    /// MoveNavCPPbyD :
    /// Move an amount on current navigation path
    /// </summary>
    public static EdgeState moveAlongPathByDistance(double distance)
    {
        try
        {
            // Works on a copy of the node's fields so currentNode itself is not moved.
            EdgeState outstate = new EdgeState();
            outstate.fromPoint = currentNode.fromPoint;
            outstate.edge = currentNode.edge;
            outstate.anchor = currentNode.anchor;

            distance = distance / PILocationSharedData.CurrentFloor.ScaleFactor;

            //Find the correct start edge
            int state = -1;
            // Finds the node's edge in the path by id; when it is absent, state stays -1, the
            // first get in the walk throws, and the catch returns currentNode.
            for (int i = 0; i < NavigationManager.NavigationPath.size(); i++)
            {
                if (NavigationManager.NavigationPath.get(i).id == outstate.edge.id)
                {
                    state = i;
                    break;
                }
            }

            //search on current navPath
            Point pRoute = outstate.fromPoint;
            Path path = new Path();
            path.moveTo(pRoute.x, pRoute.y);
            for (int eIndex = state; eIndex < NavigationManager.NavigationPath.size(); eIndex++)
            {
                if (NavigationManager.NavigationPath.get(eIndex).type == EdgeType.normal)
                {
                    Point p2 = NavigationManager.NavigationPath.get(eIndex).p2;
                    double offset = 0;
                    // Example: with 10 point units to move and the node 4 units from p2, 4 is used
                    // up at p2, and on a next edge running 20 units from there the point lands 6
                    // units along toward its p2.
                    offset = Util2D.GetDistance2D(pRoute, p2);

                    if (offset >= distance)
                    {
                        Vector2D start = new Vector2D(pRoute.x, pRoute.y);
                        Vector2D end = new Vector2D(p2.x, p2.y);
                        // The new point lies distance units from pRoute along the unit vector
                        // toward p2, and the edge it lies on becomes the state's edge.
                        Vector2D sol = start.add(end.subtract(start).normalize().scale(distance));
                        path.lineTo((int)sol.getX(), (int)sol.getY());
                        pRoute = sol.toPoint();
                        outstate.fromPoint = pRoute;
                        outstate.anchor = new PointF((float)pRoute.x, (float)pRoute.y);
                        outstate.edge = NavigationManager.NavigationPath.get(eIndex);
                        break;
                    }
                    else
                    {
                        distance -= offset;
                        pRoute = p2;
                        path.lineTo((int)pRoute.x, (int)pRoute.y);
                        outstate.fromPoint = pRoute;
                        outstate.anchor = new PointF((float)pRoute.x, (float)pRoute.y);
                        outstate.edge = NavigationManager.NavigationPath.get(eIndex);
                    }
                }
            }
            return outstate;
        }
        catch (Exception ex)
        {
            PILocationUtil.writeExceptionInternal("BlueDot - MoveNavCPPbyD : " + ex.getMessage());
            return currentNode;
        }
    }


    /// <summary>
    /// MoveCPPbyD_onEdge :
    /// Move an amount on current Edge
    /// </summary>
    public static EdgeState moveOnEdgeByDistance(double distance, EdgeState outState)
    {
        try
        {
            distance = distance / PILocationSharedData.CurrentFloor.ScaleFactor;

            //search on current navigation edge
            Point pRoute = outState.fromPoint;
            Path path = new Path();
            path.moveTo(pRoute.x, pRoute.y);
            Point p2 = outState.edge.p2;

            double offset = 0;
            offset = Util2D.GetDistance2D(pRoute, p2);

            if (offset >= distance)
            {
                Vector2D start = new Vector2D(pRoute.x, pRoute.y);
                Vector2D end = new Vector2D(p2.x, p2.y);
                Vector2D sol = start.add(end.subtract(start).normalize().scale(distance));
                path.lineTo((int)sol.getX(), (int)sol.getY());
                pRoute = sol.toPoint();
                outState.fromPoint = pRoute;
                outState.anchor = new PointF((float)pRoute.x, (float)pRoute.y);
            }
            else
            {
                pRoute = p2;
                path.lineTo((int)pRoute.x, (int)pRoute.y);
                outState.fromPoint = pRoute;
                outState.anchor = new PointF((float)pRoute.x, (float)pRoute.y);
            }
            return outState;
        }
        catch (Exception ex)
        {
            PILocationUtil.writeExceptionInternal("BlueDot - MoveCPPbyD_onEdge : " + ex.getMessage());
            return currentNode;
        }
    }


    /// <summary>
    /// CheckErrorPath :
    /// check current situation and reset library 
    /// </summary>
    public static EdgeState checkErrorPath(EdgeState outstate, EdgeState nodeTobeImported)
    {
        try
        {
            //debug break point hook
            if (anchorPoint.x == 1722)
            {
                int y = anchorPoint.y;
            }

            //Initialize
            accurateSensorFlag = 0;
            currentEdgeId = -1;
            countD = 0;
            currentEdgeOrientation = 999;
            currentEdgeReverseOrientation = 999;

            //1. find sensor is accurate or not
            if (sensorStatus == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_MEDIUM || sensorStatus == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_HIGH)
                accurateSensorFlag = 1;

            int leftCount = 0;
            isSimulated = false;
            // The error detection distance is converted from floor units to point units for
            // validateErrors.
            float _errorDetectDistance = errorDetectionDist / PILocationSharedData.CurrentFloor.ScaleFactor;
            //2.
            if (isNavigationPointBack(outstate))
            {
                // A move back along the route counts as off path by itself; validateErrors is not
                // run, so the closest-edge fields keep the values verifyPoint reset for this fix.
                floorId = 1;
                leftCount = 1;
                isSimulated = true;
            }
            else
            {
                //check validation
                validateErrors(outstate, _errorDetectDistance, accurateSensorFlag == 1);
            }

            //4. check correct position
            if (isSimulated)
            {

                // leftCount is set only for a backward move, so only then, with an accurate
                // sensor, is the heading tested against fallbackEdge's Orientation; a mismatch
                // adds an extra error, so with errorCountLimit 3 and errorCount 0 the second such
                // fix reaches 4 and starts the error path.
                if (accurateSensorFlag == 1 && leftCount != 0)
                {
                    countE = 1;
                    edgeProgress = (float)MainMapMatching.fallbackEdge.Orientation;
                    if (accuracy != 999 && isWithinHeadingRange(accuracy, edgeProgress))
                    {

                    }
                    else
                    {
                        countE = 0;
                        errorCount++;
                    }
                }

                // Each off-path fix adds one error; the error path starts once the count reaches
                // errorCountLimit.
                errorCount++;
                if (errorCount >= errorCountLimit)
                {
                    errorThresholdReached = 1;
                    // The raw fix is matched again, with different flags from those getPoint uses,
                    // and that proposal, after the outdoor calculation, is returned as the
                    // position on the error path.
                    EdgeState pointtobecalculated = MainMapMatching.findNewPoint(anchorPoint, PILocationSharedData.CurrentFloor.id, accuracy, sensorStatus, true, false, false);
                    EdgeState proposedstate = PositionUpdater.calculateOutdoorLocation(pointtobecalculated, PILocationSharedData.CurrentFloor);


                    //Add fall back location
                    if (!errorPathActive)
                    {
                        // fallbackEdge is fixed only as the error path starts, so validateErrors
                        // keeps measuring against the edge where the user left the path while the
                        // path stays active.
                        MainMapMatching.fallbackEdge = currentNode.edge;
                    }
                    errorPathActive = true;
                    PIDirectionsServiceDelegate handler = PIDirectionsService.sdkNavigationResponse; //create a temp copy, for thread safe
                    if (handler != null)
                    {
                        handler.onErrorPath(true);
                    }

                    return proposedstate;
                }
                else
                {
                    // Below the limit with an accurate sensor: when headingMatched is set the dot
                    // moves on, by projecting the raw fix onto the node's edge if an error path
                    // was active or along the route by averageSpeed otherwise; without a match the
                    // node stays.
                    if (accurateSensorFlag == 1)
                    {
                        EdgeState propoedstate = new EdgeState();
                        if (headingMatched)
                        {
                            if (errorPathActive)
                                propoedstate = MainMapMatching.findNewProjectedPointOnEdge(anchorPoint, currentNode.edge);
                            else
                                propoedstate = moveAlongPathByDistance(averageSpeed);

                        }
                        else
                            propoedstate = currentNode;

                        // The error path ends here; with the flag now false, fallbackEdge follows
                        // the node's edge.
                        errorPathActive = false;
                        PIDirectionsServiceDelegate handler = PIDirectionsService.sdkNavigationResponse; //create a temp copy, for thread safe
                        if (handler != null)
                        {
                            handler.onErrorPath(false);
                        }

                        //Add fall back location
                        if (!errorPathActive)
                        {
                            MainMapMatching.fallbackEdge = currentNode.edge;
                        }

                        return propoedstate;
                    }
                    else
                    {
                        // Unreliable sensor below the limit: the node is kept and any error path
                        // ends, but errorCount is not cleared, so later off-path fixes keep
                        // counting toward the limit.
                        errorPathActive = false;
                        PIDirectionsServiceDelegate handler = PIDirectionsService.sdkNavigationResponse; //create a temp copy, for thread safe
                        if (handler != null)
                        {
                            handler.onErrorPath(false);
                        }
                        //Add fall back location
                        if (!errorPathActive)
                        {
                            MainMapMatching.fallbackEdge = currentNode.edge;
                        }

                        return currentNode;

                    }
                }
            }

            else
            {
                // On the path: when an error path ends on a fix where startNavigation projected a
                // missed candidate, the second argument replaces the first; the error count then
                // restarts.
                if (errorPathActive && elevatorNear)
                {
                    outstate = nodeTobeImported;
                }

                errorPathActive = false;
                PIDirectionsServiceDelegate handler = PIDirectionsService.sdkNavigationResponse; //create a temp copy, for thread safe
                if (handler != null)
                {
                    handler.onErrorPath(false);
                }
                errorCount = 0;
                if (!errorPathActive)
                {
                    MainMapMatching.fallbackEdge = currentNode.edge;
                }
                // When validateErrors snapped outstate to an end of the closest edge that lies on
                // the route, that snapped state is what is returned here.
                return outstate;
            }

        }
        catch (Exception ex)
        {
            // On failure the error path is ended, the delegate notified and fallbackEdge moved to
            // the node's edge, and the node is returned.
            PILocationUtil.writeExceptionInternal("BlueDot - CheckErrorPath : " + ex.getMessage());
            errorPathActive = false;


            PIDirectionsServiceDelegate handler = PIDirectionsService.sdkNavigationResponse; //create a temp copy, for thread safe
            if (handler != null)
            {
                handler.onErrorPath(false);
            }

            //Add fall back location
            MainMapMatching.fallbackEdge = currentNode.edge;
        }

        return currentNode;
    }



    /// <summary>
    /// ErrorValidations :
    /// check whether the anchor point left the navigation path and match the heading against the nearby edges
    /// </summary>
    public static void validateErrors(EdgeState outstate, float errorDetectDistance, boolean accurateSensor)
    {
        try
        {
            //debug break point hook
            if (anchorPoint.x == 1434)
            {
                int y = anchorPoint.y;
            }

            Edge pRouteEdge = new Edge();
            Edge currentPointNavEdge;
            // The reference edge is the node's edge when the route contains it, else the first
            // route edge, which then also becomes fallbackEdge; while an error path is active it
            // is fallbackEdge itself.
            if (!errorPathActive)
            {
                int state = 0;
                for (Edge edge : NavigationManager.NavigationPath)
                    if (edge.id == currentNode.edge.id)
                        state = 1;

                if (state == 0)
                {
                    currentPointNavEdge = NavigationManager.NavigationPath.get(0);
                    MainMapMatching.fallbackEdge = NavigationManager.NavigationPath.get(0);
                }
                else
                    currentPointNavEdge = currentNode.edge;
            }
            else
            {
                currentPointNavEdge = MainMapMatching.fallbackEdge;
            }

            // A visited result means the fix is on the path, which clears errorCount at once.
            EdgeState stateObject = NavigationHelper.findPointOnCorrectPath(anchorPoint, currentPointNavEdge, NavigationManager.NavigationPath, errorDetectDistance);
            if (stateObject.visited)
            {
                isSimulated = false;
                errorCount = 0;
            }
            else
            {
                notOnPathFlag = 1;
                // lastOffset is the fix's distance to the route's last p2 in floor units. With
                // destinationRadius 5 point units, a fix 4 units away counts as arrived and is not
                // an error, while one 6 units away sets endOfPathFlag and stays off path.
                lastOffset = Util2D.GetDistance2D(NavigationManager.NavigationPath.get(NavigationManager.NavigationPath.size() - 1).p2, anchorPoint) * PILocationSharedData.CurrentFloor.ScaleFactor;
                if (Util2D.GetDistance2D(NavigationManager.NavigationPath.get(NavigationManager.NavigationPath.size() - 1).p2, anchorPoint) <= destinationRadius)
                {
                    endOfPathFlag = 0;
                    isSimulated = false;
                    errorCount = 0;
                }
                else
                {
                    endOfPathFlag = 1;
                    isSimulated = true;
                }

            }
            if (!isSimulated)
                return;

            // LastPointInvalid is set only around the closest-edge lookup and is false afterwards,
            // whatever it was before.
            PILocationSharedData.LastPointInvalid = true;
            Edge currentClosestEdge = MainMapMatching.getClosestEdge(anchorPoint, accuracy, sensorStatus, true);
            PILocationSharedData.LastPointInvalid = false;

            EdgeState edgeStart;
            EdgeState edgeEnd;
            if (currentClosestEdge != null)
            {
                closestEdgeId = currentClosestEdge.id;
                closestEdgeStart = currentClosestEdge.p1;
                closestEdgeEnd = currentClosestEdge.p2;
            }

            int c = 0;
            //1st
            edgeStart = NavigationHelper.findPointOnCorrectPath(currentClosestEdge.p1, currentPointNavEdge, NavigationManager.NavigationPath, 0);
            if (edgeStart.visited)
            {
                // nextFloorId and endEdgeId record which end was used: p1 sets nextFloorId to 1,
                // p2 sets endEdgeId to 1, and c becomes 1 or 2 for the heading test below.
                nextFloorId = 1;
                c = 1;
                endEdgeId = 0;
                outstate.fromPoint = currentClosestEdge.p1;
                outstate.anchor = new PointF(outstate.fromPoint);
                outstate.edge = edgeStart.edge;
                isSimulated = false;

            }
            else
            {
                nextFloorId = 0;
                //2nd
                edgeEnd = NavigationHelper.findPointOnCorrectPath(currentClosestEdge.p2, currentPointNavEdge, NavigationManager.NavigationPath, 0);

                if (edgeEnd.visited)
                {
                    endEdgeId = 1;
                    c = 2;
                    outstate.fromPoint = currentClosestEdge.p2;
                    outstate.anchor = new PointF(outstate.fromPoint);
                    outstate.edge = edgeEnd.edge;
                    isSimulated = false;

                }
                else
                {
                    endEdgeId = 0;

                }

            }


            // Without an accurate sensor the end-point decision stands.
            if (!accurateSensor)
                return;


            // The closest edge's orientations are logged for every accurate-sensor fix that
            // reaches this point.
            edgeOrientation = (float)currentClosestEdge.Orientation;
            edgeReverseOrientation = (float)currentClosestEdge.ReverseOrientation;

            countB = 0;
            // After a snap, a heading matching the closest edge's Orientation for p1, or its
            // ReverseOrientation for p2, adds an error and marks the fix off path again, while
            // outstate keeps the snapped point.
            if (!isSimulated)
            {
                float matchingheading = 0;
                if (c == 1)
                {
                    matchingheading = (float)currentClosestEdge.Orientation;
                }
                else if (c == 2)
                {
                    matchingheading = (float)currentClosestEdge.ReverseOrientation;
                }



                if (accuracy != 999 && isWithinHeadingRange(accuracy, matchingheading))
                {
                    countB = 1;
                    errorCount++;
                    isSimulated = true;
                }

            }

            else // yes simulated
            {
                // Still off path: a heading along either direction of the closest edge sets
                // headingMatched; otherwise the heading is compared with the node's edge in both
                // directions during an error path, or with fallbackEdge forward only when no error
                // path is active.
                int flag = 0;

                countB = 0;
                if (accuracy != 999 && isWithinHeadingRange(accuracy, (float)currentClosestEdge.Orientation))
                {
                    flag = 1;
                }
                if (accuracy != 999 && isWithinHeadingRange(accuracy, (float)currentClosestEdge.ReverseOrientation))
                {
                    flag = 1;
                }

                if (flag == 1)
                {
                    countB = 1;
                    headingMatched = true;
                }
                else
                {
                    Edge pRouteEdgeD = errorPathActive ? currentNode.edge : MainMapMatching.fallbackEdge;
                    candidateCount = errorPathActive ? 1 : 0;
                    currentEdgeId = pRouteEdgeD.id;
                    currentEdgeOrientation = (float)pRouteEdgeD.Orientation;
                    currentEdgeReverseOrientation = (float)pRouteEdgeD.ReverseOrientation;

                    headingMatched = false;
                    if (accuracy != 999 && isWithinHeadingRange(accuracy, currentEdgeOrientation))
                    {
                        headingMatched = true;
                    }

                    if (errorPathActive && !headingMatched)
                    {
                        if (accuracy != 999 && isWithinHeadingRange(accuracy, currentEdgeReverseOrientation))
                        {
                            headingMatched = true;
                        }
                    }

                    countD = 0;
                    if (headingMatched)
                        countD = 1;
                }

            }



        }
        catch (Exception ex)
        {
            // A failure clears isSimulated, so checkErrorPath treats the fix as on the path.
            isSimulated = false;
            PILocationUtil.writeExceptionInternal("BlueDot - ErrorValidations : " + ex.getMessage());
        }
    }

    /**
     * Reports whether the move goes back along the route. The route indexes come from
     * currentNode's edge and currentLocation's edge, not e's edge, and the last matching index
     * wins; if either edge is missing the answer is false. An earlier edge counts as backward, and
     * on the same edge so does e lying farther from the edge's p2 than the node.
     */
    public static boolean isNavigationPointBack(EdgeState e) {
        boolean result = false;

        try {
            EdgeState n = new EdgeState(); // current node edge state
            boolean nf = false;
            // n holds the route's edge with the node's edge id, or the node's own edge when the
            // route lacks it; only its p2 is used below.
            for (Edge edge : NavigationManager.NavigationPath) {
                if (edge.id == currentNode.edge.id) {
                    n.edge = edge;
                    nf = true;
                    break;
                }
            }
            if (!nf) {
                n.edge = currentNode.edge;
            }

            // edge-node ortak doğrudaki indeksleri bulalim
            int currentNodeIndex = -1, currentLocationIndex = -1;
            for (int i = 0; i < NavigationManager.NavigationPath.size(); i++) {
                int id = NavigationManager.NavigationPath.get(i).id;
                if (id == currentNode.edge.id)
                    currentNodeIndex = i;
                if (id == currentLocation.edge.id)
                    currentLocationIndex = i;
            }

            if (currentNodeIndex == -1 || currentLocationIndex == -1) {
                return false;
            }

            // An earlier route index counts as backward without setting backtrackDetected, which
            // marks only the same-edge case.
            if (currentLocationIndex < currentNodeIndex) {
                result = true;
            }

            // Example: the node 4 units from p2 and e 7 units away give d2 greater than d1, a
            // backward move; both distances are kept in floor units for the log.
            if (currentLocationIndex == currentNodeIndex) {
                // atanan node ile e arasındaki mesafe
                double d1 = Util2D.GetDistance2D(n.edge.p2, currentNode.fromPoint) *
                        PILocationSharedData.CurrentFloor.ScaleFactor;
                double d2 = Util2D.GetDistance2D(n.edge.p2, e.fromPoint) *
                        PILocationSharedData.CurrentFloor.ScaleFactor;

                if (d2 > d1) {
                    backCurrentDistance = d1;
                    backOtherDistance = d2;
                    result = true;
                    backtrackDetected = 1;
                }

            }


            if (result) {
                // The node's and the location's route edge ids are logged as the start and end of
                // the backward move.
                backStartEdgeId = NavigationManager.NavigationPath.get(currentNodeIndex).id;
                backEndEdgeId = NavigationManager.NavigationPath.get(currentLocationIndex).id;
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - isNavigationPointBack : " + ex.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * Moves point by distance, in floor units divided by ScaleFactor, split equally over the
     * heading samples, stepping along each angle in degrees and truncating to integers only at the
     * end. Example: distance 10, ScaleFactor 1 and samples 0 and 90 give two steps of 5, so (0, 0)
     * becomes (5, 5). With no samples the point stays put. The given point is changed and
     * returned, or null on failure.
     */
    public static Point getHeadingVectorPoint(Point point, ArrayList<Float> floats, double distance) {
        Point result = null;

        try {
            double radyan = 0;
            float newX = point.x;
            float newY = point.y;
            distance = distance / PILocationSharedData.CurrentFloor.ScaleFactor;
            if (floats.size() > 0)
                distance = distance / floats.size();

            for (float angle : floats) {
                radyan = angle * (Math.PI / 180);
                newX += (float) (distance * Math.cos(radyan));
                newY += (float) (distance * Math.sin(radyan));
            }

            point.x = (int) newX;
            point.y = (int) newY;

            result = point;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - GetHeadingVectorPoint : " + ex.getMessage());
            result = null;
        }

        return result;
    }

    /**
     * True when any end point of edge1 equals any end point of edge2 by coordinates, which also
     * holds for an edge compared with itself; a null edge or point throws and yields false.
     */
    public static boolean isConnectedEdge(Edge edge1, Edge edge2) {
        boolean result = false;

        try {
            if ((edge1.p1.x == edge2.p1.x && edge1.p1.y == edge2.p1.y)) {
                return true;
            }

            if ((edge1.p1.x == edge2.p2.x && edge1.p1.y == edge2.p2.y)) {
                return true;
            } else if ((edge1.p2.x == edge2.p1.x && edge1.p2.y == edge2.p1.y)) {
                return true;
            } else if ((edge1.p2.x == edge2.p2.x && edge1.p2.y == edge2.p2.y)) {
                return true;
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - ConnectedEdge : " + ex.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * True when every state in recentStates has the same edge id as the first; a single entry
     * gives true, and an empty window throws and gives false.
     */
    public static boolean isSameEdge() {
        boolean result = false;

        try {
            result = true;
            int last_edge = recentStates.get(0).edge.id;
            for (int i = 1; i < recentStates.size(); i++) {
                if (last_edge != recentStates.get(i).edge.id) {
                    result = false;
                    break;
                }
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - isSameEdge : " + ex.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * Compares each state's edge with the first state's edge, not with its neighbour: two edges
     * count as the same direction when any forward or reverse orientation of one exactly equals
     * either orientation of the other. An empty window gives false.
     */
    public static boolean edgesOnSameDirection() {
        boolean result = false;

        try {
            result = true;

            Edge last_edge = recentStates.get(0).edge;
            for (int i = 1; i < recentStates.size(); i++) {
                Edge edge = recentStates.get(i).edge;
                if (!((last_edge.Orientation == edge.Orientation || edge.ReverseOrientation == last_edge.Orientation) ||
                        (last_edge.ReverseOrientation == edge.Orientation || edge.ReverseOrientation == last_edge.ReverseOrientation))) {
                    result = false;
                    break;
                }
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - EdgesOnSameDirection : " + ex.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * Detects a branch at the points walked through: it collects the end points shared by each
     * pair of consecutive window edges, both ends when the pair is one edge, then returns true if
     * any other normal edge of the floor touches one of them. Example: edges A then B meeting at
     * P, with a third edge C ending at P, gives true; no shared point gives false.
     */
    public static boolean isOtherConnectedEdges() {
        boolean result = false;

        try {
            // başlangıc ve bitiş noktasını bul // for x (0-i)
            ArrayList<Point> pl = new ArrayList<Point>();
            Edge edge = recentStates.get(0).edge;
            for (int i = 1; i < recentStates.size(); i++) {
                Edge nextEdge = recentStates.get(i).edge;
                if (edge.p1.x == nextEdge.p1.x && edge.p1.y == nextEdge.p1.y) {
                    pl.add(edge.p1);
                } else if (edge.p1.x == nextEdge.p2.x && edge.p1.y == nextEdge.p2.y) {
                    pl.add(edge.p1);
                }

                if (edge.p2.x == nextEdge.p1.x && edge.p2.y == nextEdge.p1.y) {
                    pl.add(edge.p2);
                } else if (edge.p2.x == nextEdge.p2.x && edge.p2.y == nextEdge.p2.y) {
                    pl.add(edge.p2);
                }

                edge = nextEdge;
            }

            if (pl.size() <= 0) {
                return false;
            }

            // getFloorEdges builds a new list, so removing the window's edges here leaves
            // PILocationSharedData.AllEdges as it is; each window state removes at most one edge
            // with its id.
            ArrayList<Edge> floorEdges = getFloorEdges(PILocationSharedData.CurrentFloor.id);

            for (EdgeState edgeState : recentStates) {
                for (Edge item : floorEdges) {
                    if (item.id == edgeState.edge.id) {
                        floorEdges.remove(item);
                        break;
                    }
                }
            }

            for (Point point : pl) {
                for (Edge item : floorEdges) {
                    if (item.p1.x == point.x && item.p1.y == point.y) {
                        return true;
                    } else if (item.p2.x == point.x && item.p2.y == point.y) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - isOtherConnectedEdges : " + ex.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * Collects the normal-type edges of the floor with the given id from
     * PILocationSharedData.AllEdges, in their order; on failure an empty list is returned.
     */
    public static ArrayList<Edge> getFloorEdges(int id) {
        ArrayList<Edge> r = new ArrayList<Edge>();

        try {
            for (Edge e : PILocationSharedData.AllEdges) {
                if (e.floorId == id && e.type.equals(EdgeType.normal)) {
                    r.add(e);
                }
            }

        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - GetFloorEdges : " + ex.getMessage());
            r = new ArrayList<Edge>();
        }

        return r;
    }

    /**
     * Decides freeStyle from the last two accepted states: true only when their integer heading
     * equals the one from the previous call and the window's edges are one edge, or run in the
     * same direction with no other edge joining at their shared points. Example: 45 then 45 on one
     * edge gives true, 45 then 46 gives false.
     */
    public static void calculateHeading() {
        try {
            logStepCode = 0;
            turnCount = 0;
            branchFlag = 0;
            errorCount2 = 0;

            // bestDistance takes the previous call's heading before bestAccuracy is replaced at
            // the end.
            bestDistance = bestAccuracy;

            // With fewer than three states no heading is computed; currentHeading keeps its last
            // value, 999 after a reset, and that value is still stored in bestAccuracy below.
            if (recentStates.size() > 2) {
                currentHeading = Util2D.GetHeadingOrientation(recentStates.get(recentStates.size() - 2).fromPoint, recentStates.get(recentStates.size() - 1).fromPoint);

                // A 999 heading restores the previous heading into bestAccuracy and returns before
                // the retry and first-call checks.
                if (currentHeading == 999) {
                    freeStyle = false;
                    errorCount2 = 1;
                    bestAccuracy = bestDistance;
                    return;
                }

                if (isSameEdge()) {

                    if (bestDistance == currentHeading) {
                        freeStyle = true;
                    } else {
                        freeStyle = false;
                    }

                } else {
                    // logStepCode marks that the window spans different edges, turnCount that
                    // those edges differ in direction, and branchFlag that another floor edge
                    // joins them; any of the last two forces freeStyle off.
                    logStepCode = 1;
                    // kenarlar farklı ise; aynı yönde mi değil mi kontrolu yap (olması gerekiyor)
                    // sonuc negatif ise; sarsıntı olmuştur, kafa karıştırma
                    if (!edgesOnSameDirection()) {
                        turnCount = 1;
                        freeStyle = false;
                    } else // kenarlar aynı yönde ise

                    if (isOtherConnectedEdges()) {
                        branchFlag = 1;
                        freeStyle = false;
                    } else {

                        if (bestDistance == currentHeading) {
                            freeStyle = true;
                        } else {
                            freeStyle = false;
                        }

                    }
                }
            } else {
                freeStyle = false;
            }

            // While GetEpTask.allowRetry is set, and on the first call after start, freeStyle is
            // reported false whatever the rules above decided.
            if (GetEpTask.allowRetry) {
                freeStyle = false;
            }

            if (firstCalculation) {
                freeStyle = false;
                firstCalculation = false;
            }

            bestAccuracy = currentHeading;

        } catch (Exception ex) {
            freeStyle = false;
            PILocationUtil.writeExceptionInternal("BlueDot - CalculateHeading : " + ex.getMessage());
        }
    }


    /**
     * True when heading lies within 60 degrees of targetHeading, both in degrees from -180 to 180.
     * Targets beyond plus or minus 90 also accept headings across the 180 seam: for target 150,
     * heading -170 passes as it is at most 150 + 60 - 360 = -150; for target -150, heading 170
     * passes as it is at least -150 - 60 + 360 = 150. Every caller here tests for the 999 value
     * first.
     */
    public static boolean isWithinHeadingRange(float heading, float targetHeading) {
        float headingRangeDegrees = 60.0f; // Adjust this value to set the desired range for heading

        if (targetHeading >= -90 && targetHeading <= 90) {
            // Target is in the range [-90, 90]
            return heading >= (targetHeading - headingRangeDegrees) && heading <= (targetHeading + headingRangeDegrees);
        } else if (targetHeading > 90) {
            // Target is above 90
            return (heading >= 0 && heading >= (targetHeading - headingRangeDegrees) && heading <= (targetHeading + headingRangeDegrees)) ||
                    (heading <= 0 && heading >= -180 && heading <= (targetHeading + headingRangeDegrees - 360));
        } else if (targetHeading <= -90) {
            // Target is at or below -90
            return (heading <= 0 && heading >= (targetHeading - headingRangeDegrees) && heading <= (targetHeading + headingRangeDegrees)) ||
                    (heading >= 0 && heading <= 180 && heading >= (targetHeading - headingRangeDegrees + 360));
        }

        // Reached only for a NaN target, since every other value falls into one of the three
        // ranges above.
        return false;
    }


}
