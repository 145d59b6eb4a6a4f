// Stand-in for the billing wrapper's product-details callback (answered by the billing.BillingManager stand-in).
package callback;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface ProductDetailsCallback {
    void onError(String message);

    void onMessage(String message);

    void onProductDetails(List<ProductDetails> productDetailsList);
}
