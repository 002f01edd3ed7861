/*
 * Fetches the venue floor list from the data service with a POST naming GetVenueFloors, and hands
 * it to FloorUtil to replace the stored floors. It reports through the callback with the request
 * code "Floor" and the type GetFloors. The body carries "ID" set to "-1" plus the last update date
 * kept for "floorTable", and the request is authorised with the shared API token. Failure is
 * reported when the reply lacks a floor array or when any step throws.
 */
package venue.loader;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import app.venue.FloorUtil;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import app.database.LastUpdateHelper;
import app.config.BackgroundTask;
import tasks.Callback;

public class FloorsFetcher extends BackgroundTask<Void> {
    Context context;
    Callback callback;
    int venueId;

    public FloorsFetcher(Context context, Callback callback, int venueId) {
        try {
            this.context = context;
            this.callback = callback;
            this.venueId = venueId;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("GetFloorsData - Constructor : " + ex.getMessage());
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Void aVoid) {
    }

    /**
     * VenueRelatedLoader reacts to a "Floor" success by starting the floor-settings step, and to a
     * failure by ending the whole chain.
     */
    protected void reportResult(Boolean isSuccess) {
        if (isSuccess)
            callback.onResult("Floor", PILocationSharedEnum.httpResponseType.GetFloors);
        else
            callback.onFailure("Floor", PILocationSharedEnum.httpResponseType.GetFloors);
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            String baseUrlData = PILocationSharedData.serverIp_Data + PILocationSharedData.serviceNameData + "DataAPI.svc/";
            String methodName = "GetVenueFloors";

            String lastUpdateFloor = LastUpdateHelper.getLastUpdate("floorTable");

            JSONObject jParam = new JSONObject();
            jParam.put("ID", "-1");
            jParam.put("LastUpdateDate", lastUpdateFloor);

            HttpClient mHttpClient = new DefaultHttpClient();
            String wsMethodName = baseUrlData + methodName;
            HttpPost mHttpPost = new HttpPost(wsMethodName);

            mHttpPost.setHeader("Authorization", "Bearer " + PILocationSharedData.apiTokenKey);

            StringEntity stringEntity = new StringEntity(jParam.toString());
            stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            mHttpPost.setEntity(stringEntity);

            // The whole response body is read as text and must be a JSON object, so a non-JSON
            // body throws and lands in the catch as a failure.
            HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);
            String result = EntityUtils.toString(mHttpResponse.getEntity());
            JSONObject jsonResult = new JSONObject(result);

            // Looks for "GetVenueFloorsResult". If it is absent or null, the reported failure
            // leaves the stored floors and the floorTable date untouched.
            if (jsonResult.isNull(methodName + "Result")) {
                reportResult(false);
                return null;
            } else {
                FloorUtil.replaceFloorsFromJson(jsonResult.getJSONArray(methodName + "Result"));
                // This is recorded only once the replacement has succeeded, which keeps the saved
                // date in step with the floors held locally.
                LastUpdateHelper.saveLastUpdate("floorTable");

                reportResult(true);
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("GetFloorsData - doInBackground : " + ex.getMessage());
            reportResult(false);
        }

        return null;
    }
}
