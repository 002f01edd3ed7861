/*
 * Plane geometry and statistics helpers: they test whether a position falls inside a tolerance box
 * around path edges, find the nearest edge endpoint, compute distances and headings, take means
 * and sample variance, and run point-in-polygon tests on "#"-separated vertex strings. The methods
 * hold no state of their own and can be called in any order. pointInCorrectPath builds on
 * isPointOnEdge, getVariance on the List<Double> getMean, and GetHeadingOrientation on
 * GetDistance2D. Every method except the GetDistance2D overloads catches any exception, passes its
 * message to PILocationUtil.writeExceptionInternal and returns a fallback value instead of
 * throwing.
 */
package penguin.com.pennav.Util;

import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import penguin.com.pennav.Model.Data.Edge;

public class Util2D {

    public static int errorThreshold = 30;
    public static int correctThreshold = 0;

    /**
     * Scans edges from nextIndex to the end and returns true at the first one whose tolerance box
     * holds the point, so edges before nextIndex never count. A nextIndex at or past the list size
     * gives false, and a negative one throws inside the try and also gives false.
     */
    public static boolean pointInCorrectPath(float[] userLocation, int nextIndex, ArrayList<Edge> edgeList, int accuracyThreshold) {
        try {
            for (int i = nextIndex; i < edgeList.size(); i++){
                if (isPointOnEdge(userLocation, edgeList.get(i), accuracyThreshold)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("Util2D - pointInCorrectPath : " + ex.getMessage());
            return false;
        }
        return false;
    }


    /**
     * Tests the edge's bounding box widened by accuracyThreshold on every side, not the distance
     * to the segment, so a point near the corner of a diagonal edge's box passes. Both orderings
     * of the endpoints are tried, so p1 and p2 may come in either order. Example: edge
     * (0,0)-(100,0) with threshold 10 accepts (50,8) because x is in [-10,110] and y is in
     * [-10,10], but rejects (50,-15).
     */
    public static boolean isPointOnEdge(Point pts, Edge edge, int accuracyThreshold) {
        try {

            int x1 = edge.p1.x, x2 = edge.p2.x, y1 = edge.p1.y, y2 = edge.p2.y;

            if (((x1 - accuracyThreshold <= pts.x && pts.x <= x2 + accuracyThreshold) || (x2 - accuracyThreshold <= pts.x && pts.x <= x1 + accuracyThreshold)) && ((y1 - accuracyThreshold <= pts.y && pts.y <= y2 + accuracyThreshold) || (y2 - accuracyThreshold <= pts.y && pts.y <= y1 + accuracyThreshold))) {
                return true;
            }

            if ((x1 - accuracyThreshold <= pts.x && pts.x <= x2 + accuracyThreshold) || (x2 - accuracyThreshold <= pts.x && pts.x <= x1 + accuracyThreshold)) {
                return (y1 - accuracyThreshold <= pts.y && pts.y <= y2 + accuracyThreshold) || (y2 - accuracyThreshold <= pts.y && pts.y <= y1 + accuracyThreshold);
            } else
                return false;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("Util2D - isPointOnEdge : " + ex.getMessage());
            return false;
        }
    }

    /**
     * Same widened-box test, with llpoint[0] taken as x and llpoint[1] as y. An array shorter than
     * two elements throws and returns false.
     */
    public static boolean isPointOnEdge(float[] llpoint, Edge edge, int accuracyThreshold) {
        try {
            int x1 = edge.p1.x, x2 = edge.p2.x, y1 = edge.p1.y, y2 = edge.p2.y;
            if ((x1 - accuracyThreshold <= llpoint[0] && llpoint[0] <= x2 + accuracyThreshold) || (x2 - accuracyThreshold <= llpoint[0] && llpoint[0] <= x1 + accuracyThreshold)) {
                return (y1 - accuracyThreshold <= llpoint[1] && llpoint[1] <= y2 + accuracyThreshold) || (y2 - accuracyThreshold <= llpoint[1] && llpoint[1] <= y1 + accuracyThreshold);
            } else
                return false;
        } catch (Exception ex) {
            PILocationUtil.writeExceptionInternal("Util2D - isPointOnEdge : " + ex.getMessage());
            return false;
        }
    }

    /**
     * Compares only edge endpoints, never points partway along an edge. The strict "<" keeps the
     * first endpoint found on ties, and the result is the edge's own Point object. An empty list
     * returns new Point(), which is (0,0).
     */
    public static Point getClosestPoint(List<Edge> edgelist, Point locpt) {
        Point point = new Point();
        double leastdistance = Double.MAX_VALUE;
        try {
            for (Edge edge : edgelist) {
                double d = GetDistance2D(locpt, edge.p1);
                if (d < leastdistance) {
                    point = edge.p1;
                    leastdistance = d;
                }
                d = GetDistance2D(locpt, edge.p2);
                if (d < leastdistance) {
                    point = edge.p2;
                    leastdistance = d;
                }
            }
            return point;
        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("Util2D - getClosestPoint : " + ex.getMessage());
            return new Point();
        }
    }

    /**
     * Each GetDistance2D overload returns the Euclidean distance, and a float[] argument is read
     * as x at index 0 and y at index 1.
     */
    public static double GetDistance2D(PointF pt1, float[] pt2) {
        double distance = Math.sqrt(Math.pow((pt2[0] - pt1.x), 2) + Math.pow((pt2[1] - pt1.y), 2));
        return distance;
    }

    public static double GetDistance2D(int x, int y, float[] pt) {
        double distance = Math.sqrt(Math.pow((pt[0] - x), 2) + Math.pow((pt[1] - y), 2));
        return distance;
    }
    public static double GetDistance2D(int x, int y, Point pt) {
        double distance = Math.sqrt(Math.pow((pt.x - x), 2) + Math.pow((pt.y - y), 2));
        return distance;
    }

    public static double GetDistance2D(PointF pt1, PointF pt2) {
        double distance = Math.sqrt(Math.pow((pt2.x - pt1.x), 2) + Math.pow((pt2.y - pt1.y), 2));
        return distance;
    }

    public static double GetDistance2D(PointF pt1, Point pt2) {
        double distance = Math.sqrt(Math.pow((pt2.x - pt1.x), 2) + Math.pow((pt2.y - pt1.y), 2));
        return distance;
    }

    public static double GetDistance2D(float[] pt1, PointF pt2) {
        double distance = Math.sqrt(Math.pow((pt2.x - pt1[0]), 2) + Math.pow((pt2.y - pt1[1]), 2));
        return distance;
    }

    public static double GetDistance2D(float[] pt1, Point pt2) {
        double distance = Math.sqrt(Math.pow((pt2.x - pt1[0]), 2) + Math.pow((pt2.y - pt1[1]), 2));
        return distance;
    }

    public static double GetDistance2D(Point pt1, PointF pt2) {
        double distance = Math.sqrt(Math.pow((pt2.x - pt1.x), 2) + Math.pow((pt2.y - pt1.y), 2));
        return distance;
    }

    public static double GetDistance2D(Point pt1, float[] pt2) {
        double distance = Math.sqrt(Math.pow((pt2[0] - pt1.x), 2) + Math.pow((pt2[1] - pt1.y), 2));
        return distance;
    }

    public static double GetDistance2D(Point pt1, Point pt2) {
        double distance = Math.hypot(pt2.x - pt1.x, pt2.y - pt1.y);
        return distance;
    }



    /**
     * Returns the direction from currentnode to nextnode in whole degrees from the positive x
     * axis, in the range -180..180, positive when y grows. acos(x/r) alone gives 0..π, so the sign
     * comes from the y comparison. Example: (0,0) to (0,10) gives acos(0)=π/2, which is 90; (0,0)
     * to (0,-10) gives -90; and (0,0) to (-10,0) gives 180. The value 999 is returned when the
     * points coincide or an exception occurs.
     */
    public static int GetHeadingOrientation(Point currentnode, Point nextnode) {
        double HeadingOrientation = 999;

        // Compute the angle between the two points in degrees
        try {
            double y = nextnode.y - currentnode.y, x = nextnode.x - currentnode.x;
            double r = Util2D.GetDistance2D(currentnode, nextnode);
            if (r == 0)
                return 999;
            if (nextnode.y >= currentnode.y) {
                HeadingOrientation = Math.acos(x / r);
            } else {
                HeadingOrientation = -1 * Math.acos(x / r);
            }
        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("Util2D - GetHeadingOrientation : " + ex.getMessage());
            return 999;
        }
        // Multiplying by 180/π turns radians into degrees, and the int cast truncates toward zero,
        // so 45.9 becomes 45 and -45.9 becomes -45.
        return (int) (HeadingOrientation * 57.29577951308232);
    }

    // Returns mean of a list of values
    public static double getMean(List<Float> num) {
        double sum = 0.0;
        try {
            for (float a : num)
                sum += a;
            // Double division means an empty list yields NaN (0.0/0) rather than an exception,
            // while a null list is caught and returns 0.0.
            return sum / num.size();
        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("Util2D - getMean : " + ex.getMessage());
            return 0.0;
        }
    }

    /**
     * Both list parameters erase to List, so the extra int is what lets this overload coexist with
     * the List<Float> one, and its value does not change the result.
     */
    public static double getMean(List<Double> g, int temp) {
        double sum = 0.0;
        try {
            for (double a : g)
                sum += a;

            sum /= g.size();
        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("Util2D - getMean : " + ex.getMessage());
            return 0.0;
        }


        return sum;
    }

    // Returns sample variance of a list of values
    public static double getVariance(List<Double> num) {
        double mean = 0.0;
        double variance = 0.0;
        try {
            mean = getMean(num, 0);
            for (double a : num)
                variance += (a - mean) * (a - mean);
        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("Util2D - getVariance : " + ex.getMessage());
            return -1.0;
        }
        return variance / (num.size() - 1);
    }


    // Returns true if given point (x,y) is inside the given polygon (stored in polyPoints as "x,y#x,y#...")
    public static boolean isInPolygon(String polyPoints, int x, int y) {
        try {
            String[] pointsStr = polyPoints.split("#");
            List<Point> points = new ArrayList<>();
            for (String s : pointsStr)
                points.add(new Point(Integer.parseInt(s.split(",")[0]), Integer.parseInt(s.split(",")[1])));

            if (points.size() < 3) return false;
            // Starting p1 at the last vertex makes the first pass examine the closing edge from
            // the last vertex back to the first.
            Point p1 = points.get(points.size() - 1);
            Point p2 = null;
            int pointerXHolder = x;
            boolean oddNodes = false;

            for (int i = 0; i < points.size(); i++) {
                p2 = p1;
                p1 = points.get(i);
                // pts1 is the vertex of the edge with the larger x, pts2 the other one
                Point pts1 = p1.x > p2.x ? p1 : p2;
                Point pts2 = p1.x > p2.x ? p2 : p1;
                // Even-odd ray test. The first clause selects edges whose x-span straddles x,
                // half-open so a vertex lying exactly at x is counted once. The second compares y
                // with the edge's height at x by cross-multiplying, since pts1.x - pts2.x is
                // positive, which avoids division; the long casts keep the products from
                // overflowing int. Example: in square (0,0),(10,0),(10,10),(0,10), the point (5,5)
                // toggles only on the top edge, so the result is true.
                if ((p1.x < pointerXHolder) == (pointerXHolder <= p2.x)
                        && ((long) y - pts2.y) * (pts1.x - pts2.x) < ((long) pts1.y - pts2.y) * (pointerXHolder - pts2.x))
                    oddNodes = !oddNodes;
            }
            return oddNodes;
        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("Util2D - isInPolygon : " + ex.getMessage());
            return false;
        }
    }


    // Returns true if the given location is inside the given polygon (stored in polyPoints as "lat,lng#lat,lng#...")
    public static boolean isInPolygon(String polyPoints, Location location) {
        try {
            String[] pointsStr = polyPoints.split("#");
            List<Location> points = new ArrayList<>();

            for (String s : pointsStr) {
                Location vertex = new Location(location);
                vertex.setLatitude(Double.parseDouble(s.split(",")[0]));
                vertex.setLongitude(Double.parseDouble(s.split(",")[1]));
                points.add(vertex);
            }

            if (points.size() < 3) return false;
            Location p1 = points.get(points.size() - 1);
            Location p2 = null;

            double longitude = location.getLongitude();
            double latitude = location.getLatitude();

            boolean oddNodes = false;

            for (int i = 0; i < points.size(); i++) {
                p2 = p1;
                p1 = points.get(i);

                // pts1 is the vertex of the edge with the larger longitude, pts2 the other one
                Location pts1 = p1.getLongitude() > p2.getLongitude() ? p1 : p2;
                Location pts2 = p1.getLongitude() > p2.getLongitude() ? p2 : p1;

                // Same half-open straddle and cross-multiplied comparison as the integer version;
                // doubles need no overflow guard.
                if ((p1.getLongitude() < longitude) == (longitude <= p2.getLongitude())
                        && (latitude - pts2.getLatitude()) * (pts1.getLongitude() - pts2.getLongitude()) <
                        (pts1.getLatitude() - pts2.getLatitude()) * (longitude - pts2.getLongitude()))
                    oddNodes = !oddNodes;
            }
            return oddNodes;
        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("Util2D - isInPolygon : " + ex.getMessage());
            return false;
        }
    }

}
