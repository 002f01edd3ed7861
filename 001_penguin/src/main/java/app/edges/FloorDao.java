/*
 * Room data-access interface for floorTable, mapping its rows to Floor2 objects. Annotated methods
 * carry the SQL that Room implements, and the default methods only forward to them, at times
 * reordering arguments.
 */
package app.edges;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.Floor2;

import java.util.List;

@Dao
public interface FloorDao {

    /**
     * With REPLACE, a Floor2 whose key conflicts with an existing row overwrites that row instead
     * of aborting the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Floor2> floors);

    @Query("DELETE FROM floorTable WHERE id = :id")
    void deleteById(int id);

    @Query("DELETE FROM floorTable")
    void deleteAll();

    @Query("SELECT  *  from floorTable WHERE id = :id")
    Floor2 getById(int id);

    @Query("SELECT  *  from floorTable WHERE id = :id and venueId =:venueId")
    Floor2 getByIdAndVenueId(int id, int venueId);

    @Query("SELECT  *  from floorTable WHERE venueId =:venueId and level = :level")
    List<Floor2> getByVenueIdAndLevel(int venueId, int level);

    @Query("SELECT  *  from floorTable WHERE venueId = :venueId")
    List<Floor2> getByVenueId(int venueId);

    /**
     * Room returns null when no row matches, and only the first row when several are marked
     * default.
     */
    @Query("SELECT  *  from floorTable WHERE isDefault = 1")
    Floor2 getDefault();

    @Query("SELECT  *  from floorTable")
    List<Floor2> getAll();

    /**
     * Room binds the boolean as 1 or 0 for the comparison.
     */
    @Query("SELECT  *  from floorTable WHERE isUnderGround = :isUnderGround")
    List<Floor2> getByUnderground(boolean isUnderGround);

    default List<Floor2> getFloorsByVenue(int venueId) { return getByVenueId(venueId); }

    /**
     * Takes venue first, floor second, but forwards them swapped: getFloor(7, 3) looks up floor id
     * 3 within venue 7.
     */
    default Floor2 getFloor(int venueId, int floorId) { return getByIdAndVenueId(floorId, venueId); }

    default Floor2 getFloorById(int id) { return getById(id); }

    default List<Floor2> getFloorsByLevel(int venueId, int level) { return getByVenueIdAndLevel(venueId, level); }

    default void deleteFloor(int id) { deleteById(id); }

    default void insertFloors(List<Floor2> floors) { insertAll(floors); }

    default Floor2 getCurrentFloor() { return getDefault(); }

    default List<Floor2> getAllFloorPlans() { return getAll(); }
}
