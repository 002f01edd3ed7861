/*
 * Room entity for floorAlignmentTable. A parameter list is stored as one row per element, and a
 * reader rebuilds it by selecting on floorId and keyName and ordering by orderIndex.
 */
package app.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A row of floorAlignmentTable: one coefficient (orderIndex) of one alignment parameter list (keyName) of a floor. */
@Entity(tableName = "floorAlignmentTable")
public class FloorAlignment {

    /**
     * The only key, and Room generates it. Duplicates of (floorId, keyName, orderIndex) are
     * therefore not rejected by the table. It also has no accessor.
     */
    @PrimaryKey(autoGenerate = true)
    public int serialId;
    public int floorId;
    public String keyName;
    public int orderIndex;
    public double value;

    public int getFloorId() { return floorId; }
    public void setFloorId(int floorId) { this.floorId = floorId; }

    public String getKeyName() { return keyName; }
    public void setKeyName(String keyName) { this.keyName = keyName; }

    public int getOrderIndex() { return orderIndex; }
    public void setOrderIndex(int orderIndex) { this.orderIndex = orderIndex; }

    public double getValue() { return value; }
    public void setValue(double value) { this.value = value; }
}
