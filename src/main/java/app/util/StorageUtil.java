/*
 * Lists the paths of the app-specific external files directories that the system reports, keeping
 * only entries that are non-null and currently exist.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class StorageUtil {

    public static ArrayList<String> getExternalStorageDirs(Context context) {
        ArrayList<String> dirs = new ArrayList<>();
        return listExistingExternalDirs(context);
    }

    @SuppressLint("NewApi")
    private static ArrayList<String> listExistingExternalDirs(Context context) {
        File[] files = null;
        files = context.getExternalFilesDirs(null);
        ArrayList<String> existing = new ArrayList<String>(files.length + 1);
        for (File dir : files) {
            if (dir != null && dir.exists()) existing.add(dir.getPath());
        }
        return existing;
    }
}
