/*
 * Holds a gate's campuId and edgeId, an outdoor flag, and two Node references: floorGateNode and
 * connectedGateNode. ConnectedData prints its edgeId.
 */
package penguin.com.pennav.Model;

import penguin.com.pennav.Model.Navigation.Node;

public class VenueGateNode {
    public int campuId;
    public int edgeId;
    public boolean outdoor;
    public Node floorGateNode;
    public Node connectedGateNode;
    /**
     * Leaves both IDs at 0, outdoor false and both nodes null until the fields are assigned.
     */
    public VenueGateNode() {

    }
    public VenueGateNode(int campuId, int edgeId, boolean outdoor, Node floorGateNode, Node connectedGateNode) {
        this.campuId = campuId;
        this.edgeId = edgeId;
        this.outdoor = outdoor;
        this.floorGateNode = floorGateNode;
        this.connectedGateNode = connectedGateNode;
    }

    @Override
    public String toString() {
        return "VenueGateNode{" +
                "campuId=" + campuId +
                ", edgeId=" + edgeId +
                ", outdoor=" + outdoor +
                ", floorGateNode=" + floorGateNode +
                ", connectedGateNode=" + connectedGateNode +
                '}';
    }
}
