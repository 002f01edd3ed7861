/*
 * End point of a SubPath with pixel x/y, longitude/latitude, a NodeType and a description, plus a
 * privately held venue ID, floor ID and transition direction. x, y, the coordinates, type and
 * description are public fields. The private ones are read through getters, and only
 * transitionDirection can be changed after construction.
 */
package penguin.com.pennav.Model.Navigation;

import androidx.annotation.Keep;

import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.enums.NodeType;
import penguin.com.pennav.Util.enums.TransitionDirection;

@Keep
public class SubPathNode {
    public int x;
    public int y;
    public double longitude;
    public double latitude;
    public NodeType type;
    public String description;
    private TransitionDirection transitionDirection;

    private int venueId;
    private int floorId;

    /**
     * venueId and floorId are not set here and stay 0. A null or unknown typeName is caught and
     * logged, leaving type and description null.
     */
    public SubPathNode(int x, int y, double longitude, double latitude, String typeName, String description) {
        try {
            this.x = x;
            this.y = y;
            this.longitude = longitude;
            this.latitude = latitude;
            this.type = NodeType.valueOf(typeName);
            this.description = description;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("SubPathNode - Constructor : " + e.getMessage());
        }
    }

    /**
     * This constructor has no try/catch, so a null or unknown typeName throws NullPointerException
     * or IllegalArgumentException to the caller and no object is made.
     */
    public SubPathNode(int x, int y, double longitude, double latitude, String typeName, String description, int venueId, int floorId) {
        this.x = x;
        this.y = y;
        this.longitude = longitude;
        this.latitude = latitude;
        this.type = NodeType.valueOf(typeName);
        this.description = description;
        this.venueId = venueId;
        this.floorId = floorId;
    }

    /**
     * Returns null until setTransitionDirection is called, since neither constructor sets it.
     */
    public TransitionDirection getTransitionDirection() {
        return transitionDirection;
    }

    public void setTransitionDirection(TransitionDirection transitionDirection) {
        this.transitionDirection = transitionDirection;
    }

    public int getVenueId() {
        return venueId;
    }

    public int getFloorId() {
        return floorId;
    }
}
