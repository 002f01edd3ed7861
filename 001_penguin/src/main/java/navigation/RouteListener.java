package navigation;

import penguin.com.pennav.Model.Navigation.Route;
import penguin.com.pennav.Model.Navigation.RoutesList;

/**
 * Listener for the events fired in the library.
 */
public interface RouteListener {

    void onRouteFound(Route route);

    void onRoutesListFound(RoutesList routesList);

    /**
     * Called when the library gets a FATAL from the server
     */
    void onLostConnection();

    void onError(String errorMessage);
}
