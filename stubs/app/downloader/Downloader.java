// Stand-in for the outside download library's engine (Downloader): real HTTP downloads on OkHttp.
package app.downloader;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The download engine: a queue of jobs run on worker threads, at most the concurrency limit at
 * once, each an OkHttp GET written to the job's temp file and renamed to its file path when
 * complete. Listener callbacks run on the main thread.
 */
public class Downloader {

    private static final int DEFAULT_CONCURRENCY = 3;
    private static final int MAX_RETRIES = 1;
    private static final long RETRY_DELAY_MS = 1000;
    private static final long PROGRESS_INTERVAL_MS = 200;
    private static final int NOTIFICATION_ID = 1001;

    private static Downloader sharedInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Map<String, DownloadJob> jobs = new HashMap<>();
    private final List<DownloadJob> queue = new ArrayList<>();
    private final Set<DownloadJob> active = new HashSet<>();
    private final Set<DownloadJob> waitReported = new HashSet<>();
    private Context context;
    private NotificationConfig notificationConfig;
    private DownloadListenerBase defaultListener;
    private ExecutorService executor;
    private int concurrency = DEFAULT_CONCURRENCY;
    private boolean serial;
    private boolean notificationShown;

    private Downloader(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized Downloader getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new Downloader(context);
        } else if (sharedInstance.context == null && context != null) {
            sharedInstance.context = context.getApplicationContext();
        }
        return sharedInstance;
    }

    public static Downloader getInstance() {
        return getInstance(null);
    }

    public static Downloader getSharedInstance() {
        return getInstance(null);
    }

    /**
     * Stops every job of the current engine and puts a fresh one with default settings in its
     * place.
     */
    public static synchronized void reset(Context context) {
        if (sharedInstance != null) {
            sharedInstance.shutdown();
        }
        sharedInstance = new Downloader(context);
    }

    /** Shows the config's notification while downloads run. */
    public synchronized void init(NotificationConfig config) {
        this.notificationConfig = config;
    }

    public synchronized void setConcurrency(int concurrency) {
        this.concurrency = Math.max(1, concurrency);
        dispatch();
    }

    public synchronized boolean isRunning() {
        return executor != null;
    }

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "downloader");
                t.setDaemon(true);
                return t;
            });
        }
        dispatch();
    }

    public DownloadJob createJob(String url) {
        return new DownloadJob(this, url);
    }

    /**
     * Runs the queued jobs: one after another when serial, else up to the concurrency limit.
     * listener serves the jobs that have none of their own.
     */
    public synchronized void startQueue(DownloadListenerBase listener, boolean serial) {
        this.defaultListener = listener;
        this.serial = serial;
        dispatch();
    }

    /**
     * Downloads again the job saved under key, as the file name in its folder. A job that is
     * queued or running already is left as it is.
     */
    public synchronized void download(String key, String name) {
        DownloadJob job = jobs.get(key);
        if (job == null || active.contains(job) || queue.contains(job)) {
            return;
        }
        File old = new File(job.getFilePath());
        job.setFilePath(new File(old.getParentFile(), name).getAbsolutePath());
        enqueue(job);
        dispatch();
    }

    /**
     * Stops and forgets the job saved under key, and deletes its unfinished file.
     */
    public synchronized void removeTask(String key, String filePath) {
        DownloadJob job = jobs.remove(key);
        if (job != null) {
            queue.remove(job);
            waitReported.remove(job);
            job.cancelled = true;
        }
        if (filePath != null) {
            new File(DownloadUrls.getTempPath(filePath)).delete();
        }
    }

    synchronized void enqueue(DownloadJob job) {
        String key = job.getKey();
        DownloadJob existing = jobs.get(key);
        if (existing != null && existing != job && (active.contains(existing) || queue.contains(existing))) {
            // The same file is already on its way.
            return;
        }
        if (active.contains(job) || queue.contains(job)) {
            return;
        }
        jobs.put(key, job);
        job.cancelled = false;
        job.retryCount = 0;
        job.setErrorMessage(null);
        job.setStatus(DownloadJob.STATUS_WAITING);
        int at = queue.size();
        while (at > 0 && queue.get(at - 1).getPriority() < job.getPriority()) {
            at--;
        }
        queue.add(at, job);
    }

    private synchronized void dispatch() {
        if (executor == null) {
            return;
        }
        int limit = serial ? 1 : concurrency;
        while (active.size() < limit && !queue.isEmpty()) {
            final DownloadJob job = queue.remove(0);
            waitReported.remove(job);
            active.add(job);
            executor.execute(() -> run(job));
        }
        for (DownloadJob job : queue) {
            if (waitReported.add(job)) {
                final long current = job.getDownloadedSize();
                final long total = job.getTotalSize();
                post(job, () -> listenerOf(job).onWait(job, current, total));
            }
        }
        updateNotification();
    }

    private synchronized void finished(DownloadJob job) {
        active.remove(job);
        dispatch();
    }

    private synchronized void shutdown() {
        for (DownloadJob job : active) {
            job.cancelled = true;
        }
        queue.clear();
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        active.clear();
        updateNotification();
    }

    private DownloadListenerBase listenerOf(DownloadJob job) {
        DownloadListenerBase listener = job.getListener();
        if (listener == null) {
            listener = defaultListener;
        }
        return listener == null ? new DownloadListenerBase() {
        } : listener;
    }

    private void post(DownloadJob job, Runnable callback) {
        mainHandler.post(callback);
    }

    /** Sets the sizes the job reports, on the main thread, then runs the callback. */
    private void report(final DownloadJob job, final long current, final long total, final Runnable callback) {
        mainHandler.post(() -> {
            job.setSizes(current, total);
            callback.run();
        });
    }

    private void run(final DownloadJob job) {
        try {
            post(job, () -> listenerOf(job).onStart(job));
            while (true) {
                try {
                    transfer(job);
                    return;
                } catch (final IOException e) {
                    if (job.cancelled) {
                        paused(job);
                        return;
                    }
                    boolean network = !(e instanceof FileWriteException) && !(e instanceof HttpStatusException);
                    if (network && job.retryCount < MAX_RETRIES) {
                        final int count = ++job.retryCount;
                        post(job, () -> listenerOf(job).onRetry(job, e, count, RETRY_DELAY_MS));
                        Thread.sleep(RETRY_DELAY_MS);
                        continue;
                    }
                    failed(job, e, job.phase);
                    return;
                }
            }
        } catch (final Throwable t) {
            failed(job, t, job.phase);
        } finally {
            finished(job);
        }
    }

    private void transfer(final DownloadJob job) throws IOException {
        final String filePath = job.getFilePath();
        final File target = new File(filePath);
        final File temp = new File(DownloadUrls.getTempPath(filePath));
        long existing = temp.exists() ? temp.length() : 0;
        job.phase = DownloadJob.STATUS_WAITING;

        OkHttpClient http = client;
        if (job.getConnectTimeout() > 0 || job.getReadTimeout() > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (job.getConnectTimeout() > 0) {
                builder.connectTimeout(job.getConnectTimeout(), TimeUnit.MILLISECONDS);
            }
            if (job.getReadTimeout() > 0) {
                builder.readTimeout(job.getReadTimeout(), TimeUnit.MILLISECONDS);
            }
            http = builder.build();
        }
        Request.Builder request = new Request.Builder().url(job.getUrl());
        if (existing > 0) {
            request.header("Range", "bytes=" + existing + "-");
        }

        try (Response response = http.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                if (response.code() == 416) {
                    temp.delete();
                }
                throw new HttpStatusException(response.code() + " " + response.message());
            }
            ResponseBody body = response.body();
            final long offset = response.code() == HttpURLConnection.HTTP_PARTIAL ? existing : 0;
            final long length = body.contentLength();
            final boolean chunked = length < 0;
            final long total = chunked ? 0 : offset + length;
            report(job, offset, total, () -> listenerOf(job).onResponse(job, target.getName(), chunked, offset, total));
            if (offset > 0) {
                report(job, offset, total, () -> listenerOf(job).onResume(job, offset, total));
            }

            long downloaded = offset;
            long lastReport = 0;
            OutputStream out;
            job.phase = DownloadJob.STATUS_RUNNING;
            try {
                File dir = temp.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                out = new FileOutputStream(temp, offset > 0);
            } catch (IOException e) {
                throw new FileWriteException(e);
            }
            post(job, () -> job.setStatus(DownloadJob.STATUS_RUNNING));
            try (InputStream in = body.byteStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (job.cancelled) {
                        break;
                    }
                    try {
                        out.write(buffer, 0, n);
                    } catch (IOException e) {
                        throw new FileWriteException(e);
                    }
                    downloaded += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS && (total == 0 || downloaded < total)) {
                        lastReport = now;
                        final long current = downloaded;
                        report(job, current, total, () -> listenerOf(job).onProgress(job, current, total));
                    }
                }
            } finally {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (job.cancelled) {
                paused(job);
                return;
            }
            if (total > 0 && downloaded < total) {
                throw new IOException("unexpected end of stream: " + downloaded + " of " + total);
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new FileWriteException(new IOException("cannot rename " + temp + " to " + target));
            }
            final long size = downloaded;
            final long finalTotal = total == 0 ? downloaded : total;
            report(job, size, finalTotal, () -> {
                job.setStatus(DownloadJob.STATUS_FINISHED);
                listenerOf(job).onSuccess(job);
            });
        }
    }

    private void paused(final DownloadJob job) {
        final boolean removed;
        synchronized (this) {
            removed = jobs.get(job.getKey()) != job;
        }
        if (removed && job.getFilePath() != null) {
            new File(DownloadUrls.getTempPath(job.getFilePath())).delete();
        }
        post(job, () -> {
            job.setStatus(DownloadJob.STATUS_PAUSED);
            listenerOf(job).onPause(job);
        });
    }

    private void failed(final DownloadJob job, final Throwable error, final int phase) {
        post(job, () -> {
            job.setStatus(phase);
            job.setErrorMessage(error.getMessage());
            listenerOf(job).onFailed(job, error);
            job.setStatus(DownloadJob.STATUS_FAILED);
        });
    }

    /** Shows the config's notification while jobs run, and takes it away when none do. */
    private void updateNotification() {
        final NotificationConfig config = notificationConfig;
        final Context ctx = context;
        if (config == null || !config.foreground || ctx == null) {
            return;
        }
        final boolean show = !active.isEmpty() || !queue.isEmpty();
        if (show == notificationShown) {
            return;
        }
        notificationShown = show;
        mainHandler.post(() -> {
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            if (!show) {
                manager.cancel(NOTIFICATION_ID);
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(config.serviceName, config.channelName, NotificationManager.IMPORTANCE_LOW));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, config.serviceName)
                    .setSmallIcon(config.icon != 0 ? config.icon : android.R.drawable.stat_sys_download)
                    .setContentTitle(config.channelName)
                    .setOngoing(true);
            manager.notify(NOTIFICATION_ID, builder.build());
        });
    }

    /** An HTTP status that is not a success, e.g. 404. */
    static class HttpStatusException extends IOException {
        HttpStatusException(String message) {
            super(message);
        }
    }

    /** The file could not be written. */
    static class FileWriteException extends IOException {
        FileWriteException(IOException cause) {
            super(cause.getMessage(), cause);
        }
    }
}
