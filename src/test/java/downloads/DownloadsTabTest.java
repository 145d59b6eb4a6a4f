/*
 * Drives MainActivity's Downloads tab under Robolectric, using records written straight into
 * RecordStore with small files on disk. Each test stores records with record, opens the tab with
 * openDownloadsTab, then acts through adapter rows, toolbar menu ids, dialogs and started intents,
 * calling idle after each step. Only the delete test registers on the EventBus, and onRemoved then
 * collects the ids of removed tasks. tearDown unregisters and destroys the activity. The progress
 * field supplies the progress of each record stored next, so a test changes it between record
 * calls.
 */
package downloads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.inshot.xplayer.activities.PlayerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.db.RecordStore;
import app.download.DownloadTask;
import app.download.fragment.DownloadFragment;
import app.event.DownloadRemovedEvent;
import twitter.downloader.twitterdownloader.activity.ImagePreActivity;
import twitter.downloader.twitterdownloader.activity.MainActivity;
import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Downloads tab of MainActivity: list, paging, row styles, open, share, delete, multi-select. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTabTest {
    // OptionsMenuFragment's menu item ids
    private static final int BIG = 8, SMALL = 9, DELETE_SWEEP = 5, MULTI_DELETE = 7;

    /**
     * Record files are resolved against this application context, both when they are written and
     * when the tests check them.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Stays null until openDownloadsTab runs; tearDown checks it for tests that fail before
     * opening the tab.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity act;
    private DownloadFragment df;
    private ListView list;
    /**
     * Filled by onRemoved while the test is registered, in the order the events arrive.
     */
    private final List<Long> removed = new ArrayList<>();
    private int progress = 2; // of the records stored next

    /**
     * EventBus calls this method only while the instance is registered, which happens in just one
     * test.
     */
    @Subscribe
    public void onRemoved(DownloadRemovedEvent e) {
        removed.add(e.taskId);
    }

    @After
    public void tearDown() {
        // Unregistering here keeps this test instance from receiving events in later tests.
        EventBus.getDefault().unregister(this);
        if (controller != null) controller.pause().stop().destroy();
    }

    /** A finished record with n files on disk, stored through RecordStore. */
    private DownloadTask record(String name, int status, int n) throws Exception {
        DownloadTask t = new DownloadTask();
        // The title is the value that listRecords later returns, so the delete test can tell which
        // record was kept.
        t.setTitle("https://x.test/status/" + name);
        // The list shows this share URL in tv_name. For example, record("p9", …) appears as "user
        // p9".
        t.setShareUrl("user " + name);
        t.setTwitterText("text " + name);
        t.setStatus(status);
        t.setProgress(progress);
        t.setCreateTime(System.currentTimeMillis());
        List<DownloadTask.Attachment> files = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            DownloadTask.Attachment a = t.new Attachment();
            // Statuses 2 and 3 get .jpg names and all others get .mp4. The open test relies on
            // this, with status 3 going to the image preview and status 0 to the player.
            a.setName(name + "_" + i + (status == 2 || status == 3 ? ".jpg" : ".mp4"));
            // The file is written below rather than fetched, so this URL only gives each
            // attachment a distinct value.
            a.setUrl("http://127.0.0.1:1/" + name + i);
            // Each attachment is marked 100 percent complete.
            a.setPercentage(100);
            files.add(a);
        }
        t.setImages(files);
        for (DownloadTask.Attachment a : files) {
            // getFile derives the path from the attachment. The parent directory is created first,
            // then 3 bytes are written so the file exists with content.
            File f = a.getFile(ctx);
            f.getParentFile().mkdirs();
            try (FileOutputStream o = new FileOutputStream(f)) {
                o.write(new byte[]{1, 2, 3});
            }
        }
        // The record is inserted only after its files exist on disk.
        RecordStore.getInstance().insertRecord(ctx, t);
        Thread.sleep(2); // distinct times keep the list order
        return t;
    }

    /** Starts MainActivity and taps the Downloads tab. */
    private void openDownloadsTab() {
        // setup runs the full lifecycle, and the Home tab is showing at this point.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        act = controller.get();
        ((BottomNavigationView) act.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.menu_downloads);
        idle();
        df = (DownloadFragment) act.getSupportFragmentManager().findFragmentByTag("TAG_DOWNLOADS_FRAGMENT");
        // Confirms the tab switch took effect before the test goes on.
        assertFalse(df.isHidden());
        list = df.getView().findViewById(R.id.download_list);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(int id) {
        idle();
        // performIdentifierAction returns false when no item has this id, and the message names
        // that id. The idle before it lets the menu update for the current tab or mode.
        assertTrue("menu item " + id, act.toolbar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    private View row(int position) {
        // Builds a new detached row from the adapter each time, so it always reflects the current
        // row style.
        return list.getAdapter().getView(position, null, list);
    }

    private void tapRow(int position) {
        // Position and id are both the row index, matching how the fragment's click listener
        // receives them.
        list.performItemClick(row(position), position, position);
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsRecordsPagedInBothRowStyles() throws Exception {
        // Ten records alternate status 2 and 0, so p9, the newest, is a video and p8 is an image.
        for (int i = 0; i < 10; i++) record("p" + i, i % 2 == 0 ? 2 : 0, 1);
        openDownloadsTab();
        // Only the first page of 8 of the 10 records is loaded at open.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("user p9", text(row(0), R.id.tv_name)); // newest first
        assertEquals(View.GONE, df.getView().findViewById(R.id.download_scroll).getVisibility());

        // scrolled to the last row, then the scroll stops: the next page is added
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // onScroll with first 0, 8 visible and 8 total reports the last row in view. The idle
        // scroll state then loads the remaining 2 records, giving 10.
        scroll.onScroll(list, 0, 8, 8);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(10, list.getAdapter().getCount());
        // Newest first means row 9 holds the oldest record, p0.
        assertEquals("user p0", text(row(9), R.id.tv_name));

        assertNotNull(row(0).findViewById(R.id.iv_more)); // compact row
        assertNull(row(0).findViewById(R.id.iv_delete_big));
        // After BIG, row 1 (p8) uses the big layout, which shows the post text as its description
        // and a visible share icon.
        menu(BIG);
        View big = row(1);
        assertNotNull(big.findViewById(R.id.iv_delete_big));
        assertEquals("text p8", text(big, R.id.tv_description));
        assertEquals(View.VISIBLE, big.findViewById(R.id.iv_share_big).getVisibility());
        menu(SMALL);
        assertNotNull(row(0).findViewById(R.id.iv_more));
    }

    @Test
    public void recreatedViewsKeepEveryLoadedPage() throws Exception {
        // All ten records are images, which here only matters for the count.
        for (int i = 0; i < 10; i++) record("p" + i, 2, 1);
        openDownloadsTab();
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // The first pass loads records 9 and 10. The second finds no further page and leaves the
        // count at 10.
        for (int i = 0; i < 2; i++) { // the second scroll finds no further page
            scroll.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        // Views go and come back while the fragments stay, as on a return from the back stack.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            // Detaching and reattaching each fragment destroys and rebuilds its views while
            // keeping the fragment instances and their loaded data.
            act.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            act.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        }
        // The old ListView went with the old view, so the reference is read again.
        list = df.getView().findViewById(R.id.download_list);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("user p0", text(row(9), R.id.tv_name));
    }

    @Test
    public void interruptedConversionLeavesTheList() throws Exception {
        record("kept", 2, 1);
        // Only the converting record gets progress 1. The kept record was stored earlier with the
        // default of 2.
        progress = 1;
        DownloadTask converting = record("conv", 4, 1);
        openDownloadsTab();
        // The converting record (status 4, progress 1) is dropped: it is absent from the list and
        // also deleted from the store before the tab shows.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("user kept", text(row(0), R.id.tv_name));
        assertNull(RecordStore.getInstance().findById(ctx, converting.getTaskId()));
    }

    @Test
    public void opensImagesInPreviewAndVideosInPlayer() throws Exception {
        // The image record has 3 .jpg files. The video record is stored after it, so it is newer
        // and sits on row 0, leaving the images on row 1.
        DownloadTask images = record("img", 3, 3);
        record("vid", 0, 1);
        openDownloadsTab();

        tapRow(1); // the image record
        Intent sent = shadowOf(act).getNextStartedActivity();
        assertEquals(ImagePreActivity.class.getName(), sent.getComponent().getClassName());
        // The record goes under a hidden extra key, so the screen opened with this intent finds
        // no record and closes.
        assertTrue(Robolectric.buildActivity(ImagePreActivity.class, sent).setup().get().isFinishing());

        // Opened as BasePreviewActivity reads it (extra "record"): the pager with its n/N counter.
        Intent i = new Intent(ctx, ImagePreActivity.class).putExtra("record", images);
        // Opened with the record under the "record" extra, the preview stays open and shows its
        // pager.
        ImagePreActivity pre = Robolectric.buildActivity(ImagePreActivity.class, i).setup().get();
        assertFalse(pre.isFinishing());
        TextView counter = pre.findViewById(R.id.tv_image_count);
        // The counter is 1-based over the record's 3 files. Moving to page index 2 shows "3/3",
        // while pre.position keeps the 0-based 2.
        assertEquals("1/3", counter.getText().toString());
        ((ViewPager) pre.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        assertEquals("3/3", counter.getText().toString());
        assertEquals(2, pre.position);

        tapRow(0); // the video record
        sent = shadowOf(act).getNextStartedActivity();
        // The .mp4 record opens the player instead of the image preview.
        assertEquals(PlayerActivity.class.getName(), sent.getComponent().getClassName());
    }

    @Test
    public void shareFromMoreSheetEndsAtHiddenAuthorityWithoutCrash() throws Exception {
        record("s", 2, 1);
        openDownloadsTab();
        // iv_more exists only in compact rows, which is the default style, and it opens the bottom
        // sheet.
        row(0).findViewById(R.id.iv_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View share = sheet.findViewById(R.id.tv_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        idle();
        // AppUtil.getFileUri throws on the hidden FileProvider authority; ShareHelper catches it,
        // so no chooser is sent, the sheet closes and the app goes on.
        assertNull(shadowOf(act).getNextStartedActivity());
        assertFalse(sheet.isShowing());
        assertFalse(act.isFinishing());
        // The record is still listed, so a failed share removes nothing.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void deleteWithConfirmationRemovesFileRowAndPostsEvent() throws Exception {
        record("keep", 2, 1);
        // The record stored last is newest, so "gone" sits on row 0 and "keep" on row 1.
        DownloadTask gone = record("gone", 0, 1);
        File file = gone.getImages().get(0).getFile(ctx);
        openDownloadsTab();
        // Registering only after the tab is open means removed collects just the events caused by
        // this delete.
        EventBus.getDefault().register(this);

        row(0).findViewById(R.id.iv_more).performClick();
        // This click only opens the confirmation dialog; confirm() below carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        idle();
        assertTrue(file.exists()); // nothing goes before the confirmation
        confirm();

        assertFalse(file.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("user keep", text(row(0), R.id.tv_name));
        // Reads back from the store to show the record was deleted there as well as from the
        // adapter.
        List<DownloadTask> left = RecordStore.getInstance().listRecords(ctx, 10, 0);
        assertEquals(1, left.size());
        assertEquals("https://x.test/status/keep", left.get(0).getTitle());
        // Exactly one event is posted, carrying the deleted task's id.
        assertEquals(List.of(gone.getTaskId()), removed);
    }

    @Test
    public void multiSelectDeletesSelectedOnlyAndBackLeavesIt() throws Exception {
        // Newest first gives row 0 = c, row 1 = b, row 2 = a. Rows 0 and 2 therefore select c and
        // a and leave b.
        DownloadTask a = record("a", 2, 1), b = record("b", 2, 1), c = record("c", 0, 1);
        openDownloadsTab();

        // DELETE_SWEEP switches the fragment into selection mode, shown as selectionMode 1.
        menu(DELETE_SWEEP);
        assertEquals(1, df.selectionMode);
        tapRow(0); // c
        tapRow(2); // a
        // The title is the "selected" string filled with the count and upper-cased, for example "2
        // SELECTED" after two taps.
        assertEquals(act.getString(R.string.selected, "2").toUpperCase(), act.toolbar.getTitle().toString());
        menu(MULTI_DELETE);
        confirm();
        // The delete finishes off the main thread, so this polls up to 200 times 50 ms (10 s),
        // idling each round to deliver the result to the list.
        for (int i = 0; i < 200 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("user b", text(row(0), R.id.tv_name));
        assertEquals(1, RecordStore.getInstance().listRecords(ctx, 10, 0).size());
        assertFalse(a.getImages().get(0).getFile(ctx).exists());
        assertFalse(c.getImages().get(0).getFile(ctx).exists());
        assertTrue(b.getImages().get(0).getFile(ctx).exists());
        // A finished multi-delete also leaves selection mode.
        assertEquals(0, df.selectionMode);

        // back leaves multi-select and stays on the Downloads tab
        menu(DELETE_SWEEP);
        tapRow(0);
        // Back is pressed with one row selected. It leaves selection mode without deleting, so the
        // store still holds one record.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(0, df.selectionMode);
        assertFalse(df.isHidden());
        assertEquals(act.getString(R.string.twitter_app_name), act.toolbar.getTitle().toString());
        assertEquals(1, RecordStore.getInstance().listRecords(ctx, 10, 0).size());
    }
}
