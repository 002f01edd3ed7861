/*
 * Sends one calibration result (user ID, device ID and V2 value) as a JSON POST to the position
 * engine and retries once if it fails. doInBackground builds the body and posts it to the shared
 * base URL plus the method name. It then reads a boolean flag from the JSON reply, and any
 * exception or missing flag yields false. On false, onPostExecute starts a fresh copy of the task
 * marked as retried, so there are at most two attempts. Errors are logged through PILocationUtil
 * instead of being thrown.
 */
package app.positioning;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationUtil;

public class PostCalibrationResultTask extends AsyncTask<String, Void, Boolean>
{
    String deviceId;
    String userId;
    String v2Value;
    Context context;
    public String defaultName = "Jordan";
    /**
     * True only on the retry copy. onPostExecute starts another task only while this is false,
     * which caps attempts at two.
     */
    private boolean retried;

    public PostCalibrationResultTask(String deviceId, String userId, String v2Value, Context context) {
        try
        {
            this.deviceId = deviceId;
            this.userId = userId;
            this.v2Value = v2Value;
            this.context = context;
        }
        catch (Exception exp)
        {
            PILocationUtil.writeExceptionInternal("PostV2Result - Constructor : " + exp.getMessage());
        }
    }

    @Override
    protected Boolean doInBackground(String... params)
    {
        try
        {
            String wcfURL = PILocationSharedData.positionEngineUrl;
            String WCFMethodName = "PostCalibrationResult";

            // Defining json object

            JSONObject json = new JSONObject();
            json.put("UserID", userId);
            json.put("DeviceID", deviceId);
            json.put("V2", v2Value);

            HttpClient httpClient = new DefaultHttpClient();
            // The base URL is joined directly to the method name, so it must end with its own
            // separator. For example, ".../" becomes ".../PostCalibrationResult".
            String sendURL = wcfURL + WCFMethodName;
            HttpPost httpPost = new HttpPost(sendURL);
            StringEntity stringEntity = new StringEntity(json.toString());
            stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
            httpPost.setEntity(stringEntity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            String responseBody = EntityUtils.toString(httpResponse.getEntity());

            JSONObject ob = new JSONObject(responseBody);

            // A reply that lacks this key, or has it set to null, counts as failure and triggers
            // the retry.
            if (!ob.isNull("PostCalibrationResultResult"))
            {
                return ob.getBoolean("PostCalibrationResultResult");
            }
            else
            {
                return false;
            }
        }
        catch (Exception exp)
        {
            PILocationUtil.writeExceptionInternal("PostV2Result - doInBackground : " + exp.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        try
        {
            if (!result && !retried)
            {
                // A finished AsyncTask cannot be executed again, so a new instance is built. Its
                // retried flag is set before it runs so the copy does not retry in turn.
                PostCalibrationResultTask task = new PostCalibrationResultTask(deviceId, userId, v2Value+"", context);
                task.retried = true;
                // The thread pool executor runs the retry in parallel with other tasks rather than
                // queuing it serially.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        catch (Exception exp)
        {
            PILocationUtil.writeExceptionInternal("PostV2Result - onPostExecute : " + exp.getMessage());
        }
        super.onPostExecute(result);
    }
}
