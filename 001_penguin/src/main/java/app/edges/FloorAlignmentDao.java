package app.edges;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FloorAlignmentDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Entities.FloorAlignment> floors);

    @Query("DELETE FROM floorAlignmentTable")
    void deleteAll();

    @Query("DELETE FROM floorAlignmentTable WHERE floorId = :id")
    void deleteByFloorId(int id);

    @Query("SELECT  *  from floorAlignmentTable WHERE floorId = :floorId and keyName = :keyName order by orderIndex")
    List<Entities.FloorAlignment> getByFloorIdAndKeyName(int floorId, String keyName);
}
