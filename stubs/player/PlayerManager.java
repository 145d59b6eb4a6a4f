// Stand-in for the video player library's manager: holds the app's listener for the player's actions.
package player;

import app.model.SavedFile;

/**
 * The one player manager; the player activity reports what the user does through its listener.
 */
public class PlayerManager {

    private static final PlayerManager instance = new PlayerManager();

    private PlayerListener listener;

    public static PlayerManager getInstance() {
        return instance;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public PlayerListener getListener() {
        return listener;
    }

    /**
     * What the player reports back to the app.
     */
    public interface PlayerListener {
        void onPlayerClosed();

        void onLogEvent(String category, String action);

        void onRepost(SavedFile file);

        void onCopyAll(SavedFile file);

        void onErrorMessage(String message);

        boolean isPlayerDebugEnabled();

        void onShowAds();

        void onShare(SavedFile file);

        void onViewInTwitter(SavedFile file);

        void onPause();
    }
}
