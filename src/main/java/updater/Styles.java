package updater;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/**
 * Style ids of the update dialog and the loading dialog.
 */
public final class Styles {
    public static final int lightDialog = R.style.UpdateDialogLight;
    public static final int darkDialog = R.style.UpdateDialogDark;
    public static final int loadingDialog = R.style.LoadingDialog;
}
