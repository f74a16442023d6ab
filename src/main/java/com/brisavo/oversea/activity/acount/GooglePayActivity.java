/*
 * Runs one in-app purchase through the Play Billing library for the product named in the
 * PayParamBean passed by Intent. onCreate registers for SDK replies and for the store's
 * purchase-update broadcast, then connects the BillingClient and launches the billing flow once
 * setup succeeds. Each returned purchase is signature-checked with the Intent's public key and
 * sent to the server as request 44. A code 200 reply leads to consumeAsync and then request 45,
 * and a code 200 reply to that ends in paySuccess. Any failure along the way goes to
 * report(false), which ignores calls while the reported flag is set.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.brisavo.oversea.bean.param.PayParamBean;
import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.googlepay.IabBroadcastReceiver;
import com.brisavo.oversea.googlepay.Security;
import com.brisavo.oversea.manager.SDKGamesManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Google Play 支付：购买 channelProduct，校验签名，服务器校验(44)，消耗商品并通知服务器(45)，回调游戏
 */
public class GooglePayActivity extends Activity implements IDispatcherCallback, PurchasesUpdatedListener,
        IabBroadcastReceiver.BroadcastListener {
    private static final String TAG = "GooglePayActivity";
    private PayParamBean payParamBean;
    private String publicKey;
    private BillingClient billingClient;
    private IabBroadcastReceiver broadcastReceiver;
    // 本次购买的结果已回调给游戏（OrderManager 失败时先 onFault 再 onFinished，只回调一次）
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payParamBean = (PayParamBean) getIntent().getSerializableExtra("payParamBean");
        publicKey = getIntent().getStringExtra("publicKey");
        SDKGamesManager.addSDKListener(this);
        // 商店的购买更新广播：重新检查已拥有的商品
        broadcastReceiver = new IabBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // From API 33 a receiver registered at runtime must state whether it is exported, and
        // RECEIVER_EXPORTED lets the store's broadcast from another app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
        // The activity itself is the PurchasesUpdatedListener, so the billing flow's outcome comes
        // back in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // If the connection fails, payFail is reported and the screen closes without ever
                // showing the purchase UI.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    report(false);
                    return;
                }
                // The SKU type INAPP selects the one-time product named by channelProduct.
                billingClient.launchBillingFlow(GooglePayActivity.this, BillingFlowParams.newBuilder()
                        .setSku(payParamBean.getChannelProduct())
                        .setType(BillingClient.SkuType.INAPP).build());
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Disconnection is only logged, and no reconnection is started here.
                Log.d(TAG, "billing service disconnected");
            }
        });
    }

    /**
     * 购买结果：成功则逐个校验，取消或失败回调 payFail
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // purchases can be null even when the code is OK, so both are checked. A user cancel or
        // any other code goes to payFail.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            report(false);
        }
    }

    /**
     * 购买更新广播：把已拥有的本商品重新走校验、消耗流程
     */
    @Override
    public void onReceived() {
        // Only owned purchases whose SKU equals channelProduct are handled, so other owned
        // products are left alone.
        for (Purchase purchase : billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
            if (purchase.getSku().equals(payParamBean.getChannelProduct())) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * 校验签名后交服务器校验订单
     */
    private void handlePurchase(Purchase purchase) {
        // Clearing the flag lets each purchase being checked report its own result, even if an
        // earlier result was already reported in this activity.
        reported = false;
        // The signature over the original purchase JSON is checked against publicKey, and a
        // mismatch stops before any server call.
        if (!Security.verifyPurchase(publicKey, purchase.getOriginalJson(), purchase.getSignature())) {
            Log.e(TAG, "signature verification failed");
            report(false);
            return;
        }
        // The order id and purchase token are written into the shared payParamBean. The server
        // requests read them from there, and so does the later consume.
        payParamBean.setGoogleOrderId(purchase.getOrderId());
        payParamBean.setGooglePurchaseToken(purchase.getPurchaseToken());
        SDKGamesManager.getInstance().getOrderManager().cardPayByGoogle(payParamBean);
    }

    /**
     * 回调游戏支付结果（每次购买只回调一次）并关闭页面
     */
    private void report(boolean success) {
        // Returning early means a second outcome for the same purchase cannot reach the game's pay
        // callback.
        if (reported) {
            return;
        }
        reported = true;
        if (success) {
            SDKGamesManager.getInstance().getSdkManager().getPayCallBack().paySuccess();
        } else {
            SDKGamesManager.getInstance().getSdkManager().getPayCallBack().payFail();
        }
        // finish leads to onDestroy, which releases the SDK listener, the broadcast receiver and
        // the billing connection.
        finish();
    }

    @Override
    public void onFinished(int requestType, String result) {
        // Reply types other than 44 and 45 from the shared dispatcher are ignored.
        if (requestType == 44 || requestType == 45) {
            mHandler.obtainMessage(requestType, result).sendToTarget();
        }
    }

    @Override
    public void onFault(int requestType, int errorCode) {
        if (requestType == 44 || requestType == 45) {
            // what 0 marks a failed request, and the handler treats it as not ok without parsing
            // anything.
            mHandler.obtainMessage(0).sendToTarget();
        }
    }

    /**
     * 主线程处理服务器回复：44 订单校验成功则消耗商品，45 消耗通知成功则支付成功；0 请求失败
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // ok stays false for what 0, for unparsable JSON, and for any code other than 200.
            boolean ok = false;
            if (msg.what != 0) {
                try {
                    ok = new JSONObject((String) msg.obj).getInt("code") == 200;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!ok) {
                report(false);
            } else if (msg.what == 45) {
                report(true);
            } else {
                // This runs only after a successful 44 reply. googleConsumer is called only once
                // the store confirms the consume.
                billingClient.consumeAsync(ConsumeParams.newBuilder()
                        .setPurchaseToken(payParamBean.getGooglePurchaseToken()).build(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // This tells the server the consume succeeded, and its reply is
                            // expected back through onFinished as type 45.
                            SDKGamesManager.getInstance().getOrderManager().googleConsumer(payParamBean);
                        } else {
                            report(false);
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKGamesManager.removeSDKListener(this);
        unregisterReceiver(broadcastReceiver);
        billingClient.endConnection();
    }
}
