/*
 * Drives the settings screen. onCreate reads the current values from the AppSettings singleton
 * into labels and switches, then registers this activity as the click listener of each row.
 * onClick flips the matching setting, writes it back with save and updates the view. Changes that
 * other screens must redraw for (theme, language, purchase) finish this screen and post a
 * RefreshEvent on the default EventBus. Billing runs through an IabLife helper that is built only
 * when remove-ad is available and that observes this activity's lifecycle. Nine taps on the
 * version row turn on a debug menu whose choices rewrite ad settings that the version label then
 * shows.
 */
package twitter.downloader.twitterdownloader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.ui.BaseActivity;

import config.ProductIds;

import app.download.AppSettings;
import app.download.AppState;

import app.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

import adsdk.AdSdkSettings;

import sdk.SdkBootstrap;

import startup.AppBootstrap;

import app.util.AppUtil;
import app.util.AppVersionProvider;
import app.util.ClipboardWatcher;
import app.util.EventLogger;
import app.util.FeedbackMailer;
import app.util.LocaleHelper;
import app.util.NotificationHelper;
import app.util.PermissionHelper;
import app.util.ScopedStorageChecker;
import app.util.StoragePaths;
import app.util.StorageUtil;

import java.util.ArrayList;

import twitter.downloader.twitterdownloader.iab.IabLife;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar            toolbar;
    private TextView           versionText;
    private TextView           languageText;
    private TextView           downloadLocationText;
    private SwitchCompat       quickDownloadSwitch;
    private SwitchCompat       downloadCoverSwitch;
    private SwitchCompat       nightModeSwitch;

    /**
     * Both storage pickers use this one request code, so onActivityResult treats a result from
     * either of them the same way.
     */
    public final int storagePickerRequestCode = 108;
    private View removeAdView;
    private TextView originPriceText;
    private TextView currentPriceText;
    /**
     * Static, so it holds for the whole process rather than for one screen instance. Only the test
     * menu sets it, and this file never sets it back to false.
     */
    public static boolean customServerEnabled = false;
    /**
     * Stays null when remove-ad is unavailable or when construction throws, which is why the
     * remove-ad click checks it first.
     */
    private IabLife iabHelper;
    /**
     * Counts version-row taps while debug is off; the ninth tap turns debug on. It is a plain
     * field, so every new instance of this screen starts again from zero. Turning test mode off
     * also resets it.
     */
    private int versionClickCount = 0;

    // ---- IAB helpers ----

    private void initIab() {
        // An exception while building the helper is only printed, which leaves iabHelper null and
        // makes remove-ad clicks do nothing.
        try {
            iabHelper = new IabLife(this, new IabLife.PurchaseCallback() {
                @Override
                public void onPurchased() {
                    // After a purchase the app is restarted and this screen closed, then a
                    // RefreshEvent lets subscribers redraw.
                    AppUtil.restartApp(SettingsActivity.this);
                    SettingsActivity.this.finish();
                    EventBus.getDefault().post(new RefreshEvent());
                }

                @Override
                public void onPriceUpdated() {
                    // The views are touched only inside runOnUiThread, so this callback works even
                    // when it is delivered off the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            currentPriceText.setText(AppSettings.getInstance(SettingsActivity.this).getRemoveAdPrice());
                            originPriceText.setText(AppSettings.getInstance(SettingsActivity.this).getRemoveAdOriginalPrice());
                            // This path only shows the row and never hides it. It brings back a
                            // row that onCreate hid for lack of a cached price, once a non-empty
                            // price arrives.
                            if (!TextUtils.isEmpty(AppSettings.getInstance(SettingsActivity.this).getRemoveAdPrice())) {
                                removeAdView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
            // As a lifecycle observer, the helper receives this activity's lifecycle events
            // without explicit calls from here.
            getLifecycle().addObserver(iabHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- Version text ----

    private void updateVersionText() {
        // Guards against a call made before onCreate has looked up the label.
        if (versionText == null) return;
        StringBuilder sb = new StringBuilder();
        sb.append(AppVersionProvider.getAppVersionInfo(this));
        sb.append(" ");
        // In debug mode the stored card and full-screen ad settings follow the version text, and
        // each part appears only when it is non-empty. For example, with only a card value set,
        // the result is the version, a space, the card label and value, and a trailing space.
        if (AppSettings.getInstance(this).isEnableDebug()) {
            if (!TextUtils.isEmpty(AppSettings.getInstance(this).getBigCard())) {
                sb.append("卡片 ");
                sb.append(AppSettings.getInstance(this).getBigCard());
                sb.append(" ");
            }
            if (!TextUtils.isEmpty(AppSettings.getInstance(this).getFullAd())) {
                sb.append("全屏 ");
                sb.append(AppSettings.getInstance(this).getFullAd());
            }
        }
        versionText.setText(sb.toString());
    }

    // ---- Test mode dialogs ----

    private void showTestModeDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("切换广告类型测试");
        final String[] items = {"关闭测试模式", "卡片", "全屏", "测试账号清除付费状态", "服务器解析"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                String str = items[i];
                // Choices are matched by their text in items, not by index, so each case label has
                // to equal its array entry exactly.
                switch (str) {
                    case "全屏":
                        showFullScreenDialog();
                        break;
                    case "卡片":
                        showAdCardDialog();
                        break;
                    case "服务器解析":
                        // Takes effect at once through the static field, with no restart and no
                        // save.
                        SettingsActivity.customServerEnabled = true;
                        Toast.makeText(SettingsActivity.this, "使用自家服务器解析，不用杀死程序", Toast.LENGTH_LONG).show();
                        break;
                    case "关闭测试模式":
                        // Turning test mode off saves the flag and clears the tap counter, so nine
                        // more taps are needed before the menu opens again.
                        AppSettings.getInstance(SettingsActivity.this).setEnableDebug(false);
                        AppSettings.getInstance(SettingsActivity.this).save(SettingsActivity.this);
                        versionClickCount = 0;
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showAdCardDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setTitle("切换卡片测试");
        builder.setItems(new String[]{"所有广告", "Admob", "Fan", "vk"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Index 0 keeps the empty string. Choosing the first entry therefore stores an
                // empty value, and updateVersionText then leaves the card part out of the label.
                String configured = "";
                switch (i) {
                    case 1:
                        configured = "[\"a-n-h\",\"a-n-m\",\"a-n-r\"]";
                        break;
                    case 2:
                        configured = "[\"f-n-h\",\"f-n-r\"]";
                        break;
                    case 3:
                        configured = "[\"vk\"]";
                        break;
                }
                // Saved straight away, and the version label is refreshed so its debug suffix
                // shows the new value.
                AppSettings.getInstance(SettingsActivity.this).setBigCard(configured);
                AppSettings.getInstance(SettingsActivity.this).save(SettingsActivity.this);
                updateVersionText();
                Toast.makeText(SettingsActivity.this, "广告已切换，请杀死程序以清除缓存，再测试", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showFullScreenDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setTitle("切换全屏测试");
        builder.setItems(new String[]{"所有广告", "Admob", "Fan", "vk"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // As in the card dialog, index 0 stores an empty value, which drops the
                // full-screen part from the version label.
                String configured = "";
                switch (i) {
                    case 1:
                        configured = "[\"a-i-h\",\"a-i-m\",\"a-i-r\"]";
                        break;
                    case 2:
                        configured = "[\"f-i-h\",\"f-i-r\"]";
                        break;
                    case 3:
                        configured = "[\"vk\"]";
                        break;
                }
                AppSettings.getInstance(SettingsActivity.this).setFullAd(configured);
                AppSettings.getInstance(SettingsActivity.this).save(SettingsActivity.this);
                updateVersionText();
                Toast.makeText(SettingsActivity.this, "广告已切换，请杀死程序以清除缓存，再测试", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // ---- Download location ----

    public void chooseDownloadLocation() {
        // With more than one external storage root, the user first picks a root in
        // ChooseStorageActivity, which receives the list under the "allPath" key. With one root or
        // none, the folder picker opens directly.
        ArrayList<String> storagePaths = StorageUtil.getExternalStorageDirs(this);
        if (storagePaths.size() > 1) {
            Intent intent = new Intent(this, ChooseStorageActivity.class);
            intent.putStringArrayListExtra("allPath", storagePaths);
            startActivityForResult(intent, storagePickerRequestCode);
        } else {
            startActivityForResult(new Intent(this, FolderSelectActivity.class), storagePickerRequestCode);
        }
    }

    // ---- Activity result ----

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result intent is never read. The label is reloaded from AppSettings.getFileDir after
        // an OK result, and a cancelled result leaves it unchanged.
        if (requestCode == storagePickerRequestCode && resultCode == RESULT_OK) {
            String downloadDir = AppSettings.getInstance(this).getFileDir();
            downloadLocationText.setText(downloadDir);
        }
    }

    // ---- Click handler ----

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_download_cover:
                EventLogger.recordEvent(this, "SettingsActivity", "click download cover");
                // The stored flag is inverted and saved, and the switch is then set from the saved
                // value rather than toggled on its own, so the two cannot disagree.
                AppSettings.getInstance(this).setDownloadCover(!AppSettings.getInstance(this).isDownloadCover());
                AppSettings.getInstance(this).save(this);
                downloadCoverSwitch.setChecked(AppSettings.getInstance(this).isDownloadCover());
                if (AppSettings.getInstance(this).isDownloadCover()) {
                    EventLogger.recordEvent(this, "SettingsActivity", "open download cover");
                } else {
                    EventLogger.recordEvent(this, "SettingsActivity", "close download cover");
                }
                // Reports the state after the toggle, in the same event name that onCreate uses
                // for the initial state.
                EventLogger.recordEvent(this, "videoCover",
                        !AppSettings.getInstance(this).isDownloadCover() ? "close" : "open");
                break;

            case R.id.rl_download_location:
                // Returns true when the permission is already granted
                if (PermissionHelper.ensureStoragePermission(this,
                        new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                chooseDownloadLocation();
                            }
                        })) {
                    chooseDownloadLocation();
                }
                EventLogger.recordEvent(this, "SettingsActivity", "click download location");
                break;

            case R.id.rl_feedback:
                FeedbackMailer.sendFeedbackEmail(this, "");
                EventLogger.recordEvent(this, "SettingsActivity", "click feedback");
                break;

            case R.id.rl_night_mode:
                EventLogger.recordEvent(this, "SettingsActivity", "night mode");
                // The switch is flipped first and the theme is derived from its new state: checked
                // stores 1, unchecked stores 0. The screen then finishes and posts a RefreshEvent
                // so that open screens can redraw.
                nightModeSwitch.setChecked(!nightModeSwitch.isChecked());
                AppSettings.getInstance(this).setAppTheme(nightModeSwitch.isChecked() ? 1 : 0);
                AppSettings.getInstance(this).save(this);
                AppUtil.applyTheme(this);
                finish();
                EventBus.getDefault().post(new RefreshEvent());
                break;

            case R.id.rl_quick_download:
                EventLogger.recordEvent(this, "SettingsActivity",
                        "click quick download");
                // Branches on the switch's current state. Turning the feature off saves false,
                // unchecks the switch and unregisters the clipboard listener. Turning it on saves
                // true first, but checks the switch and registers the listener only when
                // notifications for the channel are enabled. Otherwise a tip dialog appears, the
                // setting stays true and the switch stays unchecked until onResume re-evaluates
                // both.
                if (quickDownloadSwitch.isChecked()) {
                    AppSettings.getInstance(this).setOpenQuickDownload(false);
                    AppSettings.getInstance(this).save(this);
                    quickDownloadSwitch.setChecked(false);
                    ClipboardWatcher.getInstance(this).unregisterListener();
                    EventLogger.recordEvent(this, "quickDownload", "close");
                } else {
                    AppSettings.getInstance(this).setOpenQuickDownload(true);
                    AppSettings.getInstance(this).save(this);
                    boolean ok = NotificationHelper.getInstance().areNotificationsEnabled(
                            this, NotificationHelper.channelId);
                    if (ok) {
                        quickDownloadSwitch.setChecked(true);
                        ClipboardWatcher.getInstance(this).registerListener();
                        EventLogger.recordEvent(this, "quickDownload", "open");
                    } else {
                        PermissionHelper.showGrantTipDialog(this);
                    }
                }
                break;

            case R.id.rl_request_feature:
                AppVersionProvider.sendFeedbackEmail(this);
                EventLogger.recordEvent(this, "SettingsActivity",
                        "click request feature");
                break;

            case R.id.remove_ad:
                // Without a billing helper the tap still gets logged but starts no purchase.
                if (iabHelper != null) {
                    iabHelper.purchase(this, ProductIds.removeAdProductId());
                }
                EventLogger.recordEvent(this, "SettingsActivity", "click remove ad");
                break;

            case R.id.rl_privacy_policy:
                // Hands the privacy-policy text resource to the ad SDK's policy viewer, together
                // with fixed display arguments.
                AdSdkSettings.openPrivacyPolicy(
                        this,
                        getString(R.string.ad_privacy_policy),
                        -13072385,
                        "feedback@mail.example");
                EventLogger.recordEvent(this, "SettingsActivity",
                        "click privacy policy");
                break;

            case R.id.rl_version:
                EventLogger.recordEvent(this, "SettingsActivity", "click version");
                // Once debug is on, every tap opens the test menu. Before that, taps are only
                // counted: the ninth enables and saves debug without opening anything, so the
                // tenth tap is the first to show the menu.
                if (AppSettings.getInstance(this).isEnableDebug()) {
                    showTestModeDialog();
                } else {
                    versionClickCount++;
                    if (versionClickCount >= 9) {
                        AppSettings.getInstance(this).setEnableDebug(true);
                        AppSettings.getInstance(this).save(this);
                    }
                }
                break;

            case R.id.rl_language:
                // The stored language index preselects its entry in languageNames. Picking an
                // entry applies it, closes this screen and posts a RefreshEvent. Any exception
                // while building the dialog is only printed.
                int langIdx = AppSettings.getInstance(this).getLanguage();
                try {
                    new AlertDialog.Builder(this)
                            .setSingleChoiceItems(LocaleHelper.languageNames, langIdx, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LocaleHelper.applyLanguage(SettingsActivity.this, which);
                                    dialog.dismiss();
                                    SettingsActivity.this.finish();
                                    EventBus.getDefault().post(new RefreshEvent());
                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventLogger.recordEvent(this, "SettingsActivity", "click language");
                break;

            default:
                break;
        }
    }

    // ---- Lifecycle ----

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both bootstraps run before the layout is set and before any view is read.
        SdkBootstrap.init(this);
        AppBootstrap.init(this);
        setContentView(R.layout.activity_settings);

        // Download location
        downloadLocationText = findViewById(R.id.tv_download_location);
        // The initial label comes from StoragePaths.getSaveDirectory, whereas after a pick it
        // comes from AppSettings.getFileDir.
        downloadLocationText.setText(StoragePaths.getSaveDirectory(this));

        // Quick download switch
        quickDownloadSwitch = findViewById(R.id.quick_download_switch);

        // Download cover switch
        downloadCoverSwitch = findViewById(R.id.download_cover_switch);
        downloadCoverSwitch.setChecked(AppSettings.getInstance(this).isDownloadCover());
        // Logs the current cover setting each time this screen is created.
        EventLogger.recordEvent(this, "videoCover",
                AppSettings.getInstance(this).isDownloadCover() ? "open" : "close");

        // Dark theme switch
        nightModeSwitch = findViewById(R.id.night_mode_switch);
        // Only theme value 1 checks the switch; any other stored value leaves it off.
        nightModeSwitch.setChecked(AppSettings.getInstance(this).getAppTheme() == 1);

        // Language
        languageText = findViewById(R.id.tv_language);
        languageText.setText(LocaleHelper.getLanguageName(this));
        
        // Version
        versionText = findViewById(R.id.tv_version);
        updateVersionText();

        // Remove ad section setup
        removeAdView = findViewById(R.id.remove_ad);
        removeAdView.setOnClickListener(this);
        originPriceText = findViewById(R.id.origin_price);
        currentPriceText = findViewById(R.id.current_price);

        // The remove-ad row needs billing and a cached price; without a price, onPriceUpdated may
        // show it later.
        if (AppUtil.isRemoveAdAvailable(this)
                && !TextUtils.isEmpty(AppSettings.getInstance(this).getRemoveAdPrice())) {
            currentPriceText.setText(AppSettings.getInstance(this).getRemoveAdPrice());
            originPriceText.setText(AppSettings.getInstance(this).getRemoveAdOriginalPrice());
        } else {
            removeAdView.setVisibility(View.GONE);
        }
        // Billing starts whenever remove-ad is available, even if the row was just hidden for lack
        // of a price, so that a later price update can reveal it.
        if (AppUtil.isRemoveAdAvailable(this)) {
            initIab();
        }

        // Download location row
        if (!ScopedStorageChecker.checkScopedStorage(this)) {
            // When the scoped-storage check returns true, the location row gets no listener and
            // taps on it do nothing.
            findViewById(R.id.rl_download_location).setOnClickListener(this);
        }

        // Download cover row
        findViewById(R.id.rl_download_cover).setOnClickListener(this);

        // Quick download row
        if (AppUtil.shouldHideQuickDownload()) {
            // The divider is hidden together with the quick-download row.
            findViewById(R.id.divide_line).setVisibility(View.GONE);
            findViewById(R.id.rl_quick_download).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_quick_download).setOnClickListener(this);
            TextView quickDesText = findViewById(R.id.tv_quick_download_des);
            quickDesText.setText(getString(R.string.quick_download_des_x, "Twitter"));
        }

        // Version row
        findViewById(R.id.rl_version).setOnClickListener(this);

        // Request new feature
        findViewById(R.id.rl_request_feature).setOnClickListener(this);

        // Language
        findViewById(R.id.rl_language).setOnClickListener(this);

        // Night mode, feedback and privacy policy rows
        findViewById(R.id.rl_night_mode).setOnClickListener(this);
        findViewById(R.id.rl_feedback).setOnClickListener(this);
        findViewById(R.id.rl_privacy_policy).setOnClickListener(this);

        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.LatoBoldTextAppearance);
        // setSupportActionBar has to come first, so that getSupportActionBar returns the bar
        // backed by this toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (AppSettings.getInstance(this).isOpenQuickDownload()) {
            // With quick download on, opening settings shows the download notification and passes
            // the current night-mode state.
            NotificationHelper.getInstance().showDownloadNotification(getApplicationContext(), AppUtil.isNightMode(this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen. Returning true for every item marks all menu selections
        // as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the shared paused flag. onResume here does not clear it; ShareIntentActivity sets
        // it back to false.
        AppState.paused = true;
    }

    @Override
    protected void onResume() {
        // onCreate never sets this switch, so this is where it first gets its state, and the state
        // is recomputed on every resume. It is on only when the channel's notifications are
        // enabled and the saved setting is on, since notifications can be changed in system
        // settings while this screen is away. The on path registers the clipboard listener again
        // each time. The off path only unchecks the switch and does not change the setting or the
        // listener.
        super.onResume();
        // Re-check notification state and sync switch
        boolean enabled = NotificationHelper.getInstance()
                .areNotificationsEnabled(this, NotificationHelper.channelId)
                && AppSettings.getInstance(this).isOpenQuickDownload();
        if (enabled) {
            quickDownloadSwitch.setChecked(true);
            ClipboardWatcher.getInstance(this).registerListener();
            EventLogger.recordEvent(this, "quickDownload", "open");
        } else {
            quickDownloadSwitch.setChecked(false);
            EventLogger.recordEvent(this, "quickDownload", "close");
        }
    }
}
