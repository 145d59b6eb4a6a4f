/*
 * Turns a shared post link into a VideoInfo with download variants and delivers it to a
 * ResultCallback. fetchVideoInfo answers from resultCache when it can; otherwise it takes the
 * numeric post id from the link. A short link is first resolved from its redirect on a background
 * thread. The page is then loaded in a hidden WebView whose script reports through
 * VideoInfoParser, or the server is asked through FetchTask. The WebView path falls back to the
 * server on a parser error, after 8 seconds, or when its setup throws, and it saves header values
 * seen in page requests into AppSettings.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.AppSettings;
import app.download.DownloadTask;
import app.download.ItemInfo;
import app.download.VideoInfo;
import app.resource.StringDecoder;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class VideoLinkResolver {

    // Filled from the page's script thread and the fetch threads, read on the main thread.
    public static Map<String, VideoInfo> resultCache = Collections.synchronizedMap(new ArrayMap<String, VideoInfo>());

    public interface ResultCallback {
        void onResult(VideoInfo videoInfo);
    }

    /**
     * The single WebView in use; a new load destroys the previous one, and it is created and torn
     * down on the main thread.
     */
    private static WebView webView;

    static void releaseWebView() {
        destroyWebView();
    }

    private static void destroyWebView() {
        try {
            if (null != webView) {
                // Pauses, hides and clears the view before destroy(); any Throwable is swallowed,
                // so a failed teardown still lets a new load start.
                webView.onPause();
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroyDrawingCache();
                webView.destroy();
                webView = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the text between the end of a marker string and the last '?' as the id. Without a '?',
     * the next '/' after the marker ends it, and without that the end of the string does. If the
     * marker is followed by 12345?s=20, the result is 12345. Any parse failure returns 0, which
     * callers treat as "no id".
     */
    public static long parseTweetId(Context context, String url) {
        try {
            int index1 = url.indexOf(StringDecoder.decrypt("",""));
            int index2 = url.lastIndexOf('?');
            if (index2 < 0) {
                index2 = url.indexOf('/', StringDecoder.decrypt("","").length() + index1);
            }
            if (index2 < 0) {
                index2 = url.length();
            }
            String sub = url.substring(index1 + StringDecoder.decrypt("","").length(), index2);
            return Long.parseLong(sub);
        } catch (Exception ignore) {
        }
        return 0;
    }

    /**
     * Builds a throwaway WebView only to learn whether one can be made here; an exception means
     * false.
     */
    static boolean canCreateWebView(Context context) {
        try {
            new WebView(context);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Must run on the main thread, because it creates a WebView and a Handler bound to the current
     * looper.
     */
    private static void loadWithWebView(final Activity activity, final long id, final ResultCallback callback, final String url) {
        EventLogger.recordEvent(activity, StringDecoder.decrypt("",""), StringDecoder.decrypt("",""));
        try {
            // A page still loading for an earlier fetch is let go; each fetch releases only its own.
            destroyWebView();
            webView = new WebView(activity);
            final WebView view = webView;
            final WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);

            // A marker is removed from the default user agent, and the result is saved only when
            // it differs from the stored one, avoiding a write on every load.
            String agent = settings.getUserAgentString();
            agent = agent.replace(StringDecoder.decrypt("",""), "");
            settings.setUserAgentString(agent);
            if (!TextUtils.equals(agent, AppSettings.getInstance(activity).getAgent())) {
                AppSettings.getInstance(activity).setAgent(agent);
                AppSettings.getInstance(activity).save(activity);
            }

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Injects the page script at every page start, redirects included, so the
                    // parser bridge gets a report for the final page.
                    view.loadUrl(ErrorReporter.getPageScript(activity));
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    if (request.getRequestHeaders().containsKey(StringDecoder.decrypt("",""))) {
                        String auth = request.getRequestHeaders().get(StringDecoder.decrypt("",""));
                        if (!TextUtils.equals(auth, AppSettings.getInstance(activity).getAuth())) {
                            AppSettings.getInstance(activity).setAuth(auth);
                            AppSettings.getInstance(activity).save(activity);
                        }
                    }
                    if (request.getRequestHeaders().containsKey(StringDecoder.decrypt("",""))) {
                        String token = request.getRequestHeaders().get(StringDecoder.decrypt("",""));
                        if (!TextUtils.equals(token, AppSettings.getInstance(activity).getToken())) {
                            AppSettings.getInstance(activity).setToken(token);
                            AppSettings.getInstance(activity).save(activity);
                        }
                    }
                    return super.shouldInterceptRequest(view, request);
                }
            });
            webView.loadUrl(url);
            // Falls back to the server request when the page gives no result within 8 seconds.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 101) {
                        fetchFromServer(activity, id, callback, url);
                        // Releases only if no newer load has replaced this view, so a later
                        // fetch's page is left running.
                        if (webView == view) releaseWebView();
                    }
                }
            };
            // After 8000 ms with no parser answer, message 101 starts the server fetch.
            handler.sendEmptyMessageDelayed(101, 8000);

            VideoInfoParser parser = new VideoInfoParser();
            parser.setListener(new VideoInfoParser.VideoInfoListener() {
                @Override
                public void onVideoInfo(final VideoInfo videoInfo) {
                    // Cancels the pending timeout so the server fetch is not also started for a
                    // page that answered.
                    handler.removeMessages(101);

                    // Cached under the link as given, so asking again for the same link returns at
                    // once without loading.
                    resultCache.put(url, videoInfo);

                    EventLogger.recordEvent(activity, StringDecoder.decrypt("",""), StringDecoder.decrypt("",""));

                    if (null != activity) {
                        // The parser callback arrives off the main thread; the callback and the
                        // WebView release are posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != callback) {
                                    callback.onResult(videoInfo);
                                }

                                if (webView == view) releaseWebView();
                            }
                        });
                    }
                }

                @Override
                public void onError() {
                    handler.removeMessages(101);

                    // A parser error starts the server fetch at once instead of waiting for the
                    // timeout.
                    fetchFromServer(activity, id, callback, url);

                    if (null != activity) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (webView == view) releaseWebView();
                            }
                        });
                    }
                }
            });
            webView.addJavascriptInterface(parser, StringDecoder.decrypt("",""));

            // Records when the WebView path was last used.
            AppSettings.getInstance(activity).setWebview(System.currentTimeMillis());
            AppSettings.getInstance(activity).save(activity);
        } catch (Throwable e) {
            e.printStackTrace();

            // Any setup failure, such as a WebView that cannot be created, goes straight to the
            // server path.
            fetchFromServer(activity, id, callback, url);
        }
    }

    /**
     * Adds variants to an existing list and reads two JSON shapes. A single entry holding the
     * first checked key is one video: its name, length and a 1/0 status come from it, and every
     * option of the matching type is added. Otherwise each entry is walked; status ends as 2 for
     * one entry and 3 for more. An exception stops parsing but keeps the variants already added.
     */
    public static void parseMediaEntries(VideoInfo videoInfo, JSONArray mediaObj) {
        try {
            if (mediaObj.length() == 1
                    && mediaObj.getJSONObject(0).has(StringDecoder.decrypt("",""))) {
                final String key;
                if (mediaObj.getJSONObject(0).has(StringDecoder.decrypt("",""))) {
                    key = StringDecoder.decrypt("","");
                } else {
                    key = StringDecoder.decrypt("","");
                }
                videoInfo.fileName = mediaObj.getJSONObject(0).optString(key);

                JSONObject options = mediaObj.getJSONObject(0).getJSONObject(StringDecoder.decrypt("",""));
                videoInfo.videoLength = options.optInt(StringDecoder.decrypt("",""));

                videoInfo.status = TextUtils.equals(StringDecoder.decrypt("",""), mediaObj.getJSONObject(0).optString(StringDecoder.decrypt("",""))) ? 1 : 0;
                JSONArray options2 = options.getJSONArray(StringDecoder.decrypt("",""));
                for (int j = 0; j < options2.length(); ++j) {
                    if (options2.getJSONObject(j).getString(StringDecoder.decrypt("","")).equals(StringDecoder.decrypt("",""))) {
                        String itemUrl = options2.getJSONObject(j).getString(StringDecoder.decrypt("",""));
                        videoInfo.variants.add(new ItemInfo(itemUrl, DownloadTask.parseWidth(itemUrl), videoInfo.status));
                    }
                }
            } else {
                for (int i = 0; i < mediaObj.length(); ++i) {
                    if (i == 0) {
                        // Overwritten on each pass, so only the last index decides the final
                        // value.
                        videoInfo.status = 2;
                    } else {
                        videoInfo.status = 3;
                    }
                    JSONObject object = mediaObj.getJSONObject(i);
                    String itemUrl = object.optString(object.has(StringDecoder.decrypt("","")) ? StringDecoder.decrypt("","") : StringDecoder.decrypt("",""));
                    // The first non-empty item link becomes the file name; later entries do not
                    // replace it.
                    if (TextUtils.isEmpty(videoInfo.fileName) && !TextUtils.isEmpty(itemUrl)) {
                        videoInfo.fileName = itemUrl;
                    }

                    if (object.has(StringDecoder.decrypt("",""))) {
                        JSONObject options = mediaObj.getJSONObject(i).getJSONObject(StringDecoder.decrypt("",""));
                        int mode = TextUtils.equals(StringDecoder.decrypt("",""), object.optString(StringDecoder.decrypt("",""))) ? 1 : 0;

                        JSONArray options2 = options.getJSONArray(StringDecoder.decrypt("",""));
                        String playUrl = "";
                        // Starts below zero, so a matching option without the number (read as 0)
                        // can still be picked.
                        int width = -1;
                        for (int j = 0; j < options2.length(); ++j) {
                            if (options2.getJSONObject(j).getString(StringDecoder.decrypt("","")).equals(StringDecoder.decrypt("",""))) {
                                int js = options2.getJSONObject(j).optInt(StringDecoder.decrypt("",""));
                                // Keeps only the largest value per entry; for 320, 720 and 480 the
                                // option with 720 wins.
                                if (js > width) {
                                    width = js;
                                    playUrl = options2.getJSONObject(j).getString(StringDecoder.decrypt("",""));
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(playUrl)) {
                            videoInfo.variants.add(new ItemInfo(playUrl, DownloadTask.parseWidth(playUrl), mode));
                        }
                    } else if (object.getString(StringDecoder.decrypt("","")).equals(StringDecoder.decrypt("",""))) {
                        // Entries without options but of the matching type are added as-is with
                        // width 0 and mode 2.
                        videoInfo.variants.add(new ItemInfo(itemUrl, 0, 2));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void fetchFromServer(Activity activity, final long id, final ResultCallback callback, final String url) {
        EventLogger.recordEvent(activity, StringDecoder.decrypt("",""), StringDecoder.decrypt("",""));

        final Runnable task = new FetchTask(id, activity, callback, url);

        // Each server fetch runs on a new plain thread.
        new Thread(task).start();
    }

    /**
     * Runs on a background thread, because the request below blocks; the callback must be
     * non-null.
     */
    public static void resolveShortUrl(final Activity activity, final String url, final ResultCallback callback) {
        try {
            final String newUrl;
            if (url.contains(" ")) {
                newUrl = url.substring(0, url.indexOf(' '));
            } else {
                newUrl = url;
            }

            Request request = new Request.Builder().url(newUrl).build();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30L, TimeUnit.SECONDS);
            builder.readTimeout(30L, TimeUnit.SECONDS);
            builder.writeTimeout(30L, TimeUnit.SECONDS);
            // Redirects are turned off so the first response's Location header can be read rather
            // than followed.
            builder.followRedirects(false);
            builder.followSslRedirects(false);
            builder.retryOnConnectionFailure(true);
            OkHttpClient client = builder.build();
            Response response = client.newCall(request).execute();
            response.close(); // only the status and headers are read
            if (response.isRedirect()) {
                // A redirect without this header gives a null location, which throws in matcher
                // and ends in the catch below.
                String location = response.header(StringDecoder.decrypt("",""));
                Pattern pattern = Pattern.compile(StringDecoder.decrypt("",""));
                Matcher matcher = pattern.matcher(location);
                if (matcher.find()) {
                    long id = Long.parseLong(matcher.group(1));
                    // The original text, not the trimmed link, is passed on, so it is the cache
                    // key if the WebView path stores a result.
                    fetchFromServer(activity, id, callback, url);
                } else {
                    // No post id in the location: ends as a link that is not found, below.
                    throw new IllegalStateException(location);
                }
            } else {
                // A non-redirect reply means the link did not resolve, so the not-found toast is
                // shown with a null result.
                if (null != activity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(null);
                            Toaster.showToastResource(activity, R.string.toast_404, 2);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (null != activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(null);
                        Toaster.showToastResource(activity, R.string.toast_404, 2);
                    }
                });
            }
        }
    }

    /**
     * Synchronized on the class, so concurrent calls start their lookups one at a time. Null
     * arguments or an empty link return with no callback at all.
     */
    public synchronized static void fetchVideoInfo(final Activity activity, final String url, final ResultCallback callback) {
        if (null == activity || TextUtils.isEmpty(url) || null == callback) {
            return;
        }

        // The field is public and could be set to null; this recreates it before use.
        if (null == resultCache) {
            resultCache = new ArrayMap<>();
        }
        if (resultCache.containsKey(url)) {
            // A cache hit calls back at once on the calling thread, before any network work.
            callback.onResult(resultCache.get(url));
            return;
        }

        long id = parseTweetId(activity, url);
        if (id == 0) {
            // Only links with a known short-link prefix are worth resolving; any other link
            // without an id fails at once.
            if (url.startsWith(StringDecoder.decrypt("",""))) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        resolveShortUrl(activity, url, callback);
                    }
                }).start();
            } else {
                Toaster.showToastResource(activity, R.string.toast_404, 2);
                callback.onResult(null);

                EventLogger.recordEvent(activity, StringDecoder.decrypt("",""), url);
            }
            return;
        }
        ErrorReporter.logError(activity, StringDecoder.decrypt("","") + url);

        // A remote flag decides whether the WebView is tried before the server.
        if (RemoteConfig.isWebViewLoadEnabled(activity)) {
            loadWithWebView(activity, id, callback, url);
        } else {
            fetchFromServer(activity, id, callback, url);
        }
    }
}
