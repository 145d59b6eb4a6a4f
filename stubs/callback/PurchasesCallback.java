// Stand-in for the billing wrapper's owned-purchases callback (answered by the billing.BillingManager stand-in).
package callback;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

public interface PurchasesCallback {
    void onError(String message);

    void onPurchases(ArrayList<Purchase> purchases);

    void onMessage(String message);
}
