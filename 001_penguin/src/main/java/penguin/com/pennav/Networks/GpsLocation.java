/*
 * Feeds GPS fixes into the shared current GPS location: live fixes from the fused location
 * provider, or, when the indoor/outdoor simulator flag is on, recorded fixes replayed by a
 * one-second timer. Both sources go through updateLocationReadings, which stamps the shared point,
 * updates the running average fix interval and can send a log task. isGpsTimedOut compares a
 * sample's age against that static average, so every instance shares one timing baseline. Expected
 * call order is construct, startLocationUpdates, then stop or restart as needed, and release at
 * the end.
 */
package penguin.com.pennav.Networks;

import callbacks.HttpResponseListener;

import gps.log.SendGpsLogTask;

import positioning.GpsLocationPoint;

import app.bluedot.PositionHandler;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Position.SimulationPositionsHandler;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

public class GpsLocation implements HttpResponseListener {



    public static int simulationLogCount =0;
    public static boolean enabled = true;
    public static long lastUpdateTime = 0;
    public static long lastSimulationTime = 0;
    /**
     * Stays at Double.MAX_VALUE until calculateAverage has four or more samples, so 3 times it is
     * Infinity and isGpsTimedOut cannot report a timeout before then.
     */
    public static double averageInterval = Double.MAX_VALUE;
    /**
     * Set only when zero, so the first start fixes the origin for simulation replay and log
     * timestamps; release does not reset it.
     */
    public static long startTime = 0;

    public static GpsLocationPoint lastLocation;

    /**
     * -1 means not started or stopped.
     */
    public long lastStartTime = -1;
    public long lastLocationTime = -1;

    /**
     * Running-average state; averageCount and totalInterval are never reset, so the average covers
     * every reading since construction.
     */
    public int averageCount = 0;
    public long lastTimestamp = 0;
    public long totalInterval = 0;
    public boolean isRunning = false;
    boolean simulationStarted = false;
    int simulationIndex = 0;

    private FusedLocationProviderClient fusedClient;
    private LocationRequest locationRequest;
    SendGpsLogTask loggerThread;
    Timer simulationTimer;

    public GpsLocation(){
        try {
            // Uses the application context so the client does not hold the activity context passed
            // in through PILocationManager.
            fusedClient = LocationServices.getFusedLocationProviderClient(PILocationManager.mainContext.getApplicationContext());

            locationRequest = LocationRequest.create();
            locationRequest.setInterval(1000);
            locationRequest.setFastestInterval(900);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // Field initializers run before this body, so the callback already exists here; this
            // removes any earlier registration of it.
            if(locationCallback != null)
                fusedClient.removeLocationUpdates(locationCallback);

        }catch (Exception e){
            PILocationUtil.writeExceptionInternal("GPSLocation - Constructor : "+e.getMessage());
        }
    }

    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(final LocationResult locationResult) {
            // While simulating, real fixes are dropped so only the replayed entries reach the
            // shared location.
            if(SimulationPositionsHandler.Simulator_IndoorOutdoor)
                return;

            if(locationResult == null)
                return;

            if(locationResult.getLastLocation() == null)
                return;

            // A fix at exactly 0,0 is treated as having no position.
            if(locationResult.getLastLocation().getLongitude() == 0 && locationResult.getLastLocation().getLatitude() == 0)
                return;

            android.location.Location location = locationResult.getLastLocation();
            updateLocationReadings(location.getLongitude(), location.getLatitude(), location.getAccuracy());
        }
    };

    @SuppressLint("MissingPermission")
    public void startLocationUpdates(boolean clearTime){
        try {

            if(!PILocationSharedData.enableOutdoorLogic)
                return;

            // With no client, such as after release, nothing starts and isRunning is left
            // unchanged.
            if(fusedClient != null){
                if(locationCallback != null)
                    fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());

                lastStartTime = System.currentTimeMillis();
                // Seeds the interval baseline so the first reading after a start measures from the
                // start, not from the last reading before a stop.
                lastTimestamp = lastStartTime;

                if(clearTime)
                    lastLocationTime = -1;


                if(startTime == 0)
                    startTime = System.currentTimeMillis();

                // The timer fires immediately and then every 1000 ms; its task does nothing while
                // isRunning is false.
                if(SimulationPositionsHandler.Simulator_IndoorOutdoor && !simulationStarted){
                    simulationTimer = new Timer();
                    simulationTimer.scheduleAtFixedRate(new GpsSimulationTask(), 0, 1000);
                }


                isRunning = true;
            }
        }catch (Exception e){
            PILocationUtil.writeExceptionInternal("GPSLocation - startLocationUpdates : "+e.getMessage());
        }
    }

    public void updateLocationReadings(double longitude, double latitude, double accuracy){
        try{
            if(!PILocationSharedData.enableOutdoorLogic)
                return;

            long timeInMillis = System.currentTimeMillis();

            lastLocationTime  = timeInMillis;

            PILocationSharedData.CurrentGpsLocation.latitude = latitude;
            PILocationSharedData.CurrentGpsLocation.longitude = longitude;
            // The altitude field carries the horizontal accuracy in metres, not an altitude.
            PILocationSharedData.CurrentGpsLocation.altitude = accuracy;
            PILocationSharedData.CurrentGpsLocation.timeMillis = timeInMillis;

            SimpleDateFormat loggedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            PILocationSharedData.CurrentGpsLocation.dateTime = loggedTime.format(new Date());

            // Must follow the lastLocationTime update; both use the same timeInMillis.
            calculateAverage(timeInMillis);

            if(PILocationSharedData.EnableSimulationLog){

                GpsLocationPoint gpsLocationPoint = new GpsLocationPoint();

                // The log point's floor field holds a running sequence number that release never
                // resets.
                simulationLogCount = ++simulationLogCount;
                gpsLocationPoint.floor = simulationLogCount;
                gpsLocationPoint.latitude = latitude;
                gpsLocationPoint.longitude = longitude;
                gpsLocationPoint.altitude = accuracy;
                // Logged time is relative to the first start; for example, startTime 10000 and a
                // fix at 12500 log 2500.
                gpsLocationPoint.timeMillis = timeInMillis - startTime;

                loggerThread = new SendGpsLogTask(gpsLocationPoint, this);
                loggerThread.start();
            }

            // Always true here, since the method returned earlier when outdoor logic was off.
            PositionHandler.gpsRequested = PILocationSharedData.enableOutdoorLogic ;

        }catch (Exception e){
            PILocationUtil.writeExceptionInternal("GPSLocation - UpdateLocationReadings : "+e.getMessage());
        }
    }

    // Replays recorded GPS fixes once their relative timestamp has elapsed since startTime.
    public class GpsSimulationTask extends TimerTask {
        @Override
        public void run() {
            try{

                if(!isRunning)
                    return;

                JSONArray gpsEntries = SimulationPositionsHandler.GPSLocationSimulationList;

                if(gpsEntries == null)
                    return;

                int length = gpsEntries.length();

                if(length == 0)
                    return;


                // Once every entry has been replayed, later ticks return without effect.
                if(simulationIndex >= length)
                    return;

                JSONObject gpsLocation = SimulationPositionsHandler.GPSLocationSimulationList.getJSONObject(simulationIndex);

                double longitude = gpsLocation.getDouble("longitude");
                double latitude = gpsLocation.getDouble("latitude");
                double accuracy = gpsLocation.getDouble("accuracy");
                // A missing key throws, the error is logged and the index is not advanced, so that
                // entry is retried on each tick.
                long relativeMillis = gpsLocation.getLong("relative_ts");


                long relativeTimeDifference = System.currentTimeMillis() - startTime;

                // At most one entry is emitted per tick, so entries due together come out a second
                // apart. For example, relative_ts 2500 is skipped on the tick at 2000 ms and
                // emitted on the tick at 3000 ms.
                if(relativeTimeDifference >= relativeMillis){
                    updateLocationReadings(longitude, latitude, accuracy);
                    simulationIndex = ++simulationIndex;
                }

            } catch (Exception ex){
                PILocationUtil.writeExceptionInternal("GPSLocation - GPSLocationSimulationTimer : "+ex.getMessage());
            }
        }
    }

    public void restartLocationUpdates(){
        // Stopping with clearTime false keeps lastLocationTime, but it still replaces the shared
        // current and last GPS points with empty ones.
        if(isRunning)
            stopLocationUpdates(false);

        startLocationUpdates(false);
    }

    public static boolean isGpsTimedOut(long sampleTime){

        try {
            long currentTime = System.currentTimeMillis();


            // With a null requestRecord this throws, the error is logged and the method reports no
            // timeout.
            PositionHandler.requestRecord.gpsTime = sampleTime+"";
            PositionHandler.requestRecord.currentTime = currentTime+"";


            long difference = (currentTime - sampleTime);

            // A sample times out once its age exceeds three average intervals; with an average of
            // 1000 ms, a sample 3500 ms old returns true.
            double threshold = 3 * averageInterval;
            PositionHandler.requestRecord.timeoutThreshold = threshold+"";

            if(difference > threshold)
                return true;
            else
                return false;
        }catch (Exception e){
            PILocationUtil.writeExceptionInternal("GPSLocation - gpsTimeOut : "+e.getMessage());
        }
        return false;
    }

    public void stopLocationUpdates(boolean clearTime){
        try{

            // Fresh objects replace the shared points, so readers see empty values instead of a
            // stale fix.
            PILocationSharedData.CurrentGpsLocation = new GpsLocationPoint();
            PILocationSharedData.LastGpsLocation = new GpsLocationPoint();

            lastStartTime = -1;
            if(clearTime)
                lastLocationTime = -1;

            // The simulation timer is not cancelled here; its ticks become no-ops because
            // isRunning is false.
            if(fusedClient != null)
                fusedClient.removeLocationUpdates(locationCallback);

            isRunning = false;
            PositionHandler.gpsRequested = false;
        }catch (Exception e){
            PILocationUtil.writeExceptionInternal("GPSLocation - stopLocationUpdates : "+e.getMessage());
        }
    }

    public void calculateAverage(long timeInMillis){
        try{
            averageCount = ++averageCount;
            // The cast to float means the average is computed in float precision.
            totalInterval = totalInterval + (timeInMillis - lastTimestamp);

            lastTimestamp = timeInMillis;

            // The average is only published from the fourth sample. For example, a start at 0 and
            // readings at 1000, 2000, 3000 and 4000 give 4000 / 4 = 1000 ms.
            if(averageCount > 3)
                averageInterval = (float)totalInterval / averageCount;

            if(PositionHandler.requestRecord != null)
                PositionHandler.requestRecord.averageInterval = averageInterval + "";
        }catch (Exception e){
            PILocationUtil.writeExceptionInternal("GPSLocation - CalculateAverage : "+e.getMessage());
        }
    }

    /**
     * Responses from the log tasks started in updateLocationReadings are ignored; all four
     * listener methods are empty.
     */
    @Override
    public void onResult(Object result, PILocationSharedEnum.httpResponseType httpResponseType) {

    }

    @Override
    public void onFailure(Object result, PILocationSharedEnum.httpResponseType httpResponseType) {

    }

    @Override
    public void onResult(Object result, Object httpResponseType) {

    }

    @Override
    public void onFailure(Object result, Object httpResponseType) {

    }

    @SuppressLint("MissingPermission")
    public void removeLocationUpdates(){
        try {

            if (fusedClient != null) {
                Task<Void> removeTask = fusedClient.removeLocationUpdates(locationCallback);
                // The removal task is asynchronous, so isSuccessful is false while it is still
                // pending, and the log line shows only its state at this moment.
                if (removeTask.isSuccessful()) {
                    Log.d("stopLocationUpdatesPenguin", "StopLocation updates successful! ");
                } else {
                    Log.d("stopLocationUpdatesPenguin", "StopLocation updates unsuccessful! " + removeTask.toString());
                }
            }
        }catch (SecurityException ex){
            Log.d("stopLocationUpdatesPenguin", " Security exception while removeLocationUpdates");
        }
    }


    /**
     * After release the client is null, so later start or stop calls skip the provider entirely;
     * startTime and simulationLogCount keep their values.
     */
    public void release(){
        try{
            removeLocationUpdates();

            if(simulationTimer != null){
                simulationTimer.cancel();
                simulationTimer.purge();

                simulationTimer = null;
            }

            if(loggerThread != null){
                // The logger's callback to this object is cleared, so a task still running will
                // not call back into this released instance.
                loggerThread.clearCallback();
                loggerThread = null;
            }

            fusedClient = null;
            locationRequest = null;
            lastUpdateTime = 0;
            lastSimulationTime = 0;
            lastLocation = null;
            averageInterval = Double.MAX_VALUE;
        }catch (Exception e){
            PILocationUtil.writeExceptionInternal("GPSLocation - release : "+e.getMessage());
        }
    }
}
