// Stands in for an ad SDK hook that LoginActivity calls on create (`Registrar.inject(this)`); the stand-in SDK attaches nothing to the activity.
package d8;

import android.app.Activity;

public class Registrar {

    public static void inject(Activity activity) {
    }
}
