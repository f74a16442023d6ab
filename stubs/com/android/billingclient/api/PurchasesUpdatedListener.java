// Stand-in for the Google Play Billing Library (com.android.billingclient), which the package registry does not serve.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
