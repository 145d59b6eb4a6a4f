/*
 * Stores download tasks as rows of a SQLite table named record_info and reads them back as
 * DownloadTask objects. Each public method opens its own RecordDatabaseHelper from the caller's
 * Context, runs one insert, update, query or delete, and closes everything in its finally block,
 * so no connection outlives a call. cursorToRecord turns a row back into a task using the same
 * column-to-field pairing that insertRecord writes. Exceptions are caught inside each method and
 * become a default result: 0, false, null or an empty list.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.download.DownloadTask;
import app.util.ErrorReporter;

import java.util.ArrayList;

public class RecordStore {
    /**
     * Lazily created shared instance; it holds no database state, because every method builds and
     * closes its own helper.
     */
    private static RecordStore instance;

    /**
     * synchronized so two threads calling this first at the same moment cannot each create an
     * instance. No constructor is declared, so the implicit public one still lets other code call
     * new.
     */
    public static synchronized RecordStore getInstance() {
        if (instance == null) {
            instance = new RecordStore();
        }
        return instance;
    }

    /**
     * Writes every field of the task into a new row and stores the returned row id back on the
     * task with setTaskId. The update methods build their "_id = " clause from getTaskId, so they
     * reach this row only after this call. insert returns -1 when the row is not written, and that
     * value is then set on the task and returned. If an exception is thrown before insert, 0 is
     * returned and the task id is left unchanged.
     */
    public long insertRecord(Context context, DownloadTask record) {
        RecordDatabaseHelper helper = null;
        SQLiteDatabase database = null;
        long taskId = 0;
        try {
            helper = new RecordDatabaseHelper(context);
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The getters feed columns with different names (title into father_link, file name
            // into thumbnail, share URL into user_name, and so on). cursorToRecord reads them back
            // with the same pairing, so both methods must change together.
            values.put("father_link",record.getTitle());
            values.put("time",record.getCreateTime());
            values.put("thumbnail",record.getFileName());
            values.put("profile_url",record.getThumbnailUrl());
            values.put("user_name",record.getShareUrl());
            values.put("twitter_text",record.getTwitterText());
            values.put("file_type",record.getStatus());
            values.put("twitter_list",record.getImagesJson());
            values.put("download_state",record.getProgress());
            values.put("video_quality",record.getSortOrder());
            // other holds the task's whole toJson output; cursorToRecord passes it to fromJson
            // after the single columns are read.
            values.put("other",record.toJson());
            taskId = database.insert("record_info", null, values);
            record.setTaskId(taskId);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().logThrowable(e);
        } finally {
            // The isOpen check skips a second close when the database is already closed by the
            // time this runs.
            if (helper != null) {
                helper.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return taskId;
    }

    /**
     * Sets download_state to 2 and replaces twitter_list with the task's images JSON on the row
     * whose _id is the task id. Returns true when at least one row changed. It returns false when
     * no row matches, such as a task whose insert returned -1, or when an exception is caught.
     */
    public boolean updateTwitterList(Context context, DownloadTask record) {
        RecordDatabaseHelper helper = null;
        SQLiteDatabase database = null;
        long rowsUpdated = 0;
        try {
            helper = new RecordDatabaseHelper(context);
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("download_state",2);
            values.put("twitter_list",record.getImagesJson());
            rowsUpdated = database.update("record_info", values, "_id = " + record.getTaskId(), null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return rowsUpdated != 0;
    }

    /**
     * Uses the same row lookup as updateTwitterList but sets download_state to 2 and file_type to
     * 1, leaving other columns alone. When the row is read back, these become progress 2 and
     * status 1 on the task.
     */
    public boolean markAsDownloaded(Context context, DownloadTask video) {
        RecordDatabaseHelper helper = null;
        SQLiteDatabase database = null;
        long rowsUpdated = 0;
        try {
            helper = new RecordDatabaseHelper(context);
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("download_state",2);
            values.put("file_type",1);
            rowsUpdated = database.update("record_info", values, "_id = " + video.getTaskId(), null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return rowsUpdated != 0;
    }

    /**
     * Returns the first row whose father_link equals the argument, that is, whose stored title
     * matches. It returns null when nothing matches or on error. The break builds at most one task
     * even when several rows share the link.
     */
    public DownloadTask findByFatherLink(Context context,String fatherLink) {
        RecordDatabaseHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        DownloadTask record = null;
        try {
            helper = new RecordDatabaseHelper(context);
            database = helper.getReadableDatabase();
            String SQL = "select * from record_info where father_link = ?";
            // String.valueOf turns a null argument into the text "null", so a null link is
            // compared as that string rather than as SQL NULL.
            cursor = database.rawQuery(SQL, new String[]{String.valueOf(fatherLink)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    record = cursorToRecord(cursor);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return record;
    }
    /**
     * Adds a condition on video_quality, the column that holds the task's sortOrder. The int is
     * formatted into the SQL text, while the link is still bound. For example, ("a", 3) runs "...
     * father_link = ? and video_quality = 3" with "a" bound to the placeholder.
     */
    public DownloadTask findByLinkAndQuality(Context context,String fatherLink,int videoQuality) {
        RecordDatabaseHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        DownloadTask record = null;
        try {
            helper = new RecordDatabaseHelper(context);
            database = helper.getReadableDatabase();
            String SQL = String.format("select * from record_info where father_link = ? and video_quality = %s",
                    videoQuality);
            cursor = database.rawQuery(SQL, new String[]{String.valueOf(fatherLink)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    record = cursorToRecord(cursor);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return record;
    }

    /**
     * Works like findByLinkAndQuality, but filters on file_type, which holds the task's status. A
     * fileType of 1 therefore finds rows marked by markAsDownloaded.
     */
    public DownloadTask findByLinkAndFileType(Context context,String fatherLink,int fileType) {
        RecordDatabaseHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        DownloadTask record = null;
        try {
            helper = new RecordDatabaseHelper(context);
            database = helper.getReadableDatabase();
            String SQL = String.format("select * from record_info where father_link = ? and file_type = %s",
                    fileType);
            cursor = database.rawQuery(SQL, new String[]{String.valueOf(fatherLink)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    record = cursorToRecord(cursor);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return record;
    }

    /**
     * Looks a row up by its primary key and returns null when no row has that id. Unlike the other
     * finders, it also reports a caught exception to ErrorReporter.
     */
    public DownloadTask findById(Context context,long _id) {
        RecordDatabaseHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        DownloadTask record = null;
        try {
            helper = new RecordDatabaseHelper(context);
            database = helper.getReadableDatabase();
            String SQL = String.format("select * from record_info where _id = %s", _id);
            cursor = database.rawQuery(SQL, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    record = cursorToRecord(cursor);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().logThrowable(e);
        } finally {
            if (helper != null) {
                helper.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return record;
    }

    /**
     * Returns rows newest first by the time column, which holds the task's createTime. With limit
     * 20 and offset 2 the skip is 40, so rows 41 to 60 come back. The product is computed in int.
     * Past the last row the list is empty.
     */
    public ArrayList<DownloadTask> listRecords(Context context,int limit, int offset) {
        ArrayList<DownloadTask> resultList = new ArrayList<>();
        RecordDatabaseHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            helper = new RecordDatabaseHelper(context);
            database = helper.getReadableDatabase();
            // offset counts pages of "limit" rows
            String SQL = String.format("select * from record_info order by time desc  limit %s offset %s",
                    limit, (limit * offset));
            cursor = database.rawQuery(SQL, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // If cursorToRecord throws partway through, the catch block runs and the rows
                    // already added are still returned.
                    resultList.add(cursorToRecord(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().logThrowable(e);
        } finally {
            if (helper != null) {
                helper.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return resultList;
    }

    /**
     * Rewrites only the other column from toJson. The single columns keep their stored values even
     * if the task's fields have changed since insert.
     */
    public boolean updateOther(Context context, DownloadTask record) {
        RecordDatabaseHelper helper = null;
        SQLiteDatabase database = null;
        long rowsUpdated = 0;
        try {
            helper = new RecordDatabaseHelper(context);
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("other",record.toJson());
            rowsUpdated = database.update("record_info", values, "_id = " + record.getTaskId(), null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return rowsUpdated != 0;
    }

    /**
     * Deletes the row with this primary key and returns true only when a row was removed. It
     * returns false for an unknown id or when an exception is caught.
     */
    public boolean deleteRecord(Context context,long _id) {
        RecordDatabaseHelper helper = null;
        SQLiteDatabase database = null;
        long rowsDeleted;
        try {
            helper = new RecordDatabaseHelper(context);
            database = helper.getWritableDatabase();
            rowsDeleted = database.delete("record_info", "_id= " + _id, null);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().logThrowable(e);
            rowsDeleted = 0;
        } finally {
            if (helper != null) {
                helper.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return rowsDeleted != 0;
    }

    /**
     * Builds a task from the cursor's current row. getColumnIndexOrThrow throws
     * IllegalArgumentException when a column is missing, and each caller's catch turns that into
     * its default result.
     */
    private DownloadTask cursorToRecord(Cursor cursor) {
        DownloadTask record = new DownloadTask();
        long _id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        record.setTaskId(_id);
        String twitterList = cursor.getString(cursor.getColumnIndexOrThrow("twitter_list"));
        record.setImagesJson(twitterList);
        String fatherLink = cursor.getString(cursor.getColumnIndexOrThrow("father_link"));
        record.setTitle(fatherLink);
        long time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
        record.setCreateTime(time);
        String thumbnail = cursor.getString(cursor.getColumnIndexOrThrow("thumbnail"));
        record.setFileName(thumbnail);
        String profile_url = cursor.getString(cursor.getColumnIndexOrThrow("profile_url"));
        record.setThumbnailUrl(profile_url);
        String user_name = cursor.getString(cursor.getColumnIndexOrThrow("user_name"));
        record.setShareUrl(user_name);
        String twitterText = cursor.getString(cursor.getColumnIndexOrThrow("twitter_text"));
        record.setTwitterText(twitterText);
        int fileType = cursor.getInt(cursor.getColumnIndexOrThrow("file_type"));
        record.setStatus(fileType);
        int downloadState = cursor.getInt(cursor.getColumnIndexOrThrow("download_state"));
        record.setProgress(downloadState);
        int videoQuality = cursor.getInt(cursor.getColumnIndexOrThrow("video_quality"));
        record.setSortOrder(videoQuality);
        String otherJSON = cursor.getString(cursor.getColumnIndexOrThrow("other"));
        // fromJson runs after every setter, so any field it assigns ends up with the JSON value
        // rather than the value from its own column.
        record.fromJson(otherJSON);
        return record;
    }

}
