package app.resource;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/**
 * Attribute sets of the app's custom views.
 */
public final class ResourceIds {

    /** top, start, tint start, end, bottom. */
    public static final int[] vectorDrawableTextViewAttrs = R.styleable.VectorDrawableTextView;

    private ResourceIds() {
    }
}
