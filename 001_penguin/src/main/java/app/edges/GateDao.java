/*
 * Declares Room queries on gateTable, whose rows map to Edge, and Room builds the implementation
 * from these annotations. Inserts replace rows that clash on a key. Deletes clear all gates or one
 * floor and edge pair. Finds filter by venue and optionally by floor and the outdoor flag.
 */
package app.edges;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.Edge;

import java.util.List;

@Dao
public interface GateDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Edge> gates);

    @Query("DELETE FROM gateTable")
    void deleteAll();

    @Query("DELETE FROM gateTable WHERE floorId = :floorId AND edgeId = :edgeId")
    void deleteByFloorAndEdge(int floorId, int edgeId);

    /**
     * Room binds the boolean as 1 or 0.
     */
    @Query("SELECT  *  from gateTable WHERE venueId = :venueId AND outdoor =:outdoor")
    List<Edge> findByVenueAndOutdoor(int venueId, boolean outdoor);

    @Query("SELECT  *  from gateTable WHERE venueId = :venueId AND floorId = :floorId AND outdoor = :outdoor")
    List<Edge> findByVenueFloorAndOutdoor(int venueId, int floorId, boolean outdoor);

    @Query("SELECT  *  from gateTable WHERE venueId = :venueId")
    List<Edge> findByVenue(int venueId);

    @Query("SELECT  *  from gateTable WHERE venueId = :venueId AND floorId = :floorId")
    List<Edge> findByVenueAndFloor(int venueId, int floorId);
}
