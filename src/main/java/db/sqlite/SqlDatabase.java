/*
 * Abstracts a SQLite database: transaction control, running statements with or without bound
 * arguments, and compiling SQL into reusable SqlStatements. It also returns cursors from SqlQuery
 * objects or raw SQL, optionally cancellable through a CancellationSignal, and it is Closeable.
 */
package db.sqlite;

import android.database.Cursor;
import android.database.SQLException;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface SqlDatabase extends Closeable{
    String getPath();
    boolean isOpen();
    void beginTransaction();
    void endTransaction();
    void setTransactionSuccessful();
    boolean inTransaction();
    List<Pair<String, String>> getAttachedDbs();
    void execSQL(String sql) throws SQLException;
    void execSQL(String sql, Object[] bindArgs) throws SQLException;
    SqlStatement compileStatement(String sql);
    Cursor query(SqlQuery query);
    Cursor rawQuery(String rawQuery);
    Cursor query(SqlQuery query, CancellationSignal signal);
}
