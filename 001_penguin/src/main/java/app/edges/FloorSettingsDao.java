/*
 * Room data-access interface for floorSettingsTable, whose rows these queries pick out by floor id
 * plus description. Inserts replace any row that clashes on a unique key, and deletes remove
 * either every row or the rows matching one floor and description. The default methods forward
 * unchanged to the annotated ones.
 */
package app.edges;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.FloorSettings2;

import java.util.List;

@Dao
public interface FloorSettingsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<FloorSettings2> floorSettings);

    @Query("DELETE FROM floorSettingsTable WHERE floorId = :id and description = :description")
    void deleteByFloorIdAndDescription(int id, String description);

    @Query("DELETE FROM floorSettingsTable")
    void deleteAll();

    @Query("SELECT  *  from floorSettingsTable WHERE floorId = :id")
    List<FloorSettings2> getSettingsByFloorId(int id);

    /**
     * The return type is a single object, so if several rows share a floor and description only
     * one is mapped, and with no match the result is null.
     */
    @Query("SELECT  *  from floorSettingsTable WHERE floorId = :floorId and description = :description")
    FloorSettings2 getSettingByFloorIdAndDescription(int floorId, String description);

    default void deleteSetting(int floorId, String description) { deleteByFloorIdAndDescription(floorId, description); }

    default void insertSettings(List<FloorSettings2> floorSettings) { insertAll(floorSettings); }

    default FloorSettings2 getSetting(int floorId, String description) { return getSettingByFloorIdAndDescription(floorId, description); }

    default List<FloorSettings2> getByFloorId(int floorId) { return getSettingsByFloorId(floorId); }
}
