package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import app.common.AppContextProvider;
import app.downloader.DownloadUrls;
import app.db.RecordStore;
import app.download.AppSettings;
import app.download.DownloadTask;
import app.downloader.DownloadJob;
import app.downloader.DownloadListenerBase;
import app.downloader.Downloader;
import app.event.DownloadFailedEvent;
import app.event.DownloadStateEvent;
import app.event.RefreshEvent;
import app.resource.StringDecoder;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/**
 * 下载队列
 */
public class DownloadQueue {

    private static DownloadListenerBase downloadListener;

    private static DownloadQueue instance;

    private static int retryCount = 0;

    private boolean ensureWritable(File file) {
        try {
            if (!file.exists()) {
                file.mkdirs();
                if (!file.isDirectory()) {
                    file.mkdirs();
                }
            }

            File save = new File(file.getAbsolutePath(), StringDecoder.decrypt("", ""));
            save.createNewFile();
            save.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private DownloadListenerBase getDownloadListener() {
        if (downloadListener == null) {
            downloadListener = new DownloadListenerBase() {
                @Override
                protected void onStart(DownloadJob job) {

                }

                @Override
                protected void onWait(DownloadJob job, long current, long total) {

                }

                @Override
                protected void onResponse(DownloadJob job, String filename, boolean isChunked, long current, long total) {

                }

                @Override
                protected void onResume(DownloadJob job, long current, long total) {

                }

                @Override
                protected void onProgress(DownloadJob job, long current, long total) {
                    EventBus.getDefault().post(new DownloadStateEvent(job, false));
                }

                @Override
                protected void onPause(DownloadJob job) {

                }

                @Override
                protected void onFailed(DownloadJob job, Throwable error) {
                    try {
                        EventBus.getDefault().post(new DownloadFailedEvent(job));
                        String errorMessage = error == null ? "" : error.getMessage();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            if (errorMessage.contains(StringDecoder.decrypt("", "")) || errorMessage.contains(StringDecoder.decrypt("", ""))) {
                                Toaster.showToastResource(AppContextProvider.getContext(), R.string.network_error_tip, 2);
                            }
                            ErrorReporter.logError(AppContextProvider.getContext(), StringDecoder.decrypt("", "") + errorMessage + StringDecoder.decrypt("", "") + job.getUrl() + StringDecoder.decrypt("", "") + job.getName());

                            if (job.getStatus() == DownloadJob.STATUS_RUNNING) {
                                moveToStorage(AppContextProvider.getContext(), job, errorMessage);
                            }

                        }
                        EventLogger.recordEvent(AppContextProvider.getContext(), StringDecoder.decrypt("", ""), job.getUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onRetry(DownloadJob job, Throwable error, int retryCount, long retryDelay) {

                }

                @Override
                protected void onSuccess(DownloadJob job) {
                    EventBus.getDefault().post(new DownloadStateEvent(job, true));
                    EventLogger.recordEvent(AppContextProvider.getContext(), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
                }
            };
        }

        return downloadListener;
    }

    public static DownloadQueue getInstance() {
        if (instance == null) {
            instance = new DownloadQueue();
        }
        return instance;
    }

    // 写入被拒绝时切换到可写的保存目录
    private void moveToStorage(Context context, DownloadJob job, String errorMessage) {
        if (context == null || job == null || TextUtils.isEmpty(errorMessage)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        if (!errorMessage.equals(StringDecoder.decrypt("", ""))) {
            return;
        }
        Object extra = job.getExtra(1001);
        Long id = (Long) extra;

        DownloadTask downloadTask = RecordStore.getInstance().findById(context, id);
        if (downloadTask == null) {
            return;
        }
        EventLogger.recordEvent(context, StringDecoder.decrypt("", ""), Build.MODEL + StringDecoder.decrypt("", "") + ScopedStorageChecker.isScopedStorage());

        File external = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File downDir = new File(external, StringDecoder.decrypt("", ""));

        File external2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File documentDir = new File(external2, StringDecoder.decrypt("", ""));
        File privaceDir = null;
        if (ensureWritable(downDir)) {
            privaceDir = downDir;
        } else if (ensureWritable(documentDir)) {
            privaceDir = documentDir;
        } else {
            privaceDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (privaceDir == null) {
                privaceDir = new File(context.getCacheDir().getAbsolutePath() + StringDecoder.decrypt("", ""));
            }
            if (!privaceDir.exists()) {
                privaceDir.mkdirs();
                if (!privaceDir.isDirectory()) {
                    privaceDir.mkdirs();
                }
            }

        }
        if (TextUtils.equals(downloadTask.getSavePath(), privaceDir.getAbsolutePath())) {
            EventLogger.recordEvent(context, StringDecoder.decrypt("", ""), Build.MODEL + StringDecoder.decrypt("", "") + ScopedStorageChecker.isScopedStorage() + StringDecoder.decrypt("", "") + downloadTask.getSavePath());

            int count = 5;
            if (retryCount < count) {
                retryCount++;

                EventBus.getDefault().post(new RefreshEvent());
            }

        } else {
            downloadTask.setSavePath(privaceDir.getAbsolutePath());
            RecordStore.getInstance().updateOther(context, downloadTask);

            //更新路径
            AppSettings.getInstance(context).setFileDir(privaceDir.getAbsolutePath());
            AppSettings.getInstance(context).save(context);

            Downloader.getInstance().download(DownloadUrls.buildKey(job.getUrl(), job.getName()), job.getName());
        }


    }

    /**
     * 将任务中未完成的文件加入下载队列
     */
    public synchronized void enqueueDownloads(Context context, DownloadTask downloadTask) {

        if (context == null || downloadTask.getImages() == null || downloadTask.getImages().isEmpty()) {
            return;
        }

        if (!Downloader.getInstance().isRunning()) {
            Downloader.getInstance().start();
        }

        for (int i = 0; i < downloadTask.getImages().size(); i++) {
            if (downloadTask.getImages().get(i).getPercentage() == 100) {
                continue;
            }
            DownloadJob firstJob = Downloader.getInstance().createJob(downloadTask.getImages().get(i).getUrl())
                    .setFilePath(downloadTask.getImages().get(i).getFilePath(context))
                    .putExtra(1001, downloadTask.getTaskId())
                    .putExtra(1002, i)
                    .putExtra(1003, downloadTask.getStatus())
                    .putExtra(1005, downloadTask.getImages().get(i).getType())
                    .setPriority(2)
                    .setConnectTimeout(10 * 1000)
                    .setReadTimeout(1000);
            firstJob.getOptions().apply();
            firstJob.setListener(downloadListener = getDownloadListener());
            Downloader.getInstance().startQueue(downloadListener, false);
            EventLogger.recordEvent(context, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        }
        EventLogger.recordEvent(context, StringDecoder.decrypt("", ""), String.valueOf(downloadTask.getStatus()));
    }


}
