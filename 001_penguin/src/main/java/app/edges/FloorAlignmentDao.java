/*
 * Room data-access interface for floorAlignmentTable. It offers a bulk insert that replaces rows
 * clashing on a unique key, deletes of all rows or of one floor's rows, and a lookup by floor and
 * key name sorted by orderIndex. The default methods only forward to the annotated ones, so both
 * names run the same SQL.
 */
package app.edges;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.data.FloorAlignment;

import java.util.List;

@Dao
public interface FloorAlignmentDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<FloorAlignment> floors);

    @Query("DELETE FROM floorAlignmentTable")
    void deleteAll();

    @Query("DELETE FROM floorAlignmentTable WHERE floorId = :id")
    void deleteByFloorId(int id);

    @Query("SELECT  *  from floorAlignmentTable WHERE floorId = :floorId and keyName = :keyName order by orderIndex")
    List<FloorAlignment> getByFloorIdAndKeyName(int floorId, String keyName);

    default List<FloorAlignment> getAlignments(int floorId, String keyName) { return getByFloorIdAndKeyName(floorId, keyName); }

    default void deleteAlignments(int floorId) { deleteByFloorId(floorId); }

    default void insertAlignments(List<FloorAlignment> alignments) { insertAll(alignments); }
}
