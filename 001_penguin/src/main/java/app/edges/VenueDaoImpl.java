/*
 * Maps Venue2 objects to and from rows of the SQLite table venueTable through a Room database.
 * Writes go through statements prepared once in the constructor and reused: an insert-or-replace
 * adapter that binds fourteen columns in a fixed order, and two delete statements, each write
 * running inside its own transaction. Reads take a pooled query, run it on the calling thread, and
 * copy each row into a new Venue2 column by column. Integer 0/1 columns become booleans again, and
 * the 3D model and connected id list are handed to their converters. Every method releases its
 * statement or cursor in a finally block, so pooled objects go back even when a read or write
 * throws.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.data.Venue2;
import app.database.IntegerListConverter;
import penguin.com.pennav.Database.ThreeDimensionalModelConverter;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VenueDaoImpl implements VenueDao {
  // Database that supplies transactions, statements and query execution for every method; the
  // insertion adapter and both delete statements are bound to it in the constructor.
  private final RoomDatabase __db;

  // Turns a Venue2 into the bound parameters of the INSERT OR REPLACE statement; the adapter keeps
  // one compiled statement and reuses it across rows and calls.
  private final EntityInsertionAdapter<Venue2> __insertionAdapterOfVenue;

  // Reusable statement that empties venueTable; each acquire must be paired with a release so the
  // cached statement is handed back.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable statement that deletes one row by id; its single placeholder is bound before every
  // execution in deleteById.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Only builds the three statement holders; no SQL is compiled here, since each createQuery
  // string is first used when its statement is acquired.
  public VenueDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter whose createQuery and bind together define the insert; insertAll is its
    // only caller in this class.
    this.__insertionAdapterOfVenue = new EntityInsertionAdapter<Venue2>(__db) {
      @Override
      public String createQuery() {
        // Fourteen columns and fourteen placeholders; the order here fixes the indices 1 to 14
        // used in bind, so moving or adding a column means changing both together. OR REPLACE
        // makes SQLite delete any existing row that conflicts on a unique constraint before
        // writing the new one, so re-inserting a venue with an existing key overwrites it instead
        // of failing.
        return "INSERT OR REPLACE INTO `venueTable` (`id`,`campusId`,`name`,`isWifi`,`isBle`,`isMix`,`points`,`isDefault`,`isParking`,`isUnderground`,`centerPoint`,`extrusionHeight`,`threeDModel`,`connectedVenueIds`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Venue2 value) {
        // Indices are 1-based: id takes slot 1 and campusId slot 2, matching the column list in
        // createQuery.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCampusId());
        // A null name is bound as SQL NULL; the same null check guards points, centerPoint and the
        // two converted columns further down.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0, which is what findDefault,
        // findNonDefault and findByUnderground compare against.
        _tmp = value.isWifi() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isBle() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isMix() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        if (value.getPoints() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPoints());
        }
        final int _tmp_3;
        _tmp_3 = value.isDefault() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isParking() ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isUnderground() ? 1 : 0;
        stmt.bindLong(10, _tmp_5);
        // A null centerPoint becomes NULL in column 11, and the read methods turn that NULL back
        // into a null string.
        if (value.getCenterPoint() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCenterPoint());
        }
        // extrusionHeight is bound as a plain number with no null branch.
        stmt.bindLong(12, value.getExtrusionHeight());
        final String _tmp_6;
        // The 3D model is turned into a string by the converter before binding; a null result
        // stores NULL in column 13, and the read methods pass that NULL back to toThreeDModel.
        _tmp_6 = ThreeDimensionalModelConverter.fromThreeDModel(value.getThreeDModel());
        if (_tmp_6 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_6);
        }
        final String _tmp_7;
        // connectedVenueIds is read straight from the field and turned into a string by
        // IntegerListConverter.toJson2; a null result stores NULL, and reads decode the column
        // with fromJson2.
        _tmp_7 = IntegerListConverter.toJson2(value.connectedVenueIds);
        if (_tmp_7 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_7);
        }
      }
    };
    // Used only by deleteAll; the statement has no parameters, so nothing is bound before it runs.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM venueTable";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder receives the id passed to deleteById.
        final String _query = "DELETE FROM venueTable WHERE id = ?";
        return _query;
      }
    };
  }

  // Lists no converter classes for the database to supply; both converters used here are called as
  // static methods.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<Venue2> venues) {
    // Checks that the caller is not inside a suspending transaction before a blocking one is
    // started; every method in this class opens with this check.
    __db.assertNotSuspendingTransaction();
    // One transaction around the whole list makes it all-or-nothing: with three venues where the
    // second throws while being inserted, setTransactionSuccessful is never reached and
    // endTransaction rolls back the first row as well.
    __db.beginTransaction();
    try {
      // The adapter binds and executes each element in list order; an empty list writes nothing
      // and still commits.
      __insertionAdapterOfVenue.insert(venues);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike, committing only if setTransactionSuccessful was
      // reached.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts so the finally block below can always release it for
    // the next caller to reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; running it on an already empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release follows endTransaction, so the statement is handed back only after the transaction
      // is closed.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteById(int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // Binds the id to the only placeholder; an id with no row deletes nothing and the transaction
    // still commits.
    _stmt.bindLong(_argIndex, id);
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
  public Venue2 findById(int id) {
    // Selects all columns so the name lookups below find each of the fourteen columns.
    final String _sql = "SELECT  *  from venueTable WHERE id = ?";
    // Takes a pooled query object sized for one argument; release in the finally block returns it
    // to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Query arguments are 1-based, so the id fills the first and only placeholder.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as it is, without copying it into memory, and null passes no
    // cancellation signal; the cursor stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column's position is looked up by name once, before any row is read; an absent column
      // makes the lookup throw, so a renamed column fails here instead of reading the wrong data.
      // Go by the column strings, not the variable names: _cursorIndexOfSortOrder holds campusId,
      // _cursorIndexOfIndoor holds isWifi and _cursorIndexOfCapacity holds extrusionHeight.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIndoor = CursorUtil.getColumnIndexOrThrow(_cursor, "isWifi");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isBle");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isMix");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfFeatured = CursorUtil.getColumnIndexOrThrow(_cursor, "isParking");
      final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnderground");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "centerPoint");
      final int _cursorIndexOfCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "extrusionHeight");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "threeDModel");
      final int _cursorIndexOfFloorIds = CursorUtil.getColumnIndexOrThrow(_cursor, "connectedVenueIds");
      final Venue2 _result;
      // Only the first matching row is copied; if none matches, moveToFirst returns false and the
      // method returns null instead of throwing.
      if (_cursor.moveToFirst()) {
        _result = new Venue2();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setCampusId(_cursor.getInt(_cursorIndexOfSortOrder));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmp);
        final boolean _tmp_1;
        // Any non-zero integer reads as true, so a stored 1 gives true and 0 gives false, the
        // inverse of the binding in the insertion adapter.
        _tmp_1 = _cursor.getInt(_cursorIndexOfIndoor) != 0;
        _result.setWifi(_tmp_1);
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfVisible) != 0;
        _result.setBle(_tmp_2);
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfActive) != 0;
        _result.setMix(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfAddress);
        }
        _result.setPoints(_tmp_4);
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfFavorite) != 0;
        _result.setDefault(_tmp_5);
        final boolean _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfFeatured) != 0;
        _result.setParking(_tmp_6);
        final boolean _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfPublished) != 0;
        _result.setUnderground(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfCity);
        }
        _result.setCenterPoint(_tmp_8);
        _result.setExtrusionHeight(_cursor.getInt(_cursorIndexOfCapacity));
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfModel);
        }
        // The converter receives null when the column is NULL, so what a missing model becomes
        // depends on toThreeDModel.
        _result.setThreeDModel(ThreeDimensionalModelConverter.toThreeDModel(_tmp_9));
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfFloorIds)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfFloorIds);
        }
        // Assigned to the field directly, matching the write side, which reads the same field
        // directly.
        _result.connectedVenueIds = IntegerListConverter.fromJson2(_tmp_10);
      } else {
        // No row carries that id.
        _result = null;
      }
      return _result;
    } finally {
      // Runs whether the mapping succeeds or throws: the cursor is closed first, then the query
      // object goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Venue2 findDefault() {
    // Matches rows whose isDefault column holds 1, the value the adapter writes for true. There is
    // no ORDER BY, so if several rows are marked default only one is returned, and the query does
    // not fix which one.
    final String _sql = "SELECT  *  from venueTable WHERE isDefault = 1";
    // Zero arguments, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIndoor = CursorUtil.getColumnIndexOrThrow(_cursor, "isWifi");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isBle");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isMix");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfFeatured = CursorUtil.getColumnIndexOrThrow(_cursor, "isParking");
      final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnderground");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "centerPoint");
      final int _cursorIndexOfCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "extrusionHeight");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "threeDModel");
      final int _cursorIndexOfFloorIds = CursorUtil.getColumnIndexOrThrow(_cursor, "connectedVenueIds");
      final Venue2 _result;
      // Same row mapping as findById; when no row is marked default the result is null.
      if (_cursor.moveToFirst()) {
        _result = new Venue2();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setCampusId(_cursor.getInt(_cursorIndexOfSortOrder));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmp);
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIndoor) != 0;
        _result.setWifi(_tmp_1);
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfVisible) != 0;
        _result.setBle(_tmp_2);
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfActive) != 0;
        _result.setMix(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfAddress);
        }
        _result.setPoints(_tmp_4);
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfFavorite) != 0;
        _result.setDefault(_tmp_5);
        final boolean _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfFeatured) != 0;
        _result.setParking(_tmp_6);
        final boolean _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfPublished) != 0;
        _result.setUnderground(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfCity);
        }
        _result.setCenterPoint(_tmp_8);
        _result.setExtrusionHeight(_cursor.getInt(_cursorIndexOfCapacity));
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfModel);
        }
        _result.setThreeDModel(ThreeDimensionalModelConverter.toThreeDModel(_tmp_9));
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfFloorIds)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfFloorIds);
        }
        _result.connectedVenueIds = IntegerListConverter.fromJson2(_tmp_10);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Venue2> getAll() {
    // No filter and no ORDER BY, so the list holds every row in whatever order SQLite returns
    // them.
    final String _sql = "SELECT  *  from venueTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIndoor = CursorUtil.getColumnIndexOrThrow(_cursor, "isWifi");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isBle");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isMix");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfFeatured = CursorUtil.getColumnIndexOrThrow(_cursor, "isParking");
      final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnderground");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "centerPoint");
      final int _cursorIndexOfCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "extrusionHeight");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "threeDModel");
      final int _cursorIndexOfFloorIds = CursorUtil.getColumnIndexOrThrow(_cursor, "connectedVenueIds");
      // Sized to the row count up front; an empty table yields an empty list, never null.
      final List<Venue2> _result = new ArrayList<Venue2>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once, and
      // each row gets its own new Venue2.
      while (_cursor.moveToNext()) {
        final Venue2 _item;
        _item = new Venue2();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setCampusId(_cursor.getInt(_cursorIndexOfSortOrder));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmp);
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIndoor) != 0;
        _item.setWifi(_tmp_1);
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfVisible) != 0;
        _item.setBle(_tmp_2);
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfActive) != 0;
        _item.setMix(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfAddress);
        }
        _item.setPoints(_tmp_4);
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfFavorite) != 0;
        _item.setDefault(_tmp_5);
        final boolean _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfFeatured) != 0;
        _item.setParking(_tmp_6);
        final boolean _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfPublished) != 0;
        _item.setUnderground(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfCity);
        }
        _item.setCenterPoint(_tmp_8);
        _item.setExtrusionHeight(_cursor.getInt(_cursorIndexOfCapacity));
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfModel);
        }
        _item.setThreeDModel(ThreeDimensionalModelConverter.toThreeDModel(_tmp_9));
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfFloorIds)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfFloorIds);
        }
        _item.connectedVenueIds = IntegerListConverter.fromJson2(_tmp_10);
        // Each row becomes a separate object; no instance is shared between entries of the list.
        _result.add(_item);
      }
      // The list is a new ArrayList filled from the cursor; later changes to the table do not
      // alter it.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Venue2> findByUnderground(boolean underground) {
    // SQLite matches column names without regard to case, so isUnderGround here resolves to the
    // isUnderground column.
    final String _sql = "SELECT  *  from venueTable WHERE isUnderGround = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The flag is bound as 1 or 0, the same encoding the adapter writes, so true selects rows
    // holding 1 and false rows holding 0.
    _tmp = underground ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIndoor = CursorUtil.getColumnIndexOrThrow(_cursor, "isWifi");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isBle");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isMix");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfFeatured = CursorUtil.getColumnIndexOrThrow(_cursor, "isParking");
      final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnderground");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "centerPoint");
      final int _cursorIndexOfCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "extrusionHeight");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "threeDModel");
      final int _cursorIndexOfFloorIds = CursorUtil.getColumnIndexOrThrow(_cursor, "connectedVenueIds");
      // When nothing matches, for example no rows holding 1 for true, the method returns an empty
      // list.
      final List<Venue2> _result = new ArrayList<Venue2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Venue2 _item;
        _item = new Venue2();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setCampusId(_cursor.getInt(_cursorIndexOfSortOrder));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmp_1);
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIndoor) != 0;
        _item.setWifi(_tmp_2);
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVisible) != 0;
        _item.setBle(_tmp_3);
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfActive) != 0;
        _item.setMix(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfAddress);
        }
        _item.setPoints(_tmp_5);
        final boolean _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfFavorite) != 0;
        _item.setDefault(_tmp_6);
        final boolean _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfFeatured) != 0;
        _item.setParking(_tmp_7);
        final boolean _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfPublished) != 0;
        _item.setUnderground(_tmp_8);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfCity);
        }
        _item.setCenterPoint(_tmp_9);
        _item.setExtrusionHeight(_cursor.getInt(_cursorIndexOfCapacity));
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfModel);
        }
        _item.setThreeDModel(ThreeDimensionalModelConverter.toThreeDModel(_tmp_10));
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfFloorIds)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfFloorIds);
        }
        _item.connectedVenueIds = IntegerListConverter.fromJson2(_tmp_11);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Venue2> findNonDefault() {
    // The complement of findDefault's filter, rows holding 0. A row whose isDefault were NULL
    // would match neither query, since NULL equals neither 0 nor 1 in SQL.
    final String _sql = "SELECT  *  from venueTable WHERE isDefault = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIndoor = CursorUtil.getColumnIndexOrThrow(_cursor, "isWifi");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isBle");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isMix");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfFeatured = CursorUtil.getColumnIndexOrThrow(_cursor, "isParking");
      final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnderground");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "centerPoint");
      final int _cursorIndexOfCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "extrusionHeight");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "threeDModel");
      final int _cursorIndexOfFloorIds = CursorUtil.getColumnIndexOrThrow(_cursor, "connectedVenueIds");
      // An empty result gives an empty list, never null.
      final List<Venue2> _result = new ArrayList<Venue2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Venue2 _item;
        _item = new Venue2();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setCampusId(_cursor.getInt(_cursorIndexOfSortOrder));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmp);
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIndoor) != 0;
        _item.setWifi(_tmp_1);
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfVisible) != 0;
        _item.setBle(_tmp_2);
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfActive) != 0;
        _item.setMix(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfAddress);
        }
        _item.setPoints(_tmp_4);
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfFavorite) != 0;
        _item.setDefault(_tmp_5);
        final boolean _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfFeatured) != 0;
        _item.setParking(_tmp_6);
        final boolean _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfPublished) != 0;
        _item.setUnderground(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfCity);
        }
        _item.setCenterPoint(_tmp_8);
        _item.setExtrusionHeight(_cursor.getInt(_cursorIndexOfCapacity));
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfModel);
        }
        _item.setThreeDModel(ThreeDimensionalModelConverter.toThreeDModel(_tmp_9));
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfFloorIds)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfFloorIds);
        }
        // The last of the fourteen columns; the object is complete once this field is set and is
        // then added to the list.
        _item.connectedVenueIds = IntegerListConverter.fromJson2(_tmp_10);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled query even if building a Venue2 throws partway
      // through the loop.
      _cursor.close();
      _statement.release();
    }
  }
}
