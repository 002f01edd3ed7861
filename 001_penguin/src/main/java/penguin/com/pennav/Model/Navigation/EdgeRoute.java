/*
 * Joins one edge's EdgeRouteData with its two end Nodes and, on construction, derives the combined
 * Edge that later navigation code uses. The Edge takes the edge ID, venue, floor, type key, campus
 * and outdoor flag from the data. From the nodes it takes both points, floor and venue IDs, node
 * type keys and coordinates, always first node before second.
 */
package penguin.com.pennav.Model.Navigation;

import android.graphics.Point;

import androidx.annotation.Keep;

import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Util.PILocationUtil;

@Keep
public class EdgeRoute {

    public EdgeRouteData data;
    public Node firstNode;
    public Node secondNode;
    public Edge edge;


    /**
     * If data, either node, or their type enums are null, the dereference throws inside the try.
     * The error is then only logged and edge stays null, so callers must check edge before use.
     */
    public EdgeRoute(EdgeRouteData data, Node firstNode, Node secondNode) {
        try {
            this.data = data;
            this.firstNode = firstNode;
            this.secondNode = secondNode;

            //constructing the edge here itself
            this.edge = new Edge(
                    data.id,
                    data.venueID,
                    data.floorID,
                    new Point(firstNode.x, firstNode.y),
                    new Point(secondNode.x, secondNode.y),
                    data.type.getTypeKey(),
                    firstNode.floorID,
                    secondNode.floorID,
                    firstNode.venueID,
                    secondNode.venueID,
                    data.campusID,
                    data.outdoor,
                    firstNode.type.getTypeKey(),
                    firstNode.longitude,
                    firstNode.latitude,
                    secondNode.type.getTypeKey(),
                    secondNode.longitude,
                    secondNode.latitude
            );
            // transitionType and updateStatus are not among the Edge constructor arguments, so
            // they are copied onto the new Edge afterwards.
            this.edge.transitionType = data.transitionType;
            this.edge.updateStatus = data.updateStatus;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("NavigationEdge - Constructor : " + e.getMessage());
        }
    }
}
