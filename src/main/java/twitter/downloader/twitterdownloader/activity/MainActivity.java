/*
 * Runs the app's main screen: a home tab and a downloads tab, both fragments added once and
 * switched by hiding one and showing the other from the bottom navigation. Ads are shown at tab
 * switches, on resume, when the player closes and on exit. Download events from the default
 * EventBus are passed to both fragments, and some finished jobs start a GIF conversion. During
 * that conversion uiHandler posts fake progress in steps of 5. uiHandler also chains delayed
 * messages: tab ad, then interstitial, then native ad, 500 ms apart. State is shared through
 * currentTab, the resumed flag, saved AppSettings counters and static AppState flags, and the bus
 * registration lasts from onCreate to onDestroy.
 */
package twitter.downloader.twitterdownloader.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.ads.AdUnits;
import adinit.AdInitializer;
import ads.AdManager;
import ads.BackupAdLoader;
import ads.FullScreenAdLoader;
import ads.InterstitialAdLoader;
import ads.NativeAdLoader;
import ads.RewardAdLoader;
import adsdk.AdSdkSettings;
import analytics.AnalyticsInitializer;
import app.ui.BaseActivity;
import convert.ConvertThread;
import app.download.AppSettings;
import app.download.AppState;
import app.download.DownloadTask;
import app.db.RecordStore;
import dialogs.QuitAdsDialog;
import app.downloader.DownloadJob;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.event.AdsRemovedEvent;
import app.event.DownloadFailedEvent;
import app.event.DownloadStateEvent;
import app.event.DownloadsChangedEvent;
import app.event.RefreshEvent;
import app.download.fragment.DownloadFragment;
import app.download.fragment.HomeFragment;
import preload.AdController;
import app.logging.AppLogger;
import app.model.SavedFile;
import player.PlayerManager;
import tooltip.CountBadge;
import app.util.AppUtil;
import util.DialogGuard;
import app.util.EventLogger;
import app.util.IntentLauncher;
import app.util.PermissionHelper;
import app.util.RatePrompter;
import app.util.RemoteConfig;
import app.util.ShareHelper;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.greenrobot.eventbus.ThreadMode;

import twitter.downloader.twitterdownloader.MyApp;
import twitter.downloader.twitterdownloader.iab.IabLife;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/**
 * Both fragments live for the whole life of the activity, so their state carries across tab
 * switches. Every EventBus handler below is declared to run on the main thread.
 */
public class MainActivity extends BaseActivity {
    public Toolbar toolbar;
    private BottomNavigationView bottomNav;
    /**
     * The bottom-navigation view for the downloads item. The badge attaches to it, and its width
     * sets the badge offset.
     */
    private BottomNavigationItemView downloadsMenuItem;
    /**
     * Created on the first showDownloadsTip call that sees a nonzero item width, then reused and
     * rebound on each later call.
     */
    private CountBadge downloadsBadge;

    private HomeFragment homeFragment;
    private DownloadFragment downloadsFragment;

    /**
     * Tab indices. currentTab starts at homeTab to match the fragment left visible in onCreate,
     * and only the navigation listener changes it afterwards.
     */
    public int homeTab = 0;
    public int downloadsTab = 1;
    public int currentTab = 0;

    public IabLife iabLife;
    /**
     * True between onResume and onPause. Tab switches only show ads and the rate prompt while this
     * is true.
     */
    private boolean resumed = false;
    /**
     * Set on Android O and later so the clipboard check waits for window focus instead of running
     * in onResume.
     */
    private boolean pendingFocusRefresh = false;

    /**
     * Time of the latest back key-down, read by onKeyUp to judge how long the key was held.
     */
    private long lastBackPressTime;


    /**
     * Set from outside through setOverflowDialog. While it is non-null the clipboard check on
     * resume and focus is skipped.
     */
    private AlertDialog overflowDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ad and analytics setup and bus registration run before the layout is inflated, so events
        // posted during the rest of onCreate already reach this activity.
        AdInitializer.init(this);
        AnalyticsInitializer.init(this);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        // The ad SDK gets this app's publisher id, and its dark theme follows night mode as it is
        // at creation time only.
        AdSdkSettings.Builder builder = new AdSdkSettings.Builder();
        builder.baseUrl = "https://ad.example/twitter_downloader";
        builder.publisherId = AdUnits.getPublisherId(this);
        builder.debug = false;
        builder.darkTheme = AppUtil.isNightMode(this);
        AdSdkSettings.init(this, builder);
        bottomNav = findViewById(R.id.bottom_nav_view);
        downloadsMenuItem = bottomNav.findViewById(R.id.menu_downloads);
        // Posted so the badge is placed after layout; showDownloadsTip does nothing while the
        // item width is still 0.
        downloadsMenuItem.post(new Runnable() {
            @Override
            public void run() {
                showDownloadsTip();
            }
        });

        // Final because the navigation listener below captures it.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            // remove fragments left over from a previous instance
            HomeFragment existingHome = (HomeFragment) fragmentManager.findFragmentByTag("TAG_HOME_FRAGMENT");
            if (existingHome != null)
                fragmentManager.beginTransaction().remove(existingHome).commit();
            DownloadFragment existingDownloads = (DownloadFragment) fragmentManager.findFragmentByTag("TAG_DOWNLOADS_FRAGMENT");
            if (existingDownloads != null)
                fragmentManager.beginTransaction().remove(existingDownloads).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Two separate transactions add both fragments to the same container, and the downloads
        // one is hidden at once, so home is the visible tab, matching currentTab = 0.
        homeFragment = new HomeFragment();
        downloadsFragment = new DownloadFragment();
        fragmentManager.beginTransaction().add(R.id.main_container, homeFragment, "TAG_HOME_FRAGMENT").commit();
        fragmentManager.beginTransaction().add(R.id.main_container, downloadsFragment, "TAG_DOWNLOADS_FRAGMENT").hide(downloadsFragment).commit();

        // Each branch swaps visibility with commitAllowingStateLoss, so a switch after the state
        // is saved does not throw. Returning true marks the item selected; the default branch
        // returns false and leaves the selection unchanged.
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_home:
                        fragmentManager.beginTransaction().hide(downloadsFragment).show(homeFragment).commitAllowingStateLoss();
                        // Leaving the downloads tab ends its multi-select mode.
                        if (downloadsFragment != null && downloadsFragment.selectionMode == downloadsFragment.modeSelecting) {
                            downloadsFragment.clearSelection();
                        }
                        if (resumed) {
                            BackupAdLoader.getInstance().showAd(MainActivity.this);
                            showRatePrompt();
                        }
                        currentTab = homeTab;
                        return true;
                    case R.id.menu_downloads:
                        fragmentManager.beginTransaction().hide(homeFragment).show(downloadsFragment).commitAllowingStateLoss();
                        // Opening the downloads tab resets the unseen-finished counter to 0 and
                        // saves it before the badge is redrawn, so it clears.
                        AppSettings.getInstance(MainActivity.this).setDownloadFinishedNotSeen(0);
                        AppSettings.getInstance(MainActivity.this).save(MainActivity.this);
                        showDownloadsTip();
                        if (resumed) {
                            // The full-screen ad on this tab only shows when the downloads list
                            // uses the compact row style.
                            if (downloadsFragment.rowStyle == downloadsFragment.rowsCompact)
                                FullScreenAdLoader.getInstance().showAd(MainActivity.this);
                            showRatePrompt();
                        }
                        currentTab = downloadsTab;
                        return true;
                    default:
                        return false;
                }
            }
        });

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.twitter_app_name));
        toolbar.setTitleTextAppearance(this, R.style.LatoBoldTextAppearance);
        setSupportActionBar(toolbar);

        // If the splash screen already loaded an ad, the launch ad is shown. Otherwise storage
        // permission is asked for right away with no callback.
        if (SplashActivity.adLoaded) {
            AdController.getInstance().showOnLaunch(this);
        } else {
            PermissionHelper.ensureStoragePermission(this, null);
        }

        // After 300 ms, msgPermCheck decides whether to set up iabLife.
        uiHandler.sendEmptyMessageDelayed(msgPermCheck, 300);
        initPlayerCallbacks();

        updateOverflowIcon();

        if (AppSettings.getInstance(this).isShowHowto()) {
            startActivity(new Intent(this, HowtoActivity.class));
        }

        // The open count is raised and saved before it is tested. For example, on the fifth launch
        // it goes from 4 to 5, and the prompt is shown with 5 as its trigger value, as it is again
        // at 9.
        AppSettings.getInstance(this).setAppOpenTimes(AppSettings.getInstance(this).getAppOpenTimes() + 1);
        AppSettings.getInstance(this).save(this);
        if (AppSettings.getInstance(this).getAppOpenTimes() == 5 || AppSettings.getInstance(this).getAppOpenTimes() == 9) {
            new RatePrompter().showPrompt(this, false, AppSettings.getInstance(this).getAppOpenTimes());
        }
    }

    /**
     * Only called from the msgPermCheck handler. Adding IabLife as a lifecycle observer ties its
     * work to this activity's lifecycle.
     */
    private void initIabLife() {
        iabLife = new IabLife(this, new IabLife.PurchaseCallback() {
            @Override
            public void onPriceUpdated() {
                // A price change posts RefreshEvent, which this activity's own subscriber turns
                // into a restart: EmptyActivity is started and this activity finishes 36 ms later.
                EventBus.getDefault().post(new RefreshEvent());
            }

            @Override
            public void onPurchased() {
                try {
                    // The body goes through runOnUiThread, so the menu is invalidated on the main
                    // thread whatever thread delivers the callback. Any failure is logged instead
                    // of being thrown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Background work stops and AdsRemovedEvent is posted only when the
                            // remove-ad flag is set, but the options menu is rebuilt after every
                            // purchase callback.
                            if (AppSettings.getInstance(MainActivity.this).isRemoveAd()) {
                                AppUtil.stopBackgroundWork(MainActivity.this);
                                EventBus.getDefault().post(new AdsRemovedEvent());
                            }
                            supportInvalidateOptionsMenu();
                        }
                    });

                } catch (Exception e) {
                    AppLogger.getInstance().logException(MainActivity.this, e);
                    e.printStackTrace();
                }
            }
        });
        getLifecycle().addObserver(iabLife);
    }

    /**
     * Handler message codes. The chain runs 2 to 6 to 7. The progress ticks use the literal 100
     * and the home-keyboard hide uses 103, both outside this set.
     */
    private final int msgShowTabAd = 2, msgPermCheck = 3, msgEmptyStart = 4, msgHideKeyboard = 5, msgShowInterstitial = 6,
            msgShowNativeAd = 7;

    /**
     * Clears one task's progress in both fragments, then drops every pending 100 message, whatever
     * task it belongs to, so the fake progress stops.
     */
    public void clearProgress(long taskId) {
        if (homeFragment != null)
            homeFragment.onDownloadCancelled(taskId);
        if (downloadsFragment != null)
            downloadsFragment.onConvertFailed(taskId);
        if (uiHandler.hasMessages(100))
            uiHandler.removeMessages(100);
    }

    /**
     * The 36 ms delay lets the current event finish before msgEmptyStart replaces this activity.
     */
    private void scheduleEmptyActivity() {
        uiHandler.sendEmptyMessageDelayed(msgEmptyStart, 36);
    }

    /**
     * If no PlayerManager exists yet, no listener is installed and player events never reach this
     * activity.
     */
    private void initPlayerCallbacks() {
        if (PlayerManager.getInstance() == null)
            return;
        PlayerManager.getInstance().setListener(new PlayerManager.PlayerListener() {
            @Override
            public void onPlayerClosed() {
                // The rate prompt takes priority. If it did not show, the first loaded ad among
                // AdManager, interstitial and reward is shown, so at most one ad appears.
                boolean showed = showRatePrompt();
                if (!showed) {
                    if (AdManager.getInstance().isLoaded(MainActivity.this)) {
                        AdManager.getInstance().show(MainActivity.this, null);
                    } else if (InterstitialAdLoader.getInstance().isLoaded(MainActivity.this)) {
                        InterstitialAdLoader.getInstance().showAd(MainActivity.this);
                    } else if (RewardAdLoader.getInstance().isLoaded(MainActivity.this)) {
                        RewardAdLoader.getInstance().showAd(MainActivity.this);
                    }
                }
            }

            @Override
            public void onLogEvent(String category, String action) {
                try {
                    EventLogger.recordEvent(MainActivity.this, category, action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRepost(SavedFile file) {
                ShareHelper.shareFileToApp(MainActivity.this, file);
                EventLogger.recordEvent(MainActivity.this, "Player", "repost");
            }

            @Override
            public void onCopyAll(SavedFile file) {
                ShareHelper.copyText(MainActivity.this, file, false);
                EventLogger.recordEvent(MainActivity.this, "Player", "copyAll");
            }

            @Override
            public void onErrorMessage(String message) {
                try {
                    EventLogger.recordError(MainActivity.this, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean isPlayerDebugEnabled() {
                return RemoteConfig.isPlayerDebugEnabled(MainActivity.this);
            }

            @Override
            public void onShowAds() {
                // The reward ad is requested only when neither AdManager nor the interstitial has
                // an ad loaded. The reward loader's own loaded state is not checked here.
                if (!AdManager.getInstance().isLoaded(MainActivity.this)
                        && !InterstitialAdLoader.getInstance().isLoaded(MainActivity.this)) {
                    RewardAdLoader.getInstance().showAd(MainActivity.this);
                }
            }

            @Override
            public void onShare(SavedFile file) {
                ShareHelper.shareFileChooser(MainActivity.this, file);
                EventLogger.recordEvent(MainActivity.this, "Player", "share");
            }

            @Override
            public void onViewInTwitter(SavedFile file) {
                ShareHelper.openFileInApp(MainActivity.this, file);
                EventLogger.recordEvent(MainActivity.this, "Player", "view in twitter");
            }

            @Override
            public void onPause() {
                // The player's pause clears the foreground flag, just as the activity's onPause
                // does.
                AppState.appInForeground = false;
            }
        });
    }

    /**
     * When a native or backup ad is loaded, the exit goes through QuitAdsDialog; otherwise the
     * activity shuts down at once. Both quit paths stop background work and clear the player
     * listener before finish, so the player stops calling into the finished activity.
     */
    private void confirmExit() {
        if (NativeAdLoader.getInstance().isLoaded() || BackupAdLoader.getInstance().isLoaded()) {
            QuitAdsDialog dlg = new QuitAdsDialog(this, new QuitAdsDialog.QuitAdsListener() {
                @Override
                public void onQuit() {
                    AppUtil.stopBackgroundWork(MainActivity.this);
                    if (PlayerManager.getInstance() != null)
                        PlayerManager.getInstance().setListener(null);

                    finish();
                }

                @Override
                public void onDismissed() {
                    // Dismissing the dialog keeps the app open and reloads the native ad on the
                    // home tab.
                    if (homeFragment != null) {
                        homeFragment.refreshNativeAd();
                    }
                }
            });
            dlg.show();
        } else {
            AppUtil.stopBackgroundWork(this);
            if (PlayerManager.getInstance() != null)
                PlayerManager.getInstance().setListener(null);

            finish();
        }
    }

    /**
     * Forwards a task's progress to both fragments. A value of exactly 100 also cancels any queued
     * fake-progress ticks.
     */
    public void updateProgress(long taskId, int progress) {
        if (downloadsFragment != null)
            downloadsFragment.onConvertProgress(taskId, progress);
        if (homeFragment != null)
            homeFragment.onConvertProgress(taskId, progress);
        if (progress == 100 && uiHandler.hasMessages(100)) {
            uiHandler.removeMessages(100);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        scheduleEmptyActivity();
    }

    /**
     * Does nothing until the item has been laid out. The badge sits at the top end, offset by 35%
     * of the item width; a 200 px item gives 70 px. It shows the saved count of unseen finished
     * downloads.
     */
    private void showDownloadsTip() {
        if (downloadsMenuItem == null || downloadsMenuItem.getWidth() == 0)
            return;
        if (downloadsBadge == null)
            downloadsBadge = new CountBadge(this);
        downloadsBadge.bindTarget(downloadsMenuItem).setGravity(Gravity.END | Gravity.TOP).setOffset(downloadsMenuItem.getWidth() * 0.35f, 0, false)
                .setCount(AppSettings.getInstance(this).getDownloadFinishedNotSeen());
    }

    /**
     * Back is acted on at key-down and always consumed, because handleBack returns true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            lastBackPressTime = System.currentTimeMillis();
            return handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A back release that comes more than the long-press timeout after the press is swallowed.
     * With a 500 ms timeout, a release 700 ms after the press returns true; a quick release goes
     * to super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > ViewConfiguration.getLongPressTimeout())
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            EventLogger.recordEvent(this, "main page", "click more");
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy so the bus no longer calls into this activity after it is
        // gone; queued messages are dropped for the same reason.
        EventBus.getDefault().unregister(this);
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A new launch intent returns to the home tab. selectTab does nothing if home is already
     * showing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTab(homeTab);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        AppState.appInForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When DialogGuard asks for it, the overflow dialog is closed and dropped, which also lets
        // the clipboard check below run.
        if (DialogGuard.shouldDismissDialog()) {
            if (overflowDialog != null) {
                overflowDialog.dismiss();
                overflowDialog = null;
            }
        }
        resumed = true;
        // Before Android O the clipboard is checked at once. From O on, the check waits for
        // onWindowFocusChanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (homeFragment != null && overflowDialog == null) {
                homeFragment.checkClipboardOnResume();
            }
        } else {
            pendingFocusRefresh = true;
        }
        // Every resume starts the ad chain: tab ad at 500 ms, interstitial 500 ms later, native ad
        // 500 ms after that.
        uiHandler.sendEmptyMessageDelayed(msgShowTabAd, 500);
        // The keyboard-hide request is a one-shot flag: it is cleared here and acted on 800 ms
        // later.
        if (AppState.pendingHideKeyboard) {
            AppState.pendingHideKeyboard = false;
            uiHandler.sendEmptyMessageDelayed(msgHideKeyboard, 800);
        }
        // pendingFlow 1 shows the AdManager ad only if it is loaded. Flow 2 tries AdManager, then
        // interstitial, then reward. Resetting the flag to 0 afterwards means each request affects
        // a single resume.
        if (AppState.pendingFlow == 1 && AdManager.getInstance().isLoaded(this)) {
            AdManager.getInstance().show(this, null);
        } else if (AppState.pendingFlow == 2) {
            if (AdManager.getInstance().isLoaded(this)) {
                AdManager.getInstance().show(this, null);
            } else if (InterstitialAdLoader.getInstance().isLoaded(this)) {
                InterstitialAdLoader.getInstance().showAd(this);
            } else if (RewardAdLoader.getInstance().isLoaded(this)) {
                RewardAdLoader.getInstance().showAd(this);
            }
        }
        AppState.pendingFlow = 0;
        // A successful login is consumed once and rebuilds the options menu.
        if (LoginActivity.loginSucceeded) {
            supportInvalidateOptionsMenu();
            LoginActivity.loginSucceeded = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is cleared on any focus change, so the deferred clipboard check runs only if
        // the first focus change after resume is a gain of focus.
        if (hasFocus && pendingFocusRefresh) {
            if (homeFragment != null && overflowDialog == null)
                homeFragment.checkClipboardOnResume();
        }
        pendingFocusRefresh = false;
    }

    /**
     * On the downloads tab, a first back press leaves selection mode and the next one returns
     * home. On the home tab, back goes to the exit flow. Every path reports the key as handled.
     */
    public boolean handleBack() {
        if (currentTab == downloadsTab) {
            if (downloadsFragment.selectionMode == downloadsFragment.modeSelecting)
                downloadsFragment.clearSelection();
            else
                selectTab(homeTab);

        } else {
            confirmExit();
        }
        return true;
    }

    /**
     * Switches to the home tab before asking it to show the task, and does nothing if the home
     * fragment is null.
     */
    public void showItem(DownloadTask item2Show) {
        if (homeFragment != null) {
            selectTab(homeTab);
            homeFragment.showVideo(item2Show);
        }
    }

    public void setOverflowDialog(AlertDialog dialog) {
        overflowDialog = dialog;
    }

    /**
     * Shows the same per-tab ad as msgShowTabAd, but without starting the interstitial and native
     * chain.
     */
    public void showTabAd() {
        if (currentTab == homeTab) {
            BackupAdLoader.getInstance().showAd(this);
        } else if (currentTab == downloadsTab) {
            FullScreenAdLoader.getInstance().showAd(this);
        }
    }

    /**
     * Returns whether the prompt was actually shown, which lets onPlayerClosed skip its ad.
     */
    public boolean showRatePrompt() {
        RatePrompter prompter = new RatePrompter();
        return prompter.showPrompt(MainActivity.this, false, MyApp.rateTriggerType);
    }

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it uses the
     * looper of the thread constructing the activity.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    // simulated conversion progress, advanced by 5 every 500 ms
                    long taskId = (long) msg.obj;
                    int progress = msg.arg1;
                    // Trace: the first tick carries 0. Values 0, 5, …, 90 are reported, each one
                    // queuing the next 500 ms later. The tick carrying 95 fails the test and ends
                    // the loop without reporting, so 100 must come from updateProgress elsewhere.
                    if (progress < 95) {
                        updateProgress(taskId, progress);
                        Message msg2 = uiHandler.obtainMessage();
                        msg2.what = 100;
                        progress += 5;
                        msg2.arg1 = progress;
                        msg2.obj = taskId;
                        uiHandler.sendMessageDelayed(msg2, 500);
                    }
                }
                break;

                case msgShowTabAd: {
                    try {
                        if (currentTab == homeTab) {
                            BackupAdLoader.getInstance().showAd(MainActivity.this);
                        } else if (currentTab == downloadsTab) {
                            FullScreenAdLoader.getInstance().showAd(MainActivity.this);
                        }
                    } finally {
                        // The finally block keeps the chain going to the interstitial even if
                        // showing the tab ad throws.
                        uiHandler.sendEmptyMessageDelayed(msgShowInterstitial, 500);
                    }
                }
                break;

                case msgEmptyStart:
                    // Replaces this activity: EmptyActivity is started and this one is finished.
                    startActivity(new Intent(MainActivity.this, EmptyActivity.class));
                    finish();
                    break;

                case msgShowInterstitial:
                    try {
                        InterstitialAdLoader.getInstance().showAd(MainActivity.this);
                    } finally {
                        // The native-ad stage is queued even if the interstitial throws.
                        uiHandler.sendEmptyMessageDelayed(msgShowNativeAd, 500);
                    }
                    break;

                case msgShowNativeAd:
                    NativeAdLoader.getInstance().showAd(MainActivity.this);
                    break;

                case msgPermCheck:
                    // iabLife is set up only when both IntentLauncher checks pass, so it can stay
                    // null.
                    if (IntentLauncher.isPackageInstalled(MainActivity.this)) {
                        if (IntentLauncher.isFeatureEnabled(MainActivity.this))
                            initIabLife();
                    }
                    break;

                case 103:
                    // Hides the keyboard using the home fragment's input token, and skips when
                    // there is none.
                    IBinder homeToken = getHomeToken();
                    if (homeToken != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(homeToken, 0);
                    }
                    break;

                case msgHideKeyboard:
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        View view = getCurrentFocus();
                        // When nothing has focus, a new unattached View supplies the token, and
                        // any exception is printed instead of crashing the handler.
                        if (view == null) {
                            view = new View(MainActivity.this);
                        }
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public IBinder getHomeToken() {
        if (homeFragment != null)
            return homeFragment.getInputToken();
        return null;
    }

    public void refreshHome() {
        if (homeFragment != null)
            homeFragment.hideLikeCard();
    }

    /**
     * Picks one of four overflow icons from two conditions: night mode, and whether the red point
     * is enabled and not yet clicked.
     */
    public void updateOverflowIcon() {
        if (toolbar != null) {
            boolean showTag = false;
            if (AppSettings.getInstance(this).isShowRedPoint() && !AppSettings.getInstance(this).isClickRedPoint()) {
                showTag = true;
            }
            if (AppUtil.isNightMode(this)) {
                if (showTag) {
                    toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.ic_more_dark_red_point));
                } else {
                    toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.ic_more_dark));
                }
            } else {
                if (showTag) {
                    toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.ic_more_red_point));
                } else {
                    toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.ic_more_vert_black_24dp));
                }
            }
        }
    }

    /**
     * Does nothing when the tab is already current. Otherwise it selects the navigation item,
     * whose listener swaps the fragments and updates currentTab. Any position other than homeTab
     * maps to the downloads item.
     */
    public void selectTab(int position) {
        if (currentTab == position)
            return;
        bottomNav.setSelectedItemId(position == homeTab ? R.id.menu_home : R.id.menu_downloads);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadStateEvent evt) {
        if (evt == null || evt.job == null)
            return;
        // Every state event, finished or not, updates both fragments. Only finished jobs continue
        // past the check below.
        if (downloadsFragment != null)
            downloadsFragment.onDownloadProgress(evt.job, evt.finished);
        if (homeFragment != null)
            homeFragment.onDownloadUpdate(this, evt.job, evt.finished);
        if (!evt.finished)
            return;
        int taskStatus = (int) evt.job.getExtra(1003);
        int imageIndex = (int) evt.job.getExtra(1002);
        // Only a finished job with task status 4 and image index 0 is passed on to GIF conversion;
        // every other finished job just shows the job's error message text.
        if (taskStatus == 4 && imageIndex == 0) {
            // The job's extras give the record id used to load the task. Its first image's file
            // path is the conversion source.
            long itemId = (long) evt.job.getExtra(1001);
            DownloadTask task = RecordStore.getInstance().findById(this, itemId);
            DownloadTask.Attachment image = task.getImages().get(0);
            String sourcePath = image.getFilePath(this);
            // The target is the source path with ".mp4" replaced by ".gif", so "/x/clip.mp4"
            // becomes "/x/clip.gif". The call replaces every occurrence in the path.
            String targetPath = sourcePath.replace(".mp4", ".gif");
            ConvertThread converter = new ConvertThread(MainActivity.this, sourcePath, targetPath, itemId);
            converter.start();
            // Fake progress starts at 0 right away and runs beside the converter thread until
            // updateProgress reports 100 or clearProgress cancels it.
            Message msg = uiHandler.obtainMessage();
            msg.what = 100;
            msg.arg1 = 0;
            msg.obj = itemId;
            uiHandler.sendMessage(msg);
        } else {
            AppUtil.showMessage(this, evt.job.getErrorMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadFailedEvent e) {
        // Null events or jobs are ignored. Otherwise the failure reaches the home fragment as a
        // download failure and the downloads fragment as a conversion error.
        if (e == null || e.job == null)
            return;
        if (homeFragment != null)
            homeFragment.onDownloadFailed(e.job);
        if (downloadsFragment != null)
            downloadsFragment.onConvertError(e.job);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadsChangedEvent event) {
        // The unseen counter grows only while the home tab is showing. For example, 2 becomes 3,
        // is saved, and the badge is redrawn. On the downloads tab the counter is left unchanged.
        if (currentTab == homeTab) {
            int downloadCount = AppSettings.getInstance(MainActivity.this).getDownloadFinishedNotSeen();
            AppSettings.getInstance(MainActivity.this).setDownloadFinishedNotSeen(++downloadCount);
            AppSettings.getInstance(MainActivity.this).save(MainActivity.this);
            showDownloadsTip();
        }
    }

}
