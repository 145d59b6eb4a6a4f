// Stands in for an ad SDK hook that ImagePreActivity calls on create (`Connector.inject(this)`); the stand-in SDK attaches nothing to the activity.
package a8;

import android.app.Activity;

public class Connector {

    public static void inject(Activity activity) {
    }
}
