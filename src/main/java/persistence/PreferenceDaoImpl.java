/*
 * Stores and reads nullable long values keyed by a string in the Preference table through Room.
 * insert() writes one row inside its own transaction via a reusable insertion adapter, while
 * getLongValue() runs a pooled one-argument query and reads at most one row.
 */
package persistence;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.DBUtil;

public final class PreferenceDaoImpl implements PreferenceDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<Preference> insertAdapter;

    public PreferenceDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Preference>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE: inserting a key that already exists overwrites its long_value
                // instead of failing.
                return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Preference entity) {
                // Placeholder 1 is key and 2 is long_value, matching the column order in
                // createQuery(); null fields become SQL NULL.
                if (entity.key == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.key);
                }
                if (entity.longValue == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, entity.longValue);
                }
            }
        };
    }

    @Override
    public void insert(final Preference preference) {
        // Room's check that this is not called from inside a suspending transaction, made before
        // any transaction is opened.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // setTransactionSuccessful() is reached only if the insert did not throw; endTransaction()
            // runs either way.
            this.insertAdapter.insert(preference);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Long getLongValue(String key) {
        final String _sql = "SELECT long_value FROM Preference where `key`=?";
        // Acquired from Room's statement pool; it must be released in the finally block below.
        final RoomSQLiteQuery _statement_0 = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex_0 = 1;
        if (key == null) {
            _statement_0.bindNull(_argIndex_0);
        } else {
            _statement_0.bindString(_argIndex_0, key);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor_0 = DBUtil.query(this.database, _statement_0, false, null);
        try {
            final Long _result_0;
            // Only the first row is read; a missing key and a stored NULL both yield null, so
            // callers cannot tell them apart.
            if (_cursor_0.moveToFirst()) {
                final Long _tmp_0;
                if (_cursor_0.isNull(0)) {
                    _tmp_0 = null;
                } else {
                    _tmp_0 = _cursor_0.getLong(0);
                }
                _result_0 = _tmp_0;
            } else {
                _result_0 = null;
            }
            return _result_0;
        } finally {
            // The cursor is closed first, then the statement is returned to the pool, even when
            // reading throws.
            _cursor_0.close();
            _statement_0.release();
        }
    }
}
