// Stand-in for the billing wrapper's purchase-flow callback (answered by the billing.BillingManager stand-in).
package callback;

public interface PurchaseFlowCallback {
    void onPurchaseFailed(String message);

    void onPurchaseSuccess();

    void onMessage(String message);
}
