/*
 * Drives SDK start-up by loading server data in a fixed chain of steps and then entering
 * positioning mode. Each loader gets this object as its callback and reports a string tag.
 * onResult maps that tag to the next loader: Venue, VenueSettings, Floor, FloorSettings, Edge,
 * GateNodes, then simulation points when simulating, and finally positioning. Before positioning,
 * onResult re-checks every 500 ms on the main looper until the API configuration flag is set. A
 * failure reported at any step sets a loading-data error and starts no further loader.
 */
package venue.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import app.config.GetEpTask;
import tasks.Callback;
import app.venue.FloorUtil;
import app.venue.PositionUpdater;
import app.venue.VenueHelper;
import penguin.com.pennav.Interface.PIInitializerDelegate;
import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.Data.Venue.Venue;
import penguin.com.pennav.Model.Data.Venue.VenueSettings;
import penguin.com.pennav.Model.ErrorCode;
import penguin.com.pennav.Model.WarningCode;
import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Position.SimulationPositionsHandler;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

public class SdkDataLoader implements Callback {
    Context appContext;
    public SdkDataLoader(Context ctx) {
        try
        {
            // The start time is taken before the first loader starts, so together with endTime it
            // spans the whole chain; endTime is set only when startPositioningMode reaches its
            // end.
            startTime = System.currentTimeMillis();
            appContext = ctx;
            // The venue list load opens the chain, and its "Venue" result triggers the next step.
            new VenueListLoader(ctx, this, true).start();
        }
        catch (Exception e)
        {
            PILocationSharedData.errorCode = ErrorCode.GetErrorCode(PILocationSharedEnum.ErrorType.LoadingDataError);
            PILocationUtil.writeExceptionInternal("LoadSDKDataEnhanced - Constructor : " + e.getMessage());
        }
    }

    long startTime;
    long endTime;

    @Override
    public void onResult(Object counter, PILocationSharedEnum.httpResponseType resPonseType) {
        try
        {
            // The tag, not the response type, picks the next step; a tag with no case starts
            // nothing, so the chain stops.
            switch (counter.toString())
            {
                case  "Venue":
                    new VenueSettingsFetcher(appContext, this,-1).start();
                    break;
                case "VenueSettings":
                    new FloorsFetcher(appContext, this,-1).start();
                    break;
                case "Floor":
                    new FloorSettingsFetcher(appContext, this, -1).start();
                    break;
                case "FloorSettings":
                    new EdgesFetcher(appContext, this, -1).start();
                    break;
                case "Edge":
                    // This step requests gate nodes of every type on the shared thread pool, so
                    // the "GateNodes" result arrives on a background thread.
                    new GateNodeLoader(appContext, this, -1, PILocationSharedEnum.GateNodeType.All).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case "GateNodes":
                    // In simulation mode the points are loaded first, and their "SimulationPoints"
                    // result then waits for the configuration flag in the same way.
                    if (SimulationPositionsHandler.Simulator_IndoorOutdoor) {
                        loadSimulationData();
                    } else {
                        if (PILocationSharedData.isConfigurationFromAPIUpdated) {
                            startPositioningMode();
                        } else {
                            // Re-posting the same call to the main looper polls the flag every 500
                            // ms with no limit. For example, if the flag is set 1.2 s later,
                            // positioning starts on the third retry, at 1.5 s, on the main thread.
                            Handler h = new android.os.Handler(android.os.Looper.getMainLooper());
                            h.postDelayed(() -> onResult(counter, resPonseType), 500);
                        }
                    }
                    break;
                case "SimulationPoints":
                    if (PILocationSharedData.isConfigurationFromAPIUpdated) {
                        startPositioningMode();
                    } else {
                        Handler h2 = new android.os.Handler(android.os.Looper.getMainLooper());
                        h2.postDelayed(() -> onResult(counter, resPonseType), 500);
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            PILocationSharedData.errorCode = ErrorCode.GetErrorCode(PILocationSharedEnum.ErrorType.LoadingDataError);
            PILocationUtil.writeExceptionInternal("LoadSDKDataEnhanced - onSuccess : " + e.getMessage());
        }
    }

    @Override
    public void onFailure(Object counter, PILocationSharedEnum.httpResponseType resPonseType) {
        try
        {
            // The error is set again in the catch, so it is still recorded if the first attempt
            // throws.
            PositionUpdater.setErrorCode(PILocationSharedEnum.ErrorType.LoadingDataError);
        }
        catch (Exception e)
        {
            PositionUpdater.setErrorCode(PILocationSharedEnum.ErrorType.LoadingDataError);
            PILocationUtil.writeExceptionInternal("LoadSDKDataEnhanced - onFailure : " + e.getMessage());
        }
    }

    /**
     * The two-argument Object overloads are part of Callback, but no step here reports through
     * them.
     */
    @Override
    public void onResult(Object failureCounter, Object successCounter) {

    }

    @Override
    public void onFailure(Object failureCounter, Object successCounter) {

    }

    public void loadSimulationData()
    {
        try {
            // Fetches the points for the current UserID; an exception while starting the fetch is
            // only logged.
            new SimulationPointsFetcher(this, PILocationSharedData.UserID).start();
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("LoadSDKDataEnhanced - LoadSimulationData : " + e.getMessage());
        }
    }
    public void startPositioningMode()
    {
        try
        {
            // A missing default venue, a floor id of -1 or an unfound floor each set a specific
            // error code and return before the SDK is marked ready.
            Venue dfVenue = VenueHelper.getDefaultVenueFromDb();
            if(dfVenue == null)
            {
                PositionUpdater.setErrorCode(PILocationSharedEnum.ErrorType.DefaultVenueNotFound);
                return;
            }
            PILocationSharedData.DefaultVenue = dfVenue;
            VenueHelper.setCurrentVenue(appContext, dfVenue, false);
            // Both counters start one above VenueDetectionAfterTriggerThreshold, e.g. 6 for a
            // threshold of 5.
            GetEpTask.venueDetectionCount = VenueSettings.VenueDetectionAfterTriggerThreshold + 1;
            GetEpTask.orientationCounter = VenueSettings.VenueDetectionAfterTriggerThreshold + 1;
            int floorId = FloorUtil.getCurrentFloorId();
            if(floorId == -1)
            {
                PositionUpdater.setErrorCode(PILocationSharedEnum.ErrorType.DefaultFloorNotFound);
                return;
            }
            Floor floor = FloorUtil.getFloor(floorId, true);
            if(floor == null)
            {
                PositionUpdater.setErrorCode(PILocationSharedEnum.ErrorType.DefaultFloorNotFound);
                return;
            }
            PILocationSharedData.CurrentFloor = floor;
            PILocationSharedData.DefaultFloor = floor;
            // The operation state is set before either delegate call, so the progress callback
            // receives ReadyForPositionUpdate.
            PILocationSharedData.CurrentSDKOperation = PILocationSharedEnum.SDKOperation.ReadyForPositionUpdate;
            PIInitializerDelegate sdkInitializeResponse = PILocationManager.sdkInitializeResponse;
            if (sdkInitializeResponse != null) {
                sdkInitializeResponse.onInitializationProgressChange(PILocationSharedData.CurrentSDKOperation);
            }
            try {
                PIInitializerDelegate sdkInitializeResponse2 = PILocationManager.sdkInitializeResponse;
                if (sdkInitializeResponse2 != null) {
                    sdkInitializeResponse2.onReady(PILocationSharedData.warningCode);
                }
            } catch (Exception e) {
                PIInitializerDelegate sdkInitializeResponse3 = PILocationManager.sdkInitializeResponse;
                if (sdkInitializeResponse3 != null) {
                    sdkInitializeResponse3.onReady(WarningCode.GetWarningCode(PILocationSharedEnum.WarningType.None));
                }
                e.printStackTrace();
            }
            endTime = System.currentTimeMillis();
        }
        catch (Exception e)
        {
            PositionUpdater.setErrorCode(PILocationSharedEnum.ErrorType.LoadingDataError);
            PILocationUtil.writeExceptionInternal("LoadSDKDataEnhanced - StartPositioningMode : " + e.getMessage());
        }
    }


}
