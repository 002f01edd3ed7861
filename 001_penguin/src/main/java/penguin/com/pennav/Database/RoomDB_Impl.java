/*
 * Builds and maintains the SQLite schema for nine tables (system settings, per-table update times,
 * venues, venue settings, floors, floor alignment values, floor settings, edges and gates), and
 * hands out one data-access object per table group. createOpenHelper wraps a delegate in a
 * RoomOpenHelper; the SQLite open helper then drives it to create the tables on a new database,
 * drop them on a destructive migration, check an existing schema column by column, and forward
 * lifecycle events to registered callbacks. onOpen stores the live database and starts the
 * invalidation tracker, whose table list must name the same nine tables. Each DAO getter builds
 * its implementation once per database object and passes it this instance, so every DAO shares one
 * connection and transaction state.
 */
package penguin.com.pennav.Database;

import app.edges.EdgeDao;
import app.edges.EdgeDaoImpl;
import app.edges.FloorAlignmentDao;
import app.edges.FloorAlignmentDaoImpl;
import app.edges.FloorDao;
import app.edges.FloorDaoImpl;
import app.edges.FloorSettingDaoImpl;
import app.edges.FloorSettingsDao;
import app.edges.GateDao;
import app.edges.GateDaoImpl;
import app.edges.LastUpdateDao;
import app.edges.LastUpdateDaoImpl;
import app.edges.SystemSettingDao;
import app.edges.SystemSettingDaoImpl;
import app.edges.VenueDao;
import app.edges.VenueDaoImpl;
import app.edges.VenueSettingDaoImpl;
import app.edges.VenueSettingsDao;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database whose DAO getters override those declared by RoomDB; every table name used
 * below must match across create, drop, validate, tracker and clear code.
 */
@SuppressWarnings("unchecked")
public final class RoomDB_Impl extends RoomDB {
  /**
   * Cached DAO instances, all null until their getter first runs; volatile so a thread that reads
   * a non-null reference outside the lock also sees a fully constructed object.
   */
  private volatile LastUpdateDao lastUpdateDao;

  private volatile VenueDao venueDao;

  private volatile VenueSettingsDao venueSettingsDao;

  private volatile FloorDao floorDao;

  private volatile FloorAlignmentDao floorAlignmentDao;

  private volatile FloorSettingsDao floorSettingsDao;

  private volatile EdgeDao edgeDao;

  private volatile GateDao gateDao;

  private volatile SystemSettingDao systemSettingDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 3 is the schema version; the open helper compares it with the version stored in the file
    // to choose between create, upgrade or plain open. The first string after the delegate must
    // equal the identity value written in createAllTables, because RoomOpenHelper compares the two
    // on open and fails with an exception when they differ.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets this run again after dropAllTables or on a file that already holds
        // some tables without failing; the AUTOINCREMENT tables get their ids from SQLite rather
        // than from the caller.
        db.execSQL("CREATE TABLE IF NOT EXISTS `systemSettingsTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `description` TEXT, `value` TEXT)");
        // Keyed by the text tableName, so there is at most one update-time row per table name.
        db.execSQL("CREATE TABLE IF NOT EXISTS `lastUpdateTable` (`tableName` TEXT NOT NULL, `lastUpdateTime` TEXT, PRIMARY KEY(`tableName`))");
        // venueTable, floorTable and edgeTable use a plain id primary key without AUTOINCREMENT,
        // so their ids come from the rows being inserted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `venueTable` (`id` INTEGER NOT NULL, `campusId` INTEGER NOT NULL, `name` TEXT, `isWifi` INTEGER NOT NULL, `isBle` INTEGER NOT NULL, `isMix` INTEGER NOT NULL, `points` TEXT, `isDefault` INTEGER NOT NULL, `isParking` INTEGER NOT NULL, `isUnderground` INTEGER NOT NULL, `centerPoint` TEXT, `extrusionHeight` INTEGER NOT NULL, `threeDModel` TEXT, `connectedVenueIds` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `venueSettingsTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `venueId` INTEGER NOT NULL, `description` TEXT, `value` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `floorTable` (`id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `scaleFactor` REAL NOT NULL, `level` INTEGER NOT NULL, `iconId` INTEGER NOT NULL, `mapUrl` TEXT, `venueId` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `isParking` INTEGER NOT NULL, `isUnderground` INTEGER NOT NULL, `alignmentCenter` TEXT, `alignmentOrigin` TEXT, `alignmentScaleX` REAL NOT NULL, `alignmentScaleY` REAL NOT NULL, `alignmentRotation` REAL NOT NULL, `geoJsonUrl` TEXT, `label` TEXT, PRIMARY KEY(`id`))");
        // The key is serialId, not floorId, so one floor can own many alignment rows told apart by
        // keyName and orderIndex.
        db.execSQL("CREATE TABLE IF NOT EXISTS `floorAlignmentTable` (`serialId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `floorId` INTEGER NOT NULL, `keyName` TEXT, `orderIndex` INTEGER NOT NULL, `value` REAL NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `floorSettingsTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `floorId` INTEGER NOT NULL, `description` TEXT, `value` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `edgeTable` (`id` INTEGER NOT NULL, `campusId` INTEGER NOT NULL, `venueId` INTEGER NOT NULL, `floorId` INTEGER NOT NULL, `outdoor` INTEGER NOT NULL, `type` TEXT, `p1VenueId` INTEGER NOT NULL, `p1FloorId` INTEGER NOT NULL, `x1` INTEGER NOT NULL, `y1` INTEGER NOT NULL, `p1Type` TEXT, `longitude1` REAL NOT NULL, `latitude1` REAL NOT NULL, `p2VenueId` INTEGER NOT NULL, `p2FloorId` INTEGER NOT NULL, `x2` INTEGER NOT NULL, `y2` INTEGER NOT NULL, `p2Type` TEXT, `longitude2` REAL NOT NULL, `latitude2` REAL NOT NULL, `transitionType` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `gateTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `campusId` INTEGER NOT NULL, `venueId` INTEGER NOT NULL, `floorId` INTEGER NOT NULL, `edgeId` INTEGER NOT NULL, `outdoor` INTEGER NOT NULL, `floorGateNode` TEXT, `connectGateNode` TEXT)");
        // room_master_table is not one of the nine entity tables: it is never dropped, cleared or
        // tracked, and holds the single identity row checked on open.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row, so recreating the tables
        // overwrites the stored identity instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ea8ab47863c90db21bbcea4e5e98d972')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // None of these tables declares foreign keys, so the drop order does not matter;
        // room_master_table stays, and createAllTables later replaces its row.
        db.execSQL("DROP TABLE IF EXISTS `systemSettingsTable`");
        db.execSQL("DROP TABLE IF EXISTS `lastUpdateTable`");
        db.execSQL("DROP TABLE IF EXISTS `venueTable`");
        db.execSQL("DROP TABLE IF EXISTS `venueSettingsTable`");
        db.execSQL("DROP TABLE IF EXISTS `floorTable`");
        db.execSQL("DROP TABLE IF EXISTS `floorAlignmentTable`");
        db.execSQL("DROP TABLE IF EXISTS `floorSettingsTable`");
        db.execSQL("DROP TABLE IF EXISTS `edgeTable`");
        db.execSQL("DROP TABLE IF EXISTS `gateTable`");
        // mCallbacks stays null when no callbacks were registered, so the check avoids a
        // NullPointerException; each callback learns the old data is gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs only when the database file is first created, after createAllTables, so callbacks can
      // seed rows into tables that already exist.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set before the tracker and callbacks run so that anything they call through
        // this database finds it open.
        mDatabase = db;
        // Sets up the invalidation tracker on this connection; without it, observers of the nine
        // tables would not be told when their data changes.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Drops the triggers Room keeps for full-text content tables so migrations can change
        // tables freely; none of the nine tables here are full-text tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Called after migrations to prove the database on disk matches the layout the entities
      // expect. Each table is checked in the same order as createAllTables, and the method returns
      // at the first mismatch with a message naming the table, its entity class and the expected
      // and found layouts; RoomOpenHelper turns a false result into an exception.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // The map capacity matches the column count; each Column gives name, SQLite type, NOT NULL
        // flag, position in the primary key (0 when not part of it) and default value. Example: id
        // is INTEGER, NOT NULL and key position 1, which matches "id INTEGER PRIMARY KEY
        // AUTOINCREMENT NOT NULL".
        final HashMap<String, TableInfo.Column> _columnsSystemSettingsTable = new HashMap<String, TableInfo.Column>(3);
        _columnsSystemSettingsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemSettingsTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemSettingsTable.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected on this table, and the same holds for all nine.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSystemSettingsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSystemSettingsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSystemSettingsTable = new TableInfo("systemSettingsTable", _columnsSystemSettingsTable, _foreignKeysSystemSettingsTable, _indicesSystemSettingsTable);
        // TableInfo.read reads the table's real columns, keys and indices from the open database.
        final TableInfo _existingSystemSettingsTable = TableInfo.read(db, "systemSettingsTable");
        // The comparison covers the column map as a whole, so a missing, extra, retyped or
        // nullability-changed column each causes a failure.
        if (!_infoSystemSettingsTable.equals(_existingSystemSettingsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "systemSettingsTable(penguin.com.pennav.Database.Tables.SystemSettingsDB).\n"
                  + " Expected:\n" + _infoSystemSettingsTable + "\n"
                  + " Found:\n" + _existingSystemSettingsTable);
        }
        // Here the key column is TEXT: tableName is NOT NULL with key position 1, and
        // lastUpdateTime may be null.
        final HashMap<String, TableInfo.Column> _columnsLastUpdateTable = new HashMap<String, TableInfo.Column>(2);
        _columnsLastUpdateTable.put("tableName", new TableInfo.Column("tableName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLastUpdateTable.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLastUpdateTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLastUpdateTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLastUpdateTable = new TableInfo("lastUpdateTable", _columnsLastUpdateTable, _foreignKeysLastUpdateTable, _indicesLastUpdateTable);
        final TableInfo _existingLastUpdateTable = TableInfo.read(db, "lastUpdateTable");
        if (!_infoLastUpdateTable.equals(_existingLastUpdateTable)) {
          return new RoomOpenHelper.ValidationResult(false, "lastUpdateTable(penguin.com.pennav.Database.Tables.LastUpdateDB).\n"
                  + " Expected:\n" + _infoLastUpdateTable + "\n"
                  + " Found:\n" + _existingLastUpdateTable);
        }
        // Fourteen columns; the is-flags and extrusionHeight are NOT NULL INTEGERs, while the text
        // columns such as points and connectedVenueIds may hold null.
        final HashMap<String, TableInfo.Column> _columnsVenueTable = new HashMap<String, TableInfo.Column>(14);
        _columnsVenueTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenueTable.put("campusId", new TableInfo.Column("campusId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenueTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenueTable.put("isWifi", new TableInfo.Column("isWifi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenueTable.put("isBle", new TableInfo.Column("isBle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenueTable.put("isMix", new TableInfo.Column("isMix", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenueTable.put("points", new TableInfo.Column("points", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenueTable.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenueTable.put("isParking", new TableInfo.Column("isParking", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenueTable.put("isUnderground", new TableInfo.Column("isUnderground", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenueTable.put("centerPoint", new TableInfo.Column("centerPoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenueTable.put("extrusionHeight", new TableInfo.Column("extrusionHeight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenueTable.put("threeDModel", new TableInfo.Column("threeDModel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenueTable.put("connectedVenueIds", new TableInfo.Column("connectedVenueIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVenueTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVenueTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVenueTable = new TableInfo("venueTable", _columnsVenueTable, _foreignKeysVenueTable, _indicesVenueTable);
        final TableInfo _existingVenueTable = TableInfo.read(db, "venueTable");
        if (!_infoVenueTable.equals(_existingVenueTable)) {
          return new RoomOpenHelper.ValidationResult(false, "venueTable(penguin.com.pennav.Database.Tables.VenueDataDB).\n"
                  + " Expected:\n" + _infoVenueTable + "\n"
                  + " Found:\n" + _existingVenueTable);
        }
        // Four columns; id is the auto-assigned key, and venueId is a plain NOT NULL integer with
        // no foreign key to venueTable.
        final HashMap<String, TableInfo.Column> _columnsVenueSettingsTable = new HashMap<String, TableInfo.Column>(4);
        _columnsVenueSettingsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenueSettingsTable.put("venueId", new TableInfo.Column("venueId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenueSettingsTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVenueSettingsTable.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVenueSettingsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVenueSettingsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVenueSettingsTable = new TableInfo("venueSettingsTable", _columnsVenueSettingsTable, _foreignKeysVenueSettingsTable, _indicesVenueSettingsTable);
        final TableInfo _existingVenueSettingsTable = TableInfo.read(db, "venueSettingsTable");
        if (!_infoVenueSettingsTable.equals(_existingVenueSettingsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "venueSettingsTable(penguin.com.pennav.Database.Tables.VenueSettingsDB).\n"
                  + " Expected:\n" + _infoVenueSettingsTable + "\n"
                  + " Found:\n" + _existingVenueSettingsTable);
        }
        // Eighteen columns; scaleFactor and the three alignment numbers are NOT NULL REAL, so a
        // REAL column stored as INTEGER on disk would fail the check.
        final HashMap<String, TableInfo.Column> _columnsFloorTable = new HashMap<String, TableInfo.Column>(18);
        _columnsFloorTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorTable.put("scaleFactor", new TableInfo.Column("scaleFactor", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorTable.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorTable.put("iconId", new TableInfo.Column("iconId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorTable.put("mapUrl", new TableInfo.Column("mapUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorTable.put("venueId", new TableInfo.Column("venueId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorTable.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorTable.put("isParking", new TableInfo.Column("isParking", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorTable.put("isUnderground", new TableInfo.Column("isUnderground", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorTable.put("alignmentCenter", new TableInfo.Column("alignmentCenter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorTable.put("alignmentOrigin", new TableInfo.Column("alignmentOrigin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorTable.put("alignmentScaleX", new TableInfo.Column("alignmentScaleX", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorTable.put("alignmentScaleY", new TableInfo.Column("alignmentScaleY", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorTable.put("alignmentRotation", new TableInfo.Column("alignmentRotation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorTable.put("geoJsonUrl", new TableInfo.Column("geoJsonUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorTable.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFloorTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFloorTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFloorTable = new TableInfo("floorTable", _columnsFloorTable, _foreignKeysFloorTable, _indicesFloorTable);
        final TableInfo _existingFloorTable = TableInfo.read(db, "floorTable");
        if (!_infoFloorTable.equals(_existingFloorTable)) {
          return new RoomOpenHelper.ValidationResult(false, "floorTable(penguin.com.pennav.Database.Tables.FloorDataDB).\n"
                  + " Expected:\n" + _infoFloorTable + "\n"
                  + " Found:\n" + _existingFloorTable);
        }
        // Five columns, where only serialId has a nonzero key position; floorId, keyName and
        // orderIndex are ordinary columns.
        final HashMap<String, TableInfo.Column> _columnsFloorAlignmentTable = new HashMap<String, TableInfo.Column>(5);
        _columnsFloorAlignmentTable.put("serialId", new TableInfo.Column("serialId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorAlignmentTable.put("floorId", new TableInfo.Column("floorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorAlignmentTable.put("keyName", new TableInfo.Column("keyName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorAlignmentTable.put("orderIndex", new TableInfo.Column("orderIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorAlignmentTable.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFloorAlignmentTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFloorAlignmentTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFloorAlignmentTable = new TableInfo("floorAlignmentTable", _columnsFloorAlignmentTable, _foreignKeysFloorAlignmentTable, _indicesFloorAlignmentTable);
        final TableInfo _existingFloorAlignmentTable = TableInfo.read(db, "floorAlignmentTable");
        if (!_infoFloorAlignmentTable.equals(_existingFloorAlignmentTable)) {
          return new RoomOpenHelper.ValidationResult(false, "floorAlignmentTable(penguin.com.pennav.Database.Tables.FloorAlignmentDataDB).\n"
                  + " Expected:\n" + _infoFloorAlignmentTable + "\n"
                  + " Found:\n" + _existingFloorAlignmentTable);
        }
        // Same four-column shape as venueSettingsTable, but the owner column is floorId.
        final HashMap<String, TableInfo.Column> _columnsFloorSettingsTable = new HashMap<String, TableInfo.Column>(4);
        _columnsFloorSettingsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorSettingsTable.put("floorId", new TableInfo.Column("floorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorSettingsTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFloorSettingsTable.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFloorSettingsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFloorSettingsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFloorSettingsTable = new TableInfo("floorSettingsTable", _columnsFloorSettingsTable, _foreignKeysFloorSettingsTable, _indicesFloorSettingsTable);
        final TableInfo _existingFloorSettingsTable = TableInfo.read(db, "floorSettingsTable");
        if (!_infoFloorSettingsTable.equals(_existingFloorSettingsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "floorSettingsTable(penguin.com.pennav.Database.Tables.FloorSettingsDB).\n"
                  + " Expected:\n" + _infoFloorSettingsTable + "\n"
                  + " Found:\n" + _existingFloorSettingsTable);
        }
        // Twenty-one columns, with two endpoint groups named p1 and p2, each holding venue id,
        // floor id, integer x and y, a nullable type, and REAL longitude and latitude.
        final HashMap<String, TableInfo.Column> _columnsEdgeTable = new HashMap<String, TableInfo.Column>(21);
        _columnsEdgeTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("campusId", new TableInfo.Column("campusId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("venueId", new TableInfo.Column("venueId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("floorId", new TableInfo.Column("floorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("outdoor", new TableInfo.Column("outdoor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("p1VenueId", new TableInfo.Column("p1VenueId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("p1FloorId", new TableInfo.Column("p1FloorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("x1", new TableInfo.Column("x1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("y1", new TableInfo.Column("y1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("p1Type", new TableInfo.Column("p1Type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("longitude1", new TableInfo.Column("longitude1", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("latitude1", new TableInfo.Column("latitude1", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("p2VenueId", new TableInfo.Column("p2VenueId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("p2FloorId", new TableInfo.Column("p2FloorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("x2", new TableInfo.Column("x2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("y2", new TableInfo.Column("y2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("p2Type", new TableInfo.Column("p2Type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("longitude2", new TableInfo.Column("longitude2", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("latitude2", new TableInfo.Column("latitude2", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEdgeTable.put("transitionType", new TableInfo.Column("transitionType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEdgeTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEdgeTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEdgeTable = new TableInfo("edgeTable", _columnsEdgeTable, _foreignKeysEdgeTable, _indicesEdgeTable);
        final TableInfo _existingEdgeTable = TableInfo.read(db, "edgeTable");
        if (!_infoEdgeTable.equals(_existingEdgeTable)) {
          return new RoomOpenHelper.ValidationResult(false, "edgeTable(penguin.com.pennav.Database.Tables.EdgeDataDB).\n"
                  + " Expected:\n" + _infoEdgeTable + "\n"
                  + " Found:\n" + _existingEdgeTable);
        }
        // Eight columns; edgeId is a plain NOT NULL integer, so nothing in the schema checks it
        // against edgeTable ids.
        final HashMap<String, TableInfo.Column> _columnsGateTable = new HashMap<String, TableInfo.Column>(8);
        _columnsGateTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGateTable.put("campusId", new TableInfo.Column("campusId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGateTable.put("venueId", new TableInfo.Column("venueId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGateTable.put("floorId", new TableInfo.Column("floorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGateTable.put("edgeId", new TableInfo.Column("edgeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGateTable.put("outdoor", new TableInfo.Column("outdoor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGateTable.put("floorGateNode", new TableInfo.Column("floorGateNode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGateTable.put("connectGateNode", new TableInfo.Column("connectGateNode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGateTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGateTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGateTable = new TableInfo("gateTable", _columnsGateTable, _foreignKeysGateTable, _indicesGateTable);
        final TableInfo _existingGateTable = TableInfo.read(db, "gateTable");
        if (!_infoGateTable.equals(_existingGateTable)) {
          return new RoomOpenHelper.ValidationResult(false, "gateTable(penguin.com.pennav.Database.Tables.GateDataDB).\n"
                  + " Expected:\n" + _infoGateTable + "\n"
                  + " Found:\n" + _existingGateTable);
        }
        // Reached only when all nine tables matched; a null message is used for success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ea8ab47863c90db21bbcea4e5e98d972", "3f2c59a7ea65167b7f6af9a1c742951b");
    // The database file name comes from config.name, and the RoomOpenHelper callback built above
    // is what runs create, upgrade and open. Building the helper does not open the file; that
    // happens on the first readable or writable database request.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory from the configuration decides which SQLite open-helper implementation backs
    // this database.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tracker watches exactly these nine names; a table added to createAllTables but not here
    // would not notify observers of its changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "systemSettingsTable","lastUpdateTable","venueTable","venueSettingsTable","floorTable","floorAlignmentTable","floorSettingsTable","edgeTable","gateTable");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread, unless main-thread queries have been allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All nine deletes share one transaction: if any statement throws, setTransactionSuccessful
      // is skipped and endTransaction rolls every table back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `systemSettingsTable`");
      _db.execSQL("DELETE FROM `lastUpdateTable`");
      _db.execSQL("DELETE FROM `venueTable`");
      _db.execSQL("DELETE FROM `venueSettingsTable`");
      _db.execSQL("DELETE FROM `floorTable`");
      _db.execSQL("DELETE FROM `floorAlignmentTable`");
      _db.execSQL("DELETE FROM `floorSettingsTable`");
      _db.execSQL("DELETE FROM `edgeTable`");
      _db.execSQL("DELETE FROM `gateTable`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so the transaction is always closed, even after a failed
      // delete.
      super.endTransaction();
      // A full write-ahead-log checkpoint copies pending pages into the main file before VACUUM;
      // the returned cursor is closed right away because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so if this call was nested in an outer
      // transaction that is still open, the compaction is skipped and only the deletes happen.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports; the database
    // uses this to check that every listed converter is available before DAOs use them.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LastUpdateDao.class, LastUpdateDaoImpl.dependencies());
    _typeConvertersMap.put(VenueDao.class, VenueDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VenueSettingsDao.class, VenueSettingDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FloorDao.class, FloorDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FloorAlignmentDao.class, FloorAlignmentDaoImpl.dependencies());
    _typeConvertersMap.put(FloorSettingsDao.class, FloorSettingDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(EdgeDao.class, EdgeDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(GateDao.class, GateDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SystemSettingDao.class, SystemSettingDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: no automatic migration needs a spec class.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations exist, so moving from an older schema version depends on migrations
    // in the configuration or on destructive recreation.
    return Arrays.asList();
  }

  /**
   * Double-checked locking: the unlocked read serves the common case, and the second null check
   * inside the lock stops two racing threads from building two DAOs. Example: threads A and B both
   * see null; A takes the lock and builds the DAO; B then enters, finds it set, and returns A's
   * instance.
   */
  @Override
  public LastUpdateDao getLastUpdateDao() {
    if (lastUpdateDao != null) {
      return lastUpdateDao;
    } else {
      // Every getter locks on this same object, so building one DAO briefly blocks first-time
      // builds of the others.
      synchronized(this) {
        if(lastUpdateDao == null) {
          lastUpdateDao = new LastUpdateDaoImpl(this);
        }
        return lastUpdateDao;
      }
    }
  }

  /**
   * Same lazy single-instance pattern as getLastUpdateDao, giving one VenueDaoImpl per database
   * object.
   */
  @Override
  public VenueDao getVenueDao() {
    if (venueDao != null) {
      return venueDao;
    } else {
      synchronized(this) {
        if(venueDao == null) {
          venueDao = new VenueDaoImpl(this);
        }
        return venueDao;
      }
    }
  }

  /**
   * Same pattern; the cached VenueSettingDaoImpl is returned as the VenueSettingsDao type.
   */
  @Override
  public VenueSettingsDao getVenueSettingsDao() {
    if (venueSettingsDao != null) {
      return venueSettingsDao;
    } else {
      synchronized(this) {
        if(venueSettingsDao == null) {
          venueSettingsDao = new VenueSettingDaoImpl(this);
        }
        return venueSettingsDao;
      }
    }
  }

  /**
   * Same pattern, giving one FloorDaoImpl tied to this database.
   */
  @Override
  public FloorDao getFloorDao() {
    if (floorDao != null) {
      return floorDao;
    } else {
      synchronized(this) {
        if(floorDao == null) {
          floorDao = new FloorDaoImpl(this);
        }
        return floorDao;
      }
    }
  }

  /**
   * Same pattern, giving one FloorAlignmentDaoImpl tied to this database.
   */
  @Override
  public FloorAlignmentDao getFloorAlignmentDao() {
    if (floorAlignmentDao != null) {
      return floorAlignmentDao;
    } else {
      synchronized(this) {
        if(floorAlignmentDao == null) {
          floorAlignmentDao = new FloorAlignmentDaoImpl(this);
        }
        return floorAlignmentDao;
      }
    }
  }

  /**
   * Same pattern; the cached FloorSettingDaoImpl is returned as the FloorSettingsDao type.
   */
  @Override
  public FloorSettingsDao getFloorSettingsDao() {
    if (floorSettingsDao != null) {
      return floorSettingsDao;
    } else {
      synchronized(this) {
        if(floorSettingsDao == null) {
          floorSettingsDao = new FloorSettingDaoImpl(this);
        }
        return floorSettingsDao;
      }
    }
  }

  /**
   * Same pattern, giving one EdgeDaoImpl tied to this database.
   */
  @Override
  public EdgeDao getEdgeDao() {
    if (edgeDao != null) {
      return edgeDao;
    } else {
      synchronized(this) {
        if(edgeDao == null) {
          edgeDao = new EdgeDaoImpl(this);
        }
        return edgeDao;
      }
    }
  }

  /**
   * Same pattern, giving one GateDaoImpl tied to this database.
   */
  @Override
  public GateDao getGateDao() {
    if (gateDao != null) {
      return gateDao;
    } else {
      synchronized(this) {
        if(gateDao == null) {
          gateDao = new GateDaoImpl(this);
        }
        return gateDao;
      }
    }
  }

  /**
   * Same pattern, giving one SystemSettingDaoImpl; it stays cached for this database object's
   * lifetime.
   */
  @Override
  public SystemSettingDao getSystemSettingDao() {
    if (systemSettingDao != null) {
      return systemSettingDao;
    } else {
      synchronized(this) {
        if(systemSettingDao == null) {
          systemSettingDao = new SystemSettingDaoImpl(this);
        }
        return systemSettingDao;
      }
    }
  }
}
