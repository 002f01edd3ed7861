/*
 * Collects the diagnostic values of one positioning request in public fields and writes them out
 * as one saved LogRecord. Each field starts at a default such as "-1", "0", "999", "nan", "false"
 * or "SENSOR_NOT_USED", so a value nobody sets is still logged. Values arrive in two ways:
 * populate copies one batch of arguments, and other code assigns the public fields directly.
 * writeLog must run after both, because it reads the fields once, turns positions and points into
 * underscore-joined strings, and saves the record. writeLog also reads and changes shared state in
 * PILocationSharedData: it removes the matched request and response timestamp entries and clears a
 * one-shot flag.
 */
package app.telemetry;

import android.graphics.Point;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import positioning.EdgeState;

/**
 * A plain mutable holder with no synchronization, and one instance holds one request's values.
 * writeLog turns the fields into output and passes almost every one of them to LogRecord by
 * position.
 */
public class LocationLog {
    /**
     * The constructor and populate both set this. writeLog then overwrites it with
     * PILocationSharedData.ReqID before using it, so the saved id and the timestamp matching both
     * follow the shared value.
     */
    public int requestId = -1;
    /**
     * The string defaults are what the log shows for a value nobody set. writeLog changes only a
     * few of them: "" becomes "nan" for value57, "NaN" becomes "999" for value33, and "Infinity"
     * becomes "-1" for value153. All others pass through unchanged.
     */
    public String value01 = "0";
    /**
     * populate replaces this with the caller's own list object, so any change to that list before
     * writeLog shows up in the record. An empty list is logged as "nan" in both the position
     * column and the edge column.
     */
    public ArrayList<EdgeState> positionList = new ArrayList<>();
    /**
     * Written first in the raw-point text, ahead of value03, in the form "value04_value03_x_y".
     */
    public int value04 = -1;
    /**
     * When this is null the raw-point column is "nan", whatever value03 and value04 hold.
     */
    public Point rawPoint = null;
    /**
     * writeLog turns each EdgeState field of this kind into "venueId_floorId_x_y_anchorX_anchorY".
     * It writes "nan" instead when the state, its fromPoint or its edge is null.
     */
    public EdgeState wifiPosition = null;
    /**
     * Logged as given. Unlike value06, value07, value15, value29 and value40, writeLog does not
     * reset it when wifiPosition cannot be formatted.
     */
    public String value05 = "-1";
    public EdgeState ibeaconPosition = null;
    /**
     * writeLog sets this to "-1" whenever ibeaconPosition cannot be formatted, overriding whatever
     * populate stored.
     */
    public String value06 = "-1";
    public EdgeState bluetoothPosition = null;
    /**
     * writeLog resets this to "-1" when bluetoothPosition is null or lacks its fromPoint or its
     * edge.
     */
    public String value07 = "-1";
    public EdgeState gpsPosition = null;
    /**
     * Logged as "x_y", or as "nan" when null.
     */
    public Point wifiPoint = null;
    public EdgeState magneticPosition = null;
    public String value21 = "0";
    public String value22 = "0";
    public String value23 = "-1";
    public String value24 = "0";
    public EdgeState pdrPosition = null;
    public String value29 = "-1";
    public String value31 = "0";
    public String value35 = "0";
    public String value36 = "999";
    public String value37 = "0";
    public String value38 = "0";
    /**
     * writeLog builds a point column from this field and places it just before the fusedPosition
     * text. fusedPoint feeds a different, later column.
     */
    public Point value39 = null;
    public EdgeState fusedPosition = null;
    public Point gpsPoint = null;
    public Point pdrPoint = null;
    public Point fusedPoint = null;
    public Point sensorPoint = null;
    public String value76 = "0";
    public String value103 = "-1";
    public String value104 = "-1";
    public String value105 = "-1";
    public String value106 = "-1";
    public String value107 = "-1";
    public String value108 = "-1";
    public String value109 = "-1";
    public String value110 = "-1";
    public String value111 = "-1";
    public String value113 = "-1";
    public String value114 = "-1";
    public String value115 = "-1";
    public String value116 = "-1";
    public String value117 = "-1";
    public String value118 = "-1";
    public String value119 = "-1";
    public String value120 = "-1";
    public String value121 = "-1";
    public String value122 = "0";
    public String value141 = "-1";
    public String value142 = "-1";
    public String value143 = "-1";
    public String value144 = "0";
    public String value145 = "-1";
    public String value146 = "-1";
    public String value191 = "0";
    public String value192 = "0";
    public String value193 = "-1";
    public String value194 = "-1";
    public String value195 = "-1";
    public String value196 = "-1";
    public String value197 = "-1";
    public String value198 = "-1";
    /**
     * writeLog sets this from its argument on every call, even when logging is disabled. It is
     * passed to LogRecord between value189 and value202.
     */
    public int logMode = 0;
    public String value190 = "0";
    public String value200 = "-1";
    /**
     * Package-private and not set by populate. On each logged record writeLog overwrites it with
     * "1" or "0", taken from the shared FT.unusedFlag.
     */
    String value112 = "-1";
    /**
     * populate replaces three sensor statuses with SENSOR_NOT_USED before storing them, here and
     * in value30 and value102.
     */
    public String value32 = "SENSOR_NOT_USED";
    /**
     * writeLog logs this divided by 1000.0f, so 2500 is written as "2.5".
     */
    public long value02 = 0;
    public int value03 = -1;
    public String value16 = "0";
    public String value17 = "-1";
    public String value25 = "0";
    public String value26 = "0";
    public String value27 = "0";
    public String value28 = "999";
    /**
     * Logged as "1" when true and "0" when false.
     */
    public boolean value18 = false;
    public String value19 = "0";
    public String value20 = "999";
    public String value34 = "0";
    /**
     * writeLog turns an empty string here into "nan" and keeps the change. A null would throw
     * inside writeLog's try, and that record would not be saved.
     */
    public String value57 = "nan";

    public String value77 = "0";
    public String value78 = "-1";
    public String value79 = "-1";
    public String value80 = "0";
    public String value81 = "0";
    public String value82 = "-1";
    public String value83 = "-1";
    public String value84 = "0";
    public String value85 = "0";
    public String value86 = "0";
    public String value87 = "-1";
    public String value88 = "-1";
    public String value89 = "nan";
    public String value90 = "nan";
    public String value91 = "0";
    public String value92 = "0";
    public String value93 = "-1";
    public String value94 = "-1";
    public String value95 = "-1";
    public String value96 = "-1";
    public String value97 = "-1";
    public String value98 = "-1";
    public String value99 = "-1";
    public String value100 = "-1";
    public String value101 = "0";
    public String value102 = "SENSOR_NOT_USED";
    /**
     * writeLog turns "NaN" in any letter case into "999" before logging, and the field keeps the
     * new value.
     */
    public String value33 = "999";
    public String value08 = "0";
    public String value09 = "0";
    public String value10 = "-1";
    public String value11 = "0";
    public String value12 = "-1";
    public String value13 = "-1";
    public String value14 = "0";
    /**
     * writeLog resets this to "-1" when gpsPosition is null or lacks its fromPoint or its edge.
     */
    public String value15 = "-1";
    /**
     * writeLog resets this to "-1" when fusedPosition is null or lacks its fromPoint or its edge.
     */
    public String value40 = "-1";
    public String value42 = "0";
    public String value43 = "0";
    public String value44 = "0";
    public String value45 = "0";
    public String value46 = "0";
    public String value47 = "-1";
    public String value48 = "-1";
    public String value49 = "-1";
    public String value50 = "-1";
    public String value51 = "0";
    public String value52 = "0";
    public String value53 = "-1";
    public String value54 = "-1";
    public String value55 = "-1";
    /**
     * Logged only when gpsPoint is non-null. Otherwise its column gets "-1", whatever this field
     * holds.
     */
    public String value41 = "-1";
    public String value56 = "-1";
    public String value58 = "0";
    public String value59 = "-1";
    public String value60 = "999";
    public String value61 = "0";
    public String value62 = "-1";
    public String value63 = "999";
    public String value64 = "0";
    public String value65 = "0";
    public String value66 = "999";
    public String value67 = "0";
    public String value68 = "0";
    public String value69 = "999";
    public String value70 = "999";
    public String value71 = "0";
    public String value72 = "0";
    public String value73 = "-1";
    public String value74 = "999";
    public String value75 = "999";
    public String value202 = "nan";
    public String value203 = "-1";
    public String value204 = "-1";
    public String value205 = "false";
    public String value206 = "false";
    public String value207 = "nan";
    public String value208 = "false";
    public String value209 = "false";
    public String value210 = "false";
    public String value211 = "-1";
    public String value212 = "-1";
    public String value213 = "false";
    public String value214 = "false";
    public String value215 = "-1";
    public String value216 = "-1";
    public String value217 = "-1";
    public String value218 = "false";
    public String value219 = "-1";
    public String value220 = "-1";
    public String value221 = "-1";
    public String value222 = "-1";
    public String value223 = "nan";
    public String value224 = "nan";
    /**
     * value225 to value229 are numeric and are handed to LogRecord unconverted.
     */
    public float value225 = -1.0f;
    public int value226 = -1;
    public int value227 = -1;
    public int value228 = -1;
    public int value229 = -1;
    /**
     * writeLog overwrites value230 and value231 from bluetoothPosition when that position can be
     * formatted. value232 to value234 are not constructor arguments; they go into LogRecord's
     * extraA, extraB and extraC afterward.
     */
    public String value230 = "nan";
    public String value231 = "nan";
    public String value232 = "nan";
    public String value233 = "nan";
    public String value234 = "nan";
    public String value30 = "SENSOR_NOT_USED";
    public String value123 = "0";
    public String value124 = "0";
    public String value125 = "0";
    /**
     * In the LogRecord argument list these two come right after value125 and before value126.
     */
    public String value124_1 = "-1";
    public String value125_1 = "-1";

    // named values set by the positioning and blue-dot logic for the debug log
    public String inFloorTransition = "-1";
    public String resetCounterText = "-1";
    public String particlesResetText = "-1";
    public String venueFlag = "-1";
    public String orientationFlag = "-1";
    public String maxRetriesText = "-1";
    public String failureCountText = "-1";
    public String simulationCountText = "-1";
    public String exceptionFlag = "-1";
    public String exceptionReason = "-1";
    public String retryFlag = "-1";
    public String retryStatus = "-1";
    public String floorValid = "-1";
    public String trustValue = "-1";
    public String trustThresholdText = "-1";
    public String averageRttText = "-1";
    public String rttSampleText = "-1";
    public String pendingFlag = "-1";
    public String simulationLogCountText = "-1";
    public String errorFlag = "-1";
    public String errorMessage = "-1";
    public String stopFlag = "-1";
    public String nearFloors = "-1";
    public String nearVenues = "-1";
    public String nextRoute = "-1";
    public String withinNearLog = "-1";
    public String distanceLog = "-1";
    public String isSimulatedLog = "-1";
    public String errorCountLog = "-1";
    public String errorThresholdLog = "-1";
    public String floorIdLog = "-1";
    public String backtrackLog = "-1";
    public String backStartEdgeLog = "-1";
    public String backEndEdgeLog = "-1";
    public String backCurrentDistLog = "-1";
    public String backOtherDistLog = "-1";
    public String leftCountLog = "-1";
    public String endOfPathLog = "-1";
    public String lastOffsetLog = "-1";
    public String closestEdgeLog = "-1";
    public Point closestEdgeStartLog = null;
    public String nextFloorLog = "-1";
    public Point closestEdgeEndLog = null;
    public String endEdgeLog = "-1";
    public String errorFlagLog = "-1";
    public String errorDistanceLog = "-1";
    public String farCountLog = "-1";
    public String errorPathLog = "-1";
    public String edgeProgressLog = "-1";
    public String countELog = "-1";
    public String accurateSensorFlagLog = "-1";
    public String edgeOrientationLog = "-1";
    public String edgeReverseOrientationLog = "-1";
    public String countBLog = "-1";
    public String candidateCountLog = "-1";
    public String currentEdgeIdLog = "-1";
    public String currentEdgeOrientationLog = "-1";
    public String currentEdgeReverseOrientationLog = "-1";
    public String countDLog = "-1";
    public EdgeState pdrPositionLog = null;
    public String pdrEdgeLog = "-1";
    public String irrelevantFlagLog = "-1";
    public String projectedEdgeLog = "-1";
    public EdgeState projectedPositionLog = null;
    public String projectedFarFlagLog = "-1";
    public String projectedDistanceLog = "-1";
    public Point referencePointLog = null;
    public String referenceEdgeLog = "-1";
    public String nodeEdgeIdLog = "-1";
    public String nodeEdgeOrientationLog = "-1";
    public String headingMatchLog = "-1";
    public String nextEdgeIdLog = "-1";
    public String nextEdgeOrientationLog = "-1";
    public Point nextEdgePointLog = null;
    public String movedToNextEdgeLog = "-1";
    public String noNextEdgeLog = "-1";
    public String connectedEdgeLog = "-1";
    public String withinErrorRadiusLog = "-1";
    public String nodeDistanceLog = "-1";
    public String missCountLog = "-1";
    public EdgeState pendingLocationLog = null;
    public String missLimitReachedLog = "-1";
    public String offPathCountLog = "-1";
    public String floorsText = "-1";
    public String venuesText = "-1";
    public String nearInfo = "-1";
    public String snapFlag = "-1";
    public String snapDistance = "-1";
    public String crossFlag = "-1";
    public String crossDistance = "-1";
    public String countText = "-1";
    public String stateFlag = "-1";
    public String previousEdgeId = "-1";
    public String moveFlag = "-1";
    public String moveDistance = "-1";
    public String projectedEdgeId = "-1";
    public Point cachedNode = null;
    public String edgeIdText = "-1";
    public String connectedFlag = "-1";
    public String nearFlag = "-1";
    public String nodeDistance = "-1";
    public String missCountText = "-1";
    public EdgeState projectedPosition = null;
    public String missLimitFlag = "-1";
    public String headingText = "-1";
    public String headingMissText = "-1";
    public String headingLimitFlag = "-1";
    public EdgeState snappedPosition = null;
    public String snappedEdgeId = "-1";
    public String connectivityStatusText = "-1";
    public String lastBleScanTimeStamp = "-1";
    public String nowTimestamp = "-1";
    public String bleScanAge = "-1";
    public String bleTimeouts = "-1";
    public String bleStatus = "-1";
    public String errorReason = "-1";
    public String beaconsEmpty = "-1";
    public String scanRequested = "-1";
    public String checkGrantFlag = "-1";
    public String forceFlag = "-1";
    public String requestSent = "-1";
    public String noBeaconData = "-1";
    public String fatalError = "-1";
    public String floorTrusted = "-1";
    public String floorTransition = "-1";
    public String allowRetryFlag = "-1";
    public String stepDetectionEnabled = "-1";
    public String stepCountValue = "-1";
    public String venueDetectionValue = "-1";
    public String venueTriggerThreshold = "-1";
    public String orientationCountValue = "-1";
    public String venueTriggerThresholdCopy = "-1";
    public String gpsMode = "-1";
    public String bleMode = "-1";
    public String epTrusted = "-1";
    public String epConfidence = "-1";
    public String epTrustThreshold = "-1";
    public float gpsAccuracyThreshold = -1.0f;
    public int gpsAccuracyCountThreshold = -1;
    public int gpsAccuracyCounter = -1;
    public String currentVenueId = "-1";
    public String nearGateFlag = "-1";
    public String currentLatitude = "-1";
    public String currentLongitude = "-1";
    public String currentAltitude = "-1";
    public String currentTime = "-1";
    public String floorAlignmentFull = "-1";
    public String floorPoint = "-1";
    public String floorsString = "-1";
    public String venuesString = "-1";
    public String nextRouteString = "-1";
    public int epNotTrustedCount = -1;
    public String outdoorFlag = "-1";
    public String gpsTimerStarted = "-1";
    public String lastUpdateTimeValue = "-1";
    public String gpsTimerDefault = "-1";
    public String timerSeconds = "-1";
    public String gpsTimerThreshold = "-1";
    public String gateNodeMissing = "-1";
    public String validationLatitude = "-1";
    public String validationLongitude = "-1";
    public String validationAltitude = "-1";
    public String validationTime = "-1";
    public String floorAlignment = "-1";
    public String gateFloorPoint = "-1";
    public String distanceToGate = "-1";
    public String gateDistanceThreshold = "-1";
    public String gpsDistanceCounter = "-1";
    public String gpsDistanceLimit = "-1";
    public String gateNodeName = "-1";
    public String gpsDistanceFlag = "-1";
    public String gateNodeThreshold = "-1";
    public String candidateEdges = "-1";
    public String candidateNodes = "-1";
    public String nearestGateDistance = "-1";
    public String nearestGateId = "-1";
    public String gpsStartDistance = "-1";
    public String gpsPoints = "-1";
    public String gpsInRange = "-1";
    public String gpsOutOfRange = "-1";
    public String positionStoppedFlag = "-1";
    public String indoorScanFlag = "-1";
    public String gpsRequestedFlag = "-1";
    public String lastGpsLatitude = "-1";
    public String lastGpsLongitude = "-1";
    public String lastGpsAltitude = "-1";
    public String lastGpsTime = "-1";
    public String averageIntervalValue = "-1";
    public String currentSourceId = "-1";
    public String nextRequestBleFlag = "-1";
    public String timerCheck = "-1";
    public String copyLatitude = "-1";
    public String copyLongitude = "-1";
    public String copyAltitude = "-1";
    public String copyTime = "-1";
    public String gpsMoved = "-1";
    public String gpsTimeoutFlag = "-1";
    public String gpsOutOfRangeCountValue = "-1";
    public String gpsCountThresholdValue = "-1";
    public String gpsTime = "-1";
    public String timeoutThreshold = "-1";
    public String averageInterval = "-1";
    public String resetCounter = "-1";
    public String resetParticCounter = "-1";
    public String invalidScanFlag = "-1";
    public String exceptionResponseFlag = "-1";
    public String errorDescription = "-1";
    public String resetFlag = "-1";
    public String thresholdFlag = "-1";
    public String trustFlagText = "-1";
    public String trustText = "-1";
    public String stepLogEnabled = "-1";
    public String staticThresholdText = "-1";
    public String walkingThresholdText = "-1";
    /**
     * From here on the fields go to LogRecord in numeric order until value189. The order then runs
     * logMode, value202, value190, value191 to value200, and finally value203 onward.
     */
    public String value126 = "-1";
    public String value127 = "-1";
    public String value128 = "-1";
    public String value129 = "nan";
    public String value130 = "nan";
    public String value131 = "-1";
    public String value132 = "-1";
    public String value133 = "-1";
    public String value134 = "-1";
    public String value135 = "-1";
    public String value136 = "-1";
    public String value137 = "-1";
    public String value138 = "-1";
    public String value139 = "0";
    public String value140 = "-1";
    public String value147 = "-1";
    public String value148 = "0";
    public String value149 = "nan";
    public String value150 = "nan";
    public String value151 = "nan";
    public String value152 = "nan";
    public String value153 = "-1";
    public String value154 = "-1";
    public String value155 = "0";
    public String value156 = "-1";
    public String value157 = "0";
    public String value158 = "0";
    public String value159 = "0";
    public String value160 = "0";
    public String value161 = "0";
    public String value162 = "-1";
    public String value163 = "-1";
    public String value164 = "0";
    public String value165 = "0";
    public String value166 = "-1";
    public String value167 = "-1";
    public String value168 = "-1";
    public String value169 = "-1";
    public String value170 = "-1";
    public String value171 = "-1";
    public String value172 = "-1";
    public String value173 = "-1";
    public String value174 = "nan";
    public String value175 = "nan";
    public String value176 = "-1";
    public String value177 = "-1";
    public String value178 = "0";
    public String value179 = "0";
    public String value180 = "0";
    public String value183 = "0";
    public String value184 = "0";
    public String value185 = "0";
    public String value186 = "0";
    public String value187 = "-1";
    public String value188 = "-1";
    public String value189 = "-1";
    /**
     * writeLog overwrites this on every call with the current time in milliseconds, as text.
     */
    public String value199 = "-1";

    /**
     * Stores only the id. Every other field keeps its default until populate or a direct
     * assignment changes it, and writeLog replaces this id from shared data anyway.
     */
    public LocationLog(int id) {
        LocationLog.this.requestId = id;
    }

    /**
     * Copies one batch of values into the fields. Assignment follows the code below, not the
     * parameter names. For example, the value29 argument goes to field value31, value43 to
     * value32, value46 to value33, value47 to value57, value57 to value77, and sensorsList to
     * value30. Callers must pass every argument in exactly this order. Fields not covered here
     * keep their defaults unless set directly.
     */
    public void populate(
    int value00,
    String value01,
    ArrayList<EdgeState> positionList,
    long value02,
    int value03,
    Point rawPoint,
    String value08,
    EdgeState wifiPosition,
    String value05,
    EdgeState ibeaconPosition,
    String value06,
    boolean value18,
    String value19,
    String value20,
    String value25,
    String value26,
    String value27,
    String value28,
    String value34,
    String sensorsList,
    String value29,
    String value43,
    String value46,
    String value47,
    String value57,
    String value78,
    String value79,
    String value80,
    String value81,
    String value82,
    String value83,
    String value84,
    String value85,
    String value86,
    String value87,
    String value88,
    String value89,
    String value90,
    String value91,
    String value92,
    String value93,
    String value94,
    String value95,
    String value96,
    String value97,
    String value98,
    String value99,
    String value100,
    String value101,
    String value102,
    String value103,
    String value104,
    String value105,
    String value106,
    String value107,
    String value108,
    String value109,
    String value110,
    String value111,
    String value113,
    String value114,
    String value115,
    String value116,
    String value117,
    String value118,
    String value119,
    String value120,
    String value121,
    int value04
    ) {
        // Any exception is caught and reported through PILocationUtil.writeExceptionInternal.
        // Fields assigned before the failure keep their new values, so a failed call can leave the
        // record partly filled.
        try {
            // Replaces the constructor's id, though writeLog later replaces it again from
            // PILocationSharedData.ReqID.
            LocationLog.this.requestId = value00;
            LocationLog.this.value01 = value01;
            // Stores the caller's list reference itself, not a copy.
            LocationLog.this.positionList = positionList;
            LocationLog.this.value02 = value02;
            LocationLog.this.value03 = value03;
            LocationLog.this.value04 = value04;
            LocationLog.this.rawPoint = rawPoint;
            LocationLog.this.value08 = value08;
            LocationLog.this.wifiPosition = wifiPosition;
            LocationLog.this.value05 = value05;
            LocationLog.this.ibeaconPosition = ibeaconPosition;
            LocationLog.this.value06 = value06;
            LocationLog.this.value18 = value18;
            LocationLog.this.value19 = value19;
            LocationLog.this.value20 = value20;
            LocationLog.this.value25 = value25;
            LocationLog.this.value26 = value26;
            LocationLog.this.value27 = value27;
            LocationLog.this.value28 = value28;
            LocationLog.this.value34 = value34;
            // The two sensor-status arguments are stored as given first. The checks below may then
            // overwrite value30 and value32, so the final value depends on both steps.
            LocationLog.this.value30 = sensorsList;
            LocationLog.this.value31 = value29;
            LocationLog.this.value32 = value43;
            LocationLog.this.value33 = value46;
            LocationLog.this.value57 = value47;
            // A status compared with == to the toString of Sensor_Not_Exists,
            // SENSOR_STATUS_ACCURACY_LOW or SENSOR_STATUS_UNRELIABLE is stored as SENSOR_NOT_USED.
            // Any other status stays as given.
            if (sensorsList == PILocationSharedEnum.SensorStatus.Sensor_Not_Exists.toString() || sensorsList == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_LOW.toString() || sensorsList == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_UNRELIABLE.toString()) {
                LocationLog.this.value30 = PILocationSharedEnum.SensorStatus.SENSOR_NOT_USED.toString();
            }
            if (value43 == PILocationSharedEnum.SensorStatus.Sensor_Not_Exists.toString() || value43 == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_LOW.toString() || value43 == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_UNRELIABLE.toString()) {
                LocationLog.this.value32 = PILocationSharedEnum.SensorStatus.SENSOR_NOT_USED.toString();
            }
            // The value57 argument fills field value77. Field value57 itself came from the value47
            // argument a few lines above.
            LocationLog.this.value77 = value57;
            LocationLog.this.value78 = value78;
            LocationLog.this.value79 = value79;
            LocationLog.this.value80 = value80;
            LocationLog.this.value81 = value81;
            LocationLog.this.value82 = value82;
            LocationLog.this.value83 = value83;
            LocationLog.this.value84 = value84;
            LocationLog.this.value85 = value85;
            LocationLog.this.value86 = value86;
            LocationLog.this.value87 = value87;
            LocationLog.this.value88 = value88;
            LocationLog.this.value89 = value89;
            LocationLog.this.value90 = value90;
            LocationLog.this.value91 = value91;
            LocationLog.this.value92 = value92;
            LocationLog.this.value93 = value93;
            LocationLog.this.value94 = value94;
            LocationLog.this.value95 = value95;
            LocationLog.this.value96 = value96;
            LocationLog.this.value97 = value97;
            LocationLog.this.value98 = value98;
            LocationLog.this.value99 = value99;
            LocationLog.this.value100 = value100;
            LocationLog.this.value101 = value101;
            // Unlike value30 and value32, this field is assigned once, in one branch or the other,
            // with the same status substitution.
            if (value102 == PILocationSharedEnum.SensorStatus.Sensor_Not_Exists.toString() || value102 == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_LOW.toString() || value102 == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_UNRELIABLE.toString()) {
                LocationLog.this.value102 = PILocationSharedEnum.SensorStatus.SENSOR_NOT_USED.toString();
            } else {
                LocationLog.this.value102 = value102;
            }
            // value112 is not set here; writeLog fills it from the shared flag.
            LocationLog.this.value103 = value103;
            LocationLog.this.value104 = value104;
            LocationLog.this.value105 = value105;
            LocationLog.this.value106 = value106;
            LocationLog.this.value107 = value107;
            LocationLog.this.value108 = value108;
            LocationLog.this.value109 = value109;
            LocationLog.this.value110 = value110;
            LocationLog.this.value111 = value111;
            LocationLog.this.value113 = value113;
            LocationLog.this.value114 = value114;
            LocationLog.this.value115 = value115;
            LocationLog.this.value116 = value116;
            LocationLog.this.value117 = value117;
            LocationLog.this.value118 = value118;
            LocationLog.this.value119 = value119;
            LocationLog.this.value120 = value120;
            LocationLog.this.value121 = value121;
        } catch(Exception ex) {PILocationUtil.writeExceptionInternal("Log9 - Constructor : " + ex.getMessage());}

    }

    // Logs the PE request and response data when EnableLogOptions is set
    public void writeLog(int mode) {
        // Everything below runs inside one try, so a failure anywhere skips the save and only the
        // exception message is written.
        try {
            // These two stamps, requestId and logMode are set before the EnableLogOptions check.
            // They therefore change on every call, even when nothing is logged.
            value199 = System.currentTimeMillis()+"";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The column is in GMT, because TimeZone.getTimeZone returns GMT for any ID it cannot
            // resolve.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
            String localTime = simpleDateFormat.format(new Date());
            value200= localTime;

            // The shared request id replaces the one given to the constructor or to populate. It
            // is also the key used to match timestamps below.
            this.requestId = PILocationSharedData.ReqID;
            this.logMode = mode;
            // With logging off the method ends here. The shared timestamp lists, the FT flag and
            // the position-related fields are then left untouched.
            if(!PILocationSharedData.EnableLogOptions)
                return;

            String tempValue18 = "0";

            if(value18)
                tempValue18 = "1";
            // These defaults stay when no entry matches: responseID "nan", sequence "0" and both
            // timestamps 0.
            String responseID = "nan";
            String seqID = "0";
            long txTS = 0;
            long rxTS = 0;
            // Takes the first request entry whose id equals requestId. Its timestamp feeds the
            // delay column and its sequence number feeds the sequence column.
            for (SensorReading reqTemp: PILocationSharedData.ReqEP_TS) {
                if(reqTemp.id == requestId){
                    txTS = reqTemp.timestamp;
                    seqID = reqTemp.sequence + "";
                    // Removing the entry means a later record with the same id cannot match it
                    // again. The break right after it stops the for-each before its iterator moves
                    // on over the changed list.
                    PILocationSharedData.ReqEP_TS.remove(reqTemp);
                    break;
                }

            }

            // Same lookup on the response list, taking the receive timestamp and the label that
            // becomes responseID.
            for (IntervalEntry resTemp: PILocationSharedData.ResEP_TS) {
                if(resTemp.id == requestId){
                    rxTS = resTemp.timestamp;
                    responseID = resTemp.label;
                    PILocationSharedData.ResEP_TS.remove(resTemp);
                    break;
                }

            }
            // Logged divided by 1000. For example, tx 10000 and rx 12500 give d = 2500 and the
            // column "2.5". With neither entry found both stay 0 and the column is "0.0".
            float d = ((rxTS - txTS));



            // pl and rp are built in step, one segment per EdgeState, so their segments line up by
            // index.
            String pl = "";
            String rp = "";
            if(positionList.size() > 0) {
                for (EdgeState tempEdge: positionList) {
                    // Each segment ends with "%23", the percent-encoded '#', so the text ends with
                    // a trailing separator. For example, venue 3, floor 2 and point (10, 40) give
                    // "3_2_10_40%23".
                    pl = pl + tempEdge.edge.venueId + "_" + tempEdge.edge.floorId + "_" + tempEdge.fromPoint.x +"_" +tempEdge.fromPoint.y+"%23";
                    // Math.floor returns a double, so orientations are written with a fraction
                    // part. For example, 90.7 becomes "90.0".
                    rp = rp +tempEdge.edge.id + "_" + Math.floor(tempEdge.edge.Orientation) + "_" + Math.floor(tempEdge.edge.ReverseOrientation)+"%23";

                }
            } else {
                pl = "nan";
                rp = "nan";
            }
            // For example, value04 5, value03 1 and point (12, 30) give "5_1_12_30".
            String rpt = (rawPoint == null? "nan" : value04+ "_" + value03 + "_" + rawPoint.x+"_" + rawPoint.y);

            String wp = "nan";
            // When anchor is null, its x and y are each written as "nan", so such a position ends
            // in "_nan_nan".
            if( (wifiPosition!= null) && (wifiPosition.fromPoint!= null) && (wifiPosition.edge!= null))
                wp = wifiPosition.edge.venueId+"_"+wifiPosition.edge.floorId +"_"+wifiPosition.fromPoint.x+ "_" + wifiPosition.fromPoint.y+ "_"+ (wifiPosition.anchor == null?"nan":wifiPosition.anchor.x) + "_"+ (wifiPosition.anchor == null?"nan":wifiPosition.anchor.y);
            String ip = "nan";

            // When this position, or the bluetooth, gps, magnetic or fused one, cannot be
            // formatted, its paired text field is also reset to "-1". That way a "nan" position is
            // logged with "-1" beside it instead of an earlier value.
            if(ibeaconPosition!= null) {
                if ((ibeaconPosition.fromPoint != null) && (ibeaconPosition.edge != null))
                    ip = ibeaconPosition.edge.venueId + "_" + ibeaconPosition.edge.floorId + "_" + ibeaconPosition.fromPoint.x + "_" + ibeaconPosition.fromPoint.y + "_" + (ibeaconPosition.anchor == null ? "nan" : ibeaconPosition.anchor.x) + "_" + (ibeaconPosition.anchor == null ? "nan" : ibeaconPosition.anchor.y);
                else
                    value06 = "-1";
            }else {
                value06 = "-1";
            }

            String bp = "nan";
            if(bluetoothPosition!= null) {
                if ((bluetoothPosition.fromPoint != null) && (bluetoothPosition.edge != null)) {
                    bp = bluetoothPosition.edge.venueId + "_" + bluetoothPosition.edge.floorId + "_" + bluetoothPosition.fromPoint.x + "_" + bluetoothPosition.fromPoint.y + "_" + (bluetoothPosition.anchor == null ? "nan" : bluetoothPosition.anchor.x) + "_" + (bluetoothPosition.anchor == null ? "nan" : bluetoothPosition.anchor.y);
                    // The label and location pair are copied only for a formatted position.
                    // Otherwise value230 and value231 keep their earlier contents, "nan" by
                    // default.
                    value230 = bluetoothPosition.label;
                    // Written as "fromLongitude,fromLatitude_toLongitude,toLatitude", with
                    // longitude first, and only when both locations are set.
                    if (bluetoothPosition.fromLocation != null && bluetoothPosition.toLocation != null) {
                        value231 = bluetoothPosition.fromLocation.longitude + "," + bluetoothPosition.fromLocation.latitude + "_" + (bluetoothPosition.toLocation == null ? "nan" : bluetoothPosition.toLocation.longitude) + "," + (bluetoothPosition.toLocation == null ? "nan" : bluetoothPosition.toLocation.latitude);
                    }
                }else {
                    value07 = "-1";
                }
            }else {
                value07 = "-1";
            }

            String gp = "nan";
            if(gpsPosition!= null) {
                if ((gpsPosition.fromPoint != null) && (gpsPosition.edge != null))
                    gp = gpsPosition.edge.venueId + "_" + gpsPosition.edge.floorId + "_" + gpsPosition.fromPoint.x + "_" + gpsPosition.fromPoint.y + "_" + (gpsPosition.anchor == null ? "nan" : gpsPosition.anchor.x) + "_" + (gpsPosition.anchor == null ? "nan" : gpsPosition.anchor.y);
                else
                    value15 = "-1";
            }  else {
                value15 = "-1";
            }
            // The reset below writes field value29, which populate does not set; the value29
            // argument went to value31.
            String mp = "nan";
            if(magneticPosition!= null) {
                if ((magneticPosition.fromPoint != null) && (magneticPosition.edge != null))
                    mp = magneticPosition.edge.venueId + "_" + magneticPosition.edge.floorId + "_" + magneticPosition.fromPoint.x + "_" + magneticPosition.fromPoint.y + "_" + (magneticPosition.anchor == null ? "nan" : magneticPosition.anchor.x) + "_" + (magneticPosition.anchor == null ? "nan" : magneticPosition.anchor.y);
                else
                    value29 = "-1";
            } else {
                value29 = "-1";
            }
            String pp = "nan";
            // The pdr position has no paired field, so nothing is reset when it is missing.
            if((pdrPosition!= null) && (pdrPosition.fromPoint!= null) && (pdrPosition.edge!= null))
                pp = pdrPosition.edge.venueId+"_"+pdrPosition.edge.floorId + "_" + pdrPosition.fromPoint.x+ "_" + pdrPosition.fromPoint.y+ "_"+ (pdrPosition.anchor == null?"nan":pdrPosition.anchor.x) + "_"+ (pdrPosition.anchor == null?"nan":pdrPosition.anchor.y);

            // Each plain point column is "x_y" when the point is set and "nan" when it is null.
            String wpt = (wifiPoint == null? "nan" : wifiPoint.x + "_" + wifiPoint.y);
            // This column comes from value39, while the spt column below comes from fusedPoint.
            String fpt = (value39 == null? "nan" : value39.x + "_" + value39.y);
            String fp = "nan";
            if(fusedPosition!= null) {
                if ((fusedPosition.fromPoint != null) && (fusedPosition.edge != null))
                    fp = fusedPosition.edge.venueId + "_" + fusedPosition.edge.floorId + "_" + fusedPosition.fromPoint.x + "_" + fusedPosition.fromPoint.y + "_" + (fusedPosition.anchor == null ? "nan" : fusedPosition.anchor.x) + "_" + (fusedPosition.anchor == null ? "nan" : fusedPosition.anchor.y);
                else
                    value40 = "-1";
            }else {
                value40 = "-1";
            }

            // The gps point and value41 are logged as a pair: value41 appears only when gpsPoint
            // is present, and "-1" is logged otherwise.
            String gpt = "nan";
            String gpport =  "-1";
            if(gpsPoint != null) {
                gpt = gpsPoint.x + "_" + gpsPoint.y;
                gpport =  value41;

            }
            String ppt = (pdrPoint == null? "nan" : pdrPoint.x + "_" + pdrPoint.y);
            String spt = (fusedPoint == null? "nan" : fusedPoint.x + "_" + fusedPoint.y);
            String lpt = (sensorPoint == null? "nan" : sensorPoint.x + "_" + sensorPoint.y);
            // These corrections change the fields themselves, so the new values remain after the
            // call.
            if(value57.equalsIgnoreCase(""))
                value57 = "nan";
            if(value33.equalsIgnoreCase("NaN")) {
                value33 ="999";
            }
                // Simulation runs replace the request sequence id with a mode marker
                String logFroSimulation = seqID;
                if(penguin.com.pennav.Position.SimulationPositionsHandler.Simulator_Scan){
                    logFroSimulation = "2";
                    // Simulator_File matters only while Simulator_Scan is set, and then gives "3".
                    // Outside simulation the column holds the matched sequence number, or "0".
                    if(penguin.com.pennav.Position.SimulationPositionsHandler.Simulator_File)
                        logFroSimulation = "3";
                }
                // A one-shot flag. It is reported as "1" in the next record written after it is
                // set, then cleared, so later records show "0" until something sets it again.
                String cR = PILocationSharedData.FT.unusedFlag? "1" : "0";
            value112 = cR;
            if (PILocationSharedData.FT.unusedFlag)
                PILocationSharedData.FT.unusedFlag = false;
                // The check ignores letter case, so "infinity" is also replaced, and the field
                // keeps "-1" afterward.
                if(value153.equalsIgnoreCase("Infinity")) {
                    value153 ="-1";
                }
            // Arguments are matched by position only, so adding or moving a column means changing
            // this list and LogRecord's parameters together. SessionID, IMEI, UserID and the
            // current floor's MapNorth are read from shared data at this moment. A null
            // CurrentFloor or settings throws into the catch, and nothing is saved.
            LogRecord lr = new LogRecord(PILocationSharedData.SessionID, requestId+"",logFroSimulation,value01,pl,rp,d/1000.0f+"",value02/1000.0f+"",rpt,wp,value05,ip,value06,
                    bp,value07,value08,value09,value10,value11,value12,value13,value14,value15,
                    gp,value16,value17,tempValue18,
                    value19,value20,wpt,mp,value21,value22,value23,value24,pp,value25,
                    value26,value27,value28,value29,value30,value31,value32,
                    responseID,value33,value34,value35,value36,value37,
                    value38,fpt,fp,value40,gpt,gpport,value42,value43,value44,value45,value46,
                    value47,value48,value49,value50,value51,value52,
                    value53,value54,ppt,value55, spt,value56,value57,value58,value59, value60,value61,
                    value62,value63,lpt,value64,value65,PILocationSharedData.CurrentFloor.settings.MapNorth+"",value66,value67,value68,value69,
                    value70,value71,value72,value73,value74,value75,value76,value77,value78,
                    value79,value80,value81,value82,value83,value84,value85,
                    value86,value87,value88,value89, value90, value91,value92,
                    value93,value94,value95,value96, value97, value98,value99,value100,
                    PILocationSharedData.IMEI, PILocationSharedData.UserID,value101,value102,value103,value104,value105,value106,value107,value108,value109,value110,value111,
                    value112,value113,value114,value115,value116,value117,value118,value119,value120,value121,value122, value123,value124,value125,value124_1,value125_1,value126,value127,value128,value129,value130,value131,value132,
                    value133, value134,value135, value136, value137, value138, value139, value140, value141,value142, value143, value144, value145,value146,value147,value148,value149, value150, value151, value152,value153,
                    value154, value155, value156, value157, value158, value159, value160, value161, value162, value163, value164, value165, value166, value167, value168,
                    value169, value170, value171, value172, value173, value174, value175, value176, value177, value178, value179, value180, value183, value184, value185, value186, value187, value188, value189, logMode,value202,value190,
                    value191, value192, value193, value194, value195, value196, value197, value198, value199, value200, value203, value204, value205, value206, value207, value208, value209, value210, value211, value212, value213, value214, value215, value216, value217, value218, value219, value220, value221, value222
                    ,value223,value224,value225, value226, value227, value228, value229, value230, value231);

            // These three are set on the built record rather than passed to the constructor, and
            // they must be set before save to be included.
            lr.extraA = value232;
            lr.extraB = value233;
            lr.extraC = value234;

            // Reached only when every step above succeeded.
            lr.save();
        } catch (Exception ex) {PILocationUtil.writeExceptionInternal("Log9 - Log_PE_DebugJAR : " + ex.getMessage());}
    }
}
