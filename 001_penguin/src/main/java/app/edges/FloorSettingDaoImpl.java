/*
 * Implements the floor-settings DAO on a RoomDatabase with SQL against floorSettingsTable. It
 * provides a batch upsert, whole-table and per-floor-and-description deletes, and reads by floor
 * or by floor plus description. The constructor prepares one insertion adapter and reusable delete
 * statements bound to the same database. Each write acquires its statement, binds arguments, runs
 * inside a transaction, and releases the statement in finally. Each read acquires a pooled
 * RoomSQLiteQuery, maps every cursor row into a FloorSettings2 by column name, then closes the
 * cursor and releases the query in finally.
 */
package app.edges;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.FloorSettings2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FloorSettingDaoImpl implements FloorSettingsDao {
  // Supplied by the caller and used for every statement, query and transaction in this class; it
  // is not opened or closed here.
  private final RoomDatabase database;

  // Holds the insert compiled once, rebound for each entity in a batch.
  private final EntityInsertionAdapter<FloorSettings2> insertionAdapter;

  // Each shared statement keeps one compiled statement reused across calls, so every acquire must
  // be paired with a release.
  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement deleteByFloorIdStatement;

  private final SharedSQLiteStatement deleteByFloorIdAndDescriptionStatement;

  public FloorSettingDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<FloorSettings2>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL, so an entity with id 0 can receive a key from
        // SQLite instead of colliding with a row whose id is 0. A nonzero id such as 7 replaces
        // the existing row 7.
        return "INSERT OR REPLACE INTO `floorSettingsTable` (`id`,`floorId`,`description`,`value`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FloorSettings2 entity) {
        // Positions follow the column list in createQuery: 1 id, 2 floorId, 3 description, 4
        // value.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getFloorId());
        // The entity's key is written to the description column, and null is bound explicitly as
        // SQL NULL because bindString rejects null.
        if (entity.getKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getKey());
        }
        if (entity.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getValue());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM floorSettingsTable";
        return _query;
      }
    };
    this.deleteByFloorIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM floorSettingsTable WHERE floorId = ?";
        return _query;
      }
    };
    this.deleteByFloorIdAndDescriptionStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM floorSettingsTable WHERE floorId = ? and description = ?";
        return _query;
      }
    };
  }

  // Returns an empty list because every mapped column is an int or a String, so no type converters
  // are required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<FloorSettings2> floorSettings) {
    // Called before beginning so misuse inside a suspending transaction fails before any row is
    // written.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The whole batch runs in one transaction, so if any row throws, setTransactionSuccessful is
      // skipped and every row from this call is rolled back.
      insertionAdapter.insert((Iterable<FloorSettings2>) floorSettings);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released after endTransaction in finally, so the shared
    // statement goes back to its slot even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public void deleteByFloorIdAndDescription(int floorId, String description) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByFloorIdAndDescriptionStatement.acquire();
    // Arguments are bound before the transaction opens; floorId is position 1 and description is
    // position 2, as in the SQL.
    _stmt.bindLong(1, floorId);
    // A null description binds NULL, and description = NULL matches no row, so the call deletes
    // nothing.
    if (description == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, description);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByFloorIdAndDescriptionStatement.release(_stmt);
    }
  }

  @Override
  public List<FloorSettings2> getSettingsByFloorId(int floorId) {
    final String _sql = "SELECT  *  from floorSettingsTable WHERE floorId = ?";
    // Borrowed from Room's query pool with room for one argument; the finally block must release
    // it for reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, floorId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indices are resolved once by column name before the loop; a missing column throws here
      // rather than mid-row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // Sized to the row count; a floor with no settings yields an empty list, never null.
      final List<FloorSettings2> _result = new ArrayList<FloorSettings2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FloorSettings2 _item;
        _item = new FloorSettings2();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpFloorId;
        _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        _item.setFloorId(_tmpFloorId);
        final String _tmpKey;
        // NULL columns are kept as Java null rather than read as text.
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _item.setKey(_tmpKey);
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        _item.setValue(_tmpValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the query frees both even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FloorSettings2 getSettingByFloorIdAndDescription(int floorId, String description) {
    // When several rows share the floor and description, only the first row the cursor returns is
    // mapped; no match, or a null description, yields null.
    final String _sql = "SELECT  *  from floorSettingsTable WHERE floorId = ? and description = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, floorId);
    _argIndex = 2;
    if (description == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, description);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final FloorSettings2 _result;
      // moveToFirst returns false on an empty result, which selects the null branch below.
      if(_cursor.moveToFirst()) {
        _result = new FloorSettings2();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpFloorId;
        _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        _result.setFloorId(_tmpFloorId);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _result.setKey(_tmpKey);
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        _result.setValue(_tmpValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
