/*
 * Asks the server's GetShortestPathInDetails service for one route between a start point and an
 * end point, each given with its floor and edge id. The constructor copies the inputs, including
 * the avoidance flags from NavigationAvoid, into fields. doInBackground builds a JSON request from
 * those fields, sends it with a bearer token, and turns a successful reply into a Route through
 * NavigationManager.getRouteFromJson. onPostExecute hands the result, which may be null, to the
 * RouteListener.
 */
package navigation;

import app.config.RouteTask;

import android.graphics.Point;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import penguin.com.pennav.Manager.NavigationManager;
import penguin.com.pennav.Model.Navigation.Route;
import penguin.com.pennav.Model.NavigationAvoid;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationUtil;

/**
 * Load the shortest path from the server
 */

public class ShortestPathTask extends RouteTask {

    /**
     * The avoidance flags are copied at construction, so later changes to the NavigationAvoid
     * object do not affect this request.
     */
    private boolean avoidElevator, avoidEscalator, avoidStairs, avoidOutdoor, avoidIndoor, avoidRamp;
    private int sFloorId, edge1Id, dFloorId, edge2Id;
    private Point startPoint, endPoint;
    private boolean handicapUser;
    private RouteListener routeListener;

    /**
     * A null navigationAvoid throws at its first read, after the points, ids, listener and
     * handicap flag are set. The exception is swallowed, so every avoidance flag stays false.
     */
    public ShortestPathTask(int sFloorId, int edge1Id, Point startPoint, int dFloorId, int edge2Id, Point endPoint, boolean h, NavigationAvoid navigationAvoid,
                            RouteListener routeListener){
        try{
            this.startPoint = startPoint;
            this.edge1Id = edge1Id;
            this.sFloorId = sFloorId;
            this.endPoint = endPoint;
            this.edge2Id = edge2Id;
            this.dFloorId = dFloorId;
            this.routeListener = routeListener;
            this.handicapUser = h;

            this.avoidElevator =  navigationAvoid.isElevator();
            this.avoidEscalator = navigationAvoid.isEscalator();
            this.avoidStairs =  navigationAvoid.isStairs();
            this.avoidOutdoor =  navigationAvoid.isOutdoor();
            this.avoidIndoor = navigationAvoid.isIndoor();
            this.avoidRamp =  navigationAvoid.isRamp();
        }
        catch(Exception ignored){

        }
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(Route route) {
        // The result, null when no route was produced, goes straight to the listener, which is not
        // checked for null.
        routeListener.onRouteFound(route);
    }

    @Override
    protected Route doInBackground(String... params) {

        try {

            // Each request builds its own client with 30-second connect, read and write timeouts.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();

            // The base address, service name and endpoint are joined with no separator added, so
            // any slashes must already be in the shared values.
            String url = PILocationSharedData.serverIp_Data + PILocationSharedData.serviceNameData + "PathAPI.svc/GetShortestPathInDetails";

            String token = "Bearer " + PILocationSharedData.apiTokenKey;

            JSONObject requestJson = new JSONObject();
            requestJson.put("languageCode", PILocationSharedData.languageCode);
            // Point holds int fields, so the coordinates are sent as whole numbers.
            requestJson.put("x1", startPoint.x);
            requestJson.put("y1", startPoint.y);
            requestJson.put("x2", endPoint.x);
            requestJson.put("y2", endPoint.y);

            requestJson.put("Edge1ID", edge1Id);
            requestJson.put("Edge2ID", edge2Id);
            requestJson.put("sFloorID", sFloorId);
            requestJson.put("dFloorID", dFloorId);
            requestJson.put("UserID", PILocationSharedData.UserID);
            
            //Handicap User support
            requestJson.put("HandicapUser", handicapUser);

            //navigationAvoid
            JSONObject navigationAvoidJson = new JSONObject();

            navigationAvoidJson.put("elevator", avoidElevator);
            navigationAvoidJson.put("escalator", avoidEscalator);
            navigationAvoidJson.put("stairs", avoidStairs);
            navigationAvoidJson.put("outdoor", avoidOutdoor);
            navigationAvoidJson.put("indoor", avoidIndoor);
            navigationAvoidJson.put("ramp", avoidRamp);
            requestJson.put("navigationAvoid", navigationAvoidJson);
            
            // The request always asks the server to include nearby landmarks.
            requestJson.put("isGetNearLandmark", true);

            MediaType JSON = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(requestJson.toString(), JSON);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", token)
                    .post(body)
                    .build();

            // execute() blocks the calling thread until the reply arrives or a timeout fires. The
            // HTTP status is not checked, so a non-JSON error body ends in a JSONException and a
            // null result.
            Response response = client.newCall(request).execute();
            String robj = response.body().string();

            JSONObject responseJson = new JSONObject(robj);

            // A missing or JSON-null "route" gives null.
            if (responseJson.isNull("route"))
                return null;

            JSONObject routeJson = responseJson.getJSONObject("route");
            // A missing "result" or "message" key throws a JSONException, which is caught below
            // and gives null.
            boolean ok = routeJson.getBoolean("result");
            String msg = routeJson.getString("message");

            Route route = new Route(ok, msg);

            // A refused route gives the same null as a network failure, so the listener cannot
            // tell the two apart.
            if (!ok)
                return null;

            if (routeJson.getJSONObject("data") == null)
                return null;

            return NavigationManager.getRouteFromJson(routeJson);

        } catch (IOException | JSONException ex) {
            String msg = ex.getMessage();
            PILocationUtil.writeExceptionInternal("NavigationManager - GetShortestPath : " + msg);
            ex.printStackTrace();
        }

        return null;

    }

}
