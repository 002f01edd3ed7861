/*
 * Implements GateDao over gateTable with Room's runtime classes, turning Edge objects into rows
 * and rows back into Edge objects. The constructor builds one insertion adapter and the shared
 * delete statements, all tied to the same RoomDatabase, and the methods then use them. Writes run
 * inside a transaction that commits only if the statement finishes without throwing. Reads bind
 * their arguments, run a query and map each row column by column. Booleans travel as 1 or 0 and
 * absent node strings as SQL NULL, and each acquired statement or query is released in a finally
 * block so it goes back for reuse even on failure.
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

import app.data.Edge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GateDaoImpl implements GateDao {
  // Database that every statement, transaction and query in this class runs against.
  private final RoomDatabase __db;

  // Writes Edge objects to gateTable through the INSERT OR REPLACE statement below, binding and
  // executing once per list element.
  private final EntityInsertionAdapter<Edge> __insertionAdapterOfGate;

  // A SharedSQLiteStatement compiles its SQL once and hands out that statement through acquire; it
  // has to be released after use so the next caller can take it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByFloorAndEdge;

  public GateDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in createQuery must match the bind indexes 1 to 8 used in bind, or values
    // land in the wrong columns.
    this.__insertionAdapterOfGate = new EntityInsertionAdapter<Edge>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, so an Edge whose id was never set writes no
        // explicit 0 key; OR REPLACE makes a row that clashes on a unique key give way to the new
        // one.
        return "INSERT OR REPLACE INTO `gateTable` (`id`,`campusId`,`venueId`,`floorId`,`edgeId`,`outdoor`,`floorGateNode`,`connectGateNode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Edge value) {
        // Called once per Edge; indexes are 1-based and follow the column list in createQuery.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCampusId());
        stmt.bindLong(3, value.getVenueId());
        stmt.bindLong(4, value.getFloorId());
        stmt.bindLong(5, value.getEdgeId());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers below
        // turn any non-zero value back into true.
        _tmp = value.isOutdoor() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // A null string goes through bindNull because Android's bindString does not accept null;
        // connectGateNode below is handled the same way.
        if (value.getFloorGateNode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFloorGateNode());
        }
        if (value.getConnectGateNode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getConnectGateNode());
        }
      }
    };
    // This statement takes no arguments, so the same compiled statement can be reused as it is.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM gateTable";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM gateTable WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByFloorAndEdge = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM gateTable WHERE floorId = ? AND edgeId = ?";
        return _query;
      }
    };
  }

  // Empty because every mapped column is an int, boolean or String, none of which need a type
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // All rows go in one transaction: if any insert throws, setTransactionSuccessful is skipped and
  // endTransaction rolls back the whole list, so a partial batch is never committed.
  @Override
  public void insertAll(List<Edge> gates) {
    // Throws if a suspending transaction is open on this database; the same check opens every
    // method here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGate.insert(gates);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released only after endTransaction in the finally block,
    // so the statement goes back even when the delete throws.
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

  // Removes only rows matching both ids; a pair with no rows is not an error, since
  // executeUpdateDelete then simply affects zero rows.
  @Override
  public void deleteByFloorAndEdge(int floorId, int edgeId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFloorAndEdge.acquire();
    // Index 1 is floorId and 2 is edgeId, matching the placeholder order in the DELETE; binding
    // happens before the transaction opens.
    _stmt.bindLong(1, floorId);
    _stmt.bindLong(2, edgeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByFloorAndEdge.release(_stmt);
    }
  }

  // Returns every gate of a venue with the given outdoor flag, or an empty list when none match,
  // never null.
  @Override
  public List<Edge> findByVenueAndOutdoor(int venueId, boolean outdoor) {
    final String _sql = "SELECT  *  from gateTable WHERE venueId = ? AND outdoor =?";
    // Takes a pooled query object sized for two arguments; it is released in the finally block
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, venueId);
    _argIndex = 2;
    final int _tmp;
    // Bound as 1 or 0, so only rows stored with exactly that value match: with outdoor true the
    // filter is outdoor = 1, and a stored 2 would not be found here even though the mapping below
    // would read it as true.
    _tmp = outdoor ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal; the cursor must be closed, which the finally block does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name rather than per row, and a missing column
      // throws instead of reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCampusId = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfVenueId = CursorUtil.getColumnIndexOrThrow(_cursor, "venueId");
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfEdgeId = CursorUtil.getColumnIndexOrThrow(_cursor, "edgeId");
      final int _cursorIndexOfOutdoor = CursorUtil.getColumnIndexOrThrow(_cursor, "outdoor");
      final int _cursorIndexOfFloorGateNode = CursorUtil.getColumnIndexOrThrow(_cursor, "floorGateNode");
      final int _cursorIndexOfConnectGateNode = CursorUtil.getColumnIndexOrThrow(_cursor, "connectGateNode");
      // Presized to the row count, so zero rows give an empty list.
      final List<Edge> _result = new ArrayList<Edge>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Edge _item;
        _item = new Edge();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpCampusId;
        _tmpCampusId = _cursor.getInt(_cursorIndexOfCampusId);
        _item.setCampusId(_tmpCampusId);
        final int _tmpVenueId;
        _tmpVenueId = _cursor.getInt(_cursorIndexOfVenueId);
        _item.setVenueId(_tmpVenueId);
        final int _tmpFloorId;
        _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        _item.setFloorId(_tmpFloorId);
        final int _tmpEdgeId;
        _tmpEdgeId = _cursor.getInt(_cursorIndexOfEdgeId);
        _item.setEdgeId(_tmpEdgeId);
        final boolean _tmpOutdoor;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOutdoor);
        // Any non-zero value reads as true, the counterpart of the 1 or 0 written by the insertion
        // adapter.
        _tmpOutdoor = _tmp_1 != 0;
        _item.setOutdoor(_tmpOutdoor);
        final String _tmpFloorGateNode;
        // NULL is tested explicitly so an absent node name maps to a null field, mirroring
        // bindNull on insert.
        if (_cursor.isNull(_cursorIndexOfFloorGateNode)) {
          _tmpFloorGateNode = null;
        } else {
          _tmpFloorGateNode = _cursor.getString(_cursorIndexOfFloorGateNode);
        }
        _item.setFloorGateNode(_tmpFloorGateNode);
        final String _tmpConnectGateNode;
        if (_cursor.isNull(_cursorIndexOfConnectGateNode)) {
          _tmpConnectGateNode = null;
        } else {
          _tmpConnectGateNode = _cursor.getString(_cursorIndexOfConnectGateNode);
        }
        _item.setConnectGateNode(_tmpConnectGateNode);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both run even if mapping a row throws, so the cursor is not left open and the query goes
      // back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Same filter as findByVenueAndOutdoor narrowed to one floor; arguments bind in placeholder
  // order venueId, floorId, outdoor.
  @Override
  public List<Edge> findByVenueFloorAndOutdoor(int venueId, int floorId, boolean outdoor) {
    final String _sql = "SELECT  *  from gateTable WHERE venueId = ? AND floorId = ? AND outdoor = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, venueId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, floorId);
    _argIndex = 3;
    final int _tmp;
    _tmp = outdoor ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCampusId = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfVenueId = CursorUtil.getColumnIndexOrThrow(_cursor, "venueId");
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfEdgeId = CursorUtil.getColumnIndexOrThrow(_cursor, "edgeId");
      final int _cursorIndexOfOutdoor = CursorUtil.getColumnIndexOrThrow(_cursor, "outdoor");
      final int _cursorIndexOfFloorGateNode = CursorUtil.getColumnIndexOrThrow(_cursor, "floorGateNode");
      final int _cursorIndexOfConnectGateNode = CursorUtil.getColumnIndexOrThrow(_cursor, "connectGateNode");
      final List<Edge> _result = new ArrayList<Edge>(_cursor.getCount());
      // The SQL has no ORDER BY, so rows are added in whatever order SQLite returns them.
      while (_cursor.moveToNext()) {
        final Edge _item;
        _item = new Edge();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpCampusId;
        _tmpCampusId = _cursor.getInt(_cursorIndexOfCampusId);
        _item.setCampusId(_tmpCampusId);
        final int _tmpVenueId;
        _tmpVenueId = _cursor.getInt(_cursorIndexOfVenueId);
        _item.setVenueId(_tmpVenueId);
        final int _tmpFloorId;
        _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        _item.setFloorId(_tmpFloorId);
        final int _tmpEdgeId;
        _tmpEdgeId = _cursor.getInt(_cursorIndexOfEdgeId);
        _item.setEdgeId(_tmpEdgeId);
        final boolean _tmpOutdoor;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOutdoor);
        _tmpOutdoor = _tmp_1 != 0;
        _item.setOutdoor(_tmpOutdoor);
        final String _tmpFloorGateNode;
        if (_cursor.isNull(_cursorIndexOfFloorGateNode)) {
          _tmpFloorGateNode = null;
        } else {
          _tmpFloorGateNode = _cursor.getString(_cursorIndexOfFloorGateNode);
        }
        _item.setFloorGateNode(_tmpFloorGateNode);
        final String _tmpConnectGateNode;
        if (_cursor.isNull(_cursorIndexOfConnectGateNode)) {
          _tmpConnectGateNode = null;
        } else {
          _tmpConnectGateNode = _cursor.getString(_cursorIndexOfConnectGateNode);
        }
        _item.setConnectGateNode(_tmpConnectGateNode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Every gate of a venue regardless of floor or outdoor flag; row mapping is the same as in the
  // other finders.
  @Override
  public List<Edge> findByVenue(int venueId) {
    final String _sql = "SELECT  *  from gateTable WHERE venueId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, venueId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCampusId = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfVenueId = CursorUtil.getColumnIndexOrThrow(_cursor, "venueId");
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfEdgeId = CursorUtil.getColumnIndexOrThrow(_cursor, "edgeId");
      final int _cursorIndexOfOutdoor = CursorUtil.getColumnIndexOrThrow(_cursor, "outdoor");
      final int _cursorIndexOfFloorGateNode = CursorUtil.getColumnIndexOrThrow(_cursor, "floorGateNode");
      final int _cursorIndexOfConnectGateNode = CursorUtil.getColumnIndexOrThrow(_cursor, "connectGateNode");
      final List<Edge> _result = new ArrayList<Edge>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Edge _item;
        _item = new Edge();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpCampusId;
        _tmpCampusId = _cursor.getInt(_cursorIndexOfCampusId);
        _item.setCampusId(_tmpCampusId);
        final int _tmpVenueId;
        _tmpVenueId = _cursor.getInt(_cursorIndexOfVenueId);
        _item.setVenueId(_tmpVenueId);
        final int _tmpFloorId;
        _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        _item.setFloorId(_tmpFloorId);
        final int _tmpEdgeId;
        _tmpEdgeId = _cursor.getInt(_cursorIndexOfEdgeId);
        _item.setEdgeId(_tmpEdgeId);
        final boolean _tmpOutdoor;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOutdoor);
        _tmpOutdoor = _tmp != 0;
        _item.setOutdoor(_tmpOutdoor);
        final String _tmpFloorGateNode;
        if (_cursor.isNull(_cursorIndexOfFloorGateNode)) {
          _tmpFloorGateNode = null;
        } else {
          _tmpFloorGateNode = _cursor.getString(_cursorIndexOfFloorGateNode);
        }
        _item.setFloorGateNode(_tmpFloorGateNode);
        final String _tmpConnectGateNode;
        if (_cursor.isNull(_cursorIndexOfConnectGateNode)) {
          _tmpConnectGateNode = null;
        } else {
          _tmpConnectGateNode = _cursor.getString(_cursorIndexOfConnectGateNode);
        }
        _item.setConnectGateNode(_tmpConnectGateNode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Every gate on one floor of a venue, outdoor and indoor alike.
  @Override
  public List<Edge> findByVenueAndFloor(int venueId, int floorId) {
    // Two placeholders, so the query is acquired with an argument count of 2, with venueId at
    // index 1 and floorId at index 2.
    final String _sql = "SELECT  *  from gateTable WHERE venueId = ? AND floorId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, venueId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, floorId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCampusId = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfVenueId = CursorUtil.getColumnIndexOrThrow(_cursor, "venueId");
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfEdgeId = CursorUtil.getColumnIndexOrThrow(_cursor, "edgeId");
      final int _cursorIndexOfOutdoor = CursorUtil.getColumnIndexOrThrow(_cursor, "outdoor");
      final int _cursorIndexOfFloorGateNode = CursorUtil.getColumnIndexOrThrow(_cursor, "floorGateNode");
      final int _cursorIndexOfConnectGateNode = CursorUtil.getColumnIndexOrThrow(_cursor, "connectGateNode");
      final List<Edge> _result = new ArrayList<Edge>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Edge _item;
        _item = new Edge();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpCampusId;
        _tmpCampusId = _cursor.getInt(_cursorIndexOfCampusId);
        _item.setCampusId(_tmpCampusId);
        final int _tmpVenueId;
        _tmpVenueId = _cursor.getInt(_cursorIndexOfVenueId);
        _item.setVenueId(_tmpVenueId);
        final int _tmpFloorId;
        _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        _item.setFloorId(_tmpFloorId);
        final int _tmpEdgeId;
        _tmpEdgeId = _cursor.getInt(_cursorIndexOfEdgeId);
        _item.setEdgeId(_tmpEdgeId);
        final boolean _tmpOutdoor;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOutdoor);
        _tmpOutdoor = _tmp != 0;
        _item.setOutdoor(_tmpOutdoor);
        final String _tmpFloorGateNode;
        if (_cursor.isNull(_cursorIndexOfFloorGateNode)) {
          _tmpFloorGateNode = null;
        } else {
          _tmpFloorGateNode = _cursor.getString(_cursorIndexOfFloorGateNode);
        }
        _item.setFloorGateNode(_tmpFloorGateNode);
        final String _tmpConnectGateNode;
        if (_cursor.isNull(_cursorIndexOfConnectGateNode)) {
          _tmpConnectGateNode = null;
        } else {
          _tmpConnectGateNode = _cursor.getString(_cursorIndexOfConnectGateNode);
        }
        _item.setConnectGateNode(_tmpConnectGateNode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
