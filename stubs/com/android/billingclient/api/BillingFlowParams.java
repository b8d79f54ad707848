// Stand-in for Google Play Billing's BillingFlowParams (the library is not served): what a purchase flow asks for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    final List<ProductDetailsParams> products;
    final String accountId;
    final SubscriptionUpdateParams updateParams;

    private BillingFlowParams(Builder b) {
        products = b.products;
        accountId = b.accountId;
        updateParams = b.updateParams;
    }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private List<ProductDetailsParams> products = new ArrayList<>();
        private String accountId;
        private SubscriptionUpdateParams updateParams;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) { products = new ArrayList<>(list); return this; }

        public Builder setObfuscatedAccountId(String id) { accountId = id; return this; }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams params) { updateParams = params; return this; }

        public BillingFlowParams build() {
            if (products.isEmpty()) throw new IllegalArgumentException("Details of the products must be provided.");
            return new BillingFlowParams(this);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;

        private ProductDetailsParams(ProductDetails details, String token) {
            productDetails = details;
            offerToken = token;
        }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private ProductDetails details;
            private String token;

            public Builder setProductDetails(ProductDetails d) { details = d; return this; }

            public Builder setOfferToken(String t) { token = t; return this; }

            public ProductDetailsParams build() {
                if (details == null) throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                return new ProductDetailsParams(details, token);
            }
        }
    }

    public static final class SubscriptionUpdateParams {
        final String oldPurchaseToken;
        final int replacementMode;

        private SubscriptionUpdateParams(String token, int mode) {
            oldPurchaseToken = token;
            replacementMode = mode;
        }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private String token;
            private int mode;

            public Builder setOldPurchaseToken(String t) { token = t; return this; }

            public Builder setSubscriptionReplacementMode(int m) { mode = m; return this; }

            public SubscriptionUpdateParams build() {
                if (token == null || token.isEmpty())
                    throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
                return new SubscriptionUpdateParams(token, mode);
            }
        }
    }
}
