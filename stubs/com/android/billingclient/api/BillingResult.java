// Stand-in for the Google Play Billing Library (com.android.billingclient): billing needs the Play Store on a device, not had here.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
