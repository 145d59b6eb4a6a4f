/*
 * Keeps per-work-spec progress in the WorkProgress table, storing each progress Data object
 * serialized to a blob. Inserts go through a reusable insertion adapter. The two deletes reuse
 * shared compiled statements that are acquired, bound, run in a transaction and released on each
 * call. Every write method runs in its own transaction, so each call commits or rolls back as a
 * unit.
 */
package persistence;

import androidx.room.RoomDatabase;
import androidx.work.Data;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;

public final class WorkProgressDaoImpl implements WorkProgressDao {

    private final RoomDatabase database;

    /**
     * Serializes progress with Data.toByteArray at bind time, so the Data object's contents at the
     * moment of insert() are what gets stored.
     */
    private final EntityInsertionAdapter<WorkProgress> insertAdapter;

    /**
     * SharedSQLiteStatement compiles its query once and hands out the same statement when it is
     * free; each acquire() must be paired with a release().
     */
    private final SharedSQLiteStatement deleteByWorkSpecId;
    private final SharedSQLiteStatement deleteAllProgress;

    public WorkProgressDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<WorkProgress>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE: a conflicting row is deleted and the new progress written, so
                // repeated inserts update rather than fail.
                return "INSERT OR REPLACE INTO `WorkProgress` (`work_spec_id`,`progress`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, WorkProgress entity) {
                if (entity.workSpecId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.workSpecId);
                }
                final byte[] _tmp;
                // A null result from Data.toByteArray is stored as NULL instead of an empty blob.
                _tmp = Data.toByteArray(entity.progress);
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, _tmp);
                }
            }
        };
        this.deleteByWorkSpecId = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Placeholder 1 takes the work-spec id bound in deleteByWorkSpecId().
                final String _query = "DELETE from WorkProgress where work_spec_id=?";
                return _query;
            }
        };
        this.deleteAllProgress = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No placeholders, so deleteAll() binds nothing before executing.
                final String _query = "DELETE FROM WorkProgress";
                return _query;
            }
        };
    }

    @Override
    public void deleteByWorkSpecId(String workSpecId) {
        this.database.assertNotSuspendingTransaction();
        // Binding happens before beginTransaction(), so a binding failure skips the transaction
        // entirely.
        final SupportSQLiteStatement _stmt = this.deleteByWorkSpecId.acquire();
        // A null id binds NULL, which matches no row under =, so nothing is deleted.
        if (workSpecId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, workSpecId);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // setTransactionSuccessful() is reached only if the delete did not throw.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction() in finally, so the shared statement is returned even
            // when executeUpdateDelete throws.
            this.deleteByWorkSpecId.release(_stmt);
        }
    }

    @Override
    public void insert(final WorkProgress progress) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // A failing insert skips setTransactionSuccessful(), so endTransaction() rolls it
            // back.
            this.insertAdapter.insert(progress);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteAllProgress.acquire();
        this.database.beginTransaction();
        try {
            // Removes every row regardless of work spec; the count of affected rows is discarded.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllProgress.release(_stmt);
        }
    }
}
