package penguin.com.pennav.Util;

import android.graphics.Point;

import java.util.List;

public class GpsUtil {

    /**
     * Function to check is coordinate inside of polygon
     * @param px : check coordinate X
     * @param py: check coordinate Y
     * @param polygon_X: list of X coordinate
     * @param polygon_Y: List of Y coordinate
     * @return True/False for point inside polygon
     */
    public static boolean isInsidePolygon(double px, double py, List<Double> polygon_X, List<Double> polygon_Y) //point,polygon
    {
        boolean inside_flag = false;
        try {
            double ang = 0;
            int n_points = polygon_X.size();

            if (n_points != polygon_Y.size()) {
                return inside_flag;
            }

            //for each side
            double x2 = 0d, x1 = 0d, y2 = 0d, y1 = 0d, angle2d_res = 0d;

            for (int i_n = 0, i_n1 = 0; i_n < n_points; i_n++) {
                //p1 = point of polygon
                y1 = polygon_Y.get(i_n) - py;
                x1 = polygon_X.get(i_n) - px;
                //p2 = next point of polygon
                y2 = polygon_Y.get(++i_n1 % n_points) - py;
                x2 = polygon_X.get(i_n1 % n_points) - px;

                //sum of angles between 2 points and check coordinate (999.0 marks an invalid angle)
                angle2d_res = angle2D(y1, x1, y2, x2);
                if (angle2d_res != 999.0) {
                    ang += angle2d_res;
                }
            }

            inside_flag = Math.abs(ang) < (Math.PI) ? false : true;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("UtilGps - coordinate_is_inside_polygon : " + ex.getMessage());
        }
        return inside_flag;
    }


    /**
     * Function to calculate angle between two coordinate vactors
     * @param y1 Vactor 1 Y
     * @param x1 Vactor 1 X
     * @param y2 Vactor 2 Y
     * @param x2 Vactor 2 X
     * @return radian direction of angle, or 999.0 on error
     */
    public static double angle2D(double y1, double x1, double y2, double x2) {
        double angle_Res = 999.0;

        try {
            double dtheta, theta1, theta2;
            theta1 = Math.atan2(y1, x1);
            theta2 = Math.atan2(y2, x2);
            dtheta = theta2 - theta1;

            while (dtheta > Math.PI)
                dtheta -= Math.PI * 2;

            while (dtheta < -Math.PI)
                dtheta += Math.PI * 2;

            angle_Res = dtheta;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("UtilGps - Angle2D : " + ex.getMessage());
        }

        return angle_Res;
    }

    /**
     * Function that get Lat Long and rotate it as image coordinate (X,Y)
     * using mirror and rotation with given map north degree
     * @param metersToLat : value of meters to 1 X/Y point
     * @param metersToLong : value of meters to 1 X/Y point
     * @param mapNorthGPS : angle of map north
     * @param origin_LatLong : location of Lat Lon Origin Point of map
     * @param location : long lat
     * @return X,Y image point
     */
    public static Point getXY(double metersToLat, double metersToLong, double mapNorthGPS, double[] origin_LatLong,
                              double[] location) {
        Point point = null;
        try {
            double mLat = (location[0] - origin_LatLong[0]) / metersToLat;
            double mLong = (origin_LatLong[1] - location[1]) / metersToLong;

            //rotate vector by map north
            double[] v = rotate(mLat, mLong, mapNorthGPS, null);

            if (v == null) {
                return null;
            }

            point = new Point((int) v[0], (int) v[1]);
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("UtilGps - GetXY : " + ex.getMessage());
        }

        return point;
    }

    /**
     * Function that colculate lat lon from X,Y point using metertoPoint and map angle
     * @param metersToLat : value of meters to 1 X/Y point
     * @param metersToLong : value of meters to 1 X/Y point
     * @param mapNorthGPS : angle of map north
     * @param origin_LatLong : location of Lat Lon Origin Point of map
     * @param point_XY : long lat
     * @return double[] lat lon
     */
    public static double[] getLongLat(double metersToLat, double metersToLong, double mapNorthGPS, double[] origin_LatLong,
                                      Point point_XY) {
        double[] longLat = null;
        try {
            double long_m = point_XY.x * metersToLat;
            double Lat_m = point_XY.y * metersToLong * (-1);

            double longLat_X = origin_LatLong[0] + long_m;
            double longLat_Y = origin_LatLong[1] + Lat_m;

            longLat = rotate(longLat_X, longLat_Y, -mapNorthGPS, origin_LatLong);

        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("UtilGps - GetLongLat : " + ex.getMessage());
        }

        return longLat;
    }

    /**
     * Function rotate Vector by rotation and angle, by using cos/sin
     * @param x_in : x in vector
     * @param y_in : y in vector
     * @param angle : rotate angle
     * @param origin : origin point of rotation
     * @return Vector result after rotation
     */
    public static double[] rotate(double x_in, double y_in, double angle, double[] origin) {
        double[] v = null;
        double x_out, y_out;
        try {
            double x0 = 0;
            double y0 = 0;

            if (origin != null) {
                x0 = origin[0];
                y0 = origin[1];

            }

            double rad = angle * (Math.PI / 180);//degree to radian

            double cosa = Math.cos(rad);
            double sina = Math.sin(rad);


            //calculate rotation X,Y
            x_out = cosa * (x_in - x0) + sina * (y_in - y0) + x0;
            y_out = cosa * (y_in - y0) - sina * (x_in - x0) + y0;

            v = new double[]{x_out, y_out};
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("UtilGps - Rotate : " + ex.getMessage());
        }

        return v;
    }
}
