/*
 * Computes routes and runs the navigation lifecycle for the SDK, and reports every outcome through
 * one static delegate. getShortestPathToTrip runs a TripRouteTask asynchronously, builds a map of
 * instruction lists with one entry per returned route, and sets NavigationManager.navReady only
 * when that succeeds. startNavigation requires navReady, and refuses to run while navInprocess is
 * set. It then resets blue-dot, step and simulation state and marks navigation as in process.
 * StopNavigation clears that state, so a new route must be fetched before starting again.
 * getDistance runs a separate ShortestPathTask and reports to its own callback without touching
 * navigation state.
 */
package penguin.com.pennav;

import app.bluedot.BlueDotNavigator;
import app.bluedot.NavigationHelper;
import app.venue.FloorUtil;
import navigation.RouteListener;
import navigation.ShortestPathTask;
import navigation.TripRouteTask;

import positioning.Counters;

import step.detection.StepDetectionLogic;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.HashMap;

import penguin.com.pennav.Interface.PIDirectionsServiceDelegate;
import penguin.com.pennav.Interface.PIDistanceCallBack;
import penguin.com.pennav.Manager.NavigationManager;
import penguin.com.pennav.Model.Data.ConnectedData;
import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.ErrorCode;
import penguin.com.pennav.Model.Navigation.DirectionInstruction;
import penguin.com.pennav.Model.Navigation.Route;
import penguin.com.pennav.Model.Navigation.RouteData;
import penguin.com.pennav.Model.Navigation.RoutesList;
import penguin.com.pennav.Model.NavigationAvoid;
import penguin.com.pennav.Model.TripNode;
import penguin.com.pennav.Position.SimulationPositionsHandler;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

public class PIDirectionsService {
    /**
     * The single receiver for route and navigation events. Every call site checks it for null, so
     * events are dropped silently when no delegate is set.
     */
    public static PIDirectionsServiceDelegate sdkNavigationResponse;

    /**
     * Clears navReady before the task starts, so startNavigation is refused until
     * onRoutesListFound completes successfully.
     */
    public static void getShortestPathToTrip(ArrayList<TripNode> tripNodeList, NavigationAvoid navigationAvoid) {
        try {
            NavigationManager.navReady = false;
            // ArrayList's copy constructor makes a shallow copy, so the caller can change its own
            // list afterwards without altering what the task receives.
            ArrayList<TripNode> tripNodes = new ArrayList<>(tripNodeList);
            new TripRouteTask(tripNodes, navigationAvoid, new RouteListener() {
                @Override
                public void onRouteFound(Route route) {
                }

                @Override
                public void onRoutesListFound(RoutesList routesList) {
                    try {
                        // With no delegate the result is discarded and navReady stays false.
                        if (sdkNavigationResponse == null)
                            return;
                        if (routesList == null)
                            return;
                        // isEmpty is tested first, so an empty list reports PathNotFound whatever
                        // the result flag holds.
                        if (routesList.data.isEmpty() || !routesList.result) {
                            if (sdkNavigationResponse != null)
                                sdkNavigationResponse.onFailLoadRoute(ErrorCode.GetErrorCode(PILocationSharedEnum.ErrorType.PathNotFound), PILocationSharedEnum.RouteSourceType.ShortestPath);
                            return;
                        }
                        // Routes came back but none carries a shortestPath, which is reported as
                        // REACHED rather than PathNotFound. allMatch would be true on an empty
                        // list, but that case already returned above.
                        if (routesList.data.stream().allMatch(routeData -> routeData.shortestPath == null)) {
                            if (sdkNavigationResponse != null)
                                sdkNavigationResponse.onFailLoadRoute(ErrorCode.GetErrorCode(PILocationSharedEnum.ErrorType.REACHED), PILocationSharedEnum.RouteSourceType.ShortestPath);
                            return;
                        }
                        // Only the first route is passed through checkFirstEdgeType. It is
                        // replaced in place before any instructions are built, so its instructions
                        // reflect the adjusted route.
                        routesList.data.set(0, NavigationManager.checkFirstEdgeType(routesList.data.get(0)));
                        // Keys are route indices matching positions in routesList.data; for
                        // example, three routes give keys 0, 1 and 2.
                        HashMap<Integer, ArrayList<DirectionInstruction>> dir_List = new HashMap<>();
                        for (int i = 0; i < routesList.data.size(); i++) {
                            ArrayList<DirectionInstruction> localDir_List = NavigationManager.getDirectionsList(routesList.data.get(i));
                            dir_List.put(i, localDir_List);
                        }
                        // Rebuilds the first route's instructions only to decide whether the map
                        // is sent. If route 0 has none, onInstructionReady is skipped even when
                        // other routes have instructions.
                        ArrayList<DirectionInstruction> local_List = NavigationManager.getDirectionsList(routesList.data.get(0));
                        // navReady is set before the callbacks, so a delegate may call
                        // startNavigation from inside onRoutePathReady.
                        NavigationManager.navReady = true;
                        if (sdkNavigationResponse != null) {
                            sdkNavigationResponse.onRoutePathReady(routesList);
                            if (!local_List.isEmpty())
                                sdkNavigationResponse.onInstructionReady(dir_List);
                        }
                    } catch (Exception Ex) {
                        // Any exception raised while processing is reported as UnknownException.
                        // If it occurs before navReady is set, navigation stays unavailable.
                        PILocationUtil.writeExceptionInternal("PIDirectionsService - getShortestPath To PoI from Current Location : " + Ex.getMessage());
                        if (sdkNavigationResponse != null)
                            sdkNavigationResponse.onFailLoadRoute(ErrorCode.GetErrorCode(PILocationSharedEnum.ErrorType.UnknownException), PILocationSharedEnum.RouteSourceType.ShortestPath);
                    }

                }

                @Override
                public void onLostConnection() {
                    if (sdkNavigationResponse != null)
                        sdkNavigationResponse.onLostConnection();
                }

                @Override
                public void onError(final String errorMessage) {
                    if (sdkNavigationResponse != null)
                        sdkNavigationResponse.onFailLoadRoute(ErrorCode.GetErrorCode(PILocationSharedEnum.ErrorType.UnknownException), PILocationSharedEnum.RouteSourceType.ShortestPath);
                }
            }).start();
        } catch (Exception Ex) {
            // A failure while creating or starting the task is reported as PathNotFound, not as
            // the UnknownException used inside the listener.
            PILocationUtil.writeExceptionInternal("PIDirectionsService - getShortestPath To PoI from Current Location : " + Ex.getMessage());
            if (sdkNavigationResponse != null)
                sdkNavigationResponse.onFailLoadRoute(ErrorCode.GetErrorCode(PILocationSharedEnum.ErrorType.PathNotFound), PILocationSharedEnum.RouteSourceType.ShortestPath);
        }
    }

    /**
     * Each guard rejects the call with its own error code and changes no state.
     */
    public static void startNavigation(RouteData routeData) {
        try {
            if (!NavigationManager.navReady) {
                if (sdkNavigationResponse != null)
                    sdkNavigationResponse.onStartNavigation(false, ErrorCode.GetErrorCode(PILocationSharedEnum.ErrorType.NotFoundNavigationInProcess));
                return;
            }
            if (NavigationManager.navInprocess) {
                if (sdkNavigationResponse != null)
                    sdkNavigationResponse.onStartNavigation(false, ErrorCode.GetErrorCode(PILocationSharedEnum.ErrorType.StartNavigationInProcess));
                return;
            }

            // The helper runs before the resets below. The following lines then read
            // NavigationPath.get(0), so an empty path ends in the catch with UnknownException
            // while navInprocess is still false.
            NavigationHelper.startNavigation(routeData);
            BlueDotNavigator.hasPendingFloor = true;
            // Resets per-session tracking, namely the sub-path index, recorded steps, error count
            // and error-path flag, so a previous session does not leak into this one.
            NavigationManager.NavigationSubPathIndex = 0;
            StepDetectionLogic.clearResultSteps();
            BlueDotNavigator.errorCount = 0;
            BlueDotNavigator.errorPathActive = false;
            // Seeds the last correct floor with the first floor of the first path segment.
            NavigationManager.lastCorrectFloorId = NavigationManager.NavigationPath.get(0).p1FloorID;
            if (sdkNavigationResponse != null)
                sdkNavigationResponse.onErrorPath(BlueDotNavigator.errorPathActive);
            PILocationSharedData.CurrenPositionScanMode = PILocationSharedEnum.PositionScanMode.Navigation;
            // With simulator scanning on, only the counter restarts. Otherwise all three
            // simulation flags are cleared; Simulator_Scan is already false in that branch.
            if (SimulationPositionsHandler.Simulator_Scan)
                Counters.count = 0;
            else {
                SimulationPositionsHandler.Simulator_Scan = false;
                SimulationPositionsHandler.Simulator_IndoorOutdoor = false;
                SimulationPositionsHandler.Simulator_File = false;
            }
            // Set only after every reset has succeeded. An exception earlier leaves it false, so a
            // retry is not blocked with StartNavigationInProcess.
            NavigationManager.navInprocess = true;
            if (sdkNavigationResponse != null) {
                sdkNavigationResponse.onStartNavigation(true, null);
                // Sub-path 0 is pushed to the delegate immediately after the start is confirmed.
                sdkNavigationResponse.onSubPathChange(NavigationManager.getNavigationSubPath(NavigationManager.NavigationSubPathIndex));
            }
        } catch (Exception Ex) {
            PILocationUtil.writeExceptionInternal("PIDirectionsService - StartNavigation : " + Ex.getMessage());
            if (sdkNavigationResponse != null)
                sdkNavigationResponse.onStartNavigation(false, ErrorCode.GetErrorCode(PILocationSharedEnum.ErrorType.UnknownException));
        }
    }

    /**
     * Forces navReady true and navInprocess false so both guards in startNavigation pass, even
     * while a session is running or before any new route has been computed.
     */
    public static void startNextNaivgation(RouteData routeData) {
        NavigationManager.navReady = true;
        NavigationManager.navInprocess = false;
        startNavigation(routeData);
    }

    /**
     * Both guards use the same NotFoundNavigationInProcess code, so the caller cannot tell a
     * missing route from an idle session.
     */
    public static void StopNavigation() {
        try {
            if (!NavigationManager.navReady) {
                if (sdkNavigationResponse != null)
                    sdkNavigationResponse.onStopNavigation(false, ErrorCode.GetErrorCode(PILocationSharedEnum.ErrorType.NotFoundNavigationInProcess));
                return;
            }
            if (!NavigationManager.navInprocess) {
                if (sdkNavigationResponse != null)
                    sdkNavigationResponse.onStopNavigation(false, ErrorCode.GetErrorCode(PILocationSharedEnum.ErrorType.NotFoundNavigationInProcess));
                return;
            }

            // Clearing navReady as well as navInprocess means startNavigation will refuse until
            // getShortestPathToTrip succeeds again.
            NavigationManager.navInprocess = false;
            NavigationManager.navReady = false;
            PILocationSharedData.CurrenPositionScanMode = PILocationSharedEnum.PositionScanMode.BackGround;
            NavigationManager.NavigationPath = new ArrayList<>();
            NavigationManager.navigationSubPathArrayList = new ArrayList<>();
            // -1 marks that there is no current sub-path, in contrast to the 0 set when navigation
            // starts.
            NavigationManager.NavigationSubPathIndex = -1;
            BlueDotNavigator.errorCount = 0;
            BlueDotNavigator.errorPathActive = false;
            BlueDotNavigator.floorError = false;
            BlueDotNavigator.navigationActive = false;
            // Success is reported only after every field is reset; an exception midway reports
            // UnknownException with the state partly cleared.
            if (sdkNavigationResponse != null)
                sdkNavigationResponse.onStopNavigation(true, null);
        } catch (Exception Ex) {
            PILocationUtil.writeExceptionInternal("PIDirectionsService - StopNavigation : " + Ex.getMessage());
            if (sdkNavigationResponse != null)
                sdkNavigationResponse.onStopNavigation(false, ErrorCode.GetErrorCode(PILocationSharedEnum.ErrorType.UnknownException));
        }
    }

    /**
     * The result arrives only through callBack. A null callBack makes the request run with no
     * observable outcome.
     */
    public static void getDistance(int source_FloorID, int source_BuildingID, Point source_point,
                                   int dest_FloorID, int dest_BuildingID, Point dest_point, NavigationAvoid navigationAvoid, PIDistanceCallBack callBack) {
        try {
            new ShortestPathTask(source_FloorID, source_BuildingID, source_point,
                    dest_FloorID, dest_BuildingID, dest_point, false, navigationAvoid, new RouteListener() {
                @Override
                public void onRouteFound(Route route) {
                    try {
                        if (callBack != null) {
                            // A null route or null route data yields a distance of 0 through
                            // onRouteDistanceReady, not onRouteDistanceFailed.
                            double distance = 0;
                            if (route != null && route.data != null)
                                distance = route.data.length;
                            callBack.onRouteDistanceReady(distance);
                        }
                    } catch (Exception Ex) {
                        PILocationUtil.writeExceptionInternal("PIDirectionsService - getDistance From Point to Point: " + Ex.getMessage());
                    }
                }

                @Override
                public void onRoutesListFound(final RoutesList routesList) {
                }

                // Lost connection is ignored, so callBack receives neither a distance nor a
                // failure in that case.
                @Override
                public void onLostConnection() {
                }

                @Override
                public void onError(final String errorMessage) {
                    if (callBack != null)
                        callBack.onRouteDistanceFailed();
                }
            }).start();
        } catch (Exception Ex) {
            // An exception while starting the task is only logged; callBack is not notified.
            PILocationUtil.writeExceptionInternal("PIDirectionsService - getShortestPath From Point to Point: " + Ex.getMessage());
        }
    }

    /**
     * Delegates directly to FloorUtil and adds no navigation-state checks.
     */
    public static ArrayList<ConnectedData> getConnectedFloors(Floor floor) {
        return FloorUtil.getConnectedFloors(floor);
    }
}
