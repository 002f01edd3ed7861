/*
 * Room entity for venueSettingsTable, where each row ties one description/value string pair to a
 * venueId. When id is left at 0 on insert, SQLite assigns it. getKey and setKey read and write the
 * description column.
 */
package app.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A row of venueSettingsTable: one setting (description) of a venue. */
@Entity(tableName = "venueSettingsTable")
public class VenueSettings2 {

    @PrimaryKey(autoGenerate = true)
    public int id;
    /**
     * Links the setting to its venue row, and many settings may share one venueId.
     */
    public int venueId;
    public String description;
    public String value;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public int getVenueId() { return venueId; }
    public void setVenueId(int venueId) { this.venueId = venueId; }

    public String getKey() { return description; }
    public void setKey(String description) { this.description = description; }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
