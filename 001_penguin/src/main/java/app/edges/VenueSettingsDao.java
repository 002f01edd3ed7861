package app.edges;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface VenueSettingsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Entities.VenueSetting> venueSettings);

    @Query("DELETE FROM venueSettingsTable")
    void deleteAll();

    @Query("DELETE FROM venueSettingsTable WHERE venueId = :id and description = :description")
    void deleteByVenueIdAndDescription(int id, String description);

    @Query("SELECT  *  from venueSettingsTable WHERE venueId = :venueId")
    List<Entities.VenueSetting> getByVenueId(int venueId);
}
