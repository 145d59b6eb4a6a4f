package app.util;

import android.content.ClipboardManager;
import android.content.Context;

import app.download.AppSettings;
import app.download.AppState;
import app.resource.StringDecoder;

public class ClipboardWatcher {
    private Context context;
    private static ClipboardManager.OnPrimaryClipChangedListener listener;
    private static ClipboardWatcher instance;

    public ClipboardWatcher(Context context) {
        this.context = context;
    }

    public static synchronized ClipboardWatcher getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardWatcher(context);
        }
        return instance;
    }

    public void startWatching() {
        if (listener == null) {
            listener = new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    try {
                        ClipboardManager clipBoard = (ClipboardManager) ClipboardWatcher.this.context.getSystemService(StringDecoder.decrypt("", ""));
                        String newTextData = AppUtil.getClipboardUrl(ClipboardWatcher.this.context, clipBoard);
                        if (ShareHelper.isSupportedUrl(ClipboardWatcher.this.context, newTextData) && !AppState.copying) {
                            ClipboardDownloader.getInstance().handleClipboardUrl(ClipboardWatcher.this.context, AppUtil.getLaunchTarget(ClipboardWatcher.this.context));
                            AppState.clipUrlDetected = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            if (AppSettings.getInstance(this.context).isOpenQuickDownload()) {
                registerListener();
            }
        }
    }

    public void registerListener() {
        try {
            ClipboardManager clipboard = (ClipboardManager) this.context.getSystemService(StringDecoder.decrypt("", ""));
            if (!(clipboard == null || listener == null)) {
                // Removed first, so registering again adds it once.
                clipboard.removePrimaryClipChangedListener(listener);
                clipboard.addPrimaryClipChangedListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterListener() {
        try {
            ClipboardManager clipboard = (ClipboardManager) this.context.getSystemService(StringDecoder.decrypt("", ""));
            if (!(clipboard == null || listener == null)) {
                clipboard.removePrimaryClipChangedListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
