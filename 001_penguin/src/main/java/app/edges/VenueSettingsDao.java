/*
 * Room data-access interface for venueSettingsTable. It offers a bulk insert that replaces rows on
 * conflict, a delete of every row, a delete of one venue's rows with a given description, and a
 * read of all of a venue's settings; clearDescription forwards to that targeted delete.
 */
package app.edges;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.VenueSettings2;

import java.util.List;

@Dao
public interface VenueSettingsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<VenueSettings2> venueSettings);

    @Query("DELETE FROM venueSettingsTable")
    void deleteAll();

    @Query("DELETE FROM venueSettingsTable WHERE venueId = :id and description = :description")
    void deleteByVenueIdAndDescription(int id, String description);

    @Query("SELECT  *  from venueSettingsTable WHERE venueId = :venueId")
    List<VenueSettings2> getByVenueId(int venueId);

    default void clearDescription(int venueId, String description) { deleteByVenueIdAndDescription(venueId, description); }
}
