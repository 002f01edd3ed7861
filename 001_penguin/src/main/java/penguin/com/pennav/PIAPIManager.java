/*
 * Starts an HTTP request through ApiRequest and passes its outcome to the caller's PIResponse.
 * Success and failure results are StatusEntry objects whose text goes to onSuccess or onFailure.
 */
package penguin.com.pennav;

import app.api.ApiCallback;
import app.api.ApiRequest;

import org.json.JSONObject;

import penguin.com.pennav.Interface.PIResponse;
import penguin.com.pennav.Model.StatusEntry;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

public class PIAPIManager {

    /**
     * Shared by every call and overwritten on each one. It is read only in the exception path.
     */
    static PIResponse callback;

    public static void call(PILocationSharedEnum.HttpMethod method, String url, JSONObject requestBody, String bearerToken, PIResponse callback) {

        PIAPIManager.callback = callback;

        try {

            new ApiRequest(method, url, requestBody, bearerToken, new ApiCallback() {

                @Override
                public void ApiSuccess(Object object) {

                    // On success the status code comes from the StatusEntry itself.
                    callback.onSuccess(((StatusEntry) object).text, ((StatusEntry) object).code);

                }

                @Override
                public void ApiFailure(Object object, int statusCode) {

                    // On failure the code comes from the callback's statusCode argument, not from
                    // the StatusEntry.
                    callback.onFailure(((StatusEntry) object).text, statusCode);

                }

            }).start();

        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("PIAPIManager - call : " + ex.getMessage());

            // Any exception while building or starting the request is reported as "Exception" with
            // code -1.
            PIAPIManager.callback.onFailure("Exception", -1);
        }

    }

}
