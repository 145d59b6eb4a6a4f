/*
 * Exercises MainActivity's toolbar menu on both tabs and the screens and dialogs it reaches:
 * how-to, settings, login, share-the-app, theme switch, row style, multi-delete, feedback and
 * rating. freshSettings drops the AppSettings and EventBus singletons before each test. Some tests
 * call it again partway through so the asserts that follow check what was stored rather than an
 * in-memory value. main() starts the activity, advances the looper by a second and discards the
 * first-launch how-to intent, so next sees only what the test triggers. ids turns the current menu
 * into a space-separated id string for exact comparison.
 */
package menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import app.db.RecordStore;
import app.download.AppSettings;
import app.download.DownloadTask;
import app.download.fragment.DownloadFragment;
import twitter.downloader.twitterdownloader.activity.EmptyActivity;
import twitter.downloader.twitterdownloader.activity.HowtoActivity;
import twitter.downloader.twitterdownloader.activity.LoginActivity;
import twitter.downloader.twitterdownloader.activity.MainActivity;
import twitter.downloader.twitterdownloader.activity.SettingsActivity;
import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

import testutil.Statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The options menu of both tabs, the how-to guide, feedback, share-the-app and rate dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Settings, package manager and string lookups in these tests all go through this application
     * context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** AppSettings and the bus are process-wide; each test starts from fresh ones. */
    @Before
    public void freshSettings() throws Exception {
        // Clearing the instance before each test keeps settings written by an earlier test from
        // carrying over.
        Statics.set(AppSettings.class, "instance", null);
        Statics.set(EventBus.class, "defaultInstance", null);
    }

    /**
     * idleFor advances the clock as well as running queued tasks, so delayed posts up to ms come
     * due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent next(Activity a, Class<?> expected) {
        // Takes the next started intent off the queue, so each call checks a different launch in
        // order.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started by " + a, i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private void installStore() {
        // Registers a package under the store app's name so code that checks for it finds it
        // installed. Tests that skip this see no store and no remove-ad item.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(store);
    }

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        shadowOf(main).getNextStartedActivity(); // the first launch's how-to
        return main;
    }

    private static String ids(MainActivity main) {
        Menu m = main.toolbar.getMenu();
        StringBuilder b = new StringBuilder();
        // Items are listed in menu order, so the string checks order as well as which items are
        // present.
        for (int i = 0; i < m.size(); i++) {
            b.append(m.getItem(i).getItemId()).append(' ');
        }
        return b.toString().trim();
    }

    private static Dialog latestDialog() {
        // Fails when no dialog has been shown yet or the latest one is already closed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void homeMenuItemsReachTheirScreens() throws Exception {
        // remove ad (1) shows with the store app and a price (its purchase needs iabLife, which the
        // hidden market package name never starts); open app (2) opens a hidden address
        installStore();
        // Both values are set before main() so the activity builds its menu and overflow icon from
        // them.
        AppSettings.getInstance(context).setRemoveAdPrice("$1.99");
        AppSettings.getInstance(context).setShowRedPoint(true);
        MainActivity main = main();
        // With the store installed and a price set, the remove-ad item 1 leads the menu. Compare
        // the Downloads tab without the store, where 8 leads and 1 is absent.
        assertEquals("1 2 3 10 12 4 11", ids(main));
        assertEquals(R.drawable.ic_more_red_point, shadowOf(main.toolbar.getOverflowIcon()).getCreatedFromResId());

        // clickMenuItem returns true when the activity handled the item.
        assertTrue(shadowOf(main).clickMenuItem(3));
        next(main, HowtoActivity.class);
        assertTrue(shadowOf(main).clickMenuItem(4));
        next(main, SettingsActivity.class);

        shadowOf(main).clickMenuItem(12);
        latestDialog().findViewById(R.id.login_more_login).performClick();
        next(main, LoginActivity.class);

        // Item 10 opens the share dialog. Its share_now button sends a chooser wrapping a
        // text/plain SEND whose text ends with the store link and a referrer.
        shadowOf(main).clickMenuItem(10);
        latestDialog().findViewById(R.id.share_now).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=utm_source%3Dshare_friend"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue("share clears the red point", AppSettings.getInstance(context).isClickRedPoint());
        assertEquals(R.drawable.ic_more_vert_black_24dp, shadowOf(main.toolbar.getOverflowIcon()).getCreatedFromResId());

        // The theme is 0 beforehand. Item 11 switches it, finishes the activity and starts
        // EmptyActivity.
        assertEquals(0, AppSettings.getInstance(context).getAppTheme());
        shadowOf(main).clickMenuItem(11);
        idle(100);
        assertTrue(main.isFinishing());
        next(main, EmptyActivity.class);
        // With the cached settings dropped, reading the theme again shows the dark value was
        // stored.
        freshSettings();
        assertEquals("stored dark", 1, AppSettings.getInstance(context).getAppTheme());
    }

    @Test
    public void downloadsMenuBigSmallAndMultiDelete() throws Exception {
        DownloadTask task = new DownloadTask();
        // One attachment is described in JSON. Its file is created so the delete has something on
        // disk to remove.
        task.setImagesJson("[{\"url\":\"http://localhost/v.mp4\",\"name\":\"v.mp4\",\"percentage\":100,\"type\":1}]");
        File saved = task.getImages().get(0).getFile(context);
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        // Progress 2 is the value that lets the record appear in the list.
        task.setProgress(2);
        task.setCreateTime(System.currentTimeMillis());
        RecordStore.getInstance().insertRecord(context, task);

        MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.menu_downloads);
        idle(500);
        DownloadFragment downloads = (DownloadFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_DOWNLOADS_FRAGMENT");
        // no store app: no remove-ad item
        assertEquals("8 2 3 10 12 4 11 5", ids(main));
        // 8 switches to big rows and swaps itself for 9. 9 switches back and restores 8.
        shadowOf(main).clickMenuItem(8);
        idle(100);
        assertEquals(downloads.rowsBig, downloads.rowStyle);
        assertEquals("9 2 3 10 12 4 11 5", ids(main));
        shadowOf(main).clickMenuItem(9);
        idle(100);
        assertEquals(downloads.rowsCompact, downloads.rowStyle);
        assertEquals("8 2 3 10 12 4 11 5", ids(main));

        // Selection mode replaces the whole menu with 6 and 7. Pressing 6 brings the count to 1,
        // the single stored record.
        shadowOf(main).clickMenuItem(5);
        idle(100);
        assertEquals("6 7", ids(main));
        assertEquals("0 SELECTED", main.toolbar.getTitle().toString());
        shadowOf(main).clickMenuItem(6);
        idle(100);
        assertEquals("1 SELECTED", main.toolbar.getTitle().toString());
        shadowOf(main).clickMenuItem(7);
        idle(100);
        AlertDialog confirm = (AlertDialog) latestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete runs in the background, so this polls up to 100 rounds of 100 ms plus a 50 ms
        // sleep until the file is gone.
        for (int i = 0; i < 100 && saved.exists(); i++) {
            idle(100);
            Thread.sleep(50);
        }
        idle(500);
        assertFalse(saved.exists());
        assertEquals(0, RecordStore.getInstance().listRecords(context, 10, 0).size());
        // After the delete the tab leaves selection mode and shows its normal menu again.
        assertEquals("8 2 3 10 12 4 11 5", ids(main));
    }

    @Test
    public void howtoPagesThroughAndTurnsOffTheFirstLaunchFlag() throws Exception {
        // The flag is set before the guide opens, so the test can check that finishing the guide
        // turns it off.
        AppSettings.getInstance(context).setShowHowto(true);
        HowtoActivity howto = Robolectric.buildActivity(HowtoActivity.class).setup().get();
        ViewPager pager = howto.findViewById(R.id.howto_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        View bottom = howto.findViewById(R.id.howto_bottom);
        // Three taps on the bottom bar move through pages 1 to 3, and the continue label shows
        // before each tap.
        for (int page = 1; page < 4; page++) {
            assertTrue(howto.findViewById(R.id.howto_continue).isShown());
            bottom.performClick();
            idle(500);
            assertEquals(page, pager.getCurrentItem());
        }
        // The last page shows "got it" with the fourth page's image instead of continue.
        assertTrue(howto.findViewById(R.id.howto_got_it).isShown());
        assertEquals(R.drawable.ic_howto4, shadowOf(((ImageView) howto.findViewById(R.id.howto_index)).getDrawable()).getCreatedFromResId());
        assertFalse(howto.findViewById(R.id.howto_continue).isShown());
        // A tap on the last page closes the guide instead of paging.
        bottom.performClick();
        assertTrue(howto.isFinishing());
        // Reading again after dropping the cache shows the flag was stored as off.
        freshSettings();
        assertFalse("stored off", AppSettings.getInstance(context).isShowHowto());
    }

    @Test
    public void feedbackSubmitsFromSixCharacters() {
        MainActivity main = main();
        main.findViewById(R.id.iv_home_no).performClick();
        Dialog d = latestDialog();
        EditText message = d.findViewById(R.id.dialog_feedback_message);
        View submit = d.findViewById(R.id.dialog_feedback_submit);
        assertFalse(submit.isEnabled());
        message.setText("abcde");
        assertFalse(submit.isEnabled());
        message.setText("abcdef");
        assertTrue(submit.isEnabled());
        // The click is expected to throw, so reaching fail() means no exception occurred.
        try {
            submit.performClick();
            fail();
        } catch (IllegalArgumentException e) {
            // the mail's attachment is the files folder (its name is hidden), and its URI needs the
            // hidden FileProvider authority: the submit ends here, before the mail intent
            assertTrue(e.getMessage(), e.getMessage().contains("authority"));
        }
    }

    @Test
    public void fifthOpenPromptsForARating() {
        // Starting from 3 opens, the first main() makes 4 with no dialog, and the second makes 5
        // and shows the rating dialog.
        AppSettings.getInstance(context).setAppOpenTimes(3);
        main();
        assertNull(ShadowDialog.getLatestDialog());
        main();
        assertNotNull(latestDialog().findViewById(R.id.rate_dialog_stars));
        assertEquals(5, AppSettings.getInstance(context).getAppOpenTimes());
    }

    @Test
    public void rateDialogRateButtonOpensTheStore() {
        // With the store installed, the rate button is shown and its intent targets the store
        // app's package.
        installStore();
        MainActivity main = main();
        main.findViewById(R.id.iv_home_yes).performClick();
        Dialog d = latestDialog();
        View rate = d.findViewById(R.id.rate_dialog_rate);
        assertTrue(rate.isShown());
        // The intent is an ACTION_VIEW of the app's store page, bound to the store app's package,
        // and the dialog closes.
        rate.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(), store.getDataString());
        assertFalse(d.isShowing());
        // After the rate button the rate-dialog flag reads true, as asserted here.
        assertTrue(AppSettings.getInstance(context).isShowRateDialog());
    }
}
