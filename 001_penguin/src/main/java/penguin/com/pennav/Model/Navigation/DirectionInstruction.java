/*
 * Plain holder for one turn-by-turn step tied to an edge: the edge ID, its length in meters, the
 * direction type and text, and the edge type.
 */
package penguin.com.pennav.Model.Navigation;

import penguin.com.pennav.Util.enums.EdgeType;

public class DirectionInstruction {
    public int edgeID;
    public double edgeLengthInMeters;
    public String directionType;
    public String directionInstruction;
    public EdgeType edgeType;

    public DirectionInstruction(int edgeID, double edgeLengthInMeters, String directionType, String directionInstruction,
                                EdgeType edgeType) {
        this.edgeID = edgeID;
        this.edgeLengthInMeters = edgeLengthInMeters;
        this.directionType = directionType;
        this.directionInstruction = directionInstruction;
        this.edgeType = edgeType;
    }

    /**
     * Copies each field one by one. The strings and the EdgeType value are shared references,
     * which cannot be changed through either instance since strings and enums are immutable.
     */
    public DirectionInstruction (DirectionInstruction o){
        this.edgeID = o.edgeID;
        this.edgeLengthInMeters = o.edgeLengthInMeters;
        this.directionType = o.directionType;
        this.directionInstruction = o.directionInstruction;
        this.edgeType = o.edgeType;
    }


}
