/*
 * Runs an indoor-navigation demo: it sets up the SDK from the intent's server address and token,
 * draws the default floor's GeoJSON on a map, moves the location puck with each position, and
 * draws one route. onCreate registers this activity as every delegate before initialize(), so the
 * SDK's callbacks drive everything that follows. onReady fetches the floor map and starts location
 * updates. The first onLocationChange asks for a route, and onRoutePathReady draws it. Each step
 * is written to lines through say(), which is how a host observes the run.
 */
package penguin.com.pennav.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import penguin.com.pennav.Configuration;
import penguin.com.pennav.Interface.PIDirectionsServiceDelegate;
import penguin.com.pennav.Interface.PIInitializerDelegate;
import penguin.com.pennav.Interface.PILocationManagerDelegate;
import penguin.com.pennav.Interface.PIResponse;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.Data.Venue.Venue;
import penguin.com.pennav.Model.ErrorCode;
import penguin.com.pennav.Model.Location;
import penguin.com.pennav.Model.Navigation.DirectionInstruction;
import penguin.com.pennav.Model.Navigation.EdgeRoute;
import penguin.com.pennav.Model.Navigation.NavigationSubPath;
import penguin.com.pennav.Model.Navigation.RouteData;
import penguin.com.pennav.Model.Navigation.RoutesList;
import penguin.com.pennav.Model.Navigation.SubPath;
import penguin.com.pennav.Model.NavigationAvoid;
import penguin.com.pennav.Model.PIPosition.PILocation;
import penguin.com.pennav.Model.PIPosition.PIRotation;
import penguin.com.pennav.Model.TripNode;
import penguin.com.pennav.Model.WarningCode;
import penguin.com.pennav.PIAPIManager;
import penguin.com.pennav.PIDBManager;
import penguin.com.pennav.PIDirectionsService;
import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.renderer.Interface.PIRendererDelegate;
import penguin.com.pennav.renderer.PIRenderMap;
import penguin.com.pennav.renderer.mapbox.PenguinMapView;

/**
 * What an app using both libraries does: the SDK loads the venue from its servers, the default floor is shown on the
 * map, the blue dot follows each location, and a route to a point on the other floor is drawn.
 * The servers' address and API token come from the intent ("dataServer", "apiToken").
 */
public class ExampleActivity extends Activity implements PIInitializerDelegate, PILocationManagerDelegate, PIDirectionsServiceDelegate, PIRendererDelegate {
    /**
     * Public so a host can poll the progress log. Guarded by say()'s lock for writes.
     */
    public final List<String> lines = new ArrayList<>();
    /**
     * Created with the activity. onCreate must hand it the view and its delegate before any draw
     * or puck call in the later callbacks.
     */
    private final PIRenderMap renderMap = new PIRenderMap();
    /**
     * Set on the first location so that later locations only move the puck and never ask for
     * another route.
     */
    private boolean routeAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The map view is the whole content view, so it can be found again as the content frame's
        // only child.
        super.onCreate(savedInstanceState);
        PenguinMapView mapView = new PenguinMapView(this);
        setContentView(mapView);
        renderMap.setPiRendererDelegate(this);
        renderMap.onCreate(mapView);

        String server = getIntent().getStringExtra("dataServer");
        // The same server address serves both base URLs, with "data" and "position" as their
        // service names. The configuration must be in place before initialize() below reads it.
        PILocationManager.configuration = new Configuration.Builder().setBaseServiceURL(server, server).setServiceNameURL("data", "position")
                .setContext(this).setActivity(this).setUserName("tester").setClientKeyID("example")
                .setApiTokenKey(getIntent().getStringExtra("apiToken")).setLanguageCode("en").create();
        // The three delegate registrations come before initialize() so that no early progress,
        // ready or error callback is missed.
        PILocationManager.setSDKInitializeResponseClient(this);
        PILocationManager.setSDKLocationResponseClient(this);
        PIDirectionsService.sdkNavigationResponse = this;
        PILocationManager.initialize();
    }

    @Override
    protected void onDestroy() {
        // Stops updates before release(), and clears the navigation delegate so the SDK holds no
        // reference to a destroyed activity.
        PILocationManager.stopUpdateLocation();
        PILocationManager.release();
        PIDirectionsService.sdkNavigationResponse = null;
        super.onDestroy();
    }

    /**
     * Synchronized because SDK callbacks and UI-thread runnables both append to the same
     * ArrayList.
     */
    private synchronized void say(String line) {
        lines.add(line);
        Log.i("Example", line);
    }

    @Override
    public void onMapReady() {
        say("map ready");
    }

    @Override
    public void onMapError(String error) {
        say("map error " + error);
    }

    @Override
    public void onInitializationProgressChange(PILocationSharedEnum.SDKOperation operation) {
        say("progress " + operation);
    }

    @Override
    public void onInitilizationError(ErrorCode error) {
        say("initialization error " + error.type);
    }

    @Override
    public void onReady(WarningCode warning) {
        // Runs once the SDK has loaded its data, so the default venue and floor are read from the
        // local database.
        Venue venue = PIDBManager.getDefaultVenue();
        Floor floor = PIDBManager.getDefaultFloor();
        say("ready: venue " + venue.Name + ", default floor " + floor.Name);
        // The GeoJSON comes back on the SDK's HTTP callback. Drawing is moved to the UI thread,
        // but a failure is only logged.
        PIAPIManager.call(PILocationSharedEnum.HttpMethod.GET, floor.GeoJsonUrl, null, null, new PIResponse() {
            public void onSuccess(String geoJson, int code) {
                runOnUiThread(() -> {
                    // Uses the floor id as the layer key and passes on the floor's underground
                    // flag.
                    renderMap.drawMapGeoJson(floor.id, geoJson, true, "floor", floor.isUnderground).Add(15);
                    say("floor map drawn: " + geoJson.length() + " bytes of GeoJSON");
                });
            }

            public void onFailure(String message, int code) {
                say("floor map not loaded: " + code + " " + message);
            }
        });
        // Started on the UI thread. The logged value is startUpdateLocation's own return value,
        // and this line is what a host waits for.
        runOnUiThread(() -> say("startUpdateLocation " + PILocationManager.startUpdateLocation(this, "tester")));
    }

    @Override
    public void onLocationChange(PILocation location) {
        // The coordinates are copied into locals so the UI-thread lambda does not read location
        // later.
        double lon = location.position.coordinate.longitude, lat = location.position.coordinate.latitude;
        say("location: floor " + location.floor.id + ", edge " + location.edge.id + ", x " + location.position.point.x + ", y " + location.position.point.y
                + " (engine " + location.epPosition.point.x + ", " + location.epPosition.point.y + ")");
        runOnUiThread(() -> renderMap.updateLocationComponent(lon, lat, true));
        if (!routeAsked) {
            routeAsked = true;
            ArrayList<TripNode> trip = new ArrayList<>();
            // The trip starts at the current floor, edge and local x/y. Its end is a fixed point
            // on another floor, given by floor, edge and x/y.
            trip.add(new TripNode().withLocation(new Location().withFloorId(location.floor.id).withEdgeId(location.edge.id)
                    .withX(location.position.point.x).withY(location.position.point.y)));
            trip.add(new TripNode().withLocation(new Location().withFloorId(12).withEdgeId(202).withX(425).withY(150)));
            PIDirectionsService.getShortestPathToTrip(trip, new NavigationAvoid());
        }
    }

    @Override
    public void onRoutePathReady(RoutesList routes) {
        // Only the first route is drawn.
        RouteData route = routes.data.get(0);
        List<double[]> coordinates = new ArrayList<>();
        // Each edge adds both of its endpoints, converted from floor coordinates to GPS by that
        // sub-path's floor. For example, two sub-paths with 3 and 2 edges give 10 points.
        for (SubPath subPath : route.shortestPath.subPaths) {
            Floor floor = PIDBManager.getFloorByID(subPath.floorID);
            for (EdgeRoute edge : subPath.edges) {
                coordinates.add(floor.ConvertToGPSLocation(edge.edge.p1));
                coordinates.add(floor.ConvertToGPSLocation(edge.edge.p2));
            }
        }
        say("route: " + Math.round(route.length) + " m in " + route.shortestPath.subPaths.size() + " sub-paths");
        // A blank 16×16 bitmap serves as both the start and end marker.
        Bitmap marker = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        runOnUiThread(() -> {
            renderMap.drawLineWithMarkers("route", coordinates, marker, marker, "#1E88E5", "#0D47A1", 6f, "start", "end", false);
            say("route drawn: " + coordinates.size() + " points");
        });
    }

    @Override
    public void onFailLoadRoute(ErrorCode type, PILocationSharedEnum.RouteSourceType source) {
        say("route failed: " + type.type);
    }

    @Override
    public void onInstructionReady(HashMap<Integer, ArrayList<DirectionInstruction>> instructions) {
        say("instructions: " + instructions.get(0).size());
    }

    @Override
    public void onVenueChange(Venue venue) {
        say("venue " + venue.Name);
    }

    @Override
    public void onFloorChange(Floor floor) {
        say("floor " + floor.Name);
    }

    /**
     * The remaining delegate methods are required by the interfaces, and this activity ignores
     * them.
     */
    public void onEpException(boolean status, String exe) { }
    public void onEdgeChange(Edge edge) { }
    public void onConnectivityStatusChange(PILocationSharedEnum.ServerConnectivityStatus status) { }
    public void onSourceConnectivityStatusChange(PILocationSharedEnum.SourceConnectionStatus status) { }
    public void onTrustedFloorChange(boolean isTrusted) { }
    public void onTransition(PILocationSharedEnum.FloorTransitionType transitionType) { }
    public void onRotationChange(PIRotation rotation) { }
    public void onLostConnection() { }
    public void onStartNavigation(boolean status, ErrorCode code) { }
    public void onStopNavigation(boolean status, ErrorCode code) { }
    public void onSubPathChange(NavigationSubPath subPath) { }
    public void onErrorPath(boolean status) { }
    public void onErrorFloor(boolean status, int floorId) { }
    public void onErrorVenue(boolean status, int venueId) { }
    public void onErrorPathReady(ArrayList<Edge> edges) { }
    public void onReachDestination() { }
}
