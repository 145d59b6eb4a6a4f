package twitter.downloader.twitterdownloader.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.download.AppState;

/**
 * Opened by the quick-download notification: brings up MainActivity, which pastes the copied link
 * from the clipboard on resume and downloads it, then closes so it does not stay on the back stack.
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read by HomeFragment.checkClipboardOnResume, which pastes and checks the link.
        AppState.clipUrlDetected = true;
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
