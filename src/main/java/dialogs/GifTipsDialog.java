/*
 * Shows a one-time tips bottom sheet and records, once the user confirms it, that the tips have
 * been seen. A public static flag keeps a second sheet from opening while one is visible; the
 * button handler and both the cancel and dismiss listeners clear it. Before showing, the sheet is
 * measured and forced fully expanded, and it is anchored to the top. An optional listener hears
 * about the confirmation after the setting has been saved.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.download.AppSettings;
import app.util.EventLogger;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class GifTipsDialog {

    public interface GifTipsListener {
        void onGotIt();
    }

    /**
     * Public, so other code can read or reset it; set only after dialog.show() succeeds.
     */
    public static boolean shown;

    /**
     * Returns silently while a sheet is already open; the listener may be null.
     */
    public static void show(Context context, GifTipsListener listener) {
        if (shown) {
            return;
        }
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_gif_tips, null);
        contentView.findViewById(R.id.btn_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                shown = false;
                // Persists the "tips shown" setting before notifying the listener, so the listener
                // already sees the saved value.
                AppSettings.getInstance(context).setShowGifTipsDialog(true);
                AppSettings.getInstance(context).save(context);
                if (listener != null) {
                    listener.onGotIt();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                shown = false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                shown = false;
            }
        });

        dialog.setContentView(contentView);

        // setContentView wraps the content in the sheet's container view, whose parent is the view
        // that carries the BottomSheetBehavior and CoordinatorLayout params.
        View parent = (View) contentView.getParent();

        // Open the sheet fully expanded at the measured content height
        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(parent);
        // Measuring with spec 0 (UNSPECIFIED) in both dimensions gives the content's natural
        // height, used as the peek height so expanded and peeked states match.
        contentView.measure(0, 0);
        sheetBehavior.setPeekHeight(contentView.getMeasuredHeight());
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        // The gravity is applied to the sheet container inside its CoordinatorLayout, and
        // setLayoutParams makes it take effect.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);

        dialog.show();
        EventLogger.recordEvent(context, "gifTips", "show");
        shown = true;
    }
}
