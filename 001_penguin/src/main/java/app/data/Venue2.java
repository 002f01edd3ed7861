/*
 * Room entity for venueTable, one building of a campus per row. Besides flags and scalars, the row
 * stores an outline (points) and centre as strings, a 3D-model object and a list of connected
 * venue ids. Those last two are not SQLite types and reach the column through Room type converters
 * such as ThreeDimensionalModelConverter and IntegerListConverter.
 */
package app.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

import penguin.com.pennav.Database.Tables.ThreeDimensionalModel;

/** A row of venueTable. */
@Entity(tableName = "venueTable")
public class Venue2 {

    /**
     * Supplied by the data server, not generated, so VenueDao's REPLACE insert overwrites a venue
     * reloaded with the same id.
     */
    @PrimaryKey
    public int id;
    public int campusId;
    public String name;
    /**
     * Flags for which radio sources the venue uses. They are stored as given; no combination rule
     * is applied here.
     */
    public boolean isWifi;
    public boolean isBle;
    public boolean isMix;
    /**
     * Kept as one string. The tests feed it comma-separated coordinate pairs joined by '#', such
     * as "31.9,34.9#32.1,34.9#32.1,35.1".
     */
    public String points;
    public boolean isDefault;
    public boolean isParking;
    public boolean isUnderground;
    public String centerPoint;
    public int extrusionHeight;
    /**
     * Stored through ThreeDimensionalModelConverter as JSON. A null column reads back as null, so
     * callers must allow a venue without a model.
     */
    public ThreeDimensionalModel threeDModel;
    /**
     * Written to its column as a JSON array such as "[3,7,11]". It has a setter but no getter, so
     * code outside reads the public field.
     */
    public List<Integer> connectedVenueIds;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public int getCampusId() { return campusId; }
    public void setCampusId(int campusId) { this.campusId = campusId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public boolean isWifi() { return isWifi; }
    public void setWifi(boolean isWifi) { this.isWifi = isWifi; }

    public boolean isBle() { return isBle; }
    public void setBle(boolean isBle) { this.isBle = isBle; }

    public boolean isMix() { return isMix; }
    public void setMix(boolean isMix) { this.isMix = isMix; }

    public String getPoints() { return points; }
    public void setPoints(String points) { this.points = points; }

    public boolean isDefault() { return isDefault; }
    public void setDefault(boolean isDefault) { this.isDefault = isDefault; }

    public boolean isParking() { return isParking; }
    public void setParking(boolean isParking) { this.isParking = isParking; }

    public boolean isUnderground() { return isUnderground; }
    public void setUnderground(boolean isUnderground) { this.isUnderground = isUnderground; }

    public String getCenterPoint() { return centerPoint; }
    public void setCenterPoint(String centerPoint) { this.centerPoint = centerPoint; }

    public int getExtrusionHeight() { return extrusionHeight; }
    public void setExtrusionHeight(int extrusionHeight) { this.extrusionHeight = extrusionHeight; }

    public ThreeDimensionalModel getThreeDModel() { return threeDModel; }
    public void setThreeDModel(ThreeDimensionalModel threeDModel) { this.threeDModel = threeDModel; }

    public void setConnectedVenueIds(List<Integer> connectedVenueIds) { this.connectedVenueIds = connectedVenueIds; }
}
