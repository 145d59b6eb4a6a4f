/*
 * Choosing paste from the context menu posts a PasteEvent on the default EventBus for subscribers
 * elsewhere and logs an analytics event. Returning true consumes the action, so clipboard text is
 * never inserted here, while every other menu item falls through to EditText.
 */
package twitter.downloader.twitterdownloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.event.PasteEvent;

import app.util.EventLogger;

import org.greenrobot.eventbus.EventBus;

// Paste is handled by posting an event instead of the default action
public class EdittextPaste extends EditText {

    public EdittextPaste(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            EventBus.getDefault()
                    .post(new PasteEvent());

            EventLogger.recordEvent(getContext(),"EdittextPaste","Paste");
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
