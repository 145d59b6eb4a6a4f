// Stands in for a Google Mobile Ads internal window helper: puts a window's content into the display cutout area.
package com.google.android.gms.ads.internal.util;

import android.view.WindowManager;

public class k_2 {

    /** Sets the window's display cutout mode (1 = LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES). */
    public static void a(WindowManager.LayoutParams attributes, int cutoutMode) {
        attributes.layoutInDisplayCutoutMode = cutoutMode;
    }
}
