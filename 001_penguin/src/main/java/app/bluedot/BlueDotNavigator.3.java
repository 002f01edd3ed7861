package app.bluedot;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import penguin.com.pennav.Manager.NavigationManager;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.PIDBManager;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.Util2D;

public class BlueDotNavigator {

    public static Context context;

    public static Positions.EdgeState currentNode = new Positions.EdgeState();

    public static Positions.EdgeState currentLocation = new Positions.EdgeState();

    public static Point anchorPoint;

    public static ArrayList<Positions.EdgeState> locations = new ArrayList<>();
    public static int nearRadius = 5;

    public static int farRadius = 15;

    public static int errorRadius = 10;
    public static int farCount = 0;
    public static int farCountLimit = 3;

    public static boolean elevatorNear = false;
    public static int missCount = 0;
    public static int missCountLimit = 3;
    public static int offPathCount = 0;

    public static int errorCount = 0;

    public static int errorCountLimit = 3;

    public static boolean errorPathActive = false;

    static boolean isSimulated = false;

    public static int bestDistance = 999;

    public static int bestAccuracy = 999;

    public static int logStepCode = 0;

    public static int turnCount = 0;

    public static int branchFlag = 0;

    public static int errorCount2 = 0;

    public static boolean freeStyle = true;

    public static long lastTimestamp;

    public static double averageSpeed = 0.0;

    // 999 means no heading is known
    public static float userHeading = 999.0F;

    public static int accelerometerCode;

    public static PILocationSharedEnum.SensorStatus sensorStatus;

    public static int logEventType;

    static boolean isSnapDisabled;

    public static Positions.EdgeState lastValidState = new Positions.EdgeState();
    static Positions.EdgeState pendingLocation = null;
    static Positions.EdgeState lastSnappedLocation = null;

    static int errorThresholdReached = 0;
    static int floorId = 0;
    static int backtrackDetected = 0;
    static int backStartEdgeId = -1;
    static int backEndEdgeId = -1;
    static int leftCount = 0;
    static int endOfPathFlag = 0;
    static int closestEdgeId = -1;
    static int nextFloorId = -1;
    static int endEdgeId = -1;
    static double backCurrentDistance = 0.0;
    static double backOtherDistance = 0.0;
    static double lastOffset = 0.0;
    static Point closestEdgeStart = null;
    static Point closestEdgeEnd = null;
    static String pathLabel = "";
    static int currentEdgeId = -1;
    static float edgeOrientation = 999.0F;
    static float edgeReverseOrientation = 999.0F;
    static float currentEdgeOrientation = 999.0F;
    static float currentEdgeReverseOrientation = 999.0F;
    static float edgeProgress = 999.0F;
    static int accurateSensorFlag = 0;
    static int countB = 0;
    static int candidateCount = 0;
    static int countD = 0;
    static int countE = 0;

    public static Positions.EdgeState startNavigation(int eventId, int duration, Point bluetoothPoint) {

        try {

            double distCurrentNode = Util2D.GetDistance2D(currentNode.fromPoint, currentLocation.fromPoint);
            double distBluetooth = Util2D.GetDistance2D(currentNode.fromPoint, bluetoothPoint);

            // ============= LOGGER ==============
            Positions.EdgeState pdrPoint = new Positions.EdgeState();
            pdrPoint.fromPoint = currentLocation.fromPoint;
            pdrPoint.anchor = currentLocation.anchor;
            pdrPoint.edge = currentLocation.edge;

            NavigationLog.logger.recordInputs(
                    logEventType,
                    "1",
                    locations,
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
                    userHeading + "",
                    pathLabel,
                    FloorChangeState.floorChanged ? "1" : "0",
                    FloorChangeState.currentFloorLog,
                    FloorChangeState.lastCorrectFloorLog,
                    FloorChangeState.elevatorFlagLog,
                    FloorChangeState.floorEventLog,
                    FloorChangeState.distanceLog,
                    FloorChangeState.elevatorConnectedDist + "",
                    FloorChangeState.escalatorFlagLog,
                    FloorChangeState.stairFlagLog,
                    FloorChangeState.pathFlagLog,
                    PILocationSharedData.CurrentNavSubPathIndex_Log,
                    PILocationSharedData.NewNavSubPathIndex_Log,
                    PILocationSharedData.CurrentSubPathEdgesIDs_Log,
                    PILocationSharedData.NewSubPathEdgesIDs_Log,
                    FloorChangeState.spareFlagLog,
                    FloorChangeState.offPathLog,
                    PILocationSharedData.CurrentFloor.settings.NearDist + "",
                    PILocationSharedData.CurrentFloor.settings.Threshold + "",
                    PILocationSharedData.CurrentFloor.settings.FarDist + "",
                    PILocationSharedData.CurrentFloor.ScaleFactor + "",
                    PILocationSharedData.CurrentFloor.settings.NCEDist + "",
                    PILocationSharedData.CurrentFloor.settings.ErrorDetectionDist + "",
                    PILocationSharedData.CurrentFloor.settings.ErrorDetectionCount + "",
                    PILocationSharedData.CurrentFloor.settings.ServerConnectivityThreshold + "",
                    // Step config values
                    StepDetection.StepConfig.logEnabled ? "1" : "0",
                    PILocationSharedData.CurrentPressureSensorStatus.toString(),
                    StepDetection.StepConfig.maxSessionMs + "",
                    StepDetection.StepConfig.debounceMs + "",
                    StepDetection.StepConfig.minCount + "",
                    StepDetection.StepConfig.resetIntervalMs + "",
                    StepDetection.StepConfig.maxStepCount + "",
                    StepDetection.StepConfig.totalSteps + "",
                    StepDetection.StepConfig.sessionStartTime + "",
                    StepDetection.StepConfig.sessionTimeoutMs + "",
                    StepDetection.StepConfig.scaleFactor + "",
                    PILocationSharedData.BLEScanInterval + "",
                    PILocationSharedData.PositionCount + "",
                    PILocationSharedData.BLEDiscardInterval + "",
                    PILocationSharedData.requestEP_TimeOutCount + "",
                    PILocationSharedData.emptyBLEScansTimeOut + "" + PILocationSharedData.bleScanOutOfCoverage,
                    Acceleration.AccelerationLogic.pedoStepCount + "",
                    Acceleration.AccelerationLogic.smoothingPercent + "",
                    Acceleration.AccelerationLogic.pedoSampleCount + "",
                    FloorTransition.FloorTransitionDetector.transitionState + "",
                    eventId
            );

            // ================ LOGGING ENDS ===================

            // Near to the current node
            if (!isSnapDisabled && distCurrentNode < nearRadius / PILocationSharedData.CurrentFloor.ScaleFactor) {

                Positions.EdgeState snapLocation = new Positions.EdgeState();
                snapLocation.edge = currentNode.edge;
                snapLocation.fromPoint = currentNode.fromPoint;
                snapLocation.anchor = currentNode.anchor;

                currentLocation = moveAlongPathByDistance(snapLocation, currentLocation);
                currentLocation = FloorUtil.PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);
                PILocationSharedData.nearData = FloorUtil.NearDataFinder.getNearDataForPosition(currentLocation);
                PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                NavigationLog.logger.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                NavigationLog.logger.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                NavigationLog.logger.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                NavigationLog.logger.bluetoothPosition = currentLocation;
                NavigationLog.logger.edgeIdLog = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

                NavigationLog.logger.withinNearLog = "1";
                NavigationLog.logger.distanceLog = distCurrentNode * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                NavigationLog.logger.isSimulatedLog = isSimulated ? "1" : "0";
                NavigationLog.logger.errorCountLog = errorCount + "";
                NavigationLog.logger.errorThresholdLog = errorThresholdReached + "";
                NavigationLog.logger.floorIdLog = floorId + "";
                NavigationLog.logger.backtrackLog = backtrackDetected + "";
                NavigationLog.logger.backStartEdgeLog = backStartEdgeId + "";
                NavigationLog.logger.backEndEdgeLog = backEndEdgeId + "";
                NavigationLog.logger.backCurrentDistLog = backCurrentDistance + "";
                NavigationLog.logger.backOtherDistLog = backOtherDistance + "";
                NavigationLog.logger.leftCountLog = leftCount + "";
                NavigationLog.logger.endOfPathLog = endOfPathFlag + "";
                NavigationLog.logger.lastOffsetLog = lastOffset + "";
                NavigationLog.logger.closestEdgeLog = closestEdgeId + "";
                NavigationLog.logger.closestEdgeStartLog = closestEdgeStart;
                NavigationLog.logger.nextFloorLog = nextFloorId + "";
                NavigationLog.logger.closestEdgeEndLog = closestEdgeEnd;
                NavigationLog.logger.endEdgeLog = endEdgeId + "";

                NavigationLog.logger.writeLog(3);
                return currentLocation;
            }

            if (distBluetooth > farRadius / PILocationSharedData.CurrentFloor.ScaleFactor) {
                // Bluetooth is far away from the current node

                if (++farCount >= farCountLimit) {
                    Positions.EdgeState previousLocation = currentLocation;
                    farCount = 0;

                    currentLocation = moveAlongPathByDistance(previousLocation, previousLocation);
                    currentLocation = FloorUtil.PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);
                    PILocationSharedData.nearData = FloorUtil.NearDataFinder.getNearDataForPosition(currentLocation);
                    PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                    NavigationLog.logger.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                    NavigationLog.logger.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                    NavigationLog.logger.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                    NavigationLog.logger.bluetoothPosition = currentLocation;
                    NavigationLog.logger.edgeIdLog = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

                    NavigationLog.logger.errorFlagLog = "1";
                    NavigationLog.logger.errorDistanceLog = distBluetooth * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                    NavigationLog.logger.farCountLog = farCount + "";
                    NavigationLog.logger.errorPathLog = "1";
                    NavigationLog.logger.isSimulatedLog = isSimulated ? "1" : "0";
                    NavigationLog.logger.errorCountLog = errorCount + "";
                    NavigationLog.logger.errorThresholdLog = errorThresholdReached + "";
                    NavigationLog.logger.floorIdLog = floorId + "";
                    NavigationLog.logger.backtrackLog = backtrackDetected + "";
                    NavigationLog.logger.backStartEdgeLog = backStartEdgeId + "";
                    NavigationLog.logger.backEndEdgeLog = backEndEdgeId + "";
                    NavigationLog.logger.backCurrentDistLog = backCurrentDistance + "";
                    NavigationLog.logger.backOtherDistLog = backOtherDistance + "";
                    NavigationLog.logger.leftCountLog = leftCount + "";
                    NavigationLog.logger.endOfPathLog = endOfPathFlag + "";
                    NavigationLog.logger.lastOffsetLog = lastOffset + "";
                    NavigationLog.logger.closestEdgeLog = closestEdgeId + "";
                    NavigationLog.logger.closestEdgeStartLog = closestEdgeStart;
                    NavigationLog.logger.nextFloorLog = nextFloorId + "";
                    NavigationLog.logger.closestEdgeEndLog = closestEdgeEnd;
                    NavigationLog.logger.endEdgeLog = endEdgeId + "";
                    NavigationLog.logger.edgeProgressLog = edgeProgress + "";
                    NavigationLog.logger.countELog = countE + "";
                    NavigationLog.logger.accurateSensorFlagLog = accurateSensorFlag + "";
                    NavigationLog.logger.edgeOrientationLog = edgeOrientation + "";
                    NavigationLog.logger.edgeReverseOrientationLog = edgeReverseOrientation + "";
                    NavigationLog.logger.countBLog = countB + "";
                    NavigationLog.logger.candidateCountLog = candidateCount + "";
                    NavigationLog.logger.currentEdgeIdLog = currentEdgeId + "";
                    NavigationLog.logger.currentEdgeOrientationLog = currentEdgeOrientation + "";
                    NavigationLog.logger.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
                    NavigationLog.logger.countDLog = countD + "";

                    NavigationLog.logger.writeLog(4);
                    return currentLocation;
                }

                if (errorPathActive) {
                    Positions.EdgeState previousLocation = currentLocation;

                    currentLocation = currentNode;
                    currentLocation = moveAlongPathByDistance(currentNode, previousLocation);
                    currentLocation = FloorUtil.PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);
                    PILocationSharedData.nearData = FloorUtil.NearDataFinder.getNearDataForPosition(currentLocation);
                    PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                    NavigationLog.logger.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                    NavigationLog.logger.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                    NavigationLog.logger.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                    NavigationLog.logger.pdrPositionLog = previousLocation;
                    NavigationLog.logger.pdrEdgeLog = previousLocation.edge.id + "";
                    NavigationLog.logger.bluetoothPosition = currentNode;
                    NavigationLog.logger.edgeIdLog = currentNode == null || currentNode.fromPoint == null ? -1 + "" : currentNode.edge == null ? -1 + "" : currentNode.edge.id + "";

                    NavigationLog.logger.errorFlagLog = "1";
                    NavigationLog.logger.errorDistanceLog = distBluetooth * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                    NavigationLog.logger.farCountLog = farCount + "";
                    NavigationLog.logger.irrelevantFlagLog = "1";
                    NavigationLog.logger.isSimulatedLog = isSimulated ? "1" : "0";
                    NavigationLog.logger.errorCountLog = errorCount + "";
                    NavigationLog.logger.errorThresholdLog = errorThresholdReached + "";
                    NavigationLog.logger.floorIdLog = floorId + "";
                    NavigationLog.logger.backtrackLog = backtrackDetected + "";
                    NavigationLog.logger.backStartEdgeLog = backStartEdgeId + "";
                    NavigationLog.logger.backEndEdgeLog = backEndEdgeId + "";
                    NavigationLog.logger.backCurrentDistLog = backCurrentDistance + "";
                    NavigationLog.logger.backOtherDistLog = backOtherDistance + "";
                    NavigationLog.logger.leftCountLog = leftCount + "";
                    NavigationLog.logger.endOfPathLog = endOfPathFlag + "";
                    NavigationLog.logger.lastOffsetLog = lastOffset + "";
                    NavigationLog.logger.closestEdgeLog = closestEdgeId + "";
                    NavigationLog.logger.closestEdgeStartLog = closestEdgeStart;
                    NavigationLog.logger.nextFloorLog = nextFloorId + "";
                    NavigationLog.logger.closestEdgeEndLog = closestEdgeEnd;
                    NavigationLog.logger.endEdgeLog = endEdgeId + "";
                    NavigationLog.logger.edgeProgressLog = edgeProgress + "";
                    NavigationLog.logger.countELog = countE + "";
                    NavigationLog.logger.accurateSensorFlagLog = accurateSensorFlag + "";
                    NavigationLog.logger.edgeOrientationLog = edgeOrientation + "";
                    NavigationLog.logger.edgeReverseOrientationLog = edgeReverseOrientation + "";
                    NavigationLog.logger.countBLog = countB + "";
                    NavigationLog.logger.candidateCountLog = candidateCount + "";
                    NavigationLog.logger.currentEdgeIdLog = currentEdgeId + "";
                    NavigationLog.logger.currentEdgeOrientationLog = currentEdgeOrientation + "";
                    NavigationLog.logger.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
                    NavigationLog.logger.countDLog = countD + "";

                    NavigationLog.logger.writeLog(5);
                    return currentNode;
                }

                int headingMatched = 0;
                int nextEdgeId = -1;
                float nextEdgeOrientation = 999.0F;
                Point nextEdgePoint = null;
                int movedToNextEdge = 0;
                int noNextEdge = 0;
                Positions.EdgeState previousLocation;
                lastValidState = previousLocation = currentLocation;

                if (sensorStatus != PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_MEDIUM
                        && sensorStatus != PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_HIGH) {
                    // Sensor is not reliable: project the bluetooth point onto the current edge
                    Positions.EdgeState projected;
                    currentLocation = projected = EdgeProjector.findNewProjectedPointOnEdge(bluetoothPoint, currentNode.edge);
                    double projectedDistance;
                    if ((projectedDistance = Util2D.GetDistance2D(currentNode.fromPoint, projected.fromPoint))
                            > farRadius / PILocationSharedData.CurrentFloor.ScaleFactor) {
                        Positions.EdgeState speedLocation = moveBySpeed(averageSpeed);
                        currentLocation = speedLocation;
                        lastSnappedLocation = speedLocation;
                        currentLocation = moveAlongPathByDistance(speedLocation, previousLocation);
                        currentLocation = FloorUtil.PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);
                        PILocationSharedData.nearData = FloorUtil.NearDataFinder.getNearDataForPosition(currentLocation);
                        PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                        NavigationLog.logger.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                        NavigationLog.logger.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                        NavigationLog.logger.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                        NavigationLog.logger.bluetoothPosition = currentLocation;
                        NavigationLog.logger.edgeIdLog = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

                        NavigationLog.logger.errorFlagLog = "1";
                        NavigationLog.logger.errorDistanceLog = distBluetooth * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                        NavigationLog.logger.farCountLog = farCount + "";
                        NavigationLog.logger.projectedEdgeLog = projected.edge.id + "";
                        NavigationLog.logger.projectedPositionLog = projected;
                        NavigationLog.logger.projectedFarFlagLog = "1";
                        NavigationLog.logger.projectedDistanceLog = projectedDistance * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                        NavigationLog.logger.isSimulatedLog = isSimulated ? "1" : "0";
                        NavigationLog.logger.errorCountLog = errorCount + "";
                        NavigationLog.logger.errorThresholdLog = errorThresholdReached + "";
                        NavigationLog.logger.floorIdLog = floorId + "";
                        NavigationLog.logger.backtrackLog = backtrackDetected + "";
                        NavigationLog.logger.backStartEdgeLog = backStartEdgeId + "";
                        NavigationLog.logger.backEndEdgeLog = backEndEdgeId + "";
                        NavigationLog.logger.backCurrentDistLog = backCurrentDistance + "";
                        NavigationLog.logger.backOtherDistLog = backOtherDistance + "";
                        NavigationLog.logger.leftCountLog = leftCount + "";
                        NavigationLog.logger.endOfPathLog = endOfPathFlag + "";
                        NavigationLog.logger.lastOffsetLog = lastOffset + "";
                        NavigationLog.logger.closestEdgeLog = closestEdgeId + "";
                        NavigationLog.logger.closestEdgeStartLog = closestEdgeStart;
                        NavigationLog.logger.nextFloorLog = nextFloorId + "";
                        NavigationLog.logger.closestEdgeEndLog = closestEdgeEnd;
                        NavigationLog.logger.endEdgeLog = endEdgeId + "";
                        NavigationLog.logger.edgeProgressLog = edgeProgress + "";
                        NavigationLog.logger.countELog = countE + "";
                        NavigationLog.logger.accurateSensorFlagLog = accurateSensorFlag + "";
                        NavigationLog.logger.edgeOrientationLog = edgeOrientation + "";
                        NavigationLog.logger.edgeReverseOrientationLog = edgeReverseOrientation + "";
                        NavigationLog.logger.countBLog = countB + "";
                        NavigationLog.logger.candidateCountLog = candidateCount + "";
                        NavigationLog.logger.currentEdgeIdLog = currentEdgeId + "";
                        NavigationLog.logger.currentEdgeOrientationLog = currentEdgeOrientation + "";
                        NavigationLog.logger.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
                        NavigationLog.logger.countDLog = countD + "";
                        NavigationLog.logger.referencePointLog = lastSnappedLocation.fromPoint;
                        NavigationLog.logger.referenceEdgeLog = lastSnappedLocation.edge.id + "";

                        NavigationLog.logger.writeLog(9);
                        return currentLocation;
                    }

                    Positions.EdgeState movedLocation = moveAlongPathByDistance(currentLocation, previousLocation);
                    currentLocation = movedLocation;
                    currentLocation = FloorUtil.PositionUpdater.calculateOutdoorLocation(movedLocation,
                            PIDBManager.getFloorByID(movedLocation.edge.floorId));
                    PILocationSharedData.nearData = FloorUtil.NearDataFinder.getNearDataForPosition(currentLocation);
                    PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                    NavigationLog.logger.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                    NavigationLog.logger.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                    NavigationLog.logger.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                    NavigationLog.logger.bluetoothPosition = currentLocation;
                    NavigationLog.logger.edgeIdLog = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

                    NavigationLog.logger.errorFlagLog = "1";
                    NavigationLog.logger.errorDistanceLog = distBluetooth * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                    NavigationLog.logger.farCountLog = farCount + "";
                    NavigationLog.logger.projectedEdgeLog = projected.edge.id + "";
                    NavigationLog.logger.projectedPositionLog = projected;
                    NavigationLog.logger.projectedDistanceLog = projectedDistance * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                    NavigationLog.logger.isSimulatedLog = isSimulated ? "1" : "0";
                    NavigationLog.logger.errorCountLog = errorCount + "";
                    NavigationLog.logger.errorThresholdLog = errorThresholdReached + "";
                    NavigationLog.logger.floorIdLog = floorId + "";
                    NavigationLog.logger.backtrackLog = backtrackDetected + "";
                    NavigationLog.logger.backStartEdgeLog = backStartEdgeId + "";
                    NavigationLog.logger.backEndEdgeLog = backEndEdgeId + "";
                    NavigationLog.logger.backCurrentDistLog = backCurrentDistance + "";
                    NavigationLog.logger.backOtherDistLog = backOtherDistance + "";
                    NavigationLog.logger.leftCountLog = leftCount + "";
                    NavigationLog.logger.endOfPathLog = endOfPathFlag + "";
                    NavigationLog.logger.lastOffsetLog = lastOffset + "";
                    NavigationLog.logger.closestEdgeLog = closestEdgeId + "";
                    NavigationLog.logger.closestEdgeStartLog = closestEdgeStart;
                    NavigationLog.logger.nextFloorLog = nextFloorId + "";
                    NavigationLog.logger.closestEdgeEndLog = closestEdgeEnd;
                    NavigationLog.logger.endEdgeLog = endEdgeId + "";
                    NavigationLog.logger.edgeProgressLog = edgeProgress + "";
                    NavigationLog.logger.countELog = countE + "";
                    NavigationLog.logger.accurateSensorFlagLog = accurateSensorFlag + "";
                    NavigationLog.logger.edgeOrientationLog = edgeOrientation + "";
                    NavigationLog.logger.edgeReverseOrientationLog = edgeReverseOrientation + "";
                    NavigationLog.logger.countBLog = countB + "";
                    NavigationLog.logger.candidateCountLog = candidateCount + "";
                    NavigationLog.logger.currentEdgeIdLog = currentEdgeId + "";
                    NavigationLog.logger.currentEdgeOrientationLog = currentEdgeOrientation + "";
                    NavigationLog.logger.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
                    NavigationLog.logger.countDLog = countD + "";

                    NavigationLog.logger.writeLog(10);
                    return currentLocation;
                }

                // Sensor is reliable: use the heading against the path edges
                Edge nodeEdge = currentNode.edge;
                int nodeEdgeId = nodeEdge.id;
                float nodeEdgeOrientation = (float) nodeEdge.Orientation;
                float heading = userHeading;
                if (heading != 999.0F && isHeadingAligned(heading, (float) EdgeProjector.currentEdge.Orientation)) {
                    headingMatched = 1;
                    lastValidState = currentLocation = moveBySpeedFrom(averageSpeed, currentNode);
                } else {
                    // Find the edge that follows the current edge on the navigation path
                    Edge nextEdge = null;
                    boolean currentEdgeFound = false;
                    for (Edge pathEdge : NavigationManager.NavigationPath) {
                        if (currentEdgeFound) {
                            nextEdge = pathEdge;
                            break;
                        }
                        if (pathEdge.id == EdgeProjector.currentEdge.id) {
                            currentEdgeFound = true;
                        }
                    }
                    if (nextEdge == null) {
                        int noNextEdgeFound = 1;
                        currentLocation = currentNode;
                        currentLocation = FloorUtil.PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);
                        PILocationSharedData.nearData = FloorUtil.NearDataFinder.getNearDataForPosition(currentLocation);
                        PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                        NavigationLog.logger.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                        NavigationLog.logger.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                        NavigationLog.logger.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                        NavigationLog.logger.bluetoothPosition = currentLocation;
                        NavigationLog.logger.edgeIdLog = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

                        NavigationLog.logger.errorFlagLog = "1";
                        NavigationLog.logger.errorDistanceLog = distBluetooth * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                        NavigationLog.logger.farCountLog = farCount + "";
                        NavigationLog.logger.nodeEdgeIdLog = nodeEdgeId + "";
                        NavigationLog.logger.nodeEdgeOrientationLog = nodeEdgeOrientation + "";
                        NavigationLog.logger.headingMatchLog = headingMatched + "";
                        NavigationLog.logger.nextEdgeIdLog = nextEdgeId + "";
                        NavigationLog.logger.nextEdgeOrientationLog = nextEdgeOrientation + "";
                        NavigationLog.logger.nextEdgePointLog = nextEdgePoint;
                        NavigationLog.logger.movedToNextEdgeLog = movedToNextEdge + "";
                        NavigationLog.logger.noNextEdgeLog = noNextEdgeFound + "";
                        NavigationLog.logger.isSimulatedLog = isSimulated ? "1" : "0";
                        NavigationLog.logger.errorCountLog = errorCount + "";
                        NavigationLog.logger.errorThresholdLog = errorThresholdReached + "";
                        NavigationLog.logger.floorIdLog = floorId + "";
                        NavigationLog.logger.backtrackLog = backtrackDetected + "";
                        NavigationLog.logger.backStartEdgeLog = backStartEdgeId + "";
                        NavigationLog.logger.backEndEdgeLog = backEndEdgeId + "";
                        NavigationLog.logger.backCurrentDistLog = backCurrentDistance + "";
                        NavigationLog.logger.backOtherDistLog = backOtherDistance + "";
                        NavigationLog.logger.leftCountLog = leftCount + "";
                        NavigationLog.logger.endOfPathLog = endOfPathFlag + "";
                        NavigationLog.logger.lastOffsetLog = lastOffset + "";
                        NavigationLog.logger.closestEdgeLog = closestEdgeId + "";
                        NavigationLog.logger.closestEdgeStartLog = closestEdgeStart;
                        NavigationLog.logger.nextFloorLog = nextFloorId + "";
                        NavigationLog.logger.closestEdgeEndLog = closestEdgeEnd;
                        NavigationLog.logger.endEdgeLog = endEdgeId + "";
                        NavigationLog.logger.edgeProgressLog = edgeProgress + "";
                        NavigationLog.logger.countELog = countE + "";
                        NavigationLog.logger.accurateSensorFlagLog = accurateSensorFlag + "";
                        NavigationLog.logger.edgeOrientationLog = edgeOrientation + "";
                        NavigationLog.logger.edgeReverseOrientationLog = edgeReverseOrientation + "";
                        NavigationLog.logger.countBLog = countB + "";
                        NavigationLog.logger.candidateCountLog = candidateCount + "";
                        NavigationLog.logger.currentEdgeIdLog = currentEdgeId + "";
                        NavigationLog.logger.currentEdgeOrientationLog = currentEdgeOrientation + "";
                        NavigationLog.logger.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
                        NavigationLog.logger.countDLog = countD + "";

                        NavigationLog.logger.writeLog(7);
                        return currentLocation;
                    }

                    nextEdgeId = nextEdge.id;
                    double nextOrientation;
                    float nextOrientationF = (float) (nextOrientation = nextEdge.Orientation);
                    Point nextEdgeStart = nextEdge.p1;
                    float nextHeading = userHeading;
                    if (nextHeading == 999.0F || !isHeadingAligned(nextHeading, (float) nextOrientation)) {
                        Positions.EdgeState lastLocation = currentLocation;

                        currentLocation = currentNode;
                        currentLocation = moveAlongPathByDistance(currentNode, lastLocation);
                        currentLocation = FloorUtil.PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);
                        PILocationSharedData.nearData = FloorUtil.NearDataFinder.getNearDataForPosition(currentLocation);
                        PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                        NavigationLog.logger.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                        NavigationLog.logger.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                        NavigationLog.logger.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                        NavigationLog.logger.pdrPositionLog = lastLocation;
                        NavigationLog.logger.pdrEdgeLog = lastLocation.edge.id + "";
                        NavigationLog.logger.bluetoothPosition = currentLocation;
                        NavigationLog.logger.edgeIdLog = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

                        NavigationLog.logger.errorFlagLog = "1";
                        NavigationLog.logger.errorDistanceLog = distBluetooth * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                        NavigationLog.logger.farCountLog = farCount + "";
                        NavigationLog.logger.nodeEdgeIdLog = nodeEdgeId + "";
                        NavigationLog.logger.nodeEdgeOrientationLog = nodeEdgeOrientation + "";
                        NavigationLog.logger.headingMatchLog = headingMatched + "";
                        NavigationLog.logger.nextEdgeIdLog = nextEdgeId + "";
                        NavigationLog.logger.nextEdgeOrientationLog = nextOrientationF + "";
                        NavigationLog.logger.nextEdgePointLog = nextEdgeStart;
                        NavigationLog.logger.movedToNextEdgeLog = movedToNextEdge + "";
                        NavigationLog.logger.noNextEdgeLog = noNextEdge + "";
                        NavigationLog.logger.isSimulatedLog = isSimulated ? "1" : "0";
                        NavigationLog.logger.errorCountLog = errorCount + "";
                        NavigationLog.logger.errorThresholdLog = errorThresholdReached + "";
                        NavigationLog.logger.floorIdLog = floorId + "";
                        NavigationLog.logger.backtrackLog = backtrackDetected + "";
                        NavigationLog.logger.backStartEdgeLog = backStartEdgeId + "";
                        NavigationLog.logger.backEndEdgeLog = backEndEdgeId + "";
                        NavigationLog.logger.backCurrentDistLog = backCurrentDistance + "";
                        NavigationLog.logger.backOtherDistLog = backOtherDistance + "";
                        NavigationLog.logger.leftCountLog = leftCount + "";
                        NavigationLog.logger.endOfPathLog = endOfPathFlag + "";
                        NavigationLog.logger.lastOffsetLog = lastOffset + "";
                        NavigationLog.logger.closestEdgeLog = closestEdgeId + "";
                        NavigationLog.logger.closestEdgeStartLog = closestEdgeStart;
                        NavigationLog.logger.nextFloorLog = nextFloorId + "";
                        NavigationLog.logger.closestEdgeEndLog = closestEdgeEnd;
                        NavigationLog.logger.endEdgeLog = endEdgeId + "";
                        NavigationLog.logger.edgeProgressLog = edgeProgress + "";
                        NavigationLog.logger.countELog = countE + "";
                        NavigationLog.logger.accurateSensorFlagLog = accurateSensorFlag + "";
                        NavigationLog.logger.edgeOrientationLog = edgeOrientation + "";
                        NavigationLog.logger.edgeReverseOrientationLog = edgeReverseOrientation + "";
                        NavigationLog.logger.countBLog = countB + "";
                        NavigationLog.logger.candidateCountLog = candidateCount + "";
                        NavigationLog.logger.currentEdgeIdLog = currentEdgeId + "";
                        NavigationLog.logger.currentEdgeOrientationLog = currentEdgeOrientation + "";
                        NavigationLog.logger.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
                        NavigationLog.logger.countDLog = countD + "";

                        NavigationLog.logger.writeLog(6);
                        return currentLocation;
                    }

                    // Heading matches the next edge: move onto its start point
                    movedToNextEdge = 1;
                    currentLocation.fromPoint = nextEdge.p1;
                    currentLocation.anchor = new PointF(nextEdge.p1);
                    currentLocation.edge = nextEdge;
                    lastValidState = currentLocation;
                    nextEdgePoint = nextEdgeStart;
                    nextEdgeOrientation = nextOrientationF;
                }

                currentLocation = moveAlongPathByDistance(currentLocation, previousLocation);
                currentLocation = FloorUtil.PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);
                PILocationSharedData.nearData = FloorUtil.NearDataFinder.getNearDataForPosition(currentLocation);
                PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                NavigationLog.logger.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                NavigationLog.logger.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                NavigationLog.logger.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                NavigationLog.logger.bluetoothPosition = currentLocation;
                NavigationLog.logger.edgeIdLog = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

                NavigationLog.logger.errorFlagLog = "1";
                NavigationLog.logger.errorDistanceLog = distBluetooth * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                NavigationLog.logger.farCountLog = farCount + "";
                NavigationLog.logger.nodeEdgeIdLog = nodeEdgeId + "";
                NavigationLog.logger.nodeEdgeOrientationLog = nodeEdgeOrientation + "";
                NavigationLog.logger.headingMatchLog = headingMatched + "";
                NavigationLog.logger.nextEdgeIdLog = nextEdgeId + "";
                NavigationLog.logger.nextEdgeOrientationLog = nextEdgeOrientation + "";
                NavigationLog.logger.nextEdgePointLog = nextEdgePoint;
                NavigationLog.logger.movedToNextEdgeLog = movedToNextEdge + "";
                NavigationLog.logger.noNextEdgeLog = noNextEdge + "";
                NavigationLog.logger.isSimulatedLog = isSimulated ? "1" : "0";
                NavigationLog.logger.errorCountLog = errorCount + "";
                NavigationLog.logger.errorThresholdLog = errorThresholdReached + "";
                NavigationLog.logger.floorIdLog = floorId + "";
                NavigationLog.logger.backtrackLog = backtrackDetected + "";
                NavigationLog.logger.backStartEdgeLog = backStartEdgeId + "";
                NavigationLog.logger.backEndEdgeLog = backEndEdgeId + "";
                NavigationLog.logger.backCurrentDistLog = backCurrentDistance + "";
                NavigationLog.logger.backOtherDistLog = backOtherDistance + "";
                NavigationLog.logger.leftCountLog = leftCount + "";
                NavigationLog.logger.endOfPathLog = endOfPathFlag + "";
                NavigationLog.logger.lastOffsetLog = lastOffset + "";
                NavigationLog.logger.closestEdgeLog = closestEdgeId + "";
                NavigationLog.logger.closestEdgeStartLog = closestEdgeStart;
                NavigationLog.logger.nextFloorLog = nextFloorId + "";
                NavigationLog.logger.closestEdgeEndLog = closestEdgeEnd;
                NavigationLog.logger.endEdgeLog = endEdgeId + "";
                NavigationLog.logger.edgeProgressLog = edgeProgress + "";
                NavigationLog.logger.countELog = countE + "";
                NavigationLog.logger.accurateSensorFlagLog = accurateSensorFlag + "";
                NavigationLog.logger.edgeOrientationLog = edgeOrientation + "";
                NavigationLog.logger.edgeReverseOrientationLog = edgeReverseOrientation + "";
                NavigationLog.logger.countBLog = countB + "";
                NavigationLog.logger.candidateCountLog = candidateCount + "";
                NavigationLog.logger.currentEdgeIdLog = currentEdgeId + "";
                NavigationLog.logger.currentEdgeOrientationLog = currentEdgeOrientation + "";
                NavigationLog.logger.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
                NavigationLog.logger.countDLog = countD + "";
                NavigationLog.logger.referencePointLog = lastValidState.fromPoint;
                NavigationLog.logger.referenceEdgeLog = lastValidState.edge.id + "";

                NavigationLog.logger.writeLog(8);
                return currentLocation;
            }

            // ============ Bluetooth near the current node

            farCount = 0;
            int connected = 0;
            int withinErrorRadius = 0;
            int missLimitReached = 0;
            Positions.EdgeState previousLocation = null;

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
                previousLocation = currentLocation;
                elevatorNear = true;
                pendingLocation = currentLocation = EdgeProjector.findNewProjectedPointOnEdge(bluetoothPoint, currentNode.edge);
            }

            Positions.EdgeState moveFrom = currentLocation;
            Point lastValidPoint = lastValidState.fromPoint;
            Positions.EdgeState adjustedLocation;
            currentLocation = moveAlongPathByDistance(moveFrom, previousLocation);
            currentLocation = adjustedLocation = FloorUtil.PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);

            if (connected == 0 && withinErrorRadius != 0) {
                pendingLocation = adjustedLocation;
            }

            if (previousLocation == null) {

                PILocationSharedData.nearData = FloorUtil.NearDataFinder.getNearDataForPosition(adjustedLocation);
                PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

                NavigationLog.logger.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
                NavigationLog.logger.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
                NavigationLog.logger.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
                NavigationLog.logger.pdrPositionLog = pdrPoint;
                NavigationLog.logger.pdrEdgeLog = pdrPoint.fromPoint == null ? -1 + "" : pdrPoint.edge == null ? -1 + "" : pdrPoint.edge.id + "";
                NavigationLog.logger.bluetoothPosition = currentLocation;
                NavigationLog.logger.edgeIdLog = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

                NavigationLog.logger.connectedEdgeLog = connected != 0 ? "1" : "0";
                NavigationLog.logger.withinErrorRadiusLog = withinErrorRadius != 0 ? "1" : "0";
                NavigationLog.logger.nodeDistanceLog = distCurrentNode * PILocationSharedData.CurrentFloor.ScaleFactor + "";
                NavigationLog.logger.missCountLog = missCount + "";
                NavigationLog.logger.pendingLocationLog = pendingLocation;
                NavigationLog.logger.missLimitReachedLog = missLimitReached != 0 ? "1" : "0";
                NavigationLog.logger.offPathCountLog = offPathCount + "";
                NavigationLog.logger.isSimulatedLog = isSimulated ? "1" : "0";
                NavigationLog.logger.errorCountLog = errorCount + "";
                NavigationLog.logger.errorThresholdLog = errorThresholdReached + "";
                NavigationLog.logger.floorIdLog = floorId + "";
                NavigationLog.logger.backtrackLog = backtrackDetected + "";
                NavigationLog.logger.backStartEdgeLog = backStartEdgeId + "";
                NavigationLog.logger.backEndEdgeLog = backEndEdgeId + "";
                NavigationLog.logger.backCurrentDistLog = backCurrentDistance + "";
                NavigationLog.logger.backOtherDistLog = backOtherDistance + "";
                NavigationLog.logger.leftCountLog = leftCount + "";
                NavigationLog.logger.endOfPathLog = endOfPathFlag + "";
                NavigationLog.logger.lastOffsetLog = lastOffset + "";
                NavigationLog.logger.closestEdgeLog = closestEdgeId + "";
                NavigationLog.logger.closestEdgeStartLog = closestEdgeStart;
                NavigationLog.logger.nextFloorLog = nextFloorId + "";
                NavigationLog.logger.closestEdgeEndLog = closestEdgeEnd;
                NavigationLog.logger.endEdgeLog = endEdgeId + "";
                NavigationLog.logger.edgeProgressLog = edgeProgress + "";
                NavigationLog.logger.countELog = countE + "";
                NavigationLog.logger.accurateSensorFlagLog = accurateSensorFlag + "";
                NavigationLog.logger.edgeOrientationLog = edgeOrientation + "";
                NavigationLog.logger.edgeReverseOrientationLog = edgeReverseOrientation + "";
                NavigationLog.logger.countBLog = countB + "";
                NavigationLog.logger.candidateCountLog = candidateCount + "";
                NavigationLog.logger.currentEdgeIdLog = currentEdgeId + "";
                NavigationLog.logger.currentEdgeOrientationLog = currentEdgeOrientation + "";
                NavigationLog.logger.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
                NavigationLog.logger.countDLog = countD + "";

                NavigationLog.logger.writeLog(11);
                return currentLocation;
            }

            PILocationSharedData.nearData = FloorUtil.NearDataFinder.getNearDataForPosition(adjustedLocation);
            PILocationSharedData.nextRouteData = NavigationManager.getNextRouteData();

            NavigationLog.logger.nearFloors = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getFloorsAsString();
            NavigationLog.logger.nearVenues = PILocationSharedData.nearData == null ? "nan" : PILocationSharedData.nearData.getVenuesAsString();
            NavigationLog.logger.nextRoute = PILocationSharedData.nextRouteData == null ? "nan" : PILocationSharedData.nextRouteData.getString();
            NavigationLog.logger.bluetoothPosition = currentLocation;
            NavigationLog.logger.edgeIdLog = currentLocation == null || currentLocation.fromPoint == null ? -1 + "" : currentLocation.edge == null ? -1 + "" : currentLocation.edge.id + "";

            NavigationLog.logger.connectedEdgeLog = connected != 0 ? "1" : "0";
            NavigationLog.logger.withinErrorRadiusLog = withinErrorRadius != 0 ? "1" : "0";
            NavigationLog.logger.nodeDistanceLog = distCurrentNode * PILocationSharedData.CurrentFloor.ScaleFactor + "";
            NavigationLog.logger.missCountLog = missCount + "";
            NavigationLog.logger.pendingLocationLog = pendingLocation;
            NavigationLog.logger.missLimitReachedLog = missLimitReached != 0 ? "1" : "0";
            NavigationLog.logger.offPathCountLog = offPathCount + "";
            NavigationLog.logger.isSimulatedLog = isSimulated ? "1" : "0";
            NavigationLog.logger.errorCountLog = errorCount + "";
            NavigationLog.logger.errorThresholdLog = errorThresholdReached + "";
            NavigationLog.logger.floorIdLog = floorId + "";
            NavigationLog.logger.backtrackLog = backtrackDetected + "";
            NavigationLog.logger.backStartEdgeLog = backStartEdgeId + "";
            NavigationLog.logger.backEndEdgeLog = backEndEdgeId + "";
            NavigationLog.logger.backCurrentDistLog = backCurrentDistance + "";
            NavigationLog.logger.backOtherDistLog = backOtherDistance + "";
            NavigationLog.logger.leftCountLog = leftCount + "";
            NavigationLog.logger.endOfPathLog = endOfPathFlag + "";
            NavigationLog.logger.lastOffsetLog = lastOffset + "";
            NavigationLog.logger.closestEdgeLog = closestEdgeId + "";
            NavigationLog.logger.closestEdgeStartLog = closestEdgeStart;
            NavigationLog.logger.nextFloorLog = nextFloorId + "";
            NavigationLog.logger.closestEdgeEndLog = closestEdgeEnd;
            NavigationLog.logger.endEdgeLog = endEdgeId + "";
            NavigationLog.logger.edgeProgressLog = edgeProgress + "";
            NavigationLog.logger.countELog = countE + "";
            NavigationLog.logger.accurateSensorFlagLog = accurateSensorFlag + "";
            NavigationLog.logger.edgeOrientationLog = edgeOrientation + "";
            NavigationLog.logger.edgeReverseOrientationLog = edgeReverseOrientation + "";
            NavigationLog.logger.countBLog = countB + "";
            NavigationLog.logger.candidateCountLog = candidateCount + "";
            NavigationLog.logger.currentEdgeIdLog = currentEdgeId + "";
            NavigationLog.logger.currentEdgeOrientationLog = currentEdgeOrientation + "";
            NavigationLog.logger.currentEdgeReverseOrientationLog = currentEdgeReverseOrientation + "";
            NavigationLog.logger.countDLog = countD + "";

            NavigationLog.logger.writeLog(12);

            // ============ END Bluetooth near

            return currentLocation;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - StartNavigationBlueDotLogic : " + ex.getMessage());
            return currentNode;
        }

    }
}
