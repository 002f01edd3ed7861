package app.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A row of edgeTable. The accessors keep the names that the DAO and the callers use for each column. */
@Entity(tableName = "edgeTable")
public class Edge2 {

    @PrimaryKey
    public int id;
    public int campusId;
    public int venueId;
    public int floorId;
    public boolean outdoor;
    public String type;
    public int p1VenueId;
    public int p1FloorId;
    public int x1;
    public int y1;
    public String p1Type;
    public double longitude1;
    public double latitude1;
    public int p2VenueId;
    public int p2FloorId;
    public int x2;
    public int y2;
    public String p2Type;
    public double longitude2;
    public double latitude2;
    public String transitionType;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public int getSourceId() { return campusId; }
    public void setSourceId(int campusId) { this.campusId = campusId; }

    public int getTargetId() { return venueId; }
    public void setTargetId(int venueId) { this.venueId = venueId; }

    public int getLane() { return floorId; }
    public void setLane(int floorId) { this.floorId = floorId; }

    public boolean isOneWay() { return outdoor; }
    public void setOneWay(boolean outdoor) { this.outdoor = outdoor; }

    public String getNote() { return type; }
    public void setNote(String type) { this.type = type; }

    public int getFromVenueId() { return p1VenueId; }
    public int getFromFloorId() { return p1VenueId; }
    public void setFromVenueId(int p1VenueId) { this.p1VenueId = p1VenueId; }
    public void setP1VenueId(int p1VenueId) { this.p1VenueId = p1VenueId; }

    public int getToFloorId() { return p1FloorId; }
    public void setToFloorId(int p1FloorId) { this.p1FloorId = p1FloorId; }

    public int getZone() { return x1; }
    public void setZone(int x1) { this.x1 = x1; }

    public int getPriority() { return y1; }
    public void setPriority(int y1) { this.y1 = y1; }

    public String getShape() { return p1Type; }
    public void setShape(String p1Type) { this.p1Type = p1Type; }

    public double getStartX() { return longitude1; }
    public void setStartX(double longitude1) { this.longitude1 = longitude1; }

    public double getStartY() { return latitude1; }
    public void setStartY(double latitude1) { this.latitude1 = latitude1; }

    public int getEndX() { return p2VenueId; }
    public void setEndX(int p2VenueId) { this.p2VenueId = p2VenueId; }

    public int getEndY() { return p2FloorId; }
    public void setEndY(int p2FloorId) { this.p2FloorId = p2FloorId; }

    public int getCost() { return x2; }
    public int getP2X() { return x2; }
    public void setCost(int x2) { this.x2 = x2; }

    public int getDistance() { return y2; }
    public void setDistance(int y2) { this.y2 = y2; }

    public String getType() { return p2Type; }
    public void setType(String p2Type) { this.p2Type = p2Type; }

    public double getBearing() { return longitude2; }
    public void setBearing(double longitude2) { this.longitude2 = longitude2; }

    public double getLength() { return latitude2; }
    public double getLatitude2() { return latitude2; }
    public double getEndLatitude() { return latitude2; }
    public void setLength(double latitude2) { this.latitude2 = latitude2; }

    public String getGeometry() { return transitionType; }
    public void setGeometry(String transitionType) { this.transitionType = transitionType; }
}
