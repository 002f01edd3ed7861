/*
 * Fetches venues changed since the last stored update from a JSON POST endpoint, writes them to
 * the local venue store and records the new update time. It then either reports success at once or
 * walks the returned venues in order, creating a VenueRelatedLoader with this object as its
 * callback for each venue not marked deleted. That loader's onResult call advances currentIndex
 * and moves to the next venue, so per-venue loads run one after another. The walk relies on
 * venueArray having been set by doInBackground, and failures at any step are logged and passed to
 * the listener's onFailure.
 */
package venue.loader;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import app.config.BackgroundTask;
import tasks.Callback;
import app.database.LastUpdateHelper;
import app.venue.VenueHelper;
import penguin.com.pennav.Interface.PIInitializerDelegate;
import penguin.com.pennav.Model.ErrorCode;
import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Model.Data.UpdateStatus;

public class VenueListLoader extends BackgroundTask<Void> implements Callback {
    Context appContext;
    JSONArray venueArray;
    boolean notifyDirectly;
    /**
     * Index into venueArray of the venue being processed; it only moves forward and is never
     * reset, so one instance walks the list once.
     */
    int currentIndex = 0;
    Callback listener;
    String errorMessage = "";

    public VenueListLoader(Context ctx, Callback listener, boolean notifyDirectly) {
        try {

            this.appContext = ctx;
            this.listener = listener;
            this.notifyDirectly = notifyDirectly;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("GetVenuesData - Constructor : " + e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(Void values)
    {
        // Do nothing
    }
    @Override
    protected void onPreExecute()
    {

    }

    /**
     * Called from doInBackground rather than from onPostExecute, which does nothing, so the
     * listener hears the outcome from here.
     */
    protected void onFetchResult(Boolean status)
    {
        if(status)
        {
            // With notifyDirectly false, success is reported only after every non-deleted venue's
            // related data has loaded.
            if(!notifyDirectly)
                loadNextVenueRelatedData();
            else
                listener.onResult("Venue", PILocationSharedEnum.httpResponseType.GetVenue);
        }
        else
        {
            listener.onFailure("Venue", PILocationSharedEnum.httpResponseType.GetVenue);
        }
    }

    @Override
    protected Void doInBackground(String... params)
    {
        try
        {
            String nmspc = PILocationSharedData.serverIp_Data +PILocationSharedData.serviceNameData+ "DataAPI.svc/";
            String methodName = "GetVenues";
            String lastUpdate = "";
            // The stored timestamp for venueTable replaces the empty default and is sent as
            // LastUpdateDate in the JSON body.
            lastUpdate = LastUpdateHelper.getLastUpdate("venueTable");
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("LastUpdateDate", lastUpdate);
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(nmspc+methodName);
            httpPost.setHeader("Authorization", "Bearer " + PILocationSharedData.apiTokenKey);
            StringEntity params2 = new StringEntity(jsonParam.toString());
            Header header = new BasicHeader("Content-Type", "application/json");
            params2.setContentType(header);
            httpPost.setEntity(params2);
            HttpResponse httpResp = httpClient.execute(httpPost);
            HttpEntity Resp_Entity = httpResp.getEntity();
            String response = EntityUtils.toString(Resp_Entity);
            JSONObject json = new JSONObject(response);
            // A missing or null GetVenuesResult counts as failure, and nothing is written to the
            // database.
            if(json.isNull(methodName+"Result"))
            {
                onFetchResult(false);
                return null;
            }
            PILocationSharedData.CurrentSDKOperation = PILocationSharedEnum.SDKOperation.VenueDetection;
            PIInitializerDelegate sdkInitializeResponse = PILocationManager.sdkInitializeResponse;
            if (sdkInitializeResponse != null) {
                sdkInitializeResponse.onInitializationProgressChange(PILocationSharedData.CurrentSDKOperation);
            }
            venueArray = json.getJSONArray(methodName+"Result");
            VenueHelper.updateVenuesDb(venueArray);
            // Saved only after updateVenuesDb returns without throwing, so a failed write keeps
            // the old timestamp for the next request.
            LastUpdateHelper.saveLastUpdate("venueTable");
            onFetchResult(true);
        }
        catch (Exception e)
        {
            PILocationUtil.writeExceptionInternal("GetVenuesData - doInBackground : " + e.getMessage());
            // Network, HTTP and JSON parse errors all end up here and are reported as a venue
            // failure.
            onFetchResult(false);
        }
        return null;
    }

    public void loadNextVenueRelatedData()
    {
        try
        {
            // An empty array reports success at once. For example, with three venues where the
            // middle one is DELETE, index 0 loads and onResult moves to 1, which is skipped to 2.
            // Index 2 then loads and onResult moves to 3, which is at or past length 3, so the
            // listener gets onResult.
            if(currentIndex >= venueArray.length()){
                listener.onResult("Venue", PILocationSharedEnum.httpResponseType.GetVenue);
                return;
            }
            int vnId = venueArray.getJSONObject(currentIndex).getInt("ID");
            // Each entry needs integer ID and UpdateStatus keys, and a missing key throws into the
            // catch below.
            if(venueArray.getJSONObject(currentIndex).getInt("UpdateStatus") != UpdateStatus.DELETE)
                new VenueRelatedLoader(appContext, this, vnId);
            else{
                currentIndex++;
                // Deleted venues are skipped without waiting for any callback.
                loadNextVenueRelatedData();
            }

        }

        catch (Exception e) {
            errorMessage = e.getMessage();
            PILocationUtil.writeExceptionInternal("GetVenuesData - LoadNextVenueRelatedData : " + e.getMessage());
            listener.onFailure("Venue", PILocationSharedEnum.httpResponseType.GetVenue);
        }
    }
    @Override
    public void onResult(Object counter, PILocationSharedEnum.httpResponseType resPonseType) {
        try
        {
            // Reached when a VenueRelatedLoader finishes one venue, and advancing here is what
            // continues the walk.
            currentIndex ++;
            loadNextVenueRelatedData();
        }
        catch (Exception e)
        {
            // Records a loading-data error code in shared state and keeps the exception message.
            PILocationSharedData.errorCode = ErrorCode.GetErrorCode(PILocationSharedEnum.ErrorType.LoadingDataError);
            errorMessage = e.getMessage();
        }
    }

    @Override
    public void onFailure(Object counter, PILocationSharedEnum.httpResponseType resPonseType) {
        // A failure for any single venue ends the walk without advancing currentIndex and is
        // forwarded as a venue failure.
        listener.onFailure("Venue", PILocationSharedEnum.httpResponseType.GetVenue);
    }

    /**
     * The counter-pair overloads of Callback take no action in this class.
     */
    @Override
    public void onResult(Object failureCounter, Object successCounter) {

    }

    @Override
    public void onFailure(Object failureCounter, Object successCounter) {

    }


}
