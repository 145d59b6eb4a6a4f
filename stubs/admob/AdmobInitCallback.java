// Stands in for the ad SDK's AdMob init callback: the result of initialising AdMob.
package admob;

public interface AdmobInitCallback {
    void onInitResult(boolean success);
}
