package app.util;

import android.content.Context;
import android.content.Intent;

/**
 * Quick download: a supported link copied while the app runs brings up the screen that takes
 * it from the clipboard and downloads it.
 */
public class ClipboardDownloader {

    private static ClipboardDownloader instance;

    public static synchronized ClipboardDownloader getInstance() {
        if (instance == null) {
            instance = new ClipboardDownloader();
        }
        return instance;
    }

    /**
     * Opens the launch target (AppUtil.getLaunchTarget); the link stays on the clipboard, where
     * the screen finds it when it resumes.
     */
    public void handleClipboardUrl(Context context, Intent launchTarget) {
        try {
            context.startActivity(launchTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
