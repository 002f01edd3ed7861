/*
 * One end point of a route edge: venue and floor IDs, a node type enum, pixel x/y,
 * longitude/latitude, a description and a transition direction. EdgeRoute takes two Nodes and
 * reads their coordinates, IDs and type keys to build its Edge.
 */
package penguin.com.pennav.Model.Navigation;

import androidx.annotation.Keep;

import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.enums.NodeType;
import penguin.com.pennav.Util.enums.TransitionDirection;

@Keep
public class Node {
    public int edgeId;
    public int venueID;
    public int floorID;
    public NodeType type;
    public int x;
    public int y;
    public double longitude;
    public double latitude;
    public String description;
    public TransitionDirection transitionDirection;

    /**
     * NodeType.valueOf throws for a null or unknown typeName. The exception is caught and logged,
     * so type and every field assigned after it stay at defaults (0, 0.0 or null).
     * transitionDirection becomes None only on success. edgeId is not set and stays 0.
     */
    public Node(int venueID, int floorID, String typeName, int x, int y, double longitude, double latitude, String description) {
        try {
            this.venueID = venueID;
            this.floorID = floorID;
            this.type = NodeType.valueOf(typeName);
            this.x = x;
            this.y = y;
            this.longitude = longitude;
            this.latitude = latitude;
            this.description = description;
            this.transitionDirection = TransitionDirection.None;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("NavigationEdgeNode - Constructor : " + e.getMessage());
        }
    }

    /**
     * Works like the first constructor but also records edgeId first. transitionDirection is not
     * set here and stays null, so code reading it must allow for null.
     */
    public Node(int edgeId, int venueID, int floorID, String typeName, int x, int y, double longitude, double latitude, String description) {
        try {
            this.edgeId = edgeId;
            this.venueID = venueID;
            this.floorID = floorID;
            this.type = NodeType.valueOf(typeName);
            this.x = x;
            this.y = y;
            this.longitude = longitude;
            this.latitude = latitude;
            this.description = description;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("NavigationEdgeNode - Constructor : " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "Node{edgeId=" + this.edgeId + ", venueID=" + this.venueID + ", floorID=" + this.floorID + ", type=" + this.type + ", x=" + this.x + ", y=" + this.y + ", longitude=" + this.longitude + ", latitude=" + this.latitude + ", description='" + this.description + '\'' + ", transitionDirection=" + this.transitionDirection + '}';
    }
}
