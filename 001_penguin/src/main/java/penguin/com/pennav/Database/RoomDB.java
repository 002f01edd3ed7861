package penguin.com.pennav.Database;

import app.data.Edge2;
import app.data.Floor2;
import app.data.FloorAlignment;
import app.data.FloorSettings2;
import app.data.LastUpdate;
import app.data.SystemSetting;
import data.Transition;
import app.data.Venue2;
import app.data.VenueSettings2;

import app.database.IntegerListConverter;

import app.edges.EdgeDao;
import app.edges.FloorAlignmentDao;
import app.edges.FloorSettingsDao;
import app.edges.GateDao;
import app.edges.LastUpdateDao;
import app.edges.SystemSettingDao;
import dao.TransitionDao;
import app.edges.VenueDao;
import app.edges.VenueSettingsDao;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@Database(
        entities = {
                SystemSetting.class,
                LastUpdate.class,
                Venue2.class,
                VenueSettings2.class,
                FloorSettings2.class,
                FloorAlignment.class,
                Floor2.class,
                Edge2.class,
                Transition.class
        },
        version = 3,
        exportSchema = false
)
@TypeConverters({ThreeDimensionalModelConverter.class, IntegerListConverter.class})
public abstract class RoomDB extends RoomDatabase {

    private static RoomDB instance;

    public abstract SystemSettingDao getSearchDao();

    public abstract LastUpdateDao getFloorDao();

    public abstract VenueDao getVenueDao();

    public abstract VenueSettingsDao getNodeDao();

    public abstract FloorSettingsDao getFloorPlanDao();

    public abstract FloorAlignmentDao getPathDao();

    public abstract TransitionDao getTransitionDao();

    public abstract EdgeDao getEdgeDao();

    public abstract GateDao getGateDao();


    public static synchronized RoomDB getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), RoomDB.class, "penguinDB")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        return null;
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return null;
    }

    public void clearAllTables() {
        getSearchDao().deleteAll();
        getNodeDao().deleteAll();
        getVenueDao().deleteAll();
        getFloorPlanDao().deleteAll();
        getPathDao().deleteAll();
        getTransitionDao().deleteAll();
        getEdgeDao().deleteAll();
        getGateDao().deleteAll();
        getFloorDao().deleteAll();

    }
}
