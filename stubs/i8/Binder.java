// Stands in for an ad SDK hook that ChooseStorageActivity calls on create (`Binder.inject(this)`); the stand-in SDK attaches nothing to the activity.
package i8;

import android.app.Activity;

public class Binder {

    public static void inject(Activity activity) {
    }
}
