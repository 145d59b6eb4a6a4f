// Stands in for the toast library: a toast with an icon and a coloured rounded background.
package app.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast {
    private static final int DEFAULT_BACKGROUND = 0xEE353A3E;

    /** Set through the Builder: whether a toast's content fades in. */
    private static boolean animated = true;

    /**
     * A toast showing text (and, withIcon, the icon before it) on a rounded background of colorBg
     * (shouldTint) or the default dark grey; the icon is tinted to the white text colour.
     */
    public static Toast createToast(Context context, CharSequence text, Drawable icon, int colorBg, int duration,
                                    boolean withIcon, boolean shouldTint) {
        Toast toast = Toast.makeText(context, text, duration);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padH = Math.round(16 * density);
        int padV = Math.round(10 * density);
        layout.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(24 * density);
        background.setColor(shouldTint ? colorBg : DEFAULT_BACKGROUND);
        layout.setBackground(background);

        if (withIcon && icon != null) {
            ImageView iconView = new ImageView(context);
            Drawable tinted = icon.mutate();
            tinted.setTint(Color.WHITE);
            iconView.setImageDrawable(tinted);
            int size = Math.round(20 * density);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMarginEnd(Math.round(8 * density));
            layout.addView(iconView, lp);
        }

        TextView textView = new TextView(context);
        textView.setId(android.R.id.message);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        layout.addView(textView);

        if (animated) {
            layout.setAlpha(0f);
            layout.animate().alpha(1f).setDuration(200);
        }
        toast.setView(layout);
        return toast;
    }

    /** The toasts' shared settings; show() applies them to every toast made after it. */
    public static class Builder {
        private boolean animated = true;

        public static Builder create() {
            return new Builder();
        }

        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public void show() {
            CustomToast.animated = animated;
        }
    }
}
