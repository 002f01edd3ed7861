/*
 * Posts one calculation log record to the LogAPI web service through Volley. Building a
 * CalculationLogger stores the six values and at once queues a POST, and the outcome is not
 * reported back to the caller. The server address, service name and bearer token come from
 * PILocationSharedData.
 */
package app.telemetry;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.WebServices.Volley.MyVolley;

public class CalculationLogger
{
    //region Fields
    public String userName = null;
    String sessionId = null;
    String orderId = null;
    public String deviceId = null;
    public String calculatedValue = null;
    public String readings = null;
    //endregion

    //region Constructor
    public CalculationLogger(String sessionId_, String orderId_, String deviceId_, String userName_, String calculatedValue_, String readings_)
    {
        try
        {
            sessionId = sessionId_;
            orderId = orderId_;
            deviceId = deviceId_;
            userName = userName_;
            calculatedValue = calculatedValue_;
            readings = readings_;
            // The request is sent from the constructor, so every field must be set before this
            // call; failures are only logged and the object is still built.
            sendRequest();
        }
        catch(Exception ex)
        {
            PILocationUtil.writeExceptionInternal("LogV2Calculation - Constructor : " + ex.getMessage());
        }

    }
    //endregion

    //region Listeners
    private Response.Listener<JSONObject> successListener() {
        // The success response is discarded.
        return new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error message is read into a local and not passed on, so callers are not
                // told of a failed post.
                String errorNew = volleyError.getMessage();
            }
        };
    }
    //endregion

    //region sendRequest
    protected void sendRequest()
    {
        try
        {
            // Endpoint is serverIp_Data + serviceNameData + "LogAPI.svc/" + the method name; the
            // two shared parts must supply any separators themselves.
            String thisIpAddress = PILocationSharedData.serverIp_Data + PILocationSharedData.serviceNameData + "LogAPI.svc/";
            String serviceMethod = "LogV2Calculation";
            String jsonField = thisIpAddress + serviceMethod;

            // A null field leaves its key out of the body, since JSONObject.put with a null value
            // removes the mapping.
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("SessionID", sessionId);
            jsonBody.put("OrderID", orderId);
            jsonBody.put("DeviceID", deviceId);
            jsonBody.put("UserName", userName);
            jsonBody.put("CalculatedValue", calculatedValue);
            jsonBody.put("Readings", readings);

            RequestQueue requestQueue = MyVolley.getRequestQueue();
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.POST, jsonField, jsonBody, successListener(), errorListener())
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    Map<String, String> map = new HashMap<>();
                    // The token is read when Volley builds the headers at dispatch time, not when
                    // the request object is created.
                    map.put("Authorization", "bearer " + PILocationSharedData.apiTokenKey);
                    return map;
                }
            };
            jsObjRequest.setShouldCache(false);
            // Tagging with the method name lets pending log posts be cancelled through
            // RequestQueue.cancelAll(tag).
            jsObjRequest.setTag(serviceMethod);
            requestQueue.add(jsObjRequest);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            PILocationUtil.writeExceptionInternal("LogV2Calculation - execute : " + ex.getMessage());
        }
    }
    //endregion
}
