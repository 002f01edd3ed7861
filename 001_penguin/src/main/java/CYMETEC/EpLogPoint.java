/*
 * Holds one log entry and renders its payload as text for upload: an explicit response string
 * takes priority, otherwise the GPS point's latitude, longitude and altitude joined by
 * underscores.
 */
package CYMETEC;

import positioning.GpsLocationPoint;

import penguin.com.pennav.Util.PILocationUtil;

public class EpLogPoint {
    public int seqId;
    public long readingTimestamp;
    public int sourceId;
    public String response = null;
    public GpsLocationPoint gpsPoint = null;
    public boolean sent;


    public String getResponse() {
        try {
            String r = this.response;

            if (this.response == null && this.gpsPoint == null) {
                return "null";
            }

            if (r != null) {
                return r;
            }

            // A zero latitude is reported as the literal "null", the same text returned when
            // neither response nor gpsPoint is set.
            if (this.gpsPoint.latitude == 0) {
                return "null";
            }

            return this.gpsPoint.latitude + "_" + this.gpsPoint.longitude + "_" + this.gpsPoint.altitude;
        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("EpLogPoint - GetResponse : "+ex.getMessage());
            return "SDK Log Data Exception";
        }
    }
}
