/*
 * Replays recorded position-engine responses from a JSON list instead of querying a live engine,
 * or starts a background SimulationEpTask when list replay is off. Each replay call reads the
 * entry at the shared SimulationPointIndex cursor and updates the shared request record and the
 * retry counters in GetEpTask. It then hands a PositionResult, or null, to the shared position
 * handler, either through processEpRequest or processEpRequestAfterGps depending on isIndoor. All
 * state is static, so the list, the cursor and the counters are shared by every caller, and the
 * list must be loaded into PositionEngineSimulationList before replay. Paths that end without
 * handing a result on clear GETEP_inProcess.
 */
package penguin.com.pennav.Position;

import CYMETEC.EpDataLogger;
import CYMETEC.EpLogPoint;

import app.bluedot.PositionHandler;
import app.config.GetEpTask;
import app.config.SimulationEpTask;
import app.telemetry.IntervalEntry;
import app.telemetry.SensorReading;

import positioning.Counters;
import positioning.PositionResult;

import androidx.annotation.Keep;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import penguin.com.pennav.Interface.PILocationManagerDelegate;
import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationUtil;

@Keep
public class SimulationPositionsHandler {
    public static boolean Simulator_Scan = false;
    /**
     * Chooses the replay path: true reads entries in-process from PositionEngineSimulationList,
     * false starts a SimulationEpTask.
     */
    public static boolean Simulator_IndoorOutdoor = false;
    public static boolean Simulator_File = false;
    public static ArrayList<Counters> SimulationPoints = new ArrayList<>();

    /**
     * Cursor into PositionEngineSimulationList, advanced after each consumed entry and clamped to
     * the last entry, so an exhausted list keeps replaying its final entry; with 5 entries and
     * index 7, the next call reads entry 4.
     */
    public static int SimulationPointIndex = 0;
    /**
     * Each entry is a JSON object whose keys are read below; a missing key makes getInt/getString
     * throw, which the catch in GetSimulationEPFromList handles.
     */
    public static JSONArray PositionEngineSimulationList = null;
    public static JSONArray GPSLocationSimulationList = null;

    /**
     * Starts one simulated position request; retryCount and isIndoor are passed through unchanged
     * to whichever path is chosen.
     */
    public static void GetPositionEngineSimulationPoint(String floorId, int retryCount, boolean isIndoor) {
        try {
            if (Simulator_IndoorOutdoor) {
                GetSimulationEPFromList(retryCount, isIndoor);
            } else {
                SimulationEpTask petGetSimulationEPTask = new SimulationEpTask(floorId, retryCount, isIndoor);
                petGetSimulationEPTask.start();
            }
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("SimulationPositionsHandler - GetPositionEngineSimulationPoint : " + e.getMessage());
            // Releases the in-process flag when starting the request throws, since no result will
            // arrive to clear it.
            PILocationSharedData.GETEP_inProcess = false;
        }
    }

    /**
     * Consumes one list entry and either reports an engine exception and updates failure counters,
     * or builds a PositionResult from the entry's fields and forwards it.
     */
    public static void GetSimulationEPFromList(int retryCount, boolean isIndoor) {
        try {
            // Copies the current reset counters into the request record as strings for its later
            // log writes.
            PositionHandler.requestRecord.resetCounter = PositionHandler.resetCounter + "";
            PositionHandler.requestRecord.resetParticCounter = PILocationSharedData.ParticlesResetcounter + "";
            JSONArray data = PositionEngineSimulationList;
            // No list loaded: logs code 55 and returns without calling the handler.
            if (data == null) {
                PositionHandler.requestRecord.writeLog(55);
                PILocationSharedData.GETEP_inProcess = false;
                return;
            }

            int countData = data.length();
            // An empty list still answers the request, with a null result.
            if (countData == 0) {
                PILocationSharedData.PositionHandler.processEpRequest(null);
                PILocationSharedData.GETEP_inProcess = false;
                return;
            }

            if (SimulationPointIndex >= countData) {
                SimulationPointIndex = countData - 1;
            }

            // Stores the request timestamp and sensor statuses under ReqID; the success branch
            // looks this entry up by epObj.round to fill elapsedMillis and the two sensor fields.
            PILocationSharedData.ReqEP_TS.add(new SensorReading(
                    PILocationSharedData.ReqID,
                    System.currentTimeMillis(),
                    1,
                    PILocationSharedData.CurrentOrientationStatus,
                    PILocationSharedData.CurrentAcceleromterStatus
            ));

            JSONObject object = PositionEngineSimulationList.getJSONObject(SimulationPointIndex);

            // בדיקה אם לרשום את נקודת הסימולציה ללוג
            if (PILocationSharedData.EnableSimulationLog) {
                PositionHandler.simulationLogCount++;
                EpLogPoint point = new EpLogPoint();
                point.seqId = PositionHandler.simulationLogCount;
                point.readingTimestamp = System.currentTimeMillis();
                point.sourceId = 1;
                point.response = "Simulation Scenario: " + object.getString("scenario_id") + ", Index: " + object.getInt("point_index");
                point.gpsPoint = null;
                point.sent = false;
                EpDataLogger.pendingPoints.add(point);
            }

            // Flags default to "0" on every call and are raised only in the exception branch.
            PositionHandler.requestRecord.invalidScanFlag = "0";
            PositionHandler.requestRecord.exceptionResponseFlag = "0";
            PositionHandler.requestRecord.maxRetriesText = GetEpTask.maxRetries + "";

            // An entry with exception_response 1 simulates an engine error; its reset,
            // invalid-scan and description fields drive the GetEpTask state and the delegate
            // callback.
            if (object.getInt("exception_response") == 1) {
                GetEpTask.hasPendingOrientation = true;
                PositionHandler.requestRecord.exceptionResponseFlag = "1";

                GetEpTask.isFatalError = object.getInt("reset_sdk_flag") == 1;
                GetEpTask.venueTriggered = object.getInt("invalid_scan") == 1;
                if (GetEpTask.venueTriggered)
                    PositionHandler.requestRecord.invalidScanFlag = "1";

                GetEpTask.lastMessage = object.getString("ex_description");
                ResponseEPExceptionCallBack(GetEpTask.isFatalError, GetEpTask.lastMessage);

                // reset_particles_flag 1 counts towards a particle reset; otherwise the
                // consecutive reset counter starts over.
                boolean resetParticles = object.getInt("reset_particles_flag") == 1;
                if (resetParticles) {
                    PositionHandler.checkResetCounter(1);
                } else {
                    PositionHandler.resetCounter = 0;
                }

                if (isIndoor) {
                    GetEpTask.simulationLogCount++;
                    PositionHandler.requestRecord.failureCountText = GetEpTask.failureCount + "";
                    PositionHandler.requestRecord.simulationCountText = GetEpTask.simulationLogCount + "";

                    PositionResult epObj = null;
                    // Indoor exceptions pass null until the count reaches maxRetries, then pass
                    // one zero-confidence result and restart the count; with maxRetries 3, calls 1
                    // and 2 pass null and call 3 passes confidence 0.0.
                    if (GetEpTask.simulationLogCount >= GetEpTask.maxRetries) {
                        epObj = new PositionResult();
                        epObj.confidence = 0.0;
                        GetEpTask.simulationLogCount = 0;
                    }
                    PILocationSharedData.PositionHandler.processEpRequestAfterGps(epObj);
                    SimulationPointIndex++;
                } else {
                    GetEpTask.failureCount++;
                    PositionHandler.requestRecord.failureCountText = GetEpTask.failureCount + "";
                    PositionHandler.requestRecord.simulationCountText = GetEpTask.simulationLogCount + "";

                    // An invalid scan while positioning is stopped clears the failure count and
                    // falls through to a null result.
                    boolean shouldResetApiCount = (GetEpTask.venueTriggered && PositionHandler.positionStopped);
                    if (shouldResetApiCount) {
                        GetEpTask.failureCount = 0;
                    } else if (GetEpTask.failureCount >= GetEpTask.maxRetries) {
                        // Threshold reached: when stopped, a zero-confidence result with cellId -2
                        // is sent; otherwise code 44 is logged and positioning reinitialized. Both
                        // return before the cursor advances, so the next call reads this entry
                        // again.
                        if (PositionHandler.positionStopped) {
                            GetEpTask.failureCount = 0;
                            PositionResult epObj = new PositionResult();
                            epObj.confidence = 0.0;
                            epObj.cellId = -2;
                            PILocationSharedData.PositionHandler.processEpRequest(epObj);
                        } else {
                            PositionHandler.requestRecord.errorFlag = "1";
                            PositionHandler.requestRecord.errorDescription = "GetEP Exception Response Threshold";
                            PositionHandler.requestRecord.writeLog(44);

                            PILocationSharedData.PositionHandler.initializePosition();
                            PILocationSharedData.GETEP_inProcess = false;
                        }
                        return;
                    } else {
                        // Below threshold while stopped: logs code 78 and returns without a
                        // handler call or cursor advance.
                        if (PositionHandler.positionStopped) {
                            PositionHandler.requestRecord.resetFlag = "0";
                            PositionHandler.requestRecord.thresholdFlag = "0";
                            PositionHandler.requestRecord.writeLog(78);
                            PILocationSharedData.GETEP_inProcess = false;
                            return;
                        }
                    }
                    PILocationSharedData.PositionHandler.processEpRequest(null);
                    SimulationPointIndex++;
                }
            } else {
                // Success entry: clears all exception state and counters, and the delegate is
                // still called, with an empty message.
                PositionHandler.requestRecord.exceptionResponseFlag = "0";
                PositionHandler.requestRecord.invalidScanFlag = "0";

                GetEpTask.failureCount = 0;
                GetEpTask.simulationLogCount = 0;

                PositionHandler.requestRecord.failureCountText = GetEpTask.failureCount + "";
                PositionHandler.requestRecord.simulationCountText = GetEpTask.simulationLogCount + "";

                GetEpTask.hasPendingOrientation = false;
                GetEpTask.venueTriggered = false;
                GetEpTask.lastMessage = "";
                ResponseEPExceptionCallBack(GetEpTask.isFatalError, GetEpTask.lastMessage);

                // Maps JSON fields onto PositionResult: venue_id to cellId, floor_id to sectorId,
                // location_x to siteId, location_y to channel; signalLevel is a fixed 120 for
                // every replayed entry.
                PositionResult epObj = new PositionResult();
                epObj.cellId = object.getInt("venue_id");

                epObj.sectorId = object.getInt("floor_id");
                epObj.siteId = object.getInt("location_x");
                epObj.channel = object.getInt("location_y");
                epObj.signalLevel = 120;
                epObj.label = object.getString("orientation_vector");

                epObj.errorCode = object.getInt("orientation_sensor_status");
                epObj.status = object.getInt("accelerometer_sensor_status");

                epObj.resolved = object.getBoolean("trusted_floor");
                epObj.attempts = retryCount;
                epObj.round = PILocationSharedData.ReqID;
                epObj.confidence = object.getDouble("ep_trust");

                // Trust is only recorded in the request record here; with ep_trust 0.7 and
                // threshold 0.5 the flag text is "1".
                boolean isTrusted = ((epObj.confidence >= PILocationSharedData.DefaultFloor.settings.EPTrustThreshold));
                PositionHandler.requestRecord.trustFlagText = isTrusted ? "1" : "0";
                PositionHandler.requestRecord.trustText = epObj.confidence + "";
                PositionHandler.requestRecord.trustThresholdText = PILocationSharedData.DefaultFloor.settings.EPTrustThreshold + "";

                long currentTime = System.currentTimeMillis();
                // Response timestamp entry keyed by the same round id as the request entry.
                PILocationSharedData.ResEP_TS.add(new IntervalEntry(epObj.round, System.currentTimeMillis(), epObj.label, 0));
                PILocationSharedData.CurrentOrientationVectorParameter = epObj.label;
                PILocationSharedData.CurrentStepsCount = epObj.attempts;

                // If no request entry matches the round, requestTimestamp stays 0 and
                // elapsedMillis becomes the full current epoch time.
                long requestTimestamp = 0;
                for (SensorReading sr : PILocationSharedData.ReqEP_TS) {
                    if (sr.id == epObj.round) {
                        requestTimestamp = sr.timestamp;
                        epObj.leftSensor = sr.status;
                        epObj.rightSensor = sr.secondaryStatus;
                        break;
                    }
                }

                epObj.elapsedMillis = (currentTime - requestTimestamp);
                // The cursor advances before the venue and floor checks, so a rejected entry is
                // not replayed.
                SimulationPointIndex++;

                // Venue id 0 or -1 is rejected with code 56 and a delegate message; no result
                // reaches the handler.
                if (epObj.cellId == -1 || epObj.cellId == 0) {
                    PositionHandler.requestRecord.writeLog(56);
                    PILocationSharedData.GETEP_inProcess = false;

                    GetEpTask.lastMessage = "-1 or 0 VenueID response";
                    ResponseEPExceptionCallBack(GetEpTask.isFatalError, GetEpTask.lastMessage);
                    return;
                }

                // Floor id 0 or -1 is rejected the same way, with code 57.
                if (epObj.sectorId == -1 || epObj.sectorId == 0) {
                    PositionHandler.requestRecord.writeLog(57);
                    PILocationSharedData.GETEP_inProcess = false;

                    GetEpTask.lastMessage = "-1 or 0 floorID response";
                    ResponseEPExceptionCallBack(GetEpTask.isFatalError, GetEpTask.lastMessage);
                    return;
                }

                int requestId = PILocationSharedData.ReqID;
                if (isIndoor) {
                    PILocationSharedData.PositionHandler.processEpRequestAfterGps(epObj);
                } else {
                    PILocationSharedData.PositionHandler.processEpRequest(epObj);
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing JSON key, counts towards a particle reset, logs
            // code 58, releases the in-process flag and reports "Exception Error" to the delegate.
            PILocationUtil.writeExceptionInternal("SimulationPositionsHandler - GetSimulationEPFromList : " + e.getMessage());
            PositionHandler.checkResetCounter(1);
            PositionHandler.requestRecord.writeLog(58);
            PILocationSharedData.GETEP_inProcess = false;

            GetEpTask.lastMessage = "Exception Error";
            ResponseEPExceptionCallBack(GetEpTask.isFatalError, GetEpTask.lastMessage);
        }
    }

    /**
     * Forwards exception state to the SDK delegate when one is registered; with none set, the call
     * does nothing.
     */
    public static void ResponseEPExceptionCallBack(boolean reset, String message) {
        PILocationManagerDelegate callback = PILocationManager.sdkLocationResponse;
        if (callback != null) {
            callback.onEpException(reset, message);
        }
    }
}
