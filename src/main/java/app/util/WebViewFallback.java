/*
 * Runs on the UI thread after a failed offline fetch. It opens a LoginDialog for the link when a
 * WebView can be created, and always passes null to the callback.
 */
package app.util;

import dialogs.LoginDialog;

class WebViewFallback implements Runnable {
    final FetchTask fetchTask;

    WebViewFallback(FetchTask task) {
        fetchTask = task;
    }

    @Override
    public void run() {
        if (VideoLinkResolver.canCreateWebView(fetchTask.activity)) {
            LoginDialog dialog = new LoginDialog();
            dialog.show(fetchTask.activity, fetchTask.url);
        }
        if (null != fetchTask.callback) {
            fetchTask.callback.onResult(null);
        }
    }
}
