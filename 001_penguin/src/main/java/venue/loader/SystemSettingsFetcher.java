/*
 * Fetches system settings from the data service and applies them to position updates, and it takes
 * no callback and reports nothing to a caller. The reply's result array fills a new
 * LocationSettings, which then also loads from the database before PositionUpdater.applySettings
 * receives it. A null result or any exception leaves the current settings as they were, and only
 * the exception is logged.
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
import org.json.JSONArray;
import org.json.JSONObject;

import app.venue.PositionUpdater;
import penguin.com.pennav.Model.LocationSettings;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationUtil;
import app.config.BackgroundTask;

public class SystemSettingsFetcher extends BackgroundTask<Void> {

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Void aVoid) {
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            String baseUrlData = PILocationSharedData.serverIp_Data + PILocationSharedData.serviceNameData + "DataAPI.svc/";
            String methodName = "GetSystemSettings";

            JSONObject jParam = new JSONObject();
            // Only an "ID" of "-1" is sent; unlike edges and floors, no last-update date goes with
            // this request.
            jParam.put("ID", "-1");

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

            // When "GetSystemSettingsResult" is absent or null, the task returns quietly, with no
            // log entry and no change to the settings.
            if (jsonResult.isNull(methodName + "Result")) {
                return null;
            } else {
                JSONArray jsonArray = jsonResult.getJSONArray(methodName + "Result");

                LocationSettings locationSettings = new LocationSettings();
                locationSettings.loadFromJson(jsonArray);
                // The JSON load comes first and the database load second, both on the same object,
                // before anything is applied.
                locationSettings.loadFromDatabase();

                PositionUpdater.applySettings(locationSettings);
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("GetSystemSettings - doInBackground : " + ex.getMessage());
        }

        return null;
    }
}
