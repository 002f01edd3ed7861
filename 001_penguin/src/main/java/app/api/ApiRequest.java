/*
 * Runs one HTTP call on its own thread and reports the outcome on the main thread through an
 * ApiCallback. The constructor stores the method, URL, JSON body and token. doInBackground
 * performs a POST or GET and wraps the status code, reason phrase and body text in a StatusEntry.
 * onPostExecute then sends that entry to ApiSuccess for 2xx codes and to ApiFailure otherwise. A
 * null entry, from an unsupported method or a caught exception, becomes code -1 and so always
 * reaches ApiFailure.
 */
package app.api;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import app.config.BackgroundTask;

import penguin.com.pennav.Model.StatusEntry;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

public class ApiRequest extends BackgroundTask<StatusEntry> {
    private ApiCallback callback;
    private String url;
    private JSONObject body;
    private PILocationSharedEnum.HttpMethod method;
    private String apiToken;


    public ApiRequest(PILocationSharedEnum.HttpMethod type, String fullUrl, JSONObject body,
                      String api,
                      ApiCallback callback) {
        try {
            this.method = type;
            this.url = fullUrl;
            this.callback = callback;
            this.body = body;
            // Passing null as the token selects the shared apiTokenKey.
            this.apiToken = (api == null) ? PILocationSharedData.apiTokenKey : api;

        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("APIManager - Constructor : " + e.getMessage());
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(StatusEntry statusEntry) {
        try {
            if (statusEntry == null)
                statusEntry = new StatusEntry(-1, "No response", "No response");
            // The range is half-open: 200 and 299 succeed, while 300, 404 or -1 go to ApiFailure
            // with that code.
            if (statusEntry.code >= 200 && statusEntry.code < 300)
                callback.ApiSuccess(statusEntry);
            else
                callback.ApiFailure(statusEntry, statusEntry.code);
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("APIManager - onPostExecute : " + e.getMessage());
        }
    }

    @Override
    protected StatusEntry doInBackground(final String... p) {
        try {
            if (this.method == PILocationSharedEnum.HttpMethod.POST) {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);

                // Only the POST branch sends the bearer token; the GET branch sets no
                // Authorization header.
                post.setHeader("Authorization", "Bearer " + this.apiToken);

                // A null body is still sent, as an empty entity marked application/json.
                String body = (this.body == null) ? "" : this.body.toString();
                StringEntity params = new StringEntity(body);
                params.setContentType(new BasicHeader("Content-Type", "application/json"));
                post.setEntity(params);

                HttpResponse response = client.execute(post);
                int statusCode = response.getStatusLine().getStatusCode();
                String statusMessage = response.getStatusLine().getReasonPhrase();
                // The whole response body is read into a string here, off the main thread, so the
                // callback only receives finished text.
                String content = EntityUtils.toString(response.getEntity());
                StatusEntry statusEntry = new StatusEntry(statusCode, statusMessage, content);
                return statusEntry;

            } else if (this.method == PILocationSharedEnum.HttpMethod.GET) {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);

                HttpResponse response = client.execute(get);
                int statusCode = response.getStatusLine().getStatusCode();
                String statusMessage = response.getStatusLine().getReasonPhrase();
                String content = EntityUtils.toString(response.getEntity());
                StatusEntry statusEntry = new StatusEntry(statusCode, statusMessage, content);
                return statusEntry;
            }

            // Methods other than POST and GET do no network work and return null.
            return null;
        } catch (Exception e) {
            // Connection and encoding errors are logged and swallowed. The null return still
            // reaches the callback as a failure.
            PILocationUtil.writeExceptionInternal("APIManager - doInBackground : " + e.getMessage());
        }
        return null;
    }

}
