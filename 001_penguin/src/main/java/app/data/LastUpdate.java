package app.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A row of lastUpdateTable: when a table was last loaded from the data server. */
@Entity(tableName = "lastUpdateTable")
public class LastUpdate {

    @PrimaryKey
    @NonNull
    public String tableName = "";
    public String lastUpdateTime;

    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }

    public String getUpdatedAt() { return lastUpdateTime; }
    public void setUpdatedAt(String lastUpdateTime) { this.lastUpdateTime = lastUpdateTime; }
}
