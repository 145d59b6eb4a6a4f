/*
 * Lets the user pick phone storage or the SD card as the download folder. The caller passes
 * storage roots in the "allPath" extra, with the phone at index 0 and the SD card at index 1. The
 * screen closes at once if fewer than two paths arrive. The phone row opens FolderSelectActivity
 * for a result. The SD card row first shows a warning dialog. Both paths end by returning
 * RESULT_OK to the caller.
 */
package twitter.downloader.twitterdownloader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import dialogs.SdcardWarnDialog;

import i8.Binder;

import app.util.StorageInfo;

import java.io.File;
import java.util.ArrayList;

import app.download.AppSettings;

import l8.Injector;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

import app.ui.BaseActivity;

public class ChooseStorageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled from the intent in onCreate. Index 0 is the phone root and index 1 is the SD card
     * root.
     */
    ArrayList<String> storagePaths;
    public final int folderRequestCode = 108;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the folder picker closes this screen. A cancel leaves the user
        // here to choose again.
        if (requestCode == folderRequestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_phone:
                startActivityForResult(new Intent(ChooseStorageActivity.this, FolderSelectActivity.class), folderRequestCode);
                break;
            case R.id.rl_sdcard:
                SdcardWarnDialog dialog = new SdcardWarnDialog();
                dialog.setListener(new SdcardWarnDialog.SdcardWarnListener() {
                    @Override
                    public void onConfirm() {
                        // Index 1 is safe to read here because onCreate finishes when fewer than
                        // two paths were given.
                        File dir = new File(storagePaths.get(1));
                        if (dir.exists() && dir.canWrite()) {
                            // The setting is changed only when the SD card directory exists and is
                            // writable.
                            AppSettings.getInstance(ChooseStorageActivity.this).setFileDir(storagePaths.get(1));
                            AppSettings.getInstance(ChooseStorageActivity.this).save(ChooseStorageActivity.this);
                        }
                        // OK is returned even when the directory failed that check and the setting
                        // was left unchanged.
                        Intent intent = new Intent();
                        ChooseStorageActivity.this.setResult(RESULT_OK, intent);
                        ChooseStorageActivity.this.finish();
                    }
                });
                dialog.show(this);
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        Binder.inject(this);
        setContentView(R.layout.activity_choose_storage);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        storagePaths = getIntent().getStringArrayListExtra("allPath");

        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_sdcard).setOnClickListener(this);
        TextView tvPhone = findViewById(R.id.tv_phone_space);
        TextView tvSdcard = findViewById(R.id.tv_sdcard_space);
        // The click listeners are already set at this point, but finish() closes the screen before
        // any path is read.
        if (storagePaths == null || storagePaths.size() < 2) {
            finish();
            return;
        }
        tvPhone.setText(StorageInfo.getFreeSpaceText(this, storagePaths.get(0)));
        tvSdcard.setText(StorageInfo.getFreeSpaceText(this, storagePaths.get(1)));

        RadioButton rbPhone = findViewById(R.id.rb_phone);
        RadioButton rbSdcard = findViewById(R.id.rb_sdcard);
        // Exact string match. A saved folder "/x/sd/Download" under SD root "/x/sd" does not
        // match, so the phone button is checked.
        if (AppSettings.getInstance(this).getFileDir().equals(storagePaths.get(1))) {
            rbSdcard.setChecked(true);
        } else {
            rbPhone.setChecked(true);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
