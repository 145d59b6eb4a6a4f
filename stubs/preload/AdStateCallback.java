// Stands in for the ad SDK's preload callback: the launch ad's load states.
package preload;

public interface AdStateCallback {
    void onLoading();

    void onLoaded();

    void onError(String msg);

    void onErrorCode(int errorCode);
}
