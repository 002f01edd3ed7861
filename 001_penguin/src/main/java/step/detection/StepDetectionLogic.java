/*
 * Buffers steps reported through addSteps and hands them out, rate-capped, through getStepsCount.
 * About every three seconds, addSteps also calibrates AccelerationLogic's two thresholds against
 * the ratio of acceleration steps to pedometer steps counted since the last check, then zeroes
 * both counts and logs the result. resetSteps restarts both detectors and the calibration cycle,
 * and clearResultSteps drops pending steps without returning them. All state is static and shared.
 */
package step.detection;

import app.bluedot.PositionHandler;

import penguin.com.pennav.Util.PILocationUtil;

// Combines the acceleration-based and pedometer-based step counts
public class StepDetectionLogic {
    public static int stepCount = 0;
    public static String stepSource = "None";
    public static long lastResetTime = 0;
    public static long lastStepTime = 0;
    static long lastElapsedMs = 10000;
    static float elapsedSeconds = 10.0f;
    public static float estimatedSteps = 0;
    public static float lastStepRate = 0;
    public static long sessionStartTime = 0;
    public static int minDelayMs = 3 * 1000;
    static boolean isFirstCall = true;
    static int stepSnapshot = 0;

    static long elapsedMs;
    static boolean shouldLog = false;


    public static void addSteps(int i) {
        try {
            shouldLog = false;
            long currentTimeMillis = System.currentTimeMillis();
            // A sessionStartTime of 0 means no window is open, as after resetSteps, so the
            // calibration window starts at this call.
            if (sessionStartTime == 0) {
                sessionStartTime = currentTimeMillis;
            }
            elapsedMs = currentTimeMillis - sessionStartTime;
            // The first call after start or resetSteps always calibrates. Later calls calibrate
            // only once minDelayMs (3000 ms) has passed since the last check.
            if (isFirstCall) {
                isFirstCall = false;
                shouldLog = true;
                PILocationUtil.writeStepsLog("", true);
            } else if (elapsedMs >= ((long) minDelayMs)) {
                shouldLog = true;
            }

            // Totals and thresholds are captured before calibration, so the log line shows values
            // from both before and after.
            float f = AccelerationLogic.staticThreshold;
            float f2 = AccelerationLogic.walkingThreshold;
            float f3 = (float) AccelerationLogic.totalAccelSteps;
            float f4 = (float) PedometerLogic.totalSteps;
            String str = "0.65,1.35";
            float f5 = 0.0f;
            float appliedRate = 0.0f;
            if (PositionHandler.requestRecord != null) {
                PositionHandler.requestRecord.stepLogEnabled = shouldLog ? "true" : "false";
            }
            if (shouldLog) {
                if (AccelerationLogic.totalAccelSteps != 0 && PedometerLogic.totalSteps != 0) {
                    f5 = ((float) AccelerationLogic.totalAccelSteps) / ((float) PedometerLogic.totalSteps);
                    appliedRate = f5;
                    lastStepRate = f5;
                    // Outside the 0.65 to 1.35 band, both thresholds are multiplied by the ratio.
                    // Twenty acceleration steps against 10 pedometer steps gives 2.0 and doubles
                    // them, while 13 against 10 gives 1.3 and leaves them unchanged.
                    if (f5 > 1.35f || f5 < 0.65f) {
                        AccelerationLogic.staticThreshold *= lastStepRate;
                        AccelerationLogic.walkingThreshold *= lastStepRate;
                        AccelerationLogic.totalAccelSteps = 0;
                        PedometerLogic.totalSteps = 0;
                    }
                    sessionStartTime = currentTimeMillis;
                } else if (AccelerationLogic.totalAccelSteps == 0 && PedometerLogic.totalSteps != 0) {
                    // Pedometer steps with no acceleration steps cut both thresholds to a quarter,
                    // and 0.25 is logged as the applied rate.
                    appliedRate = 0.25f;
                    AccelerationLogic.staticThreshold /= 4.0f;
                    AccelerationLogic.walkingThreshold /= 4.0f;
                    AccelerationLogic.totalAccelSteps = 0;
                    PedometerLogic.totalSteps = 0;
                    sessionStartTime = currentTimeMillis;
                } else if (AccelerationLogic.totalAccelSteps != 0 && PedometerLogic.totalSteps == 0) {
                    sessionStartTime = currentTimeMillis;
                }
                // Whichever branch ran, both counts are zeroed and the window restarts, so each
                // check compares only steps counted since the previous one.
                sessionStartTime = currentTimeMillis;
                AccelerationLogic.totalAccelSteps = 0;
                PedometerLogic.totalSteps = 0;
                // The caps bound repeated upscaling: a static threshold of 0.6 doubled to 1.2 is
                // stored as 1.0.
                if (AccelerationLogic.staticThreshold > 1.0f) {
                    AccelerationLogic.staticThreshold = 1.0f;
                }
                if (AccelerationLogic.walkingThreshold > 4.0f) {
                    AccelerationLogic.walkingThreshold = 4.0f;
                }
                if (PositionHandler.requestRecord != null) {
                    PositionHandler.requestRecord.staticThresholdText = AccelerationLogic.staticThreshold + "";
                    PositionHandler.requestRecord.walkingThresholdText = AccelerationLogic.walkingThreshold + "";
                }
                PILocationUtil.writeStepsLog(f3 + "," + f4 + "," + str + "," + f5 + "," + appliedRate + "," + f + "," + AccelerationLogic.staticThreshold + "," + f2 + "," + AccelerationLogic.walkingThreshold, false);
            }
            stepCount += i;
            stepSnapshot = stepCount;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("StepDetectionLogic - RecalculateStepsUsingPedometer : " + e.getMessage());
        }
    }

    public static int getStepsCount() {
        try {
            lastStepTime = System.currentTimeMillis();
            int i = 0;
            // Caps the returned count at 1.5 steps per second since the last read: with 4 seconds
            // elapsed, 9 buffered steps give 6. While lastResetTime is still 0, the elapsed time
            // is the whole clock value, so the cap has no effect.
            lastElapsedMs = lastStepTime - lastResetTime;
            elapsedSeconds = ((float) lastElapsedMs) / 1000.0f;
            estimatedSteps = elapsedSeconds * 1.5f;
            if (((float) stepCount) > estimatedSteps) {
                stepCount = Math.round(estimatedSteps);
            }
            i = stepCount;
            // Reading empties the buffer and starts the next cap window at this read.
            stepSnapshot = 0;
            stepCount = 0;
            lastResetTime = lastStepTime;
            return i;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("StepDetectionLogic - GetStepsCount : " + e.getMessage());
            return 0;
        }
    }

    public static void resetSteps() {
        try {
            AccelerationLogic.resetAcceleration();
            PedometerLogic.resetPedometer();
            // With isFirstCall set and sessionStartTime at 0, the next addSteps opens a new window
            // and calibrates at once.
            isFirstCall = true;
            stepSnapshot = 0;
            stepCount = 0;
            lastStepRate = 0;
            sessionStartTime = 0;
            estimatedSteps = 0;
            lastResetTime = System.currentTimeMillis();
            lastStepTime = System.currentTimeMillis();
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("StepDetectionLogic - ResetSteps : " + e.getMessage());
        }
    }

    public static void clearResultSteps() {
        try {
            stepSnapshot = 0;
            stepCount = 0;
            // The cap window restarts from the last read rather than from now, so time since that
            // read still counts toward the next cap.
            lastResetTime = lastStepTime;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("StepDetectionLogic - ClearResultSteps : " + e.getMessage());
        }
    }

}
