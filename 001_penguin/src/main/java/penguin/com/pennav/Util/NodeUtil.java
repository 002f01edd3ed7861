package penguin.com.pennav.Util;

import androidx.annotation.Keep;

import app.data.Edge2;
import penguin.com.pennav.Model.Navigation.Node;

@Keep
public class NodeUtil {

    public static Node getNodeFromEdge(Edge2 edge, int nodeId) {
        Node node = null;
        if(edge.getToFloorId() == nodeId) {
            node = createNodeFromEdge(
                    edge.getFromFloorId(),
                    edge.getToFloorId(),
                    edge.getShape(),
                    edge.getZone(),
                    edge.getPriority(),
                    edge.getStartX(),
                    edge.getStartY()
            );
        } else if (edge.getEndY() == nodeId) {
            node = createNodeFromEdge(
                    edge.getEndX(),
                    edge.getEndY(),
                    edge.getType(),
                    edge.getCost(),
                    edge.getDistance(),
                    edge.getBearing(),
                    edge.getLength()
            );
        }
        return node;
    }

    public static Node getConnectedNodeFromEdge(Edge2 edge, int nodeId) {
        Node node = null;
        if(edge.getToFloorId() == nodeId) {
            node = createNodeFromEdge(
                    edge.getEndX(),
                    edge.getEndY(),
                    edge.getType(),
                    edge.getCost(),
                    edge.getDistance(),
                    edge.getBearing(),
                    edge.getLength()
            );
        } else if (edge.getEndY() == nodeId) {
            node = createNodeFromEdge(
                    edge.getFromFloorId(),
                    edge.getToFloorId(),
                    edge.getShape(),
                    edge.getZone(),
                    edge.getPriority(),
                    edge.getStartX(),
                    edge.getStartY()
            );
        }
        return node;
    }

    public static Node createNodeFromEdge(int id, int cost, String type,
                                          int priority, int distance, double bearing, double length) {
        return new Node(
                id,
                cost,
                type,
                priority,
                distance,
                bearing,
                length,
                ""
        );
    }
}
