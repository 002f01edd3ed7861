/*
 * Probes the position engine by POSTing an empty JSON object to its "GetVersion" endpoint and
 * turns the outcome into a connectivity status. The static flag GetEpTask.connectivityGood is
 * shared with other code and gives failures two steps. A non-200 status or any exception after a
 * good state reports Poor and clears the flag. A later failure reports Disconnected. A 200 sets
 * the flag and reports the round-trip time. The exception path also writes log code 80 through
 * PositionHandler.requestRecord and an internal exception message.
 */
package app.config;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

import app.bluedot.PositionHandler;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

public class TestConnectivityTask extends AsyncTask<String, Void, Void> {

    /**
     * The base URL is captured when the task object is created, so a later change to the shared
     * value does not reach an already-built task.
     */
    private String baseUrl = PILocationSharedData.positionEngineUrl;
    private String apiMethod = "";

    @Override
    protected Void doInBackground(String... params) {
        try {
            apiMethod = "GetVersion";
            JSONObject requestJsonObject = new JSONObject();

            String url = baseUrl + apiMethod;
            HttpPost httpPostRequest = new HttpPost(url);

            StringEntity se = new StringEntity(requestJsonObject.toString());

            httpPostRequest.setEntity(se);
            BasicHttpParams httpParameters = new BasicHttpParams();

            // The one shared timeout value, cast to int milliseconds, is used for both the
            // connection timeout and the wait for data.
            HttpConnectionParams.setConnectionTimeout(httpParameters, (int) PILocationSharedData.requestEP_TimeOut); // sets connection timeout in milli secs
            HttpConnectionParams.setSoTimeout(httpParameters, (int) PILocationSharedData.requestEP_TimeOut);// sets the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data

            HttpClient client = new DefaultHttpClient(httpParameters);
            // Taken just before execute, so the reported latency covers sending the request and
            // receiving its status. For example, a start at 1000 ms and a response at 1250 ms
            // gives 250.
            long requestTimeStamp = System.currentTimeMillis();
            HttpResponse response = client.execute(httpPostRequest);
            response.getEntity();

            int responseCode = response.getStatusLine().getStatusCode();

            // Any status other than exactly 200, including other 2xx codes, counts as a failure.
            if (responseCode != 200) {

                // First failure after a good state reports Poor and clears the flag, and the next
                // failure reports Disconnected.
                if (GetEpTask.connectivityGood) {
                    GetEpTask.connectivityGood = false;
                    PILocationUtil.SetConnectivityStatus(0, true, PILocationSharedEnum.ServerConnectivityStatus.Poor);
                } else
                    PILocationUtil.SetConnectivityStatus(0, true, PILocationSharedEnum.ServerConnectivityStatus.Disconnected);
            } else {
                GetEpTask.connectivityGood = true;
                // On success the latency is passed with the failure flag false and no status
                // value.
                PILocationUtil.SetConnectivityStatus(System.currentTimeMillis() - requestTimeStamp, false, null);
            }

        } catch (Exception e) {
            // Exceptions, including timeouts, use the same two-step downgrade as a non-200 status.
            if (GetEpTask.connectivityGood) {
                GetEpTask.connectivityGood = false;
                PILocationUtil.SetConnectivityStatus(0, true, PILocationSharedEnum.ServerConnectivityStatus.Poor);
            } else
                PILocationUtil.SetConnectivityStatus(0, true, PILocationSharedEnum.ServerConnectivityStatus.Disconnected);
            PositionHandler.requestRecord.writeLog(80);
            PILocationUtil.writeExceptionInternal("TestPEConnectivity - doInBackground : " + e.getMessage());
        }
        return null;
    }
}
