package updater;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/**
 * View ids of the loading dialog.
 */
public final class Ids {
    public static final int loadingView = R.id.loading_view;
}
