/*
 * Implements LastUpdateDao over Room for lastUpdateTable, which keeps one load time per table
 * name. insert and deleteAll each run in their own transaction, using an insert adapter and a
 * shared delete statement built once in the constructor. getByTableName reads back a single row or
 * null.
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

import app.data.LastUpdate;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LastUpdateDaoImpl implements LastUpdateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LastUpdate> __insertionAdapterOfLastUpdate;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LastUpdateDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLastUpdate = new EntityInsertionAdapter<LastUpdate>(__db) {
      @Override
      public String createQuery() {
        // tableName is the primary key, so INSERT OR REPLACE keeps one row per table. Inserting
        // the same name twice leaves only the second time.
        return "INSERT OR REPLACE INTO `lastUpdateTable` (`tableName`,`lastUpdateTime`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastUpdate value) {
        // Bound without a null check because the tableName column is declared non-null. The update
        // time may be null and is then bound as SQL NULL.
        stmt.bindString(1, value.getTableName());
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUpdatedAt());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lastUpdateTable";
        return _query;
      }
    };
  }

  public static List<Class<?>> dependencies() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final LastUpdate entity) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLastUpdate.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the shared statement is returned
    // even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LastUpdate getByTableName(final String name) {
    final String _sql = "SELECT  *  from lastUpdateTable WHERE tableName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null name binds NULL, which tableName = NULL never matches, so the method then returns
    // null.
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTableName = CursorUtil.getColumnIndexOrThrow(_cursor, "tableName");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
      final LastUpdate _result;
      // Only the first row is read. tableName is the primary key, so at most one row can match,
      // and no row gives null.
      if (_cursor.moveToFirst()) {
        _result = new LastUpdate();
        _result.setTableName(_cursor.getString(_cursorIndexOfTableName));
        _result.setUpdatedAt(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : _cursor.getString(_cursorIndexOfUpdatedAt));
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
