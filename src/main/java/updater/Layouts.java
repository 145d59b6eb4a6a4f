package updater;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/**
 * Layout ids of the loading dialog.
 */
public final class Layouts {
    public static final int loadingDialog = R.layout.dialog_loading;
}
