/*
 * Holds one heading reading: the raw sensor value, the value used to rotate the map, and how
 * reliable the sensor is. The three-argument constructor stores the two floats and turns an
 * integer accuracy code into the status enum through UpdateSensorStatus. Codes 0 to 3 map, in
 * rising order, from unreliable through low and medium to high accuracy.
 */
package penguin.com.pennav.Model.PIPosition;

import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

public class PIRotation {
    public float sensorValue;
    public float mapRotationValue;
    public PILocationSharedEnum.SensorStatus sensorStatus;

    /**
     * Leaves sensorStatus null and both floats at 0.
     */
    public PIRotation() {

    }

    public PIRotation(float sensorValue, float mapRotationValue, int sensorStatus) {

        try {

            this.sensorValue = sensorValue;
            this.mapRotationValue = mapRotationValue;

            UpdateSensorStatus(sensorStatus);

        } catch (Exception Ex) {
            PILocationUtil.writeExceptionInternal("PIRotation - Constructor : " + Ex.getMessage());
        }

    }

    private void UpdateSensorStatus(int sensorStatusValue) {

        // This is the default for any code outside 0 to 3, such as -1 or 4, because the switch has
        // no case that matches it.
        this.sensorStatus = PILocationSharedEnum.SensorStatus.Sensor_Not_Exists;

        switch (sensorStatusValue) {
            case 0:
                this.sensorStatus = PILocationSharedEnum.SensorStatus.SENSOR_STATUS_UNRELIABLE;
                break;
            case 1:
                this.sensorStatus = PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_LOW;
                break;
            case 2:
                this.sensorStatus = PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_MEDIUM;
                break;
            case 3:
                this.sensorStatus = PILocationSharedEnum.SensorStatus.SENSOR_STATUS_ACCURACY_HIGH;
                break;
        }
    }
}
