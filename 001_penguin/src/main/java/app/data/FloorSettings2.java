/*
 * Room entity for floorSettingsTable, where each row ties one description/value string pair to a
 * floorId. When id is left at 0 on insert, SQLite assigns it. getKey and setKey read and write the
 * description column.
 */
package app.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A row of floorSettingsTable: one setting (description) of a floor. */
@Entity(tableName = "floorSettingsTable")
public class FloorSettings2 {

    @PrimaryKey(autoGenerate = true)
    public int id;
    /**
     * Links the setting to its floor row, and many settings may share one floorId.
     */
    public int floorId;
    public String description;
    public String value;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public int getFloorId() { return floorId; }
    public void setFloorId(int floorId) { this.floorId = floorId; }

    public String getKey() { return description; }
    public void setKey(String description) { this.description = description; }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
