// Stand-in for the Google Play Billing Library (com.android.billingclient): billing needs the Play Store on a device, not had here.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
