/*
 * Turns cumulative step-counter readings into increments summed in totalSteps, which
 * StepDetectionLogic compares with acceleration steps and then zeroes. calculatePedoSteps treats
 * states 2 and 3 as active. The first active reading only sets a baseline, and the first rise
 * after it restarts the AccelerationLogic sample window and clears allowStep instead of counting.
 * Any other state makes the next active reading a new baseline. resetPedometer clears the baseline
 * and total but leaves allowStep unchanged.
 */
package step.detection;

import java.util.ArrayList;

import penguin.com.pennav.Util.PILocationUtil;

public class PedometerLogic {
    static boolean isFirstSample = true;
    static boolean allowStep = true;
    static int lastState = -1;
    static int currentCount = 0;
    static int lastCount = 0;
    public static int stepDelta = 0;
    public static int totalSteps = 0;
    public static long lastCalcTime = 0;

    static boolean stepDetected=false;
    static boolean hasNewData=false;
    static boolean wasFirst=true;
    static int previousState=0;
    public static void calculatePedoSteps(int count, int state, int value)
    {
        try {
            stepDetected=false;
            hasNewData=false;
            // Snapshots of the first-sample flag and previous baseline, taken before this reading
            // changes them.
            wasFirst=isFirstSample;
            previousState=lastCount;
            stepDelta = 0;
            if (state == 2 || state == 3) {
                lastState = 3;
                currentCount = count;
            } else {
                lastState = 0;
                isFirstSample = true;
            }
            if (lastState != 0) {
                lastCalcTime = System.currentTimeMillis();
                if (isFirstSample) {
                    lastCount = currentCount;
                    isFirstSample = false;

                    // START NEW WINDOW
                    AccelerationLogic.windowStartTime = System.currentTimeMillis();
                    AccelerationLogic.magnitudeSamples = new ArrayList<>();
                    AccelerationLogic.magnitudeSum = 0;


                    hasNewData=true;

                    return; // Ignore first step count
                }
                stepDelta = currentCount - lastCount;
                // Once allowStep is false, every delta is added, including zero or negative ones.
                // For example, baseline 105 and reading 108 add 3 and move the baseline to 108.
                if (stepDelta <= 0 || !allowStep) {
                    totalSteps += stepDelta;
                    lastCount = currentCount;
                    stepDetected=true;
                } else {
                    // While allowStep is still true, the rise is not counted: the baseline moves,
                    // a fresh acceleration window starts, and only later rises add to the total.
                    lastCount = currentCount;

                    // START NEW WINDOW
                    AccelerationLogic.windowStartTime = System.currentTimeMillis();
                    AccelerationLogic.magnitudeSamples = new ArrayList<>();
                    AccelerationLogic.magnitudeSum = 0;


                    allowStep = false;

                    hasNewData=true;

                    return;
                }
            }
            // Reached for inactive states and for counted deltas, not after a baseline or window
            // restart, which both return early.
            logResult(value);
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("PedometerLogic - CalculatePedoSteps : " + e.getMessage());
        }
    }

    public static void logResult(int value)
    {
        try
        {
            StepDetectionLogic.stepSource = "Pedometer";
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("PedometerLogic - LogResult : " + e.getMessage());
        }
    }

    static void resetPedometer() {
        try {
            isFirstSample = true;
            currentCount = 0;
            lastCount = 0;
            lastState = -1;
            totalSteps = 0;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("PedometerLogic - ResetSteps : " + e.getMessage());
        }
    }
}
