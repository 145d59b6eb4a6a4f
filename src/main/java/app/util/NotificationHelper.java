package app.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.resource.StringDecoder;

import twitter.downloader.twitterdownloader.activity.NotificationActivity;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class NotificationHelper {

    private static NotificationHelper instance;
    private NotificationManager notificationManager;

    public static String channelId = StringDecoder.decrypt("", "");
    private boolean channelCreated;


    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    private NotificationHelper() {

    }

    private NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decrypt("", ""));
        }
        return notificationManager;
    }

    public void openNotificationSettings(final Context context, final String channelId) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(StringDecoder.decrypt("", ""), context.getPackageName());
            NotificationManager manager = (NotificationManager) context.getSystemService(StringDecoder.decrypt("", ""));
            boolean notificationEnabled = manager.areNotificationsEnabled();
            if (notificationEnabled) {
                createChannel(context);
                NotificationChannel channel = manager.getNotificationChannel(channelId);
                int importance = channel.getImportance();
                if (importance == NotificationManager.IMPORTANCE_NONE) {
                    intent.setAction(StringDecoder.decrypt("", ""));
                    intent.putExtra(StringDecoder.decrypt("", ""), channelId);
                    context.startActivity(intent);
                }
            } else {
                intent.setAction(StringDecoder.decrypt("", ""));
                context.startActivity(intent);
            }
        } else {
            intent.setAction(StringDecoder.decrypt("", ""));
            intent.putExtra(StringDecoder.decrypt("", ""), context.getPackageName());
            intent.putExtra(StringDecoder.decrypt("", ""), context.getApplicationInfo().uid);
            context.startActivity(intent);
        }
    }

    public void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !channelCreated) {
            channelCreated = true;
            String name = StringDecoder.decrypt("", "");
            String description = StringDecoder.decrypt("", "");
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setDescription(description);
            getNotificationManager(context).createNotificationChannel(mChannel);
        }
    }

    public boolean areNotificationsEnabled(Context context, String channelId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(StringDecoder.decrypt("", ""));
                boolean notificationEnabled = manager.areNotificationsEnabled();
                NotificationChannel channel = manager.getNotificationChannel(channelId);
                int importance = channel.getImportance();
                return importance != NotificationManager.IMPORTANCE_NONE && notificationEnabled;
            } else {
                NotificationManagerCompat manager = NotificationManagerCompat.from(context);
                return manager.areNotificationsEnabled();
            }
        } catch (Exception e) {
        }
        return false;
    }

    @SuppressLint("WrongConstant")
    public void showDownloadNotification(Context context, boolean darkTheme) {
        createChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        Intent intent = new Intent(context, NotificationActivity.class);
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.ic_file_download_white_24dp_noti);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        RemoteViews contentView = null;
        if (darkTheme) {
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification_download_dark);
        } else {
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification_download);
        }
        contentView.setTextViewText(R.id.tv_title, context.getString(R.string.notification_title_x, StringDecoder.decrypt("", "")));
        contentView.setTextViewText(R.id.tv_des, context.getString(R.string.notification_des));
        builder.setCustomContentView(contentView);
        Notification notification = builder.build();
        getNotificationManager(context).notify(1023, notification);
    }
}
