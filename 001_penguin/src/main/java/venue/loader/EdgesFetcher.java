/*
 * Downloads the edge list from the data service and stores it, reporting the outcome through the
 * callback under the "Edge" tag with GetEdges. doInBackground builds a JSON POST that carries the
 * last stored update date for "edgeTable", sends it with the bearer token, and parses the reply.
 * When the reply holds an edge array, it goes to EdgeManager and the update date is saved. A
 * missing result or any exception reports failure instead.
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

import penguin.com.pennav.Manager.EdgeManager;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import app.database.LastUpdateHelper;
import app.config.BackgroundTask;
import tasks.Callback;

public class EdgesFetcher extends BackgroundTask<Void> {
    Context context;
    Callback callback;
    int venueId;

    public EdgesFetcher(Context context, Callback callback, int venueId) {
        try {
            this.context = context;
            this.callback = callback;
            this.venueId = venueId;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("GetEdgesData - Constructor : " + ex.getMessage());
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Void aVoid) {
    }

    /**
     * Both outcomes carry the request code "Edge", which VenueRelatedLoader switches on to tell
     * that the edge step has finished.
     */
    protected void reportResult(Boolean isSuccess) {
        if (isSuccess)
            callback.onResult("Edge", PILocationSharedEnum.httpResponseType.GetEdges);
        else
            callback.onFailure("Edge", PILocationSharedEnum.httpResponseType.GetEdges);
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            String baseUrlData = PILocationSharedData.serverIp_Data + PILocationSharedData.serviceNameData + "DataAPI.svc/";
            String methodName = "GetEdges";

            // The stored date is sent as LastUpdateDate, and it only moves forward after a
            // successful store further down.
            String lastUpdateEdge = LastUpdateHelper.getLastUpdate("edgeTable");

            JSONObject jParam = new JSONObject();
            jParam.put("VenueID", "-1");
            jParam.put("LastUpdateDate", lastUpdateEdge);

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

            // For methodName "GetEdges" the expected key is "GetEdgesResult". isNull is true both
            // when that key is absent and when it holds JSON null, and either case ends as a
            // failure.
            if (jsonResult.isNull(methodName + "Result")) {
                reportResult(false);
                return null;
            } else {
                EdgeManager.updateDB_All(jsonResult.getJSONArray(methodName + "Result"));
                // This is saved only after updateDB_All returns, so if storing throws, the catch
                // reports failure and the old date stays for the next request.
                LastUpdateHelper.saveLastUpdate("edgeTable");

                reportResult(true);
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("GetEdgesData - doInBackground : " + ex.getMessage());
            reportResult(false);
        }

        return null;
    }
}
