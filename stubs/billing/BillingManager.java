// Stand-in for the billing wrapper over Play Billing: answers "not paid" (no purchase, no price, a failing purchase flow).
package billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import callback.ProductDetailsCallback;
import callback.PurchaseFlowCallback;
import callback.PurchasesCallback;
import config.ProductIds;

/**
 * There is no store here. The app never sets {@link #paid}: only tests (in this package) switch
 * it on, and then the store holds the remove-ad purchase and a purchase flow succeeds. Answers
 * come at once, on the caller's thread.
 */
public class BillingManager {
    private static BillingManager instance;

    /** Set by tests alone; the app's code never writes it. false: the user has paid for nothing. */
    static boolean paid = false;

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public static boolean hasPurchase(String productId, ArrayList<Purchase> purchases) {
        if (productId == null || purchases == null) return false;
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    /** Answers each asked product, with no one-time offer: the store quotes no price. */
    public void queryProductDetails(Context context, List<String> productIds, String productType,
                                    ProductDetailsCallback callback) {
        ArrayList<ProductDetails> details = new ArrayList<>();
        for (String id : productIds) {
            details.add(new ProductDetails(id, productType, null));
        }
        callback.onProductDetails(details);
    }

    /** Unpaid: an empty list. Paid (tests only): the remove-ad purchase. */
    public void queryPurchases(Context context, PurchasesCallback callback) {
        ArrayList<Purchase> purchases = new ArrayList<>();
        if (paid) {
            try {
                JSONObject json = new JSONObject();
                json.put("productIds", new JSONArray().put(ProductIds.removeAdProductId()));
                purchases.add(new Purchase(json.toString(), ""));
            } catch (JSONException e) {
                callback.onError(e.getMessage());
                return;
            }
        }
        callback.onPurchases(purchases);
    }

    /** Unpaid: the flow fails. Paid (tests only): it succeeds. */
    public void launchPurchaseFlow(Activity activity, List<BillingFlowParams.ProductDetailsParams> params,
                                   PurchaseFlowCallback callback) {
        if (paid) {
            callback.onPurchaseSuccess();
        } else {
            callback.onPurchaseFailed("Billing is not available");
        }
    }

    /** There is no store connection to close. */
    public void release() {
    }
}
