/*
 * Loads the mobile Twitter login page in a WebView with JavaScript and DOM storage on. It removes
 * the "; wv" marker from the user agent and saves the resulting agent. Each outgoing request is
 * checked for "authorization" and "x-csrf-token" headers, and changed values are saved to
 * settings. Each new token restarts a 3.5-second timer; when it fires, the screen checks for a
 * session cookie and, if one exists, marks the login successful and finishes. Closing the screen
 * without that marks a failed login.
 */
package twitter.downloader.twitterdownloader.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import d8.Registrar;

import h8.Monitor;

import app.util.CookieUtils;
import app.util.EventLogger;

import app.download.AppSettings;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

import app.ui.BaseActivity;

public class LoginActivity extends BaseActivity {

    /**
     * Static, so it can still be read after this screen is gone.
     */
    public static boolean loginSucceeded;
    private boolean loginCompleted;
    private final int loginCheckMessage = 100;
    private WebView webView;
    /**
     * Created during field setup on the UI thread, so delayed checks run there.
     * shouldInterceptRequest runs on a WebView background thread.
     */
    private Handler loginHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            if (msg.what == loginCheckMessage) {
                checkLoginComplete();
            }
        }
    };

    private void checkLoginComplete() {
        // A delayed message can arrive after the screen has closed, so the check is skipped then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (CookieUtils.hasSessionCookie()) {
            loginCompleted = true;
            EventLogger.recordEvent(this, "login_success", String.valueOf(Build.VERSION.SDK_INT));
            loginSucceeded = true;
            finish();
        }
    }

    @Override public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Registrar.inject(this);
        Monitor.inject(this);
        setContentView(R.layout.activity_login);
        webView = findViewById(R.id.webview);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Takes out the "; wv" WebView marker, for example "...Android 12; wv)" becomes
        // "...Android 12)".
        final String userAgent = settings.getUserAgentString().replace("; wv", "");
        settings.setUserAgentString(userAgent);
        // The agent is written to settings only when it differs from the saved one.
        if (!TextUtils.equals(userAgent, AppSettings.getInstance(this).getAgent())) {
            AppSettings.getInstance(this).setAgent(userAgent);
            AppSettings.getInstance(this).save(this);
        }
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Keys are matched exactly in lowercase.
                if (request.getRequestHeaders().containsKey("authorization")) {
                    String auth = request.getRequestHeaders().get("authorization");
                    if (!TextUtils.equals(auth, AppSettings.getInstance(LoginActivity.this).getAuth())) {
                        AppSettings.getInstance(LoginActivity.this).setAuth(auth);
                        AppSettings.getInstance(LoginActivity.this).save(LoginActivity.this);
                    }
                }

                if (request.getRequestHeaders().containsKey("x-csrf-token")) {
                    String token = request.getRequestHeaders().get("x-csrf-token");
                    if (!TextUtils.equals(token, AppSettings.getInstance(LoginActivity.this).getToken())) {
                        AppSettings.getInstance(LoginActivity.this).setToken(token);
                        AppSettings.getInstance(LoginActivity.this).save(LoginActivity.this);
                        // This debounces the check. Tokens changing at 0 ms and 2000 ms give a
                        // single check at 5500 ms.
                        if (loginHandler.hasMessages(loginCheckMessage)) {
                            loginHandler.removeMessages(loginCheckMessage);
                        }
                        loginHandler.sendEmptyMessageDelayed(loginCheckMessage, 3500);
                    }
                }

                // Returns the default response, so the request is loaded normally.
                return super.shouldInterceptRequest(view, request);
            }
        });
        // Resumes WebView timers, which are shared across every WebView in the process.
        webView.resumeTimers();
        webView.loadUrl("https://mobile.twitter.com/login/");
        // Saves the time the login page was opened.
        AppSettings.getInstance(this).setWebview(System.currentTimeMillis());
        AppSettings.getInstance(this).save(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Logged on any close without a detected session cookie, including a back press.
        if (!loginCompleted) {
            EventLogger.recordEvent(this, "login_fail", String.valueOf(Build.VERSION.SDK_INT));
        }
    }
}
