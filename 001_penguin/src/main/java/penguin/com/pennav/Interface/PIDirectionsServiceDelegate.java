/*
 * Callback contract for a routing and navigation service. Implementers receive computed routes or
 * a failure with its error code and route source, per-key instruction lists, navigation start and
 * stop outcomes, sub-path changes, error states and arrival at the destination.
 */
package penguin.com.pennav.Interface;

import java.util.ArrayList;
import java.util.HashMap;

import penguin.com.pennav.Model.Data.Edge;
import penguin.com.pennav.Model.ErrorCode;
import penguin.com.pennav.Model.Navigation.DirectionInstruction;
import penguin.com.pennav.Model.Navigation.NavigationSubPath;
import penguin.com.pennav.Model.Navigation.RoutesList;
import penguin.com.pennav.Util.PILocationSharedEnum;

public interface PIDirectionsServiceDelegate {
    void onRoutePathReady(RoutesList dbModels);
    void onFailLoadRoute(ErrorCode type, PILocationSharedEnum.RouteSourceType source);
    void onLostConnection();
    /**
     * Instructions arrive grouped in a map, one list of DirectionInstruction per integer key.
     */
    void onInstructionReady(HashMap<Integer, ArrayList<DirectionInstruction>> RouteInstructions);
    void onStartNavigation(boolean status, ErrorCode code);
    void onStopNavigation(boolean status, ErrorCode code);
    void onSubPathChange(NavigationSubPath subPath);
    void onErrorPath(boolean status);
    /**
     * Floor and venue errors carry a status flag plus the id of the floor or venue involved.
     */
    void onErrorFloor(boolean status, int floorId);
    void onErrorVenue(boolean status, int venueId);
    /**
     * Delivers the list of Edge objects tied to an error path.
     */
    void onErrorPathReady(ArrayList<Edge> pi_edgeS);
    void onReachDestination();
}
