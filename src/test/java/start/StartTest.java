/*
 * Robolectric tests that follow the app from SplashActivity through MainActivity. Each test builds
 * an activity, runs its posted and delayed work by advancing the paused main looper with idle, and
 * then uses next to take the intent that activity started and build the following activity from
 * it. The first-open time in AppSettings decides which splash path runs: none gives the welcome
 * page, and one set by the test gives the timeout. AppSettings and the EventBus are reset before
 * each test, but AppState.skipAd is a static the tests set themselves.
 */
package start;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.download.AppSettings;
import app.download.AppState;
import app.event.RefreshEvent;
import twitter.downloader.twitterdownloader.activity.EmptyActivity;
import twitter.downloader.twitterdownloader.activity.HowtoActivity;
import twitter.downloader.twitterdownloader.activity.MainActivity;
import twitter.downloader.twitterdownloader.activity.SplashActivity;
import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

import testutil.Statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash (welcome page or timeout), MainActivity's tabs, back and the refresh restart. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** AppSettings and the bus are process-wide; each test starts from fresh ones. */
    @Before
    public void freshSettings() throws Exception {
        // The name must match the static field exactly, or getDeclaredField throws
        // NoSuchFieldException and setup fails.
        Statics.set(AppSettings.class, "instance", null);
        // With defaultInstance null, EventBus.getDefault builds a new bus, so subscribers from an
        // earlier test's activities are gone.
        Statics.set(EventBus.class, "defaultInstance", null);
    }

    /**
     * Runs main-looper tasks due within ms of fake time and advances SystemClock.uptimeMillis by
     * ms; delayed posts such as the splash timeout fire only through this.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Each call takes one started intent, so a second call sees the next one. The returned intent
     * lets the test build the target activity with whatever extras were sent.
     */
    private static Intent next(android.app.Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started by " + a, i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void firstLaunchWelcomeThenMainWithTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View cont = splash.findViewById(R.id.welcome_continue);
        assertTrue(cont.isShown());
        assertEquals("Welcome to Video Saver", ((TextView) splash.findViewById(R.id.tv_welcome_to)).getText().toString());
        // Ten seconds is double the 5 s timeout that leads a later launch on, so any intent here
        // would mean the welcome page did not wait.
        idle(10000);
        assertNull("the welcome page waits for Continue", shadowOf(splash).getNextStartedActivity());

        cont.performClick();
        idle(500);
        // Continue stores the first-open time, which the other tests set to 1000 to stand for an
        // earlier launch.
        assertTrue(AppSettings.getInstance(splash).getFirstOpenAppTime() > 0);
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(splash, MainActivity.class)).setup().get();
        idle(2000);
        // Within these 2 s MainActivity has started HowtoActivity, and next takes that intent.
        next(main, HowtoActivity.class);
        assertEquals("Video Saver", main.toolbar.getTitle().toString());
        // findFragmentByTag gives null for an unknown tag, so a renamed tag shows up as a
        // NullPointerException on isVisible.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("TAG_HOME_FRAGMENT");
        Fragment downloads = main.getSupportFragmentManager().findFragmentByTag("TAG_DOWNLOADS_FRAGMENT");
        assertTrue(home.isVisible());
        assertFalse(downloads.isVisible());
        BottomNavigationView nav = main.findViewById(R.id.bottom_nav_view);
        assertTrue(nav.isShown());
        assertEquals(R.id.menu_home, nav.getSelectedItemId());

        nav.findViewById(R.id.menu_downloads).performClick();
        idle(500);
        assertEquals(main.downloadsTab, main.currentTab);
        assertTrue(downloads.isVisible());
        assertFalse(home.isVisible());

        // back on Downloads returns Home; back on Home finishes, since no ad is loaded for the quit dialog
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
        assertEquals(main.homeTab, main.currentTab);
        assertEquals(R.id.menu_home, nav.getSelectedItemId());
        assertTrue(home.isVisible());
        assertFalse(main.isFinishing());
        // No idle follows, so the activity must be finishing as soon as onKeyDown returns.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterLaunchGoesOnAfterTheTimeout() {
        // A nonzero first-open time makes the splash skip the welcome page entirely, so
        // welcome_continue is not in the layout at all.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setFirstOpenAppTime(1000L);
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(splash.findViewById(R.id.welcome_continue));
        // Counting from before setup puts the check 4900 ms after start, just short of the 5 s
        // timeout. For example, if setup used 200 ms of the clock, this idles 4700 ms.
        idle(start + 4900 - SystemClock.uptimeMillis());
        assertNull("no ad answers, so only the 5 s timeout leads on", shadowOf(splash).getNextStartedActivity());
        // This reaches 5200 ms after start, past the timeout.
        idle(300);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(splash, MainActivity.class)).setup().get();
        idle(1000);
        assertTrue(main.findViewById(R.id.bottom_nav_view).isShown());
    }

    @Test
    public void refreshEventRestartsThroughEmptyActivity() {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setFirstOpenAppTime(1000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        // freshSettings does not reset skipAd, so it is cleared here; the later assertTrue then
        // shows that EmptyActivity set it.
        AppState.skipAd = false;
        // MainActivity subscribed to the fresh default bus during setup, and the short idle runs
        // whatever the event posts.
        EventBus.getDefault().post(new RefreshEvent());
        idle(100);
        assertTrue(main.isFinishing());
        // EmptyActivity sets skipAd, finishes during setup and starts MainActivity again, which
        // the next three checks confirm.
        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class, next(main, EmptyActivity.class)).setup().get();
        assertTrue(AppState.skipAd);
        assertTrue(empty.isFinishing());
        next(empty, MainActivity.class);
    }
}
