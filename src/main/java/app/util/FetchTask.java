/*
 * Asks the app's API server for a post's video details on a background thread. It posts the
 * encrypted post id as a form field, decrypts the reply into JSON, and on a 200 code fills a
 * VideoInfo and hands it to the callback on the UI thread. Any other outcome, thrown exceptions
 * included, reaches the failure branch at the end. That branch either shows a toast and passes
 * null to the callback, or hands itself to WebViewFallback. With a non-null activity, each run
 * delivers one result.
 */
package app.util;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONObject;

import app.download.VideoInfo;
import app.resource.StringDecoder;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

class FetchTask implements Runnable {
    /**
     * Package-visible so that WebViewFallback can read the activity, link and callback of a failed
     * fetch.
     */
    final long id;
    final Activity activity;
    final VideoLinkResolver.ResultCallback callback;
    final String url;

    FetchTask(long id, Activity activity, VideoLinkResolver.ResultCallback callback, String url) {
        this.id = id;
        this.activity = activity;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void run() {
        boolean isSuccessful = false;
        // Set only when the decrypted reply carries a 504 code; it picks the network-error toast
        // over the not-found toast.
        boolean network = false;
        try {
            String baseUrl = ErrorReporter.getApiUrl(activity);
            final String cipher = CryptoHelper.encryptId(id);
            FormBody body = new FormBody.Builder().add(StringDecoder.decrypt("",""), cipher).build();

            Request request = new Request.Builder().url(baseUrl).post(body).build();

            // execute() blocks until the reply arrives, so this must run off the main thread; a
            // timeout throws and ends in the failure branch.
            Response response = ClientHolder.getClient().newCall(request).execute();
            if (response.isSuccessful()) {
                // The body is encrypted text, decrypted before any JSON parsing; a decrypt or
                // parse failure throws into the catch below.
                String text = CryptoHelper.decrypt(response.body().string());
                JSONObject object = new JSONObject(text);
                // This is a status code inside the JSON, separate from the HTTP status checked
                // above.
                if (object.getInt(StringDecoder.decrypt("","")) == 200) {
                    JSONObject data = object.getJSONObject(StringDecoder.decrypt("",""));
                    JSONObject tweet = data.getJSONObject(StringDecoder.decrypt("",""));
                    final VideoInfo info = new VideoInfo();
                    info.twitterText = data.optString(StringDecoder.decrypt("",""));
                    info.screenName = tweet.optString(StringDecoder.decrypt("",""));
                    info.shareUrl = tweet.optString(StringDecoder.decrypt("",""));
                    info.thumbnailUrl = tweet.optString(StringDecoder.decrypt("",""));
                    // parseMediaEntries appends to this list, so it must exist before that call.
                    info.variants = new ArrayList<>();

                    VideoLinkResolver.parseMediaEntries(info, data.getJSONArray(StringDecoder.decrypt("","")));
                    // With no activity, the result is dropped and the callback is never called.
                    if (null != activity) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != callback) {
                                    callback.onResult(info);
                                }
                            }
                        });
                    }
                    // Set after the callback is posted, so an exception from the event logging
                    // below does not also run the failure branch.
                    isSuccessful = true;

                    EventLogger.recordEvent(activity, StringDecoder.decrypt("",""), StringDecoder.decrypt("",""));
                } else {
                    // Only a 504 reply is reported as a network error.
                    if (object.getInt(StringDecoder.decrypt("","")) == 504) {
                        network = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isSuccessful) {
            if (null != activity) {
                // Only a device that is offline while isDebugMode is true takes the WebView
                // fallback. For example, offline with the flag false shows the toast and returns
                // null.
                if (NetworkUtils.isNetworkAvailable(activity) || !RemoteConfig.isDebugMode(activity)) {
                    // Copied into a final local so the anonymous Runnable can read it.
                    final boolean networkError = network;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (networkError) {
                                Toaster.showToastResource(activity, R.string.network_error_pls_try, 2);
                            } else {
                                Toaster.showToastResource(activity, R.string.toast_404, 2);
                            }

                            if (null != callback) {
                                callback.onResult(null);
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(new WebViewFallback(this));
                }
            }
        }
    }
}
