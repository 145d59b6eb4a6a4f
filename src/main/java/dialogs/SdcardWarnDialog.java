/*
 * Shows a warning dialog about the SD card whose message is filled with the app's name, with
 * close, cancel and confirm actions. Close and cancel only dismiss it; confirm dismisses it and
 * then calls the optional listener. The listener is read at click time, so it may be set before or
 * after show().
 */
package dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class SdcardWarnDialog {

    public interface SdcardWarnListener {
        void onConfirm();
    }

    /**
     * May stay null; confirm then only closes the dialog.
     */
    private SdcardWarnListener listener;

    public void setListener(SdcardWarnListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new dialog, with no guard against showing several at once.
     */
    public void show(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.sdcard_warn, null);
        TextView text = dialogView.findViewById(R.id.tv_warn_content);
        text.setText(context.getString(R.string.warning_content, context.getString(R.string.app_name)));
        dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so work started in onConfirm
                // happens with the warning already gone.
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        dialog.setView(dialogView);
        dialog.show();
    }
}
