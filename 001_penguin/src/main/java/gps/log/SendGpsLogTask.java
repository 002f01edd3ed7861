/*
 * Uploads one GpsLocationPoint to the LogSDKGpsData method of the log service and reports the
 * outcome to an optional ResultCallback. doInBackground builds the JSON body from the point's
 * fields and returns the LogSDKGpsDataResult object or null. onPostExecute turns that object into
 * onResult with its result flag and seqID, or onFailure with false. Every callback use is
 * null-checked, so clearCallback can detach the listener and the outcome is then dropped.
 */
package gps.log;

import app.config.BackgroundTask;
import tasks.ResultCallback;

import positioning.GpsLocationPoint;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationUtil;

public class SendGpsLogTask extends BackgroundTask<JSONObject> {

    private ResultCallback callback;
    private GpsLocationPoint gpsPoint =  new GpsLocationPoint();

    public SendGpsLogTask(GpsLocationPoint gpsPoint,ResultCallback resultCallback) {
        super();
        try {
            this.gpsPoint = gpsPoint;
            this.callback = resultCallback;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("SendGPSLog - Constructor : "+ex.getMessage());
        }
    }
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        try {
            if (result == null){
                if (this.callback != null) {
                    // floor is passed as the identifier here, the same value sent as SeqID in the
                    // request.
                    this.callback.onFailure(false, this.gpsPoint.floor);
                }
                return;
            }

            boolean response = result.getBoolean("result");
            int seqID = result.getInt("seqID");
            if (callback != null) {
                callback.onResult(response,seqID);
            }

        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("SendGPSLog - onPostExecute : "+ex.getMessage());
            if (this.callback != null) {
                this.callback.onFailure(false, this.gpsPoint.floor);
            }
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject result;
        try {
            boolean isDebug = PILocationManager.isDebug();
            // Nothing is sent outside debug mode; the null return is what onPostExecute reports
            // through onFailure.
            if (!isDebug) {
                return null;
            }
            String url = PILocationSharedData.serverIp_Data + PILocationSharedData.serviceNameData+"LogAPI.svc/";
            String methodName = "LogSDKGpsData";



            JSONObject jsonParam = new JSONObject();
            jsonParam.put("SessionID", PILocationSharedData.SessionID);
            jsonParam.put("UserID", PILocationSharedData.UserID);
            // floor goes out as SeqID, dateTime as readingTimestamp and altitude as accuracy; on
            // success, the seqID that onResult receives comes from the server's reply, not from
            // the point.
            jsonParam.put("SeqID", this.gpsPoint.floor);
            jsonParam.put("readingTimestamp", this.gpsPoint.dateTime);
            jsonParam.put("longitude", this.gpsPoint.latitude);
            jsonParam.put("latitude", this.gpsPoint.longitude);
            jsonParam.put("accuracy", this.gpsPoint.altitude);


            HttpClient httpclient = new DefaultHttpClient();
            url += methodName;
            HttpPost httppost = new HttpPost(url);
            httppost.setHeader("Authorization","Bearer " + PILocationSharedData.apiTokenKey);
            StringEntity se = new StringEntity(jsonParam.toString());
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httppost.setEntity(se);
            // A new DefaultHttpClient is created for each upload, and the whole response body is
            // read into a string before it is parsed as JSON.
            org.apache.http.HttpResponse httpResponse = httpclient.execute(httppost);


            String output = EntityUtils.toString(httpResponse.getEntity());

            JSONObject httpResponseObj = new JSONObject(output);

            // isNull is true for both an absent key and a JSON null, so either case returns null
            // instead of throwing from getJSONObject.
            if (httpResponseObj.isNull("LogSDKGpsDataResult")) {
                return null;
            }

            JSONObject jsonObj = httpResponseObj.getJSONObject("LogSDKGpsDataResult");
            result = jsonObj;
            return result;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("SendGPSLog - doInBackground : "+ex.getMessage());
            return null;
        }
    }

    /**
     * After this call onPostExecute skips both onResult and onFailure, since each is guarded by a
     * null check on callback.
     */
    public void clearCallback(){
        this.callback = null;
    }
}
