package app.ui;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts layout sizes between units.
 */
public class DimenUtils {

    /**
     * Density-independent pixels to whole screen pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
