/*
 * Gson-mapped trip point holding a POI ID and a Location, plus two in-memory flags. The flags mark
 * a user-location node and the user being off campus.
 */
package penguin.com.pennav.Model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TripNode {
    /**
     * SerializedName fixes the JSON keys, so renaming these fields does not change the wire
     * format.
     */
    @SerializedName("poiId")
    private int poiId;
    @SerializedName("location")
    private Location location;

    public int getPoiId() {
        return poiId;
    }

    /**
     * These fluent setters return this, so a node can be built as new
     * TripNode().withPoiId(4).withLocation(loc).
     */
    public TripNode withPoiId(int poiId) {
        this.poiId = poiId;
        return this;
    }

    public Location getLocation() {
        return location;
    }

    public TripNode withLocation(Location location) {
        this.location = location;
        return this;
    }

    public boolean isUserLocation() {
        return isUserLocation;
    }

    public void setUserLocation(boolean userLocation) {
        isUserLocation = userLocation;
    }

    public boolean isUserOffCampus() {
        return isUserOffCampus;
    }

    public void setUserOffCampus(boolean userOffCampus) {
        isUserOffCampus = userOffCampus;
    }

    /**
     * These flags carry no SerializedName, but Gson still includes non-transient fields under
     * their field names. Both default to false.
     */
    private boolean isUserLocation = false;
    private boolean isUserOffCampus = false;

    @Override
    public String toString() {
        return "TripNode{" +
                "poiId=" + poiId +
                ", location=" + location +
                ", isUserLocation=" + isUserLocation +
                ", isUserOffCampus=" + isUserOffCampus +
                '}';
    }
}
