package app.util;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONObject;

import app.download.VideoInfo;
import app.resource.StringDecoder;
import cb.a0_2;
import cb.c0_2;
import cb.s_2;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

class FetchTask implements Runnable {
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
        boolean network = false;
        try {
            String baseUrl = ErrorReporter.getAnalyticsKey(activity);
            final String cipher = CryptoHelper.encryptId(id);
            s_2 body = new s_2.a_2().a(StringDecoder.decrypt("",""), cipher).b();

            a0_2 request = new a0_2.a_2().o(baseUrl).h(body).b();

            c0_2 response = ClientHolder.getClient().a(request).execute();
            if (response.r()) {
                String text = CryptoHelper.decrypt(response.a().string());
                JSONObject object = new JSONObject(text);
                if (object.getInt(StringDecoder.decrypt("","")) == 200) {
                    JSONObject data = object.getJSONObject(StringDecoder.decrypt("",""));
                    JSONObject tweet = data.getJSONObject(StringDecoder.decrypt("",""));
                    final VideoInfo info = new VideoInfo();
                    info.title = data.optString(StringDecoder.decrypt("",""));
                    info.screenName = tweet.optString(StringDecoder.decrypt("",""));
                    info.shareUrl = tweet.optString(StringDecoder.decrypt("",""));
                    info.thumbnailUrl = tweet.optString(StringDecoder.decrypt("",""));
                    info.items = new ArrayList<>();

                    VideoLinkResolver.parseMediaEntries(info, data.getJSONArray(StringDecoder.decrypt("","")));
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
                    isSuccessful = true;

                    EventLogger.recordEvent(activity, StringDecoder.decrypt("",""), StringDecoder.decrypt("",""));
                } else {
                    // Only a 504 reply is reported as a network error.
                    if (object.getInt(StringDecoder.decrypt("","")) == 504) {
                        network = true;
                    }
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        if (!isSuccessful) {
            if (null != activity) {
                if (NetworkChecker.isOnline() || !RemoteConfig.isDebugMode(activity)) {
                    final boolean networkError = network;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (networkError) {
                                Toaster.show(activity, R.string.network_error_pls_try, 2);
                            } else {
                                Toaster.show(activity, R.string.toast_404, 2);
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
