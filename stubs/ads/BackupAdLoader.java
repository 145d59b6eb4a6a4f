// Stands in for the ad SDK's backup native ad loader: loads end with no ad, so nothing is shown and isLoaded stays false.
package ads;

public class BackupAdLoader extends NativeAdLoader {
    private static BackupAdLoader instance;

    public static synchronized BackupAdLoader getInstance() {
        if (instance == null) {
            instance = new BackupAdLoader();
        }
        return instance;
    }
}
