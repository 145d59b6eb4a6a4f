/*
 * Builds the shared fixture for link-download tests under Robolectric. The constructor resets the
 * static state the app keeps across tests and starts a MockWebServer that answers each request
 * from the bodies map. A test registers bodies with serve, seeds resolver results with resolved,
 * then calls start to launch MainActivity, and drives Home, the bottom drawer and the Downloads
 * list through the other helpers. Those helpers all read main, so start must run first. idle and
 * waitFor run the paused main looper so posted work actually executes, and close destroys the
 * activity if one was started and then stops the server.
 */
package download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import app.db.RecordStore;
import app.download.AppSettings;
import app.download.AppState;
import app.download.DownloadTask;
import app.download.ItemInfo;
import app.download.VideoInfo;
import app.download.fragment.DownloadFragment;
import app.download.fragment.HomeFragment;
import app.util.AppUtil;
import app.util.StoragePaths;
import app.util.VideoLinkResolver;
import convert.ConvertThread;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import testutil.Statics;
import twitter.downloader.twitterdownloader.activity.MainActivity;
import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/** Test helper: a local server, the started main screen, and the app's static state reset. */
public class LinkFlow {
    /**
     * Answers through the dispatcher set in the constructor, so a response depends only on what is
     * in bodies when the request arrives.
     */
    public final MockWebServer server = new MockWebServer();
    /** Path -> body served; a path missing here answers 404. */
    public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    /**
     * Stays null until start runs; close checks it so a test that never launched the activity can
     * still be closed.
     */
    public ActivityController<MainActivity> main;

    /**
     * These fields are static and outlive a single test in the same JVM, so each one is cleared
     * before this test's activity can read a value left by an earlier test.
     */
    public LinkFlow() throws Exception {
        Statics.set(StoragePaths.class, "defaultSaveDirPath", null);
        Statics.set(AppSettings.class, "instance", null);
        Statics.set(AppUtil.class, "preferences", null);
        Statics.set(ConvertThread.class, "lastSuccessTime", 0L);
        AppState.hasSharedUrl = false;
        AppState.sharedUrl = null;
        // Without this, a link resolved in an earlier test would come back from the cache instead
        // of the entry this test stores through resolved.
        VideoLinkResolver.resultCache.clear();
        // The lookup key is the encoded path, which excludes the query. For example,
        // serve("/a.mp4", b) stores b under "/a.mp4", and the request for "/a.mp4?tag=1" still
        // gets b.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                byte[] body = bodies.get(request.getRequestUrl().encodedPath());
                // Each response wraps the bytes in a new Buffer, so one registered path can be
                // fetched more than once. An unknown path gets a 404.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(body));
            }
        });
        server.start();
    }

    /** Serves body at path; the link carries a query, as the media links the app names files from. */
    public String serve(String path, byte[] body) {
        // A null body registers nothing, which gives a link that answers 404. It also leaves any
        // body stored earlier under that path untouched.
        if (body != null) {
            bodies.put(path, body);
        }
        // The query is added only to the returned link and not to the map key, which the
        // dispatcher's path-only lookup relies on.
        return server.url(path + "?tag=1").toString();
    }

    /** Stores what the resolver keeps for a resolved link: the post's details and its media. */
    public static void resolved(String link, int status, ItemInfo... media) {
        // The share URL and text are fixed. Only status and the media list, kept in the order
        // given, vary per call.
        VideoInfo info = new VideoInfo();
        info.status = status;
        info.shareUrl = "Poster";
        info.twitterText = "A post";
        info.variants.addAll(Arrays.asList(media));
        // The key is the exact link string, so the test must type or share that same string for
        // the cached result to be found.
        VideoLinkResolver.resultCache.put(link, info);
    }

    public MainActivity start(Intent intent) {
        // setup drives the activity through create, start and resume and makes it visible. The
        // idle that follows runs whatever it posted during startup.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return main.get();
    }

    public View home() {
        // Throws a NullPointerException if no fragment carries this tag, for instance before
        // start.
        return ((HomeFragment) main.get().getSupportFragmentManager().findFragmentByTag("TAG_HOME_FRAGMENT")).getView();
    }

    public ListView downloads() {
        Fragment f = main.get().getSupportFragmentManager().findFragmentByTag("TAG_DOWNLOADS_FRAGMENT");
        // The list is looked up fresh on each call, so it follows the current view if the fragment
        // rebuilds it.
        return ((DownloadFragment) f).getView().findViewById(R.id.download_list);
    }

    public View downloadsRow(int i) {
        ListView list = downloads();
        // Passing a null convertView makes the adapter build a new row view. The result is a
        // detached copy and not the row on screen.
        return list.getAdapter().getView(i, null, list);
    }

    /** Types the link into Home's field and taps the check button. */
    public void typeAndCheck(String link) {
        ((EditText) home().findViewById(R.id.url)).setText(link);
        // home() is called again rather than cached, and idle then runs the check that the click
        // posts.
        home().findViewById(R.id.how_to_download).performClick();
        idle();
    }

    public ListView drawer() {
        Fragment d = main.get().getSupportFragmentManager().findFragmentByTag("bottom_list_drawer");
        // The drawer fragment exists only after a check has opened it. Before that, d is null and
        // this line throws.
        return d.getView().findViewById(R.id.video_list);
    }

    public void pick(int row) {
        ListView list = drawer();
        // The row index serves as both the position and the id passed to the click listener.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    public DownloadTask record(String link) {
        // Looks the record up by the link the test supplied, which the app keeps as the record's
        // father link.
        return RecordStore.getInstance().findByFatherLink(main.get(), link);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background threads work, until done (at most 10 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 200 rounds of 50 ms, an upper bound of 10 s. The condition is
        // tested before any sleep, so an already-true condition returns at once.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        // One more idle delivers results posted during the last sleep, and only then does the
        // final check fail with "timed out".
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    public void close() throws IOException {
        if (main != null) {
            // The lifecycle is unwound in reverse order before the server stops, so the activity
            // is gone before the server it talks to.
            main.pause().stop().destroy();
        }
        server.shutdown();
    }
}
