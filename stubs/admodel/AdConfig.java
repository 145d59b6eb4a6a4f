// Stands in for the ad SDK's unit config: the unit id and the extra parameters an adapter reads.
package admodel;

import android.os.Bundle;

public class AdConfig {
    /** The ad unit id the adapter requests. */
    public String id;
    /** Extra parameters (count, sizes, flags, layouts) read by the adapter. */
    public Bundle params;

    public AdConfig(String id, Bundle params) {
        this.id = id;
        this.params = params;
    }
}
