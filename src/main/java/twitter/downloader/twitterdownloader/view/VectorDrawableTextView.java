/*
 * Reads up to four drawables from custom attributes and installs them as compound drawables,
 * optionally tinting the start one. Start and end are swapped under right-to-left layout so that
 * start always sits on the leading side.
 */
package twitter.downloader.twitterdownloader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import app.util.AppUtil;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class VectorDrawableTextView extends AppCompatTextView {

    public VectorDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    /**
     * Without attributes no drawables are set, and the text view keeps its defaults.
     */
    void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VectorDrawableTextView);
            Drawable start = typedArray.getDrawable(R.styleable.VectorDrawableTextView_vectorStart);
            Drawable end = typedArray.getDrawable(R.styleable.VectorDrawableTextView_vectorEnd);
            Drawable top = typedArray.getDrawable(R.styleable.VectorDrawableTextView_vectorTop);
            Drawable bottom = typedArray.getDrawable(R.styleable.VectorDrawableTextView_vectorBottom);

            // The tintStart flag affects only the start drawable, and it defaults to untinted.
            boolean changeColor = typedArray.getBoolean(R.styleable.VectorDrawableTextView_tintStart, false);
            if (start != null && changeColor) {
                start.mutate(); // Don't touch other colors
                // The tint is taken from the menu_dark_color resource and applied after mutating,
                // so only this instance changes.
                DrawableCompat.setTint(start, getResources().getColor(R.color.menu_dark_color));
            }

            // setCompoundDrawablesWithIntrinsicBounds takes left, top, right, bottom, so in RTL
            // the end drawable is placed on the left and the start drawable on the right.
            if (AppUtil.isRtlLayout(context)) {
                setCompoundDrawablesWithIntrinsicBounds(end, top, start, bottom);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
            }


            // A TypedArray must not be read after recycling, so this stays after every read.
            typedArray.recycle();

        }
    }

}
