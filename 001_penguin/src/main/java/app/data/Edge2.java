/*
 * Room entity for edgeTable, one walkable edge per row. The edge has two ends, p1 and p2, and each
 * end carries its own venue, floor, pixel position, type and longitude/latitude. That lets a
 * single row span floors or venues, while transitionType names the kind of crossing. The plain
 * fields are what Room maps; the getters and setters mirror them for callers.
 */
package app.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A row of edgeTable. */
@Entity(tableName = "edgeTable")
public class Edge2 {

    @PrimaryKey
    public int id;
    public int campusId;
    public int venueId;
    /**
     * The floor the row is filed under. An end on another floor is described only by p1FloorId or
     * p2FloorId, as with the test edge filed on floor 10 whose p2 lies on floor 20.
     */
    public int floorId;
    public boolean outdoor;
    public String type;
    /**
     * The p1 end. Its pixel position (x1, y1) and geographic position (longitude1, latitude1) are
     * stored side by side, so readers need no floor alignment to place the end on a map.
     */
    public int p1VenueId;
    public int p1FloorId;
    public int x1;
    public int y1;
    public String p1Type;
    public double longitude1;
    public double latitude1;
    /**
     * The p2 end, with the same layout as p1. For a gate edge the two ends may share the same
     * pixel point while lying on different floors or venues.
     */
    public int p2VenueId;
    public int p2FloorId;
    public int x2;
    public int y2;
    public String p2Type;
    public double longitude2;
    public double latitude2;
    /**
     * The tests use "same" for an edge within one floor, "floor" when p2 is on another floor of
     * the venue, and "venue" when p2 is in another venue.
     */
    public String transitionType;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public int getCampusId() { return campusId; }
    public void setCampusId(int campusId) { this.campusId = campusId; }

    public int getVenueId() { return venueId; }
    public void setVenueId(int venueId) { this.venueId = venueId; }

    public int getFloorId() { return floorId; }
    public void setFloorId(int floorId) { this.floorId = floorId; }

    public boolean isOutdoor() { return outdoor; }
    public void setOutdoor(boolean outdoor) { this.outdoor = outdoor; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public int getP1VenueId() { return p1VenueId; }
    public void setP1VenueId(int p1VenueId) { this.p1VenueId = p1VenueId; }

    public int getP1FloorId() { return p1FloorId; }
    public void setP1FloorId(int p1FloorId) { this.p1FloorId = p1FloorId; }

    public int getX1() { return x1; }
    public void setX1(int x1) { this.x1 = x1; }

    public int getY1() { return y1; }
    public void setY1(int y1) { this.y1 = y1; }

    public String getP1Type() { return p1Type; }
    public void setP1Type(String p1Type) { this.p1Type = p1Type; }

    public double getLongitude1() { return longitude1; }
    public void setLongitude1(double longitude1) { this.longitude1 = longitude1; }

    public double getLatitude1() { return latitude1; }
    public void setLatitude1(double latitude1) { this.latitude1 = latitude1; }

    public int getP2VenueId() { return p2VenueId; }
    public void setP2VenueId(int p2VenueId) { this.p2VenueId = p2VenueId; }

    public int getP2FloorId() { return p2FloorId; }
    public void setP2FloorId(int p2FloorId) { this.p2FloorId = p2FloorId; }

    public int getX2() { return x2; }
    public void setX2(int x2) { this.x2 = x2; }

    public int getY2() { return y2; }
    public void setY2(int y2) { this.y2 = y2; }

    public String getP2Type() { return p2Type; }
    public void setP2Type(String p2Type) { this.p2Type = p2Type; }

    public double getLongitude2() { return longitude2; }
    public void setLongitude2(double longitude2) { this.longitude2 = longitude2; }

    public double getLatitude2() { return latitude2; }
    public void setLatitude2(double latitude2) { this.latitude2 = latitude2; }

    public String getTransitionType() { return transitionType; }
    public void setTransitionType(String transitionType) { this.transitionType = transitionType; }
}
