/*
 * Implements SystemSettingDao on a RoomDatabase against systemSettingsTable with a batch upsert, a
 * whole-table delete and a read of every row. The constructor prepares one insertion adapter and
 * one reusable delete statement tied to the same database. Writes run inside a transaction that
 * commits only if the statement finishes. The read maps each cursor row into a SystemSetting, then
 * closes the cursor and releases the pooled query in finally.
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

import app.data.SystemSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SystemSettingDaoImpl implements SystemSettingDao {
  // Supplied by the caller and shared by the adapter, the delete statement and every transaction
  // here.
  private final RoomDatabase database;

  private final EntityInsertionAdapter<SystemSetting> insertionAdapter;

  // One compiled statement reused across deleteAll calls; each acquire must be matched by a
  // release.
  private final SharedSQLiteStatement deleteAllStatement;

  public SystemSettingDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<SystemSetting>(database) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as NULL through nullif, so such a setting can receive a key from
        // SQLite; any nonzero id replaces the row with that id.
        return "INSERT OR REPLACE INTO `systemSettingsTable` (`id`,`description`,`value`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemSetting entity) {
        // Positions follow the column list: 1 id, 2 description, 3 value.
        stmt.bindLong(1, entity.getId());
        // The entity's name is stored in the description column, with null bound explicitly as SQL
        // NULL because bindString rejects null.
        if (entity.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getName());
        }
        if (entity.getValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getValue());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM systemSettingsTable";
        return _query;
      }
    };
  }

  // Returns an empty list because every column maps to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(List<SystemSetting> entities) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // One transaction covers the whole list, so a failure on any row rolls back every row from
      // this call; an empty list commits nothing.
      insertionAdapter.insert((Iterable<SystemSetting>) entities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is returned even when the delete throws.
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
  public List<SystemSetting> getAll() {
    final String _sql = "SELECT  *  from systemSettingsTable";
    // Zero bind arguments because the SQL has no placeholders; the query is borrowed from a pool
    // and must be released.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // The name is read from the description column, matching the column the insert writes it to.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // An empty table yields an empty list, never null.
      final List<SystemSetting> _result = new ArrayList<SystemSetting>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SystemSetting _item;
        _item = new SystemSetting();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        // SQL NULL is carried over as Java null for both text columns.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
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
      // Cursor and pooled query are freed here even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
