/*
 * Plain holder for a longitude and latitude pair, kept in that order.
 */
package penguin.com.pennav.Model.PIPosition;

public class PICLocation {
    public double longitude;
    public double latitude;

    public PICLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

}
