// Stands in for the ad SDK's config helper: picks the placement config from an override string or the stored config.
package util;

import org.json.JSONArray;

public class ConfigUtil {

    /**
     * The override wins when it is a JSON array of tokens (even an empty one); anything else falls
     * back to the stored config.
     */
    public static String resolve(String override, String stored) {
        try {
            new JSONArray(override);
            return override;
        } catch (Exception e) {
            return stored;
        }
    }
}
