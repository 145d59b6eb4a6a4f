// Stands in for the ad SDK's full-screen and app-open ad manager: no ad loads, so it reports "no ad" to whoever waits (the splash goes on).
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdManager {

    public interface AdListener {
        void onAdFailed();

        void onAdLoaded();
    }

    private static AdManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** No consent form is served, so consent is never needed. */
    public boolean needsConsent(Context context) {
        return false;
    }

    /** No consent form can be loaded: the request fails, and the caller goes on without it. */
    public void requestConsent(Activity activity, final ConsentCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onConsentFailed();
            }
        });
    }

    /**
     * Sets who hears the app-open ad's result. The ad can't load, so a listener that is set hears
     * onAdFailed (posted), unless it was replaced or cleared by then.
     */
    public void setAdListener(final AdListener listener) {
        adListener = listener;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adListener == listener) {
                        adListener = null;
                        listener.onAdFailed();
                    }
                }
            });
        }
    }

    public boolean isAppOpenAdReady(Context context) {
        return isLoaded(context);
    }

    /** Shows the app-open ad if one is ready; none ever is. */
    public void showAppOpenAd(Activity activity) {
        show(activity, null);
    }

    /** No full-screen ad loads here. */
    public boolean isLoaded(Context context) {
        return false;
    }

    /** Shows the loaded ad; with none loaded, the given listener hears onAdFailed. */
    public void show(Activity activity, AdListener listener) {
        if (!isLoaded(activity) && listener != null) {
            listener.onAdFailed();
        }
    }
}
