/*
 * Classifies walking activity from accelerometer samples and adds estimated steps to a shared step
 * count. Each call to estimatePedestrianStatus smooths the three axes, rounds them to three
 * decimals and takes the magnitude of the smoothed vector. Magnitudes collect until a second has
 * passed since the window start. Their variance is then compared with two thresholds to give an
 * activity code of 0, 1 or 2, and the window is cleared. All state is static and shared by every
 * caller.
 */
package step.detection;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import penguin.com.pennav.Util.PILocationUtil;

public class AccelerationLogic {
    /**
     * Metres-per-step style multiplier: stepDistance is activityCode times this, so code 2 gives
     * 1.4.
     */
    static float stepLengthFactor = 0.7f;
    static boolean isFirstReading = true;

    static float prevAxisX;
    static float prevAxisY;
    static float prevAxisZ;

    static float lastX;
    static float lastY;
    static float lastZ;

    // smoothed values
    static float smoothedX=0;
    static float smoothedY=0;
    static float smoothedZ=0;

    /**
     * Used by weightedAverage: with 15, previous 1.0 and current 2.0 the result is 0.15 + 1.7 =
     * 1.85.
     */
    public static float smoothingPercent = 15.0f; // percent weight given to the previous smoothed value
    static int decimalDigits = 3;

    static float magnitude = 0; // magnitude of the smoothed acceleration vector

    static ArrayList<Float> magnitudeSamples  = new ArrayList<>();
    static float magnitudeSum = 0;

    /**
     * Variance below 0.13 is Static, 0.13 to 0.5 inclusive is Slow Walking, above 0.5 is Fast
     * Walking.
     */
    public static float staticThreshold = 0.13f;
    public static float walkingThreshold = 0.5f;

    static String activityLabel;

    public static int activityCode = 0;

    public static float stepDistance;

    static boolean isEstimating = false;

    /**
     * Starts at 0, so the first call closes a window at once with a single sample, whose variance
     * is 0.
     */
    static long windowStartTime; // ms

    public static ArrayList<String> sampleLog = new ArrayList<>();

    public static int totalAccelSteps = 0;

    public static boolean isRecentlyActive=false;

    public static long nowMs;
    public static long lastPedoTime;

    /**
     * Percent is on a 0 to 100 scale and weights the previous value; the rest of the weight goes
     * to the current value.
     */
    public static float weightedAverage(float percent, float previous, float current) {
        float result = (percent * previous / 100) + ((1 - (percent / 100)) * current);
        return result;
    }

    public static void estimatePedestrianStatus(ArrayList<Float> list) {
        try {
            isRecentlyActive = false;

            float[] data = new float[4];

            // Any list not of exactly four values is treated as all zeros; only the first three
            // feed the axes, the fourth is only logged.
            if (list.size() == 4) {
                data[0] = list.get(0);
                data[1] = list.get(1);
                data[2] = list.get(2);
                data[3] = list.get(3);
            } else {
                data[0] = 0;
                data[1] = 0;
                data[2] = 0;
                data[3] = 0;
            }

            sampleLog.add(data[0] + "_" + data[1] + "_" + data[2] + "_" + data[3]);


            // On the first reading smoothing runs against zero, so smoothedX becomes 0.85 times
            // the raw X.
            if (isFirstReading) {
                prevAxisX = 0;
                prevAxisY = 0;
                prevAxisZ = 0;
                isFirstReading = false;
            } else {
                prevAxisX = smoothedX;
                prevAxisY = smoothedY;
                prevAxisZ = smoothedZ;
            }

            // Locale.US keeps a dot as the decimal separator, which Float.parseFloat needs to read
            // the formatted text back.
            DecimalFormat decimalFormat = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.US));
            decimalFormat.setMaximumFractionDigits(decimalDigits);
            decimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);

            lastX = Float.parseFloat(decimalFormat.format(data[0]));
            smoothedX = Float.parseFloat(decimalFormat.format(weightedAverage(smoothingPercent, prevAxisX, lastX)));

            lastY = Float.parseFloat(decimalFormat.format(data[1]));
            smoothedY = Float.parseFloat(decimalFormat.format(weightedAverage(smoothingPercent, prevAxisY, lastY)));

            lastZ = Float.parseFloat(decimalFormat.format(data[2]));
            smoothedZ = Float.parseFloat(decimalFormat.format(weightedAverage(smoothingPercent, prevAxisZ, lastZ)));

            float dataAxisX = Float.parseFloat(decimalFormat.format(smoothedX * smoothedX));
            float dataAxisY = Float.parseFloat(decimalFormat.format(smoothedY * smoothedY));
            float dataAxisZ = Float.parseFloat(decimalFormat.format(smoothedZ * smoothedZ));
            magnitude = (float) Math.sqrt(dataAxisX + dataAxisY + dataAxisZ);
            magnitude = Float.parseFloat(decimalFormat.format(magnitude));

            if (!isEstimating) {
                magnitudeSamples.add(magnitude);

                // Accumulate for mean calculation
                magnitudeSum = magnitudeSum + magnitude;

            }

            long elapsed = System.currentTimeMillis() - windowStartTime;
            if (elapsed >= 1000 && !isEstimating) {
                isEstimating = true;
                // Mean
                float magnitudeMean = magnitudeSum / magnitudeSamples.size();
                float parseAverage = Float.parseFloat(decimalFormat.format(magnitudeMean));
                // Variance

                float magnitudeMeanSquared = 0;
                for (float x : magnitudeSamples) {
                    float parsValue = Float.parseFloat(decimalFormat.format(((x - parseAverage) * (x - parseAverage))));
                    magnitudeMeanSquared += parsValue;
                }

                // Population variance, divided by the sample count: magnitudes 9.8 and 10.2 give
                // mean 10, squares 0.04 each, sum 0.08, variance 0.04, so Static.
                float variance = Float.parseFloat(decimalFormat.format(magnitudeMeanSquared));
                variance = variance / magnitudeSamples.size();
                variance = Float.parseFloat(decimalFormat.format(variance));
                // Classify by variance thresholds
                if (variance < staticThreshold) {
                    activityLabel = "Static";
                    activityCode = 0;
                } else if (staticThreshold <= variance && variance <= walkingThreshold) {
                    activityLabel = "Slow Walking";
                    activityCode = 1;
                } else if (walkingThreshold < variance) {
                    activityLabel = "Fast Walking";
                    activityCode = 2;
                }

                nowMs = System.currentTimeMillis();
                lastPedoTime = PedometerLogic.lastCalcTime;
                // If the pedometer has not calculated within the last second, the acceleration
                // code is added to stepCount; otherwise only isRecentlyActive is set.
                // totalAccelSteps counts the code either way.
                if( (nowMs-lastPedoTime> 1000)){
                    StepDetectionLogic.stepCount +=activityCode;
                }else {
                    isRecentlyActive =true;
                }
                totalAccelSteps +=activityCode;
                stepDistance = activityCode * stepLengthFactor;
                StepDetectionLogic.stepSource = "Acceleration";

                // Clears the window and restarts its clock, so the next window measures a fresh
                // second of samples.
                sampleLog = new ArrayList<>();
                magnitudeSamples = new ArrayList<>();
                magnitudeSum = 0;
                windowStartTime = System.currentTimeMillis();
                isEstimating = false;

                // Hands any pending pedometer steps to the shared count, then zeroes the delta so
                // they are not added again.
                StepDetectionLogic.addSteps(PedometerLogic.stepDelta);
                PedometerLogic.stepDelta = 0;
            }
        } catch (Exception e) {
            // Any failure is logged and the window and totals are reset, dropping the current
            // window's samples.
            PILocationUtil.writeExceptionInternal("AccelerationLogic - estimatePedestrianStatus : " + e.getMessage());
            resetAcceleration();
        }
    }

    /**
     * Clears the window, totals and activity code but keeps the smoothed axis values and
     * isFirstReading, so smoothing continues from the last state.
     */
    static void resetAcceleration()
    {
        try
        {
            magnitudeSamples  = new ArrayList<>();
            magnitudeSum = 0;
            activityCode = 0;
            totalAccelSteps = 0;
            stepDistance = 0;
            sampleLog = new ArrayList<>();
            windowStartTime = System.currentTimeMillis();
            isEstimating = false;
        }
        catch (Exception e)
        {
            PILocationUtil.writeExceptionInternal("AccelerationLogic - ResetSteps : " + e.getMessage());
        }
    }

}
