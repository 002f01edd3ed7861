/*
 * Text description of a nearby landmark used with a source or destination: a type string plus
 * venue, gate and POI names. Fields are private and reached through getters and setters, and the
 * no-arg constructor leaves all four null. @Keep stops code shrinking from stripping or renaming
 * the class and its members.
 */
package penguin.com.pennav.Model.Navigation;

import androidx.annotation.Keep;

@Keep
public class NearLandmark {
    private String type;
    private String venueName;
    private String gateName;
    private String poiName;

    public NearLandmark() {
    }

    public NearLandmark(String type, String venueName, String gateName, String poiName) {
        this.type = type;
        this.venueName = venueName;
        this.gateName = gateName;
        this.poiName = poiName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String getGateName() {
        return gateName;
    }

    public void setGateName(String gateName) {
        this.gateName = gateName;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    /**
     * Builds a debug string in which null fields print as 'null' inside the quotes, e.g.
     * type='null'.
     */
    @Override
    public String toString() {
        return "NearLandmark{" +
                "type='" + type + '\'' +
                ", venueName='" + venueName + '\'' +
                ", gateName='" + gateName + '\'' +
                ", poiName='" + poiName + '\'' +
                '}';
    }
}
