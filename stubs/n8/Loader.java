// Stands in for an ad SDK hook that ImagePreActivity calls on create (`Loader.inject(this)`); the stand-in SDK attaches nothing to the activity.
package n8;

import android.app.Activity;

public class Loader {

    public static void inject(Activity activity) {
    }
}
