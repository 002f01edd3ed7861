/*
 * Room DAO over venueTable: bulk insert with replace-on-conflict, deletes, and lookups by id,
 * default flag and underground flag. The default methods at the end are aliases that delegate to
 * getAll and findById.
 */
package app.edges;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.Venue2;

import java.util.List;

@Dao
public interface VenueDao {

    /**
     * REPLACE means a venue whose id already exists replaces the stored row instead of failing the
     * whole batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Venue2> venues);

    @Query("DELETE FROM venueTable")
    void deleteAll();

    @Query("DELETE FROM venueTable WHERE id = :id")
    void deleteById(int id);

    @Query("SELECT  *  from venueTable WHERE id = :id")
    Venue2 findById(int id);

    /**
     * Returns a single row: if no venue is flagged default Room returns null, and if several are
     * flagged it returns the first row SQLite yields.
     */
    @Query("SELECT  *  from venueTable WHERE isDefault = 1")
    Venue2 findDefault();

    @Query("SELECT  *  from venueTable")
    List<Venue2> getAll();

    /**
     * The column is written isUnderGround; SQLite matches column names case-insensitively, so this
     * finds the isUnderground field.
     */
    @Query("SELECT  *  from venueTable WHERE isUnderGround = :underground")
    List<Venue2> findByUnderground(boolean underground);

    @Query("SELECT  *  from venueTable WHERE isDefault = 0")
    List<Venue2> findNonDefault();

    default List<Venue2> getAllVenues() { return getAll(); }

    default List<Venue2> findAll() { return getAll(); }

    default Venue2 getVenueById(int id) { return findById(id); }
}
