/*
 * Implements FloorDao over Room for floorTable, storing Floor2 rows. Writes use an insert adapter
 * and two shared delete statements built in the constructor, each run inside its own transaction.
 * Every read builds a pooled RoomSQLiteQuery, binds its arguments and passes it to __queryList.
 * __queryList maps each row through __entityCursorConverter_Floor2 and releases the query, and
 * __queryOne keeps only the first row of that list or returns null.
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

import app.data.Floor2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FloorDaoImpl implements FloorDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Floor2> __insertionAdapterOfFloor2;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FloorDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFloor2 = new EntityInsertionAdapter<Floor2>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a floor whose id is already stored replaces that row instead of
        // failing. The 18 placeholders match the bind positions below.
        return "INSERT OR REPLACE INTO `floorTable` (`id`,`name`,`description`,`scaleFactor`,`level`,`iconId`,`mapUrl`,`venueId`,`isDefault`,`isParking`,`isUnderground`,`alignmentCenter`,`alignmentOrigin`,`alignmentScaleX`,`alignmentScaleY`,`alignmentRotation`,`geoJsonUrl`,`label`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Floor2 value) {
        stmt.bindLong(1, value.id);
        __bindString(stmt, 2, value.name);
        __bindString(stmt, 3, value.description);
        stmt.bindDouble(4, value.scaleFactor);
        stmt.bindLong(5, value.level);
        stmt.bindLong(6, value.iconId);
        __bindString(stmt, 7, value.mapUrl);
        stmt.bindLong(8, value.venueId);
        // Booleans are stored as 1 or 0, and the converter reads any non-zero value back as true.
        stmt.bindLong(9, value.isDefault ? 1 : 0);
        stmt.bindLong(10, value.isParking ? 1 : 0);
        stmt.bindLong(11, value.isUnderground ? 1 : 0);
        __bindString(stmt, 12, value.alignmentCenter);
        __bindString(stmt, 13, value.alignmentOrigin);
        stmt.bindDouble(14, value.alignmentScaleX);
        stmt.bindDouble(15, value.alignmentScaleY);
        stmt.bindDouble(16, value.alignmentRotation);
        __bindString(stmt, 17, value.geoJsonUrl);
        __bindString(stmt, 18, value.label);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM floorTable WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM floorTable";
        return _query;
      }
    };
  }

  // Returns an empty list, because this DAO declares no required converter classes.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<Floor2> floors) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list. A failure on any row skips setTransactionSuccessful,
    // and endTransaction then rolls back every row of the call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFloor2.insert(floors);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final int id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused across calls, and the release in the finally block hands it
    // back even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    // Bound before the transaction begins. An id with no row deletes nothing and raises no error.
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Clears the whole table in one statement, with acquire and release paired as in deleteById.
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
  public Floor2 getById(final int id) {
    // An id with no stored row yields null through __queryOne.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT  *  from floorTable WHERE id = ?", 1);
    _statement.bindLong(1, id);
    return __queryOne(_statement);
  }

  @Override
  public Floor2 getByIdAndVenueId(final int id, final int venueId) {
    // Both conditions must hold, so a floor stored under another venue gives null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT  *  from floorTable WHERE id = ? and venueId =?", 2);
    _statement.bindLong(1, id);
    _statement.bindLong(2, venueId);
    return __queryOne(_statement);
  }

  @Override
  public List<Floor2> getByVenueIdAndLevel(final int venueId, final int level) {
    // Returns a list because nothing here limits one venue and level to a single row, and the list
    // is empty when none match.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT  *  from floorTable WHERE venueId =? and level = ?", 2);
    _statement.bindLong(1, venueId);
    _statement.bindLong(2, level);
    return __queryList(_statement);
  }

  @Override
  public List<Floor2> getByVenueId(final int venueId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT  *  from floorTable WHERE venueId = ?", 1);
    _statement.bindLong(1, venueId);
    return __queryList(_statement);
  }

  @Override
  public Floor2 getDefault() {
    // If several rows have isDefault = 1, the one the cursor yields first is returned, and without
    // ORDER BY that order is not fixed. With no such row the result is null.
    return __queryOne(RoomSQLiteQuery.acquire("SELECT  *  from floorTable WHERE isDefault = 1", 0));
  }

  @Override
  public List<Floor2> getAll() {
    return __queryList(RoomSQLiteQuery.acquire("SELECT  *  from floorTable", 0));
  }

  @Override
  public List<Floor2> getByUnderground(final boolean isUnderGround) {
    // SQLite column names are not case-sensitive, so isUnderGround here matches the isUnderground
    // column. The flag is bound as 1 or 0 to match how it is stored.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT  *  from floorTable WHERE isUnderGround = ?", 1);
    _statement.bindLong(1, isUnderGround ? 1 : 0);
    return __queryList(_statement);
  }

  private static void __bindString(SupportSQLiteStatement stmt, int index, String value) {
    // Lets nullable text fields bind as SQL NULL instead of as a string.
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private Floor2 __queryOne(final RoomSQLiteQuery _statement) {
    // Reads the full result and keeps its first element. For example, two matching rows yield the
    // first and zero rows yield null.
    final List<Floor2> _list = __queryList(_statement);
    return _list.isEmpty() ? null : _list.get(0);
  }

  private List<Floor2> __queryList(final RoomSQLiteQuery _statement) {
    // Owns the statement it is given and releases it in the finally block, so callers must not use
    // it afterwards.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Floor2> _result = new ArrayList<Floor2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Floor2(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private Floor2 __entityCursorConverter_Floor2(Cursor cursor) {
    final Floor2 _entity = new Floor2();
    // Each column index is looked up again for every row, and getColumnIndexOrThrow fails at once
    // if a column is missing from the result.
    _entity.id = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "id"));
    _entity.name = __getString(cursor, "name");
    _entity.description = __getString(cursor, "description");
    _entity.scaleFactor = cursor.getDouble(CursorUtil.getColumnIndexOrThrow(cursor, "scaleFactor"));
    _entity.level = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "level"));
    _entity.iconId = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "iconId"));
    _entity.mapUrl = __getString(cursor, "mapUrl");
    _entity.venueId = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "venueId"));
    _entity.isDefault = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isDefault")) != 0;
    _entity.isParking = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isParking")) != 0;
    _entity.isUnderground = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isUnderground")) != 0;
    _entity.alignmentCenter = __getString(cursor, "alignmentCenter");
    _entity.alignmentOrigin = __getString(cursor, "alignmentOrigin");
    _entity.alignmentScaleX = cursor.getDouble(CursorUtil.getColumnIndexOrThrow(cursor, "alignmentScaleX"));
    _entity.alignmentScaleY = cursor.getDouble(CursorUtil.getColumnIndexOrThrow(cursor, "alignmentScaleY"));
    _entity.alignmentRotation = cursor.getDouble(CursorUtil.getColumnIndexOrThrow(cursor, "alignmentRotation"));
    _entity.geoJsonUrl = __getString(cursor, "geoJsonUrl");
    _entity.label = __getString(cursor, "label");
    return _entity;
  }

  private static String __getString(Cursor cursor, String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    // Checks isNull first so that an SQL NULL text column comes back as a Java null.
    return cursor.isNull(_index) ? null : cursor.getString(_index);
  }
}
