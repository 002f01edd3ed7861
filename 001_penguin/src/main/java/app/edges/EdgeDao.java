/*
 * Declares Room data access for edgeTable rows mapped to Edge2. It offers a bulk upsert,
 * whole-table or per-id deletes, and filtered reads by venue, floor, type, transition type or
 * coordinates. Room supplies the implementation from the annotated SQL. The default methods at the
 * end only forward to the annotated queries under other names, so both names give the same rows.
 */
package app.edges;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.Edge2;

import java.util.List;

@Dao
public interface EdgeDao {
    /**
     * A row whose primary key already exists is replaced, so re-inserting a list overwrites
     * matching edges instead of failing on the conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Edge2> entities);

    @Query("DELETE FROM edgeTable")
    void deleteAll();

    @Query("DELETE FROM edgeTable WHERE id = :id")
    void deleteById(int id);

    /**
     * Yields null when no row has this id.
     */
    @Query("SELECT  *  from edgeTable WHERE id = :id")
    Edge2 getById(int id);

    @Query("SELECT  *  from edgeTable")
    List<Edge2> getAll();

    /**
     * Rows whose transitionType is NULL are also left out, because a SQL inequality against NULL
     * is never true.
     */
    @Query("SELECT  *  from edgeTable WHERE venueId = :venueId AND transitionType != :exceptTransitionType")
    List<Edge2> getByVenueIdExcludingType(int venueId, String exceptTransitionType);

    @Query("SELECT  *  from edgeTable WHERE floorId = :floorId AND type = :type AND transitionType = :transitionType")
    List<Edge2> getByFloorTypeAndTransition(int floorId, String type, String transitionType);

    /**
     * An edge matches when either endpoint lies on the floor, so an edge joining floors 3 and 4 is
     * returned for floor 3 and for floor 4.
     */
    @Query("SELECT * FROM edgeTable Where transitionType = :floorTransitionType AND (p1FloorId = :floorId OR p2FloorId = :floorId)")
    List<Edge2> getFloorTransitions(int floorId, String floorTransitionType);

    /**
     * The SQL is identical to getFloorTransitions; only the transition-type value passed by the
     * caller differs.
     */
    @Query("SELECT * FROM edgeTable Where transitionType = :venueTransitionType AND (p1FloorId = :floorId OR p2FloorId = :floorId)")
    List<Edge2> getVenueTransitions(int floorId, String venueTransitionType);

    //getByCoordinates - x1, x2, y1, y2, longitude1, longitude2, latitude1, latitude2, floorId, venueId
    @Query("SELECT * FROM edgeTable Where (x1 = :x OR x2 = :x) AND (y1 = :y OR y2 = :y) AND " +
            " (longitude1 = :longitude OR longitude2 = :longitude) AND " +
            " (latitude1 = :latitude OR latitude2 = :latitude)AND " +
            " (p1FloorId = :floorId OR p2FloorId = :floorId) AND " +
            " (p2VenueId = :venueId OR p1VenueId = :venueId)")
    List<Edge2> getByCoordinates(int x, int y, double longitude, double latitude, int floorId, int venueId);

    default List<Edge2> getAllEdges() { return getAll(); }

    default Edge2 getEdgeById(int id) { return getById(id); }

    default List<Edge2> getEdgesByVenueAndType(int venueId, String exceptTransitionType) { return getByVenueIdExcludingType(venueId, exceptTransitionType); }

    default List<Edge2> getEdgesByTypeAndTransition(int floorId, String type, String transitionType) { return getByFloorTypeAndTransition(floorId, type, transitionType); }

    /**
     * Filters by floor and transition type only; no venue id takes part in this query.
     */
    default List<Edge2> getEdgesByFloorAndVenueType(int floorId, String venueTransitionType) { return getVenueTransitions(floorId, venueTransitionType); }

    default List<Edge2> getEdgesByFloorAndType(int floorId, String floorTransitionType) { return getFloorTransitions(floorId, floorTransitionType); }

    /**
     * Every coordinate may match either endpoint on its own, so x can equal x1 while y equals y2.
     * Comparison is exact equality with no distance tolerance, so a longitude off by 0.000001
     * matches nothing.
     */
    default List<Edge2> findEdgesNearNode(int x, int y, double longitude, double latitude, int floorId, int venueId) { return getByCoordinates(x, y, longitude, latitude, floorId, venueId); }
}
