// Stands in for the ad SDK's consent callback: the result of asking the user for ad consent.
package ads;

public interface ConsentCallback {
    void onConsentResult(boolean nonPersonalizedOnly);

    void onConsentFailed();
}
