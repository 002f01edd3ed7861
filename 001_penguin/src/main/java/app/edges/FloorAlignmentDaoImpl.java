/*
 * Implements FloorAlignmentDao over Room for floorAlignmentTable. The constructor builds an insert
 * adapter and two shared delete statements once, and later calls reuse them. Each write runs in
 * its own transaction. The read returns the rows of one floor and key name, sorted by orderIndex
 * and copied column by column into FloorAlignment objects.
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

import app.data.FloorAlignment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FloorAlignmentDaoImpl implements FloorAlignmentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FloorAlignment> __insertionAdapterOfFloorAlignment;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByFloorId;

  public FloorAlignmentDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFloorAlignment = new EntityInsertionAdapter<FloorAlignment>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a row that clashes on a key. nullif(?, 0) stores NULL
        // instead of a serialId of 0, and for an integer primary key that makes SQLite pick a new
        // id.
        return "INSERT OR REPLACE INTO `floorAlignmentTable` (`serialId`,`floorId`,`keyName`,`orderIndex`,`value`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FloorAlignment value) {
        // Bind positions 1 to 5 follow the column order in the INSERT text, and a null keyName is
        // bound as SQL NULL.
        stmt.bindLong(1, value.serialId);
        stmt.bindLong(2, value.floorId);
        if (value.keyName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.keyName);
        }
        stmt.bindLong(4, value.orderIndex);
        stmt.bindDouble(5, value.value);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM floorAlignmentTable";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByFloorId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM floorAlignmentTable WHERE floorId = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> dependencies() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<FloorAlignment> floors) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction. If any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of the call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFloorAlignment.insert(floors);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is compiled once and handed out by acquire. The release in the finally
    // block returns it even when the delete throws.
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
  public void deleteByFloorId(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFloorId.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByFloorId.release(_stmt);
    }
  }

  @Override
  public List<FloorAlignment> getByFloorIdAndKeyName(final int floorId, final String keyName) {
    // A null keyName binds NULL, and keyName = NULL is never true in SQL, so the result is then
    // empty. Rows with equal orderIndex come back in no fixed order.
    final String _sql = "SELECT  *  from floorAlignmentTable WHERE floorId = ? and keyName = ? order by orderIndex";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, floorId);
    if (keyName == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, keyName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop, and getColumnIndexOrThrow throws if
      // the result lacks a column.
      final int _cursorIndexOfSerialId = CursorUtil.getColumnIndexOrThrow(_cursor, "serialId");
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfKeyName = CursorUtil.getColumnIndexOrThrow(_cursor, "keyName");
      final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "orderIndex");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // Sized to the row count so the list does not grow while it fills.
      final List<FloorAlignment> _result = new ArrayList<FloorAlignment>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FloorAlignment _item = new FloorAlignment();
        _item.serialId = _cursor.getInt(_cursorIndexOfSerialId);
        _item.floorId = _cursor.getInt(_cursorIndexOfFloorId);
        _item.keyName = _cursor.isNull(_cursorIndexOfKeyName) ? null : _cursor.getString(_cursorIndexOfKeyName);
        _item.orderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        _item.value = _cursor.getDouble(_cursorIndexOfValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
