/*
 * Keeps the remove-ad ownership flag and its displayed price in AppSettings in step with the
 * billing library, driven by the owner's lifecycle. On create it asks for owned purchases. If the
 * remove-ad product is owned, the flag is set and saved; otherwise product details are fetched
 * into productMap and the formatted price is stored. purchase relies on that cached map, so it
 * does nothing until details have arrived; it then launches the billing flow and records success.
 * On destroy the billing manager is released and the listener dropped, and every notification path
 * null-checks it.
 */
package twitter.downloader.twitterdownloader.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import billing.BillingManager;

import callback.ProductDetailsCallback;
import callback.PurchaseFlowCallback;
import callback.PurchasesCallback;

import app.download.AppSettings;

import app.util.Toaster;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import config.ProductIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/**
 * Billing
 */
public class IabLife implements LifecycleObserver {

    /**
     * The application context is taken rather than the passed one, so this observer does not keep
     * an Activity alive through its async callbacks.
     */
    private Context context;

    /**
     * Cleared in onDestroy; each notification site checks it for null first.
     */
    private PurchaseCallback listener;

    /**
     * Keyed by product id and filled only from queryProducts results; purchase reads it through
     * findProduct.
     */
    private HashMap<String, ProductDetails> productMap = new HashMap<>();

    /**
     * The ids sent to the details query; only the remove-ad id is ever added.
     */
    private ArrayList<String> productIds = new ArrayList<>();

    public IabLife(Context context, PurchaseCallback listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;

        // inapp
        productIds.add(ProductIds.removeAdProductId());
    }

    /**
     * Returns null for an empty id or for an id whose details have not arrived yet, and purchase
     * then returns without launching anything.
     */
    private ProductDetails findProduct(String productId) {
        ProductDetails sku = null;
        if (productMap != null && !TextUtils.isEmpty(productId)) {
            sku = productMap.get(productId);
        }
        return sku;
    }

    private void queryProducts() {
        // The query is asynchronous; each returned product is cached and then passed to
        // updateProductState.
        BillingManager.getInstance().queryProductDetails(context, productIds, "inapp",
                new ProductDetailsCallback() {
                    @Override
                    public void onError(String message) {
                        // A "Feature not supported" error wipes a stored remove-ad price, unless
                        // ad removal is already owned. The listener is told only when a price was
                        // actually stored, so repeated errors notify once.
                        if (!TextUtils.isEmpty(message) && message.contains("Feature not supported")) {
                            if (!AppSettings.getInstance(context).isRemoveAd() &&
                                    !TextUtils.isEmpty(AppSettings.getInstance(context).getRemoveAdPrice())) {
                                AppSettings.getInstance(context).setRemoveAdPrice("");
                                AppSettings.getInstance(context).save(context);

                                if (listener != null) {
                                    listener.onPriceUpdated();
                                }
                            }
                        }
                    }

                    @Override
                    public void onMessage(String message) {

                    }

                    @Override
                    public void onProductDetails(List<ProductDetails> productDetailsList) {
                        // An empty result leaves the cache and settings unchanged.
                        if (productDetailsList.size() != 0) {
                            for (ProductDetails p : productDetailsList) {
                                productMap.put(p.getProductId(), p);
                                updateProductState(p);
                            }
                        }
                    }
                });
    }

    private void updateProductState(ProductDetails product) {
        // The emptiness is captured before the price is overwritten, so the listener fires only on
        // the change from no price to a price. For example, a stored "" followed by an arriving
        // price notifies, while a stored price replaced by a new one is saved silently.
        boolean isRemovePriceEmpty = TextUtils.isEmpty(AppSettings.getInstance(context).getRemoveAdPrice());
        String productId = product.getProductId();
        if (TextUtils.equals(ProductIds.removeAdProductId(), productId)) {
            ProductDetails.OneTimePurchaseOfferDetails pricingPhase = product.getOneTimePurchaseOfferDetails();
            if (pricingPhase != null) {
                AppSettings.getInstance(context).setRemoveAdPrice(pricingPhase.getFormattedPrice());
            }
        }

        // Settings are saved for every product, even one that is not the remove-ad product.
        AppSettings.getInstance(context).save(context);

        if (isRemovePriceEmpty && !TextUtils.isEmpty(AppSettings.getInstance(context).getRemoveAdPrice())) {
            if (listener != null) {
                listener.onPriceUpdated();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        BillingManager.getInstance().queryPurchases(context, new PurchasesCallback() {
            @Override
            public void onError(String message) {
                Log.e("Billing..", message + ",,,");
            }

            @Override
            public void onPurchases(ArrayList<Purchase> purchases) {
                // Read before any change, so onPurchased fires only when ownership is newly found,
                // not on every launch.
                boolean isRemoveAd = AppSettings.getInstance(context).isRemoveAd();
                boolean isOwned = BillingManager.hasPurchase(ProductIds.removeAdProductId(), purchases);
                if (isOwned) {
                    AppSettings.getInstance(context).setRemoveAd(true);
                }
                if (isOwned) {
                    AppSettings.getInstance(context).save(context);

                    if (!isRemoveAd) {
                        if (listener != null) {
                            listener.onPurchased();
                        }
                    }
                } else {
                    // query details
                    queryProducts();
                    // When the product is not owned, details are fetched so purchase can work, and
                    // a previously saved remove-ad flag is revoked and saved.
                    if (AppSettings.getInstance(context).isRemoveAd()) {
                        AppSettings.getInstance(context).setRemoveAd(false);
                        AppSettings.getInstance(context).save(context);
                    }
                }
            }

            @Override
            public void onMessage(String message) {
                Log.e("Billing..", message + ",,,");
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        BillingManager.getInstance().release();
        listener = null;
    }

    public void purchase(final Activity activity,final String productId) {
        // Returns silently when the product's details are not cached; if the activity has no
        // Intent, it is given an empty one before the flow is launched.
        ProductDetails sku = findProduct(productId);
        if (sku != null) {
            if (activity.getIntent() == null) {
                activity.setIntent(new Intent());
            }
        }else {
            return;
        }

        // The billing flow takes a list of product parameters; it holds a single entry for the
        // chosen product.
        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(sku)
                        .build());

        BillingManager.getInstance().launchPurchaseFlow(activity, productDetailsParamsList, new PurchaseFlowCallback() {
            @Override
            public void onPurchaseFailed(String message) {
                // The failure dialog is shown only while the activity is not finishing.
                if (activity != null && !activity.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.purchased_failed_title);
                    builder.setMessage(R.string.purchased_failed);
                    builder.setPositiveButton(R.string.action_ok, null);
                    builder.create().show();
                }
            }

            @Override
            public void onPurchaseSuccess() {
                Toaster.showToastText(activity, activity.getString(R.string.purchased_success), Toast.LENGTH_LONG, 0);
                // update status
                if(productId.equals(ProductIds.removeAdProductId())) {
                    AppSettings.getInstance(context).setRemoveAd(true);
                }
                AppSettings.getInstance(context).save(context);
                if (listener != null) {
                    listener.onPurchased();
                }
            }

            @Override
            public void onMessage(String message) {
            }
        });
    }


    /**
     * onPurchased is raised when remove-ad ownership is newly found or bought. onPriceUpdated is
     * raised when a remove-ad price first appears or a stored one is cleared.
     */
    public interface PurchaseCallback {

        void onPurchased();

        void onPriceUpdated();
    }
}
