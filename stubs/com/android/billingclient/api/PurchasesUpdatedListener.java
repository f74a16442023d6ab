// Stand-in for the Google Play Billing Library (com.android.billingclient): billing needs the Play Store on a device, not had here.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
