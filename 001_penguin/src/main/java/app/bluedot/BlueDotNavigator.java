package app.bluedot;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import penguin.com.pennav.Manager.NavigationManager;
import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.PIDirectionsService;
import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

public class BlueDotNavigator {

    public static Context context;
    public static MatchModel.MatchResult currentNode = new MatchModel.MatchResult();
    public static MatchModel.MatchResult currentLocation = new MatchModel.MatchResult();
    public static Point anchorPoint;//Latest received point
    public static ArrayList<MatchModel.MatchResult> matchResults = new ArrayList<>();
    public static int nearRadius = 5;//Near distance (floor setting)
    public static int farRadius = 15;//Far distance (floor setting)
    public static int errorRadius = 10;//NCE distance (floor setting)
    public static float destinationRadius = 5;//Near destination distance
    public static int farCount = 0;
    public static int farCountLimit = 3;
    public static boolean elevatorNear = false;
    public static int freeStyleStep = 0;
    public static int missCountLimit = 3;
    public static int headingIndex = 0;
    public static int ambiguityCount = 3;
    public static int errorCount = 0;//Number of points being far from the path
    public static int errorCountLimit = 3;//Maximum number of points being far from the path
    public static int errorDetectionDist = 10;//Error detection distance from the path
    public static boolean errorPathActive = false;//User is on Error Path
    public static boolean floorError = false;//User is on other Building Floors
    public static boolean navigationActive = false;
    public static int pendingUpdates = 0;
    public static boolean hasPendingFloor = false;
    static boolean isSimulated = false;
    static boolean headingMatched = false;
    public static int bestDistance = 999;
    public static int bestAccuracy = 999;
    public static int currentHeading = 999;
    public static int logStepCode = 0;
    public static int turnCount = 0;
    public static int branchFlag = 0;
    public static int errorCount2 = 0;
    public static boolean firstCalculation = true;
    public static boolean freeStyle = true;
    public static long lastTimestamp;
    public static long pressureTime;
    public static double scaleFactor = 1;
    public static double averageSpeed = 0;
    public static float accuracy = 999;
    public static ArrayList<Float> headingSamples;
    public static int accelerometerCode;
    public static PILocationSharedEnum.SensorStatus sensorStatus;
    public static PILocationSharedEnum.SensorStatus pressureStatus;
    public static int eventId;
    static boolean isSnapDisabled;
    public static boolean needsReset = false;
    public static MatchModel.MatchResult lastValidState = new MatchModel.MatchResult();
    static MatchModel.MatchResult lastNode = null;
    static MatchModel.MatchResult lastSnappedLocation = null;
    static int errorThresholdReached = 0;
    static int floorId = 0;
    static double lastOffset = 0;
    static int backtrackDetected = 0;
    static int backStartEdgeId = -1;
    static int backEndEdgeId = -1;
    static double backCurrentDistance = 0;
    static double backOtherDistance = 0;
    static int leftCount = 0;
    static int endOfPathFlag = 0;
    static int currentEdgeId = -1;
    static int closestEdgeId = -1;
    static int nextFloorId = -1;
    static int endEdgeId = -1;
    static Point closestEdgeStart = null;
    static Point closestEdgeEnd = null;
    static String pathLabel = "";
    static float edgeOrientation = 999;
    static float edgeReverseOrientation = 999;
    static float currentEdgeOrientation = 999;
    static float currentEdgeReverseOrientation = 999;
    static float edgeProgress = 999;
    static int accurateSensorFlag = 0;

    static int countB = 0;
    static int candidateCount = 0;
    static int countD = 0;
    static int countE = 0;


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
        boolean result = false;
        try {

            String positionResult = MatchModel.PositionResult.describeResult(inputPoint);
            result = positionResult.equalsIgnoreCase("");
            if (!result) {
                return false;
            }

        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("BlueDot - ValidatePoint : " + ex.getMessage());
        }
        return result;
    }

    public static boolean resetFreeStyleFlags(boolean active) {
        boolean result = false;

        try {
            MultiFloorHandler.spareFlagLog = "1";
            ErrorSettings.GetEpTask.allowRetryOnFail = !active;
            ErrorSettings.GetEpTask.allowRetry = !active;
            PILocationSharedData.LastPointInvalid = !active;
            MainMapMatching.previousPoint = null;
            farCount = 0;
            freeStyleStep = 0;
            headingIndex = 0;
            matchResults.clear();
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
        boolean result = false;
        try {

            if (tmpId == 8 && tmpFloor == 20 && tmpPoint.x == 4864)
            {
                int y = tmpPoint.y;
            }

            FloorManager.FloorUtil.loadLogicSettings(tmpFloor);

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

            anchorPoint = tmpPoint;
            lastTimestamp = sampledMilli;
            pressureTime = tmpPressureTime;
            accelerometerCode = tmpStepCode;
            sensorStatus = tmpAccelerometerStatus;
            pressureStatus = tmpPressureTimeStatus;
            eventId = tmpEventId;

            headingSamples = new ArrayList<>();
            String[] tmpOrientations = tmpTurns.split(PILocationSharedData.OrientationVectorSeparator);
            if (tmpOrientations.length > 0) {
                for (int i = 0; i < tmpOrientations.length; i++) {
                    headingSamples.add(Float.parseFloat(tmpOrientations[i]));
                }
            }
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

            if (isSnapDisabled) {
                averageSpeed = ((pressureTime / 1000f) * scaleFactor) + ((accelerometerCode * PILocationSharedData.DefaultStepLength));
            } else {
                averageSpeed = (((lastTimestamp + pressureTime) / 1000f) * scaleFactor);
            }

            if (!isPointValid(anchorPoint)) {
                int edgeIdResult = -1;
                MatchModel.MatchResult node = currentNode;
                MatchModel.MatchResult nodeTmp = node;
                if (node != null && nodeTmp.fromPoint != null && nodeTmp.edge != null) {
                    edgeIdResult = nodeTmp.edge.id;
                }
                LocationLog.requestRecord.logLocation(eventId, "0", matchResults, lastTimestamp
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
                        NavigationLogger.StepConfig.logEnabled ? "1" : "0", PILocationSharedData.CurrentPressureSensorStatus.toString(),
                        NavigationLogger.StepConfig.maxSessionMs + "", NavigationLogger.StepConfig.debounceMs + "", NavigationLogger.StepConfig.minCount + "",
                        NavigationLogger.StepConfig.resetIntervalMs + "", NavigationLogger.StepConfig.sessionCount + "", NavigationLogger.StepConfig.totalSteps + "",
                        NavigationLogger.StepConfig.sessionStartTime + "", NavigationLogger.StepConfig.sessionTimeoutMs + "",
                        NavigationLogger.StepConfig.scaleFactor + "", "0", "0", "0", "0", "0", "0", "0", "0", "0", tmpId);

                LocationLog.requestRecord.bluetoothPosition = currentNode;
                LocationLog.requestRecord.edgeId = edgeIdResult + "";

                PILocationSharedData.LastPointInvalid = true;

                return false;
            }

            //*********************Handle new Floor*********************
            if (!MultiFloorHandler.checkChangedFloor(tmpId, tmpFloor, context)) {
                return true;
            }

            boolean floorChanged = false;
            if (PILocationSharedData.CurrentFloor == null || tmpFloor != PILocationSharedData.CurrentFloor.id) {
                floorChanged = true;
            }
            Floor newFloor = FloorManager.FloorUtil.getFloor(tmpFloor, true);
            PILocationSharedData.CurrentFloor = newFloor;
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
            LocationLog.requestRecord.logEvent(71);
            PILocationUtil.writeExceptionInternal("BlueDot - VerifyPoint : " + ex.getMessage());
        }

        return result;
    }
}
