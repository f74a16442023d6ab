// Stand-in for the Google Play Billing Library (com.android.billingclient): billing needs the Play Store on a device, not had here.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
