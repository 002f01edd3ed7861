/*
 * Callback reporting a computed route distance, or a failure with no details.
 */
package penguin.com.pennav.Interface;

import androidx.annotation.Keep;

@Keep
public interface PIDistanceCallBack {
    void onRouteDistanceReady(double distance);
    void onRouteDistanceFailed();
}
