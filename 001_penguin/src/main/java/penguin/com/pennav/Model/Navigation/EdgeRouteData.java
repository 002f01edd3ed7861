/*
 * Raw attributes of one route edge as read from route data, with the type and transition type
 * strings turned into enums. EdgeRoute reads these fields to build its Edge, including
 * type.getTypeKey().
 */
package penguin.com.pennav.Model.Navigation;

import penguin.com.pennav.Util.PILocationUtil;
import penguin.com.pennav.Util.enums.EdgeTransitionType;
import penguin.com.pennav.Util.enums.EdgeType;

public class EdgeRouteData {
    public int id;
    public int campusID;
    public int venueID;
    public int floorID;
    public EdgeType type;
    public boolean outdoor;
    public int updateStatus;
    public String directionInstruction;
    public String directionType;
    public double lengthInPixels;
    public double lengthInMeters;
    public double floorScaleFactor;
    public EdgeTransitionType transitionType;

    /**
     * Fields are assigned in order, and EdgeType.valueOf and EdgeTransitionType.valueOf throw for
     * a null or unknown name. Because one try wraps every assignment, a bad type string leaves
     * type and every later field (outdoor, updateStatus, the strings, lengths, scale factor,
     * transitionType) at their defaults. A bad transition string leaves only transitionType null.
     * Either way the error is only logged, and a null type later makes EdgeRoute leave its edge
     * null.
     */
    public EdgeRouteData(int id, int campusID, int venueID, int floorID, String type, boolean outdoor, int updateStatus,
                         String directionInstruction, String directionType, double lengthInPixels, double lengthInMeters,
                         double floorScaleFactor, String transitionTypeString) {
        try {
            this.id = id;
            this.campusID = campusID;
            this.venueID = venueID;
            this.floorID = floorID;
            this.type = EdgeType.valueOf(type);
            this.outdoor = outdoor;
            this.updateStatus = updateStatus;
            this.directionInstruction = directionInstruction;
            this.directionType = directionType;
            this.lengthInPixels = lengthInPixels;
            this.lengthInMeters = lengthInMeters;
            this.floorScaleFactor = floorScaleFactor;
            this.transitionType = EdgeTransitionType.valueOf(transitionTypeString);
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("NavigationEdgeData - Constructor : " + e.getMessage());
        }
    }
}
