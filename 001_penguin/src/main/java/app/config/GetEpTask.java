package app.config;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import app.bluedot.PositionHandler;
import app.config2.SensorRecorder;
import CYMETEC.EpDataLogger;
import CYMETEC.EpLogPoint;
import app.telemetry.IntervalEntry;
import app.telemetry.SensorReading;
import positioning.PositionResult;
import penguin.com.pennav.Interface.PILocationManagerDelegate;
import penguin.com.pennav.Model.Data.Venue.VenueSettings;
import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

/**
 * Background task that sends a getEP location request to the Position Engine server.
 *
 * Handles exception responses, failure thresholds, venue detection and particle filter reset flags.
 * Delivers results to the client via the PositionHandler delegate.
 *
 */
public class GetEpTask extends BackgroundTask<Void> {
    public enum TaskStatus {None, Wait, Success, Failed, InternalWait}

    public static boolean
            allowRetry = true,
            allowRetryOnFail = true;
    /** Average compass value of the heading samples (999 = no value) */
    private static float averageHeading = 999;
    public static TaskStatus taskStatus = TaskStatus.None;
    /** Fatal flag of the last server exception response (passed to the client callback) */
    public static boolean isFatalError = false;
    /** Flag: set by a server exception response carrying details */
    public static boolean hasPendingOrientation = false;
    /** Flag: venue detection was triggered by server exception response */
    public static boolean venueTriggered = false;
    /** Last exception message from server (sent to client via callback) */
    public static String lastMessage = "";
    /** Flag: venue detection required on next GetEP request */
    public static boolean triggerVenueDetection = false;
    /** Counts requests up to the venue detection threshold */
    public static int venueDetectionCount = 0;
    /** Counts requests up to the venue detection threshold */
    public static int orientationCounter = 0;
    /** Number of consecutive exception responses */
    public static int failureCount = 0;
    public static int simulationLogCount = 0;
    /** Maximum consecutive exception responses before the position is given up */
    public static int maxRetries = 3;
    public static double averageRtt = 0;
    public static int rttSampleCount = 0;
    static boolean connectivityGood = true;

    private String data = "";
    private int stepsCount = 0;
    private long lastRequestTime = 0;
    private long startTime = 0;
    private String userId = "Default";
    private String requestType = "";
    private String serverUrl = PILocationSharedData.positionEngineUrl;
    boolean isRealtimeRequest = false;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(final Void unused) {
    }

    /**
     * Constructor - builds the orientation vector from accumulated sensor samples.
     * Averages the heading samples and compiles the orientation parameter.
     *
     * @param data scan data sent to the server
     * @param userId user identifier, suffixed with the session timestamp
     * @param stepsCount step count
     * @param isRealtime true for a realtime request
     */
    public GetEpTask(final String data, final String userId, final int stepsCount, final boolean isRealtime) {
        try {
            PILocationSharedData.GETEP_inProcess = true;
            this.data = data;
            this.userId = userId + PILocationSharedData.getEPSessionTS;
            this.stepsCount = stepsCount;
            this.isRealtimeRequest = isRealtime;

            PILocationSharedData.CurrentStepsCount = stepsCount;
            ArrayList<Float> headingSamples = new ArrayList<>();

            // clear the orientation vector
            PILocationSharedData.CurrentOrientationVectorParameter = "";

            // compile orientation vector from recorded heading samples
            if (SensorRecorder.sensorsActive && SensorRecorder.headingSamples != null) {
                for (int h = 0; h < SensorRecorder.headingSamples.size(); h++) {
                    PILocationSharedData.CurrentOrientationVectorParameter = PILocationSharedData.CurrentOrientationVectorParameter + Math.round(Math.floor(SensorRecorder.headingSamples.get(h))) + PILocationSharedData.OrientationVectorSeparator;
                    headingSamples.add(SensorRecorder.headingSamples.get(h));    // orientation vector average
                }
                // clear the recorded samples
                SensorRecorder.headingSamples.clear();
            }

            if (PILocationSharedData.CurrentOrientationVectorParameter.equalsIgnoreCase("")) {
                PILocationSharedData.CurrentOrientationVectorParameter = "999";
            }

            // calculate the average of the compass values in the heading samples array
            averageHeading = PILocationUtil.getHeadingVectorAverage(headingSamples);

        } catch (Exception err) {
            PILocationUtil.writeExceptionInternal("GetEP - Constructor : " + err.getMessage());
            // log constructor error
            PositionHandler.requestRecord.writeLog(59);
            PILocationSharedData.GETEP_inProcess = false;
        }

    }

    public static void clearRttData() {
        try {
            rttSampleCount = 0;
            averageRtt = 0;
        } catch (Exception err) {
            PILocationUtil.writeExceptionInternal("GetEP - ClearRTTData : " + err.getMessage());
        }
    }

    /**
     * Executes on a background thread to make a get position engine location request
     * to the server. Handles exception responses, failure thresholds,
     * venue detection, and RTT tracking.
     *
     * @param paramsarr unused
     * @return null (results delivered via PositionHandler delegate)
     */
    @Override
    protected Void doInBackground(String... paramsarr) {
        try {

            if (PILocationSharedData.scanWifi_Enabled) {
                PositionHandler.requestRecord.writeLog(60);
                PILocationSharedData.GETEP_inProcess = false;
                return null;
            }

            boolean resetParticles = false;
            if (PositionHandler.resetNeeded || PositionHandler.resetCounter >= PILocationSharedData.ParticlesResetcounter) {
                // set the flag that the request should reset the particle filter in the server
                resetParticles = true;
            }
            PositionHandler.requestRecord.resetCounterText = PositionHandler.resetCounter + "";
            PositionHandler.requestRecord.particlesResetText = PILocationSharedData.ParticlesResetcounter + "";
            if (resetParticles) {
                // restart the reset counter
                PositionHandler.resetCounter = 0;
            }

            String pressureValue = PILocationSharedData.CurrentBarometerValue;
            // the request type is appended to the server url
            requestType = "getEP";

            // the list of parameters inside the JSONobject
            int orientationStatus = 0,
                    accStatus = 0;
            if (PILocationSharedData.CurrentOrientationStatus == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_MEDIUM || PILocationSharedData.CurrentOrientationStatus == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_HIGH) {
                orientationStatus = 1;
            }
            if (PILocationSharedData.CurrentAcceleromterStatus == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_MEDIUM || PILocationSharedData.CurrentAcceleromterStatus == PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_HIGH) {
                accStatus = 1;
            }

            // increment the counters of orientation and venue requests
            if (venueDetectionCount <= VenueSettings.VenueDetectionAfterTriggerThreshold) venueDetectionCount++;
            if (orientationCounter <= VenueSettings.VenueDetectionAfterTriggerThreshold) orientationCounter++;

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("Data", data);
            jsonParam.put("UserID", userId);
            jsonParam.put("FixFloorID", PILocationSharedData.Fix_FloorID);
            jsonParam.put("Orientation", PILocationSharedData.CurrentOrientationVectorParameter);
            jsonParam.put("BarometerReading", pressureValue);
            jsonParam.put("SessionID", PILocationSharedData.SessionID);
            jsonParam.put("ReqID", PILocationSharedData.ReqID + "");
            jsonParam.put("StepsCount", stepsCount + "");
            jsonParam.put("Heading", averageHeading);
            jsonParam.put("OrientationStatus", orientationStatus + "");
            jsonParam.put("AccelerometerStatus", accStatus + "");
            jsonParam.put("isWiFi", PILocationSharedData.scanWifi_Enabled);
            jsonParam.put("ResetParticles", resetParticles);
            jsonParam.put("DeviceID", PILocationSharedData.IMEI);
            jsonParam.put("TriggerVenueDetection", triggerVenueDetection);

            String url = serverUrl + requestType;
            HttpPost post = new HttpPost(url);

            // build the request that will be sent to server
            post.setHeader("X-Client-Identifier", userId);
            PILocationSharedData.ReqEP_TS.add(new SensorReading(PILocationSharedData.ReqID, System.currentTimeMillis(),
                    1, PILocationSharedData.CurrentOrientationStatus,
                    PILocationSharedData.CurrentAcceleromterStatus));  // req ts
            // reset required is false
            PositionHandler.resetNeeded = false;

            StringEntity se = new StringEntity(jsonParam.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            post.setEntity(se);

            // timeouts
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams,
                    (int) PILocationSharedData.requestEP_TimeOut);
            HttpConnectionParams.setSoTimeout(httpParams,
                    (int) PILocationSharedData.requestEP_TimeOut);

            // make HTTP request
            HttpClient client = new DefaultHttpClient(httpParams);
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();

            JSONObject result = new JSONObject(EntityUtils.toString(entity));
            if (result.isNull(requestType + "Result")) // check if the response has no result
            {
                taskStatus = TaskStatus.Failed;
                PositionHandler.checkResetCounter(1);

                // set that Get EP request is not in process
                PositionHandler.requestRecord.writeLog(61);
                PILocationSharedData.GETEP_inProcess = false;
                lastMessage = "Null Response";
                notifyException(isFatalError, lastMessage);

                if (connectivityGood) {
                    connectivityGood = false;
                    PILocationUtil.SetConnectivityStatus(0, true, PILocationSharedEnum.ServerConnectivityStatus.Poor);
                } else
                    PILocationUtil.SetConnectivityStatus(0, true, PILocationSharedEnum.ServerConnectivityStatus.Disconnected);

                return (null);
            }
            connectivityGood = true;

            String position = result.getString(requestType + "Result");

            // log the location response (simulation)
            if (PILocationSharedData.EnableSimulationLog) {
                PositionHandler.simulationLogCount++;

                // create a new log object
                EpLogPoint logPoint = new EpLogPoint();
                logPoint.seqId = PositionHandler.simulationLogCount;
                logPoint.readingTimestamp = System.currentTimeMillis();
                logPoint.sourceId = 1;
                logPoint.response = position;
                logPoint.gpsPoint = null;
                logPoint.sent = false;

                EpDataLogger.pendingPoints.add(logPoint);
            }

            // reset orientation and venue requests internals
            PositionHandler.requestRecord.venueFlag = "0";
            PositionHandler.requestRecord.orientationFlag = "0";
            PositionHandler.requestRecord.maxRetriesText = maxRetries + "";

            if (position.split(",")[0].equalsIgnoreCase("-1000")) {         // Exception response

                taskStatus = TaskStatus.Failed;

                // get the exception data
                if (position.split(",").length >= 5)        // -1000,2,1,0,Text
                {
                    hasPendingOrientation = true;
                    PositionHandler.requestRecord.orientationFlag = "1";

                    // update the isFatalError flag
                    isFatalError = (position.split(",")[2].equalsIgnoreCase("1") ? true : false);
                    venueTriggered = (position.split(",")[3].equalsIgnoreCase("1") ? true : false);

                    if (venueTriggered) {
                        PositionHandler.requestRecord.venueFlag = "1";
                    }

                    // pass the exception message to client
                    lastMessage = position.split(",")[4];
                    notifyException(isFatalError, lastMessage);

                    // the second field decides whether the reset count is updated
                    if (position.split(",")[1].equalsIgnoreCase("1")) {
                        PositionHandler.checkResetCounter(1);
                    } else {
                        //Reset count
                        PositionHandler.resetCounter = 0;
                    }
                } else {
                    PositionHandler.checkResetCounter(1);
                }

                // realtime requests pass a null position, or an empty one once the retries threshold is reached
                if (isRealtimeRequest) {
                    simulationLogCount++;
                    PositionHandler.requestRecord.failureCountText = failureCount + "";
                    PositionHandler.requestRecord.simulationCountText = simulationLogCount + "";

                    PositionResult pos = null;
                    if (simulationLogCount >= maxRetries) {
                        pos = new PositionResult();
                        pos.confidence = 0;
                        simulationLogCount = 0;
                    }
                    PILocationSharedData.PositionHandler.processEpRequestAfterGps(pos);
                    return (null);
                }

                failureCount++;
                PositionHandler.requestRecord.failureCountText = failureCount + "";
                PositionHandler.requestRecord.simulationCountText = simulationLogCount + "";

                // venue detection triggered while the position is stopped: clear the failure count
                if (venueTriggered && PositionHandler.positionStopped) {
                    failureCount = 0;
                } else // check whether the maximum number of retries exceeded
                {
                    if (failureCount >= maxRetries) {
                        if (PositionHandler.positionStopped) {
                            failureCount = 0;
                            // send an empty position
                            PositionResult pos = new PositionResult();
                            pos.confidence = 0;
                            pos.cellId = -2;
                            PILocationSharedData.PositionHandler.processEpRequest(pos);
                            return (null);

                        } else {
                            PositionHandler.requestRecord.exceptionFlag = "1";
                            PositionHandler.requestRecord.exceptionReason = "GetEP Exception Response Threshold";
                            PositionHandler.requestRecord.writeLog(44);

                            // clear the position
                            PILocationSharedData.PositionHandler.initializePosition();
                            PILocationSharedData.GETEP_inProcess = false;
                            return (null);
                        }
                    } else {
                        if (PositionHandler.positionStopped) {
                            PositionHandler.requestRecord.retryFlag = "0";
                            PositionHandler.requestRecord.retryStatus = "0";
                            PositionHandler.requestRecord.writeLog(78);
                            PILocationSharedData.GETEP_inProcess = false;
                            return (null);
                        }
                    }
                }

                PILocationSharedData.PositionHandler.processEpRequest(null);
                return (null);
            }
            // clear the venue detection trigger
            triggerVenueDetection = false;
            PositionHandler.requestRecord.orientationFlag = "0";
            PositionHandler.requestRecord.venueFlag = "0";

            failureCount = 0;
            simulationLogCount = 0;
            PositionHandler.requestRecord.failureCountText = failureCount + "";
            PositionHandler.requestRecord.simulationCountText = simulationLogCount + "";

            hasPendingOrientation = false;
            venueTriggered = false;
            lastMessage = "";
            notifyException(isFatalError, lastMessage);

            // if EP result received, then process and return EP result
            PositionResult pos = new PositionResult();
            pos.cellId = Integer.parseInt(position.split(",")[0]);
            pos.sectorId = Integer.parseInt(position.split(",")[1]);
            pos.siteId = Integer.parseInt(position.split(",")[2]);
            pos.channel = Integer.parseInt(position.split(",")[3]);
            pos.signalLevel = Integer.parseInt(position.split(",")[4]);
            pos.label = position.split(",")[5];
            pos.attempts = Integer.parseInt(position.split(",")[6]);
            pos.round = Integer.parseInt(position.split(",")[7]);
            pos.resolved = position.split(",")[10].equalsIgnoreCase("1") ? true : false;
            pos.confidence = Double.parseDouble(position.split(",")[11]);
            PositionHandler.requestRecord.floorValid = (pos.confidence >= PILocationSharedData.DefaultFloor.settings.EPTrustThreshold ? "1" : "0");
            PositionHandler.requestRecord.trustValue = pos.confidence + "";
            PositionHandler.requestRecord.trustThresholdText = PILocationSharedData.DefaultFloor.settings.EPTrustThreshold + "";
            long responseTime = System.currentTimeMillis();
            PILocationSharedData.ResEP_TS.add(new IntervalEntry(pos.round, System.currentTimeMillis(), pos.label, 999));
            // search for the request sensor reading, in order to get the sensors status
            for (SensorReading sr : PILocationSharedData.ReqEP_TS) {
                if (sr.id == pos.round) {
                    lastRequestTime = sr.timestamp;
                    pos.leftSensor = sr.status;
                    pos.rightSensor = sr.secondaryStatus;
                    break;
                }
            }

            // calculate the requests average RTT
            pos.elapsedMillis = responseTime - lastRequestTime;
            rttSampleCount++;
            if (rttSampleCount > 10) rttSampleCount = 10;

            averageRtt = ((averageRtt * (rttSampleCount - 1)) + pos.elapsedMillis) / rttSampleCount;
            PositionHandler.requestRecord.averageRttText = averageRtt + "";
            PositionHandler.requestRecord.rttSampleText = rttSampleCount + "";

            // make sure that the returned position is valid
            if (pos.cellId == -1 || pos.cellId == 0) {
                PositionHandler.requestRecord.writeLog(62);
                PILocationSharedData.GETEP_inProcess = false;
                taskStatus = TaskStatus.Failed;
                lastMessage = "-1 or 0 VenueID response";
                notifyException(isFatalError, lastMessage);
                return (null);
            }

            if (pos.sectorId == -1 || pos.sectorId == 0) {
                PositionHandler.requestRecord.writeLog(43);
                PILocationSharedData.GETEP_inProcess = false;
                taskStatus = TaskStatus.Failed;
                lastMessage = "-1 or 0 floorID response";
                notifyException(isFatalError, lastMessage);
                return (null);
            }

            if (isRealtimeRequest) {
                PILocationSharedData.PositionHandler.processEpRequestAfterGps(pos);
            } else
                PILocationSharedData.PositionHandler.processEpRequest(pos);

            return (null);
        } // check if there is any problem in the connection
        catch (Exception e) {
            if (connectivityGood) {
                connectivityGood = false;
                PILocationUtil.SetConnectivityStatus(0, true, PILocationSharedEnum.ServerConnectivityStatus.Poor);
            } else
                PILocationUtil.SetConnectivityStatus(0, true, PILocationSharedEnum.ServerConnectivityStatus.Disconnected);

            // log the get EP request doInBackground error
            PositionHandler.requestRecord.writeLog(63);
            PILocationUtil.writeExceptionInternal("GetEP - doInBackground : " + e.getMessage());
            PositionHandler.checkResetCounter(1);

            // mark the request as no longer in process
            PILocationSharedData.GETEP_inProcess = false;
            lastMessage = e.getMessage();
            notifyException(isFatalError, lastMessage);
            return null;
        }
    }

    /**
     * Notifies the client of new exception state via the SDK delegate.
     *
     * @param isFatal fatal flag of the exception
     * @param message last exception message from server
     */
    public static void notifyException(final boolean isFatal, final String message) {

        PILocationManagerDelegate delegate;
        if ((delegate = PILocationManager.sdkLocationResponse) != null) {
            delegate.onEpException(isFatal, message);
        }
    }

}
