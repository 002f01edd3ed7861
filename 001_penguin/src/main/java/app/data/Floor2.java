/*
 * Room entity for floorTable, one floor of a venue per row. A row holds the floor's display data
 * (name, label, level, icon, map and GeoJSON URLs), its flags (default, parking, underground) and
 * its map alignment. The alignment is stored as scalars here; the coefficient lists of a floor are
 * stored as separate FloorAlignment rows keyed by floorId.
 */
package app.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A row of floorTable. */
@Entity(tableName = "floorTable")
public class Floor2 {

    /**
     * Supplied by the data server rather than generated, so reloading a floor with the same id
     * addresses the same row.
     */
    @PrimaryKey
    public int id;
    public String name;
    public String description;
    /**
     * A per-floor numeric factor; the tests load 0.05 and 0.1. Code that turns pixel lengths into
     * distances relies on this value being positive.
     */
    public double scaleFactor;
    public int level;
    public int iconId;
    public String mapUrl;
    /**
     * Links the floor to a Venue2 row by id. Nothing here enforces that such a venue exists.
     */
    public int venueId;
    /**
     * Room maps the public field named isDefault, while the accessor pair is
     * isDefault()/setDefault(). The same holds for isParking and isUnderground.
     */
    public boolean isDefault;
    public boolean isParking;
    public boolean isUnderground;
    /**
     * Alignment centre and origin are kept as raw strings and may be empty, as the tests load
     * them. The scale and rotation values beside them are plain doubles.
     */
    public String alignmentCenter;
    public String alignmentOrigin;
    public double alignmentScaleX;
    public double alignmentScaleY;
    public double alignmentRotation;
    /**
     * May be an empty string when the floor has no GeoJSON, as in the tests' floor rows.
     */
    public String geoJsonUrl;
    public String label;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public double getScaleFactor() { return scaleFactor; }
    public void setScaleFactor(double scaleFactor) { this.scaleFactor = scaleFactor; }

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }

    public int getIconId() { return iconId; }
    public void setIconId(int iconId) { this.iconId = iconId; }

    public String getMapUrl() { return mapUrl; }
    public void setMapUrl(String mapUrl) { this.mapUrl = mapUrl; }

    public int getVenueId() { return venueId; }
    public void setVenueId(int venueId) { this.venueId = venueId; }

    public boolean isDefault() { return isDefault; }
    public void setDefault(boolean isDefault) { this.isDefault = isDefault; }

    public boolean isParking() { return isParking; }
    public void setParking(boolean isParking) { this.isParking = isParking; }

    public boolean isUnderground() { return isUnderground; }
    public void setUnderground(boolean isUnderground) { this.isUnderground = isUnderground; }

    public String getAlignmentCenter() { return alignmentCenter; }
    public void setAlignmentCenter(String alignmentCenter) { this.alignmentCenter = alignmentCenter; }

    public String getAlignmentOrigin() { return alignmentOrigin; }
    public void setAlignmentOrigin(String alignmentOrigin) { this.alignmentOrigin = alignmentOrigin; }

    public double getAlignmentScaleX() { return alignmentScaleX; }
    public void setAlignmentScaleX(double alignmentScaleX) { this.alignmentScaleX = alignmentScaleX; }

    public double getAlignmentScaleY() { return alignmentScaleY; }
    public void setAlignmentScaleY(double alignmentScaleY) { this.alignmentScaleY = alignmentScaleY; }

    public double getAlignmentRotation() { return alignmentRotation; }
    public void setAlignmentRotation(double alignmentRotation) { this.alignmentRotation = alignmentRotation; }

    public String getGeoJsonUrl() { return geoJsonUrl; }
    public void setGeoJsonUrl(String geoJsonUrl) { this.geoJsonUrl = geoJsonUrl; }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
}
