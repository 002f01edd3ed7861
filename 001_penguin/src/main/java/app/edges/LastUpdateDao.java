/*
 * Room data access for lastUpdateTable rows of LastUpdate: upsert replacing on key conflict, clear
 * all rows, and look up by tableName, yielding null when absent.
 */
package app.edges;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.LastUpdate;

@Dao
public interface LastUpdateDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LastUpdate entity);

    @Query("DELETE FROM lastUpdateTable")
    void deleteAll();

    @Query("SELECT  *  from lastUpdateTable WHERE tableName = :name")
    LastUpdate getByTableName(String name);
}
