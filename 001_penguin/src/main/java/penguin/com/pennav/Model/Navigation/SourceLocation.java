package penguin.com.pennav.Model.Navigation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import penguin.com.pennav.Model.GsonModel;
import penguin.com.pennav.Util.PILocationUtil;

public class SourceLocation extends GsonModel implements Serializable {

    @SerializedName("venueID")
    public int venueID; //ID of the venue of the source location

    @SerializedName("floorID")
    public int floorID; //ID of the floor of the source location

    @SerializedName("edgeID")
    public int edgeID; //ID of the edge of the source location

    @SerializedName("x")
    public int x; //x coordinate of the source location

    @SerializedName("y")
    public int y; //y coordinate of the source location

    @SerializedName("nearLandmark")
    public NearLandmark nearLandmark;

    public SourceLocation(int venueID, int floorID, int edgeID, int x, int y, NearLandmark nearLandmark) {
        try {
            this.venueID = venueID;
            this.floorID = floorID;
            this.edgeID = edgeID;
            this.x = x;
            this.y = y;
            this.nearLandmark = nearLandmark;
        } catch (Exception e) {
            PILocationUtil.writeExceptionInternal("SourceLocation - Constructor : " + e.getMessage());
        }
    }

    public SourceLocation withVenueID(int venueID) {
        this.venueID = venueID;
        return this;
    }

    public SourceLocation withFloorID(int floorID) {
        this.floorID = floorID;
        return this;
    }

    public SourceLocation withEdgeID(int edgeID) {
        this.edgeID = edgeID;
        return this;
    }

    public SourceLocation withX(int x) {
        this.x = x;
        return this;
    }

    public SourceLocation withY(Integer y) {
        this.y = y;
        return this;
    }

    public SourceLocation withNearLandmark(NearLandmark nearLandmark) {
        this.nearLandmark = nearLandmark;
        return this;
    }

    public SourceLocation() {

    }
}
