/*
 * Holds a route's end point as a Gson-mapped, serializable value: the target POI, venue and floor
 * IDs, pixel x/y on the floor, longitude/latitude and an optional nearby landmark. It is filled in
 * one of three ways: the all-fields constructor, the no-arg constructor plus the chainable with*
 * setters, or Gson using the @SerializedName keys. RouteData holds one per route.
 */
package penguin.com.pennav.Model.Navigation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import penguin.com.pennav.Model.GsonModel;
import penguin.com.pennav.Util.PILocationUtil;

/**
 * Destination model used within the route data
 */
public class Destination extends GsonModel implements Serializable {

    @SerializedName("poi")
    public DestinationPOI poi;

    @SerializedName("venueID")
    public int venueID;

    @SerializedName("floorID")
    public int floorID;

    @SerializedName("x")
    public int x;

    @SerializedName("y")
    public int y;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("nearLandmark")
    public NearLandmark nearLandmark;

    /**
     * Only plain field assignments run inside the try, so the catch is reached only on an
     * unexpected runtime error. References are stored as given, so poi and nearLandmark stay
     * shared with the caller.
     */
    public Destination(DestinationPOI poi, int venueID, int floorID, int x, int y, double longitude, double latitude, NearLandmark nearLandmark) {
        try {
            this.poi = poi;
            this.venueID = venueID;
            this.floorID = floorID;
            this.x = x;
            this.y = y;
            this.longitude = longitude;
            this.latitude = latitude;
            this.nearLandmark = nearLandmark;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("Destination - Constructor : " + e.getMessage());
        }
    }

    /**
     * Each with* method overwrites one field on this same instance and returns it, so calls chain,
     * e.g. new Destination().withVenueID(3).withFloorID(1). No value is checked.
     */
    public Destination withPoi(DestinationPOI poi) {
        this.poi = poi;
        return this;
    }

    public Destination withVenueID(int venueID) {
        this.venueID = venueID;
        return this;
    }

    public Destination withFloorID(int floorID) {
        this.floorID = floorID;
        return this;
    }

    public Destination withX(int x) {
        this.x = x;
        return this;
    }

    public Destination withY(int y) {
        this.y = y;
        return this;
    }

    public Destination withLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public Destination withLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public Destination withNearLandmark(NearLandmark nearLandmark) {
        this.nearLandmark = nearLandmark;
        return this;
    }

    /**
     * Leaves every field at its default (0, 0.0 or null) until the setters or Gson fill it.
     */
    public Destination() {

    }
}
