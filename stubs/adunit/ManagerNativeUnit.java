// Stands in for the ad SDK's unit classes: an Ad Manager native (or native banner) unit, by its id.
package adunit;

import android.content.Context;

public class ManagerNativeUnit extends AdUnit {
    public ManagerNativeUnit(Context context, String id) {
        super(context, id);
    }
}
