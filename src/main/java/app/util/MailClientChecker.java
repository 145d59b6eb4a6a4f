/*
 * Lazy singleton that checks whether either of two packages is installed, with both package names
 * decoded at run time. It scans the full installed-package list. Both checks work the same way and
 * differ only in the name compared; any Exception or Error while listing ends in false.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

import app.resource.StringDecoder;

@SuppressLint("NewApi")
public class MailClientChecker {

    private static MailClientChecker instance;

    /**
     * Decoded once at class load and compared with equals against each installed package name.
     */
    public static final String PRIMARY_PACKAGE = StringDecoder.decrypt("", "");
    public static final String SECONDARY_PACKAGE = StringDecoder.decrypt("", "");


    private MailClientChecker() {
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized MailClientChecker getInstance() {
        if (instance == null) {
            instance = new MailClientChecker();
        }
        return instance;
    }


    /**
     * Walks every installed package, including removed ones kept with data, and returns at the
     * first exact name match; entries with empty names are skipped.
     */
    public boolean isSecondaryAppInstalled(Context context) {
        try {

            final List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0
                            | PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packages != null && packages.size() > 0) {
                for (final PackageInfo packageInfo : packages) {
                    if (!TextUtils.isEmpty(packageInfo.packageName)) {
                        if (packageInfo.packageName.equals(SECONDARY_PACKAGE)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } catch (Error e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Same scan as isSecondaryAppInstalled, compared against the primary name.
     */
    public boolean isPrimaryAppInstalled(Context context) {
        try {
            final List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0
                            | PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packages != null && packages.size() > 0) {
                for (final PackageInfo packageInfo : packages) {
                    if (!TextUtils.isEmpty(packageInfo.packageName)) {
                        if (packageInfo.packageName.equals(PRIMARY_PACKAGE)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } catch (Error e) {
            e.printStackTrace();

        }
        return false;
    }

}
