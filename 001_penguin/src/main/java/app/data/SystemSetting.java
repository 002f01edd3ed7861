package app.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A row of systemSettingsTable: one system setting (description) sent by the data server. */
@Entity(tableName = "systemSettingsTable")
public class SystemSetting {

    @PrimaryKey(autoGenerate = true)
    public int id;
    public String description;
    public String value;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getName() { return description; }
    public void setName(String description) { this.description = description; }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
