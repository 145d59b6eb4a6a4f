// Stands in for an ad SDK hook that ChooseStorageActivity calls on create (`Injector.inject(this)`); the stand-in SDK attaches nothing to the activity.
package l8;

import android.app.Activity;

public class Injector {

    public static void inject(Activity activity) {
    }
}
