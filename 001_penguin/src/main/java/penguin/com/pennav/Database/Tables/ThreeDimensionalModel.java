/*
 * Read-only holder for a model URL and a center longitude and latitude; with no setters, fields
 * are filled by reflection-based deserialization such as Gson.
 */
package penguin.com.pennav.Database.Tables;

import androidx.annotation.Keep;

@Keep
public class ThreeDimensionalModel {

    private String url;
    private double centerLongitude;
    private double centerLatitude;

    public String getUrl() {
        return url;
    }

    public double getCenterLongitude() {
        return centerLongitude;
    }

    public double getCenterLatitude() {
        return centerLatitude;
    }
}
