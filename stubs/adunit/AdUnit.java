// Stands in for the ad SDK's ad unit: one unit id of one network and format.
package adunit;

import android.content.Context;

public abstract class AdUnit {
    private final String id;

    protected AdUnit(Context context, String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
