package app.bluedot;

import android.content.Context;
import android.graphics.Point;

import java.util.ArrayList;

import app.floor.FloorTransitionDetector;
import app.venue.PositionUpdater;
import app.config.GetEpTask;
import app.telemetry.LocationLog;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import step.detection.AccelerationLogic;

/**
 * bluedot navigation code
 */
public class BlueDotNavigator {

    static MatchModel.MatchResult lastLocation = null;
    static String pathLabel = "";
    public static Context context;

    public static long lastTimestamp;
    public static Point anchorPoint;

    public static double averageSpeed = 0;
    public static float accuracy = 999;
    public static PILocationSharedEnum.SensorStatus sensorStatus;
    public static int eventId;

    // declare class fields to get log values
    public static MatchModel.MatchResult currentNode = new MatchModel.MatchResult();
    public static MatchModel.MatchResult currentLocation = new MatchModel.MatchResult();
    public static boolean floorError = false;
    public static int errorCount = 0;
    public static int errorCountLimit = 3;
    public static int bestAccuracy = 999;

    public static int bestDistance = 999;
    public static int logStepCode = 0;
    public static int turnCount = 0;
    public static int errorCount2 = 0;
    public static int branchFlag = 0;
    public static int accelerometerCode;

    // the last three matched positions
    public static ArrayList<MatchModel.MatchResult> locationHistory = new ArrayList<>();
    public static boolean freeStyle = true;


    public static boolean getPoint(int x, int y) {
        try {

            if (floorError == true) return true;

            if (!MainMapMatching.initialized) {
                MainMapMatching.initialize();
            }

            if (sensorStatus == null) {
                sensorStatus = PILocationSharedEnum.SensorStatus.Sensor_Not_Exists;
            }

            currentLocation = MainMapMatching.findNewPoint(anchorPoint, PILocationSharedData.CurrentFloor.id, accuracy, sensorStatus, false, false, true);

            currentLocation = PositionUpdater.calculateOutdoorLocation(currentLocation, PILocationSharedData.CurrentFloor);

            PILocationSharedData.LastPointInvalid = false;
            GetEpTask.allowRetry = false;
            calculateHeading();

            if (GetEpTask.allowRetryOnFail) {

                // copy of the previous position, written to the log as the expected one
                MatchModel.MatchResult point = new MatchModel.MatchResult();
                point.location = null;
                point.offset = null;
                point.edge = null;

                int edgeId = -1;
                if (currentNode != null && currentNode.location != null && currentNode.edge != null) {
                    point.location = currentNode.location;
                    point.offset = currentNode.offset;
                    point.edge = currentNode.edge;

                    edgeId = currentNode.edge.id;
                }

                currentNode = currentLocation;

                if (MainMapMatching.consecutiveMatches == 0 || MainMapMatching.consecutiveMatches >= 3)
                    GetEpTask.allowRetryOnFail = false;

                if (currentNode != null && currentNode.location != null && currentNode.edge != null) {
                    if (locationHistory.size() >= 3) locationHistory.remove(0);
                    locationHistory.add(currentNode);

                    calculateHeading();

                }

                MatchModel.MatchResult currentPosition = new MatchModel.MatchResult();
                currentPosition.location = currentLocation.location;
                currentPosition.offset = currentLocation.offset;
                currentPosition.edge = currentLocation.edge;

                int currentEdgeId = -1;
                if (currentLocation != null && currentLocation.location != null && currentNode.edge != null) {
                    currentEdgeId = currentLocation.edge.id;
                }

                PositionManager.locationLogger.writeLog(eventId, "0", locationHistory, lastTimestamp, y, anchorPoint, "0", currentPosition, currentEdgeId + "", point, edgeId + "", freeStyle, averageSpeed + "", bestAccuracy + "", logStepCode + "", turnCount + "", branchFlag + "", bestDistance + "", errorCount2 + "", PILocationSharedData.CurrentAcceleromterStatus.toString(), accelerometerCode + "", sensorStatus.toString(), accuracy + "", pathLabel, MultiFloorHandler.floorChanged == true ? "1" : "0", MultiFloorHandler.currentFloorLog, MultiFloorHandler.lastCorrectFloorLog, MultiFloorHandler.elevatorFlagLog, MultiFloorHandler.bridgeFlagLog, MultiFloorHandler.distanceLog, MultiFloorHandler.elevatorConnectedDist + "", MultiFloorHandler.escalatorFlagLog, MultiFloorHandler.stairFlagLog, MultiFloorHandler.pathFlagLog, "-1", "-1", "nan", "nan", MultiFloorHandler.spareFlagLog, MultiFloorHandler.offPathLog, PILocationSharedData.CurrentFloor.settings.NearDist + "", PILocationSharedData.CurrentFloor.settings.Threshold + "", PILocationSharedData.CurrentFloor.settings.FarDist + "", PILocationSharedData.CurrentFloor.ScaleFactor + "", PILocationSharedData.CurrentFloor.settings.NCEDist + "", PILocationSharedData.CurrentFloor.settings.ErrorDetectionDist + "", PILocationSharedData.CurrentFloor.settings.ErrorDetectionCount + "", PILocationSharedData.CurrentFloor.settings.ServerConnectivityThreshold + "", app.config2.NavigationLogger.StepConfig.logEnabled ? "1" : "0", PILocationSharedData.CurrentPressureSensorStatus.toString(), app.config2.NavigationLogger.StepConfig.maxSessionMs + "", app.config2.NavigationLogger.StepConfig.debounceMs + "", app.config2.NavigationLogger.StepConfig.minCount + "", app.config2.NavigationLogger.StepConfig.resetIntervalMs + "", app.config2.NavigationLogger.StepConfig.stepDelayMs + "", app.config2.NavigationLogger.StepConfig.totalSteps + "", app.config2.NavigationLogger.StepConfig.sessionStartTime + "", app.config2.NavigationLogger.StepConfig.sessionTimeoutMs + "", app.config2.NavigationLogger.StepConfig.scaleFactor + "", PILocationSharedData.BLEScanInterval + "", PILocationSharedData.PositionCount + "", PILocationSharedData.BLEDiscardInterval + "", PILocationSharedData.requestEP_TimeOutCount + "", PILocationSharedData.emptyBLEScansTimeOut + "" + PILocationSharedData.bleScanOutOfCoverage, AccelerationLogic.peakThreshold + "", AccelerationLogic.smoothingPercent + "", AccelerationLogic.windowSize + "", FloorTransitionDetector.lastLocation + "", x);

                LocationLog logger = PositionManager.locationLogger;
                logger.bluetoothPosition = currentNode;


                edgeId = -1;
                if (currentNode != null && currentNode.location != null)
                    if (currentNode.edge != null)
                        edgeId = currentNode.edge.id;
                logger.currentEdgeId = edgeId + "";

                PositionManager.locationLogger.writeLog(2);

            } else {
                if (PILocationSharedData.CurrenPositionScanMode == PILocationSharedEnum.PositionScanMode.None)
                    return false;
                else if (PILocationSharedData.CurrenPositionScanMode == PILocationSharedEnum.PositionScanMode.Navigation) {
                    currentLocation = startNavigation(x, y, anchorPoint);
                }
                else{
                    currentLocation = BlueDotNavigator.locateBlueDot(x, y, anchorPoint);
                }

                currentNode = currentLocation;
            }

            if (currentNode != null && (currentNode.location != null && currentNode.edge != null)) {
                if (locationHistory.size() >= 3) locationHistory.remove(0);
                locationHistory.add(currentNode);
            }

            return true;
        } catch (Exception ex) {
            ex.getMessage();
            String error = "BlueDot - GetPoint : " + ex.getMessage();
            PILocationUtil.writeExceptionInternal(error);
            return false;
        }
    }

}
