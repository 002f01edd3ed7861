/*
 * Detects floor changes from altitude samples fed one at a time into detectTransition. The first
 * windowSize calls only fill a sliding window. After that, each sample shifts the window, and the
 * absolute difference between the newest and oldest value decides whether it is in band. Enough
 * in-band samples confirm an up or down transition, notify the SDK delegate and pick a floor
 * height. While a transition is active, deltas are accumulated and checkThresholdAccum ends it at
 * three quarters of that height. Enough out-of-band samples call resetTransState, and every
 * processed sample writes a CSV line to the floor-transition log.
 */
package app.floor;

import app.config.GetEpTask;

import app.bluedot.PositionHandler;

import java.util.ArrayList;

import penguin.com.pennav.Interface.PILocationManagerDelegate;
import penguin.com.pennav.PILocationManager;
import penguin.com.pennav.Util.PILocationSharedData;
import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

public class FloorTransitionDetector {

    boolean firstCall = true;

    /**
     * These tuning values are static, so changing one affects every detector. transitionCount must
     * reach transitionWindowMin to confirm a transition, and stableCount must reach resetWindow to
     * reset it.
     */
    public static int transitionWindowMin = 3;
    public static int resetWindow = 3;
    public static int windowSize = 60;
    /**
     * The window change must lie strictly inside (minDelta, maxDelta) to count as in band.
     */
    public static float minDelta = 0.1F;
    public static float maxDelta = 1.0F;

    /**
     * It starts at 1 so the fill phase adds exactly windowSize readings before sliding begins.
     */
    int readingCount = 1;
    public ArrayList<Float> readings = new ArrayList<Float>();

    /**
     * checkThresholdAccum uses this height. It starts at 999, takes a floor's height on
     * confirmation, and becomes 1000 after a reset at the top or bottom floor.
     */
    public float floorHeight = 999;


    public float distanceAccum = (float)0.0;
    float thresholdDistance = -1;
    int transitionCount = 0;
    int stableCount = 0;
    int accumCount = 0;
    public boolean transitionActive = false;
    public int transitionType = 0; // 0 : none, 1: up, 2: down
    public int previousType = 0;
    /**
     * idle marks the first active sample after a reset or a reached threshold. Once
     * thresholdReached is set, transitionActive is forced false on every later call until
     * resetTransState clears it.
     */
    boolean idle = true, thresholdReached = false;
    public boolean transitionOff = true;
    public boolean unusedFlag = false;
    boolean utilityFlag=false;

    //region log fields
    int windowLength = windowSize;
    /**
     * These fields start at -1 as a not-yet-set marker and are mostly log snapshots. delta also
     * feeds detection, as the amount added to distanceAccum.
     */
    float latestReading = (float)-1.0;
    float firstReading = (float)-1.0;
    float lastReading = (float)-1.0;
    String readingsString = "";
    String previousReadingsString = "";
    float delta = (float)-1.0;
    float minDeltaUsed = (float)-1.0;
    float maxDeltaUsed = (float)-1.0;
    int inBand = -1;
    int minCountUsed = -1;
    int minCountRequired = -1;
    int floorId = -1;
    int isMinFloor = -1;
    int isMaxFloor = -1;
    int resetMarker = 0;
    int countSnapshot = 0;
    int directionState = -1;
    boolean confirmed = false;
    int transitionTypeSnapshot = -1;
    float floorHeightSnapshot = (float)-1.0;
    boolean floorReset = false;
    boolean overrideActive = false;
    boolean reportReady = true;
    float accumSnapshot = (float)0.0;
    int accumCountSnapshot = 0;
    boolean thresholdSnapshot = true;
    //endregion

    public String readingsToString(){
        // Joins the window with underscores, so [0.1, 0.3] gives 0.1_0.3 and the list fits in one
        // comma-separated log column.
        try{
            String list = "";
            boolean start = true;
            for (float val : readings)
            {
                if (start)
                {
                    list+= val+"";
                    start = false;
                }
                else{
                    list+=("_"+val);
                }
            }
            return list;

        }
        catch(Exception e){
            PILocationUtil.writeExceptionInternal("FloorTransition - GetReadingsListString : " + e.getMessage());
        }
        return  "";
    }

    /**
     * Call it once per new altitude sample. When FloorTransitionEnabled is false it only sets
     * transitionOff and returns, leaving the window and counters untouched.
     */
    public void detectTransition(float profileAltitudeDelta) {
        try {
            if (!PILocationSharedData.FloorTransitionEnabled)
            {
                transitionOff = true;
                return;
            }

            // The first enabled call makes one writeFloorTransitionLog call with an empty line and
            // true; every later line passes false.
            if(firstCall) {
                PILocationUtil.writeFloorTransitionLog("", true);
                firstCall = false;
            }

            // During the fill phase, calls 1 to windowSize (60 by default) only append, so the
            // list holds exactly windowSize values before any delta is computed.
            if (readingCount <= windowSize)
            {
                readings.add(profileAltitudeDelta);
                readingCount++;
                return;
            }

            floorReset = false;
            windowLength = windowSize;
            minCountUsed = resetWindow;
            minCountRequired = transitionWindowMin;
            latestReading = profileAltitudeDelta;
            // This snapshot is taken before the shift. previousReadingsString, taken after it,
            // holds the updated window, so the log carries both.
            readingsString = readingsToString();

            // Shift readings left
            for (int i = 0; i < readings.size() - 1; ++i)
                readings.set(i, readings.get(i + 1));

            // Adding the new reading at the end of the list
            readings.set(readings.size() - 1, profileAltitudeDelta);

            // This is the change across the whole window, by magnitude only. For example, an
            // oldest value of 10.0 and a newest of 10.4 give 0.4, which lies inside (0.1, 1.0).
            float deltaLocal = Math.abs(readings.get(readings.size() - 1) - readings.get(0)) ;
            previousReadingsString = readingsToString();

            //region Logs
            delta = deltaLocal;
            minDeltaUsed = minDelta;
            maxDeltaUsed = maxDelta;

            // CurrentFloor must be set. If it is null, this access throws and the catch abandons
            // the sample after the window has already shifted.
            floorId = PILocationSharedData.CurrentFloor.id;
            isMinFloor = PILocationSharedData.CurrentFloor.MinLevelFloor? 1 : 0;
            isMaxFloor = PILocationSharedData.CurrentFloor.MaxLevelFloor? 1 : 0;
            //endregion

            // Is the delta in the detection band?
            if (deltaLocal > minDelta && deltaLocal < maxDelta)
            {
                // The band bounds are exclusive, so a delta of exactly 0.1 or 1.0 is out of band.
                inBand = 1;
                // Out-of-band samples do not clear transitionCount; only resetTransState does.
                // In-band samples separated by a few stable ones therefore still add up.
                transitionCount++;
                countSnapshot = transitionCount;

                //region Logs
                // Dealing with logs
                firstReading = readings.get(0);
                lastReading = readings.get(readings.size() - 1);
                //endregion

                if (transitionCount >= transitionWindowMin)
                {
                    // Reset
                    stableCount = 0;
                    resetMarker = 0;
                    // Flags
                    transitionActive = true;
                    confirmed = true;

                    directionState = 1;
                    // A newest value above the oldest is treated as going down (type 2), otherwise
                    // up (type 1). An equal pair never gets here, because its delta of 0 is out of
                    // band.
                    if(readings.get(readings.size() - 1) > readings.get(0)){
                        transitionType = 2;
                        PILocationSharedData.CurrentTransitionStatus = PILocationSharedEnum.FloorTransitionType.Down;
                        PILocationManagerDelegate delegate = PILocationManager.sdkLocationResponse;
                        if (delegate != null)
                            delegate.onTransition(PILocationSharedData.CurrentTransitionStatus);
                        transitionTypeSnapshot = transitionType;

                        // On the bottom floor, a down transition resets state at once. The
                        // delegate therefore hears None right after Down, and floorHeight becomes
                        // 1000.
                        if(PILocationSharedData.CurrentFloor.MinLevelFloor) {
                            resetTransState();
                            floorHeight = 1000;
                            floorReset = true;
                            floorHeightSnapshot = 1000;
                        }
                        else {
                            // Going down uses the height of the floor below; going up, in the
                            // other branch, uses the current floor's own height.
                            floorHeight = PILocationSharedData.CurrentFloor.DownFloor.settings.FloorHeight;
                            floorHeightSnapshot = PILocationSharedData.CurrentFloor.DownFloor.settings.FloorHeight;
                        }
                    }
                    else{
                        transitionType = 1;
                        PILocationSharedData.CurrentTransitionStatus = PILocationSharedEnum.FloorTransitionType.Up;
                        PILocationManagerDelegate delegate = PILocationManager.sdkLocationResponse;
                        if (delegate != null)
                            delegate.onTransition(PILocationSharedData.CurrentTransitionStatus);
                        transitionTypeSnapshot = transitionType;

                        if(PILocationSharedData.CurrentFloor.MaxLevelFloor) {
                            resetTransState();
                            floorHeight = 1000;
                            floorReset = true;
                            floorHeightSnapshot = 1000;
                        }
                        else {
                            floorHeight = PILocationSharedData.CurrentFloor.settings.FloorHeight;
                            floorHeightSnapshot = PILocationSharedData.CurrentFloor.settings.FloorHeight;
                        }
                    }

                } else {
                    directionState = 0;
                }
            }
            else
            {
                inBand = 0;
                // Every out-of-band sample counts toward a reset. stableCount is zeroed only when
                // a transition is confirmed, so it is not a count of consecutive stable samples.
                stableCount++;
                if (stableCount >= resetWindow) {
                    resetTransState();
                    floorReset = true;
                }
            }

            // After the threshold is reached, detection stays suppressed: transitionActive is
            // forced false even if this very sample just confirmed a transition.
            overrideActive = thresholdReached;

            if (overrideActive)
                transitionActive = false;

            if (transitionActive)
            {
                reportReady = true;
                // The first active sample adds the current delta at once. After that, delta is
                // added only on every windowSize-th active sample, so by default 60 samples pass
                // between additions.
                if (idle)
                {
                    idle = false;
                    distanceAccum+=delta;
                    accumSnapshot = distanceAccum;
                    checkThresholdAccum();
                }
                else
                {
                    accumCount ++;
                    accumCountSnapshot = accumCount;
                    if (accumCount == windowSize) {
                        accumCount = 0;
                        distanceAccum += delta ;
                    }
                    accumSnapshot = distanceAccum;
                    checkThresholdAccum();
                }
                // The column order is set by this concatenation and the one in the inactive
                // branch, so both must change together.
                PILocationUtil.writeFloorTransitionLog(windowLength + "," + readingsString + "," + latestReading + "," +previousReadingsString+","+firstReading + "," + lastReading + "," + delta + ","
                        + minDeltaUsed + "," + maxDeltaUsed + "," + inBand + "," + minCountUsed + "," + minCountRequired + "," +
                        floorId + "," + isMinFloor + "," + isMaxFloor + "," + resetMarker + "," + countSnapshot + "," + directionState + "," +
                        (confirmed?"true":"false") + "," + transitionTypeSnapshot + "," + floorHeightSnapshot + "," + (floorReset?"true":"false") + "," +
                        (thresholdReached?"true":"false") + "," + (idle?"true":"false") + "," + distanceAccum + "," + accumCountSnapshot + "," +
                        (transitionOff?"true":"false")
                        ,false);
            }
            else
            {
                // On an inactive sample, the shared request record is marked as not in transition.
                transitionOff = true;
                PositionHandler.requestRecord.inFloorTransition = "false";
                thresholdSnapshot = true;
                PILocationUtil.writeFloorTransitionLog(windowLength + "," + readingsString + "," + latestReading + "," +previousReadingsString+","+firstReading + "," + lastReading + "," + delta + "," +
                                minDeltaUsed + "," + maxDeltaUsed + "," + inBand + "," + minCountUsed + "," + minCountRequired + "," +
                                floorId + "," + isMinFloor + "," + isMaxFloor + "," + resetMarker + "," + countSnapshot + "," + directionState + "," +
                                (confirmed?"true":"false") + "," + transitionTypeSnapshot + "," + floorHeightSnapshot + "," + (floorReset?"true":"false") + "," +
                                (thresholdReached?"true":"false") + "," + (idle?"true":"false") + "," + distanceAccum + "," + accumCountSnapshot + "," +
                                (transitionOff?"true":"false")
                        ,false);
            }
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("FloorTransition - DetectTransition : " + e.getMessage());
        }
    }

    /**
     * Clears transition and accumulation state and reports None to the delegate. stableCount and
     * floorHeight keep their values.
     */
    public void resetTransState()
    {
        try{
            transitionCount = 0;
            transitionActive = false;
            transitionType = 0;
            PILocationSharedData.CurrentTransitionStatus = PILocationSharedEnum.FloorTransitionType.None;
            PILocationManagerDelegate delegate = PILocationManager.sdkLocationResponse;
            if (delegate != null)
                delegate.onTransition(PILocationSharedData.CurrentTransitionStatus);

            // Clearing thresholdReached lifts the suppression that detectTransition applies.
            thresholdReached = false;
            distanceAccum = 0.0f;
            accumCount = 0;
            idle = true;
        }
        catch(Exception e){
            PILocationUtil.writeExceptionInternal("FloorTransition - ResetTransState : " + e.getMessage());
        }
    }

    /**
     * The threshold is three quarters of floorHeight. For example, a height of 4.0 gives 3.0, and
     * the default of 999 or the reset value of 1000 gives 749.25 or 750.
     */
    public void checkThresholdAccum() {
        try {
            // The transition ends once three quarters of the floor height are accumulated
            thresholdDistance = (floorHeight/(float)4.0) * (float)3.0;
            // Reaching the threshold restarts accumulation, and thresholdReached blocks further
            // activity until resetTransState runs.
            if (distanceAccum >= thresholdDistance) {
                distanceAccum = 0.0f;
                accumCount = 0;
                idle = true;
                thresholdReached = true;
                transitionOff = true;
                PositionHandler.requestRecord.inFloorTransition = "false";
                thresholdSnapshot = true;
            } else {
                // While still below the threshold, each sample flags an ongoing transition in the
                // request record and sets GetEpTask.orientationCounter to -1.
                transitionOff = false;
                GetEpTask.orientationCounter=-1;
                PositionHandler.requestRecord.inFloorTransition = "true";
                thresholdSnapshot = false;
            }

        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("FloorTransition - CheckThreshAccum : " + e.getMessage());

            // On error, the transition is reported as off.
            transitionOff = true;
            PositionHandler.requestRecord.inFloorTransition = "false";
        }
    }

}
