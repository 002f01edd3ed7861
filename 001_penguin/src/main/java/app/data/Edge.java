/*
 * Room entity for gateTable. Each row links one edge (edgeId) to the gate node on its own floor
 * and to the gate node it connects to, both kept as strings. The row also records the edge's
 * campus, venue and floor and whether it is outdoors.
 */
package app.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A row of gateTable (a gate node pair of an edge). */
@Entity(tableName = "gateTable")
public class Edge {

    /**
     * Room generates this key on insert, so a row built with id 0 gets a fresh key. It is separate
     * from edgeId, which carries the edge's own id and is not unique here.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int campusId;
    public int venueId;
    public int floorId;
    public int edgeId;
    public boolean outdoor;
    public String floorGateNode;
    public String connectGateNode;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public int getCampusId() { return campusId; }
    public void setCampusId(int campusId) { this.campusId = campusId; }

    public int getVenueId() { return venueId; }
    public void setVenueId(int venueId) { this.venueId = venueId; }

    public int getFloorId() { return floorId; }
    public void setFloorId(int floorId) { this.floorId = floorId; }

    public int getEdgeId() { return edgeId; }
    public void setEdgeId(int edgeId) { this.edgeId = edgeId; }

    public boolean isOutdoor() { return outdoor; }
    public void setOutdoor(boolean outdoor) { this.outdoor = outdoor; }

    public String getFloorGateNode() { return floorGateNode; }
    public void setFloorGateNode(String floorGateNode) { this.floorGateNode = floorGateNode; }

    public String getConnectGateNode() { return connectGateNode; }
    public void setConnectGateNode(String connectGateNode) { this.connectGateNode = connectGateNode; }
}
