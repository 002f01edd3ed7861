/*
 * Uploads one EpLogPoint to the LogSDKEpResponse method of the log service and reports the outcome
 * to a ResultCallback. doInBackground posts a JSON body with session, user, sequence, timestamp,
 * source and rendered response, then returns the LogSDKEpResponseResult object or null.
 * onPostExecute takes that object and calls onResult with its result flag and seqID, or onFailure
 * with false and the point's own seqId.
 */
package CYMETEC;

import app.config.BackgroundTask;
import tasks.ResultCallback;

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

public class SendEpLogTask extends BackgroundTask<JSONObject> {

    private ResultCallback callback;
    /**
     * Overwritten by the constructor argument, even when that argument is null.
     */
    private EpLogPoint epLog =  new EpLogPoint();

    public SendEpLogTask(EpLogPoint epLogPoint,ResultCallback resultCallback) {
        super();
        try {
            this.epLog = epLogPoint;
            this.callback = resultCallback;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("SendEpLog - Constructor : "+ex.getMessage());
        }
    }
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        try {
            if (result == null){
                // The point's own seqId is reported because a null result carries no server seqID;
                // this covers non-debug mode, a missing result key and any exception in
                // doInBackground.
                this.callback.onFailure(false, this.epLog.seqId);
                return;
            }

            boolean response = result.getBoolean("result");
            int seqID = result.getInt("seqID");
            // Both callback methods receive boxed values here, so the two-Object overloads of
            // ResultCallback are the ones invoked.
            callback.onResult(response,seqID);

        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("SendEpLog - onPostExecute : "+ex.getMessage());
            this.callback.onFailure(false, this.epLog.seqId);
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject result;
        try {
            boolean isDebug = PILocationManager.isDebug();
            // Uploading only happens in debug mode; otherwise the null result is what
            // onPostExecute reports as a failure.
            if (!isDebug) {
                return null;
            }
            // The endpoint is serverIp_Data, then serviceNameData, then "LogAPI.svc/", with the
            // method name appended before the request is built.
            String url = PILocationSharedData.serverIp_Data + PILocationSharedData.serviceNameData+"LogAPI.svc/";
            String methodName = "LogSDKEpResponse";



            JSONObject jsonParam = new JSONObject();
            jsonParam.put("SessionID", PILocationSharedData.SessionID);
            jsonParam.put("UserID", PILocationSharedData.UserID);
            jsonParam.put("SeqID", this.epLog.seqId);
            jsonParam.put("readingTimestamp", this.epLog.readingTimestamp);
            jsonParam.put("sourceID",this.epLog.sourceId);
            jsonParam.put("response_data",this.epLog.getResponse());


            HttpClient httpclient = new DefaultHttpClient();
            url += methodName;
            HttpPost httppost = new HttpPost(url);
            httppost.setHeader("Authorization","Bearer " + PILocationSharedData.apiTokenKey);
            StringEntity se = new StringEntity(jsonParam.toString());
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httppost.setEntity(se);
            org.apache.http.HttpResponse httpResponse = httpclient.execute(httppost);


            String output = EntityUtils.toString(httpResponse.getEntity());

            JSONObject httpResponseObj = new JSONObject(output);

            // isNull is true for both an absent key and a JSON null, so either case returns null
            // instead of throwing from getJSONObject.
            if (httpResponseObj.isNull("LogSDKEpResponseResult")) {
                return null;
            }

            JSONObject jsonObj = httpResponseObj.getJSONObject("LogSDKEpResponseResult");
            result = jsonObj;
            return result;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("SendEpLog - doInBackground : "+ex.getMessage());
            return null;
        }
    }
}
