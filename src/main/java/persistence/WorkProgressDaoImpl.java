package persistence;

import androidx.room.RoomDatabase;
import androidx.work.Data;

import db.sqlite.SqlStatement;
import orm.InsertAdapter;
import orm.SharedStatement;

public final class WorkProgressDaoImpl implements WorkProgressDao {

    private final RoomDatabase database;

    private final InsertAdapter<WorkProgress> insertAdapter;

    private final SharedStatement deleteByWorkSpecId;
    private final SharedStatement deleteAllProgress;

    public WorkProgressDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new InsertAdapter<WorkProgress>(database) {
            @Override
            public String createQuery() {
                // REPLACE overwrites an existing conflicting row, so the latest progress for an id
                // wins.
                return "INSERT OR REPLACE INTO `WorkProgress` (`work_spec_id`,`progress`) VALUES (?,?)";
            }

            @Override
            public void bind(SqlStatement statement, WorkProgress entity) {
                if (entity.workSpecId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.workSpecId);
                }
                final byte[] _tmp;
                // A null result from Data.k is stored as NULL instead of an empty blob.
                _tmp = Data.k(entity.progress);
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, _tmp);
                }
            }
        };
        // Shared statements are reused across calls, so each acquire must be matched by
        // releaseStatement.
        this.deleteByWorkSpecId = new SharedStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from WorkProgress where work_spec_id=?";
                return _query;
            }
        };
        this.deleteAllProgress = new SharedStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM WorkProgress";
                return _query;
            }
        };
    }

    @Override
    public void deleteByWorkSpecId(String workSpecId) {
        this.database.b();
        // Binding happens before c(), so a binding failure skips c(), r() and g() entirely.
        final SqlStatement _stmt = this.deleteByWorkSpecId.acquire();
        // A null id binds NULL, which matches no row, so nothing is deleted.
        if (workSpecId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, workSpecId);
        }
        this.database.c();
        try {
            _stmt.executeUpdate();
            // r() is reached only if the delete did not throw.
            this.database.r();
        } finally {
            this.database.g();
            // Released after g() in finally, so the shared statement is returned even when
            // executeUpdate throws.
            this.deleteByWorkSpecId.releaseStatement(_stmt);
        }
    }

    @Override
    public void insert(final WorkProgress progress) {
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.insert(progress);
            this.database.r();
        } finally {
            this.database.g();
        }
    }

    @Override
    public void deleteAll() {
        this.database.b();
        // Takes no bindings; it removes every WorkProgress row.
        final SqlStatement _stmt = this.deleteAllProgress.acquire();
        this.database.c();
        try {
            _stmt.executeUpdate();
            this.database.r();
        } finally {
            this.database.g();
            this.deleteAllProgress.releaseStatement(_stmt);
        }
    }
}
