// Stands in for the ad SDK's placement logger: names a placement (its config key) and logs its requests.
package adunit;

import android.util.Log;

public class FileLogger {
    private final String key;

    public FileLogger(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void log(String message) {
        Log.i("ad_log", key + ":" + message);
    }
}
