/*
 * Abstract base for full-screen preview pages. Each page shows one DownloadTask taken from the
 * "record" intent extra and acts on the attachment at `position`. onCreate finishes the page when
 * the record is missing or has no images. Subclasses supply the layout and the page name used in
 * event logging, and keep `position` current. Menu actions pass the record and position to
 * ShareHelper. Share and repost are shown only when the file for the current attachment exists,
 * and the menu is refreshed after each close of the overflow so that check runs again.
 */
package app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import app.download.AppState;
import app.download.DownloadTask;
import app.util.EventLogger;
import app.util.ShareHelper;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public abstract class BasePreviewActivity extends BaseActivity {
    /**
     * Read from the intent once in onCreate; the menu actions use it without re-checking it for
     * null.
     */
    public DownloadTask record;
    /**
     * Index into record.getImages(); starts at 0 and is kept current by the subclass.
     */
    public int position;
    /**
     * Set when the overflow menu opens and cleared in onPanelClosed once the refresh has been
     * requested.
     */
    private boolean menuOpened;

    public static void applyNavigationBarColor(AppCompatActivity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    public abstract String getPageName();

    public abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        applyNavigationBarColor(this, Color.parseColor("#000000"));
        // The subclass layout must contain a Toolbar with id toolbar, because it becomes the
        // action bar whose title and up button are set next.
        setContentView(getLayoutResId());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        record = (DownloadTask) getIntent().getSerializableExtra("record");
        // A missing record, a null image list or an empty one all end the page. The return only
        // skips the log call below; a subclass onCreate still runs after super returns, with
        // isFinishing() true.
        if (record == null || record.getImages() == null || record.getImages().isEmpty()) {
            EventLogger.recordEvent(this, "BasePreActivity null", getPageName());
            finish();
            return;
        }
        EventLogger.recordError(this, this.getClass().getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_preview_new, menu);
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        menuOpened = true;
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each action logs an event under the page name.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_view_in_twitter:
                ShareHelper.openTweetInApp(this, record);
                EventLogger.recordEvent(this, getPageName(), "view in twitter");
                break;
            case R.id.action_share:
                ShareHelper.shareMediaChooser(this, record, position);
                EventLogger.recordEvent(this, getPageName(), "share");
                break;
            case R.id.action_copy_all:
                ShareHelper.copyTaskText(this, record, false);
                EventLogger.recordEvent(this, getPageName(), "copyAll");
                break;
            case R.id.action_repost:
                ShareHelper.shareMediaToApp(this, record, position);
                EventLogger.recordEvent(this, getPageName(), "repost");
                break;
            default:
                break;
        }
        // Handled items still go on to the default handling, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
        // Refreshes only for the action bar's menu and only after it has actually been opened.
        // invalidateOptionsMenu makes onPrepareOptionsMenu run again, so share and repost follow
        // the current position and file.
        if (featureId == AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR && menu != null) {
            if (menuOpened) {
                invalidateOptionsMenu();
                menuOpened = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing in this class sets the flag back to false.
        AppState.previewPaused = true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // A null record or an out-of-range position lands in the catch and leaves the menu as
            // it was.
            DownloadTask.Attachment attachment = record.getImages().get(position);
            // Share and repost both depend on this single check: with no local file, both are
            // hidden.
            boolean fileExists = attachment.getFile(this).exists();
            MenuItem repostMenu = menu.findItem(R.id.action_repost);
            if (repostMenu != null) {
                repostMenu.setVisible(fileExists);
            }
            MenuItem shareMenu = menu.findItem(R.id.action_share);
            if (shareMenu != null) {
                shareMenu.setVisible(fileExists);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
