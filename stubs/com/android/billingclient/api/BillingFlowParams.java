// Stand-in for Play Billing's BillingFlowParams: only ProductDetailsParams, the product a purchase flow is for.
package com.android.billingclient.api;

/**
 * This stub's BillingFlowParams holds only the nested ProductDetailsParams, while Play Billing's
 * class also has its own builder that lists the products a purchase flow sells.
 */
public class BillingFlowParams {

    /**
     * The product one purchase flow sells.
     */
    public static final class ProductDetailsParams {
        private final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public ProductDetails getProductDetails() {
            return productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                if (productDetails == null) {
                    throw new NullPointerException("ProductDetails is required");
                }
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
