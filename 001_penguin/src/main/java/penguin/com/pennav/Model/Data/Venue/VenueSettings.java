/*
 * Keeps venue-tunable positioning parameters as static fields with built-in defaults.
 * getVenueSettings reads the key/value rows stored for one venue from the shared database and
 * overwrites the matching statics. FillSettings then copies those statics into
 * PILocationSharedData, AccelerationLogic, FloorTransitionDetector, GetEpTask and PositionHandler.
 * FillSettings must therefore be called after getVenueSettings for a venue's values to take
 * effect. Because the fields are static, values from one venue's load stay in place for any key
 * that a later venue does not define.
 */
package penguin.com.pennav.Model.Data.Venue;

import app.config.GetEpTask;

import app.bluedot.PositionHandler;

import app.data.VenueSettings2;

import app.floor.FloorTransitionDetector;

import step.detection.AccelerationLogic;

import java.util.ArrayList;
import java.util.Arrays;

import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationUtil;

public class VenueSettings {

    public static long BLEScanInterval = 1000;
    public static long PositionCount = 1;
    public static long BLEDiscardInterval = 0;
    public static int requestEP_TimeOutCount = 2;
    public static long emptyBLEScansTimeOut = 3000;
    public static long bleScanOutOfCoverage = 2000;
    public static float staticThreshold = 0.13f;
    public static float slowWalkingThreshold = 0.5f;
    public static float lowPassFilterPercentage = 15;
    public static float delta_filter = 1;
    public static int GpsWithinPolygonThreshold = 3;
    public static int GetEPExceptionResponseThreshold = 3;
    public static String BeaconVendors = "";
    /**
     * Unlike the other fields, this list belongs to the instance. getVenueSettings appends to it
     * and never clears it.
     */
    public ArrayList<String> BeaconVendorsList = new ArrayList<>();
    public static int GPSDistanceOutOfThresholdCount = 0;
    public static int VenueDetectionAfterTriggerThreshold = 0;
    public static float GpsAccuracyThreshold = 65.5f;
    public static int GpsAccuracyCountThreshold = 3;

    /**
     * Returns false if the table returns null, or if any value fails to parse. On a parse failure,
     * keys that came earlier in the list have already been applied, so the update is partial.
     * Unrecognised keys are ignored. Keys missing for this venue keep their previous values. A
     * duplicated key ends with the last row's value.
     */
    public boolean getVenueSettings(int venueId) {
        try {
            // Unchecked cast: the query result must actually be an ArrayList, or a
            // ClassCastException is caught below and the method returns false.
            ArrayList<VenueSettings2> settings = (ArrayList<VenueSettings2>) PILocationSharedData.database.getVenueSettingsTable().getByVenueId(venueId);
            if (settings == null) {
                return false;
            }
            for (VenueSettings2 setting : settings) {
                switch (setting.getKey()) {
                    case "ScanInterval":
                        BLEScanInterval = Long.parseLong(setting.getValue());
                        break;
                    case "PositionCount":
                        PositionCount = Long.parseLong(setting.getValue());
                        break;
                    case "InterScanCount":
                        BLEDiscardInterval = Long.parseLong(setting.getValue());
                        break;
                    case "GetEPTimeOutCount":
                        // This assigns the same static field as the unqualified names used in the
                        // other cases.
                        VenueSettings.requestEP_TimeOutCount = Integer.parseInt(setting.getValue());
                        break;
                    case "EmptyBLEScanTimeOut":
                        emptyBLEScansTimeOut = Long.parseLong(setting.getValue());
                        break;
                    case "BLEScanOutOfCoverage":
                        bleScanOutOfCoverage = Long.parseLong(setting.getValue());
                        break;
                    case "T_static":
                        staticThreshold = Float.parseFloat(setting.getValue());
                        break;
                    case "SD_lowPassFilterFactor":
                        lowPassFilterPercentage = Float.parseFloat(setting.getValue());
                        break;
                    case "T_slow":
                        slowWalkingThreshold = Float.parseFloat(setting.getValue());
                        break;
                    case "delta_filter":
                        delta_filter = Float.parseFloat(setting.getValue());
                        break;
                    case "GpsWithinPolygonThreshold":
                        GpsWithinPolygonThreshold = Integer.parseInt(setting.getValue());
                        break;
                    case "GetEPExceptionResponseThreshold":
                        GetEPExceptionResponseThreshold = Integer.parseInt(setting.getValue());
                        break;
                    case "BeaconVendors":
                        BeaconVendors = setting.getValue();
                        break;
                    case "GPSDistanceOutOfThresholdCount":
                        GPSDistanceOutOfThresholdCount = Integer.parseInt(setting.getValue());
                        break;
                    case "VenueDetectionAfterTriggerThreshold":
                        VenueDetectionAfterTriggerThreshold = Integer.parseInt(setting.getValue());
                        break;
                    case "GpsAccuracyThreshold":
                        GpsAccuracyThreshold = Float.parseFloat(setting.getValue());
                        break;
                    case "GpsAccuracyCountThreshold":
                        GpsAccuracyCountThreshold = Integer.parseInt(setting.getValue());
                        break;
                }
            }
            // Uses the current BeaconVendors value, which may come from an earlier load if this
            // venue has no such key. For example, "a,b" appends two entries, and a second call on
            // the same instance appends them again.
            String[] vendors = BeaconVendors.split(",");
            BeaconVendorsList.addAll(Arrays.asList(vendors));
            return true;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("Venue - getVenueSettings : " + ex.getMessage());
            return false;
        }
    }

    /**
     * Pushes every threshold on each call except the two motion thresholds, which the flag below
     * limits. Any exception is logged and not rethrown, so assignments made before the failure
     * stay in effect.
     */
    public void FillSettings() {
        try {
            PILocationSharedData.BLEScanInterval = BLEScanInterval;
            PILocationSharedData.PositionCount = PositionCount;
            PILocationSharedData.BLEDiscardInterval = BLEDiscardInterval;
            PILocationSharedData.requestEP_TimeOutCount = requestEP_TimeOutCount;
            PILocationSharedData.emptyBLEScansTimeOut = emptyBLEScansTimeOut;
            PILocationSharedData.bleScanOutOfCoverage = bleScanOutOfCoverage;
            // The percentage is handed over unchanged, for example 15 rather than 0.15.
            AccelerationLogic.smoothingPercent = lowPassFilterPercentage;
            FloorTransitionDetector.maxDelta = delta_filter;
            GetEpTask.maxRetries = GetEPExceptionResponseThreshold;
            PositionHandler.gpsCountThreshold = GpsWithinPolygonThreshold;
            PILocationSharedData.GpsAccuracyThreshold = GpsAccuracyThreshold;
            PILocationSharedData.GpsAccuracyCountThreshold = GpsAccuracyCountThreshold;
            // Motion thresholds are only taken from the first venue settings load
            if (PILocationSharedData.isVenueFirstSettingsLoadProcess) {
                AccelerationLogic.staticThreshold = staticThreshold;
                AccelerationLogic.walkingThreshold = slowWalkingThreshold;
                // With the flag cleared, later calls leave AccelerationLogic's static and walking
                // thresholds as they are, unless other code sets the flag again.
                PILocationSharedData.isVenueFirstSettingsLoadProcess = false;
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("Venue - FillSettings : " + ex.getMessage());
        }
    }
}
