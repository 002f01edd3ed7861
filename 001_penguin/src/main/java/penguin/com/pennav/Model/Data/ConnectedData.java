/*
 * Pairs a floor with a gate node and renders the pair as one comma-separated key.
 */
package penguin.com.pennav.Model.Data;

import androidx.annotation.Keep;

import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.VenueGateNode;

@Keep
public class ConnectedData {
    public ConnectedData(Floor floor, VenueGateNode gateNode) {
        this.floor = floor;
        this.gateNode = gateNode;
    }

    public Floor floor;
    public VenueGateNode gateNode;

    public String getString(){
        // Yields venue ID, floor ID and edge ID, e.g. "3,12,40". If either field is null, this
        // throws.
        return floor.VenueID + "," + floor.id + "," + gateNode.edgeId;
    }
}
