/*
 * Runs the superclass draw inside a try block. Any Exception or Error it throws is passed to
 * ErrorReporter and printed to standard error, and onDraw then returns normally instead of
 * propagating it.
 */
package twitter.downloader.twitterdownloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.ErrorReporter;

/**
 * Reports drawing failures instead of crashing.
 */
public class MyImageView extends AppCompatImageView {


    private Context context;

    private String position;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }



    @Override
    protected void onDraw(Canvas canvas) {

        try {
            super.onDraw(canvas);
        } catch (Exception ex) {
            ErrorReporter.getInstance().logThrowable(ex);
            ex.printStackTrace();
        } catch (Error error) {
            ErrorReporter.getInstance().logThrowable(error);
            error.printStackTrace();
        }
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
