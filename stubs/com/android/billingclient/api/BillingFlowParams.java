// Stand-in for the Google Play Billing Library (com.android.billingclient): billing needs the Play Store on a device, not had here: what to buy (the stand-in pays with the handed-over purchase whatever the sku).
package com.android.billingclient.api;

public class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
