/*
 * Receives positional bind values for compiled SQL, one method per SQLite storage kind;
 * SimpleQuery.bindArguments feeds it.
 */
package db.sqlite;

import java.io.Closeable;

public interface SqlProgram extends Closeable {

    void bindString(int i, final String string);
    void bindDouble(int i, final double v);
    void bindLong(int i, final long v);
    void bindBlob(int i, final byte[] bs);
    void bindNull(int i);
}
