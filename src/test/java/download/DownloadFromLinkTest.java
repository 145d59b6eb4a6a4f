/*
 * Runs whole downloads through the UI: a typed link with two qualities, a link shared from another
 * app, and a failed download that is retried from Home and restarted from Downloads. It also
 * covers a paste from an empty clipboard. LinkFlow serves bodies, resolves links and starts
 * MainActivity. Each download is awaited through its record, then checked on disk, on the Home
 * card and on the Downloads row. Bodies are byte patterns of chosen length and seed, so a saved
 * file can be matched to the body it came from.
 */
package download;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static download.LinkFlow.idle;
import static download.LinkFlow.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import app.download.AppSettings;
import app.download.DownloadTask;
import app.download.ItemInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import twitter.downloader.twitterdownloader.activity.MainActivity;
import twitter.downloader.twitterdownloader.activity.ShareIntentActivity;
import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadFromLinkTest {
    private final LinkFlow f = new LinkFlow();

    public DownloadFromLinkTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        f.close();
    }

    static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            // Byte i is i times seed cut to 8 bits; for seed 7 at i 40 that is 280, stored as 24.
            // Different lengths and seeds keep the served bodies apart.
            b[i] = (byte) (i * seed);
        }
        return b;
    }

    private byte[] saved(DownloadTask r) throws Exception {
        return Files.readAllBytes(r.getImages().get(0).getFile(f.main.get()).toPath());
    }

    /**
     * Progress 2 alone is not enough here; the file must also be on disk before its bytes are
     * read.
     */
    private boolean finished(String link) {
        DownloadTask r = f.record(link);
        return r != null && r.getProgress() == 2 && r.getImages().get(0).getFile(f.main.get()).exists();
    }

    /** The card on Home and the row on Downloads show a finished download of the post. */
    private void shownFinished() {
        assertEquals(VISIBLE, f.home().findViewById(R.id.iv_play).getVisibility());
        assertEquals(GONE, f.home().findViewById(R.id.progressBar).getVisibility());
        // Exactly one row: each test downloads a single post, and a restarted download still
        // leaves a single row.
        assertEquals(1, f.downloads().getAdapter().getCount());
        View row = f.downloadsRow(0);
        assertEquals("Poster", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(GONE, row.findViewById(R.id.progressBar).getVisibility());
        assertEquals(GONE, row.findViewById(R.id.iv_error).getVisibility());
    }

    @Test
    public void typedLinkWithTwoQualitiesSavesThePickedOne() throws Exception {
        byte[] hi = bytes(6000, 7);
        String link = "https://x.test/someone/status/11";
        // Two qualities are served: 360 with 3000 bytes and 720 with 6000.
        LinkFlow.resolved(link, 0, new ItemInfo(f.serve("/v/360/a.mp4", bytes(3000, 3)), 360, 0),
                new ItemInfo(f.serve("/v/720/b.mp4", hi), 720, 0));
        MainActivity act = f.start(null);
        f.typeAndCheck(link);
        assertEquals(2, f.drawer().getAdapter().getCount());
        f.pick(0); // rows run highest quality first
        waitFor(() -> finished(link));
        DownloadTask r = f.record(link);
        // The record's sort order holds the picked quality, 720.
        assertEquals(720, r.getSortOrder());
        assertArrayEquals(hi, saved(r));
        assertEquals(act.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        // One finished download that the user has not yet seen.
        assertEquals(1, AppSettings.getInstance(act).getDownloadFinishedNotSeen());
        shownFinished();

        // the same link again: the drawer marks the quality already saved
        f.typeAndCheck(link);
        ListView drawer = f.drawer();
        // Row 0, the 720 just saved, shows the downloaded mark; row 1, the 360, does not.
        assertEquals(VISIBLE, drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.tv_downloaded).getVisibility());
        assertEquals(GONE, drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.tv_downloaded).getVisibility());
    }

    @Test
    public void sharedLinkIsDownloaded() throws Exception {
        byte[] photo = bytes(4000, 5);
        String link = "https://x.test/someone/status/12";
        byte[] plain = bytes(2000, 7); // its link's last segment has no extension
        // A type 2 post with two items: a .jpg photo, and a file whose URL has no extension.
        LinkFlow.resolved(link, 2, new ItemInfo(f.serve("/media/p.jpg", photo), 0, 2), new ItemInfo(f.serve("/media/q", plain), 0, 2));
        // The link sits among other words and carries a query; the URL field later holds only the
        // bare link.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this " + link + "?s=20");
        ShareIntentActivity sharer = Robolectric.buildActivity(ShareIntentActivity.class, share).setup().get();
        // The share screen finishes at once and hands on to MainActivity through the intent it
        // started.
        assertTrue(sharer.isFinishing());
        Intent next = shadowOf(sharer).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        f.start(next);
        f.main.windowFocusChanged(true); // the window of the main screen gets focus
        waitFor(() -> finished(link));
        assertEquals(link, ((EditText) f.home().findViewById(R.id.url)).getText().toString());
        assertArrayEquals(photo, saved(f.record(link)));
        File second = f.record(link).getImages().get(1).getFile(f.main.get());
        // The file without an extension is saved in the same folder as the photo.
        assertEquals(f.record(link).getImages().get(0).getFile(f.main.get()).getParentFile(), second.getParentFile());
        assertArrayEquals(plain, Files.readAllBytes(second.toPath()));
        shownFinished();
    }

    @Test
    public void failedDownloadIsRetriedAndRestarted() throws Exception {
        byte[] body = bytes(5000, 11);
        String link = "https://x.test/someone/status/13";
        // A null body for this path makes the first download fail until a body is put in place.
        LinkFlow.resolved(link, 0, new ItemInfo(f.serve("/v/480/c.mp4", null), 480, 0));
        MainActivity act = f.start(null);
        EditText field = f.home().findViewById(R.id.url);
        field.setText(link);
        // The keyboard's done action starts the check here instead of typeAndCheck, and idle runs
        // the posted work before a row is picked.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        f.pick(0);
        waitFor(() -> f.home().findViewById(R.id.iv_error).getVisibility() == VISIBLE);
        assertEquals(VISIBLE, f.downloadsRow(0).findViewById(R.id.iv_error).getVisibility());

        // the server has it now: a tap on the failed card downloads it again
        f.bodies.put("/v/480/c.mp4", body);
        f.home().findViewById(R.id.twitter_layout).performClick();
        waitFor(() -> finished(link));
        DownloadTask first = f.record(link);
        assertArrayEquals(body, saved(first));
        shownFinished();

        // the file is gone: a tap on its row starts the download over
        assertTrue(first.getImages().get(0).getFile(act).delete());
        ListView list = f.downloads();
        // The click finds the file missing, shows file_not_exist and starts the download over.
        list.performItemClick(f.downloadsRow(0), 0, 0);
        assertTrue(ShadowToast.showedToast(act.getString(R.string.file_not_exist)));
        waitFor(() -> finished(link));
        DownloadTask again = f.record(link);
        // The restart makes a new record with a new task id.
        assertNotEquals(first.getTaskId(), again.getTaskId());
        assertArrayEquals(body, saved(again));
        shownFinished();
    }

    @Test
    public void emptyClipboardPasteShowsItsToast() throws Exception {
        MainActivity act = f.start(null);
        ((ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ""));
        String toast = act.getString(R.string.no_content_in_clipboard);
        f.home().findViewById(R.id.paste).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // the field's own context-menu paste reaches Home through the bus
        int shown = ShadowToast.shownToastCount();
        ((EditText) f.home().findViewById(R.id.url)).onTextContextMenuItem(android.R.id.paste);
        // idle delivers the bus event to Home before the toast count is read.
        idle();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Nothing was pasted, so no download row appears.
        assertEquals(0, f.downloads().getAdapter().getCount());
    }
}
