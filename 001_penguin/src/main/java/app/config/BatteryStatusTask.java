/*
 * Sends a battery status string to a data service as a JSON POST on a background thread, but only
 * while the location manager reports debug mode. The constructor only stores the values.
 * doInBackground builds the URL from shared server and service settings, attaches a bearer token
 * from shared data, posts {"data": batteryStatus}, then parses the reply as JSON. The task gives
 * nothing back to its caller.
 */
package app.config;

import android.os.AsyncTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationUtil;

public class BatteryStatusTask extends AsyncTask<String, Void, Void> {

    private String batteryStatus;
    private String extraStatus;

    public BatteryStatusTask(String batteryStatus, String extraStatus) {
        try {
            this.batteryStatus = batteryStatus;
            this.extraStatus = extraStatus;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("SendBatteryStatus - Constructor : " + e.getMessage());
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        // Returns before any network work unless debug mode is on, so outside debug the task does
        // nothing.
        if (!PILocationManager.isDebug())
            return null;
        try {
            // Concatenates server address, service name and "DataAPI.svc/"; adding the method
            // yields ".../DataAPI.svc/UpdateBatteryStatus".
            String serviceUrl = PILocationSharedData.serverIp_Data + PILocationSharedData.serviceNameData + "DataAPI.svc/";
            String APIMethod = "UpdateBatteryStatus";

            JSONObject requestJsonObject = new JSONObject();
            requestJsonObject.put("data", batteryStatus);

            HttpClient httpclient = new DefaultHttpClient();
            String url = serviceUrl + APIMethod;
            HttpPost httpPostRequest = new HttpPost(url);

            // The token is read from shared data when the task runs, not when it is constructed.
            httpPostRequest.setHeader("Authorization", "Bearer " + PILocationSharedData.apiTokenKey);

            StringEntity se = new StringEntity(requestJsonObject.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            httpPostRequest.setEntity(se);
            HttpResponse responseGet = httpclient.execute(httpPostRequest);
            HttpEntity resEntity = responseGet.getEntity();
            JSONObject responseJsonObject = new JSONObject(EntityUtils.toString(resEntity));
            // The reply key is the method name plus "Result", i.e. "UpdateBatteryStatusResult"; a
            // JSON null there ends the task early.
            if (responseJsonObject.isNull(APIMethod + "Result")) {
                return null;
            } else {
                String responseMessage = responseJsonObject.getString(APIMethod + "Result");
            }
        } catch (Exception e) {
            // failures are ignored
        }
        return null;
    }
}
