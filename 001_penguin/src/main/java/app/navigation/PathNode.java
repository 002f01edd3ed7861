/*
 * Represents a navigation node with a numeric id, floor, type, map point and a numeric array. It
 * turns the node into a comma-separated record of five fields.
 */
package app.navigation;

import android.graphics.Point;

import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.enums.NodeType;

public class PathNode {
    public int id;
    public int floorId;
    public NodeType type;
    public Point location;

    public double[] values;

    public PathNode(int id, int floorId, String type, Point location, double[] values) {

        try {
            this.id = id;
            this.floorId = floorId;

            // valueOf throws for any name with no matching constant. The catch logs it, so
            // location and values stay null and type stays unset.
            this.type = NodeType.valueOf(type);

            this.location = location;
            this.values = values;

        } catch (Exception ex) {

            PILocationUtil.writeExceptionInternal("Node - Constructor : " + ex.getMessage());

        }

    }

    public String serialize() {

        try {

            // A null type or location throws here and the method returns an empty string.
            return id + "," + floorId + "," + type.getTypeKey() + "," + location.x + "," + location.y;

        } catch (Exception ex) {

        }

        return "";
    }

}
