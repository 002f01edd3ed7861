package app.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A row of floorAlignmentTable: one coefficient (orderIndex) of one alignment parameter list (keyName) of a floor. */
@Entity(tableName = "floorAlignmentTable")
public class FloorAlignment {

    @PrimaryKey(autoGenerate = true)
    public int serialId;
    public int floorId;
    public String keyName;
    public int orderIndex;
    public double value;

    public int getFloorId() { return floorId; }
    public void setFloorId(int floorId) { this.floorId = floorId; }

    public String getName() { return keyName; }
    public void setName(String keyName) { this.keyName = keyName; }

    public int getRotation() { return orderIndex; }
    public void setRotation(int orderIndex) { this.orderIndex = orderIndex; }

    public double getScale() { return value; }
    public void setScale(double value) { this.value = value; }
}
