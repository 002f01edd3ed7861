/*
 * Wraps the outcome of a route request: a success flag, a message and the RouteData payload. The
 * constructor does not set the payload, so data stays null until assigned.
 */
package penguin.com.pennav.Model.Navigation;

import penguin.com.pennav.Util.PILocationUtil;

/**
 * Model class for Route
 */
public class Route{
    public boolean result;
    public String message;
    public RouteData data;

    public Route(boolean result, String message) {
        try {
            this.result = result;
            this.message = message;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("Route - Constructor : " + e.getMessage());
        }
    }
}
