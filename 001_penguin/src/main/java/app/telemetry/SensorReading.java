/*
 * Plain holder for one timestamped sensor reading with its id, a sequence value and a primary and
 * secondary SensorStatus, all filled in by the constructor.
 */
package app.telemetry;

import penguin.com.pennav.Util.PILocationSharedEnum;
import penguin.com.pennav.Util.PILocationUtil;

public class SensorReading {
    public long timestamp;
    public int sequence;
    public int id;
    public PILocationSharedEnum.SensorStatus status;
    /**
     * The None default is always overwritten by the constructor argument, so passing null stores
     * null.
     */
    public PILocationSharedEnum.SensorStatus secondaryStatus = PILocationSharedEnum.SensorStatus.None;

    public SensorReading(int objectId, long timeStampInter, int valueInter, PILocationSharedEnum.SensorStatus status,PILocationSharedEnum.SensorStatus secondaryStatus) {

        try {
            this.id = objectId;
            this.timestamp = timeStampInter;
            this.sequence = valueInter;
            this.status = status;
            this.secondaryStatus = secondaryStatus;

        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("ReqEP_interval - Constructor : " + e.getMessage());
        }
    }
}
