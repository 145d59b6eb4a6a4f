package twitter.downloader.twitterdownloader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.download.AppState;

import app.util.AppVersionProvider;
import app.util.ErrorReporter;
import app.util.EventLogger;

public class ShareIntentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventLogger.recordEvent(this, "ShareIntentActivity", "enter");
        Intent intent = getIntent();
        String sharedText = "";
        if (intent != null && intent.hasExtra(Intent.EXTRA_TEXT)) {
            sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        }
        Intent mainIntent = new Intent(this, MainActivity.class);
        if (!TextUtils.isEmpty(sharedText) && sharedText.contains("http")) {
            try {
                // indexOf cannot return -1 here because contains was checked just above.
                String extracted = sharedText.substring(sharedText.indexOf("http"));
                if (extracted.contains("?")) {
                    extracted = extracted.substring(0, extracted.indexOf("?"));
                }
                AppState.hasSharedUrl = true;
                AppState.sharedUrl = extracted;
                AppVersionProvider.copyToClipboard(this, extracted, true);
                EventLogger.recordEvent(this, "ShareIntentActivity", "twitter url");
                ErrorReporter.logError(this, "share url: " + extracted);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These flags are set on every path, with or without a link, before MainActivity starts;
        // this activity then finishes at once.
        AppState.paused = false;
        AppState.returnToMain = true;
        startActivity(mainIntent);
        finish();
    }
}
