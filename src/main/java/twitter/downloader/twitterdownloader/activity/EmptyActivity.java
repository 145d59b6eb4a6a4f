/*
 * Sets the skip-ad flag, opens MainActivity and finishes at once, so it never shows its own
 * screen.
 */
package twitter.downloader.twitterdownloader.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.download.AppState;

public class EmptyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppState.skipAd = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
