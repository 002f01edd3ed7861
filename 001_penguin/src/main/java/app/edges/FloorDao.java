package app.edges;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FloorDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Entities.Floor2> floors);

    @Query("DELETE FROM floorTable WHERE id = :id")
    void deleteById(int id);

    @Query("DELETE FROM floorTable")
    void deleteAll();

    @Query("SELECT  *  from floorTable WHERE id = :id")
    Entities.Floor2 getById(int id);

    @Query("SELECT  *  from floorTable WHERE id = :id and venueId =:venueId")
    Entities.Floor2 getByIdAndVenueId(int id, int venueId);

    @Query("SELECT  *  from floorTable WHERE venueId =:venueId and level = :level")
    List<Entities.Floor2> getByVenueIdAndLevel(int venueId, int level);

    @Query("SELECT  *  from floorTable WHERE venueId = :venueId")
    List<Entities.Floor2> getByVenueId(int venueId);

    @Query("SELECT  *  from floorTable WHERE isDefault = 1")
    Entities.Floor2 getDefault();

    @Query("SELECT  *  from floorTable")
    List<Entities.Floor2> getAll();

    @Query("SELECT  *  from floorTable WHERE isUnderGround = :isUnderGround")
    List<Entities.Floor2> getByUnderground(boolean isUnderGround);
}
