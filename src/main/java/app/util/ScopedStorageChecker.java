package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

public class ScopedStorageChecker {

    private static int scopedStorageState = 0;

    public static boolean isScopedStorage() {
        return checkScopedStorage(null);
    }

    public static boolean checkScopedStorage(Context ctx) {
        if (scopedStorageState == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageLegacy()) {
                scopedStorageState = 1;
            } else {
                scopedStorageState = -1;
            }
        }
        return scopedStorageState == 1;
    }
}
