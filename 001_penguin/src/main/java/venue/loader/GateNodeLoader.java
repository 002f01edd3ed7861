/*
 * Fetches gate nodes for one venue from the server's DataAPI GetGateNodes endpoint on a background
 * thread and stores them. The constructor records the context, callback, venue id and node-type
 * filter. doInBackground posts a JSON body holding the venue id, the stored last-update time for
 * "gateTable" and, for Indoor or Outdoor, an outdoor flag. It then writes any non-empty array to
 * the database and reports to the callback under the tag "GateNodes".
 */
package venue.loader;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import tasks.Callback;
import app.database.LastUpdateHelper;
import app.venue.VenueHelper;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

public class GateNodeLoader extends AsyncTask<String, Void, Boolean> {
        Context appContext;
        int venueId = -1;
        Callback listener;
        /**
         * Defaults to All, which sends no outdoor flag; the constructor replaces it with the given
         * type.
         */
        PILocationSharedEnum.GateNodeType nodeType = PILocationSharedEnum.GateNodeType.All;

        public GateNodeLoader(Context ctx, Callback listener, int venueId, PILocationSharedEnum.GateNodeType type) {
            try {

            this.appContext = ctx;
            this.listener = listener;
            this.venueId = venueId;
            this.nodeType = type;
            } catch (Exception e) {
                PILocationUtil.writeExceptionInternal("GetGateNodes - Constructor : " + e.getMessage());
            }
        }
        @Override
        protected Boolean doInBackground(String... params)
        {
            try
            {
                String response = "";
                String nmspc = PILocationSharedData.serverIp_Data +PILocationSharedData.serviceNameData+ "DataAPI.svc/";
                String methodName = "GetGateNodes";
                String lastUpdate = "";
                // The stored stamp is read before the request and saved only after the response is
                // handled, so each request covers the span since the previous successful save.
                lastUpdate = LastUpdateHelper.getLastUpdate("gateTable");
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("VenueID", venueId + "");
                jsonParam.put("LastUpdateDate", lastUpdate);
                switch (nodeType) {
                    case All:
                        //no added param
                        break;
                    case Indoor:
                        jsonParam.put("outdoor", false);
                        break;
                    case Outdoor:
                        jsonParam.put("outdoor", true);
                        break;
                }
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(nmspc+methodName);
                httpPost.setHeader("Authorization", "Bearer " + PILocationSharedData.apiTokenKey);
                StringEntity params2 = new StringEntity(jsonParam.toString());
                Header header = new BasicHeader("Content-Type", "application/json");
                params2.setContentType(header);
                httpPost.setEntity(params2);
                HttpResponse httpResp = httpClient.execute(httpPost);
                HttpEntity Resp_Entity = httpResp.getEntity();
                response = EntityUtils.toString(Resp_Entity);
                // An empty body or "[]" leaves the database untouched; any other text must parse
                // as a JSON array, or the catch reports failure.
                if (!response.equalsIgnoreCase("") && !response.equalsIgnoreCase("[]")) {
                    VenueHelper.updateGateNodesDb(new JSONArray(response));
                }

                // The stamp is saved even when no rows came back.
                LastUpdateHelper.saveLastUpdate("gateTable");
                // The callback runs on this background thread, not the UI thread, and runs before
                // true is returned.
                listener.onResult("GateNodes", PILocationSharedEnum.httpResponseType.GetGateNodes);

            }
            catch (Exception e)
            {
                PILocationUtil.writeExceptionInternal("GetGateNodes - doInBackground : " + e.getMessage());
                // Network, parsing and database exceptions all report failure under the same tag
                // and make the task result false. If the exception happens before the stamp is
                // saved, the next run sends the same LastUpdateDate again.
                listener.onFailure("GateNodes", PILocationSharedEnum.httpResponseType.GetGateNodes);
                return false;
            }
            return true;
        }
    }
