/*
 * Room data access for systemSettingsTable rows of SystemSetting: a batch upsert replacing on key
 * conflict, clearing every row, and reading every row. insertAll only forwards to insert.
 */
package app.edges;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.SystemSetting;

import java.util.List;

@Dao
public interface SystemSettingDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<SystemSetting> entities);

    @Query("DELETE FROM systemSettingsTable")
    void deleteAll();

    @Query("SELECT  *  from systemSettingsTable")
    List<SystemSetting> getAll();

    default void insertAll(List<SystemSetting> entities) { insert(entities); }
}
