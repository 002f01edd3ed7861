/*
 * Asks the server's path/trip service for routes that pass through an ordered list of trip nodes
 * and returns them as a RoutesList. The constructor keeps the node list and copies the avoidance
 * flags from NavigationAvoid. loadRoutes builds a JSON request with the language, user, avoidance
 * flags and nodes, and posts it with a bearer token. It then parses the reply through
 * NavigationManager.getRouteListFromJson. onResult forwards routes to the listener, and a failure
 * is reported through listener.onError and logged.
 */
package navigation;

import app.positioning.RoutesLoaderThread;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import penguin.com.pennav.Manager.NavigationManager;
import penguin.com.pennav.Model.Navigation.RoutesList;
import penguin.com.pennav.Model.NavigationAvoid;
import penguin.com.pennav.Model.TripNode;
import penguin.com.pennav.Util.EdgeTypeValidator;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationUtil;

public class TripRouteTask extends RoutesLoaderThread {


    ArrayList<TripNode> tripNodes;

    boolean avoidElevator, avoidEscalator, avoidStairs, avoidRamp,
            avoidOutdoor, avoidIndoor;
    private RouteListener listener;

    /**
     * A null navigationAvoid throws right after the listener is stored, leaving every flag false
     * and tripNodes null. The null list later fails inside loadRoutes and comes back through
     * onError.
     */
    public TripRouteTask(ArrayList<TripNode> tripNodes, NavigationAvoid navigationAvoid, RouteListener listener) {
        try {
            this.listener = listener;

            this.avoidElevator = navigationAvoid.isElevator();
            this.avoidEscalator = navigationAvoid.isEscalator();
            this.avoidStairs = navigationAvoid.isStairs();
            this.avoidOutdoor = navigationAvoid.isOutdoor();
            this.avoidIndoor = navigationAvoid.isIndoor();
            this.avoidRamp = navigationAvoid.isRamp();

            this.tripNodes = tripNodes;
        } catch (Exception ignored) {
        }
    }

    /**
     * Each node becomes either {"poiId": id} or, when its POI id is 0, {"location": ...}. A POI 12
     * followed by a free location gives [{"poiId":12},{"location":{...}}].
     */
    private JSONArray buildTripNodesJson(ArrayList<TripNode> listTripNodes) {
        JSONArray tripNodesJson = new JSONArray();
        try {
            for (TripNode tripNode : listTripNodes) {
                JSONObject tripNodeJson = new JSONObject();
                if (tripNode.getPoiId() == 0) {
                    tripNodeJson.put("location", tripNode.getLocation().ToJson());
                } else {
                    tripNodeJson.put("poiId", tripNode.getPoiId());
                }
                tripNodesJson.put(tripNodeJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error drops every node built so far and returns an empty array, not a partial
            // list. A null list throws a NullPointerException, which this catch does not handle.
            tripNodesJson = new JSONArray();
        }
        return tripNodesJson;
    }


    @Override
    protected void onStart() {

    }

    @Override
    protected void onResult(RoutesList routes) {
        // The listener is called without a null check, unlike the error path below.
        listener.onRoutesListFound(routes);
    }

    @Override
    protected RoutesList loadRoutes(String... params) {

        try {
            // Each call builds its own client, with 60-second timeouts, twice as long as the
            // single-route request.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();

            String url = PILocationSharedData.serverIp_Data + PILocationSharedData.serviceNameData + "path/trip";

            Request.Builder httpRequest = new Request.Builder()
                    .url(url)
                    .header("Authorization", "Bearer " + PILocationSharedData.apiTokenKey);

            JSONObject requestJson = new JSONObject();
            requestJson.put("languageCode", PILocationSharedData.languageCode);
            requestJson.put("UserID", PILocationSharedData.UserID);

            JSONObject navigationAvoidJson = new JSONObject();

            navigationAvoidJson.put("elevator", avoidElevator);
            navigationAvoidJson.put("escalator", avoidEscalator);
            navigationAvoidJson.put("stairs", avoidStairs);
            navigationAvoidJson.put("outdoor", avoidOutdoor);
            navigationAvoidJson.put("indoor", avoidIndoor);
            navigationAvoidJson.put("ramp", avoidRamp);
            requestJson.put("navigationAvoid", navigationAvoidJson);
            
            requestJson.put("tripNodes", buildTripNodesJson(tripNodes));
            requestJson.put("isGetNearLandmark", true);
            // Unlike the single-route request, this media type names a UTF-8 charset.
            RequestBody body = RequestBody.create(requestJson.toString(), MediaType.parse("application/json; charset=utf-8"));

            httpRequest.post(body);

            Call call = client.newCall(httpRequest.build());
            Response response = call.execute();

            // When the validator accepts the status code, onLostConnection is called, and the body
            // is still parsed afterwards.
            if (EdgeTypeValidator.isEdgeTypeValid(response.code()))
                listener.onLostConnection();

            String robj = response.body().string();
            // A body that is not a JSON object throws, and the catch below reports it.
            return NavigationManager.getRouteListFromJson(new JSONObject(robj));

        } catch (Exception ex) {

            // Any exception, JSON, I/O or null access, reaches the listener as its localized
            // message and is also logged. The method then returns null.
            if (listener != null)
                listener.onError(ex.getLocalizedMessage());
            PILocationUtil.writeExceptionInternal("NavigationManager - GetShortestPathToTrip : " + ex.getMessage());


        }

        return null;

    }


}
