/*
 * Sends one simulated position request to the GetEPSimulation service on a background thread and
 * turns the comma-separated reply into a PositionResult or a retry or stop decision. The
 * constructor marks a request as in progress. doInBackground posts the JSON request and records
 * its send time in ReqEP_TS, then branches on the result string. Retry counters and flags are
 * statics on GetEpTask and PositionHandler.requestRecord, so they carry over between task
 * instances. GETEP_inProcess is cleared on the early exits; paths that hand a result to
 * PositionHandler leave it set here.
 */
package app.config;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import app.bluedot.PositionHandler;
import app.telemetry.IntervalEntry;
import app.telemetry.SensorReading;
import penguin.com.pennav.Interface.PILocationManagerDelegate;
import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Position.SimulationPositionsHandler;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationUtil;
import positioning.PositionResult;

public class SimulationEpTask extends BackgroundTask<Void> {

    private String userId;
    /**
     * Filled from the matching ReqEP_TS entry; if no entry matches, it stays 0, and elapsedMillis
     * becomes the whole current epoch time.
     */
    private long requestTimestamp = 0;
    private long startedAt = 0;
    private int stepsCount;
    /**
     * Picks the exception-handling mode: true counts simulationLogCount and always moves on to the
     * next point, false counts failureCount toward a stop threshold.
     */
    boolean continuous;

    public SimulationEpTask(String userId, int stepsCount, boolean continuous) {
        try {
            this.userId = userId;
            this.stepsCount = stepsCount;
            this.continuous = continuous;
            // Set before the task runs so other code sees a request pending; the catch below
            // clears it again if setup throws.
            PILocationSharedData.GETEP_inProcess = true;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("GetSimulationEP - Constructor : " + e.getMessage());
            PILocationSharedData.GETEP_inProcess = false;
        }
    }

    /**
     * Forwards to the registered delegate and does nothing when none is set, so callers need no
     * null check.
     */
    public static void notifyEpException(boolean isFatal, String lastException) {
        PILocationManagerDelegate delegate = PILocationManager.sdkLocationResponse;
        if (delegate != null) {
            delegate.onEpException(isFatal, lastException);
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Void args0) {
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // The endpoint is serverIp_Data, then serviceNameData, then "SimulationAPI.svc/", then
            // the method name, joined without added separators.
            String serviceUrl = PILocationSharedData.serverIp_Data + PILocationSharedData.serviceNameData + "SimulationAPI.svc/";
            String APIMethod = "GetEPSimulation";

            JSONObject requestJsonObject = new JSONObject();
            requestJsonObject.put("UserID", userId);
            requestJsonObject.put("index", SimulationPositionsHandler.SimulationPointIndex);
            requestJsonObject.put("StepsCount", stepsCount);
            requestJsonObject.put("SessionID", PILocationSharedData.SessionID);
            // ReqID is sent as a string; the same ID is stored in ReqEP_TS below so the reply's
            // round field can be matched back to this request.
            requestJsonObject.put("ReqID", PILocationSharedData.ReqID + "");

            HttpClient httpClient = new DefaultHttpClient();
            String url = serviceUrl + APIMethod;
            HttpPost httpPostRequest = new HttpPost(url);
            httpPostRequest.setHeader("Authorization", "Bearer " + PILocationSharedData.apiTokenKey);

            //Add req in TS array
            PILocationSharedData.ReqEP_TS.add(new SensorReading(
                    PILocationSharedData.ReqID,
                    System.currentTimeMillis(),
                    1,
                    PILocationSharedData.CurrentOrientationStatus,
                    PILocationSharedData.CurrentAcceleromterStatus));

            // The ReqEP_TS entry is added just before sending, so the send time is close to when
            // the request leaves.
            StringEntity se = new StringEntity(requestJsonObject.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            httpPostRequest.setEntity(se);
            // Blocks until the reply arrives; network or JSON parse errors jump to the catch,
            // which counts a reset and reports "Exception Error".
            HttpResponse responseGet = httpClient.execute(httpPostRequest);
            HttpEntity resEntity = responseGet.getEntity();
            JSONObject responseJsonObject = new JSONObject(EntityUtils.toString(resEntity));

            // A missing or JSON-null GetEPSimulationResult is treated as a failure: the reset
            // counter advances and the delegate is told "Null Response".
            if (responseJsonObject.isNull(APIMethod + "Result")) {
                PILocationSharedData.GETEP_inProcess = false;

                PositionHandler.checkResetCounter(1);
                GetEpTask.lastMessage = "Null Response";
                notifyEpException(GetEpTask.isFatalError, GetEpTask.lastMessage);
                return null;
            } else {
                String responseMessage = responseJsonObject.getString(APIMethod + "Result");

                // A "-2000" result ends the task quietly: no counters change and no delegate call
                // is made.
                if (responseMessage.equalsIgnoreCase("-2000")) {
                    PILocationSharedData.GETEP_inProcess = false;
                    return null;
                }

                // Flags are reset before the reply is classified, so only an exception line that
                // sets them leaves them at "1".
                PositionHandler.requestRecord.venueFlag = "0";
                PositionHandler.requestRecord.pendingFlag = "0";
                PositionHandler.requestRecord.maxRetriesText = GetEpTask.maxRetries + "";

                // Example "-1000,1,0,1,Out of area": pendingFlag and venueFlag become "1",
                // isFatalError becomes false, venueTriggered becomes true, lastMessage becomes
                // "Out of area", and checkResetCounter(1) runs. With fewer than four fields, only
                // checkResetCounter(1) runs, and the fatal and venue flags keep their earlier
                // values.
                if (responseMessage.split(",")[0].equalsIgnoreCase("-1000")) {
                    // exception response: "-1000,reset,fatal,venueTriggered,message"
                    if (responseMessage.split(",").length >= 4) {
                        GetEpTask.hasPendingOrientation = true;

                        PositionHandler.requestRecord.pendingFlag = "1";
                        GetEpTask.isFatalError = responseMessage.split(",")[2].equalsIgnoreCase("1");
                        GetEpTask.venueTriggered = responseMessage.split(",")[3].equalsIgnoreCase("1");

                        if (GetEpTask.venueTriggered)
                            PositionHandler.requestRecord.venueFlag = "1";

                        // The message is the optional fifth field; because the line is split on
                        // commas, a message that contains a comma arrives only up to that comma.
                        GetEpTask.lastMessage = responseMessage.split(",").length > 4 ? responseMessage.split(",")[4] : "";
                        notifyEpException(GetEpTask.isFatalError, GetEpTask.lastMessage);

                        if (responseMessage.split(",")[1].equalsIgnoreCase("1")) {
                            PositionHandler.checkResetCounter(1);
                        } else {
                            // A reset field other than "1" clears the shared reset counter instead
                            // of advancing it.
                            PositionHandler.resetCounter = 0;
                        }
                    } else {
                        PositionHandler.checkResetCounter(1);
                    }


                    // In continuous mode a null result is passed on until simulationLogCount
                    // reaches maxRetries; that call gets a zero-confidence result and the count
                    // restarts. With maxRetries 3, the third consecutive exception sends
                    // confidence 0.
                    if (continuous) {

                        GetEpTask.simulationLogCount += 1;

                        PositionHandler.requestRecord.failureCountText = GetEpTask.failureCount + "";
                        PositionHandler.requestRecord.simulationLogCountText = GetEpTask.simulationLogCount + "";

                        PositionResult positionResult = null;

                        if (GetEpTask.simulationLogCount >= GetEpTask.maxRetries) {
                            positionResult = new PositionResult();
                            positionResult.confidence = 0;
                            GetEpTask.simulationLogCount = 0;
                        }

                        PILocationSharedData.PositionHandler.processEpRequestAfterGps(positionResult);

                        // Continuous mode always moves to the next simulation point, whatever
                        // result was passed.
                        SimulationPositionsHandler.SimulationPointIndex += 1;
                        return null;
                    } else {
                        // In non-continuous mode each exception response adds one to failureCount,
                        // and the blocks below decide whether to retry, stop or reinitialize.
                        GetEpTask.failureCount += 1;

                        PositionHandler.requestRecord.failureCountText = GetEpTask.failureCount + "";
                        PositionHandler.requestRecord.simulationLogCountText = GetEpTask.simulationLogCount + "";

                        // A venue-triggered exception while positioning is stopped skips the
                        // threshold check: the count resets, a null result is processed, and the
                        // index advances.
                        if (GetEpTask.venueTriggered) {
                            if (PositionHandler.positionStopped) {
                                GetEpTask.failureCount = 0;

                                PILocationSharedData.PositionHandler.processEpRequest(null);
                                SimulationPositionsHandler.SimulationPointIndex += 1;
                                return null;
                            }
                        }

                        // At the threshold, a stopped positioner gets a zero-confidence result
                        // with cellId -2 and the index stays the same. A running one logs error
                        // code 44 and is reinitialized instead.
                        if (GetEpTask.failureCount >= GetEpTask.maxRetries) {
                            if (PositionHandler.positionStopped) {
                                GetEpTask.failureCount = 0;

                                PositionResult positionResult = new PositionResult();
                                positionResult.confidence = 0;
                                positionResult.cellId = -2;

                                PILocationSharedData.PositionHandler.processEpRequest(positionResult);
                                return null;
                            } else {
                                PositionHandler.requestRecord.errorFlag = "1";
                                PositionHandler.requestRecord.errorMessage = "GetEP Exception Response Threshold";
                                PositionHandler.requestRecord.writeLog(44);

                                PILocationSharedData.PositionHandler.initializePosition();

                                PILocationSharedData.GETEP_inProcess = false;
                                return null;
                            }
                        } else {
                            // Below the threshold, a stopped positioner only logs code 78 and
                            // clears the in-process flag. A running one processes a null result
                            // and advances to the next point.
                            if (PositionHandler.positionStopped) {
                                PositionHandler.requestRecord.retryFlag = "0";
                                PositionHandler.requestRecord.stopFlag = "0";
                                PositionHandler.requestRecord.writeLog(78);

                                PILocationSharedData.GETEP_inProcess = false;
                                return null;
                            } else {
                                PILocationSharedData.PositionHandler.processEpRequest(null);
                                SimulationPositionsHandler.SimulationPointIndex += 1;
                                return null;
                            }
                        }
                    }
                } else {
                    PositionHandler.requestRecord.pendingFlag = "0";
                    PositionHandler.requestRecord.venueFlag = "0";

                    // A valid reply ends any run of exception responses, so both retry counters
                    // restart from zero.
                    GetEpTask.failureCount = 0;
                    GetEpTask.simulationLogCount = 0;

                    PositionHandler.requestRecord.failureCountText = GetEpTask.failureCount + "";
                    PositionHandler.requestRecord.simulationLogCountText = GetEpTask.simulationLogCount + "";

                    GetEpTask.hasPendingOrientation = false;
                    GetEpTask.venueTriggered = false;
                    GetEpTask.lastMessage = "";
                    // The delegate is called even on success, with an empty message and the
                    // isFatalError value left from the last exception response.
                    notifyEpException(GetEpTask.isFatalError, GetEpTask.lastMessage);

                    PositionResult positionResult = new PositionResult();

                    //Convert Response String to Object
                    String[] params2 = responseMessage.split(",");
                    // Fields in order: cellId, sectorId, siteId, channel, label, errorCode,
                    // status, resolved flag, attempts, then round at 10 and confidence at 11. Too
                    // few fields or a non-numeric value throws, and the catch handles it.
                    positionResult.cellId = Integer.parseInt(params2[0]);
                    positionResult.sectorId = Integer.parseInt(params2[1]);
                    positionResult.siteId = Integer.parseInt(params2[2]);
                    positionResult.channel = Integer.parseInt(params2[3]);
                    // signalLevel is fixed at 120 and is not read from the reply.
                    positionResult.signalLevel = 120;
                    positionResult.label = params2[4];
                    positionResult.errorCode = Integer.parseInt(params2[5]);
                    positionResult.status = Integer.parseInt(params2[6]);
                    positionResult.resolved = Integer.parseInt(params2[7]) == 1;
                    positionResult.attempts = Integer.parseInt(params2[8]);
                    positionResult.round = (Integer.parseInt(params2[10]));
                    positionResult.confidence = Double.parseDouble(params2[11]);

                    // The response time is taken once, before the lookup loop, so scanning
                    // ReqEP_TS does not add to the measured latency.
                    long response_TS = System.currentTimeMillis();

                    //write the response in ResEP_TS
                    PILocationSharedData.ResEP_TS.add(new IntervalEntry(
                            positionResult.round,
                            System.currentTimeMillis(),
                            positionResult.label,
                            0));

                    // The label and the attempts value are published to shared data for other
                    // readers.
                    PILocationSharedData.CurrentOrientationVectorParameter = positionResult.label;
                    PILocationSharedData.CurrentStepsCount = positionResult.attempts;

                    // A linear scan takes the first queued request whose id equals the reply's
                    // round; matched entries stay in the list.
                    for (SensorReading reading : PILocationSharedData.ReqEP_TS) {
                        //get the request info from ReqEP_TS
                        if (reading.id == positionResult.round) {
                            requestTimestamp = reading.timestamp;
                            positionResult.leftSensor = reading.status;
                            positionResult.rightSensor = reading.secondaryStatus;
                            break;
                        }
                    }

                    // Example: request queued at 1000 ms and reply parsed at 1450 ms gives
                    // elapsedMillis 450.
                    positionResult.elapsedMillis = response_TS - requestTimestamp;

                    // Only a result whose cellId and sectorId are both neither -1 nor 0 is passed
                    // to processEpRequest; otherwise the delegate gets the matching message.
                    if (positionResult.cellId != -1 && positionResult.cellId != 0) {
                        if (positionResult.sectorId != -1 && positionResult.sectorId != 0) {

                            PILocationSharedData.PositionHandler.processEpRequest(positionResult);
                            return null;
                        } else {
                            //floor Id is invalid (floor level issue)
                            PILocationSharedData.GETEP_inProcess = false;
                            GetEpTask.lastMessage = "-1 or 0 floorID response";
                            notifyEpException(GetEpTask.isFatalError, GetEpTask.lastMessage);
                            return null;
                        }
                    } else {
                        //venue Id is invalid (venue level issue)
                        PILocationSharedData.GETEP_inProcess = false;
                        GetEpTask.lastMessage = "-1 or 0 VenueID response";
                        notifyEpException(GetEpTask.isFatalError, GetEpTask.lastMessage);
                        return null;
                    }
                }
            }

        } catch (Exception e) {

            // Any exception from the request, the JSON or field parsing ends here; it is logged,
            // the reset counter advances, and the in-process flag is cleared.
            PILocationUtil.writeExceptionInternal("GetSimulationEP - doInBackground : " + e.getMessage());
            PositionHandler.checkResetCounter(1);

            PILocationSharedData.GETEP_inProcess = false;
            GetEpTask.lastMessage = "Exception Error";
            notifyEpException(GetEpTask.isFatalError, GetEpTask.lastMessage);
        }

        return null;
    }
}
