/*
 * Geometry helpers for framing a map over coordinates. They pick a zoom level from two corners and
 * the viewport size, find the great-circle midpoint of two points, and compute a list's bounding
 * box. Point arrays hold longitude first, then latitude.
 */
package penguin.com.pennav.renderer.Util;

import java.util.ArrayList;

//TODO implement zoom level for different projection
public class CalculateMapZoomLevel {
    /**
     * Scales each degree span by tileSize/360 to get pixels at zoom 0. It keeps the larger span
     * and counts how many doublings fit each viewport axis, then floors the smaller count and
     * subtracts 3. Example: a 0.01-degree span with tileSize 512 gives about 0.0142 pixels. A
     * 1080-pixel width gives log2(about 75900), roughly 16.2, so 16, and 13 is returned.
     * Coincident points make maxDimension zero, giving Integer.MAX_VALUE minus 3.
     */
    public static double calculateMaxZoom(double[] coord1, double[] coord2, double mapWidth, double mapHeight,double tileSize) {
        double minLat = Math.min(coord1[1], coord2[1]);
        double maxLat = Math.max(coord1[1], coord2[1]);
        double minLon = Math.min(coord1[0], coord2[0]);
        double maxLon = Math.max(coord1[0], coord2[0]);

        double width =(maxLon - minLon) * (tileSize / 360);
        double height = (maxLat - minLat) * (tileSize / 360);
        double maxDimension = Math.max(width, height);

        double zoomX = Math.log(mapWidth / (maxDimension)) / Math.log(2);
        double zoomY = Math.log(mapHeight / (maxDimension)) / Math.log(2);

        int maxZoom = (int) Math.floor(Math.min(zoomX, zoomY));
        return maxZoom-3;
    }
    /**
     * Reorders the longitude-first arrays into the latitude, longitude argument order of the
     * overload below.
     */
    public static double[] midPoint(double[] coordinatePoints1,double[] coordinatePoints2){
        return midPoint(coordinatePoints1[1],coordinatePoints1[0],coordinatePoints2[1],coordinatePoints2[0]);
    }

    /**
     * Follows the great circle rather than averaging degrees, and returns the result longitude
     * first.
     */
    public static double[] midPoint(double lat1,double lon1,double lat2,double lon2)
    {

        // Taken from the degree values before lon1 is reassigned below; moving it after that
        // conversion would mix radians with degrees.
        double dLon = Math.toRadians(lon2 - lon1);

        // convert to radians
        lon1 = Math.toRadians(lon1);
        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);


        double Bx = Math.cos(lat2) * Math.cos(dLon);
        double By = Math.cos(lat2) * Math.sin(dLon);
        double lat3 = Math.atan2(Math.sin(lat1) + Math.sin(lat2),
                Math.sqrt((Math.cos(lat1) + Bx) * (Math.cos(lat1) + Bx) + By * By));
        double lon3 = lon1 + Math.atan2(By, Math.cos(lat1) + Bx);

        // convert back to degrees
        double x=Math.toDegrees(lon3);
        double y=Math.toDegrees(lat3);
        return new double[] {x,y};
    }

    /**
     * Returns two corners, [minLon, minLat] then [maxLon, maxLat]; an empty list leaves the
     * starting extremes in place.
     */
    public static  ArrayList<double[]> getBounds(ArrayList<double[]> listToDraw) {
        double minLat = Double.MAX_VALUE;
        // Negative MAX_VALUE is the lowest start, since Double.MIN_VALUE is the smallest positive
        // double.
        double maxLat = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE;
        double maxLon = -Double.MAX_VALUE;
        ArrayList<double[]> bounds= new ArrayList<>();

        for (double[] point : listToDraw) {
            double lon = point[0];
            double lat = point[1];

            minLat = Math.min(minLat, lat);
            maxLat = Math.max(maxLat, lat);
            minLon = Math.min(minLon, lon);
            maxLon = Math.max(maxLon, lon);
        }
        bounds.add(new double[]{minLon, minLat});
        bounds.add(new double[]{maxLon, maxLat});

        return bounds;
    }

}
