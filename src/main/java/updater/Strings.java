package updater;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/**
 * String ids of the update dialog.
 */
public final class Strings {
    public static final int updateTitle = R.string.update_title;
    public static final int updateNow = R.string.update_now;
    public static final int updateLater = R.string.update_later;
}
