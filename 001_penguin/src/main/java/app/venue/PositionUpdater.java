/*
 * Turns positioning results into the shared location state and into listener callbacks.
 * calculateOutdoorLocation fills an EdgeState with GPS coordinates converted from floor
 * coordinates. updateCurrentLocation builds a new PILocation, stores it in PILocationSharedData,
 * and then notifies the location delegate on the main thread. It also calls the edge delegate when
 * the edge id changes and the directions delegate when navigation reaches its target. setErrorCode
 * and applySettings copy an error code and SDK settings into static fields of PILocationSharedData
 * and BLENativeNetworks. Every method here is static, and all state is kept in those shared static
 * fields.
 */
package app.venue;

import app.bluedot.BlueDotNavigator;
import app.bluedot.NavigationHelper;

import java.util.ArrayList;

import penguin.com.pennav.Interface.PIDirectionsServiceDelegate;
import penguin.com.pennav.Interface.PILocationManagerDelegate;
import penguin.com.pennav.Manager.NavigationManager;
import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.Data.NearData;
import penguin.com.pennav.Model.Data.NextRouteData;
import penguin.com.pennav.Model.Data.Venue.Venue;
import penguin.com.pennav.Model.ErrorCode;
import penguin.com.pennav.Model.LocationSettings;
import penguin.com.pennav.Model.PIPosition.PICLocation;
import penguin.com.pennav.Model.PIPosition.PILocation;
import penguin.com.pennav.Model.PIPosition.PIPoint;
import penguin.com.pennav.Networks.BLENativeNetworks;
import penguin.com.pennav.PIDirectionsService;
import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Position.SimulationPositionsHandler;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;
import positioning.EdgeState;

public class PositionUpdater {


    /**
     * A null state is returned as is. A null floor throws inside the try, so it is only logged and
     * the state comes back unchanged.
     */
    public static EdgeState calculateOutdoorLocation(EdgeState state, Floor floor) {
        if (state == null) return state;

        //convert the from point and the anchor point to GPS locations.
        try {

            // The label joins the floor id and its four alignment values with underscores, for
            // example 7_1.0_1.0_origin_90 for floor 7.
            state.label = floor.id + "_" + floor.alignmentScaleX + "_" + floor.alignmentScaleY + "_" + floor.alignmentOrigin + "_" + floor.alignmentRotation;
            double[] ftPoints = floor.ConvertToGPSLocation(state.fromPoint);
            // Each location is set only when the conversion returns at least two values, so a
            // failed conversion leaves the previous fromLocation or toLocation in place.
            if (ftPoints != null && ftPoints.length >= 2)
                state.fromLocation = new PICLocation(ftPoints[0], ftPoints[1]);

            double[] tPoints = floor.ConvertToGPSLocation(state.anchor);
            if (tPoints != null && tPoints.length >= 2)
                state.toLocation = new PICLocation(tPoints[0], tPoints[1]);
        } catch (Exception e) {
            // An exception here still returns the state, so fromLocation may already be updated
            // while toLocation is not.
            PILocationUtil.writeExceptionInternal("PositionManager - CalculateOutdoorLocation : " + e.getMessage());
        }
        return state;
    }

    /**
     * Update the current user location and notify the developer about it
     *
     * @param currentVenue         Current venue that owns the edge
     * @param currentFloor         Current floor that owns the edge
     * @param currentEdge          Current edge that returned with the new position
     * @param currentPosition      Current position on the map
     * @param currentRawPosition   Current position on the map, unaffected by edge checks
     * @param currentAccuracy      Current accuracy based on the selected source on the map
     * @param sourcePositionSource Source of the selected position
     * @param outMapMatching       If this position has scaned outside the Map Matching Radius
     * @param nearPoiData          PI-Data Near object returned by the user position
     * @param nextRouteData        Next direction data returned by the user position
     */
    public static void updateCurrentLocation(Venue currentVenue, Floor currentFloor, Edge currentEdge, PIPoint currentPosition, PIPoint currentRawPosition, float currentAccuracy, PILocationSharedEnum.PositionSource sourcePositionSource, boolean outMapMatching, NearData nearPoiData, NextRouteData nextRouteData) {
        try {
            // Without an edge no location is published; nothing is stored and no delegate hears
            // about it.
            if (currentEdge == null) return;
            // A raw position at the exact origin (0, 0) is dropped, even when the map-matched
            // position differs.
            if (currentRawPosition.point.equals(new android.graphics.Point(0, 0)))
                return;

            // A default floor clears the connected-floor list. A real floor recomputes it only
            // when no location exists yet or the floor id changed; otherwise the list from the
            // last call is reused.
            if (currentFloor.isDefault) {
                FloorUtil.connectedData = new ArrayList<>();
            } else {
                if (PILocationSharedData.CurrentPILocation == null || PILocationSharedData.CurrentPILocation.floor.id != currentFloor.id) {
                    FloorUtil.connectedData = FloorUtil.getConnectedFloors(currentFloor);
                }
            }
            PICLocation picLocation = null;
            // A zero latitude counts as no GPS fix, and the GPS point is attached only for a
            // default venue.
            if (currentVenue.isDefault && PILocationSharedData.CurrentGpsLocation != null && PILocationSharedData.CurrentGpsLocation.latitude != 0)
                picLocation = new PICLocation(PILocationSharedData.CurrentGpsLocation.longitude, PILocationSharedData.CurrentGpsLocation.latitude);
            // A new PILocation object replaces the shared one on every accepted update, and it
            // carries the current connected-floor list.
            PILocationSharedData.CurrentPILocation = new PILocation(currentVenue, currentFloor, currentEdge, currentPosition, currentRawPosition, picLocation, currentAccuracy, sourcePositionSource, nearPoiData, nextRouteData, FloorUtil.connectedData);
            PILocationSharedData.CurrentPILocation_Source = sourcePositionSource;

            // outMapMatching and offCampus are set only in the default-venue case with a GPS fix;
            // otherwise they keep the values the new PILocation starts with.
            if (currentVenue.isDefault && PILocationSharedData.CurrentGpsLocation != null && PILocationSharedData.CurrentGpsLocation.latitude != 0) {
                PILocationSharedData.CurrentPILocation.outMapMatching = outMapMatching;
                PILocationSharedData.CurrentPILocation.offCampus = !VenueHelper.checkGpsWithinCampusPolygon(PILocationManager.mainContext);
            }

            // A simulated scan forces offCampus to false after the campus check, so simulation is
            // never reported as off campus.
            if (SimulationPositionsHandler.Simulator_Scan)
                PILocationSharedData.CurrentPILocation.offCampus = false;

            // The location callback runs later on the main looper and reads CurrentPILocation at
            // that moment, so it sees whatever location is stored when it runs.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PILocationManagerDelegate currentDelegate = PILocationManager.sdkLocationResponse;
                    if (currentDelegate != null)
                        currentDelegate.onLocationChange(PILocationSharedData.CurrentPILocation);
                }
            });

            // The edge-change callback runs at once on the calling thread, so it can arrive before
            // the location callback posted above.
            if (PILocationSharedData.CurrentPILocation.edge.id != PILocationSharedData.lastEdgeID) {
                PILocationSharedData.lastEdgeID = PILocationSharedData.CurrentPILocation.edge.id;
                PILocationManagerDelegate delegate = PILocationManager.sdkLocationResponse;
                if (delegate != null)
                    delegate.onEdgeChange(PILocationSharedData.CurrentPILocation.edge);
            }

            if (PILocationSharedData.CurrenPositionScanMode == PILocationSharedEnum.PositionScanMode.Navigation) {
                // The reach distance is divided by the scale factor of the shared CurrentFloor,
                // not of the currentFloor argument. A setting of 2 with a ScaleFactor of 0.05
                // gives 40.
                double navigationReachDistance = PILocationSharedData.CurrentFloor.settings.NavigationReachDistance / PILocationSharedData.CurrentFloor.ScaleFactor;

                if (NavigationHelper.hasReachedDestination(PILocationSharedData.CurrentPILocation.position.point, PILocationSharedData.CurrentPILocation.edge, NavigationManager.NavigationPath, navigationReachDistance)) {
                    // Reaching the destination is not reported while BlueDotNavigator marks an
                    // error path or a floor error.
                    if (!BlueDotNavigator.errorPathActive && !BlueDotNavigator.floorError) {
                        PIDirectionsServiceDelegate delegate = PIDirectionsService.sdkNavigationResponse;
                        if (delegate != null)
                            delegate.onReachDestination();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the update is printed and logged, and is never passed on to the
            // caller.
            e.printStackTrace();
            PILocationUtil.writeExceptionInternal("PositionManager - UpdateCurrentLocation : " + e.getMessage());
        }
    }

    /**
     * Update the current error code based on the location process scanning operation
     *
     * @param currentError Type of the new error if it exists
     */
    public static void setErrorCode(PILocationSharedEnum.ErrorType currentError) {
        try {
            // The mapped code is stored before the initialize delegate is told, so the delegate
            // can also read it from PILocationSharedData.
            PILocationSharedData.errorCode = ErrorCode.GetErrorCode(currentError);
            if (PILocationManager.sdkInitializeResponse != null)
                PILocationManager.sdkInitializeResponse.onInitilizationError(PILocationSharedData.errorCode);
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("PositionManager - SetErrorCode : " + e.getMessage());
        }
    }

    /**
     * Apply SDK Settings to the program
     *
     * @param sdkSettings Custom SDK Settings Object that holds all the data of the structure
     */
    public static void applySettings(LocationSettings sdkSettings) {
        // The chained assignment gives one flag to both geographicCoordinateEnable and
        // enableOutdoorLogic.
        PILocationSharedData.geographicCoordinateEnable = PILocationSharedData.enableOutdoorLogic = sdkSettings.enableOutdoorPosition;
        PILocationSharedData.StepDetectionEnabled = sdkSettings.enableStepDetection;
        PILocationSharedData.FloorTransitionEnabled = sdkSettings.enableFloorTransition;
        PILocationSharedData.ForceNoneIMU = sdkSettings.useNoneIMU;
        PILocationSharedData.DetectionVenueID = sdkSettings.fixVenueId;
        // Adding an empty string turns fixFloorId into text, so a numeric id of 12 is stored as
        // "12".
        PILocationSharedData.Fix_FloorID = sdkSettings.fixFloorId + "";
        PILocationSharedData.gpsTimeoutThreshold = sdkSettings.gpsTimeoutThreshold;
        PILocationSharedData.venueErrorTriggerThreshold = sdkSettings.venueErrorTriggerThreshold;
        // These BLE scan stop and wait times are written to static fields, so they apply to the
        // whole process.
        BLENativeNetworks.StopTime = sdkSettings.bleScanStopTime;
        BLENativeNetworks.WaitTime = sdkSettings.bleScanWaitTime;
        PILocationSharedData.displayDirectoryList = sdkSettings.displayDirectoryList;
        PILocationSharedData.disableOffCampusNavigation = sdkSettings.disableOffCampusNavigation;
        // The flag is set to true on every call, whatever the settings contain.
        PILocationSharedData.isConfigurationFromAPIUpdated = true;
        PILocationSharedData.enableMapMatchingOutdoorInCampus = sdkSettings.enableMapMatchingOutsideCampus;
    }

}
