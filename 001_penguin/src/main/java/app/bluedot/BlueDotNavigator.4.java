package app.bluedot;

import android.content.Context;
import android.graphics.Point;

import java.util.ArrayList;
import penguin.com.pennav.Model.Data.NearData;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.Util2D;

public class BlueDotNavigator {
    public static Context context;
    public static Positions.EdgeState currentNode = new Positions.EdgeState();
    public static Positions.EdgeState currentLocation = new Positions.EdgeState();
    public static Point anchorPoint;
    public static ArrayList<Positions.EdgeState> pathList = new ArrayList<>();
    public static int nearRadius = 5;
    public static int farRadius = 15;
    public static int errorRadius = 10;
    public static int farCount = 0;
    public static int farCountLimit = 3;
    public static int freeStyleStep = 0;
    public static int missCountLimit = 3;
    public static int headingIndex = 0;
    public static int ambiguityCount = 3;
    public static int errorCount = 0;
    public static int errorCountLimit = 3;
    public static int bestDistance = 999;
    public static int bestAccuracy = 999;
    public static int logStepCode = 0;
    public static int turnCount = 0;
    public static int branchFlag = 0;
    public static int errorCount2 = 0;
    public static boolean freeStyle = true;
    public static long lastTimestamp;
    public static double averageSpeed = 0.0;
    public static float accuracy = 999.0F;
    public static ArrayList<Float> headingSamples;
    public static int accelerometerCode;
    public static PILocationSharedEnum.SensorStatus sensorStatus;
    public static int eventId;
    static boolean isSnapDisabled;
    static Positions.EdgeState cachedNode = null;
    static String pathLabel = "";

    public static Positions.EdgeState locateBlueDot(int locationType, int timeStamp, Point point) {
        try {
            double distance = Util2D.GetDistance2D(currentNode.fromPoint, currentLocation.fromPoint);
            double distance2 = Util2D.GetDistance2D(currentNode.fromPoint, point);
            // snap to the current node when the located position is close to it
            if (!isSnapDisabled && distance < nearRadius / PILocationSharedData.CurrentFloor.ScaleFactor) {
                Positions.EdgeState edgeState = new Positions.EdgeState();
                edgeState.fromPoint = currentLocation.fromPoint;
                edgeState.anchor = currentLocation.anchor;
                edgeState.edge = currentLocation.edge;
                BlueDotService.LocationLogger.writeLogEntry(eventId, "0", pathList, lastTimestamp, timeStamp, point, "0",
                        edgeState, edgeState.edge.id + "", currentNode, currentNode.edge.id + "", freeStyle,
                        averageSpeed + "", bestAccuracy + "", logStepCode + "", turnCount + "", branchFlag + "",
                        bestDistance + "", errorCount2 + "",
                        PILocationSharedData.CurrentAcceleromterStatus.toString(), accelerometerCode + "",
                        sensorStatus.toString(), accuracy + "", pathLabel,
                        BlueDotSettings.enabled ? "1" : "0",
                        BlueDotSettings.minDistance,
                        BlueDotSettings.maxDistance,
                        BlueDotSettings.timeoutMs,
                        BlueDotSettings.retryCount,
                        BlueDotSettings.sampleRate,
                        BlueDotSettings.enableLogging + "",
                        BlueDotSettings.threshold,
                        BlueDotSettings.windowSize,
                        BlueDotSettings.maxCount,
                        "-1", "-1", "nan", "nan",
                        BlueDotSettings.minSamples,
                        BlueDotSettings.smoothing,
                        PILocationSharedData.CurrentFloor.settings.NearDist + "",
                        PILocationSharedData.CurrentFloor.settings.Threshold + "",
                        PILocationSharedData.CurrentFloor.settings.FarDist + "",
                        PILocationSharedData.CurrentFloor.ScaleFactor + "",
                        PILocationSharedData.CurrentFloor.settings.NCEDist + "",
                        PILocationSharedData.CurrentFloor.settings.ErrorDetectionDist + "",
                        PILocationSharedData.CurrentFloor.settings.ErrorDetectionCount + "",
                        PILocationSharedData.CurrentFloor.settings.ServerConnectivityThreshold + "",
                        NavigationLogger.StepConfig.logEnabled ? "1" : "0",
                        PILocationSharedData.CurrentPressureSensorStatus.toString(),
                        NavigationLogger.StepConfig.maxSessionMs + "", NavigationLogger.StepConfig.debounceMs + "",
                        NavigationLogger.StepConfig.minCount + "", NavigationLogger.StepConfig.resetIntervalMs + "",
                        NavigationLogger.StepConfig.retryLimit + "", NavigationLogger.StepConfig.totalSteps + "",
                        NavigationLogger.StepConfig.sessionStartTime + "", NavigationLogger.StepConfig.sessionTimeoutMs + "",
                        NavigationLogger.StepConfig.scaleFactor + "",
                        PILocationSharedData.BLEScanInterval + "", PILocationSharedData.PositionCount + "",
                        PILocationSharedData.BLEDiscardInterval + "", PILocationSharedData.requestEP_TimeOutCount + "",
                        PILocationSharedData.emptyBLEScansTimeOut + "" + PILocationSharedData.bleScanOutOfCoverage,
                        StepDetection.AccelerationLogic.pedoStepCount + "",
                        StepDetection.AccelerationLogic.smoothingPercent + "",
                        StepDetection.AccelerationLogic.pedoDistance + "",
                        FloorTracking.FloorTransitionDetector.cachedNode + "", locationType);
                PILocationSharedData.nearData = FloorManager.FloorUtil.getNearDataForPosition(currentNode);
                PILocationSharedData.nextRouteData = null;
                TelemetryLog.LocationLog locationLog = BlueDotService.LocationLogger;
                NearData nearData = PILocationSharedData.nearData;
                String str;
                if (nearData == null) {
                    str = "nan";
                } else {
                    str = nearData.getFloorsAsString();
                }
                locationLog.floorsText = str;
                TelemetryLog.LocationLog locationLog2 = BlueDotService.LocationLogger;
                NearData nearData2 = PILocationSharedData.nearData;
                String str2;
                if (nearData2 == null) {
                    str2 = "nan";
                } else {
                    str2 = nearData2.getVenuesAsString();
                }
                locationLog2.venuesText = str2;
                TelemetryLog.LocationLog locationLog3 = BlueDotService.LocationLogger;
                locationLog3.nearInfo = "nan";
                locationLog3.bluetoothPosition = currentNode;
                locationLog3.edgeIndexText = (currentNode != null ? currentNode.fromPoint != null ? currentNode.edge != null ? currentNode.edge.id : -1 : -1 : -1) + "";
                TelemetryLog.LocationLog locationLog4 = BlueDotService.LocationLogger;
                locationLog4.snapFlag = "1";
                StringBuilder sb = new StringBuilder();
                sb.append(distance * PILocationSharedData.CurrentFloor.ScaleFactor);
                sb.append("");
                locationLog4.snapDistance = sb.toString();
                BlueDotService.LocationLogger.writeLog(13);
                return currentLocation = FloorManager.PositionUpdater.calculateOutdoorLocation(currentLocation = currentNode,
                        PILocationSharedData.CurrentFloor);
            }

            Positions.EdgeState edgeState2 = new Positions.EdgeState();
            edgeState2.fromPoint = currentLocation.fromPoint;
            edgeState2.anchor = currentLocation.anchor;
            edgeState2.edge = currentLocation.edge;
            BlueDotService.LocationLogger.writeLogEntry(eventId, "0", pathList, lastTimestamp, timeStamp, point, "0",
                    edgeState2, edgeState2.edge.id + "", currentNode, currentNode.edge.id + "", freeStyle,
                    averageSpeed + "", bestAccuracy + "", logStepCode + "", turnCount + "", branchFlag + "",
                    bestDistance + "", errorCount2 + "",
                    PILocationSharedData.CurrentAcceleromterStatus.toString(), accelerometerCode + "",
                    sensorStatus.toString(), accuracy + "", pathLabel,
                    BlueDotSettings.enabled ? "1" : "0",
                    BlueDotSettings.minDistance,
                    BlueDotSettings.maxDistance,
                    BlueDotSettings.timeoutMs,
                    BlueDotSettings.retryCount,
                    BlueDotSettings.sampleRate,
                    BlueDotSettings.enableLogging + "",
                    BlueDotSettings.threshold,
                    BlueDotSettings.windowSize,
                    BlueDotSettings.maxCount,
                    "-1", "-1", "nan", "nan",
                    BlueDotSettings.minSamples,
                    BlueDotSettings.smoothing,
                    PILocationSharedData.CurrentFloor.settings.NearDist + "",
                    PILocationSharedData.CurrentFloor.settings.Threshold + "",
                    PILocationSharedData.CurrentFloor.settings.FarDist + "",
                    PILocationSharedData.CurrentFloor.ScaleFactor + "",
                    PILocationSharedData.CurrentFloor.settings.NCEDist + "",
                    PILocationSharedData.CurrentFloor.settings.ErrorDetectionDist + "",
                    PILocationSharedData.CurrentFloor.settings.ErrorDetectionCount + "",
                    PILocationSharedData.CurrentFloor.settings.ServerConnectivityThreshold + "",
                    NavigationLogger.StepConfig.logEnabled ? "1" : "0",
                    PILocationSharedData.CurrentPressureSensorStatus.toString(),
                    NavigationLogger.StepConfig.maxSessionMs + "", NavigationLogger.StepConfig.debounceMs + "",
                    NavigationLogger.StepConfig.minCount + "", NavigationLogger.StepConfig.resetIntervalMs + "",
                    NavigationLogger.StepConfig.retryLimit + "", NavigationLogger.StepConfig.totalSteps + "",
                    NavigationLogger.StepConfig.sessionStartTime + "", NavigationLogger.StepConfig.sessionTimeoutMs + "",
                    NavigationLogger.StepConfig.scaleFactor + "",
                    PILocationSharedData.BLEScanInterval + "", PILocationSharedData.PositionCount + "",
                    PILocationSharedData.BLEDiscardInterval + "", PILocationSharedData.requestEP_TimeOutCount + "",
                    PILocationSharedData.emptyBLEScansTimeOut + "" + PILocationSharedData.bleScanOutOfCoverage,
                    StepDetection.AccelerationLogic.pedoStepCount + "",
                    StepDetection.AccelerationLogic.smoothingPercent + "",
                    StepDetection.AccelerationLogic.pedoDistance + "",
                    FloorTracking.FloorTransitionDetector.cachedNode + "", locationType);

            // the located point is out of range of the current node
            if (distance2 > farRadius / PILocationSharedData.CurrentFloor.ScaleFactor) {
                farCount++;
                TelemetryLog.LocationLog crossLog = BlueDotService.LocationLogger;
                crossLog.crossFlag = "1";
                StringBuilder crossBuilder = new StringBuilder();
                crossBuilder.append(distance2 * PILocationSharedData.CurrentFloor.ScaleFactor);
                crossBuilder.append("");
                crossLog.crossDistance = crossBuilder.toString();
                BlueDotService.LocationLogger.countText = farCount + "";
                if (farCount >= farCountLimit) {
                    PILocationSharedData.nearData = FloorManager.FloorUtil.getNearDataForPosition(currentLocation);
                    PILocationSharedData.nextRouteData = null;
                    TelemetryLog.LocationLog locationLog = BlueDotService.LocationLogger;
                    NearData nearData = PILocationSharedData.nearData;
                    String str;
                    if (nearData == null) {
                        str = "nan";
                    } else {
                        str = nearData.getFloorsAsString();
                    }
                    locationLog.floorsText = str;
                    TelemetryLog.LocationLog locationLog2 = BlueDotService.LocationLogger;
                    NearData nearData2 = PILocationSharedData.nearData;
                    String str2;
                    if (nearData2 == null) {
                        str2 = "nan";
                    } else {
                        str2 = nearData2.getVenuesAsString();
                    }
                    locationLog2.venuesText = str2;
                    TelemetryLog.LocationLog locationLog3 = BlueDotService.LocationLogger;
                    locationLog3.nearInfo = "nan";
                    locationLog3.bluetoothPosition = currentLocation;
                    locationLog3.edgeIndexText = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                    TelemetryLog.LocationLog locationLog4 = BlueDotService.LocationLogger;
                    locationLog4.stateFlag = "1";
                    locationLog4.writeLog(14);
                    farCount = 0;
                    return currentLocation;
                }
                if (sensorStatus != PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_MEDIUM
                        && sensorStatus != PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_HIGH) {
                    Positions.EdgeState projected;
                    currentLocation = projected = FloorManager.PositionUpdater.calculateOutdoorLocation(
                            currentLocation = MainMapMatching.findNewProjectedPointOnEdge(point, currentNode.edge),
                            PILocationSharedData.CurrentFloor);
                    double distance3 = Util2D.GetDistance2D(currentNode.fromPoint, projected.fromPoint);
                    if (distance3 > farRadius / PILocationSharedData.CurrentFloor.ScaleFactor) {
                        if (!freeStyle) {
                            TelemetryLog.LocationLog locationLog = BlueDotService.LocationLogger;
                            locationLog.bluetoothPosition = currentNode;
                            int nodeEdgeId = currentNode != null ? currentNode.fromPoint != null ? currentNode.edge != null ? currentNode.edge.id : -1 : -1 : -1;
                            locationLog.edgeIndexText = nodeEdgeId + "";
                            BlueDotService.LocationLogger.previousEdgeId = nodeEdgeId + "";
                            TelemetryLog.LocationLog locationLog2 = BlueDotService.LocationLogger;
                            locationLog2.gpsPosition = currentLocation;
                            locationLog2.moveFlag = "1";
                            StringBuilder sb = new StringBuilder();
                            sb.append(distance3 * PILocationSharedData.CurrentFloor.ScaleFactor);
                            sb.append("");
                            locationLog2.moveDistance = sb.toString();
                            BlueDotService.LocationLogger.writeLog(16);
                            return currentNode;
                        }
                        // move the node along the last heading by the average speed
                        Point headingPoint;
                        PILocationSharedData.nearData = FloorManager.FloorUtil.getNearDataForPosition(
                                currentLocation = FloorManager.PositionUpdater.calculateOutdoorLocation(
                                        currentLocation = MainMapMatching.findNewPoint(headingPoint = new Point(
                                                currentNode.fromPoint.x + (int) (averageSpeed * Math.cos(bestAccuracy / 565.4866776461628)),
                                                currentNode.fromPoint.y + (int) (averageSpeed * Math.sin(bestAccuracy / 565.4866776461628))),
                                                PILocationSharedData.CurrentFloor.id, accuracy, sensorStatus, false, true, false),
                                        PILocationSharedData.CurrentFloor));
                        PILocationSharedData.nextRouteData = null;
                        TelemetryLog.LocationLog locationLog = BlueDotService.LocationLogger;
                        NearData nearData = PILocationSharedData.nearData;
                        String str;
                        if (nearData == null) {
                            str = "nan";
                        } else {
                            str = nearData.getFloorsAsString();
                        }
                        locationLog.floorsText = str;
                        TelemetryLog.LocationLog locationLog2 = BlueDotService.LocationLogger;
                        NearData nearData2 = PILocationSharedData.nearData;
                        String str2;
                        if (nearData2 == null) {
                            str2 = "nan";
                        } else {
                            str2 = nearData2.getVenuesAsString();
                        }
                        locationLog2.venuesText = str2;
                        TelemetryLog.LocationLog locationLog3 = BlueDotService.LocationLogger;
                        locationLog3.nearInfo = "nan";
                        locationLog3.bluetoothPosition = currentLocation;
                        locationLog3.edgeIndexText = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                        BlueDotService.LocationLogger.previousEdgeId = (currentNode != null ? currentNode.fromPoint != null ? currentNode.edge != null ? currentNode.edge.id : -1 : -1 : -1) + "";
                        TelemetryLog.LocationLog locationLog4 = BlueDotService.LocationLogger;
                        locationLog4.gpsPosition = currentLocation;
                        locationLog4.moveFlag = "1";
                        StringBuilder sb = new StringBuilder();
                        sb.append(distance3 * PILocationSharedData.CurrentFloor.ScaleFactor);
                        sb.append("");
                        locationLog4.moveDistance = sb.toString();
                        TelemetryLog.LocationLog locationLog5 = BlueDotService.LocationLogger;
                        locationLog5.magneticPosition = headingPoint;
                        locationLog5.wifiPoint = currentLocation;
                        locationLog5.projectedEdgeId = currentLocation.edge.id + "";
                        BlueDotService.LocationLogger.writeLog(17);
                        return currentLocation;
                    }
                    PILocationSharedData.nearData = FloorManager.FloorUtil.getNearDataForPosition(currentLocation);
                    PILocationSharedData.nextRouteData = null;
                    TelemetryLog.LocationLog locationLog = BlueDotService.LocationLogger;
                    NearData nearData = PILocationSharedData.nearData;
                    String str;
                    if (nearData == null) {
                        str = "nan";
                    } else {
                        str = nearData.getFloorsAsString();
                    }
                    locationLog.floorsText = str;
                    TelemetryLog.LocationLog locationLog2 = BlueDotService.LocationLogger;
                    NearData nearData2 = PILocationSharedData.nearData;
                    String str2;
                    if (nearData2 == null) {
                        str2 = "nan";
                    } else {
                        str2 = nearData2.getVenuesAsString();
                    }
                    locationLog2.venuesText = str2;
                    TelemetryLog.LocationLog locationLog3 = BlueDotService.LocationLogger;
                    locationLog3.nearInfo = "nan";
                    locationLog3.bluetoothPosition = currentLocation;
                    locationLog3.edgeIndexText = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                    BlueDotService.LocationLogger.previousEdgeId = (currentNode != null ? currentNode.fromPoint != null ? currentNode.edge != null ? currentNode.edge.id : -1 : -1 : -1) + "";
                    TelemetryLog.LocationLog locationLog4 = BlueDotService.LocationLogger;
                    locationLog4.gpsPosition = currentLocation;
                    locationLog4.moveFlag = "0";
                    StringBuilder sb = new StringBuilder();
                    sb.append(distance3 * PILocationSharedData.CurrentFloor.ScaleFactor);
                    sb.append("");
                    locationLog4.moveDistance = sb.toString();
                    BlueDotService.LocationLogger.writeLog(18);
                    return currentLocation;
                }
                Point anchor = currentNode.fromPoint;
                Point headingPoint;
                PILocationSharedData.nearData = FloorManager.FloorUtil.getNearDataForPosition(
                        currentLocation = FloorManager.PositionUpdater.calculateOutdoorLocation(
                                currentLocation = MainMapMatching.findNewPoint(
                                        headingPoint = getHeadingVectorPoint(new Point(anchor.x, anchor.y), headingSamples, averageSpeed),
                                        PILocationSharedData.CurrentFloor.id, accuracy, sensorStatus, false, true, false),
                                PILocationSharedData.CurrentFloor));
                PILocationSharedData.nextRouteData = null;
                TelemetryLog.LocationLog locationLog = BlueDotService.LocationLogger;
                NearData nearData = PILocationSharedData.nearData;
                String str;
                if (nearData == null) {
                    str = "nan";
                } else {
                    str = nearData.getFloorsAsString();
                }
                locationLog.floorsText = str;
                TelemetryLog.LocationLog locationLog2 = BlueDotService.LocationLogger;
                NearData nearData2 = PILocationSharedData.nearData;
                String str2;
                if (nearData2 == null) {
                    str2 = "nan";
                } else {
                    str2 = nearData2.getVenuesAsString();
                }
                locationLog2.venuesText = str2;
                TelemetryLog.LocationLog locationLog3 = BlueDotService.LocationLogger;
                locationLog3.nearInfo = "nan";
                locationLog3.bluetoothPosition = currentLocation;
                locationLog3.edgeIndexText = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                TelemetryLog.LocationLog locationLog4 = BlueDotService.LocationLogger;
                locationLog4.cachedNode = headingPoint;
                locationLog4.fusedPosition = currentLocation;
                locationLog4.edgeIdText = currentLocation.edge.id + "";
                BlueDotService.LocationLogger.writeLog(15);
                return currentLocation;
            }

            farCount = 0;
            boolean isConnected = false;
            boolean isNear = false;
            boolean isMissLimit = false;
            Positions.EdgeState previousLocation = null;
            Positions.EdgeState projectedLocation = null;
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

            if (!isMissLimit && (sensorStatus == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_HIGH
                    || sensorStatus == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_MEDIUM)) {
                int heading = Util2D.GetHeadingOrientation(currentNode.fromPoint, currentLocation.fromPoint);
                // the device heading has to lie within the tolerance around the movement direction
                boolean headingMatches = false;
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
                if (headingMatches) {
                    headingIndex = 0;
                    PILocationSharedData.nearData = FloorManager.FloorUtil.getNearDataForPosition(
                            currentLocation = FloorManager.PositionUpdater.calculateOutdoorLocation(currentLocation,
                                    PILocationSharedData.CurrentFloor));
                    PILocationSharedData.nextRouteData = null;
                    TelemetryLog.LocationLog locationLog = BlueDotService.LocationLogger;
                    NearData nearData = PILocationSharedData.nearData;
                    String str;
                    if (nearData == null) {
                        str = "nan";
                    } else {
                        str = nearData.getFloorsAsString();
                    }
                    locationLog.floorsText = str;
                    TelemetryLog.LocationLog locationLog2 = BlueDotService.LocationLogger;
                    NearData nearData2 = PILocationSharedData.nearData;
                    String str2;
                    if (nearData2 == null) {
                        str2 = "nan";
                    } else {
                        str2 = nearData2.getVenuesAsString();
                    }
                    locationLog2.venuesText = str2;
                    TelemetryLog.LocationLog locationLog3 = BlueDotService.LocationLogger;
                    locationLog3.nearInfo = "nan";
                    locationLog3.bluetoothPosition = currentLocation;
                    locationLog3.edgeIndexText = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                    TelemetryLog.LocationLog locationLog4 = BlueDotService.LocationLogger;
                    locationLog4.connectedFlag = isConnected ? "1" : "0";
                    locationLog4.nearFlag = isNear ? "1" : "0";
                    StringBuilder sb = new StringBuilder();
                    sb.append(distance * PILocationSharedData.CurrentFloor.ScaleFactor);
                    sb.append("");
                    locationLog4.nodeDistance = sb.toString();
                    BlueDotService.LocationLogger.missCountText = freeStyleStep + "";
                    TelemetryLog.LocationLog locationLog5 = BlueDotService.LocationLogger;
                    locationLog5.projectedPosition = projectedLocation;
                    locationLog5.missLimitFlag = isMissLimit ? "1" : "0";
                    locationLog5.headingText = heading + "";
                    BlueDotService.LocationLogger.headingMissText = headingIndex + "";
                    BlueDotService.LocationLogger.writeLog(19);
                    return currentLocation;
                }
                if (++headingIndex >= ambiguityCount) {
                    headingIndex = 0;
                    PILocationSharedData.nearData = FloorManager.FloorUtil.getNearDataForPosition(currentLocation);
                    PILocationSharedData.nextRouteData = null;
                    TelemetryLog.LocationLog locationLog = BlueDotService.LocationLogger;
                    NearData nearData = PILocationSharedData.nearData;
                    String str;
                    if (nearData == null) {
                        str = "nan";
                    } else {
                        str = nearData.getFloorsAsString();
                    }
                    locationLog.floorsText = str;
                    TelemetryLog.LocationLog locationLog2 = BlueDotService.LocationLogger;
                    NearData nearData2 = PILocationSharedData.nearData;
                    String str2;
                    if (nearData2 == null) {
                        str2 = "nan";
                    } else {
                        str2 = nearData2.getVenuesAsString();
                    }
                    locationLog2.venuesText = str2;
                    TelemetryLog.LocationLog locationLog3 = BlueDotService.LocationLogger;
                    locationLog3.nearInfo = "nan";
                    locationLog3.bluetoothPosition = currentLocation;
                    locationLog3.edgeIndexText = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                    TelemetryLog.LocationLog locationLog4 = BlueDotService.LocationLogger;
                    locationLog4.connectedFlag = isConnected ? "1" : "0";
                    locationLog4.nearFlag = isNear ? "1" : "0";
                    StringBuilder sb = new StringBuilder();
                    sb.append(distance * PILocationSharedData.CurrentFloor.ScaleFactor);
                    sb.append("");
                    locationLog4.nodeDistance = sb.toString();
                    BlueDotService.LocationLogger.missCountText = freeStyleStep + "";
                    TelemetryLog.LocationLog locationLog5 = BlueDotService.LocationLogger;
                    locationLog5.projectedPosition = projectedLocation;
                    locationLog5.missLimitFlag = isMissLimit ? "1" : "0";
                    locationLog5.headingText = heading + "";
                    BlueDotService.LocationLogger.headingMissText = headingIndex + "";
                    TelemetryLog.LocationLog locationLog6 = BlueDotService.LocationLogger;
                    locationLog6.headingLimitFlag = "1";
                    locationLog6.writeLog(20);
                    return currentLocation;
                }
                Point anchor = currentNode.fromPoint;
                Point headingPoint;
                PILocationSharedData.nearData = FloorManager.FloorUtil.getNearDataForPosition(
                        currentLocation = FloorManager.PositionUpdater.calculateOutdoorLocation(
                                currentLocation = MainMapMatching.findNewPoint(
                                        headingPoint = getHeadingVectorPoint(new Point(anchor.x, anchor.y), headingSamples, averageSpeed),
                                        PILocationSharedData.CurrentFloor.id, accuracy, sensorStatus, false, true, false),
                                PILocationSharedData.CurrentFloor));
                PILocationSharedData.nextRouteData = null;
                TelemetryLog.LocationLog locationLog = BlueDotService.LocationLogger;
                NearData nearData = PILocationSharedData.nearData;
                String str;
                if (nearData == null) {
                    str = "nan";
                } else {
                    str = nearData.getFloorsAsString();
                }
                locationLog.floorsText = str;
                TelemetryLog.LocationLog locationLog2 = BlueDotService.LocationLogger;
                NearData nearData2 = PILocationSharedData.nearData;
                String str2;
                if (nearData2 == null) {
                    str2 = "nan";
                } else {
                    str2 = nearData2.getVenuesAsString();
                }
                locationLog2.venuesText = str2;
                TelemetryLog.LocationLog locationLog3 = BlueDotService.LocationLogger;
                locationLog3.nearInfo = "nan";
                locationLog3.bluetoothPosition = currentLocation;
                locationLog3.edgeIndexText = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                TelemetryLog.LocationLog locationLog4 = BlueDotService.LocationLogger;
                locationLog4.connectedFlag = isConnected ? "1" : "0";
                locationLog4.nearFlag = isNear ? "1" : "0";
                StringBuilder sb = new StringBuilder();
                sb.append(distance * PILocationSharedData.CurrentFloor.ScaleFactor);
                sb.append("");
                locationLog4.nodeDistance = sb.toString();
                BlueDotService.LocationLogger.missCountText = freeStyleStep + "";
                TelemetryLog.LocationLog locationLog5 = BlueDotService.LocationLogger;
                locationLog5.projectedPosition = projectedLocation;
                locationLog5.missLimitFlag = isMissLimit ? "1" : "0";
                locationLog5.headingText = heading + "";
                BlueDotService.LocationLogger.headingMissText = headingIndex + "";
                TelemetryLog.LocationLog locationLog6 = BlueDotService.LocationLogger;
                locationLog6.headingLimitFlag = "0";
                locationLog6.cachedNode = headingPoint;
                locationLog6.fusedPosition = currentLocation;
                locationLog6.edgeIdText = currentLocation.edge.id + "";
                BlueDotService.LocationLogger.writeLog(21);
                return currentLocation;
            }

            headingIndex = 0;
            PILocationSharedData.nearData = FloorManager.FloorUtil.getNearDataForPosition(currentLocation);
            PILocationSharedData.nextRouteData = null;
            TelemetryLog.LocationLog locationLog = BlueDotService.LocationLogger;
            NearData nearData = PILocationSharedData.nearData;
            String str;
            if (nearData == null) {
                str = "nan";
            } else {
                str = nearData.getFloorsAsString();
            }
            locationLog.floorsText = str;
            TelemetryLog.LocationLog locationLog2 = BlueDotService.LocationLogger;
            NearData nearData2 = PILocationSharedData.nearData;
            String str2;
            if (nearData2 == null) {
                str2 = "nan";
            } else {
                str2 = nearData2.getVenuesAsString();
            }
            locationLog2.venuesText = str2;
            TelemetryLog.LocationLog locationLog3 = BlueDotService.LocationLogger;
            locationLog3.nearInfo = "nan";
            if (previousLocation == null) {
                locationLog3.snappedPosition = currentLocation;
                locationLog3.snappedEdgeId = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                TelemetryLog.LocationLog locationLog4 = BlueDotService.LocationLogger;
                locationLog4.bluetoothPosition = currentLocation;
                locationLog4.edgeIndexText = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                TelemetryLog.LocationLog locationLog5 = BlueDotService.LocationLogger;
                locationLog5.connectedFlag = isConnected ? "1" : "0";
                locationLog5.nearFlag = isNear ? "1" : "0";
                StringBuilder sb = new StringBuilder();
                sb.append(distance * PILocationSharedData.CurrentFloor.ScaleFactor);
                sb.append("");
                locationLog5.nodeDistance = sb.toString();
                BlueDotService.LocationLogger.missCountText = freeStyleStep + "";
                TelemetryLog.LocationLog locationLog6 = BlueDotService.LocationLogger;
                locationLog6.missLimitFlag = isMissLimit ? "1" : "0";
                locationLog6.headingMissText = headingIndex + "";
                BlueDotService.LocationLogger.writeLog(22);
            } else {
                locationLog3.bluetoothPosition = currentLocation;
                locationLog3.edgeIndexText = (currentLocation != null ? currentLocation.fromPoint != null ? currentLocation.edge != null ? currentLocation.edge.id : -1 : -1 : -1) + "";
                TelemetryLog.LocationLog locationLog5 = BlueDotService.LocationLogger;
                locationLog5.connectedFlag = isConnected ? "1" : "0";
                locationLog5.nearFlag = isNear ? "1" : "0";
                StringBuilder sb = new StringBuilder();
                sb.append(distance * PILocationSharedData.CurrentFloor.ScaleFactor);
                sb.append("");
                locationLog5.nodeDistance = sb.toString();
                BlueDotService.LocationLogger.missCountText = freeStyleStep + "";
                TelemetryLog.LocationLog locationLog6 = BlueDotService.LocationLogger;
                locationLog6.missLimitFlag = isMissLimit ? "1" : "0";
                locationLog6.headingMissText = headingIndex + "";
                BlueDotService.LocationLogger.writeLog(23);
            }
            return currentLocation;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("BlueDot - StartBlueDotLogic : " + e.getMessage());
        }
        return currentNode;
    }
}
