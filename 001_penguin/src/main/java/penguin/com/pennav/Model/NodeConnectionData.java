package penguin.com.pennav.Model;

import androidx.annotation.Keep;

import penguin.com.pennav.Model.Navigation.Node;
import penguin.com.pennav.PIDBManager;
import penguin.com.pennav.Util.enums.TransitionDirection;

/**
 * This Class describe the connect data between one Node variable
 * and the nodes variables that connect it
 */
@Keep
public class NodeConnectionData
{
    public Node node;

    boolean isConnectedToUpper;             // Indicates if this node is connected to nodes in the upper floors.
    boolean isConnectedToLower;             // Indicates if this node is connected to nodes in the lower floors.
    boolean isConnectedToSame;              // Indicates if this node is connected to nodes in the same floor.
    boolean isConnectedToVenue;             // Indicates if this node is connected to nodes in the different venue.

    int nodeFloorLevel;                      // The level of this node floor in the building.

    public NodeConnectionData(Node N, Node connectedTo)
    {
        isConnectedToUpper = false;
        isConnectedToLower = false;
        isConnectedToSame = false;
        isConnectedToVenue = false;

        this.node = N;
        // Get the floor level of this node.
        this.nodeFloorLevel = PIDBManager.getFloorByID(node.floorID).Level;

        // Check nodes against that node.
        checkConnectedNode(connectedTo);
    }

    /**
     * Fill node variables for the connections nodes
     * @param connect the node connected to this node
     */
    public void checkConnectedNode(Node connect)
    {
        // Check if the connected node is in the same floor or an upper/lower floor.
        if (connect.floorID == node.floorID)
        {
            isConnectedToSame = true;
        }
        else if(connect.venueID != node.venueID)
        {
            isConnectedToVenue = true;
        }
        else
        {
            // This node is from another floor, get it, so to know it is upper or not.
            int connectingToFloorLevel = PIDBManager.getFloorByID(connect.floorID).Level;

            // Check if the connected node is in higher level
            if (nodeFloorLevel < connectingToFloorLevel)
                isConnectedToUpper = true;

            // Check if the connected node is in lower level
            if (nodeFloorLevel > connectingToFloorLevel)
                isConnectedToLower = true;
        }
    }

    /**
     * Update Node with the transition direction
     */
    public void updateTransitionDirection()
    {
        // If this node is connected with a node in the same floor as this node, OR node in the venue!
        if (isConnectedToSame || isConnectedToVenue)
        {
            node.transitionDirection = TransitionDirection.TWOWAY;      // No constrain for navigation.
        }
        // If this node Is connected to both upper and lower nodes.
        else if (isConnectedToUpper && isConnectedToLower)
            node.transitionDirection = TransitionDirection.TWOWAY;
        else if (isConnectedToUpper)
            node.transitionDirection = TransitionDirection.UP;
        else if (isConnectedToLower)
            node.transitionDirection = TransitionDirection.DOWN;
        // Keep the default value that the node holds.
    }
}
