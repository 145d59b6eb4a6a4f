/*
 * Robolectric tests that drive several standalone helpers directly through their public calls: the
 * update check and its dialog, the timed loading dialog, the event log, the expiry check, the
 * clamp and range helpers, the sequence wrappers, the scoped provider, a parcelled saved state,
 * the database DAOs and the compound-drawable text view. Each test builds its own inputs from the
 * shared application context, or from a new activity or in-memory database, and checks the results
 * through preferences, shadows, logs or return values.
 */
package parts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;
import androidx.work.Data;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.inject.ScopedProvider;
import app.math.MathFacade;
import app.math.RangeInt;
import app.prefs.SharedPrefsUtil;
import app.state.ExtendableSavedState;
import app.tracking.UiEventTracker;
import app.update.LoadingDialog;
import app.update.UpdateChecker;
import expiry.ExpiryChecker;
import ka.Sequences;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import persistence.Preference;
import persistence.PreferenceDaoImpl;
import persistence.WorkName;
import persistence.WorkNameDaoImpl;
import persistence.WorkProgress;
import persistence.WorkProgressDaoImpl;
import provider.InstanceProvider;
import twitter.downloader.twitterdownloader.view.VectorDrawableTextView;
import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The parts nothing else in the app calls, each through its own public calls. */
@RunWith(RobolectricTestRunner.class)
public class StandalonePartsTest {

    /**
     * The Robolectric application, used as the Context for preferences, the update checker, the
     * expiry check, the database and the view.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void updateDialogOnlyForANewerVersion() {
        // Stores an update config whose update_ver is 5 in the same preferences file that
        // SharedPrefsUtil reads the handled version from.
        context.getSharedPreferences(SharedPrefsUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(SharedPrefsUtil.UPDATE_CONFIG,
                        "{\"type\":1,\"update_ver\":5,\"package\":\"x.y\",\"url_market\":\"https://s/x\",\"info\":\"New\"}")
                .commit();
        // With the handled version equal to update_ver (5 and 5), the check is expected to show
        // nothing.
        SharedPrefsUtil.setHandledUpdateVersion(context, 5);
        new UpdateChecker().checkUpdate(context, false);
        assertNull(ShadowDialog.getLatestDialog());

        // Lowering the handled version to 4 makes 5 newer, so the second check is expected to show
        // an AlertDialog.
        SharedPrefsUtil.setHandledUpdateVersion(context, 4);
        new UpdateChecker().checkUpdate(context, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the handled version is read
        // back as 5.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, SharedPrefsUtil.getHandledUpdateVersion(context));
    }

    @Test
    public void updateCheckCountsPromptsBetweenChecks() {
        // The test expects one check to raise a count of 1 to 2 but to leave a count of 7
        // unchanged.
        SharedPrefsUtil.setUpdatePromptCount(context, 1);
        new UpdateChecker().checkUpdate(context, false);
        assertEquals(2, SharedPrefsUtil.getUpdatePromptCount(context));
        SharedPrefsUtil.setUpdatePromptCount(context, 7);
        new UpdateChecker().checkUpdate(context, false);
        assertEquals(7, SharedPrefsUtil.getUpdatePromptCount(context));
    }

    @Test
    public void loadingDialogCallsBackAfterItsDelayThenCloses() {
        android.app.Activity activity = Robolectric.setupActivity(android.app.Activity.class);
        AtomicInteger loaded = new AtomicInteger();
        // The dialog waits 2000 ms before it calls back; the third argument is left null.
        LoadingDialog dialog = new LoadingDialog(activity, 2000, null);
        dialog.setCallback(loaded::incrementAndGet);
        dialog.show();
        // At 1900 ms the callback has not run yet; another 200 ms (2100 ms in all) passes the
        // delay, so the count becomes 1 while the dialog stays up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, loaded.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, loaded.get());
        assertTrue(dialog.isShowing());
        // A further 1000 ms (3100 ms in all) is expected to close the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void uiEventsReachTheAppsTracker() {
        // The tracker is expected to log under the tag "EventTracker" a message built as "<first>:
        // <second>", here "paste: home".
        UiEventTracker.trackClick("paste", "home");
        assertTrue(ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(l -> l.msg.equals("paste: home")));
    }

    @Test
    public void expiryCheckIsInactiveWithoutADate() {
        // With no date stored, the expiry check reports inactive.
        assertFalse(ExpiryChecker.isActive(context));
    }

    @Test
    public void clampAndRanges() {
        // 9 clamped to [1, 5] gives 5, -3 gives 1, and 3 stays 3.
        assertEquals(5, MathFacade.clampInt(9, 1, 5));
        assertEquals(1L, MathFacade.clampLong(-3, 1, 5));
        assertEquals(3, MathFacade.clampInt(3, 1, 5));
        assertEquals(2, MathFacade.minInt(2, 7));
        assertEquals(7L, MathFacade.maxLong(2, 7));
        try {
            // A minimum above the maximum (5 > 1) must raise IllegalArgumentException.
            MathFacade.clampInt(3, 5, 1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // Shifting [1, 4] by 10 moves both ends, giving 11 and 14.
        RangeInt shifted = MathFacade.shiftRangeInt(MathFacade.createRangeInt(1, 4), 10);
        assertEquals(11, shifted.start);
        assertEquals(14, shifted.end);
        // The range includes its end: contains(4) on [1, 4] is true.
        assertTrue(MathFacade.createRangeLong(1, 4).contains(4));
    }

    @Test
    public void sequencesForwardToKotlin() throws Exception {
        Sequence seq = Sequences.asSequence(Arrays.asList(1, 2, 3, 4).iterator());
        // Taking 2 of 1..4 gives 1 and 2, and multiplying by 10 gives [10, 20].
        List<?> firstTwo = Sequences.toList(Sequences.map(Sequences.take(seq, 2), (Function1<Object, Object>) v -> (Integer) v * 10));
        assertEquals(Arrays.asList(10, 20), firstTwo);
        Sequence again = Sequences.asSequence(Arrays.asList("a", "b").iterator());
        // The mask 8|16|32 marks the limit, truncated and transform arguments as defaulted, as in
        // Kotlin's default-argument methods, so the 0 and nulls passed for them are not used and
        // the result is "<a|b>".
        assertEquals("<a|b>", Sequences.joinToString(again, "|", "<", ">", 0, null, null, 8 | 16 | 32, null));
    }

    @Test
    public void scopedProviderMakesOneInstance() {
        AtomicInteger made = new AtomicInteger();
        InstanceProvider<Object> scoped = ScopedProvider.wrap(() -> {
            made.incrementAndGet();
            return new Object();
        });
        // Two get calls must return the same object, and the supplier must have run once.
        assertSame(scoped.get(), scoped.get());
        assertEquals(1, made.get());
        // Wrapping a provider that is already scoped returns it as it is.
        assertSame(scoped, ScopedProvider.wrap(scoped));
        try {
            // Reconciling two different instances must raise IllegalStateException.
            ScopedProvider.reconcile("first", "second");
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void savedStateSurvivesAParcel() {
        ExtendableSavedState state = new ExtendableSavedState(View.BaseSavedState.EMPTY_STATE);
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        state.states.put("sheet", bundle);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // The parcel must be rewound to 0 after writing; otherwise reading would start at the end
        // of the data.
        parcel.setDataPosition(0);
        ExtendableSavedState read = ExtendableSavedState.CREATOR.createFromParcel(parcel);
        assertEquals("v", read.states.get("sheet").getString("k"));
        parcel.recycle();
    }

    @Test
    public void daosWriteAndReadRoomTables() {
        // Runnable::run runs the database's queued work on the calling thread, so each call below
        // has finished when it returns.
        WorkDatabase db = WorkDatabase.create(context, Runnable::run, true);
        // The work spec "w1" is inserted first so that the name and progress rows keyed by that id
        // have a spec to refer to.
        db.workSpecDao().insertWorkSpec(new WorkSpec("w1", "SomeWorker"));

        PreferenceDaoImpl preferences = new PreferenceDaoImpl(db);
        preferences.insert(new Preference("k", 42L));
        assertEquals(Long.valueOf(42), preferences.getLongValue("k"));
        // A missing key yields null rather than 0.
        assertNull(preferences.getLongValue("missing"));

        WorkNameDaoImpl names = new WorkNameDaoImpl(db);
        names.insert(new WorkName("sync", "w1"));
        assertEquals(Arrays.asList("sync"), names.getWorkNames("w1"));

        WorkProgressDaoImpl progress = new WorkProgressDaoImpl(db);
        progress.insert(new WorkProgress("w1", new Data.Builder().putInt("p", 7).build()));
        // Progress is read back through the library's own DAO, so the test checks that the app's
        // DAO wrote to the same table.
        assertEquals(7, db.workProgressDao().getProgressForWorkSpecId("w1").getInt("p", 0));
        progress.deleteByWorkSpecId("w1");
        assertNull(db.workProgressDao().getProgressForWorkSpecId("w1"));
        db.close();
    }

    @Test
    public void vectorTextViewPutsEachDrawableInItsSlot() {
        // Only vectorTop is set, so only the top slot should get a drawable.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.vectorTop, "@drawable/ic_launcher")
                .build();
        TextView view = new VectorDrawableTextView(context, attrs);
        Drawable[] slots = view.getCompoundDrawables();
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 1 is
        // top and index 3 is bottom.
        assertNotNull(slots[1]);
        assertNull(slots[3]);
    }
}
