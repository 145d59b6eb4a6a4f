/*
 * Drives the remove-ads purchase through MainActivity and SettingsActivity with
 * BillingManager.paid off and on. It also checks that BillingAnalyticsGate logs only when its
 * preference is the string true. Each test starts from cleared singletons and a saved price, and
 * every activity it builds is collected so teardown can unregister it from the default EventBus.
 * In the paid case, opening the settings screen stores the purchase and finishes it. A delayed
 * restart then brings up a main screen without the remove-ad item.
 */
package billing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

import app.billing.BillingAnalyticsGate;
import app.download.AppSettings;
import app.prefs.SharedPrefsUtil;
import app.util.AppUtil;
import twitter.downloader.twitterdownloader.activity.EmptyActivity;
import twitter.downloader.twitterdownloader.activity.MainActivity;
import twitter.downloader.twitterdownloader.activity.SettingsActivity;
import twitter.downloader.twitterdownloader.activity.SplashActivity;
import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

import testutil.Statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remove ads on the billing stand-in: unpaid, and paid as switched on here. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /** The options menu's remove-ad item id (OptionsMenuFragment.ID_REMOVE_AD). */
    private static final int REMOVE_AD_ITEM = 1;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity built by start, kept so unpaid can unregister it.
     */
    private final ArrayList<Activity> started = new ArrayList<>();

    @Before
    public void storeAppWithAPrice() throws Exception {
        // Clearing these cached singletons makes each test build them afresh from the preferences
        // instead of reusing an earlier test's state.
        Statics.set(AppSettings.class, "instance", null);
        Statics.set(AppUtil.class, "preferences", null);
        Statics.set(BillingAnalyticsGate.class, "instance", null);
        // Puts a package with this name into the shadow package manager, so it appears installed
        // on the device.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        // Saved so SettingsActivity can show it; the unpaid test expects exactly $1.99 in the
        // price field.
        AppSettings.getInstance(app).setRemoveAdPrice("$1.99");
        AppSettings.getInstance(app).save(app);
    }

    @After
    public void unpaid() {
        // paid is static and outlives the test, so it goes back to false. The default EventBus is
        // process-wide, so activities left registered would receive later tests' events.
        BillingManager.paid = false;
        for (Activity a : started) {
            if (EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
        }
    }

    @Test
    public void unpaidPurchaseEndsInTheFailureDialogAndAdsStay() {
        MainActivity main = start(MainActivity.class, null);
        // The item is present before any purchase, in contrast with the restarted screen in the
        // paid test.
        assertNotNull(main.toolbar.getMenu().findItem(REMOVE_AD_ITEM));
        // The menu's purchase runs through MainActivity's IabLife, which is set up only when the
        // store check by a hidden package name passes: here the tap ends without a flow.
        main.toolbar.getMenu().performIdentifierAction(REMOVE_AD_ITEM, 0);
        assertNull(main.iabLife);
        assertNull(ShadowDialog.getLatestDialog());

        SettingsActivity settings = start(SettingsActivity.class, null);
        View row = settings.findViewById(R.id.remove_ad);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("$1.99", ((TextView) settings.findViewById(R.id.current_price)).getText().toString());
        // The settings row starts the purchase itself; unpaid, it ends in the failure dialog.
        row.performClick();

        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertEquals(settings.getString(R.string.purchased_failed),
                ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
        // Both the settings object and the saved user_info JSON keep is_remove_ad false.
        assertFalse(AppSettings.getInstance(app).isRemoveAd());
        assertTrue(AppUtil.getPreferences(app).getString("user_info", "").contains("\"is_remove_ad\":false"));
    }

    @Test
    public void paidPurchaseIsStoredAndTheRemoveAdItemLeavesTheMenu() {
        // Set before any activity is built, so every step of the flow below runs with the paid
        // state.
        BillingManager.paid = true;
        MainActivity main = start(MainActivity.class, null);
        assertNotNull(main.toolbar.getMenu().findItem(REMOVE_AD_ITEM));

        SettingsActivity settings = start(SettingsActivity.class, null);

        // No click was needed: with paid on, building SettingsActivity stores the purchase and
        // finishes the screen.
        assertTrue(AppSettings.getInstance(app).isRemoveAd());
        assertTrue(AppUtil.getPreferences(app).getString("user_info", "").contains("\"is_remove_ad\":true"));
        assertTrue(settings.isFinishing());
        // The app restarts: a fresh task from the launcher, and the refresh replaces the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Drains every started intent, keeping the last EmptyActivity one and the last
        // SplashActivity one.
        Intent empty = null, restart = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(EmptyActivity.class.getName())) empty = i;
            if (i.getComponent().getClassName().equals(SplashActivity.class.getName())) restart = i;
        }
        // CLEAR_TASK on the Splash intent shows the restart replaces the old task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The EmptyActivity built from its own intent starts the next MainActivity, whose menu is
        // then built after the purchase.
        Intent next = shadowOf(start(EmptyActivity.class, empty)).getNextStartedActivity();
        MainActivity restarted = start(MainActivity.class, next);
        assertNull(restarted.toolbar.getMenu().findItem(REMOVE_AD_ITEM));
    }

    @Test
    public void analyticsGateLogsOnlyWhenItsPrefIsTrue() throws Exception {
        // No billing_analytics pref is set yet, so this event must not be logged.
        BillingAnalyticsGate.getInstance().logEvent(app, "billing", "off");
        app.getSharedPreferences(SharedPrefsUtil.PREFS_NAME, 0).edit().putString("billing_analytics", "true").commit();
        // Clearing the singleton makes the next getInstance build a gate that sees the new pref
        // value.
        Statics.set(BillingAnalyticsGate.class, "instance", null);
        BillingAnalyticsGate.getInstance().logEvent(app, "billing", "on");
        // An empty category is not logged, even with the pref on.
        BillingAnalyticsGate.getInstance().logEvent(app, "", "empty");

        StringBuilder logged = new StringBuilder();
        // Messages are joined with a bar; the checks look for category and action run together, as
        // in billingon.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLogger")) logged.append(item.msg).append('|');
        assertFalse(logged.toString(), logged.toString().contains("billingoff"));
        assertTrue(logged.toString(), logged.toString().contains("billingon"));
        assertFalse(logged.toString(), logged.toString().contains("empty"));
    }

    /**
     * Builds the activity with the given intent, or none when it is null, and runs it through
     * setup. It then lets 20 ms of posted main-thread work run and records the activity for
     * teardown.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        started.add(activity);
        return activity;
    }

}
