// Stands in for the ad SDK's unit classes: an Ad Manager banner unit, by its id.
package adunit;

import android.content.Context;

public class ManagerBannerUnit extends AdUnit {
    public ManagerBannerUnit(Context context, String id) {
        super(context, id);
    }
}
