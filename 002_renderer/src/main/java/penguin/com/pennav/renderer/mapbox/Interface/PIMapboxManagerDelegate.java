/*
 * Callbacks for the map becoming ready and for map errors described as strings.
 */
package penguin.com.pennav.renderer.mapbox.Interface;

public interface PIMapboxManagerDelegate {
    void onMapReady();
    void onMapError(String error);
}
