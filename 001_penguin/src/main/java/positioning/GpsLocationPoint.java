/*
 * Holds one GPS fix with its floor, coordinates, timestamp and a validity flag, starting invalid
 * with a placeholder date string. The copy constructor copies every field, and isSamePoint
 * compares only the three coordinates.
 */
package positioning;

import penguin.com.pennav.Util.PILocationUtil;

public class GpsLocationPoint {

    public int floor;

    public double latitude;
    public double longitude;
    public double altitude;

    public long timeMillis;
    public String dateTime = "1900-01-01 00:00:00";

    public boolean valid = false;

    public GpsLocationPoint() { }

    // constructor to create a copy.
    public GpsLocationPoint(GpsLocationPoint objGpsLocationPoint)
    {
        // A null source throws inside the try and is logged, leaving this copy with its default,
        // invalid values.
        try {
            this.floor = objGpsLocationPoint.floor;
            this.latitude = objGpsLocationPoint.latitude;
            this.longitude = objGpsLocationPoint.longitude;
            this.altitude = objGpsLocationPoint.altitude;
            this.timeMillis = objGpsLocationPoint.timeMillis;
            this.dateTime = objGpsLocationPoint.dateTime;
            this.valid = objGpsLocationPoint.valid;
        }
        catch (Exception ex)
        {
            PILocationUtil.writeExceptionInternal("GpsLocationPoint - Constructor : " + ex.getMessage());
        }
    }

    /**
     * Compares two GpsLocationPoint objects for equal latitude, longitude and altitude.
     */
    public static boolean isSamePoint(GpsLocationPoint objLocationPoint1, GpsLocationPoint objLocationPoint2)
    {
        // Comparison uses exact !=, so coordinates that differ only by rounding count as
        // different, and NaN values never match; floor, time and validity are ignored. A null
        // argument is logged and yields false.
        try
        {
            // compare latitudes
            if(objLocationPoint1.latitude != objLocationPoint2.latitude) { return false; }

            // compare longitudes
            if(objLocationPoint1.longitude != objLocationPoint2.longitude) { return false; }

            // compare altitudes
            if(objLocationPoint1.altitude != objLocationPoint2.altitude) { return false; }

            // same
            return true;
        }
        catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("GpsLocationPoint - equal : " + ex.getMessage());
            return false;
        }
    }
}
