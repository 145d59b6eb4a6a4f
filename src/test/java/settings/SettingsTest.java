/*
 * Robolectric tests that tap Settings rows and follow each tap to where it ends: values stored in
 * AppSettings and in the JSON "user_info" preference, activities started for a result, dialogs, a
 * download and a restarted main screen. Before each test, the static settings, preferences and
 * save-folder fields are cleared and the downloader is reset, so each test reads only the state it
 * wrote. Every screen is created through start(), which records it so that the after-step can
 * unregister it from the default EventBus. restartedMain follows the refresh that theme and
 * language changes trigger, from the old main screen through EmptyActivity to a new main screen.
 */
package settings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.adapter.FolderPathAdapter;
import app.download.AppSettings;
import app.download.DownloadTask;
import app.downloader.Downloader;
import app.util.AppUtil;
import app.util.StoragePaths;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import twitter.downloader.twitterdownloader.activity.EmptyActivity;
import twitter.downloader.twitterdownloader.activity.FolderSelectActivity;
import twitter.downloader.twitterdownloader.activity.MainActivity;
import twitter.downloader.twitterdownloader.activity.SettingsActivity;
import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

import testutil.Statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rows of Settings, driven by taps, and where each ends. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by start() and walked by closeScreens after each test.
     */
    private final ArrayList<Activity> started = new ArrayList<>();

    @Before
    public void freshApp() throws Exception {
        // The app keeps its settings, preferences and folders in static fields: start from none.
        Statics.set(AppSettings.class, "instance", null);
        Statics.set(AppUtil.class, "preferences", null);
        Statics.set(StoragePaths.class, "defaultSaveDirPath", null);
        Downloader.reset(app);
    }

    @After
    public void closeScreens() {
        for (Activity a : started) {
            // The check skips screens that never registered, so the loop works for any mix of
            // screens.
            if (EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
        }
    }

    @Test
    public void chosenFolderIsStoredShownAndTheNextDownloadLandsThere() throws Exception {
        // Creates Movies/Clips on external storage, so the picker has two folder levels to walk.
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        assertTrue(new File(movies, "Clips").mkdirs());
        SettingsActivity settings = start(SettingsActivity.class, null);

        // The row is live only on legacy storage, where its tap asks for storage permissions named
        // by hidden strings and ends there; once they are granted it goes on with this call.
        settings.chooseDownloadLocation();
        // The tap is expected to open the picker for a result with request code 108.
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(108, pick.requestCode);
        assertEquals(FolderSelectActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The picker is started with the same intent Settings sent, as Android would start it.
        FolderSelectActivity folders = start(FolderSelectActivity.class, pick.intent);
        ListView list = folders.findViewById(R.id.lv_folders);
        // Rows are found by their shown name, entering Movies and then Clips.
        list.performItemClick(null, indexOf(list, "Movies"), 0);
        list.performItemClick(null, indexOf(list, "Clips"), 0);
        // The path reads "phone storage > Movies > Clips"; a tap on "Movies" climbs back to it.
        RecyclerView path = folders.findViewById(R.id.rv_folder_path);
        assertEquals(3, path.getAdapter().getItemCount());
        // Idling lets the pending layout run, so position 1 of the path has a view holder to
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        ((FolderPathAdapter.FolderPathHolder) path.findViewHolderForAdapterPosition(1)).nameText.performClick();
        // After the climb the list shows the contents of Movies again, where Clips is the first
        // row.
        assertEquals(0, indexOf(list, "Clips"));
        // Selecting now picks the current folder, Movies, not Clips.
        folders.findViewById(R.id.btn_select_folder).performClick();

        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        // The choice is stored as the file directory, and the serialized "user_info" mentions it.
        assertEquals(movies.getAbsolutePath(), AppSettings.getInstance(app).getFileDir());
        assertTrue(AppUtil.getPreferences(app).getString("user_info", "").contains("Movies"));
        // The result is handed to Settings by hand; after it arrives, the location row must show
        // the Movies path.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals(movies.getAbsolutePath(),
                ((TextView) settings.findViewById(R.id.tv_download_location)).getText().toString());

        // The local server serves "video bytes" once; the download must land in Movies under the
        // attachment's name.
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("video bytes"));
            DownloadTask task = new DownloadTask();
            // Attachment is an inner class, so it is created through the task instance.
            DownloadTask.Attachment video = task.new Attachment();
            video.setUrl(server.url("/v.mp4?x=1").toString());
            video.setName("v.mp4");
            task.setImages(new ArrayList<>(Collections.singletonList(video)));
            AppUtil.startDownload(settings, task, false);
            File saved = new File(movies, "v.mp4");
            // The download finishes off the main thread: the loop polls up to 100 times at 100 ms
            // (about 10 s), idling the main looper each round so posted callbacks run.
            for (int i = 0; i < 100 && !saved.exists(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            assertEquals("video bytes", new String(Files.readAllBytes(saved.toPath())));
        }
    }

    @Test
    public void nightModeIsStoredAndTheAppRestartsDark() {
        MainActivity main = start(MainActivity.class, null);
        SettingsActivity settings = start(SettingsActivity.class, null);

        // One tap is expected to store theme 1, write "app_theme":1 into "user_info" and finish
        // Settings.
        settings.findViewById(R.id.rl_night_mode).performClick();

        assertTrue(settings.isFinishing());
        assertEquals(1, AppSettings.getInstance(app).getAppTheme());
        assertTrue(AppUtil.getPreferences(app).getString("user_info", "").contains("\"app_theme\":1"));
        MainActivity dark = restartedMain(main);
        TypedValue text = new TypedValue();
        // Resolving textColor through the new screen's theme must give text_dark, which shows the
        // restart applied the dark theme.
        dark.getTheme().resolveAttribute(R.attr.textColor, text, true);
        assertEquals(app.getColor(R.color.text_dark), text.data);
    }

    @Test
    public void languageChoiceIsStoredAndApplied() {
        MainActivity main = start(MainActivity.class, null);
        SettingsActivity settings = start(SettingsActivity.class, null);

        settings.findViewById(R.id.rl_language).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking list position 1 stores language 1, which the restarted screen must apply as
        // Locale.GERMANY.
        dialog.getListView().performItemClick(null, 1, 1);

        assertFalse(dialog.isShowing());
        assertTrue(settings.isFinishing());
        assertEquals(1, AppSettings.getInstance(app).getLanguage());
        assertTrue(AppUtil.getPreferences(app).getString("user_info", "").contains("\"language\":1"));
        assertEquals(Locale.GERMANY, restartedMain(main).getResources().getConfiguration().locale);
    }

    @Test
    public void featureRequestSendsAMailPrivacyOpensThePolicyAndFeedbackEndsAtItsHiddenAttachmentAuthority() {
        SettingsActivity settings = start(SettingsActivity.class, null);

        settings.findViewById(R.id.rl_request_feature).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        String body = mail.getStringExtra("");
        // The mail body must start with two newlines followed by the feedback mail text.
        assertTrue(body.startsWith("\n\n" + settings.getString(R.string.feedback_mail_text)));

        settings.findViewById(R.id.rl_privacy_policy).performClick();
        // The privacy row must open the policy page with ACTION_VIEW.
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://app.example/privacy", privacy.getDataString());

        // The log file is attached through a FileProvider whose authority is a hidden string.
        assertThrows(IllegalArgumentException.class,
                () -> settings.findViewById(R.id.rl_feedback).performClick());
        // The exception stops the tap before any activity is started.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void nineTapsOnTheVersionOpenTheTestMenuWhichCanSwitchItOff() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        // Eight taps leave debug off; the ninth switches it on.
        for (int i = 0; i < 8; i++) settings.findViewById(R.id.rl_version).performClick();
        assertFalse(AppSettings.getInstance(app).isEnableDebug());
        settings.findViewById(R.id.rl_version).performClick();
        assertTrue(AppSettings.getInstance(app).isEnableDebug());

        // A tenth tap, with debug on, opens the test menu with 5 entries; entry 0 switches debug
        // off and writes "enable_debug":false.
        settings.findViewById(R.id.rl_version).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(5, menu.getListView().getAdapter().getCount());
        menu.getListView().performItemClick(null, 0, 0);
        assertFalse(AppSettings.getInstance(app).isEnableDebug());
        assertTrue(AppUtil.getPreferences(app).getString("user_info", "").contains("\"enable_debug\":false"));
    }

    /** Follows the refresh: the old main screen gives way to EmptyActivity, which opens a new one. */
    private MainActivity restartedMain(MainActivity main) {
        // 100 ms lets the refresh posted by the settings change run before the started intents are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent empty = shadowOf(main).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), empty.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // EmptyActivity is created from the intent the old screen sent, and the intent it starts
        // is used to create the new main screen that is returned.
        Intent next = shadowOf(start(EmptyActivity.class, empty)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return start(MainActivity.class, next);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, resume and visible, so its views exist
        // and are attached.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        started.add(activity);
        return activity;
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with getView, so the search does not depend on which rows
            // the ListView has laid out; -1 means no row matched.
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_folder_name);
            if (name.contentEquals(row.getText())) return i;
        }
        return -1;
    }

}
