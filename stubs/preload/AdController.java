// Stands in for the ad SDK's launch-ad preloader: its load is served no ad and ends in onErrorCode.
package preload;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdController {
    /** Google Mobile Ads' code for a request that got no ad. */
    public static final int ERROR_NO_FILL = 3;

    private static AdController instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    /** Starts the load: onLoading now, then (posted) the result, which is always "no fill". */
    public void load(Context context, final AdStateCallback callback) {
        callback.onLoading();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onErrorCode(ERROR_NO_FILL);
            }
        });
    }

    /**
     * Retries after a failed load. The stand-in has no ad source, so a retry would only fail again
     * (and be retried again): it starts no new request.
     */
    public void reload() {
    }

    /** Shows the preloaded launch ad; none is loaded, so nothing shows. */
    public void showOnLaunch(Activity activity) {
    }
}
