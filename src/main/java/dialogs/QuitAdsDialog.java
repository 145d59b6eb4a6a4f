/*
 * Provides an exit-confirmation dialog, pinned to the bottom of the screen, that shows a preloaded
 * native ad or, failing that, a backup ad. It reports one of two outcomes to its listener:
 * quitting, triggered by the quit text or a quick back-key press, or a plain dismissal. The
 * quitChosen flag tells the shared dismiss callback which of these happened, so it must be set
 * before dismiss() runs. The dialog registers itself as its own key and dismiss listener.
 */
package dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import ads.BackupAdLoader;
import ads.NativeAdLoader;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/**
 * Implements the click, dismiss and key callbacks itself, so all outcome handling lives in one
 * object.
 */
public class QuitAdsDialog extends AlertDialog implements View.OnClickListener, DialogInterface.OnDismissListener,
        DialogInterface.OnKeyListener {

    public interface QuitAdsListener {
        void onQuit();
        void onDismissed();
    }

    private QuitAdsListener listener;
    private TextView quitText;
    private ViewGroup adContainer;

    /**
     * Time in milliseconds of the last fresh back-key press, or -1 when no press is pending.
     */
    private long lastBackPressTime = -1;

    /**
     * Once set, the dismiss callback does not report a plain dismissal, so a quit is never
     * reported as both outcomes.
     */
    private boolean quitChosen;

    /**
     * The view is inflated and filled with its ad before setView, so the dialog has its content
     * when it is later shown.
     */
    public QuitAdsDialog(Activity activity, QuitAdsListener listener) {
        super(activity);
        this.listener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_quit_ads, null);
        bindViews(view);
        setupAds(activity);
        setView(view);
        this.setOnKeyListener(this);
        this.setOnDismissListener(this);
    }

    private void bindViews(View root) {
        quitText = root.findViewById(R.id.tv_quit);
        adContainer = root.findViewById(R.id.ly_card_ad);
    }

    /**
     * The native ad is preferred; when neither loader has an ad ready, the container is left
     * empty.
     */
    private void setupAds(Activity activity) {
        quitText.setOnClickListener(this);
        if (NativeAdLoader.getInstance().isLoaded()) {
            NativeAdLoader.getInstance().showAd(activity, adContainer);
        } else if (BackupAdLoader.getInstance().isLoaded()) {
            BackupAdLoader.getInstance().showAd(activity, adContainer);
        }
    }

    @Override
    public void onClick(View view) {
        // Set before dismiss(), because dismiss triggers onDismiss, which checks this flag to
        // suppress onDismissed.
        quitChosen = true;
        dismiss();
        if (listener != null) {
            listener.onQuit();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reached for any dismissal that is not a quit, such as tapping outside, and then
        // onDismissed is reported.
        if (!quitChosen) {
            if (listener != null) {
                listener.onDismissed();
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // A back press released within 300 ms quits; the back key is always consumed
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first key-down of a press starts the timer; auto-repeats while held do not.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                lastBackPressTime = System.currentTimeMillis();
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // Example: down at 1000 ms and up at 1250 ms gives 250, within 300, so the app
                // quits; up at 1400 ms gives 400, so the timer resets to -1. An up with the timer
                // at -1 gives a huge gap and never quits.
                if (System.currentTimeMillis() - lastBackPressTime <= 300) {
                    quitChosen = true;
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onQuit();
                    }
                } else {
                    lastBackPressTime = -1;
                }
            }
            // Back events are always consumed, so the dialog never closes by back; other keys
            // return false and get default handling.
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.no_color));
        }
    }
}
