/*
 * Runs the positioning loop that turns BLE beacon scans and GPS fixes into published locations. A
 * java.util.Timer runs PositionReportTask every 5 ms, and the task throttles itself to the BLE
 * scan interval. On each real tick it either sends the batch of collected beacon readings to
 * GetEpTask through requestBleScanPosition, or projects the current GPS fix onto the default floor
 * through getGpsPosition. Position results come back through processEpRequest or
 * processEpRequestAfterGps, which choose between getLogicPosition (BLE) and getGpsPosition and
 * publish through PositionUpdater. State is shared through static fields here and in
 * PILocationSharedData: GETEP_inProcess blocks ticks while a request is open, positionStopped
 * marks that no fix is established yet, and requestRecord gathers one diagnostic log entry per
 * tick.
 */
package app.bluedot;

import app.config.BatteryStatusTask;
import app.config.GetEpTask;
import app.config.TestConnectivityTask;
import app.config2.SensorRecorder;
import CYMETEC.EpDataLogger;
import CYMETEC.EpLogPoint;
import app.navigation.PathNode;
import app.navigation.RouteEntry;
import app.telemetry.LocationLog;
import app.telemetry.IntervalEntry;
import app.telemetry.SensorReading;
import app.venue.FloorUtil;
import app.venue.PositionUpdater;
import app.venue.VenueHelper;
import positioning.LogRecord;
import positioning.EdgeState;
import positioning.GpsLocationPoint;
import positioning.PositionEntry;
import positioning.PositionResult;
import step.detection.StepDetectionLogic;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import penguin.com.pennav.Manager.EdgeManager;
import penguin.com.pennav.Manager.NavigationManager;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.Data.NearData;
import penguin.com.pennav.Model.Data.NextRouteData;
import penguin.com.pennav.Model.Data.Venue.Venue;
import penguin.com.pennav.Model.PIPosition.PICLocation;
import penguin.com.pennav.Model.PIPosition.PIPoint;
import penguin.com.pennav.Networks.BLENativeNetworks;
import penguin.com.pennav.Networks.GpsLocation;
import penguin.com.pennav.Position.SimulationPositionsHandler;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum.PositionScanMode;
import penguin.com.pennav.Util.PILocationSharedEnum.PositionSource;
import penguin.com.pennav.Util.PILocationSharedEnum.SDKOperation;
import penguin.com.pennav.Util.PILocationSharedEnum.SensorStatus;
import penguin.com.pennav.Util.PILocationSharedEnum.SourceConnectionStatus;
import penguin.com.pennav.Util.enums.NodeType;

import static penguin.com.pennav.PILocationManager.mainContext;
import static penguin.com.pennav.PILocationManager.sdkLocationResponse;
import static penguin.com.pennav.Util.PILocationSharedData.*;
import static penguin.com.pennav.Util.PILocationUtil.SetConnectivityStatus;
import static penguin.com.pennav.Util.PILocationUtil.getHeadingVectorAverage;
import static penguin.com.pennav.Util.PILocationUtil.writeExceptionInternal;
import static penguin.com.pennav.Util.Util2D.GetDistance2D;

// ============================================================================
// PositionHandler — Orchestrates the position reporting loop
// ============================================================================
public class PositionHandler {

    /**
     * Passed to VenueHelper and MultiFloorHandler whenever the venue or floor is switched. dispose
     * sets it to null.
     */
    public Context appContext;
    /**
     * Set true by a tick for as long as its work runs, so that later ticks return early.
     * initializePosition and the tick's own exit paths set it back to false.
     */
    private boolean initializing = false;

    /**
     * True until a GPS or BLE position has been published. Ticks take the discovery branch while
     * it is true, and stopPosition or initializePosition set it back.
     */
    public static boolean positionStopped = true;
    /**
     * Set by checkGpsAccuracy and cleared by the next tick. That tick reinitialises only when a
     * position is already established.
     */
    public static boolean reinitializeRequested = false;
    public static Timer positionTimer;
    /**
     * Overwritten from BLEScanInterval on every tick before it is compared, so this starting value
     * is replaced before any throttle decision is made.
     */
    public static long positionReportInterval = 1_100;
    /**
     * Zero means not yet set. The first tick seeds it with the current time, so the first real
     * report waits a full interval after that.
     */
    public static long lastReportTime = 0;
    /**
     * Replaced with a new LocationLog on every tick that passes the throttle. The methods below
     * fill in its fields and then call writeLog with a code for the path they took.
     */
    public static LocationLog requestRecord;
    /**
     * Collects "mac,zone_" entries for readings whose zone is not -1. The trailing separator is
     * removed before the string goes to BatteryStatusTask, and the string is emptied after each
     * request attempt.
     */
    public static String gpsScanLog = "";
    /**
     * Recomputed on every stopped tick. It is true when the latest scan holds an unprocessed
     * reading, or when the simulator is scanning.
     */
    public static boolean indoorScanPending = false;
    /**
     * When true, stopped ticks and null or untrusted results fall back to getGpsPosition.
     * initializePosition clears it.
     */
    public static boolean gpsRequested = false;
    /**
     * gpsOutOfRangeCount must exceed this value before a reinitialise happens. With 3, the fourth
     * consecutive moved GPS fix inside a venue polygon triggers it.
     */
    public static long gpsCountThreshold = 3;
    /**
     * Adds up error counts in checkResetCounter, which compares the total against
     * ParticlesResetcounter. Only getLogicPosition sets it back to zero.
     */
    public static int resetCounter = 0;
    
    /**
     * Starts true and is set true again once checkResetCounter reaches its threshold.
     */
    public static boolean resetNeeded = true;
    /**
     * Rebuilt on each non-simulated request. It holds the de-duplicated beacon entries before they
     * are appended to bleScanLog.
     */
    private StringBuilder bleBuilder;
    private StringBuilder logBuilder;
    /**
     * Set false right after a request attempt, and readings are discarded until BLEDiscardInterval
     * has passed since LastGetEPTimeStamp. If BLEDiscardInterval is 0, it is set back to true at
     * once.
     */
    private boolean bleScanReady = true;
    /**
     * Time of the last GPS-source tick whose fix had moved. GpsLocation.isGpsTimedOut measures
     * from it when the fix stops changing.
     */
    long lastEpTime = 0;
    /**
     * Counts consecutive moved GPS ticks whose point lies inside a venue polygon. It is reset by a
     * tick outside every polygon, and by initializePosition.
     */
    long gpsOutOfRangeCount = 0;
    /**
     * Set when the polygon threshold forces a reinitialise. The next stopped tick that falls back
     * to GPS reports BleSignalLost once and clears it.
     */
    boolean indoorLost = false;
    /**
     * Steps counted for the current BLE request. It stays 0 unless step detection is on and
     * GetEpTask is not retrying. checkSendEpRequestGrant reads and logs it.
     */
    int stepCount = 0;
    long lastBleScanTime = 0;
    /**
     * Adds 1 100 ms to the first reporting interval after construction or after a reinitialise.
     * The first tick that passes the throttle clears it.
     */
    boolean firstRun = true;
    /**
     * Running sequence id given to each EpLogPoint that getGpsPosition queues while simulation
     * logging is on.
     */
    public static int simulationLogCount = 0;

    /**
     * Resets position state and starts the sources synchronously before scheduling the task. The
     * timer fires every 5 ms after no delay, and PositionReportTask decides on each tick whether
     * enough time has passed to do work.
     */
    public PositionHandler(Context context) {
        try {
            this.appContext = context;
            initializePosition();
            positionTimer = new Timer();
            // Timer runs the task on its own single background thread, so the tick logic and the
            // methods it calls run there.
            positionTimer.schedule(new PositionReportTask(), 0, 5);
        }
        catch (Exception e) {
            writeExceptionInternal("PositionHandler - Constructor : " + e.getMessage());
        }
    }

    /**
     * Adds bleResponseCount to the running error total. Once the total reaches
     * ParticlesResetcounter, it publishes the fixed (-5, -5) point on the navigator's current
     * edge, or with a null edge if there is no node, and sets resetNeeded. The total is not reset
     * here, so each later failure republishes until getLogicPosition zeroes it. Example: with a
     * threshold of 3, three calls of checkResetCounter(1) bring the total to 3 and trigger the
     * publish.
     */
    public static void checkResetCounter(int bleResponseCount) {
        try {
            resetCounter += bleResponseCount;
            if(resetCounter >= ParticlesResetcounter) {
                Edge currentEdge = null;
                if(BlueDotNavigator.currentNode != null && BlueDotNavigator.currentNode.edge != null) {
                    currentEdge = BlueDotNavigator.currentNode.edge;
                    int i = currentEdge.id;
                }
                PositionUpdater.updateCurrentLocation(CurrentVenue, CurrentFloor, currentEdge, new PIPoint(new Point(-5, -5),null, new PointF(-5, -5), null), new PIPoint(new Point(-5, -5),null, new PointF(-5, -5), null), 0, PositionSource.BLE, false, null, null);
                resetNeeded = true;
            }
        }
        catch(Exception e) {
            writeExceptionInternal("PositionHandler - CheckResponseError : " + e.getMessage());
        }
    }

    /**
     * Acts only while a position is established, the device is on campus and the current venue is
     * the default one. It compares the last fix's altitude field against GpsAccuracyThreshold and,
     * when the value is larger, only sets reinitializeRequested. Nothing happens when there is no
     * GPS fix.
     */
    public void checkGpsAccuracy() {
        if(positionStopped)
            return;

        if(CurrentPILocation.offCampus)
            return;

        if(!CurrentPILocation.venue.isDefault)
            return;
            
        GpsLocationPoint lastPoint = CurrentGpsLocation;
        if(lastPoint != null) {
            if(lastPoint.altitude <= Venue.settings.GpsAccuracyThreshold)
                return;
            else
                reinitializeRequested = true;
        }
    }

    /**
     * Empties the per-request beacon batch. When the device supports BLE and scanning is enabled,
     * it replaces the scanner and clears step, heading and request timestamps. Scanning starts
     * only if the new scanner is idle and indoor logic is on. A new GpsLocation is then created on
     * every call and asked to start updates.
     */
    public void startPosition() {
        try {
            BLENativeNetworks.BeaconsResult = new ArrayList<>();
            if(isDeviceBLE && scanBLE_Enabled) {
                NativeBLEScanner = new BLENativeNetworks(mainContext);
                NativeBLEScanner.ClearReadings();
                StepDetectionLogic.clearResultSteps();
                SensorRecorder.headingSamples.clear();
                resetBleRequestParameters();
                if(!NativeBLEScanner.ScanInProcess && enableIndoorLogic) {
                    // Kept alongside scanner start so the time the current scan session began is
                    // known.
                    lastBleScanTime = System.currentTimeMillis();
                    NativeBLEScanner.startBLEScanning();
                    NativeBLEScanner.StartResetTimer();
                }
            }
            GpsLocationHandler = new GpsLocation();
            if(!GpsLocationHandler.isRunning)
                GpsLocationHandler.startLocationUpdates(true);
        }
        catch(Exception e) {
            writeExceptionInternal("PositionHandler - StartPosition : " + e.getMessage());
        }
    }

    /**
     * Stops and clears the BLE scanner when it exists, empties the beacon batch, marks the
     * position as stopped and stops GPS updates. The timer keeps running, so later ticks take the
     * stopped branch as long as the SDK operation is still GetPosition.
     */
    public void stopPosition() {
        try {
            if(isDeviceBLE && scanBLE_Enabled) {
                if(NativeBLEScanner != null) {
                    NativeBLEScanner.StopScan(true);
                    NativeBLEScanner.ClearReadings();
                    StepDetectionLogic.clearResultSteps();
                    SensorRecorder.headingSamples.clear();
                    resetBleRequestParameters();
                }
            }
            BLENativeNetworks.BeaconsResult = new ArrayList<>();
            positionStopped = true;
            if(GpsLocationHandler != null)
                GpsLocationHandler.stopLocationUpdates(true);
        }
        catch (Exception e) {
            writeExceptionInternal("PositionHandler - StopPosition : " + e.getMessage());
        }
    }

    /**
     * Returns everything to the default venue and floor and starts the sources again.
     * onFloorChange fires only when the floor id actually changes: a current floor of id 2 against
     * a default floor of id 1 makes changeFloor true, and a null current floor also counts as a
     * change. Navigator flags are reset to match the scan mode, the GPS and untrusted-EP counters
     * are cleared, and startPosition restarts BLE and GPS.
     */
    public void initializePosition() {
        try {
            positionStopped = true;
            firstRun = true;
            boolean changeFloor = false;
            VenueHelper.setCurrentVenue(appContext, DefaultVenue, true);
            changeFloor = (CurrentFloor == null || DefaultFloor.id != CurrentFloor.id);
            CurrentFloor = DefaultFloor;
            if(changeFloor && sdkLocationResponse != null)
                sdkLocationResponse.onFloorChange(CurrentFloor);
            if(CurrenPositionScanMode == PositionScanMode.Navigation)
                BlueDotNavigator.resetNavigationFlags(true);
            else
                BlueDotNavigator.resetFreeStyleFlags(false);
            indoorScanPending = false;
            gpsRequested = false;
            gpsOutOfRangeCount = 0;
            EPNotTrustdCounter = 0;
            new EpDataLogger();
            startPosition();
            // Cleared here because callers inside a tick reinitialise and return, and the next
            // tick must not be blocked.
            initializing = false;
        }
        catch (Exception e) {
            writeExceptionInternal("PositionHandler - Initialization : " + e.getMessage());
        }
    }

    /**
     * Zero means unset. requestBleScanPosition seeds each timestamp with the current time on its
     * next call, so the out-of-coverage, empty-scan and discard timers all restart from that
     * moment.
     */
    public void resetBleRequestParameters() {
        try {
            EPRequestTimeStamp = 0;
            LastBLEScanTimeStamp = 0;
            LastGetEPTimeStamp = 0;
        } 
        catch(Exception e) {
            writeExceptionInternal("PositionHandler - ResetBLERequestParameters : " + e.getMessage());
        }
    }

    /**
     * Collects "label,count,code,time_" entries across calls. Readings appended while the discard
     * window is open stay here and go out with the next request that is sent.
     */
    public static String bleScanLog = "";

    /**
     * Sends one BLE batch for positioning, or falls back. It takes the readings gathered since the
     * last call and uses the age of the last non-empty scan to report BLE status, or to
     * reinitialise after emptyBLEScansTimeOut. It then de-duplicates readings into bleScanLog,
     * applies the discard window and the grant check, and starts GetEpTask. With forceGpsRequest,
     * an empty or refused request ends in processEpRequestAfterGps with confidence 0.
     */
    public void requestBleScanPosition(boolean forceGpsRequest) {
        try {
            BLENativeNetworks.BeaconsResult = new ArrayList<>();
            // Swaps lists so the readings gathered so far become this request's batch, and new
            // readings collect in a fresh list instead of mixing into the batch being processed.
            BLENativeNetworks.BeaconsResult = BLENativeNetworks.ScanBeaconsResult;
            BLENativeNetworks.ScanBeaconsResult = new ArrayList<>();
            if(EPRequestTimeStamp == 0)
                EPRequestTimeStamp = System.currentTimeMillis();
            boolean canSendEPRequest = true;
            long currentTime = System.currentTimeMillis();
            long startTime = EPRequestTimeStamp;
            if(LastBLEScanTimeStamp == 0)
                LastBLEScanTimeStamp = System.currentTimeMillis();
            // While a floor transition is active, the last-scan time is kept at the current time,
            // so neither the coverage timeout nor the empty-scan timeout can fire during the
            // transition.
            if(!FT.transitionOff && FloorTransitionEnabled)
                LastBLEScanTimeStamp = System.currentTimeMillis();
            // Age of the last non-empty scan. Example: LastBLEScanTimeStamp 10 000 and current
            // time 25 000 give 15 000. With bleScanOutOfCoverage at 10 000 the status becomes
            // BleSignalLost, and with emptyBLEScansTimeOut at 20 000 no reinitialise happens yet.
            long timeDiff = System.currentTimeMillis() - LastBLEScanTimeStamp;
            requestRecord.lastBleScanTimeStamp = LastBLEScanTimeStamp + "";
            requestRecord.nowTimestamp = System.currentTimeMillis() + "";
            requestRecord.bleScanAge = timeDiff + "";
            requestRecord.bleTimeouts = emptyBLEScansTimeOut + "" + PILocationSharedData.bleScanOutOfCoverage;
            requestRecord.bleStatus = "Scanning";
            // If no EP is received for given outOfCoverage value, indoor positioning will be signalled lost
            if(!forceGpsRequest && !SimulationPositionsHandler.Simulator_Scan) {
                if(timeDiff >= PILocationSharedData.bleScanOutOfCoverage){
                    if(sdkLocationResponse != null) {
                        CurrentBleStatus = SourceConnectionStatus.BleSignalLost;
                    }
                    if(sdkLocationResponse != null)
                        sdkLocationResponse.onSourceConnectivityStatusChange(CurrentBleStatus);
                    requestRecord.bleStatus = "Empty Issue";
                }
                else{
                    CurrentBleStatus = SourceConnectionStatus.BleScanning;
                    if(sdkLocationResponse != null)
                        sdkLocationResponse.onSourceConnectivityStatusChange(CurrentBleStatus);
                    requestRecord.bleStatus = "Scanning";
                }
                // If no EP is received for the given timeout value, initialize will be called.
                if(timeDiff >= emptyBLEScansTimeOut) {
                    requestRecord.errorFlag = "1";
                    requestRecord.errorReason = "Empty BLE Scan Threshold";
                    requestRecord.writeLog(26);
                    initializePosition();
                    PILocationSharedData.GETEP_inProcess = false;
                    return;
                }
            }
            if(LastGetEPTimeStamp == 0)
                LastGetEPTimeStamp = System.currentTimeMillis();
            // An empty batch ends the request. A forced request still resolves through
            // processEpRequestAfterGps with confidence 0, which is treated as untrusted whenever
            // EPTrustThreshold is above 0.
            if(!SimulationPositionsHandler.Simulator_Scan && BLENativeNetworks.BeaconsResult.size() <= 0) {
                requestRecord.beaconsEmpty = "1";
                if(forceGpsRequest) {
                    PositionResult epResult = new PositionResult();
                    epResult.confidence = 0;
                    processEpRequestAfterGps(epResult);
                    return;
                }
                else {
                    requestRecord.writeLog(48);
                    PILocationSharedData.GETEP_inProcess = false;
                    return;
                }
            }
            // Only reached outside simulation when BLE scanning has been turned off. The readings
            // are dropped.
            if(!scanBLE_Enabled && !SimulationPositionsHandler.Simulator_Scan) {
                requestRecord.writeLog(52);
                PILocationSharedData.GETEP_inProcess = false;
                NativeBLEScanner.ClearReadings();
                return;
            }
            ArrayList<PositionEntry> filteredBleScans = null;
            if(!SimulationPositionsHandler.Simulator_Scan) {
                bleBuilder = new StringBuilder();
                logBuilder = new StringBuilder();
                BLENativeNetworks.BeaconsResult.size();
                filteredBleScans = new ArrayList<>();
                // processReading marks each reading. Readings with a zone are logged to
                // gpsScanLog, and unprocessed ones become entries keyed by major and minor. When a
                // label repeats, the later reading's values overwrite the earlier entry. Example:
                // readings for one label at times 100 and 200 leave a single entry with time 200.
                for(LogRecord reading : BLENativeNetworks.BeaconsResult) {
                    try {
                        // Exceptions are caught per reading, so one bad reading is skipped and the
                        // rest of the batch is still processed.
                        reading.processReading();
                        if(reading.zone != -1)
                            logBuilder.append(reading.macAddress + "," + reading.zone + "_");
                        if(!reading.processed) {
                            PositionEntry entry = new PositionEntry();
                            entry.label = reading.major + "" + reading.minor;
                            // The entry's count field carries the reading's deviceType, and that
                            // is what is written into the log string.
                            entry.count = reading.deviceType;
                            entry.code = "2";
                            entry.time = reading.timestamp;
                            boolean found = false;
                            for(PositionEntry filtered : filteredBleScans) {
                                if(filtered.label.equalsIgnoreCase(entry.label)) {
                                    filtered.count = entry.count;
                                    filtered.code = entry.code;
                                    filtered.time = entry.time;
                                    found = true;
                                    break;
                                }
                            }
                            if(!found)
                                filteredBleScans.add(entry);
                        }
                    }
                    catch(Exception e) {
                        e.getMessage();
                    }
                }
                for(PositionEntry entry : filteredBleScans)
                    bleBuilder.append(entry.label + "," + entry.count + "," + entry.code + "," + entry.time + "_");
                bleScanLog = bleScanLog + bleBuilder.toString();
                gpsScanLog = gpsScanLog + logBuilder.toString();
            }
            // The last-scan time moves only when bleScanLog holds data, or during simulation. A
            // batch made only of processed readings therefore counts as empty for the coverage
            // timers.
            BLENativeNetworks.BeaconsResult.clear();
            if(!bleScanLog.equalsIgnoreCase("") || SimulationPositionsHandler.Simulator_Scan)
                LastBLEScanTimeStamp = System.currentTimeMillis();
            currentTime = System.currentTimeMillis();
            timeDiff = currentTime - LastGetEPTimeStamp;
            // Outside simulation only the discard window applies here, because scanning-disabled
            // batches have already returned. Example: with a BLEDiscardInterval of 2 000, a call 1
            // 000 ms after the last send discards the readings. A call at 2 000 ms sets
            // bleScanReady back to true but still returns, so the next call is the one that sends.
            if(!scanBLE_Enabled || !bleScanReady) {
                if(!bleScanReady) {
                    NativeBLEScanner.ClearReadings();
                    if(timeDiff >= BLEDiscardInterval) {
                        bleScanReady = true;
                        LastGetEPTimeStamp = currentTime;
                    }
                    requestRecord.writeLog(50);
                }
                else
                    requestRecord.writeLog(51);
                PILocationSharedData.GETEP_inProcess = false;
                NativeBLEScanner.ClearReadings();
                return;
            }
            // Counted before the grant check because checkSendEpRequestGrant reads stepCount to
            // decide whether the device is standing still.
            stepCount = 0;
            if(StepDetectionEnabled && !GetEpTask.allowRetryOnFail)
                stepCount = StepDetectionLogic.getStepsCount();
            // Cleared before the grant decision, so the discard window opens after every attempt,
            // whether or not the request is sent.
            bleScanReady = false;
            boolean requestGranted = checkSendEpRequestGrant();
            // A forced request skips the grant check, but no request is started while another one
            // is still marked as in process.
            if((requestGranted || forceGpsRequest) && !PILocationSharedData.GETEP_inProcess)
                canSendEPRequest = true;
            else
                canSendEPRequest = false;
            requestRecord.scanRequested = canSendEPRequest ? "1" : "0";
            requestRecord.checkGrantFlag = requestGranted ? "1" : "0";
            requestRecord.forceFlag = forceGpsRequest ? "1" : "0";
            EPRequestTimeStamp = System.currentTimeMillis();
            // Send BLE data to server
            if(canSendEPRequest) {
                requestRecord.requestSent = "1";
                if(SimulationPositionsHandler.Simulator_Scan)
                    // If simulation scan (user location by log) then will get simulated position
                    SimulationPositionsHandler.GetPositionEngineSimulationPoint(UserID, stepCount, forceGpsRequest);
                else if(!bleScanLog.equalsIgnoreCase("")) {
                    // Removes the trailing "_" separator. This only runs on a non-empty log, so
                    // the substring cannot go negative.
                    bleScanLog = bleScanLog.substring(0, bleScanLog.length() - 1);
                    new GetEpTask(bleScanLog, UserID, stepCount, forceGpsRequest).start();
                }
                else {
                    requestRecord.noBeaconData = "1";
                    if(forceGpsRequest) {
                        PositionResult epResult = new PositionResult();
                        epResult.confidence = 0;
                        processEpRequestAfterGps(epResult);
                    }
                    else {
                        requestRecord.writeLog(76);
                        PILocationSharedData.GETEP_inProcess = false;
                    }
                }
            }
            else { // If permission not granted for sending request
                // When a request is refused, a connectivity check runs on the AsyncTask thread
                // pool and the collected beacon data is thrown away instead of being kept for the
                // next request.
                requestRecord.requestSent = "0";
                new TestConnectivityTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                // Clear values so that not to be sent
                bleScanLog = "";
                BLENativeNetworks.BeaconsResult.clear();
                StepDetectionLogic.clearResultSteps();
                LastGetEPTimeStamp = currentTime;
                if(forceGpsRequest) {
                    PositionResult epResult = new PositionResult();
                    epResult.confidence = 0;
                    processEpRequestAfterGps(epResult);
                }
                else {
                    requestRecord.writeLog(27);
                    PILocationSharedData.GETEP_inProcess = false;
                }
            }
            // Reached after both sent and refused requests. The zone log, possibly empty, is
            // passed to BatteryStatusTask each time, and both logs are then emptied.
            if(!gpsScanLog.equalsIgnoreCase(""))
                gpsScanLog = gpsScanLog.substring(0, gpsScanLog.length() - 1);
            new BatteryStatusTask(gpsScanLog, UserID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            // Clear values so that not to be sent
            bleScanLog = "";
            gpsScanLog = "";
            BLENativeNetworks.BeaconsResult.clear();
            StepDetectionLogic.clearResultSteps();
            LastGetEPTimeStamp = currentTime;
            // A discard interval of zero means there is no discard window, so the next call may
            // send at once.
            if(BLEDiscardInterval == 0) {
                bleScanReady = true;
                NativeBLEScanner.ClearReadings();
            }
            NativeBLEScanner.ClearReadings();
        }
        catch(Exception e) {
            writeExceptionInternal("PositionHandler - RequestBLEScanPosition : " + e.getMessage());
            requestRecord.writeLog(49);
            PILocationSharedData.GETEP_inProcess = false;
        }
    }

    /**
     * Refuses a request when GetEpTask holds a fatal error, when the floor is not trusted, or
     * while a floor transition is running. It also refuses while the device appears still: a
     * position is established, there is no retry, step detection is on with zero steps, venue
     * detection is not triggered, and both counters are above VenueDetectionAfterTriggerThreshold.
     * Example: threshold 5, counts 6 and 7, no steps gives false. An exception also gives false.
     */
    public boolean checkSendEpRequestGrant() {
        try {
            if(GetEpTask.isFatalError) {
                requestRecord.fatalError = "true";
                return false;
            }
            requestRecord.fatalError = "false";
            if(!PETrustedFloor) {
                requestRecord.floorTrusted = "false";
                return false;
            }
            requestRecord.floorTrusted = "true";
            if(!FT.transitionOff) {
                requestRecord.floorTransition = "true";
                return false;
            }

            requestRecord.allowRetryFlag = GetEpTask.allowRetryOnFail ? "true" : "false";
            requestRecord.stepDetectionEnabled = StepDetectionEnabled ? "true" : "false";
            requestRecord.stepCountValue = stepCount + "";
            requestRecord.venueDetectionValue = GetEpTask.venueDetectionCount + "";
            requestRecord.venueTriggerThreshold = Venue.settings.VenueDetectionAfterTriggerThreshold + "";
            requestRecord.orientationCountValue = GetEpTask.orientationCounter + "";
            requestRecord.venueTriggerThresholdCopy = Venue.settings.VenueDetectionAfterTriggerThreshold + "";
            if(!positionStopped && !GetEpTask.allowRetryOnFail && StepDetectionEnabled && stepCount == 0 && !GetEpTask.triggerVenueDetection && GetEpTask.venueDetectionCount > Venue.settings.VenueDetectionAfterTriggerThreshold && GetEpTask.orientationCounter > Venue.settings.VenueDetectionAfterTriggerThreshold)
                return false;
            return true;
        }
        catch(Exception e) {
            writeExceptionInternal("PositionHandler - checkSendEPRequestGrant : " + e.getMessage());
        }
        return false;
    }

    /**
     * Handles a position-engine result. With a position established, a verified point goes to
     * outdoorIndoorSwitching and anything else is logged and dropped. While stopped, a null result
     * goes to GPS only when gpsRequested is set. A trusted result goes to getLogicPosition. An
     * untrusted one is dropped unless GPS was requested; in that case the GPS venue polygon
     * decides between GPS, dropping the result, or accepting it.
     */
    public void processEpRequest(PositionResult epResult) {
        try {
            if(!positionStopped) {
                if(epResult == null) {
                    requestRecord.gpsMode = "0";
                    requestRecord.bleMode = "0";
                    requestRecord.writeLog(31);
                    PILocationSharedData.GETEP_inProcess = false;
                    return;
                }
                // The result's siteId and channel serve as the x and y of the point on the floor.
                Point point = new Point(epResult.siteId, epResult.channel);
                requestRecord.value04 = epResult.cellId;
                requestRecord.value03 = epResult.sectorId;
                requestRecord.rawPoint = point;
                if(BlueDotNavigator.verifyPoint(epResult.cellId, epResult.sectorId, point, 1100L, epResult.elapsedMillis, epResult.label, epResult.attempts, epResult.leftSensor, epResult.rightSensor, epResult.round))
                    outdoorIndoorSwitching(CurrentFloor.id, point, epResult);
                else {
                    requestRecord.gpsMode = "0";
                    requestRecord.bleMode = "1";
                    requestRecord.writeLog(32);
                    PILocationSharedData.GETEP_inProcess = false;
                }
            }
            else {
                if(epResult == null) {
                    if(gpsRequested) {
                        requestRecord.gpsMode = "1";
                        requestRecord.bleMode = "0";
                        getGpsPosition(true, false);
                    }
                    else {
                        requestRecord.gpsMode = "0";
                        requestRecord.bleMode = "0";
                        requestRecord.writeLog(28);
                        PILocationSharedData.GETEP_inProcess = false;
                    }
                    return;
                }

                // Example: confidence 60 against a threshold of 70 is untrusted, and 70 against 70
                // is trusted.
                boolean computedTrust = epResult.confidence >= DefaultFloor.settings.EPTrustThreshold;
                requestRecord.epTrusted = computedTrust ? "1" : "0";
                requestRecord.epConfidence = epResult.confidence + "";
                requestRecord.epTrustThreshold = DefaultFloor.settings.EPTrustThreshold + "";
                requestRecord.gpsAccuracyThreshold = GpsAccuracyThreshold;
                requestRecord.gpsAccuracyCountThreshold = GpsAccuracyCountThreshold;
                requestRecord.gpsAccuracyCounter = GpsAccuracyCounter;
                if(!computedTrust) {
                    if(!gpsRequested) {
                        requestRecord.gpsMode = "0";
                        requestRecord.bleMode = "0";
                        requestRecord.writeLog(29);
                        PILocationSharedData.GETEP_inProcess = false;
                        return;
                    }
                    else {
                        int venueId = VenueHelper.getVenueWithinGpsPolygon();
                        requestRecord.currentVenueId = venueId + "";
                        if(venueId == -1) {
                            // Fixes whose altitude field is above GpsAccuracyThreshold are counted
                            // before GPS is used. Example: with a count threshold of 3, the first
                            // two such fixes raise the counter to 1 and 2 and return. The third
                            // reaches 3, so the counter is reset and GPS is used. A fix at or
                            // below the threshold goes straight to GPS.
                            if((float) CurrentGpsLocation.altitude > GpsAccuracyThreshold) {
                                requestRecord.gpsAccuracyCounter = ++GpsAccuracyCounter;
                                if(GpsAccuracyCounter < GpsAccuracyCountThreshold) {
                                    requestRecord.gpsMode = "0";
                                    requestRecord.bleMode = "0";
                                    requestRecord.writeLog(79);
                                    PILocationSharedData.GETEP_inProcess = false;
                                    return;
                                }
                            }
                            GpsAccuracyCounter = 0;
                            requestRecord.gpsMode = "1";
                            requestRecord.bleMode = "0";
                            getGpsPosition(true, false);
                            return;
                        }
                        else if(venueId != epResult.cellId) {
                            requestRecord.gpsMode = "0";
                            requestRecord.bleMode = "0";
                            requestRecord.writeLog(30);
                            PILocationSharedData.GETEP_inProcess = false;
                            return;
                        }
                    }
                }

                // Reached for a trusted result, or for an untrusted one when the GPS polygon
                // places the device in the same venue that the result names.
                getLogicPosition(epResult);
            }
        }
        catch(Exception e) {
            writeExceptionInternal("PositionHandler - ProcessEpRequest : " + e.getMessage());
            checkResetCounter(1);
            requestRecord.writeLog(65);
            PILocationSharedData.GETEP_inProcess = false;
        }
    }

    /**
     * Finishes a forced BLE request made after an outdoor GPS check, including the ones built
     * locally with confidence 0. A trusted result is applied as a BLE position, and anything else
     * falls back to a full GPS position.
     */
    public void processEpRequestAfterGps(PositionResult epResult) {
        boolean computedTrust = false;
        try {
            if(epResult == null) {
                requestRecord.gpsMode = "0";
                requestRecord.bleMode = "0";
                requestRecord.writeLog(33);
                PILocationSharedData.GETEP_inProcess = false;
                return;
            }
            computedTrust = epResult.confidence >= DefaultFloor.settings.EPTrustThreshold;
            requestRecord.epTrusted = computedTrust ? "1" : "0";
            requestRecord.epConfidence = epResult.confidence + "";
            requestRecord.epTrustThreshold = DefaultFloor.settings.EPTrustThreshold + "";
            // Cleared so that the next tick goes back to normal routing instead of forcing another
            // BLE request.
            NextRequestIsBleAfterOutdoorGPSCheck = false;
            requestRecord.nearGateFlag = "0";
            if(computedTrust) {
                requestRecord.gpsMode = "0";
                requestRecord.bleMode = "1";
                getLogicPosition(epResult);
            }
            else {
                requestRecord.gpsMode = "1";
                requestRecord.bleMode = "0";
                getGpsPosition(false, false);
            }
        }
        catch(Exception e) {
            writeExceptionInternal("PositionHandler - ProcessEpRequestAfterGPSLocation : " + e.getMessage());
            checkResetCounter(1);
            requestRecord.writeLog(64);
            PILocationSharedData.GETEP_inProcess = false;
        }
    }

    /**
     * Publishes a GPS-based position. It needs a current fix with non-zero latitude, converts it
     * to floor coordinates on the default floor, snaps it with map matching and publishes it with
     * source GPS. When temp is true, heading and step collection is skipped and the last stored
     * values are reused in the timing records. When resetScannerFlags is true, an active BLE scan
     * keeps running.
     */
    public void getGpsPosition(boolean temp, boolean resetScannerFlags) {
        try {
            requestRecord.gpsMode = "1";
            requestRecord.bleMode = "0";
            // Every exit below, including the exception handler, clears this flag again.
            PILocationSharedData.GETEP_inProcess = true;
            int stepsCount = 0;
            if(PILocationSharedData.CurrentGpsLocation != null && PILocationSharedData.CurrentGpsLocation.latitude != 0) {
                if(EnableSimulationLog) {
                    simulationLogCount++;
                    EpLogPoint pointData = new EpLogPoint();
                    pointData.seqId = simulationLogCount;
                    pointData.readingTimestamp = System.currentTimeMillis();
                    pointData.sourceId = 2;
                    pointData.response = null;
                    pointData.gpsPoint = CurrentGpsLocation;
                    pointData.sent = false;
                    EpDataLogger.pendingPoints.add(pointData);
                }
                String orientationKey = "";
                ArrayList<Float> orientationList = new ArrayList<>();
                if(!temp) {
                    if(SensorRecorder.sensorsActive && SensorRecorder.headingSamples != null) {
                        for(int i = 0; i < SensorRecorder.headingSamples.size(); i++) {
                            // Each heading is floored, rounded and followed by the separator.
                            // Example: samples 12.7 and 45.2 give "12" + separator + "45" +
                            // separator and the list [12, 45]. The sample list is then emptied so
                            // the next request starts fresh.
                            orientationKey = orientationKey + Math.round(Math.floor(SensorRecorder.headingSamples.get(i))) + OrientationVectorSeparator;
                            orientationList.add((float) Math.round(Math.floor(SensorRecorder.headingSamples.get(i))));
                        }
                        SensorRecorder.headingSamples.clear();
                    }
                    // With no samples, both the orientation parameter and the navigator accuracy
                    // fall back to 999.
                    if(orientationKey.equalsIgnoreCase(""))
                        CurrentOrientationVectorParameter = "999";
                    else
                        CurrentOrientationVectorParameter = orientationKey;

                    if(orientationList.size() > 0)
                        BlueDotNavigator.accuracy = getHeadingVectorAverage(orientationList);
                    else
                        BlueDotNavigator.accuracy = 999;

                    // Steps count only when the accelerometer reports high or medium accuracy.
                    // Otherwise 0 is stored as the current step count.
                    if(StepDetectionEnabled && !GetEpTask.allowRetryOnFail && (CurrentAcceleromterStatus == SensorStatus.SENSOR_STATUS_ACCURACY_HIGH || CurrentAcceleromterStatus == SensorStatus.SENSOR_STATUS_ACCURACY_MEDIUM))
                        stepsCount = StepDetectionLogic.getStepsCount();
                    CurrentStepsCount = stepsCount;
                }
                    
                requestRecord.currentLatitude = CurrentGpsLocation.latitude + "";
                requestRecord.currentLongitude = CurrentGpsLocation.longitude + "";
                requestRecord.currentAltitude = CurrentGpsLocation.altitude + "";
                requestRecord.currentTime = CurrentGpsLocation.timeMillis + "";
                Point roundedPoint = DefaultFloor.ConvertToXYLocation(CurrentGpsLocation.longitude, CurrentGpsLocation.latitude);
                // The same coordinate is also kept at float precision for the published PIPoint.
                // The rounded point drives map matching.
                PointF floatPoint = DefaultFloor.ConvertToXYLocationFloat(CurrentGpsLocation.longitude, CurrentGpsLocation.latitude);
                requestRecord.floorAlignmentFull = DefaultFloor.id + "_" + DefaultFloor.alignmentScaleX + "_" + DefaultFloor.alignmentScaleY + "_" + DefaultFloor.alignmentOrigin + "_" + DefaultFloor.alignmentRotation;
                if(roundedPoint != null) {
                    requestRecord.floorPoint = DefaultFloor.id + "," + roundedPoint.x + "," + roundedPoint.y;
                    // Example: an altitude field of 20 with a floor ScaleFactor of 4 gives a
                    // variance of 5.
                    float variance = (float) (CurrentGpsLocation.altitude) / CurrentFloor.ScaleFactor;
                    int reqId = ReqID;
                    // Both timing records share one request id, which ties the request entry to
                    // its response entry.
                    ReqEP_TS.add(new SensorReading(reqId, System.currentTimeMillis(), 0, CurrentOrientationStatus, CurrentAcceleromterStatus));
                    ResEP_TS.add(new IntervalEntry(reqId, System.currentTimeMillis(), CurrentOrientationVectorParameter, CurrentStepsCount));
                    // In navigation mode the floor switch goes through MultiFloorHandler.
                    // Otherwise the default floor is set directly, and the floor-change callback
                    // fires only when the id differs.
                    if(CurrenPositionScanMode == PositionScanMode.Navigation) {
                        MultiFloorHandler.checkChangedFloor(DefaultVenue.ID, DefaultFloor.id, appContext);
                        VenueHelper.setCurrentVenue(appContext, DefaultVenue, true);
                        MultiFloorHandler.updateCurrentFloorData(DefaultFloor.id, appContext);
                    }
                    else {
                        VenueHelper.setCurrentVenue(appContext, DefaultVenue, true);
                        boolean changeFloor = (CurrentFloor == null || DefaultFloor.id != CurrentFloor.id);
                        CurrentFloor = DefaultFloor;
                        if(changeFloor && sdkLocationResponse != null)
                            sdkLocationResponse.onFloorChange(CurrentFloor);
                    }
                    if(!MainMapMatching.initialized)
                        MainMapMatching.initialize();
                    // The snapped point is turned into an edge state. The location is published
                    // and the position marked as started only when both a start point and an edge
                    // come back. Otherwise the navigator node is left unchanged, but log 35 is
                    // still written.
                    EdgeState edgeProjection = PositionUpdater.calculateOutdoorLocation(MainMapMatching.findNewPoint(roundedPoint, CurrentFloor.id, BlueDotNavigator.accuracy, CurrentOrientationStatus, false, false, true), CurrentFloor);
                    if(edgeProjection != null && edgeProjection.fromPoint != null && edgeProjection.edge != null) {
                        BlueDotNavigator.currentNode = edgeProjection;
                        PICLocation gpsCoord = new PICLocation(CurrentGpsLocation.longitude, CurrentGpsLocation.latitude);
                        NearData nearVenues = FloorUtil.getNearDataForCurrentPosition();
                        NextRouteData navigationData = NavigationManager.getNextRouteData();
                        requestRecord.floorsString = nearVenues == null ? "nan" : nearVenues.getFloorsAsString();
                        requestRecord.venuesString = nearVenues == null ? "nan" : nearVenues.getVenuesAsString();
                        requestRecord.nextRouteString = navigationData == null ? "nan" : navigationData.getString();
                        PositionUpdater.updateCurrentLocation(CurrentVenue, CurrentFloor, BlueDotNavigator.currentNode.edge, new PIPoint(roundedPoint,gpsCoord, floatPoint, gpsCoord), new PIPoint(BlueDotNavigator.currentNode.fromPoint, BlueDotNavigator.currentNode.fromLocation, BlueDotNavigator.currentNode.anchor, BlueDotNavigator.currentNode.toLocation), variance, PositionSource.GPS, BlueDotNavigator.currentNode.blocked, nearVenues, navigationData);
                        // Calls from gpsLocationValidation pass resetScannerFlags true and leave
                        // an active BLE scan running. The request timestamps are zeroed in both
                        // cases.
                        if(NativeBLEScanner.ScanInProcess) {
                            if(!resetScannerFlags) {
                                NativeBLEScanner.StopScan(true);
                                NativeBLEScanner.ClearReadings();
                            }
                            resetBleRequestParameters();
                        }
                        positionStopped = false;
                    }
                    requestRecord.bluetoothPosition = BlueDotNavigator.currentNode;
                    requestRecord.value07 = (BlueDotNavigator.currentNode != null && BlueDotNavigator.currentNode.fromPoint != null && BlueDotNavigator.currentNode.edge != null ? BlueDotNavigator.currentNode.edge.id : -1) + "";
                    requestRecord.writeLog(35);
                    StepDetectionLogic.clearResultSteps();
                    PILocationSharedData.GETEP_inProcess = false;
                }
                else {
                    requestRecord.floorPoint = DefaultFloor.id + ",null";
                    requestRecord.writeLog(34);
                    PILocationSharedData.GETEP_inProcess = false;
                    return;
                }
            }
            else {
                requestRecord.writeLog(53);
                PILocationSharedData.GETEP_inProcess = false;
            }
        }
        catch(Exception e) {
            writeExceptionInternal("PositionHandler - GetGpsPosition : " + e.getMessage());
            requestRecord.writeLog(54);
            PILocationSharedData.GETEP_inProcess = false;
        }
    }

    /**
     * Applies a BLE result. It switches venue when the result names another venue that the
     * database knows, and it needs the result's floor to exist. It updates connectivity and the
     * trusted-floor flag, verifies and publishes the point, and marks the current source as BLE.
     * The first BLE result after a stop starts positioning again, and every pass without an
     * exception clears the error total.
     */
    public void getLogicPosition(PositionResult epResult) {
        try {
            requestRecord.gpsMode = "0";
            requestRecord.bleMode = "1";
            if(epResult == null) {
                requestRecord.writeLog(66);
                PILocationSharedData.GETEP_inProcess = false;
                return;
            }
            // If the database has no record of the named venue, the current venue stays as it is
            // and processing continues.
            if(epResult.cellId != CurrentVenue.ID) {
                Venue nextVenue = VenueHelper.getVenueFromDb(epResult.cellId);
                if(nextVenue != null)
                    VenueHelper.setCurrentVenue(appContext, nextVenue, true);
            }
            if(!FloorUtil.floorExists(epResult.sectorId)){
                // While isFatalError stays set, checkSendEpRequestGrant refuses every later
                // request.
                GetEpTask.isFatalError = true;
                GetEpTask.lastMessage = "Changed Venue";
                if(sdkLocationResponse != null)
                    sdkLocationResponse.onEpException(GetEpTask.isFatalError, GetEpTask.lastMessage);
                requestRecord.writeLog(67);
                PILocationSharedData.GETEP_inProcess = false;
                return;
            }
            SetConnectivityStatus(epResult.elapsedMillis, false, null);
            boolean floorTrustChanged = false;
            // The floor-trust callback fires only on a change. A false value makes
            // checkSendEpRequestGrant refuse later requests.
            floorTrustChanged = PETrustedFloor != epResult.resolved;
            PETrustedFloor = epResult.resolved;
            if(floorTrustChanged && sdkLocationResponse != null)
                sdkLocationResponse.onTrustedFloorChange(PETrustedFloor);
            Point point = new Point(epResult.siteId, epResult.channel);
            if(!GetEpTask.isFatalError) {
                if(BlueDotNavigator.verifyPoint(epResult.cellId, epResult.sectorId, point, 1100L, epResult.elapsedMillis, epResult.label, epResult.attempts, epResult.leftSensor, epResult.rightSensor, epResult.round)) {
                    if(BlueDotNavigator.getPoint(epResult.cellId, epResult.sectorId)) {
                        if(BlueDotNavigator.currentNode != null && BlueDotNavigator.currentNode.fromPoint != null && BlueDotNavigator.currentNode.edge != null) {
                            // This uses the shared nearData and nextRouteData values as they are,
                            // whereas getGpsPosition looks them up again before publishing.
                            PositionUpdater.updateCurrentLocation(CurrentVenue, CurrentFloor, BlueDotNavigator.currentNode.edge, new PIPoint(new Point(epResult.siteId, epResult.channel), null, new PointF(epResult.siteId, epResult.channel), null), new PIPoint(BlueDotNavigator.currentNode.fromPoint, BlueDotNavigator.currentNode.fromLocation, BlueDotNavigator.currentNode.anchor, BlueDotNavigator.currentNode.toLocation), epResult.signalLevel, PositionSource.BLE, BlueDotNavigator.currentNode.blocked, nearData, nextRouteData);
                            PILocationSharedData.GETEP_inProcess = false;
                        }
                    }
                }
                else {
                    requestRecord.writeLog(70);
                }
                // The source is set to BLE even when verifyPoint rejects the point, so the next
                // tick routes to a BLE request.
                if(CurrentPILocation != null)
                    CurrentPILocation.Source = PositionSource.BLE;
                CurrentPILocation_Source = PositionSource.BLE;
                // On the first result after a stop, the request timers are restarted and stale
                // readings cleared before the position is marked as started.
                if(positionStopped) {
                    resetBleRequestParameters();
                    NativeBLEScanner.ClearReadings();
                    positionStopped = false;
                }
            }
            else {
                requestRecord.writeLog(68);
            }
            // A pending fixed floor is cleared once any result has been handled without a fatal
            // error path.
            if(SetFloor) {
                SetFloor = false;
                Fix_FloorID = "-1";
            }
            resetCounter = 0;
            PILocationSharedData.GETEP_inProcess = false;
        }
        catch(Exception e) {
            writeExceptionInternal("PositionHandler - GetLogicPosition : " + e.getMessage());
            requestRecord.writeLog(69);
            PILocationSharedData.GETEP_inProcess = false;
            checkResetCounter(1);
        }
    }

    /**
     * Decides whether the user is crossing between outdoors and a venue. A campus gate in range
     * reached while on GPS sets up a forced BLE request on the next tick. At a gate while on BLE,
     * a trusted result stays BLE and the GPS timer is armed, and an untrusted one goes to
     * gpsLocationValidation. Away from a gate the current source continues. Untrusted BLE results
     * are tolerated up to EPNotTrustdCountThreshold before a reinitialise.
     */
    public void outdoorIndoorSwitching(int mappedFloorId, Point closestPoint, PositionResult epResult) {
        try {
            RouteEntry gateNode = checkGateNodeThresholdLogic(mappedFloorId, closestPoint);
            if(gateNode != null) {
                EPNotTrustdCounter = 0;
                requestRecord.epNotTrustedCount = 0;
                // Resetting the venue detection count to -1 is repeated in the GPS branch below,
                // which also sets triggerVenueDetection.
                GetEpTask.venueDetectionCount = -1;
                requestRecord.venueDetectionValue = GetEpTask.venueDetectionCount + "";
                if(CurrentPILocation_Source == PositionSource.GPS) {
                    BlueDotNavigator.resetFreeStyleFlags(CurrenPositionScanMode == PositionScanMode.Navigation);
                    if(NativeBLEScanner != null && enableIndoorLogic && !NativeBLEScanner.ScanInProcess)
                        NativeBLEScanner.startBLEScanning();
                    resetBleRequestParameters();
                    requestRecord.outdoorFlag = "1";
                    GetEpTask.triggerVenueDetection = true;
                    GetEpTask.venueDetectionCount = -1;
                    // Restarting the interval from the current time, with the first-run extra,
                    // gives the freshly started BLE scan at least one longer interval to collect
                    // readings before the forced request.
                    firstRun = true;
                    lastReportTime = System.currentTimeMillis();
                    NextRequestIsBleAfterOutdoorGPSCheck = true;
                    requestRecord.nearGateFlag = "1";
                    NearestOutdoorGateNode = gateNode;
                    requestRecord.writeLog(36);
                    PILocationSharedData.GETEP_inProcess = false;
                    return;
                }
                else {
                    boolean trustEP = epResult.confidence >= DefaultFloor.settings.EPTrustThreshold;
                    if(trustEP) {
                        requestRecord.gpsTimerStarted = "1";
                        getLogicPosition(epResult);
                        // Records the current fix as the GPS timer's base, so a later
                        // gpsLocationValidation measures elapsed time from this point.
                        GpsLocation.enabled = true;
                        if(CurrentGpsLocation != null) {
                            GpsLocation.lastLocation = CurrentGpsLocation;
                            GpsLocation.lastSimulationTime = CurrentGpsLocation.timeMillis;
                        }
                        return;
                    }
                    else
                        gpsLocationValidation(gateNode);
                }
            }
            else {
                if(CurrentPILocation != null)
                    CurrentPILocation_Source = CurrentPILocation.Source;
                // GPS-source ticks call this with a null result. Both paths they can reach, the
                // gate branch while on GPS and the GPS case here, leave epResult unread.
                switch(CurrentPILocation_Source) {
                    case GPS:
                        requestRecord.gpsMode = "1";
                        requestRecord.bleMode = "0";
                        getGpsPosition(false, false);
                        break;
                    case BLE:
                        boolean trustEP = epResult.confidence >= DefaultFloor.settings.EPTrustThreshold;
                        if(trustEP) {
                            EPNotTrustdCounter = 0;
                            requestRecord.epNotTrustedCount = 0;
                        }
                        else
                            requestRecord.epNotTrustedCount = ++EPNotTrustdCounter;
                        // Example: with EPNotTrustdCountThreshold 3, untrusted results that bring
                        // the counter to 1, 2 and 3 are still used. The fourth makes it 4, which
                        // is above 3, and forces a reinitialise. Any trusted result resets the
                        // counter to 0.
                        trustEP = trustEP ? true : EPNotTrustdCounter > CurrentFloor.settings.EPNotTrustdCountThreshold ? false : true;
                        if(trustEP) {
                            requestRecord.gpsMode = "0";
                            requestRecord.bleMode = "1";
                            getLogicPosition(epResult);
                        }
                        else {
                            requestRecord.errorFlag = "1";
                            requestRecord.errorReason = "EP not trusted count over threshold";
                            requestRecord.writeLog(82);
                            initializePosition();
                            PILocationSharedData.GETEP_inProcess = false;
                            initializing = false;
                            return;
                        }
                        break;
                    default:
                        requestRecord.gpsMode = "0";
                        requestRecord.bleMode = "0";
                        requestRecord.writeLog(37);
                        PILocationSharedData.GETEP_inProcess = false;
                        break;
                }
            }
        }
        catch(Exception e) {
            requestRecord.writeLog(75);
            writeExceptionInternal("PositionHandler - OutdoorIndoorSwitching : " + e.getMessage());
            PILocationSharedData.GETEP_inProcess = false;
        }
    }

    /**
     * Decides, at a campus gate with an untrusted BLE result, whether to switch to GPS. It needs a
     * fix that differs from the stored base fix. It then computes a timer from
     * GPSTimerDefaultValue plus the GPS time elapsed since the base. If the timer is over the
     * threshold, or the fix is within the timer-derived distance of the gate's campus node, it
     * switches. Otherwise it schedules another check on the next tick, up to
     * GPSDistanceOutOfThresholdCount times.
     */
    public void gpsLocationValidation(RouteEntry nodeStartsOnEdge) {
        try {
            // Any forced BLE follow-up is cancelled here, because the GPS check replaces it.
            NextRequestIsBleAfterOutdoorGPSCheck = false;
            requestRecord.nearGateFlag = "0";
            NearestOutdoorGateNode = null;
            if(nodeStartsOnEdge == null) {
                requestRecord.writeLog(72);
                PILocationSharedData.GETEP_inProcess = false;
                return;
            }
            if(CurrentGpsLocation == null || CurrentGpsLocation.latitude == 0) {
                requestRecord.writeLog(73);
                PILocationSharedData.GETEP_inProcess = false;
                return;
            }
            // A fix identical to the stored base fix gives no new movement to judge, so the check
            // is skipped.
            if(GpsLocation.lastSimulationTime != 0 && GpsLocation.lastLocation != null && (GpsLocation.lastLocation.latitude == CurrentGpsLocation.latitude && GpsLocation.lastLocation.longitude == CurrentGpsLocation.longitude)) {
                requestRecord.writeLog(83);
                PILocationSharedData.GETEP_inProcess = false;
                return;
            }
            requestRecord.gpsTimerStarted = GpsLocation.enabled ? "1" : "0";
            if(GpsLocation.lastSimulationTime == 0) {
                GpsLocation.lastLocation = CurrentGpsLocation;
                GpsLocation.lastSimulationTime = CurrentGpsLocation.timeMillis;
            }
            if(GpsLocation.enabled) {
                GpsLocation.enabled = false;
                requestRecord.lastUpdateTimeValue = GpsLocation.lastSimulationTime + "";
            }
            requestRecord.gpsTimerDefault = CurrentFloor.settings.GPSTimerDefaultValue + "";
            // Example: a default of 2 000, a fix time of 15 000 and a base time of 12 000 give 5
            // 000. With a GPSTimerThreshold of 4 000, the position switches to GPS straight away.
            GpsLocation.lastUpdateTime = CurrentFloor.settings.GPSTimerDefaultValue + (CurrentGpsLocation.timeMillis - GpsLocation.lastSimulationTime);
            requestRecord.timerSeconds = GpsLocation.lastUpdateTime + "";
            requestRecord.gpsTimerThreshold = CurrentFloor.settings.GPSTimerThreshold + "";
            if(GpsLocation.lastUpdateTime > CurrentFloor.settings.GPSTimerThreshold) {
                requestRecord.gateNodeMissing = "0";
                requestRecord.gpsMode = "1";
                requestRecord.bleMode = "0";
                getGpsPosition(true, true);
                GpsLocation.enabled = true;
                if(CurrentGpsLocation != null) {
                    GpsLocation.lastLocation = CurrentGpsLocation;
                    GpsLocation.lastSimulationTime = CurrentGpsLocation.timeMillis;
                }
                return;
            }
            requestRecord.validationLatitude = CurrentGpsLocation.latitude + "";
            requestRecord.validationLongitude = CurrentGpsLocation.longitude + "";
            requestRecord.validationAltitude = CurrentGpsLocation.altitude + "";
            requestRecord.validationTime = CurrentGpsLocation.timeMillis + "";
            Point gpsPoint = null;
            // A 0,0 coordinate is treated as no fix, so gpsPoint stays null and the position
            // remains as it is.
            if(CurrentGpsLocation.latitude != 0 || CurrentGpsLocation.longitude != 0)
                gpsPoint = DefaultFloor.ConvertToXYLocation(CurrentGpsLocation.longitude, CurrentGpsLocation.latitude);
            requestRecord.floorAlignment = DefaultFloor.id + "_" + DefaultFloor.alignmentOrigin + "_" + DefaultFloor.alignmentRotation;
            if(gpsPoint != null) {
                requestRecord.gateFloorPoint = DefaultFloor.id + "," + gpsPoint.x + "," + gpsPoint.y;
                // viaNode is the campus-type end of the gate's edge, and the pixel distance is
                // scaled to metres by the floor's ScaleFactor.
                double distance = GetDistance2D(gpsPoint, nodeStartsOnEdge.viaNode.location) * DefaultFloor.ScaleFactor;
                // Distance the user may have covered since the timer started, in metres
                double threshold = (GpsLocation.lastUpdateTime / 1000.0);
                requestRecord.distanceToGate = distance + "";
                requestRecord.gateDistanceThreshold = threshold + "";
                // Example: a timer of 5 000 allows 5.0 m. A pixel distance of 1.5 at a ScaleFactor
                // of 4 is 6 m, which is beyond it, so a miss is counted.
                if(distance <= threshold) {
                    requestRecord.gpsMode = "1";
                    requestRecord.bleMode = "0";
                    PILocationSharedData.GPSDistanceOutOfThresholdCounter = 0;
                    PILocationSharedData.NextRequestIsGPSTimerCheck = false;
                    GPSTimerOutdoorGateNode = null;
                    getGpsPosition(true, true);
                }
                else {
                    requestRecord.gpsDistanceCounter = PILocationSharedData.GPSDistanceOutOfThresholdCounter + "";
                    requestRecord.gpsDistanceLimit = Venue.settings.GPSDistanceOutOfThresholdCount + "";
                    requestRecord.gateNodeName = nodeStartsOnEdge.serialize();
                    // Example: with a limit of 3, misses seen at counter values 0, 1 and 2 raise
                    // it and schedule a re-check. At 3 the counter resets and the position stays
                    // where it is.
                    if(GPSDistanceOutOfThresholdCounter >= Venue.settings.GPSDistanceOutOfThresholdCount) {
                        GPSDistanceOutOfThresholdCounter = 0;
                        PILocationSharedData.NextRequestIsGPSTimerCheck = false;
                        GPSTimerOutdoorGateNode = null;
                        requestRecord.gpsDistanceFlag = "false";
                        requestRecord.gpsMode = "0";
                        requestRecord.bleMode = "0";
                        if(BlueDotNavigator.currentNode != null && BlueDotNavigator.currentNode.fromPoint != null && BlueDotNavigator.currentNode.edge != null) {
                            requestRecord.bluetoothPosition = BlueDotNavigator.currentNode;
                            requestRecord.value07 = BlueDotNavigator.currentNode.edge.id + "";
                        }
                        requestRecord.writeLog(38);
                        PILocationSharedData.GETEP_inProcess = false;
                        return;
                    }
                    else {
                        GPSDistanceOutOfThresholdCounter++;
                        NextRequestIsGPSTimerCheck = true;
                        GPSTimerOutdoorGateNode = nodeStartsOnEdge;
                        requestRecord.gpsDistanceFlag = "true";
                        requestRecord.writeLog(77);
                        PILocationSharedData.GETEP_inProcess = false;
                        return;
                    }
                }
            }
            else {
                requestRecord.gateFloorPoint = CurrentFloor.id + ",null";
                requestRecord.gpsMode = "0";
                requestRecord.bleMode = "0";
                if(BlueDotNavigator.currentNode != null && BlueDotNavigator.currentNode.fromPoint != null && BlueDotNavigator.currentNode.edge != null) {
                    requestRecord.bluetoothPosition = BlueDotNavigator.currentNode;
                    requestRecord.value07 = BlueDotNavigator.currentNode.edge.id + "";
                }
                requestRecord.writeLog(39);
                PILocationSharedData.GETEP_inProcess = false;
            }
        }
        catch(Exception e) {
            writeExceptionInternal("PositionHandler - GPSLocationValidation : " + e.getMessage());
            requestRecord.writeLog(74);
            PILocationSharedData.GETEP_inProcess = false;
        }
    }

    /**
     * Looks for gate nodes near a point among the floor's venue-change edges. Each edge end on
     * this floor becomes a candidate, and a candidate is a campus gate when either end is
     * campus-type. A campus gate in range beats non-campus ones whatever the distance; otherwise
     * the nearest in range wins. Only a campus gate is returned. A non-campus one triggers venue
     * detection and returns null, and no candidate in range arms the GPS timer base. GPS start or
     * stop is decided here as well.
     */
    public RouteEntry checkGateNodeThresholdLogic(int floorId, Point point) {
        try {
            ArrayList<PathNode> nodesOnEdge = new ArrayList<>();
            boolean nodeOnEdgeFound = false;
            boolean campusEdgeFound = false;
            double minDistance = Double.MAX_VALUE;
            RouteEntry nodeCloseToPoint = null;
            if(point.x == 1522) {
                int y = point.y;
            }
            ArrayList<Edge> edges = EdgeManager.GetVenueChangeEdges(floorId);
            String edgesIds = "";
            String gatewayNods = "";
            for(Edge edge : edges) {
                edgesIds = edgesIds + edge.id + ",";
                RouteEntry gateNode = null;
                PathNode p1 = new PathNode(edge.p1VenueID, edge.p1FloorID, edge.p1Type.getTypeKey(), edge.p1, null);
                PathNode p2 = new PathNode(edge.p2VenueID, edge.p2FloorID, edge.p2Type.getTypeKey(), edge.p2, null);
                // When both ends lie on this floor, the p2 candidate below replaces this one, so
                // only p2's distance is tested for that edge.
                if(p1.floorId == floorId) {
                    gateNode = new RouteEntry();
                    gateNode.id = edge.id;
                    gateNode.fromNode = p1;
                    gateNode.toNode = p1;
                    if(edge.p1Type.equals(NodeType.campus) || edge.p2Type.equals(NodeType.campus)) {
                        gateNode.campusEdge = true;
                        // Takes p2 when it is campus-type, and otherwise keeps p1, which must then
                        // be the campus end.
                        PathNode campusPoint = p1;
                        if(p2.type.equals(NodeType.campus))
                            campusPoint = p2;
                        gateNode.viaNode = campusPoint;
                        // Only campus-gate nodes are gathered for the GPS start-distance check.
                        nodesOnEdge.add(gateNode.fromNode);
                    }
                    gatewayNods = gatewayNods + gateNode.serialize() + "_";
                }

                if(edge.p2FloorID == floorId) {
                    gateNode = new RouteEntry();
                    gateNode.id = edge.id;
                    gateNode.fromNode = p2;
                    gateNode.toNode = p2;
                    if(edge.p1Type.equals(NodeType.campus) || edge.p2Type.equals(NodeType.campus)) {
                        gateNode.campusEdge = true;
                        PathNode campusPoint = p1;
                        if(p2.type.equals(NodeType.campus))
                            campusPoint = p2;
                        gateNode.viaNode = campusPoint;
                        nodesOnEdge.add(gateNode.fromNode);
                    }
                    gatewayNods = gatewayNods + gateNode.serialize() + "_";
                }
                if(gateNode == null)
                    continue;

                double distance = GetDistance2D(point, gateNode.toNode.location);
                // Converts the metre threshold to floor units. Example: 10 m with a ScaleFactor of
                // 0.5 gives 20 units.
                double distanceThreshold = CurrentFloor.settings.GateNodeDistanceThreshold / CurrentFloor.ScaleFactor;
                requestRecord.gateNodeThreshold = CurrentFloor.settings.GateNodeDistanceThreshold + "";
                requestRecord.candidateEdges = edgesIds;
                requestRecord.candidateNodes = gatewayNods;
                if(distance <= distanceThreshold) {
                    nodeOnEdgeFound = true;
                    // Campus gate nodes take precedence over any other gate node in range
                    if(gateNode.campusEdge) {
                        // The first campus gate in range replaces any nearer non-campus candidate.
                        // Example: a non-campus gate at 5 units and then a campus gate at 8 leave
                        // the campus gate selected with a minimum of 8. After that, only nearer
                        // campus gates can replace it.
                        if(campusEdgeFound == false || distance < minDistance) {
                            minDistance = distance;
                            nodeCloseToPoint = gateNode;
                        }
                        campusEdgeFound = true;
                    }
                    if(!campusEdgeFound && distance < minDistance) {
                        minDistance = distance;
                        nodeCloseToPoint = gateNode;
                    }
                }
            }
            if(nodeCloseToPoint == null) {
                requestRecord.nearestGateDistance = "-1";
                requestRecord.nearestGateId = "nan";
            }
            else {
                // Logged in metres by scaling the floor-unit distance back with ScaleFactor.
                requestRecord.nearestGateDistance = (minDistance * CurrentFloor.ScaleFactor) + "";
                requestRecord.nearestGateId = nodeCloseToPoint.serialize();
            }
            checkGateNodeForGpsScanner(point, nodesOnEdge);
            if(nodeOnEdgeFound) {
                if(campusEdgeFound) {
                    requestRecord.nearestGateId = nodeCloseToPoint.serialize();
                    return nodeCloseToPoint;
                }
                else {
                    requestRecord.nearestGateId = nodeCloseToPoint.serialize();
                    requestRecord.outdoorFlag = "1";
                    GetEpTask.triggerVenueDetection = true;
                    GetEpTask.venueDetectionCount = -1;
                    return null;
                }
            }
            else {
                requestRecord.gateNodeMissing = "1";
                requestRecord.nearestGateId = "nan";
                GpsLocation.enabled = true;
                if(CurrentGpsLocation != null) {
                    GpsLocation.lastLocation = CurrentGpsLocation;
                    GpsLocation.lastSimulationTime = CurrentGpsLocation.timeMillis;
                }
            }
        }
        catch(Exception e) {
            writeExceptionInternal("PositionHandler - CheckGateNodeThresholdLogic : " + e.getMessage());
        }
        return null;
    }

    /**
     * Only while the current location comes from BLE. It starts GPS updates when any campus gate
     * node lies within GPSStartLogicDistanceThreshold of the point, and stops them otherwise. The
     * loop stops at the first node in range, so gpsPoints lists the nodes up to that one. An empty
     * node list stops GPS.
     */
    public void checkGateNodeForGpsScanner(Point point, ArrayList<PathNode> nodesOnEdge) {
        try {
            boolean isInRange = false;
            String gpsPoints = "";
            if(PILocationSharedData.CurrentPILocation.Source == PositionSource.BLE) {
                for(PathNode p : nodesOnEdge) {
                    double d = GetDistance2D(point, p.location);
                    double gateDistance = d * CurrentFloor.ScaleFactor;
                    double gpsDistance = CurrentFloor.settings.GPSStartLogicDistanceThreshold / CurrentFloor.ScaleFactor;
                    gpsPoints = gpsPoints + p.location.x + "," + p.location.y + "," + (gateDistance) + "_";
                    requestRecord.gpsStartDistance = CurrentFloor.settings.GPSStartLogicDistanceThreshold + "";
                    if(d <= gpsDistance) {
                        isInRange = true;
                        break;
                    }
                }
                requestRecord.gpsPoints = gpsPoints;
                requestRecord.gpsInRange = "0";
                requestRecord.gpsOutOfRange = "0";
                if(isInRange) {
                    requestRecord.gpsInRange = "1";
                    if(!GpsLocationHandler.isRunning)
                        GpsLocationHandler.startLocationUpdates(true);
                }
                else {
                    requestRecord.gpsOutOfRange = "1";
                    if(GpsLocationHandler.isRunning)
                        GpsLocationHandler.stopLocationUpdates(true);
                }
            }
        }
        catch(Exception e) {
            writeExceptionInternal("PositionHandler - CheckGateNodeThresholdForGpsScanner : " + e.getMessage());
        }
    }

    /**
     * One tick of the reporting loop. It skips unless the SDK is getting a position, no request is
     * in flight and the interval has passed. It watches GPS liveness and opens a fresh log record.
     * A stopped position looks for new beacons or falls back to GPS. An established one first runs
     * a pending gate re-check or a forced BLE request, and otherwise follows the current source.
     */
    public class PositionReportTask extends TimerTask {

        @Override
        public void run() {
            try {
                if(CurrentSDKOperation != SDKOperation.GetPosition)
                    return;
                if(GETEP_inProcess)
                    return;
                // Derived from the shared scan settings on every tick. Example: a BLEDiscardCount
                // of 1 and a BLEScanInterval of 1 000 give a discard interval of 1 000. Adding a
                // requestEP_TimeOutCount of 3 and a PositionCount of 2 gives a timeout of 3 × 3 ×
                // 1 000 = 9 000.
                BLEDiscardInterval = BLEDiscardCount * BLEScanInterval;
                requestEP_TimeOut = requestEP_TimeOutCount * ((PositionCount + BLEDiscardCount) * BLEScanInterval);
                positionReportInterval = PILocationSharedData.BLEScanInterval;
                // Example: a scan interval of 1 000 becomes 2 100 on the first run.
                positionReportInterval = firstRun ? positionReportInterval + 1_100 : positionReportInterval;
                long currentTime = System.currentTimeMillis();
                if(lastReportTime == 0)
                    lastReportTime = currentTime;
                if(initializing)
                    return;
                else if(currentTime - lastReportTime < positionReportInterval)
                    return;
                // A value of -1 means the time was never set. Example: with a gpsTimeoutThreshold
                // of 10 000, updates started 12 000 ms ago with no location yet, or a last
                // location 12 000 ms old, report GpsNotResponding and restart updates. A recent
                // location reports GpsConnected.
                if(GpsLocationHandler.isRunning) {
                    currentTime = System.currentTimeMillis();
                    long gpsStartTime = -1;
                    if(GpsLocationHandler.lastStartTime != -1)
                        gpsStartTime = currentTime - GpsLocationHandler.lastStartTime;
                    long gpsLocationTime = -1;
                    if(GpsLocationHandler.lastLocationTime != -1)
                        gpsLocationTime = currentTime - GpsLocationHandler.lastLocationTime;
                    if(gpsStartTime != -1) {
                        if(gpsLocationTime != -1) {
                            if(gpsLocationTime >= gpsTimeoutThreshold) {
                                if(sdkLocationResponse != null)
                                    sdkLocationResponse.onSourceConnectivityStatusChange(SourceConnectionStatus.GpsNotResponding);
                                GpsLocationHandler.restartLocationUpdates();
                            }
                            else {
                                if(sdkLocationResponse != null)
                                    sdkLocationResponse.onSourceConnectivityStatusChange(SourceConnectionStatus.GpsConnected);
                            }
                        }
                        else {
                            if(gpsStartTime >= gpsTimeoutThreshold) {
                                if(sdkLocationResponse != null)
                                    sdkLocationResponse.onSourceConnectivityStatusChange(SourceConnectionStatus.GpsNotResponding);
                                GpsLocationHandler.restartLocationUpdates();
                            }
                        }
                    }
                }
                // The request id numbers this tick's log record. lastReportTime is taken before
                // the work runs, so the next interval is measured from the start of this tick.
                ReqID++;
                initializing = true;
                lastReportTime = System.currentTimeMillis();
                firstRun = false;
                requestRecord = new LocationLog(ReqID);
                requestRecord.positionStoppedFlag = positionStopped ? "1" : "0";
                requestRecord.indoorScanFlag = indoorScanPending ? "1" : "0";
                requestRecord.gpsRequestedFlag = gpsRequested ? "1" : "0";
                requestRecord.gpsMode = "0";
                requestRecord.bleMode = "0";
                if(gpsRequested) {
                    requestRecord.lastGpsLatitude = PILocationSharedData.LastGpsLocation.latitude + "";
                    requestRecord.lastGpsLongitude = PILocationSharedData.LastGpsLocation.longitude + "";
                    requestRecord.lastGpsAltitude = PILocationSharedData.LastGpsLocation.altitude + "";
                    requestRecord.lastGpsTime = PILocationSharedData.LastGpsLocation.timeMillis + "";
                    requestRecord.currentLatitude = PILocationSharedData.CurrentGpsLocation.latitude + "";
                    requestRecord.currentLongitude = PILocationSharedData.CurrentGpsLocation.longitude + "";
                    requestRecord.currentAltitude = PILocationSharedData.CurrentGpsLocation.altitude + "";
                    requestRecord.currentTime = PILocationSharedData.CurrentGpsLocation.timeMillis + "";
                    requestRecord.averageIntervalValue = GpsLocation.averageInterval + "";
                }
                // The request is always consumed, but it triggers a reinitialise only when a
                // position is established.
                if(reinitializeRequested) {
                    reinitializeRequested = false;
                    if(!positionStopped) {
                        requestRecord.errorFlag = "1";
                        requestRecord.errorReason = "Manual Reinitialize";
                        requestRecord.writeLog(84);
                        initializePosition();
                        initializing = false;
                        PILocationSharedData.GETEP_inProcess = false;
                        return;
                    }
                }
                if(positionStopped) {
                    indoorScanPending = false;
                    if(enableIndoorLogic) {
                        // The pending list is only inspected here, not swapped. The unprocessed
                        // readings found stay in place for requestBleScanPosition to collect.
                        ArrayList<LogRecord> bleList = null;
                        if(!SimulationPositionsHandler.Simulator_Scan)
                            bleList = BLENativeNetworks.ScanBeaconsResult;
                        else
                            indoorScanPending = true;
                        if(bleList != null) {
                            for(int i = 0; i < bleList.size(); i++) {
                                try {
                                    LogRecord reading = bleList.get(i);
                                    reading.processReading();
                                    if(!reading.processed) {
                                        // This branch only runs with indoor logic on, so the flag
                                        // becomes true and the search stops at the first
                                        // unprocessed reading.
                                        indoorScanPending = enableIndoorLogic;
                                        break;
                                    }
                                }
                                catch(Exception e) {
                                    e.getMessage();
                                }
                            }
                        }
                    }
                    resetBleRequestParameters();
                    if(indoorScanPending) {
                        requestRecord.indoorScanFlag = "1";
                        requestRecord.gpsMode = "0";
                        requestRecord.bleMode = "1";
                        indoorLost = false;
                        requestBleScanPosition(false);
                    }
                    else {
                        requestRecord.indoorScanFlag = "0";
                        if(gpsRequested) {
                            requestRecord.gpsMode = "1";
                            requestRecord.bleMode = "0";
                            if(indoorLost) {
                                CurrentBleStatus = SourceConnectionStatus.BleSignalLost;
                                if(sdkLocationResponse != null)
                                    sdkLocationResponse.onSourceConnectivityStatusChange(CurrentBleStatus);
                            }
                            indoorLost = false;
                            getGpsPosition(false, false);
                        }
                        else
                            requestRecord.writeLog(40);
                    }
                    // Runs after the stopped-state attempt so that the next stopped tick starts
                    // from an empty scanner.
                    NativeBLEScanner.ClearReadings();
                }
                else {
                    requestRecord.currentSourceId = CurrentPILocation == null ? "-1" : (CurrentPILocation.SourceID + "");
                    requestRecord.nextRequestBleFlag = NextRequestIsBleAfterOutdoorGPSCheck ? "1" : "0";
                    requestRecord.timerCheck = NextRequestIsGPSTimerCheck ? "true" : "false";
                    // A scheduled gate-distance re-check takes priority, then a forced BLE request
                    // after an outdoor gate. Only otherwise does the current source decide.
                    if(NextRequestIsGPSTimerCheck) {
                        NextRequestIsGPSTimerCheck = false;
                        gpsLocationValidation(GPSTimerOutdoorGateNode);
                    }
                    else if(NextRequestIsBleAfterOutdoorGPSCheck) {
                        requestRecord.gpsMode = "0";
                        requestRecord.bleMode = "1";
                        requestBleScanPosition(true);
                    }
                    else {
                        if(CurrentPILocation != null)
                            CurrentPILocation_Source = CurrentPILocation.Source;
                        switch(CurrentPILocation_Source) {
                            case GPS:
                                requestRecord.lastGpsLatitude = PILocationSharedData.LastGpsLocation.latitude + "";
                                requestRecord.lastGpsLongitude = PILocationSharedData.LastGpsLocation.longitude + "";
                                requestRecord.lastGpsAltitude = PILocationSharedData.LastGpsLocation.altitude + "";
                                requestRecord.lastGpsTime = PILocationSharedData.LastGpsLocation.timeMillis + "";
                                requestRecord.currentLatitude = PILocationSharedData.CurrentGpsLocation.latitude + "";
                                requestRecord.currentLongitude = PILocationSharedData.CurrentGpsLocation.longitude + "";
                                requestRecord.currentAltitude = PILocationSharedData.CurrentGpsLocation.altitude + "";
                                requestRecord.currentTime = PILocationSharedData.CurrentGpsLocation.timeMillis + "";
                                GpsLocationPoint gpsCopy = new GpsLocationPoint(CurrentGpsLocation);
                                requestRecord.copyLatitude = gpsCopy.latitude + "";
                                requestRecord.copyLongitude = gpsCopy.longitude + "";
                                requestRecord.copyAltitude = gpsCopy.altitude + "";
                                requestRecord.copyTime = gpsCopy.timeMillis + "";
                                // When the fix has not changed since the last tick, nothing is
                                // published. lastEpTime only moves when the fix moves, so the
                                // timeout counts from the last movement.
                                if(GpsLocationPoint.isSamePoint(PILocationSharedData.LastGpsLocation, gpsCopy)) {
                                    requestRecord.gpsMoved = "1";
                                    // GPS Active but doesn't returning different points
                                    if(GpsLocation.isGpsTimedOut(lastEpTime)) {
                                        requestRecord.gpsTimeoutFlag = "1";
                                        requestRecord.errorFlag = "1";
                                        requestRecord.errorReason = "GPS Timeout";
                                        requestRecord.writeLog(46);
                                        initializePosition();
                                        PILocationSharedData.GETEP_inProcess = false;
                                        initializing = false;
                                        return;
                                    }
                                    requestRecord.gpsTimeoutFlag = "0";
                                    requestRecord.writeLog(41);
                                    PILocationSharedData.GETEP_inProcess = false;
                                    initializing = false;
                                    return;
                                }
                                else {
                                    requestRecord.gpsMoved = "0";
                                    PILocationSharedData.LastGpsLocation = new GpsLocationPoint(gpsCopy);
                                }
                                // From here the fix has moved, so it becomes the new reference for
                                // the timeout check above.
                                lastEpTime = System.currentTimeMillis();
                                int venueId = VenueHelper.getVenueWithinGpsPolygon();
                                requestRecord.currentVenueId = venueId + "";
                                // If GPS point fall inside any polygon
                                if(venueId != -1) {
                                    gpsOutOfRangeCount++;
                                    requestRecord.gpsOutOfRangeCountValue = gpsOutOfRangeCount + "";
                                    requestRecord.gpsCountThresholdValue = gpsCountThreshold + "";
                                    // Example: with gpsCountThreshold 3, the fourth consecutive
                                    // moved fix inside a polygon reinitialises. It also sets
                                    // indoorLost, so the next GPS fallback reports the BLE signal
                                    // as lost.
                                    if(gpsOutOfRangeCount > gpsCountThreshold) {
                                        requestRecord.errorFlag = "1";
                                        requestRecord.errorReason = "Gps Within Polygon Threshold";
                                        requestRecord.writeLog(42);
                                        gpsOutOfRangeCount = 0;
                                        indoorLost = true;
                                        initializePosition();
                                        PILocationSharedData.GETEP_inProcess = false;
                                        initializing = false;
                                        return;
                                    }
                                }
                                else {
                                    gpsOutOfRangeCount = 0;
                                    requestRecord.gpsOutOfRangeCountValue = gpsOutOfRangeCount + "";
                                    requestRecord.gpsCountThresholdValue = gpsCountThreshold + "";
                                }
                                Point roundedPoint = DefaultFloor.ConvertToXYLocation(CurrentGpsLocation.longitude, CurrentGpsLocation.latitude);
                                requestRecord.floorAlignmentFull = DefaultFloor.id + "_" + DefaultFloor.alignmentScaleX + "_" + DefaultFloor.alignmentScaleY + "_" + DefaultFloor.alignmentOrigin + "_" + DefaultFloor.alignmentRotation;
                                requestRecord.floorPoint = DefaultFloor.id + "," + roundedPoint.x + "," + roundedPoint.y;
                                // Called with a null result. On this GPS-source path,
                                // outdoorIndoorSwitching reaches only branches that do not read
                                // it.
                                outdoorIndoorSwitching(CurrentFloor.id, roundedPoint, null);
                                break;
                            case BLE:
                                requestRecord.gpsMode = "0";
                                requestRecord.bleMode = "1";
                                requestBleScanPosition(false);
                                break;
                        }
                    }
                }
                // Cleared after normal completion and in the exception handler, so one failed tick
                // does not block the ticks after it.
                initializing = false;
            }
            catch(Exception e) {
                writeExceptionInternal("PositionHandler - PositionReportTimer : " + e.getMessage());
                requestRecord.writeLog(47);
                initializing = false;
            }
        }
    }

    /**
     * Releases the context and cancels the shared timer, so no further ticks run. BLE and GPS are
     * not stopped here; stopPosition does that. A cancelled Timer cannot be scheduled again, so
     * restarting needs a new handler, which creates a new timer.
     */
    public void dispose() {
        appContext = null;
        if(positionTimer != null) {
            positionTimer.cancel();
            positionTimer.purge();
            positionTimer = null;
        }
    }
}
