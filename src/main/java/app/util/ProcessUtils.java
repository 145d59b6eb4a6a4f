/*
 * Finds the current process name by matching this process's pid against the running app processes,
 * and reads the package name with a null guard.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;

import app.resource.StringDecoder;

public class ProcessUtils {

    /**
     * Returns null when no entry matches or when the service lookup or the iteration throws; the
     * exception is only printed.
     */
    public static String getCurrentProcessName(Context context) {

        try {
            int pid = android.os.Process.myPid();

            ActivityManager manager = (ActivityManager) context
                    .getSystemService(StringDecoder.decrypt("", ""));

            for (ActivityManager.RunningAppProcessInfo processInfo : manager
                    .getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A null context gives "" instead of an exception.
     */
    public static String getPackageNameSafe(Context context) {
        if (context == null) {
            return "";
        }

        return context.getPackageName();
    }
}
