/*
 * Derives its height from the drawable's aspect ratio and the offered width, forcing an EXACTLY
 * height spec. Without a drawable, both specs pass through unchanged.
 */
package twitter.downloader.twitterdownloader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleImageView extends AppCompatImageView {


    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();

        if (d != null) {
            // For example, a 400x200 drawable gives a ratio of 2.0, so an offered width of 1080
            // yields height 540. The int cast truncates any fraction, and the parent's height spec
            // is ignored.
            float ratio = (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();


            int spcWidthSize = MeasureSpec.getSize(widthMeasureSpec);

            float restHeight = spcWidthSize / ratio;

            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (restHeight), MeasureSpec.EXACTLY);

        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
