/*
 * Measures a downloaded video's length in the background from the task's first file. A positive
 * length is stored in the task and written to its record. The list is then refreshed on the main
 * thread.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import app.db.RecordStore;
import app.download.DownloadTask;

public class VideoDurationTask extends AsyncTask<String, Void, Long> {

    private DownloadTask item;
    private Context context;
    private BaseAdapter adapter;

    public VideoDurationTask(Context context, BaseAdapter adp, DownloadTask item) {
        this.context = context;
        this.adapter = adp;
        this.item = item;
    }

    @Override
    protected Long doInBackground(String... args) {
        try {
            // Only the first file is measured; an empty list throws, which is caught below and
            // reported as 0.
            String filePath = item.getImages().get(0).getFilePath(context);
            long duration = AppUtil.getVideoDuration(filePath);
            // A zero length leaves both the task and its stored record unchanged.
            if (duration > 0) {
                item.setVideoLength(duration);
                RecordStore.getInstance().updateOther(context, item);
            }
            return duration;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    @Override
    protected void onPostExecute(Long duration) {
        try {
            // onPostExecute runs on the main thread, so the adapter can be refreshed here; a zero
            // result, or one from a failure, skips the refresh.
            if (duration > 0 && item != null) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
