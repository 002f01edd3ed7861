/*
 * Implements the venue-settings DAO on a RoomDatabase against venueSettingsTable, the same way
 * floor settings are handled, but keyed by venue id. It provides a batch upsert, whole-table and
 * per-venue-and-description deletes, and a read of every setting for one venue. The constructor
 * prepares one insertion adapter and reusable shared delete statements. Each write binds its
 * arguments, runs inside a transaction and releases its statement in finally. The read maps cursor
 * rows into VenueSettings2 objects by column name.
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

import app.data.VenueSettings2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VenueSettingDaoImpl implements VenueSettingsDao {
  // Supplied by the caller and used by every statement, query and transaction in this class.
  private final RoomDatabase database;

  // Compiled once, then rebound for each entity in a batch.
  private final EntityInsertionAdapter<VenueSettings2> insertionAdapter;

  // Each shared statement reuses one compiled statement across calls, so every acquire needs a
  // matching release.
  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement deleteByVenueIdStatement;

  private final SharedSQLiteStatement deleteByVenueIdAndDescriptionStatement;

  public VenueSettingDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<VenueSettings2>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL so SQLite can assign a key; for example, id 0
        // gets a fresh key while id 12 replaces row 12.
        return "INSERT OR REPLACE INTO `venueSettingsTable` (`id`,`venueId`,`description`,`value`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VenueSettings2 entity) {
        // Positions follow the column list: 1 id, 2 venueId, 3 description, 4 value.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getVenueId());
        // The entity's key goes into the description column; null is bound as SQL NULL because
        // bindString rejects null.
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
        final String _query = "DELETE FROM venueSettingsTable";
        return _query;
      }
    };
    this.deleteByVenueIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM venueSettingsTable WHERE venueId = ?";
        return _query;
      }
    };
    this.deleteByVenueIdAndDescriptionStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM venueSettingsTable WHERE venueId = ? and description = ?";
        return _query;
      }
    };
  }

  // Empty because every column maps to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<VenueSettings2> venueSettings) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The entire list is inserted in one transaction, so if any row fails none of this call's
      // rows remain.
      insertionAdapter.insert((Iterable<VenueSettings2>) venueSettings);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released after it ends, inside finally, so the
    // statement returns to its slot even on failure.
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
  public void deleteByVenueIdAndDescription(int venueId, String description) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByVenueIdAndDescriptionStatement.acquire();
    // venueId binds to position 1 and description to position 2, in the order they appear in the
    // SQL.
    _stmt.bindLong(1, venueId);
    // A null description binds NULL, which description = ? never matches, so nothing is deleted.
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
      deleteByVenueIdAndDescriptionStatement.release(_stmt);
    }
  }

  @Override
  public List<VenueSettings2> getByVenueId(int venueId) {
    final String _sql = "SELECT  *  from venueSettingsTable WHERE venueId = ?";
    // Borrowed from Room's query pool with one argument slot; the finally block releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, venueId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up once by name before iterating, and a missing column throws
      // before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVenueId = CursorUtil.getColumnIndexOrThrow(_cursor, "venueId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // A venue with no settings yields an empty list rather than null.
      final List<VenueSettings2> _result = new ArrayList<VenueSettings2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VenueSettings2 _item;
        _item = new VenueSettings2();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpVenueId;
        _tmpVenueId = _cursor.getInt(_cursorIndexOfVenueId);
        _item.setVenueId(_tmpVenueId);
        final String _tmpKey;
        // SQL NULL in description or value becomes Java null on the item.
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
      // Closing the cursor and releasing the query here frees both even if a row fails to map.
      _cursor.close();
      _statement.release();
    }
  }
}
