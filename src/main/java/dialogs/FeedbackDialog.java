/*
 * Builds and shows a one-at-a-time feedback dialog whose submit button only becomes usable once
 * the message reaches six characters. A static flag blocks a second copy while one is open, and
 * the dialog's cancel listener clears that flag. The close icon and the submit button both end in
 * cancel(), so either path re-arms the dialog. Submit hands the typed text to the feedback mailer,
 * refreshes the host activity's home screen and logs the text as an analytics event.
 */
package dialogs;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.download.AppSettings;
import app.util.EventLogger;
import app.util.FeedbackMailer;

import twitter.downloader.twitterdownloader.activity.MainActivity;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class FeedbackDialog {

    /**
     * True from the moment show() displays the dialog until its cancel listener runs; it is
     * static, so the guard holds across every caller in the process.
     */
    private static boolean shown;

    /**
     * Returns false without building anything if a feedback dialog is already open, and true once
     * a new one is shown.
     */
    public static boolean show(final MainActivity activity) {
        if (shown) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final AlertDialog dialog = builder.create();
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_feedback, null);
        dialog.setView(contentView);

        final ImageView dialogClose = contentView.findViewById(R.id.dialog_feedback_close);
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // After closing, posts message 103 to the activity's uiHandler with a 300 ms
                // delay; cancel() has already fired the cancel listener and cleared the flag.
                activity.uiHandler.sendEmptyMessageDelayed(103, 300);
            }
        });

        final TextView feedbackSubmit = contentView.findViewById(R.id.dialog_feedback_submit);
        final EditText feedbackContent = contentView.findViewById(R.id.dialog_feedback_message);
        // The hint is filled with the same minimum of 6 that the text watcher below enforces.
        String str = activity.getString(R.string.input_hint_x_characters, "6");
        feedbackContent.setHint(str);
        feedbackSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackMailer.sendFeedbackEmail(activity, feedbackContent.getText().toString());
                activity.refreshHome();
                dialog.cancel();
                // Reads the text again after cancel(); the EditText still holds what was typed, so
                // the logged text matches what was mailed.
                EventLogger.recordEvent(activity, "hm_feedback_submit_click", feedbackContent.getText().toString());
            }
        });
        feedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only for at least 6 characters
                String text = s.toString();
                // Example: "hello" is 5 characters, so the button is disabled and drawn at half
                // opacity; "hello!" is 6, so it is enabled at full opacity.
                boolean validate = !TextUtils.isEmpty(text) && text.length() >= 6;
                feedbackSubmit.setEnabled(validate);
                feedbackSubmit.setAlpha(validate ? 1.0f : 0.5f);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The only place the shown flag is cleared, so a dismissal that does not go through cancel
        // leaves later show() calls returning false.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                shown = false;
            }
        });
        // Theme value 1 swaps the edit and close icons for their alternate drawables.
        if (AppSettings.getInstance(activity).getAppTheme() == 1) {
            ((ImageView) contentView.findViewById(R.id.iv_feedback_edit)).setImageResource(R.drawable.ic_feedback_black);
            dialogClose.setImageResource(R.drawable.ic_feedback_close_black);
        }
        // The transparent window background lets the layout's own shape show, and 0.7 sets how
        // strongly the screen behind is dimmed.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_color);
        dialog.getWindow().setDimAmount(0.7f);

        dialog.show();
        shown = true;
        return true;
    }

}
