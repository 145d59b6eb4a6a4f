// Stands in for the badge library: a small red count badge drawn over the activity at a corner of a target view.
package tooltip;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CountBadge {
    private final Activity activity;
    private View target;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private int count;
    private TextView badge;

    public CountBadge(Activity activity) {
        this.activity = activity;
    }

    public CountBadge bindTarget(View target) {
        this.target = target;
        place();
        return this;
    }

    /** Which corner or edge of the target the badge's centre sits on. */
    public CountBadge setGravity(int gravity) {
        this.gravity = gravity;
        place();
        return this;
    }

    /** Moves the badge from that corner toward the target's centre, by x and y in px (dp when inDp). */
    public CountBadge setOffset(float x, float y, boolean inDp) {
        float scale = inDp ? activity.getResources().getDisplayMetrics().density : 1f;
        this.offsetX = x * scale;
        this.offsetY = y * scale;
        place();
        return this;
    }

    /** Shows count on the badge; 0 hides it. */
    public CountBadge setCount(int count) {
        this.count = count;
        place();
        return this;
    }

    private void place() {
        if (target == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (badge == null) {
            badge = createBadge();
            content.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badge.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int[] targetPos = new int[2];
        int[] contentPos = new int[2];
        target.getLocationInWindow(targetPos);
        content.getLocationInWindow(contentPos);
        int abs = Gravity.getAbsoluteGravity(gravity, target.getLayoutDirection());
        float x;
        int horizontal = abs & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.RIGHT) {
            x = targetPos[0] + target.getWidth() - offsetX;
        } else if (horizontal == Gravity.LEFT) {
            x = targetPos[0] + offsetX;
        } else {
            x = targetPos[0] + target.getWidth() / 2f + offsetX;
        }
        float y;
        int vertical = abs & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            y = targetPos[1] + offsetY;
        } else if (vertical == Gravity.BOTTOM) {
            y = targetPos[1] + target.getHeight() - offsetY;
        } else {
            y = targetPos[1] + target.getHeight() / 2f + offsetY;
        }
        badge.setTranslationX(x - contentPos[0] - badge.getMeasuredWidth() / 2f);
        badge.setTranslationY(y - contentPos[1] - badge.getMeasuredHeight() / 2f);
        badge.bringToFront();
    }

    private TextView createBadge() {
        float density = activity.getResources().getDisplayMetrics().density;
        TextView view = new TextView(activity);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setGravity(Gravity.CENTER);
        int size = Math.round(16 * density);
        view.setMinWidth(size);
        view.setMinHeight(size);
        int pad = Math.round(4 * density);
        view.setPadding(pad, 0, pad, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFE53935);
        background.setCornerRadius(size / 2f);
        view.setBackground(background);
        return view;
    }
}
