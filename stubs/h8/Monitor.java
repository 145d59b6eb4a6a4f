// Stands in for an ad SDK hook that LoginActivity calls on create (`Monitor.inject(this)`); the stand-in SDK attaches nothing to the activity.
package h8;

import android.app.Activity;

public class Monitor {

    public static void inject(Activity activity) {
    }
}
