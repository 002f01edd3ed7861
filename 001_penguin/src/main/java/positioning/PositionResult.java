/*
 * Defines reserved sentinel points that positioning code returns in place of real coordinates,
 * plus a plain result record of confidence, sensor status, signal and cell fields. describeResult
 * turns a returned point into a readable message.
 */
package positioning;

import android.graphics.Point;

import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

/**
 * Positioning result.
 */

public class PositionResult {

    /**
     * The sentinels are public and mutable, and describeResult compares them by x and y rather
     * than by reference, so changing one changes what it matches.
     */
    public static Point zeroPoint = new Point(0, 0);
    public static Point noSignalPoint = new Point(-100, -100);
    public static Point weakSignalPoint = new Point(-90, -90);
    public static Point firstRoundPoint = new Point(-1, -1);
    public static Point secondRoundPoint = new Point(-2, -2);
    public static Point lowSignalPoint = new Point(-95, -95);
    public static Point farOutPoint = new Point(-400, -400);
    public static Point unknownPoint = new Point(-99, -99);

    public double confidence;
    public long elapsedMillis;
    public int status;
    public String label;
    public PILocationSharedEnum.SensorStatus leftSensor;
    public PILocationSharedEnum.SensorStatus rightSensor;
    public int round;
    public boolean resolved;
    public int attempts;
    public int signalLevel;

    public int channel;
    public int sectorId;
    public int siteId;
    public int cellId;
    public int errorCode;

    public static String describeResult(Point point) {
        try {
            // Only null, (0,0), (-1,-1) and (-2,-2) have messages. The signal, far-out and unknown
            // sentinels, and real positions, all return an empty string.
            if (point == null) {
                return "null : The device could not connect with server";
            } else if (point.x == zeroPoint.x && point.y == zeroPoint.y) {
                return "0,0 : Exception in the GetEP main code";
            } else if (point.x == firstRoundPoint.x && point.y == firstRoundPoint.y) {
                return "-1,-1 : first round of the mobility model positioning";
            } else if (point.x == secondRoundPoint.x && point.y == secondRoundPoint.y) {
                return "-2,-2 : Second round of the mobility model positioning";
            }
        } catch (Exception ex) {
            String message = ex.getMessage();
            PILocationUtil.writeExceptionInternal("EPResult - GetResultValueMsg : " + ex.getMessage());
            return message;
        }
        return "";
    }
}
