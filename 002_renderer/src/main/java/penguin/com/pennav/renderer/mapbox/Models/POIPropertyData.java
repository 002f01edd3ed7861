/*
 * Holds what is kept for one point of interest: its source id, a property key and value, landmark
 * and favourite flags, and a numeric id. Getters and setters expose each value, and toString gives
 * a readable dump.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import androidx.annotation.Keep;

/**
 * Pojo class for to hold the POI data information like sourceID, propertyKey , proeprtyValue etc.
 */


@Keep
public class POIPropertyData {

    /**
     * Fields are package-private, so classes in this package can read and write them without the
     * accessors.
     */
    String sourceId;
    String propertyKey;
    String propertyValue;
    boolean isLandmark;
    boolean isFavouriteLocation;
    int poiID;

    /**
     * All six values are given at once, since there is no no-argument constructor; each setter can
     * still change a value later.
     */
    public POIPropertyData(String sourceId, String propertyKey, String propertyValue, boolean isLandmark, boolean isFavouriteLocation, int poiID) {
        this.sourceId = sourceId;
        this.propertyKey = propertyKey;
        this.propertyValue = propertyValue;
        this.isLandmark = isLandmark;
        this.isFavouriteLocation = isFavouriteLocation;
        this.poiID = poiID;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getPropertyKey() {
        return propertyKey;
    }

    public void setPropertyKey(String propertyKey) {
        this.propertyKey = propertyKey;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public boolean isLandmark() {
        return isLandmark;
    }

    public void setLandmark(boolean landmark) {
        isLandmark = landmark;
    }

    public int getPoiID() {
        return poiID;
    }

    public void setPoiID(int poiID) {
        this.poiID = poiID;
    }

    public boolean isFavouriteLocation() {
        return isFavouriteLocation;
    }

    public void setFavouriteLocation(boolean favouriteLocation) {
        isFavouriteLocation = favouriteLocation;
    }

    /**
     * The favourite flag is printed under the label isFavourite, not the field's full name.
     */
    @Override
    public String toString() {
        return "POIPropertyData{" +
                "sourceId='" + sourceId + '\'' +
                ", propertyKey='" + propertyKey + '\'' +
                ", propertyValue='" + propertyValue + '\'' +
                ", isLandmark=" + isLandmark +
                ", isFavourite=" + isFavouriteLocation +
                ", poiID=" + poiID +
                '}';
    }
}
