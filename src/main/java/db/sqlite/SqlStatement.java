/*
 * A bindable program that runs either as an update returning an int or as a query yielding a
 * single long.
 */
package db.sqlite;

public interface SqlStatement extends SqlProgram {

    int executeUpdateDelete();

    long simpleQueryForLong();
}
