/*
 * Defines the app's Room database over nine entity types with two type converters, and hands out
 * one shared, lazily built instance. Callers get the database through getInstance, take a DAO from
 * one of the abstract getters or their alias methods, and query through it. clearAllTables empties
 * the stored data by calling deleteAll on every DAO in turn.
 */
package penguin.com.pennav.Database;

import app.data.Edge2;
import app.data.Floor2;
import app.data.FloorAlignment;
import app.data.FloorSettings2;
import app.data.LastUpdate;
import app.data.SystemSetting;
import app.data.Edge;
import app.data.Venue2;
import app.data.VenueSettings2;

import app.database.IntegerListConverter;

import app.edges.EdgeDao;
import app.edges.FloorAlignmentDao;
import app.edges.FloorDao;
import app.edges.FloorSettingsDao;
import app.edges.GateDao;
import app.edges.LastUpdateDao;
import app.edges.SystemSettingDao;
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

/**
 * Version 3 together with fallbackToDestructiveMigration means a version change with no migration
 * drops and recreates the tables, so the stored data is lost rather than converted.
 */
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
                Edge.class
        },
        version = 3,
        exportSchema = false
)
@TypeConverters({ThreeDimensionalModelConverter.class, IntegerListConverter.class})
public abstract class RoomDB extends RoomDatabase {

    // Holds the single shared database; it is set only inside the synchronized getInstance.
    private static RoomDB instance;

    public abstract LastUpdateDao getLastUpdateDao();

    public abstract VenueDao getVenueDao();

    public abstract VenueSettingsDao getVenueSettingsDao();

    public abstract FloorDao getFloorDao();

    public abstract FloorAlignmentDao getFloorAlignmentDao();

    public abstract FloorSettingsDao getFloorSettingsDao();

    public abstract EdgeDao getEdgeDao();

    public abstract GateDao getGateDao();

    public abstract SystemSettingDao getSystemSettingDao();

    // Each alias method returns its abstract getter's result, so either name gives callers the
    // same DAO that Room generates.
    public LastUpdateDao lastUpdateDao() { return getLastUpdateDao(); }

    public VenueDao venueDao() { return getVenueDao(); }

    public VenueSettingsDao venueSettingsDao() { return getVenueSettingsDao(); }

    public VenueSettingsDao getVenueSettingsTable() { return getVenueSettingsDao(); }

    public FloorDao floorDao() { return getFloorDao(); }

    public FloorDao getFloorPlanDao() { return getFloorDao(); }

    public FloorAlignmentDao floorAlignmentDao() { return getFloorAlignmentDao(); }

    public FloorSettingsDao floorSettingsDao() { return getFloorSettingsDao(); }

    public FloorSettingsDao getFloorSettingsTable() { return getFloorSettingsDao(); }

    public EdgeDao edgeDao() { return getEdgeDao(); }

    public GateDao gateDao() { return getGateDao(); }

    public SystemSettingDao getSettingDao() { return getSystemSettingDao(); }

    // Synchronized so that two threads making the first call cannot build two databases. Only the
    // first call's context is used; later calls return the stored instance and ignore their
    // argument.
    public static synchronized RoomDB getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an Activity.
            // allowMainThreadQueries lets DAO calls run on the UI thread without Room throwing.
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

    // Runs nine separate deleteAll calls in this order with no transaction here, so if a call
    // throws, the tables already emptied stay empty.
    public void clearAllTables() {
        getSystemSettingDao().deleteAll();
        getVenueSettingsDao().deleteAll();
        getVenueDao().deleteAll();
        getFloorSettingsDao().deleteAll();
        getFloorAlignmentDao().deleteAll();
        getGateDao().deleteAll();
        getEdgeDao().deleteAll();
        getFloorDao().deleteAll();
        getLastUpdateDao().deleteAll();

    }
}
