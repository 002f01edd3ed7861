/*
 * Stores and reads navigation edges of type Edge2 in the SQLite table edgeTable through Room,
 * under the EdgeDao interface. Each edge row has 21 columns: ids, an outdoor flag, a type, and for
 * each of its two endpoints a venue, a floor, integer x/y, a type string and longitude/latitude.
 * The write path runs through one insertion adapter and two shared delete statements, all built
 * once in the constructor and bound to the same RoomDatabase. The read methods each build a pooled
 * query, run it, map every cursor row to a new Edge2 field by field, and close the cursor and
 * release the query in a finally block. Every method checks that it is not running inside a
 * suspending transaction before it touches the database.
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

import app.data.Edge2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EdgeDaoImpl implements EdgeDao {
  // The database every statement and query below is compiled against and run on; transactions are
  // begun and ended on it.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE statement; insert hands it a whole list, so one
  // compiled statement is reused for each element.
  private final EntityInsertionAdapter<Edge2> __insertionAdapterOfEdge2;

  // Reusable DELETE without a WHERE clause; it takes no arguments, so deleteAll acquires it and
  // runs it without binding anything.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable DELETE with one placeholder for the id; a caller must bind the id after acquire and
  // before executing.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Only compiles nothing yet: each anonymous subclass supplies its SQL through createQuery, which
  // Room calls when the statement is first acquired.
  public EdgeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEdge2 = new EntityInsertionAdapter<Edge2>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes below: id is 1, outdoor is 5, type is 6 and
        // transitionType is 21; adding or moving a column means renumbering every bind call after
        // it. OR REPLACE makes a row that clashes on a unique or primary key overwrite the stored
        // one instead of failing the batch.
        return "INSERT OR REPLACE INTO `edgeTable` (`id`,`campusId`,`venueId`,`floorId`,`outdoor`,`type`,`p1VenueId`,`p1FloorId`,`x1`,`y1`,`p1Type`,`longitude1`,`latitude1`,`p2VenueId`,`p2FloorId`,`x2`,`y2`,`p2Type`,`longitude2`,`latitude2`,`transitionType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Edge2 value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCampusId());
        stmt.bindLong(3, value.getVenueId());
        stmt.bindLong(4, value.getFloorId());
        // SQLite has no boolean type, so outdoor is stored as 1 for true and 0 for false; the
        // readers turn it back with a nonzero test.
        final int _tmp;
        _tmp = value.isOutdoor() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // A null type is written as SQL NULL, which the equality filter in
        // getByFloorTypeAndTransition can never match.
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getType());
        }
        stmt.bindLong(7, value.getP1VenueId());
        stmt.bindLong(8, value.getP1FloorId());
        // The planar endpoint coordinates are integers, bound as longs; the geographic ones below
        // are doubles.
        stmt.bindLong(9, value.getX1());
        stmt.bindLong(10, value.getY1());
        if (value.getP1Type() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getP1Type());
        }
        // Longitude and latitude keep full double precision, which matters because
        // getByCoordinates compares them with exact equality.
        stmt.bindDouble(12, value.getLongitude1());
        stmt.bindDouble(13, value.getLatitude1());
        stmt.bindLong(14, value.getP2VenueId());
        stmt.bindLong(15, value.getP2FloorId());
        stmt.bindLong(16, value.getX2());
        stmt.bindLong(17, value.getY2());
        if (value.getP2Type() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getP2Type());
        }
        stmt.bindDouble(19, value.getLongitude2());
        stmt.bindDouble(20, value.getLatitude2());
        // transitionType is the column the transition and exclusion queries filter on; storing
        // NULL here keeps a row out of both the equality and the inequality filters, since any SQL
        // comparison with NULL is not true.
        if (value.getTransitionType() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getTransitionType());
        }
      }
    };
    // Acquire and release of this statement must be paired; a statement not released stays
    // unavailable for reuse.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM edgeTable";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM edgeTable WHERE id = ?";
        return _query;
      }
    };
  }

  // Returns no converter classes, because every column maps to an int, double, boolean or String
  // that the cursor and statement handle directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final List<Edge2> persons) {
    // Guards against being called from inside a suspending Room transaction, where a blocking call
    // like this one is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and executes the shared insert once per element, in list order; with duplicates on a
      // key, the later element wins because of OR REPLACE.
      __insertionAdapterOfEdge2.insert(persons);
      // Marking success before endTransaction is what makes it commit; if the insert throws, this
      // line is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure so the transaction is never left open on the database.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts and released only after it ends, in the finally
    // block, so the statement is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which this method discards.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteById(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // Placeholder numbering starts at 1, and the id is widened to a long for binding.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction keeps the statement held for the whole transaction, so no
      // other caller reuses it while it is executing.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public Edge2 getById(final int id) {
    final String _sql = "SELECT  *  from edgeTable WHERE id = ?";
    // Takes a query from Room's pool sized for one argument; it must be released in the finally
    // block to go back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The false flag asks for the cursor as is, without copying it into memory first, and the null
    // means no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is found by the column name in the string; the local variable names do not
      // follow the columns, so pair them by the string, e.g. the index read into setCampusId is
      // the one looked up for campusId. A missing column throws rather than returning -1.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "venueId");
      final int _cursorIndexOfLane = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfOneWay = CursorUtil.getColumnIndexOrThrow(_cursor, "outdoor");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFromFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "p1VenueId");
      final int _cursorIndexOfToFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "p1FloorId");
      final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "x1");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "y1");
      final int _cursorIndexOfShape = CursorUtil.getColumnIndexOrThrow(_cursor, "p1Type");
      final int _cursorIndexOfStartX = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude1");
      final int _cursorIndexOfStartY = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude1");
      final int _cursorIndexOfEndX = CursorUtil.getColumnIndexOrThrow(_cursor, "p2VenueId");
      final int _cursorIndexOfEndY = CursorUtil.getColumnIndexOrThrow(_cursor, "p2FloorId");
      final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "x2");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "y2");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "p2Type");
      final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude2");
      final int _cursorIndexOfLatitude2 = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude2");
      final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "transitionType");
      final Edge2 _result;
      // Only the first row is read; if several rows shared an id, the rest would be ignored.
      if(_cursor.moveToFirst()) {
        _result = new Edge2();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setCampusId(_cursor.getInt(_cursorIndexOfSourceId));
        _result.setVenueId(_cursor.getInt(_cursorIndexOfTargetId));
        _result.setFloorId(_cursor.getInt(_cursorIndexOfLane));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOneWay);
        // Any nonzero stored value reads as true, so 1 and also 2 give true and only 0 gives
        // false.
        _result.setOutdoor(_tmp != 0);
        final String _tmpNote;
        // The null check comes first because getString on a NULL column is not relied on here; a
        // stored NULL stays null on the object.
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
        }
        _result.setType(_tmpNote);
        _result.setP1VenueId(_cursor.getInt(_cursorIndexOfFromFloorId));
        _result.setP1FloorId(_cursor.getInt(_cursorIndexOfToFloorId));
        _result.setX1(_cursor.getInt(_cursorIndexOfZone));
        _result.setY1(_cursor.getInt(_cursorIndexOfPriority));
        final String _tmpShape;
        if (_cursor.isNull(_cursorIndexOfShape)) {
          _tmpShape = null;
        } else {
          _tmpShape = _cursor.getString(_cursorIndexOfShape);
        }
        _result.setP1Type(_tmpShape);
        // Reads longitude and latitude of the first endpoint; a NULL in a double column would come
        // back as 0.0 from getDouble.
        _result.setLongitude1(_cursor.getDouble(_cursorIndexOfStartX));
        _result.setLatitude1(_cursor.getDouble(_cursorIndexOfStartY));
        _result.setP2VenueId(_cursor.getInt(_cursorIndexOfEndX));
        _result.setP2FloorId(_cursor.getInt(_cursorIndexOfEndY));
        _result.setX2(_cursor.getInt(_cursorIndexOfCost));
        _result.setY2(_cursor.getInt(_cursorIndexOfDistance));
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result.setP2Type(_tmpType);
        _result.setLongitude2(_cursor.getDouble(_cursorIndexOfBearing));
        _result.setLatitude2(_cursor.getDouble(_cursorIndexOfLatitude2));
        final String _tmpGeometry;
        if (_cursor.isNull(_cursorIndexOfGeometry)) {
          _tmpGeometry = null;
        } else {
          _tmpGeometry = _cursor.getString(_cursorIndexOfGeometry);
        }
        _result.setTransitionType(_tmpGeometry);
      } else {
        // No row means the method returns null instead of an empty Edge2.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen whether mapping succeeded or
      // threw, for example on a missing column.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Edge2> getAll() {
    final String _sql = "SELECT  *  from edgeTable";
    // Zero arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "venueId");
      final int _cursorIndexOfLane = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfOneWay = CursorUtil.getColumnIndexOrThrow(_cursor, "outdoor");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFromFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "p1VenueId");
      final int _cursorIndexOfToFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "p1FloorId");
      final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "x1");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "y1");
      final int _cursorIndexOfShape = CursorUtil.getColumnIndexOrThrow(_cursor, "p1Type");
      final int _cursorIndexOfStartX = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude1");
      final int _cursorIndexOfStartY = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude1");
      final int _cursorIndexOfEndX = CursorUtil.getColumnIndexOrThrow(_cursor, "p2VenueId");
      final int _cursorIndexOfEndY = CursorUtil.getColumnIndexOrThrow(_cursor, "p2FloorId");
      final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "x2");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "y2");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "p2Type");
      final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude2");
      final int _cursorIndexOfLatitude2 = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude2");
      final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "transitionType");
      // getCount presizes the list to the number of rows, so adding them never grows it; e.g. 40
      // rows allocate room for 40 up front.
      final List<Edge2> _result = new ArrayList<Edge2>(_cursor.getCount());
      // moveToNext starts before the first row, so this loop visits every row once, including the
      // first.
      while(_cursor.moveToNext()) {
        final Edge2 _item;
        _item = new Edge2();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setCampusId(_cursor.getInt(_cursorIndexOfSourceId));
        _item.setVenueId(_cursor.getInt(_cursorIndexOfTargetId));
        _item.setFloorId(_cursor.getInt(_cursorIndexOfLane));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOneWay);
        _item.setOutdoor(_tmp != 0);
        final String _tmpNote;
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
        }
        _item.setType(_tmpNote);
        _item.setP1VenueId(_cursor.getInt(_cursorIndexOfFromFloorId));
        _item.setP1FloorId(_cursor.getInt(_cursorIndexOfToFloorId));
        _item.setX1(_cursor.getInt(_cursorIndexOfZone));
        _item.setY1(_cursor.getInt(_cursorIndexOfPriority));
        final String _tmpShape;
        if (_cursor.isNull(_cursorIndexOfShape)) {
          _tmpShape = null;
        } else {
          _tmpShape = _cursor.getString(_cursorIndexOfShape);
        }
        _item.setP1Type(_tmpShape);
        _item.setLongitude1(_cursor.getDouble(_cursorIndexOfStartX));
        _item.setLatitude1(_cursor.getDouble(_cursorIndexOfStartY));
        _item.setP2VenueId(_cursor.getInt(_cursorIndexOfEndX));
        _item.setP2FloorId(_cursor.getInt(_cursorIndexOfEndY));
        _item.setX2(_cursor.getInt(_cursorIndexOfCost));
        _item.setY2(_cursor.getInt(_cursorIndexOfDistance));
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setP2Type(_tmpType);
        _item.setLongitude2(_cursor.getDouble(_cursorIndexOfBearing));
        _item.setLatitude2(_cursor.getDouble(_cursorIndexOfLatitude2));
        final String _tmpGeometry;
        if (_cursor.isNull(_cursorIndexOfGeometry)) {
          _tmpGeometry = null;
        } else {
          _tmpGeometry = _cursor.getString(_cursorIndexOfGeometry);
        }
        _item.setTransitionType(_tmpGeometry);
        // Each row becomes its own new object; nothing is cached between calls, so two calls
        // return distinct instances.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Edge2> getByVenueIdExcludingType(final int venueId, final String transitionType) {
    // Rows whose stored transitionType is NULL are never returned, because NULL compared with !=
    // is not true in SQL; e.g. for venue 3 and "A", a row with venue 3 and transitionType NULL is
    // skipped.
    final String _sql = "SELECT  *  from edgeTable WHERE venueId = ? AND transitionType != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, venueId);
    _argIndex = 2;
    // Passing null binds SQL NULL, and then transitionType != NULL is never true, so the result is
    // always an empty list.
    if (transitionType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transitionType);
    }
    // The check sits after binding but before the query runs, so a misuse fails before any cursor
    // is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "venueId");
      final int _cursorIndexOfLane = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfOneWay = CursorUtil.getColumnIndexOrThrow(_cursor, "outdoor");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFromFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "p1VenueId");
      final int _cursorIndexOfToFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "p1FloorId");
      final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "x1");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "y1");
      final int _cursorIndexOfShape = CursorUtil.getColumnIndexOrThrow(_cursor, "p1Type");
      final int _cursorIndexOfStartX = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude1");
      final int _cursorIndexOfStartY = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude1");
      final int _cursorIndexOfEndX = CursorUtil.getColumnIndexOrThrow(_cursor, "p2VenueId");
      final int _cursorIndexOfEndY = CursorUtil.getColumnIndexOrThrow(_cursor, "p2FloorId");
      final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "x2");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "y2");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "p2Type");
      final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude2");
      final int _cursorIndexOfLatitude2 = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude2");
      final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "transitionType");
      // The mapping below is the same column-by-column copy as in getAll; a change to Edge2
      // columns has to be applied to every reader.
      final List<Edge2> _result = new ArrayList<Edge2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Edge2 _item;
        _item = new Edge2();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setCampusId(_cursor.getInt(_cursorIndexOfSourceId));
        _item.setVenueId(_cursor.getInt(_cursorIndexOfTargetId));
        _item.setFloorId(_cursor.getInt(_cursorIndexOfLane));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOneWay);
        _item.setOutdoor(_tmp != 0);
        final String _tmpNote;
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
        }
        _item.setType(_tmpNote);
        _item.setP1VenueId(_cursor.getInt(_cursorIndexOfFromFloorId));
        _item.setP1FloorId(_cursor.getInt(_cursorIndexOfToFloorId));
        _item.setX1(_cursor.getInt(_cursorIndexOfZone));
        _item.setY1(_cursor.getInt(_cursorIndexOfPriority));
        final String _tmpShape;
        if (_cursor.isNull(_cursorIndexOfShape)) {
          _tmpShape = null;
        } else {
          _tmpShape = _cursor.getString(_cursorIndexOfShape);
        }
        _item.setP1Type(_tmpShape);
        _item.setLongitude1(_cursor.getDouble(_cursorIndexOfStartX));
        _item.setLatitude1(_cursor.getDouble(_cursorIndexOfStartY));
        _item.setP2VenueId(_cursor.getInt(_cursorIndexOfEndX));
        _item.setP2FloorId(_cursor.getInt(_cursorIndexOfEndY));
        _item.setX2(_cursor.getInt(_cursorIndexOfCost));
        _item.setY2(_cursor.getInt(_cursorIndexOfDistance));
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setP2Type(_tmpType);
        _item.setLongitude2(_cursor.getDouble(_cursorIndexOfBearing));
        _item.setLatitude2(_cursor.getDouble(_cursorIndexOfLatitude2));
        final String _tmpGeometry;
        if (_cursor.isNull(_cursorIndexOfGeometry)) {
          _tmpGeometry = null;
        } else {
          _tmpGeometry = _cursor.getString(_cursorIndexOfGeometry);
        }
        _item.setTransitionType(_tmpGeometry);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Edge2> getByFloorTypeAndTransition(final int floorId, final String type,
      final String transitionType) {
    // String equality in SQLite is case sensitive by default, so "Lift" does not match "lift".
    final String _sql = "SELECT  *  from edgeTable WHERE floorId = ? AND type = ? AND transitionType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, floorId);
    _argIndex = 2;
    // A null type binds SQL NULL, and type = NULL is never true, so the list comes back empty
    // whatever the other arguments are.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 3;
    // Same rule for transitionType: null here also gives an empty list.
    if (transitionType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transitionType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "venueId");
      final int _cursorIndexOfLane = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfOneWay = CursorUtil.getColumnIndexOrThrow(_cursor, "outdoor");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFromFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "p1VenueId");
      final int _cursorIndexOfToFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "p1FloorId");
      final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "x1");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "y1");
      final int _cursorIndexOfShape = CursorUtil.getColumnIndexOrThrow(_cursor, "p1Type");
      final int _cursorIndexOfStartX = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude1");
      final int _cursorIndexOfStartY = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude1");
      final int _cursorIndexOfEndX = CursorUtil.getColumnIndexOrThrow(_cursor, "p2VenueId");
      final int _cursorIndexOfEndY = CursorUtil.getColumnIndexOrThrow(_cursor, "p2FloorId");
      final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "x2");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "y2");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "p2Type");
      final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude2");
      final int _cursorIndexOfLatitude2 = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude2");
      final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "transitionType");
      // An empty list is returned, not null, when no row matches.
      final List<Edge2> _result = new ArrayList<Edge2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Edge2 _item;
        _item = new Edge2();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setCampusId(_cursor.getInt(_cursorIndexOfSourceId));
        _item.setVenueId(_cursor.getInt(_cursorIndexOfTargetId));
        _item.setFloorId(_cursor.getInt(_cursorIndexOfLane));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOneWay);
        _item.setOutdoor(_tmp != 0);
        final String _tmpNote;
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
        }
        _item.setType(_tmpNote);
        _item.setP1VenueId(_cursor.getInt(_cursorIndexOfFromFloorId));
        _item.setP1FloorId(_cursor.getInt(_cursorIndexOfToFloorId));
        _item.setX1(_cursor.getInt(_cursorIndexOfZone));
        _item.setY1(_cursor.getInt(_cursorIndexOfPriority));
        final String _tmpShape;
        if (_cursor.isNull(_cursorIndexOfShape)) {
          _tmpShape = null;
        } else {
          _tmpShape = _cursor.getString(_cursorIndexOfShape);
        }
        _item.setP1Type(_tmpShape);
        _item.setLongitude1(_cursor.getDouble(_cursorIndexOfStartX));
        _item.setLatitude1(_cursor.getDouble(_cursorIndexOfStartY));
        _item.setP2VenueId(_cursor.getInt(_cursorIndexOfEndX));
        _item.setP2FloorId(_cursor.getInt(_cursorIndexOfEndY));
        _item.setX2(_cursor.getInt(_cursorIndexOfCost));
        _item.setY2(_cursor.getInt(_cursorIndexOfDistance));
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setP2Type(_tmpType);
        _item.setLongitude2(_cursor.getDouble(_cursorIndexOfBearing));
        _item.setLatitude2(_cursor.getDouble(_cursorIndexOfLatitude2));
        final String _tmpGeometry;
        if (_cursor.isNull(_cursorIndexOfGeometry)) {
          _tmpGeometry = null;
        } else {
          _tmpGeometry = _cursor.getString(_cursorIndexOfGeometry);
        }
        _item.setTransitionType(_tmpGeometry);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Edge2> getFloorTransitions(final int p1FloorId, final String transitionType) {
    // The floor id is tested against both endpoints, so an edge from floor 2 to floor 5 is
    // returned for floor 2 and for floor 5. Placeholder 1 is the transition type and 2 and 3 are
    // the floor.
    final String _sql = "SELECT * FROM edgeTable Where transitionType = ? AND (p1FloorId = ? OR p2FloorId = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null transitionType binds NULL and makes the whole WHERE clause fail, giving an empty
    // list.
    if (transitionType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transitionType);
    }
    _argIndex = 2;
    // The same floor id is bound twice, once for p1FloorId and once for p2FloorId, because each
    // placeholder takes its own value.
    _statement.bindLong(_argIndex, p1FloorId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, p1FloorId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "venueId");
      final int _cursorIndexOfLane = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfOneWay = CursorUtil.getColumnIndexOrThrow(_cursor, "outdoor");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFromFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "p1VenueId");
      final int _cursorIndexOfToFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "p1FloorId");
      final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "x1");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "y1");
      final int _cursorIndexOfShape = CursorUtil.getColumnIndexOrThrow(_cursor, "p1Type");
      final int _cursorIndexOfStartX = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude1");
      final int _cursorIndexOfStartY = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude1");
      final int _cursorIndexOfEndX = CursorUtil.getColumnIndexOrThrow(_cursor, "p2VenueId");
      final int _cursorIndexOfEndY = CursorUtil.getColumnIndexOrThrow(_cursor, "p2FloorId");
      final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "x2");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "y2");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "p2Type");
      final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude2");
      final int _cursorIndexOfLatitude2 = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude2");
      final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "transitionType");
      final List<Edge2> _result = new ArrayList<Edge2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Edge2 _item;
        _item = new Edge2();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setCampusId(_cursor.getInt(_cursorIndexOfSourceId));
        _item.setVenueId(_cursor.getInt(_cursorIndexOfTargetId));
        _item.setFloorId(_cursor.getInt(_cursorIndexOfLane));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOneWay);
        _item.setOutdoor(_tmp != 0);
        final String _tmpNote;
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
        }
        _item.setType(_tmpNote);
        _item.setP1VenueId(_cursor.getInt(_cursorIndexOfFromFloorId));
        _item.setP1FloorId(_cursor.getInt(_cursorIndexOfToFloorId));
        _item.setX1(_cursor.getInt(_cursorIndexOfZone));
        _item.setY1(_cursor.getInt(_cursorIndexOfPriority));
        final String _tmpShape;
        if (_cursor.isNull(_cursorIndexOfShape)) {
          _tmpShape = null;
        } else {
          _tmpShape = _cursor.getString(_cursorIndexOfShape);
        }
        _item.setP1Type(_tmpShape);
        _item.setLongitude1(_cursor.getDouble(_cursorIndexOfStartX));
        _item.setLatitude1(_cursor.getDouble(_cursorIndexOfStartY));
        _item.setP2VenueId(_cursor.getInt(_cursorIndexOfEndX));
        _item.setP2FloorId(_cursor.getInt(_cursorIndexOfEndY));
        _item.setX2(_cursor.getInt(_cursorIndexOfCost));
        _item.setY2(_cursor.getInt(_cursorIndexOfDistance));
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setP2Type(_tmpType);
        _item.setLongitude2(_cursor.getDouble(_cursorIndexOfBearing));
        _item.setLatitude2(_cursor.getDouble(_cursorIndexOfLatitude2));
        final String _tmpGeometry;
        if (_cursor.isNull(_cursorIndexOfGeometry)) {
          _tmpGeometry = null;
        } else {
          _tmpGeometry = _cursor.getString(_cursorIndexOfGeometry);
        }
        _item.setTransitionType(_tmpGeometry);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Edge2> getVenueTransitions(final int p1FloorId, final String transitionType) {
    final String _sql = "SELECT * FROM edgeTable Where transitionType = ? AND (p1FloorId = ? OR p2FloorId = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (transitionType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transitionType);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, p1FloorId);
    _argIndex = 3;
    // As in getFloorTransitions, placeholders 2 and 3 both get the one argument.
    _statement.bindLong(_argIndex, p1FloorId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "venueId");
      final int _cursorIndexOfLane = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfOneWay = CursorUtil.getColumnIndexOrThrow(_cursor, "outdoor");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFromFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "p1VenueId");
      final int _cursorIndexOfToFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "p1FloorId");
      final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "x1");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "y1");
      final int _cursorIndexOfShape = CursorUtil.getColumnIndexOrThrow(_cursor, "p1Type");
      final int _cursorIndexOfStartX = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude1");
      final int _cursorIndexOfStartY = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude1");
      final int _cursorIndexOfEndX = CursorUtil.getColumnIndexOrThrow(_cursor, "p2VenueId");
      final int _cursorIndexOfEndY = CursorUtil.getColumnIndexOrThrow(_cursor, "p2FloorId");
      final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "x2");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "y2");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "p2Type");
      final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude2");
      final int _cursorIndexOfLatitude2 = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude2");
      final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "transitionType");
      // Presized from the cursor count like the other list readers; the list order is whatever
      // SQLite returns.
      final List<Edge2> _result = new ArrayList<Edge2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Edge2 _item;
        _item = new Edge2();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setCampusId(_cursor.getInt(_cursorIndexOfSourceId));
        _item.setVenueId(_cursor.getInt(_cursorIndexOfTargetId));
        _item.setFloorId(_cursor.getInt(_cursorIndexOfLane));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOneWay);
        _item.setOutdoor(_tmp != 0);
        final String _tmpNote;
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
        }
        _item.setType(_tmpNote);
        _item.setP1VenueId(_cursor.getInt(_cursorIndexOfFromFloorId));
        _item.setP1FloorId(_cursor.getInt(_cursorIndexOfToFloorId));
        _item.setX1(_cursor.getInt(_cursorIndexOfZone));
        _item.setY1(_cursor.getInt(_cursorIndexOfPriority));
        final String _tmpShape;
        if (_cursor.isNull(_cursorIndexOfShape)) {
          _tmpShape = null;
        } else {
          _tmpShape = _cursor.getString(_cursorIndexOfShape);
        }
        _item.setP1Type(_tmpShape);
        _item.setLongitude1(_cursor.getDouble(_cursorIndexOfStartX));
        _item.setLatitude1(_cursor.getDouble(_cursorIndexOfStartY));
        _item.setP2VenueId(_cursor.getInt(_cursorIndexOfEndX));
        _item.setP2FloorId(_cursor.getInt(_cursorIndexOfEndY));
        _item.setX2(_cursor.getInt(_cursorIndexOfCost));
        _item.setY2(_cursor.getInt(_cursorIndexOfDistance));
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setP2Type(_tmpType);
        _item.setLongitude2(_cursor.getDouble(_cursorIndexOfBearing));
        _item.setLatitude2(_cursor.getDouble(_cursorIndexOfLatitude2));
        final String _tmpGeometry;
        if (_cursor.isNull(_cursorIndexOfGeometry)) {
          _tmpGeometry = null;
        } else {
          _tmpGeometry = _cursor.getString(_cursorIndexOfGeometry);
        }
        _item.setTransitionType(_tmpGeometry);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Edge2> getByCoordinates(final int x, final int y, final double longitude,
      final double latitude, final int fromFloorId, final int toVenueId) {
    // Each pair is tested on its own, so one condition may hold on the first endpoint and the next
    // on the second: with x=5 and y=7, a row with x1=5 and y2=7 matches even though no single
    // endpoint is at (5, 7). In the last pair the venue is checked against p2VenueId first, which
    // makes no difference to the result.
    final String _sql = "SELECT * FROM edgeTable Where (x1 = ? OR x2 = ?) AND (y1 = ? OR y2 = ?) AND  (longitude1 = ? OR longitude2 = ?) AND  (latitude1 = ? OR latitude2 = ?)AND  (p1FloorId = ? OR p2FloorId = ?) AND  (p2VenueId = ? OR p1VenueId = ?)";
    // Twelve placeholders: each of the six arguments is bound twice, once for each column of its
    // pair.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 12);
    int _argIndex = 1;
    // Placeholders 1 and 2 both take x, for x1 and x2.
    _statement.bindLong(_argIndex, x);
    _argIndex = 2;
    _statement.bindLong(_argIndex, x);
    _argIndex = 3;
    // Placeholders 3 and 4 both take y, for y1 and y2.
    _statement.bindLong(_argIndex, y);
    _argIndex = 4;
    _statement.bindLong(_argIndex, y);
    _argIndex = 5;
    // Longitude and latitude are bound as doubles and compared with =, so a value that differs
    // from the stored one in its last bit does not match; e.g. 12.3400001 does not find a row
    // stored with 12.34.
    _statement.bindDouble(_argIndex, longitude);
    _argIndex = 6;
    _statement.bindDouble(_argIndex, longitude);
    _argIndex = 7;
    // Placeholders 7 and 8 take latitude for latitude1 and latitude2.
    _statement.bindDouble(_argIndex, latitude);
    _argIndex = 8;
    _statement.bindDouble(_argIndex, latitude);
    _argIndex = 9;
    // Placeholders 9 and 10 take the floor id for p1FloorId and p2FloorId.
    _statement.bindLong(_argIndex, fromFloorId);
    _argIndex = 10;
    _statement.bindLong(_argIndex, fromFloorId);
    _argIndex = 11;
    // Placeholders 11 and 12 take the venue id for p2VenueId and p1VenueId, in that order to match
    // the SQL.
    _statement.bindLong(_argIndex, toVenueId);
    _argIndex = 12;
    _statement.bindLong(_argIndex, toVenueId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "venueId");
      final int _cursorIndexOfLane = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfOneWay = CursorUtil.getColumnIndexOrThrow(_cursor, "outdoor");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFromFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "p1VenueId");
      final int _cursorIndexOfToFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "p1FloorId");
      final int _cursorIndexOfZone = CursorUtil.getColumnIndexOrThrow(_cursor, "x1");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "y1");
      final int _cursorIndexOfShape = CursorUtil.getColumnIndexOrThrow(_cursor, "p1Type");
      final int _cursorIndexOfStartX = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude1");
      final int _cursorIndexOfStartY = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude1");
      final int _cursorIndexOfEndX = CursorUtil.getColumnIndexOrThrow(_cursor, "p2VenueId");
      final int _cursorIndexOfEndY = CursorUtil.getColumnIndexOrThrow(_cursor, "p2FloorId");
      final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "x2");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "y2");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "p2Type");
      final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude2");
      final int _cursorIndexOfLatitude2 = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude2");
      final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "transitionType");
      // When no row satisfies all six pairs, the method returns an empty list, not null.
      final List<Edge2> _result = new ArrayList<Edge2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Edge2 _item;
        _item = new Edge2();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setCampusId(_cursor.getInt(_cursorIndexOfSourceId));
        _item.setVenueId(_cursor.getInt(_cursorIndexOfTargetId));
        _item.setFloorId(_cursor.getInt(_cursorIndexOfLane));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOneWay);
        _item.setOutdoor(_tmp != 0);
        final String _tmpNote;
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
        }
        _item.setType(_tmpNote);
        _item.setP1VenueId(_cursor.getInt(_cursorIndexOfFromFloorId));
        _item.setP1FloorId(_cursor.getInt(_cursorIndexOfToFloorId));
        _item.setX1(_cursor.getInt(_cursorIndexOfZone));
        _item.setY1(_cursor.getInt(_cursorIndexOfPriority));
        final String _tmpShape;
        if (_cursor.isNull(_cursorIndexOfShape)) {
          _tmpShape = null;
        } else {
          _tmpShape = _cursor.getString(_cursorIndexOfShape);
        }
        _item.setP1Type(_tmpShape);
        _item.setLongitude1(_cursor.getDouble(_cursorIndexOfStartX));
        _item.setLatitude1(_cursor.getDouble(_cursorIndexOfStartY));
        _item.setP2VenueId(_cursor.getInt(_cursorIndexOfEndX));
        _item.setP2FloorId(_cursor.getInt(_cursorIndexOfEndY));
        _item.setX2(_cursor.getInt(_cursorIndexOfCost));
        _item.setY2(_cursor.getInt(_cursorIndexOfDistance));
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setP2Type(_tmpType);
        _item.setLongitude2(_cursor.getDouble(_cursorIndexOfBearing));
        _item.setLatitude2(_cursor.getDouble(_cursorIndexOfLatitude2));
        final String _tmpGeometry;
        if (_cursor.isNull(_cursorIndexOfGeometry)) {
          _tmpGeometry = null;
        } else {
          _tmpGeometry = _cursor.getString(_cursorIndexOfGeometry);
        }
        _item.setTransitionType(_tmpGeometry);
        // Rows are added as they are read, so the list keeps the order in which SQLite returned
        // them.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, in the same order as in every
      // other reader.
      _cursor.close();
      _statement.release();
    }
  }
}
