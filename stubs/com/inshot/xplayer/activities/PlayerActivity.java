// Stand-in for the video player library's activity: shows the file it is given, plays nothing.
package com.inshot.xplayer.activities;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import app.model.SavedFile;
import player.PlayerManager;
import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/**
 * Shows the name of the file it is started for and reports close, share, repost, copy and view
 * through {@link PlayerManager}'s listener. The extras are read by their types (a list of
 * SavedFile, a file name, a position), whatever their keys.
 */
public class PlayerActivity extends AppCompatActivity {

    private SavedFile file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xplayer_activity_player);

        ArrayList<SavedFile> files = null;
        String name = null;
        int position = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.setClassLoader(SavedFile.class.getClassLoader());
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof ArrayList) {
                    files = new ArrayList<>();
                    for (Object item : (ArrayList<?>) value) {
                        if (item instanceof SavedFile) {
                            files.add((SavedFile) item);
                        }
                    }
                } else if (value instanceof String) {
                    name = (String) value;
                } else if (value instanceof Integer) {
                    position = (Integer) value;
                }
            }
        }
        if (files != null && position >= 0 && position < files.size()) {
            file = files.get(position);
            name = file.name != null ? file.name : new File(file.filePath).getName();
        }

        TextView nameView = findViewById(R.id.player_file_name);
        TextView pathView = findViewById(R.id.player_file_path);
        nameView.setText(name != null ? name : getString(R.string.player_no_file));
        pathView.setText(file != null ? file.filePath : "");

        findViewById(R.id.player_close).setOnClickListener(v -> finish());
        bindAction(R.id.player_share, () -> listener().onShare(file));
        bindAction(R.id.player_repost, () -> listener().onRepost(file));
        bindAction(R.id.player_copy, () -> listener().onCopyAll(file));
        bindAction(R.id.player_view, () -> listener().onViewInTwitter(file));
    }

    /** The file actions work only when a file was given and the app listens. */
    private void bindAction(int id, final Runnable action) {
        View button = findViewById(id);
        button.setEnabled(file != null);
        button.setOnClickListener(v -> {
            if (listener() != null) {
                action.run();
            }
        });
    }

    private PlayerManager.PlayerListener listener() {
        return PlayerManager.getInstance().getListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listener() != null) {
            listener().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && listener() != null) {
            listener().onPlayerClosed();
        }
    }
}
