/*
 * Startup screen. onCreate sets first-launch defaults, the theme and status bar, the language and
 * the layout, then picks a route to MainActivity. Ad-free users wait one second. A first launch
 * shows a welcome page whose button starts the ad flow; otherwise the ad flow starts directly. The
 * ad flow races app-open ad callbacks against a timeout message on the shared Handler, and consent
 * may put navigation off until the next onResume through pendingNavigate. navigateToMain sets
 * navigated once and posts msgOpenMain 100 ms later, which starts MainActivity and finishes this
 * screen.
 */
package twitter.downloader.twitterdownloader.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ads.AdManager;
import ads.ConsentCallback;

import admob.AdmobHelper;
import admob.AdmobInitCallback;

import com.airbnb.lottie.LottieAnimationView;

import app.download.AppSettings;

import app.util.AppUtil;
import app.util.AppVersionProvider;
import app.util.ErrorReporter;
import app.util.EventLogger;
import app.util.LocaleHelper;
import app.util.RemoteConfig;

import java.lang.reflect.Field;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

import preload.AdController;
import preload.AdStateCallback;

/**
 * 软件启动页。
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Built in the constructor with the no-argument Handler, so it uses the looper of the thread
     * that creates the activity. All three message codes are handled there.
     */
    private Handler handler;
    /**
     * Message codes for the consent request, for the timeout or direct navigation, and for the
     * delayed start of MainActivity.
     */
    private final int msgShowConsent = 0;
    private final int msgNavigate = 1;
    private final int msgOpenMain = 2;

    private boolean firstLaunch = false;
    /**
     * Set when consent allows only non-personalized ads; onResume then navigates. It is never
     * cleared, and navigateToMain ignores repeated calls.
     */
    private boolean pendingNavigate;

    public SplashActivity() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case msgShowConsent:
                        // Once navigation has started, consent is no longer requested.
                        if (navigated) {
                            return;
                        }
                        AdManager.getInstance().requestConsent(SplashActivity.this, new ConsentCallback() {
                            @Override
                            public void onConsentResult(boolean nonPersonalizedOnly) {
                                // When true, navigation waits for the next onResume
                                if (nonPersonalizedOnly) {
                                    pendingNavigate = true;
                                } else {
                                    navigateToMain();
                                }
                            }

                            @Override
                            public void onConsentFailed() {
                                navigateToMain();
                            }
                        });
                        break;

                    case msgNavigate:
                        navigateToMain();
                        break;
                    case msgOpenMain:
                        // Reached only through the delayed post in navigateToMain.
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                }
            }
        };
    }

    /**
     * Uses reflection to set ArrayMap's static mBaseCacheSize and mTwiceBaseCacheSize to 100 on
     * API 29 and below. Any failure, such as a missing field or blocked access, is only printed.
     */
    private void raiseArrayMapCacheSize() {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                Field baseCache = ArrayMap.class.getDeclaredField("mBaseCacheSize");
                baseCache.setAccessible(true);
                baseCache.set(null, 100);
                Field twiceBaseCache = ArrayMap.class.getDeclaredField("mTwiceBaseCacheSize");
                twiceBaseCache.setAccessible(true);
                twiceBaseCache.set(null, 100);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Set once by navigateToMain. The ad listener and the consent step check it so that callbacks
     * arriving after navigation do nothing.
     */
    private boolean navigated=false;
    public void cancelTimeout() {
        // Drops a pending timeout, so it cannot fire after an ad callback has already decided the
        // route.
        if (handler.hasMessages(msgNavigate)) {
            handler.removeMessages(msgNavigate);
        }
    }

    public void scheduleTimeout(long connectTimeout) {
        // After connectTimeout milliseconds, msgNavigate moves on even if no ad callback arrived.
        handler.sendEmptyMessageDelayed(msgNavigate, connectTimeout);
    }

    public void startAdFlow(long connectTimeout, boolean showFromWelcome) {
        // When consent is needed, the ad flow ends here. Consent is asked one second later and its
        // callback navigates; no timeout is scheduled on this path.
        if (AdManager.getInstance().needsConsent(this)) {
            handler.sendEmptyMessageDelayed(msgShowConsent, 1000);
            return;
        }
        scheduleTimeout(connectTimeout);
        loadingView.setVisibility(View.VISIBLE);
        AdManager.AdListener listener = new AdManager.AdListener() {
            @Override
            public void onAdFailed() {
                if(navigated){
                    return;
                }
                cancelTimeout();
                navigateToMain();
            }

            // A loaded ad cancels the timeout and requests consent instead of navigating; the
            // consent callback then navigates or defers to onResume. AdMob is initialised only
            // when remote config enables ads.
            @Override
            public void onAdLoaded() {
                if(navigated){
                    return;
                }
                cancelTimeout();
                handler.sendEmptyMessage(msgShowConsent);
                if (RemoteConfig.isAdsEnabled(SplashActivity.this)) {
                    AdmobHelper.initAdmob(SplashActivity.this, false, new AdmobInitCallback() {
                        @Override
                        public void onInitResult(boolean success) {
                            ErrorReporter.logError(SplashActivity.this, "Admob init success.");
                        }
                    });
                }
            }
        };
        // Coming from the welcome page, the listener is only attached, because onCreate already
        // asked for the app-open ad. Otherwise the ad is shown only when it is ready, and if it is
        // not, only the timeout will navigate.
        if (showFromWelcome) {
            AdManager.getInstance().setAdListener(listener);
        } else {
            boolean available = AdManager.getInstance().isAppOpenAdReady(this);
            if (available) {
                AdManager.getInstance().setAdListener(listener);
                AdManager.getInstance().showAppOpenAd(SplashActivity.this);
            }
        }
    }

    private LottieAnimationView loadingView;

    /**
     * synchronized together with the navigated check, so that concurrent callers produce a single
     * launch. With verbose config on, the ArrayMap tweak runs first.
     */
    public synchronized void navigateToMain() {
        if(navigated){
            return;
        }
        if(RemoteConfig.isVerbose(this)) {
            raiseArrayMapCacheSize();
        }
        navigated=true;
        handler.sendEmptyMessageDelayed(msgOpenMain, 100);
    }

    private View welcomeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First launch means a stored first-open time of zero. This activity writes that time only
        // when the welcome page's continue button is tapped, so leaving before then shows the
        // welcome again on the next start.
        firstLaunch = AppSettings.getInstance(this).getFirstOpenAppTime() == 0L;

        // dark theme: detect system dark mode for first launch
        boolean systemDark = (getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES;
        // A dark system UI mode presets theme 1 on first launch; the save in the block below
        // stores it together with the first-launch flags.
        if (firstLaunch && systemDark) {
            AppSettings.getInstance(this).setAppTheme(1);
        }

        if (firstLaunch) {
            AppSettings.getInstance(this).setShowHowto(true);
            AppSettings.getInstance(this).setShowDarkThemeDialog(true);
            AppSettings.getInstance(this).save(this);
        }
        // Must come before setContentView, as window features cannot be requested after the
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 这里设置了statusbar的颜色
        if (AppSettings.getInstance(this).getAppTheme() == 0) {
            // Theme 0 picks the light theme with a white status bar and dark icons on API 23 and
            // above. Any other value picks the dark theme with a black bar. setTheme runs before
            // the layout is inflated.
            setTheme(R.style.BaseLightTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            setTheme(R.style.BaseDarkTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            AppVersionProvider.applyStatusBarColor(this, ContextCompat.getColor(this, R.color.black));
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppUtil.initApp(this);
        // The stored language is applied before the layout is inflated.
        LocaleHelper.applyLanguage(this, AppSettings.getInstance(this).getLanguage());
        setContentView(R.layout.activity_splash);
        loadingView = findViewById(R.id.loading_view);

        // Ad-free users skip both the ads and the welcome page, with a one-second timeout as their
        // only route. Their first-open time is therefore not written here.
        if (AppSettings.getInstance(this).isRemoveAd()) {
            scheduleTimeout(1000);
        } else {
            int connectTimeout = RemoteConfig.getConnectTimeout(this);
            // First launch shows the welcome page before ads
            if (firstLaunch) {
                ViewStub welcomeStub = findViewById(R.id.stub_welcome);
                // A ViewStub can be inflated only once, so the inflated view is reused when it
                // already exists.
                if (welcomeView == null) {
                    welcomeView = welcomeStub.inflate();
                }
                TextView titleText = welcomeView.findViewById(R.id.tv_welcome_to);
                titleText.setText(getString(R.string.welcome_to_baby_tracker, ""));
                welcomeView.findViewById(R.id.welcome_continue).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (welcomeView != null) {
                            welcomeView.setVisibility(View.GONE);
                        }
                        // Recording the first-open time ends first-launch mode for later starts;
                        // the ad flow then runs with showFromWelcome true.
                        AppSettings.getInstance(SplashActivity.this).setFirstOpenAppTime(System.currentTimeMillis());
                        startAdFlow(connectTimeout, true);

                        EventLogger.recordEvent(SplashActivity.this, "Guide", "guide_welcome_continue");
                    }
                });
                AdManager.getInstance().showAppOpenAd(SplashActivity.this);
                EventLogger.recordEvent(SplashActivity.this, "Guide", "guide_welcome_show");
            } else {
                startAdFlow(connectTimeout, false);
            }
        }
        // A separate controller ad loads on every start. onLoaded and onErrorCode keep the static
        // adLoaded flag up to date, while both error callbacks only request a reload.
        AdController.getInstance().load(this, new AdStateCallback() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onLoaded() {
                adLoaded = true;
            }

            @Override
            public void onError(String msg) {
                AdController.getInstance().reload();
            }

            @Override
            public void onErrorCode(int errorCode) {
                adLoaded = false;
                AdController.getInstance().reload();
            }
        });

    }

    /**
     * Static, so it keeps its value after this activity is gone. It stays false until the
     * controller reports a load.
     */
    public static boolean adLoaded = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared so the ad manager does not call back into a destroyed activity,
        // and pending messages are dropped for the same reason.
        AdManager.getInstance().setAdListener(null);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user cannot leave the splash before navigation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes navigation that consent deferred while another screen was in front.
        if (pendingNavigate) {
            navigateToMain();
        }
    }
}
