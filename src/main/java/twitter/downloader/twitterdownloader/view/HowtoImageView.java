/*
 * Switches to FIT_CENTER scaling before measuring whenever the offered size is wider than 30:23,
 * and never switches back. A later, narrower size therefore keeps FIT_CENTER.
 */
package twitter.downloader.twitterdownloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class HowtoImageView extends AppCompatImageView {


    public HowtoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // fit the image when the view is wider than 30:23
        if (width * 23 > height * 30) {
            // The ratio is cross-multiplied to stay in integers. For example, 300x200 gives 6900 >
            // 6000 and switches, while 300x230 gives 6900 = 6900 and leaves the scale type
            // unchanged.
            if (getScaleType() != ImageView.ScaleType.FIT_CENTER) {
                setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
