/*
 * Base activity that applies a light or dark look from a stored theme setting, forwards
 * connectivity changes and handles the answer to the storage permission request. onResume
 * registers a broadcast receiver for connectivity changes and onPause unregisters it, so it
 * listens only while the activity is in the foreground. Each broadcast is passed on as a
 * NetworkChangedEvent on the default EventBus. When permission request 12 is answered, a grant
 * runs PermissionHelper's pending callback, a permanent denial opens a dialog leading to the app's
 * settings page, and any other denial shows PermissionHelper's rationale dialog.
 */
package app.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.download.AppSettings;
import app.util.AppVersionProvider;
import app.util.EventLogger;
import app.util.PermissionHelper;
import org.greenrobot.eventbus.EventBus;
import app.event.NetworkChangedEvent;
import app.logging.AppLogger;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created lazily on the first registerNetworkReceiver call and reused across later resume and
     * pause cycles.
     */
    private NetworkReceiver networkReceiver;

    /**
     * Used when the user has denied storage access and chosen not to be asked again, because the
     * system will no longer show its own prompt. The positive button leads to the app's details
     * screen, where the permission can be granted by hand. If that screen cannot be started, the
     * error is only printed.
     */
    private void showStoragePermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.pg_permission_dialog_title)
                .setMessage(R.string.turn_on_storage)
                .setPositiveButton(R.string.update_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            Uri uri = Uri.parse("package:" + getPackageName()); //打开app详情页，方便用户进行权限设置
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.action_cancel, null)
                .show();
    }

    /**
     * onResume calls this and onPause undoes it with unregisterReceiver. The same receiver object
     * is registered again on each call.
     */
    public void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(networkReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            AppSettings settings = AppSettings.getInstance(this);
            int appTheme = settings.getAppTheme();
            // A stored theme of 0 gives the light look; any other value gives the dark one.
            if (appTheme == 0) {
                this.setTheme(R.style.BaseLightTheme);
                // On API 23 and up, clearing the translucent flag and adding
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets setStatusBarColor take effect.
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR switches the status icons to dark so they stay
                // visible on the white bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } else {
                this.setTheme(R.style.BaseDarkTheme);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
                    // SYSTEM_UI_FLAG_VISIBLE clears the light-status-bar flag, giving light icons
                    // on the black bar.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                // Only the dark branch sets the navigation bar colour; in light mode it keeps the
                // theme's default.
                AppVersionProvider.setNavigationBarColor(this, ContextCompat.getColor(this, R.color.black));
            }
            EventLogger.recordError(this, this.getClass().getName());
        } catch (Exception e) {
            // Any exception here, including one from super.onCreate, is logged and swallowed, so
            // the activity goes on with whatever setup finished.
            e.printStackTrace();
            AppLogger.getInstance().logException(this, e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // registration failed in onResume; that case is caught and logged.
            this.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(this, e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 12 is the only one handled here; every other code goes to the default
        // handling.
        if (requestCode == 12) {
            // Only the first result is checked. An empty array, as when the request is
            // interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限验证通过
                if (PermissionHelper.getPendingCallback() != null) {
                    PermissionHelper.getPendingCallback().onGranted();
                }
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //通过shouldShowRequestPermissionRationale()方法判断用户是否拒绝的读写文件权限 并点击了“不再询问选项”
                showStoragePermissionDialog();
            } else {
                //用户拒绝了文件读写权限
                PermissionHelper.showRationaleDialog(this);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registration fails quietly into the log, so a failure here means no network events
            // until the next successful resume.
            this.registerNetworkReceiver();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException(this, e);
        }
    }

    /**
     * Inner class, so each instance keeps a reference to its activity.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The event carries no data, so subscribers must query the connection state
            // themselves.
            EventBus.getDefault().post(new NetworkChangedEvent());
        }
    }

}
