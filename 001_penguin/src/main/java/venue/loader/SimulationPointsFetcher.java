/*
 * Loads simulation data for one user from the simulation service and publishes it through two
 * static lists on SimulationPositionsHandler. doInBackground posts the user ID, then copies
 * "PositionEngineList" and "GpsReadingsList" from the reply when they are present. The callback
 * receives "SimulationPoints" with GetSimulationList: success once the reply has parsed, failure
 * when anything throws. Unlike the venue data fetchers, it sends no last-update date and records
 * none.
 */
package venue.loader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import penguin.com.pennav.Position.SimulationPositionsHandler;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import app.config.BackgroundTask;
import tasks.Callback;

public class SimulationPointsFetcher extends BackgroundTask<Void> {
    private Callback callback;
    private String userId;

    public SimulationPointsFetcher(Callback callback, String userId) {
        try {
            this.callback = callback;
            this.userId = userId;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("GetSimulationPointsData - Constructor : " + ex.getMessage());
        }
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(Void aVoid) {
    }

    protected void reportResult(Boolean isSuccess) {
        if (isSuccess)
            callback.onResult("SimulationPoints", PILocationSharedEnum.httpResponseType.GetSimulationList);
        else
            callback.onFailure("SimulationPoints", PILocationSharedEnum.httpResponseType.GetSimulationList);
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            // Built on SimulationAPI.svc rather than the DataAPI.svc used by the other fetchers,
            // so GetSimulationLists is called on that service.
            String baseUrlData = PILocationSharedData.serverIp_Data + PILocationSharedData.serviceNameData + "SimulationAPI.svc/";
            String methodName = "GetSimulationLists";

            JSONObject jParam = new JSONObject();
            // String concatenation turns the ID into text, so a null userId is sent as "null".
            jParam.put("UserID", userId + "");

            HttpClient mHttpClient = new DefaultHttpClient();
            String wsMethodName = baseUrlData + methodName;
            HttpPost mHttpPost = new HttpPost(wsMethodName);

            mHttpPost.setHeader("Authorization", "Bearer " + PILocationSharedData.apiTokenKey);

            StringEntity stringEntity = new StringEntity(jParam.toString());
            stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            mHttpPost.setEntity(stringEntity);

            HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);
            String result = EntityUtils.toString(mHttpResponse.getEntity());
            JSONObject jsonResult = new JSONObject(result);

            // Each list is replaced only when its key holds a non-null value. A reply missing one
            // key keeps whatever that list held before this fetch.
            if (!jsonResult.isNull("PositionEngineList"))
                SimulationPositionsHandler.PositionEngineSimulationList = jsonResult.getJSONArray("PositionEngineList");

            if (!jsonResult.isNull("GpsReadingsList"))
                SimulationPositionsHandler.GPSLocationSimulationList = jsonResult.getJSONArray("GpsReadingsList");

            // Success is reported even when neither list was present in the reply; only an
            // exception leads to failure.
            reportResult(true);
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("GetSimulationPointsData - doInBackground : " + ex.getMessage());
            reportResult(false);
        }

        return null;
    }
}
