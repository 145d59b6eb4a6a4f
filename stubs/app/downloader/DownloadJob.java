// Stand-in for the outside download library's job (DownloadJob): one url saved to one file.
package app.downloader;

import android.util.SparseArray;

import java.io.File;

/**
 * One download: a url, the file it is saved to, the extras the app attaches and the sizes the
 * engine reports. Built by {@link Downloader#createJob(String)}, queued by getOptions().apply().
 */
public class DownloadJob {

    public static final int STATUS_NEW = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_FAILED = 5;

    private final Downloader downloader;
    private final String url;
    private final SparseArray<Object> extras = new SparseArray<>();
    private final Options options = new Options();
    private String filePath;
    private int priority;
    private int connectTimeout;
    private int readTimeout;
    private DownloadListenerBase listener;

    // Written on the main thread just before each callback, so a callback reads what it reports.
    private volatile int status = STATUS_NEW;
    private volatile long totalSize;
    private volatile long downloadedSize;
    private volatile String errorMessage;

    // Set by the engine's worker.
    volatile boolean cancelled;
    volatile int phase = STATUS_WAITING;
    int retryCount;

    DownloadJob(Downloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    public DownloadJob setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public DownloadJob putExtra(int key, Object value) {
        extras.put(key, value);
        return this;
    }

    public Object getExtra(int key) {
        return extras.get(key);
    }

    /** Jobs of a higher priority leave the queue first. */
    public DownloadJob setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /** Connect timeout in ms; 0 keeps the engine's own. */
    public DownloadJob setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /** Read timeout in ms; 0 keeps the engine's own. */
    public DownloadJob setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public Options getOptions() {
        return options;
    }

    public void setListener(DownloadListenerBase listener) {
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    /** The name of the file the job saves to. */
    public String getName() {
        return filePath == null ? null : new File(filePath).getName();
    }

    public String getFilePath() {
        return filePath;
    }

    public String getKey() {
        return DownloadUrls.buildKey(url, filePath);
    }

    /**
     * One of the STATUS_ values. Inside onFailed it still holds the phase the job failed in:
     * STATUS_WAITING before the server answered, STATUS_RUNNING once it was writing the file.
     */
    public int getStatus() {
        return status;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    /** The failure's message, or null when the job has not failed. */
    public String getErrorMessage() {
        return errorMessage;
    }

    int getPriority() {
        return priority;
    }

    int getConnectTimeout() {
        return connectTimeout;
    }

    int getReadTimeout() {
        return readTimeout;
    }

    DownloadListenerBase getListener() {
        return listener;
    }

    void setStatus(int status) {
        this.status = status;
    }

    void setSizes(long downloadedSize, long totalSize) {
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }

    void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * The job's settings; apply() hands the job to its engine's queue.
     */
    public class Options {

        public void apply() {
            downloader.enqueue(DownloadJob.this);
        }
    }
}
