// Stands in for an ad SDK hook that HowtoActivity calls on create (`Wirer.inject(this)`); the stand-in SDK attaches nothing to the activity.
package j8;

import android.app.Activity;

public class Wirer {

    public static void inject(Activity activity) {
    }
}
