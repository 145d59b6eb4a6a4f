// Stands in for the ad SDK's unit classes: an AdMob banner or native unit, by its id.
package adunit;

import android.content.Context;

public class AdmobUnit extends AdUnit {
    public AdmobUnit(Context context, String id) {
        super(context, id);
    }
}
