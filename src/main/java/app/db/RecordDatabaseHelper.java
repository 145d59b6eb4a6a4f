/*
 * Opens a SQLite database at schema version 1 and creates its single record_info table the first
 * time the database is made.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDatabaseHelper extends SQLiteOpenHelper {

    /**
     * AUTOINCREMENT on _id stops SQLite from reusing the ids of deleted rows.
     */
    private String createTableSql = "CREATE TABLE record_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,twitter_list TEXT,father_link TEXT,time INTEGER,thumbnail TEXT,profile_url TEXT,user_name TEXT,twitter_text TEXT,file_type INTEGER,download_state INTEGER,video_quality INTEGER,other TEXT,temp1 TEXT,temp2 TEXT,temp3 TEXT,int1 INTEGER,int2 INTEGER,int3 INTEGER)";

    public RecordDatabaseHelper(Context context) {
        super(context, "twitter_downloader_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database does not exist yet.
        db.execSQL(this.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
