/*
 * Callback contract for positioning updates: implementers are told of location and rotation
 * changes, entry into a new venue, floor or edge, server and source connectivity status, floor
 * trust changes and floor transitions.
 */
package penguin.com.pennav.Interface;

import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.Data.Floor.Floor;
import penguin.com.pennav.Model.Data.Venue.Venue;
import penguin.com.pennav.Model.PIPosition.PILocation;
import penguin.com.pennav.Model.PIPosition.PIRotation;
import penguin.com.pennav.Util.PILocationSharedEnum;

public interface PILocationManagerDelegate {
    /**
     * Reports an exception as a status flag together with its message text.
     */
    void onEpException(boolean status, String exe);
    void onLocationChange(PILocation location);
    void onVenueChange(Venue model);
    void onFloorChange(Floor model);
    void onEdgeChange(Edge model);
    void onConnectivityStatusChange(PILocationSharedEnum.ServerConnectivityStatus status);
    void onSourceConnectivityStatusChange(PILocationSharedEnum.SourceConnectionStatus status);
    void onTrustedFloorChange(boolean isTrusted);
    void onTransition(PILocationSharedEnum.FloorTransitionType transitionType);
    void onRotationChange(PIRotation rotation);
}
