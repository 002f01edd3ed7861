/*
 * Holds one floor's map metadata and converts between geographic coordinates and the floor's pixel
 * grid. The main converters apply two affine transforms, each stored as three SensorReading
 * coefficients. The longlatTo lists map longitude and latitude to x and y, and the xyTo lists map
 * x and y back. The _Old variants instead parse the alignment origin and pass it to GpsUtil with
 * the scale factors and rotation. Every converter logs through PILocationUtil and returns null
 * when its inputs are missing or a step throws.
 */
package penguin.com.pennav.Model.Data.Floor;

import app.model.SensorReading;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;

import penguin.com.pennav.Util.GpsUtil;
import penguin.com.pennav.Util.PILocationUtil;

public class Floor {

    public int id;
    public String Name;
    public String Description;
    public String label;
    public boolean isDefault;
    public String MapUrl;
    public int VenueID;
    public float ScaleFactor;
    public int Level;
    public int iconID;
    public boolean isUnderground = false;
    public boolean isParking;
    public boolean MinLevelFloor = false;
    public boolean MaxLevelFloor = false;


    public String alignmentOrigin;
    public String alignmentCenter;
    public double alignmentScaleX;
    public double alignmentScaleY;
    public double alignmentRotation;
    public String GeoJsonUrl;

    public FloorSettings settings;
    /**
     * In each list, index 0 is the constant term. Index 1 multiplies longitude (or x) and index 2
     * multiplies latitude (or y).
     */
    public ArrayList<SensorReading> xyToLongParameters;
    public ArrayList<SensorReading> xyToLatParameters;
    public ArrayList<SensorReading> longlatToXParameters;
    public ArrayList<SensorReading> longlatToYParameters;

    public Floor DownFloor;

    /**
     * The constructor sets this to -1, and it stays -1 until something assigns it. NearData prints
     * it next to the floor ID.
     */
    public double gateDistance;

    /**
     * Creates empty coefficient lists so the converters see size zero and return null instead of
     * dereferencing a null list. DownFloor is left null.
     */
    public Floor(){
        this.settings = new FloorSettings();
        this.xyToLongParameters = new ArrayList<>();
        this.xyToLatParameters = new ArrayList<>();
        this.longlatToXParameters = new ArrayList<>();
        this.longlatToYParameters = new ArrayList<>();
        this.DownFloor= null;
        this.gateDistance = -1;
    }

    // linear transform: c0 + c1 * longitude + c2 * latitude
    public Point ConvertToXYLocation(double Longitude, double Latitude){
        try {
            // Only an empty list is checked here. A list with one or two coefficients reaches
            // get(1) or get(2) and throws IndexOutOfBoundsException. The catch handles it, so the
            // result is still null.
            if (longlatToXParameters.size() == 0)
                return null;

            if(longlatToYParameters.size() == 0)
                return null;

            // Example: coefficients 10, 2 and 3 with longitude 1 and latitude 2 give x = 10 + 2*1
            // + 3*2 = 18.
            double x = longlatToXParameters.get(0).value + longlatToXParameters.get(1).value * Longitude + longlatToXParameters.get(2).value * Latitude;
            double y = longlatToYParameters.get(0).value + longlatToYParameters.get(1).value * Longitude + longlatToYParameters.get(2).value * Latitude;

            // The int cast truncates toward zero, so 18.9 becomes 18 and -3.4 becomes -3. The
            // float variant keeps the fractions.
            return new Point((int)x, (int)y);


        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("Floor - ConvertToXYLocation : " + ex.getMessage());
        }
        return null;

    }

    public PointF ConvertToXYLocationFloat(double Longitude, double Latitude){
        try {
            if (longlatToXParameters.size() == 0)
                return null;

            if(longlatToYParameters.size() == 0)
                return null;

            // Same transform as ConvertToXYLocation, but the PointF result keeps sub-pixel
            // precision.
            double x = longlatToXParameters.get(0).value + longlatToXParameters.get(1).value * Longitude + longlatToXParameters.get(2).value * Latitude;
            double y = longlatToYParameters.get(0).value + longlatToYParameters.get(1).value * Longitude + longlatToYParameters.get(2).value * Latitude;

            return new PointF((float)x, (float)y);


        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("Floor - ConvertToXYLocation : " + ex.getMessage());
        }
        return null;

    }

    public double[] ConvertToGPSLocation(Point p){
        try {

            if (xyToLongParameters.size() == 0)
                return null;

            if(xyToLatParameters.size() == 0)
                return null;

            // The result is ordered longitude then latitude, matching the argument order of the XY
            // converters. Example: coefficients 100, 0.5 and 0 with p.x = 4 give longitude 100 +
            // 0.5*4 = 102.
            double long_= xyToLongParameters.get(0).value + xyToLongParameters.get(1).value * p.x + xyToLongParameters.get(2).value * p.y;
            double lat = xyToLatParameters.get(0).value + xyToLatParameters.get(1).value * p.x + xyToLatParameters.get(2).value * p.y;

            return new double[]{long_, lat};

        }catch (Exception ex){

            // If the first logging call throws, a second one is tried with the
            // ConvertToGPSLocation label.
            try {
                PILocationUtil.writeExceptionInternal("Floor - ConvertToXYLocation : " + ex.getMessage());
            }catch (Exception ex2){
                PILocationUtil.writeExceptionInternal("Floor - ConvertToGPSLocation : " + ex2.getMessage());
            }
        }
        return null;

    }

    public double[] ConvertToGPSLocation(PointF pf){
        try {

            if (xyToLongParameters.size() == 0)
                return null;

            if(xyToLatParameters.size() == 0)
                return null;

            // Same as the Point overload, but fractional pixel coordinates go into the transform
            // unrounded.
            double long_= xyToLongParameters.get(0).value + xyToLongParameters.get(1).value * pf.x + xyToLongParameters.get(2).value * pf.y;
            double lat = xyToLatParameters.get(0).value + xyToLatParameters.get(1).value * pf.x + xyToLatParameters.get(2).value * pf.y;

            return new double[]{long_, lat};

        }catch (Exception ex){

            try {
                PILocationUtil.writeExceptionInternal("Floor - ConvertToXYLocation : " + ex.getMessage());
            }catch (Exception ex2){
                PILocationUtil.writeExceptionInternal("Floor - ConvertToGPSLocation : " + ex2.getMessage());
            }
        }
        return null;

    }

    public Point ConvertToXYLocation_Old(double Longitude, double Latitude){
        try {
            // alignmentOrigin is read as "x,y". Fewer than two comma parts returns null, and extra
            // parts are ignored. A null string or a non-numeric part throws and ends in the catch.
            String[] arrayString = alignmentOrigin.split(",");
            if (arrayString.length <= 1)
                return null;

            double x = Double.parseDouble(arrayString[0]);
            double y = Double.parseDouble(arrayString[1]);

            // The parsed origin, both scale factors and the rotation go to GpsUtil.getXY together
            // with the longitude/latitude pair.
            return  GpsUtil.getXY(this.alignmentScaleX,this.alignmentScaleY,this.alignmentRotation,new double[]{x,y},new double[]{Longitude,Latitude});
        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("Floor - ConvertToXYLocation : " + ex.getMessage());
        }
        return null;

    }


    public double[] ConvertToGPSLocation_Old(Point p){
        try {
            String[] arrayString = alignmentOrigin.split(",");
            if (arrayString.length <= 1)
                return null;

            double x = Double.parseDouble(arrayString[0]);
            double y = Double.parseDouble(arrayString[1]);

            // The reverse of ConvertToXYLocation_Old: the same parsed origin and alignment values
            // are passed to GpsUtil.getLongLat along with the point.
            return  GpsUtil.getLongLat(this.alignmentScaleX,this.alignmentScaleY,this.alignmentRotation,new double[]{x,y},p);
        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("Floor - ConvertToGPSLocation : " + ex.getMessage());
        }
        return null;

    }

    public static String s = "";

}
