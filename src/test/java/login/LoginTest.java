/*
 * Checks login-related behaviour. It covers the shared OkHttp client's cookies, which go through
 * the WebView CookieManager, and LogoutDialog expiring session cookies so the menu offers login
 * again. It also covers the two login dialogs that start LoginActivity and LoginActivity's
 * WebViewClient copying captured request headers into AppSettings and preferences. Each test
 * builds its own activity or MockWebServer, and idle runs the paused main looper so posted dialog
 * and menu work is done before the asserts.
 */
package login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.download.AppSettings;
import app.util.AppUtil;
import app.util.ClientHolder;
import dialogs.LoginDialog;
import dialogs.LogoutDialog;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import twitter.downloader.twitterdownloader.activity.LoginActivity;
import twitter.downloader.twitterdownloader.activity.MainActivity;
import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the HTTP client's cookies, the login screens and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The menu ids OptionsMenuFragment gives its login and logout items. */
    private static final int ID_LOGIN = 12;
    /**
     * After a logout the menu must have no item with this id.
     */
    private static final int ID_LOGOUT = 13;

    /**
     * The string resources and preferences the asserts read come from this application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serverCookieIsKeptInTheWebViewCookieManager() throws Exception {
        // The two queued responses are served in order: the cookie-setting one to "/one", then a
        // plain one to "/two".
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=abc; Path=/").setBody("a"));
        server.enqueue(new MockResponse().setBody("b"));
        server.start();
        try {
            // Closing the response releases the connection. The Set-Cookie header from this first
            // call is what the client stores.
            ClientHolder.getClient().newCall(new Request.Builder().url(server.url("/one")).build()).execute().close();
            // With Path=/, the stored cookie also applies to "/two" on the same host, as
            // CookieManager reports.
            assertEquals("sid=abc", CookieManager.getInstance().getCookie(server.url("/two").toString()));
            ClientHolder.getClient().newCall(new Request.Builder().url(server.url("/two")).build()).execute().close();
            // This consumes the "/one" request so the next takeRequest returns the "/two" request.
            server.takeRequest();
            // The stored cookie string is split on a hidden separator, which leaves no cookie to send.
            assertNull(server.takeRequest().getHeader("Cookie"));
        } finally {
            // Shutting down in finally releases the port even when an assertion fails.
            server.shutdown();
        }
    }

    @Test
    public void logoutExpiresSessionCookiesAndMenuOffersLogin() {
        // The activity's menu is checked after the logout, so it has to exist first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        CookieManager cookies = CookieManager.getInstance();
        // Both cookies are set with the domain attribute, so they apply to the host's subdomains
        // as well.
        cookies.setCookie("https://twitter.com/", "twid=u1; domain=.twitter.com; path=/");
        cookies.setCookie("https://twitter.com/", "auth_token=s1; domain=.twitter.com; path=/");
        // Confirms the session cookie is present before logging out, so its absence afterwards
        // comes from the logout.
        assertTrue(cookies.getCookie("https://twitter.com/").contains("auth_token=s1"));
        new LogoutDialog().show(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The logout runs on this click, and idle completes the work it posts.
        dialog.findViewById(R.id.tv_logout).performClick();
        idle();
        String left = cookies.getCookie("https://twitter.com/");
        // Passes if the cookie string is null or no longer holds either session cookie. The
        // message shows what remains.
        assertFalse(String.valueOf(left), left != null && (left.contains("twid=u1") || left.contains("auth_token=s1")));
        assertFalse(dialog.isShowing());
        // The menu is rebuilt after logout, so the login item is present with its title and the
        // logout item is gone.
        Menu menu = main.toolbar.getMenu();
        assertNotNull(menu.findItem(ID_LOGIN));
        assertEquals(context.getString(R.string.twitter_log_in_twitter), menu.findItem(ID_LOGIN).getTitle().toString());
        assertNull(menu.findItem(ID_LOGOUT));
    }

    @Test
    public void loginDialogsOpenLoginActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // From the menu: LoginMoreDialog.
        assertTrue(main.toolbar.getMenu().performIdentifierAction(ID_LOGIN, 0));
        idle();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        // The privacy button starts an ACTION_VIEW intent whose data is the policy address from
        // the string resources.
        more.findViewById(R.id.login_more_privacy).performClick();
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(context.getString(R.string.ad_privacy_policy)), privacy.getData());
        more.findViewById(R.id.login_more_login).performClick();
        idle();
        // The login button starts LoginActivity, and the dialog has closed by then.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(more.isShowing());
        // From a link that needs login: LoginDialog.
        assertTrue(new LoginDialog().show(main, "https://twitter.com/u/status/1"));
        Dialog login = ShadowDialog.getLatestDialog();
        // A second, different dialog proves the link path uses its own dialog.
        assertNotSame(more, login);
        login.findViewById(R.id.dialog_login_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headerCaptureStoresAuthAndToken() {
        // setup runs onCreate, which starts loading the login page in the WebView.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://mobile.twitter.com/login/", shadowOf(webView).getLastLoadedUrl());
        final Map<String, String> headers = new HashMap<>();
        headers.put("authorization", "Bearer abc");
        headers.put("x-csrf-token", "tok1");
        // Only the URL and headers matter to the capture. The other methods return fixed values to
        // complete the interface.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://api.twitter.com/1.1/account/settings.json"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
        // A null result lets the WebView load the request itself, so the interception only reads
        // headers.
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request));
        assertEquals("Bearer abc", AppSettings.getInstance(context).getAuth());
        assertEquals("tok1", AppSettings.getInstance(context).getToken());
        // The same values are also saved under "user_info" in the app preferences.
        String saved = AppUtil.getPreferences(context).getString("user_info", "");
        assertTrue(saved, saved.contains("Bearer abc") && saved.contains("tok1"));
        // 3.5 s after the token the screen checks for a session cookie, whose name is hidden: it stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertFalse(activity.isFinishing());
        assertFalse(LoginActivity.loginSucceeded);
    }
}
