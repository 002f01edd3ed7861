/*
 * Maps sensor warning types to numbered codes with fixed English messages. GetWarningCode switches
 * on the type and builds a fresh WarningCode on each call, with IDs 0 to 7. The constructor sets
 * type to None in every case, so only CodeID and Message differ between codes.
 */
package penguin.com.pennav.Model;

import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

public class WarningCode {

    public WarningCode(int id , String msg)
    {
        try {
            this.CodeID = id;
            this.type = PILocationSharedEnum.WarningType.None;
            this.Message = msg;
        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("WarningCode - Constructor : " + ex.getMessage());
        }
    }
    PILocationSharedEnum.WarningType type;
    public String Message;
    public int CodeID;

    /**
     * These messages are static but not final, so assigning one changes every later code built for
     * that type.
     */
    static String Msg0 = "No Warnings codes";
    static String Msg1 = "Accelerometer sensor not available";
    static String Msg2 = "Magnetometer sensor not available";
    static String Msg3 = "Magnetometer accuracy low";
    static String Msg4 = "Gyro sensor not available";
    static String Msg5 = "Orientation sensor not available";
    static String Msg6 = "Barometer sensor not available";
    static String Msg7 = "Step Counter sensor not available";

    public static WarningCode GetWarningCode(PILocationSharedEnum.WarningType type)
    {
        try {
        // A null type makes the switch throw NullPointerException. The catch logs it and returns
        // null.
        switch(type)
        {
            case None:
                return new WarningCode(0,Msg0);

            case AccelerometerNotAvailable:
                return new WarningCode(1,Msg1);

            case MagnetometerNotAvailable:
                return new WarningCode(2,Msg2);

            case MagnetometerAccuracyLow:
                return new WarningCode(3,Msg3);

            case GyroNotAvailable:
                return new WarningCode(4,Msg4);

            case OrientationNotAvailable:
                return new WarningCode(5,Msg5);

            case BarometerNotAvailable:
                return new WarningCode(6,Msg6);


            case StepCounterNotAvailable:
                return new WarningCode(7,Msg7);


        }

        // Reached by any WarningType constant that the switch does not list, which gives null
        // instead of a code.
        return null;
        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("WarningCode - GetWarningCode : " + ex.getMessage());
            return null;
        }
    }
}
