/*
 * Turns one endpoint of an Edge2 into a navigation Node, choosing the endpoint by comparing its
 * floor ID with the one given. getNodeFromEdge returns the endpoint lying on that floor, and
 * getConnectedNodeFromEdge returns the opposite endpoint. Both pass the chosen endpoint's fields
 * to createNodeFromEdge.
 */
package penguin.com.pennav.Util;

import androidx.annotation.Keep;

import app.data.Edge2;
import penguin.com.pennav.Model.Navigation.Node;

@Keep
public class NodeUtil {

    public static Node getNodeFromEdge(Edge2 edge, int floorId) {
        Node node = null;
        // Endpoint 1 is tested first, so when both ends share floorId (a same-floor edge) the
        // result is endpoint 1.
        if(edge.getP1FloorId() == floorId) {
            node = createNodeFromEdge(
                    edge.getP1VenueId(),
                    edge.getP1FloorId(),
                    edge.getP1Type(),
                    edge.getX1(),
                    edge.getY1(),
                    edge.getLongitude1(),
                    edge.getLatitude1()
            );
        } else if (edge.getP2FloorId() == floorId) {
            node = createNodeFromEdge(
                    edge.getP2VenueId(),
                    edge.getP2FloorId(),
                    edge.getP2Type(),
                    edge.getX2(),
                    edge.getY2(),
                    edge.getLongitude2(),
                    edge.getLatitude2()
            );
        }
        // Null when neither endpoint lies on floorId.
        return node;
    }

    public static Node getConnectedNodeFromEdge(Edge2 edge, int floorId) {
        Node node = null;
        // The floor match decides which end to skip, so a same-floor edge yields endpoint 2 here,
        // the other end from getNodeFromEdge.
        if(edge.getP1FloorId() == floorId) {
            node = createNodeFromEdge(
                    edge.getP2VenueId(),
                    edge.getP2FloorId(),
                    edge.getP2Type(),
                    edge.getX2(),
                    edge.getY2(),
                    edge.getLongitude2(),
                    edge.getLatitude2()
            );
        } else if (edge.getP2FloorId() == floorId) {
            node = createNodeFromEdge(
                    edge.getP1VenueId(),
                    edge.getP1FloorId(),
                    edge.getP1Type(),
                    edge.getX1(),
                    edge.getY1(),
                    edge.getLongitude1(),
                    edge.getLatitude1()
            );
        }
        return node;
    }

    public static Node createNodeFromEdge(int venueId, int floorId, String type,
                                          int x, int y, double longitude, double latitude) {
        // The last Node argument is always an empty string.
        return new Node(
                venueId,
                floorId,
                type,
                x,
                y,
                longitude,
                latitude,
                ""
        );
    }
}
