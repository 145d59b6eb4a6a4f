/*
 * A full-screen, transparent, non-cancellable dialog that plays a looping Lottie animation for a
 * short wait. The timer starts in onCreate, which Dialog runs when it is first shown. After
 * delayMillis, if the dialog is still showing, the LoadedListener is called and the dialog then
 * dismisses itself 1000 ms later. For example, a delay of 2000 gives the callback about 2 s after
 * the first show and the dismissal about 3 s after it.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class LoadingDialog extends Dialog {
    private LoadedListener callback;
    /**
     * The 1000 default is replaced by the constructor's delay argument.
     */
    private int delayMillis = 1000;

    public LoadingDialog(Context context, int delay, AdLoader loadAd) {
        super(context, R.style.LoadingDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.delayMillis = delay;
    }

    /**
     * Uses a fixed 1000 ms, not delayMillis. The isShowing check stops a dialog that was already
     * closed from being dismissed again.
     */
    private void scheduleAutoDismiss() {
        new Handler(Looper.getMainLooper())
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (isShowing()) {
                                    dismiss();
                                }
                            }
                        },
                        1000);
    }

    public void setCallback(LoadedListener callback) {
        this.callback = callback;
    }

    @Override
    public synchronized void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        LottieAnimationView loadingView = findViewById(R.id.loading_view);
        if (loadingView != null) {
            loadingView.setAnimation("ad_full_loading.json");
            loadingView.loop(true);
        }
        new Handler(Looper.getMainLooper())
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (isShowing()) {
                                    if (callback != null) {
                                        callback.onLoaded();
                                    }
                                    scheduleAutoDismiss();
                                }
                            }
                        },
                        delayMillis);
    }

    @Override
    protected void onStart() {
        try {
            // Clears the window's default background and stretches it to the full screen so the
            // layout decides what is drawn.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public interface LoadedListener {
        void onLoaded();
    }
}
