// Stands in for an ad SDK hook that HowtoActivity calls on create (`Initializer.inject(this)`); the stand-in SDK attaches nothing to the activity.
package m8;

import android.app.Activity;

public class Initializer {

    public static void inject(Activity activity) {
    }
}
