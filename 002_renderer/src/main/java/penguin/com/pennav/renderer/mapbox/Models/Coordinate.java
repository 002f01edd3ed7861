/*
 * Holds a latitude and longitude in public mutable fields, and the constructor takes latitude
 * first.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import androidx.annotation.Keep;

@Keep
public class Coordinate {
    public double latitude;
    public double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
