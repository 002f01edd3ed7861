/*
 * Represents one segment of a navigation graph between two points, carrying venue, floor, node
 * types and geographic coordinates for each end. An edge is built empty, from an Edge2 record, or
 * from explicit values. Both filling constructors turn type names into enums, then derive the
 * segment's direction from its pixel points. Any exception is logged, and the remaining fields
 * keep their defaults. The bounding-box, length and delta getters read only p1 and p2, so those
 * must be set before these getters are called.
 */
package penguin.com.pennav.Model.Data;

import app.data.Edge2;

import android.graphics.Point;

import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.enums.EdgeTransitionType;
import penguin.com.pennav.Util.enums.EdgeType;
import penguin.com.pennav.Util.enums.NodeType;

public class Edge  {

    public int id;
    public int venueId;
    public int campusId;
    public int floorId;
    public int p1VenueID;
    public int p1FloorID;

    public int x1;
    public int y1;
    public Point p1;

    public EdgeType type;

    public int p2VenueID;
    public int p2FloorID;
    public int x2;
    public int y2;
    public Point p2;

    public boolean outdoor;

    public NodeType p1Type;
    public double p1Longitude;
    public double p1Latitude;

    public NodeType p2Type;
    public double p2Longitude;
    public double p2Latitude;

    public int updateStatus;

    public EdgeTransitionType transitionType;
    public double weight;
    public double MapMatchingWithInEdge;
    public double MapMatchingDistance;
    public  double EPAvgDist;

    public Edge(){

        weight = 100;
        // The three match distances start at the largest float value, so any real distance
        // compared against them is smaller.
        MapMatchingWithInEdge = Float.MAX_VALUE;
        MapMatchingDistance = Float.MAX_VALUE;
        EPAvgDist = Float.MAX_VALUE;
    }

    public Edge(Edge2 finDo){

        weight = 100;
        MapMatchingWithInEdge = Float.MAX_VALUE;
        MapMatchingDistance = Float.MAX_VALUE;
        EPAvgDist = Float.MAX_VALUE;

        try {
            id = finDo.getId();
            venueId = finDo.getVenueId();
            floorId = finDo.getFloorId();


            x1 = finDo.getX1();
            y1 = finDo.getY1();
            x2 = finDo.getX2();
            y2 = finDo.getY2();
            p1 = new Point(x1, y1);
            p2 = new Point(x2, y2);

            // valueOf throws on a null name or one with no matching constant. The catch below then
            // skips all later assignments and CalculateOrientation, so those fields stay at their
            // defaults.
            type = EdgeType.valueOf(finDo.getType());
            p1FloorID = finDo.getP1FloorId();
            p2FloorID = finDo.getP2FloorId();

            p1VenueID = finDo.getP1VenueId();
            p2VenueID = finDo.getP2VenueId();
            campusId = finDo.getCampusId();

            outdoor = finDo.isOutdoor();

            p1Type = NodeType.valueOf(finDo.getP1Type());
            p1Longitude = finDo.getLongitude1();
            p1Latitude = finDo.getLatitude1();

            p2Type = NodeType.valueOf(finDo.getP2Type());
            p2Longitude = finDo.getLongitude2();
            p2Latitude = finDo.getLatitude2();

            transitionType = EdgeTransitionType.valueOf(finDo.getTransitionType());
            // weight is reset to 100 here even though it was already set above the try.
            weight = 100;

            CalculateOrientation();

        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("Edge - Constructor : " + ex.getMessage());
        }
    }

    public Edge(int id, int venueId, int floorId, Point p1, Point p2, String edgeType, int p1FloorId, int p2FloorId, int p1VenueID, int p2VenueID, int campusId, boolean outdoor, String p1Type, double p1Longitude, double p1Latitude, String p2Type, double p2Longitude, double p2Latitude) {

        weight = 100;
        MapMatchingWithInEdge = Float.MAX_VALUE;
        MapMatchingDistance = Float.MAX_VALUE;
        EPAvgDist = Float.MAX_VALUE;

        try {
            this.id = id;
            this.venueId = venueId;
            this.floorId = floorId;

            // Only p1 and p2 are stored here; x1, y1, x2 and y2 keep 0, and the geometry getters
            // do not read them.
            this.p1 = p1;
            this.p2 = p2;

            this.type = EdgeType.valueOf(edgeType);
            this.p1FloorID = p1FloorId;
            this.p2FloorID = p2FloorId;

            this.p1VenueID = p1VenueID;
            this.p2VenueID = p2VenueID;
            this.campusId = campusId;
            this.outdoor = outdoor;

            this.p1Type = NodeType.valueOf(p1Type);
            this.p1Longitude = p1Longitude;
            this.p1Latitude = p1Latitude;

            this.p2Type = NodeType.valueOf(p2Type);
            this.p2Longitude = p2Longitude;
            this.p2Latitude = p2Latitude;
            this.weight = 100;

            CalculateOrientation();

        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("Edge - Constructor : " + ex.getMessage());
        }
    }
    public int getMaxX()
    {
        return Math.max(p1.x, p2.x);
    }

    public int getMaxY()
    {
        return Math.max(p1.y, p2.y);
    }

    public int getMinX()
    {
        return Math.min(p1.x, p2.x);
    }

    public int getMinY()
    {

        // If p1 or p2 is null, for example after a failed constructor, the exception is logged and
        // 0 is returned.
        try{
            return Math.min(p1.y, p2.y);

        }catch (Exception exception){
            PILocationUtil.writeExceptionInternal("607" + exception.toString());
        }

        return 0;
    }

    public double getLength()
    {
        // The squares are computed in int before widening, so very large coordinate differences
        // can overflow.
        int dx = p2.x - p1.x;
        int dy = p2.y - p1.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public int getDx()
    {
        return p2.x - p1.x;
    }

    public int getDy()
    {
        return p2.y - p1.y;
    }

    public double Orientation;
    public double ReverseOrientation;
    /**
     * acos gives 0 to 180 degrees from dx over the length, and the sign flip extends this to the
     * range -180 to 180. For p1 (0,0) and p2 (0,-10), acos(0) gives 90, which becomes -90, and the
     * reverse is 90. For p2 (10,0) the orientation is 0 and the reverse is 180. A zero-length edge
     * divides 0 by 0.0, which yields NaN without throwing.
     */
    public void CalculateOrientation()
    {
        try{
            // angle of the edge in degrees, negative when it points towards smaller y
            Orientation = Math.acos(getDx() / getLength()) * (180 / Math.PI);
            if (p2.y < p1.y)
                Orientation *= -1;
            ReverseOrientation = Orientation + 180;
            if (ReverseOrientation > 360)
                ReverseOrientation -= 360;

        }catch (Exception ex){
            PILocationUtil.writeExceptionInternal("Edge - CalculateOrientation : " + ex.getMessage());
        }

    }
    public static String s = "";
}
