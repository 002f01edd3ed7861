package app.edges;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FloorSettingsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Entities.FloorSetting> floorSettings);

    @Query("DELETE FROM floorSettingsTable WHERE floorId = :id and description = :description")
    void deleteByFloorIdAndDescription(int id, String description);

    @Query("DELETE FROM floorSettingsTable")
    void deleteAll();

    @Query("SELECT  *  from floorSettingsTable WHERE floorId = :id")
    List<Entities.FloorSetting> getSettingsByFloorId(int id);

    @Query("SELECT  *  from floorSettingsTable WHERE floorId = :floorId and description = :description")
    Entities.FloorSetting getSettingByFloorIdAndDescription(int floorId, String description);
}
