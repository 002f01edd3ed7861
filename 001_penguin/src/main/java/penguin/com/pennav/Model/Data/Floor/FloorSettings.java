/*
 * Loads one floor's tuning values from the shared database into the public fields of this object.
 * getFloorSettings fetches every key/value row for a floor id and parses each recognised key into
 * its matching field. When asked, it also writes four floor-transition values into static fields
 * of FloorTransitionDetector, which changes shared state rather than this instance. Keys with no
 * matching case are ignored, and fields with no row keep their earlier or initial values.
 */
package penguin.com.pennav.Model.Data.Floor;

import app.data.FloorSettings2;

import app.floor.FloorTransitionDetector;

import java.util.List;

import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationUtil;

public class FloorSettings {
    public int MapNorth;
    /**
     * Filled from the key "MapMatchingThreshold", not from a key named "Threshold".
     */
    public int Threshold;
    public int NearDist;
    public int FarDist;
    public int NCEDist;
    public int ErrorDetectionDist;
    public int ErrorDetectionCount;
    public int ElevatorConnectedDist;
    public int ServerConnectivityThreshold;
    public int GateNodeDistanceThreshold;
    public int GPSTimerThreshold;
    public int GPSTimerDefaultValue;
    public int GPSStartLogicDistanceThreshold;
    public int NavigationReachDistance;
    /**
     * Filled from the key "DefaultZoomLevel", which is capitalised differently from this field.
     */
    public double defaultZoomLevel;
    /**
     * Starts at 3 and keeps that value unless the floor has an "EPNotTrustdCountThreshold" row.
     * Numeric fields without an initialiser start at zero.
     */
    public int EPNotTrustdCountThreshold = 3;
    public float FloorHeight;
    public float DefaultStepLength = 0;
    public float EPTrustThreshold;
    public int NonIMUstepCount = 0;
    public int ParticlesResetcounter = 0;
    public double InstructionChangeDistanceThreshold;

    // applyDetectorSettings: also push the transition detector values to FloorTransitionDetector
    public boolean getFloorSettings(int floorId, boolean applyDetectorSettings) {
        try {
            // If the static database handle is null, the NullPointerException is caught below and
            // the method returns false.
            List<FloorSettings2> settings = PILocationSharedData.database.getFloorSettingsTable().getByFloorId(floorId);
            if (settings == null) {
                return false;
            }
            for (FloorSettings2 setting : settings) {
                // A null key makes the string switch throw a NullPointerException, which ends the
                // loop through the catch block.
                switch (setting.getKey()) {
                    case "MapNorth":
                        // parseInt rejects text such as "12.5" with a NumberFormatException. This
                        // stops the loop, so fields set by earlier rows stay changed even though
                        // the method returns false.
                        MapNorth = Integer.parseInt(setting.getValue());
                        break;
                    case "MapMatchingThreshold":
                        Threshold = Integer.parseInt(setting.getValue());
                        break;
                    case "NearDist":
                        NearDist = Integer.parseInt(setting.getValue());
                        break;
                    case "FarDist":
                        FarDist = Integer.parseInt(setting.getValue());
                        break;
                    case "NCEDist":
                        NCEDist = Integer.parseInt(setting.getValue());
                        break;
                    case "ErrorDetectionDist":
                        ErrorDetectionDist = Integer.parseInt(setting.getValue());
                        break;
                    case "ErrorDetectionCount":
                        ErrorDetectionCount = Integer.parseInt(setting.getValue());
                        break;
                    case "ElevatorConnectedDist":
                        ElevatorConnectedDist = Integer.parseInt(setting.getValue());
                        break;
                    case "ServerConnectivityThreshold":
                        ServerConnectivityThreshold = Integer.parseInt(setting.getValue());
                        break;
                    case "DefaultStepLength":
                        DefaultStepLength = Float.parseFloat(setting.getValue());
                        break;
                    case "NonIMUstepCount":
                        NonIMUstepCount = Integer.parseInt(setting.getValue());
                        break;
                    case "ParticlesResetcounter":
                        ParticlesResetcounter = Integer.parseInt(setting.getValue());
                        break;
                    case "FloorHeight":
                        FloorHeight = Float.parseFloat(setting.getValue());
                        break;
                    case "TransCounterThreshold":
                        // These detector fields are static, so applying them affects every use of
                        // FloorTransitionDetector, not just this floor object.
                        if (applyDetectorSettings)
                            FloorTransitionDetector.transitionWindowMin = Integer.parseInt(setting.getValue());
                        break;
                    case "FlatCounterThreshold":
                        if (applyDetectorSettings) FloorTransitionDetector.resetWindow = Integer.parseInt(setting.getValue());
                        break;
                    case "TransitionReadingsCount":
                        if (applyDetectorSettings) FloorTransitionDetector.windowSize = Integer.parseInt(setting.getValue());
                        break;
                    case "delta_es":
                        // The "delta_es" value is parsed as a float into the detector's minDelta.
                        if (applyDetectorSettings) FloorTransitionDetector.minDelta = Float.parseFloat(setting.getValue());
                        break;
                    case "EPTrustThreshold":
                        EPTrustThreshold = Float.parseFloat(setting.getValue());
                        break;
                    case "GateNodeDistanceThreshold":
                        GateNodeDistanceThreshold = Integer.parseInt(setting.getValue());
                        break;
                    case "GPSTimerDefaultValue":
                        GPSTimerDefaultValue = Integer.parseInt(setting.getValue());
                        break;
                    case "GPSTimerThreshold":
                        GPSTimerThreshold = Integer.parseInt(setting.getValue());
                        break;
                    case "GPSStartLogicDistanceThreshold":
                        GPSStartLogicDistanceThreshold = Integer.parseInt(setting.getValue());
                        break;
                    case "NavigationReachDistance":
                        NavigationReachDistance = Integer.parseInt(setting.getValue());
                        break;
                    case "DefaultZoomLevel":
                        defaultZoomLevel = Double.parseDouble(setting.getValue());
                        break;
                    case "EPNotTrustdCountThreshold":
                        EPNotTrustdCountThreshold = Integer.parseInt(setting.getValue());
                        break;
                    case "InstructionChangeDistanceThreshold":
                        InstructionChangeDistanceThreshold = Double.parseDouble(setting.getValue());
                        break;
                }
            }
            // Reached only after every row has been processed without an exception.
            return true;
        } catch (Exception ex) {
            // ex.getMessage() can be null, in which case the logged text ends in "null".
            PILocationUtil.writeExceptionInternal("Floor - GetFloorSettings : " + ex.getMessage());
            return false;
        }
    }

}
