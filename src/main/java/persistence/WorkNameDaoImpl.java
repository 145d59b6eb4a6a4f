/*
 * Maps work names to work-spec ids in the WorkName table through Room. insert() adds one pairing
 * in its own transaction through a reusable insertion adapter, and getWorkNames() returns every
 * name recorded for one work-spec id.
 */
package persistence;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public final class WorkNameDaoImpl implements WorkNameDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<WorkName> insertAdapter;

    public WorkNameDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<WorkName>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE: a row that conflicts with a table constraint is skipped silently,
                // leaving the stored row unchanged and raising no error.
                return "INSERT OR IGNORE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, WorkName value) {
                // Placeholder 1 is name and 2 is work_spec_id; null fields are bound as SQL NULL.
                if (value.name == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.name);
                }
                if (value.workSpecId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.workSpecId);
                }
            }
        };
    }

    @Override
    public void insert(final WorkName workName) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // setTransactionSuccessful() is reached only if the insert did not throw; endTransaction()
            // runs either way.
            this.insertAdapter.insert(workName);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<String> getWorkNames(String workSpecId) {
        final String _sql = "SELECT name FROM workname WHERE work_spec_id=?";
        final RoomSQLiteQuery _statement_0 = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex_0 = 1;
        // A null id binds NULL, and since = never matches NULL in SQL, that lookup returns an
        // empty list.
        if (workSpecId == null) {
            _statement_0.bindNull(_argIndex_0);
        } else {
            _statement_0.bindString(_argIndex_0, workSpecId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor_0 = DBUtil.query(this.database, _statement_0, false, null);
        try {
            // Sized from the row count; with no matching rows the result is an empty list, never
            // null. Row order is whatever SQLite returns, as the query has no ORDER BY.
            final List<String> _result_0 = new ArrayList<String>(_cursor_0.getCount());
            while (_cursor_0.moveToNext()) {
                final String _item_0;
                _item_0 = _cursor_0.getString(0);
                _result_0.add(_item_0);
            }
            return _result_0;
        } finally {
            // The cursor is closed and the pooled statement released even if reading a row throws.
            _cursor_0.close();
            _statement_0.release();
        }
    }
}
