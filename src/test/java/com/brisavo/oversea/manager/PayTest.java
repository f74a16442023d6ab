/*
 * Drives the example game through purchases and order queries after a quick login, checking both
 * what the game hears and what the server records. Google Play purchases run in a
 * GooglePayActivity built from the intent the game starts. The BillingClient keeps its handed-over
 * and owned purchases in static fields, so clearStore runs after each test to empty them and to
 * destroy the last pay screen. Web and app pay ways are reached by setting a product's pay way on
 * the server, then catching the screen the game starts. Order queries answer through a listener on
 * SDKGamesManager and are keyed by reply type.
 */
package com.brisavo.oversea.manager;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.brisavo.oversea.SdkTestBase;
import com.brisavo.oversea.activity.acount.GooglePayActivity;
import com.brisavo.oversea.activity.acount.LoginActivity;
import com.brisavo.oversea.activity.pay.PayWebActivity;
import com.brisavo.oversea.api.OrderManager;
import com.brisavo.oversea.callbacK.IDispatcherCallback;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkTestBase {
    private ActivityController<GooglePayActivity> pay;

    /** The billing stand-in's state is static: forget the handed-over purchase and consume what is owned. */
    @After
    public void clearStore() {
        // The listener must be set because launchBillingFlow always calls it. Launching once takes
        // any purchase a test handed over but never used and nulls it, so that purchase can't pay
        // the next test's flow.
        BillingClient c = BillingClient.newBuilder(null).setListener((r, p) -> { }).build();
        c.launchBillingFlow(null, null);
        // queryPurchases returns a copy of the owned list, so consuming inside the loop is
        // allowed. Consuming every token empties the list, so no purchase carries over into the
        // next test.
        for (Purchase p : c.queryPurchases("inapp").getPurchasesList()) {
            c.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(), (r, t) -> { });
        }
        // Activities are torn down in lifecycle order: pause, then stop, then destroy.
        if (pay != null) pay.pause().stop().destroy();
    }

    /**
     * Logs in with the quick-login button and returns the user id that the order queries need.
     */
    private int login() {
        startGame();
        click(next(LoginActivity.class), "bf_quikly_login_btn");
        waitFor(() -> "loginSuccess".equals(game.status));
        return SDKGamesManager.getInstance().getUserManager().getUserBean().getUserId();
    }

    /** The store holds a purchase of the product (signed by the Play key, or not). */
    private void hand(String product, String token, boolean signed) throws Exception {
        String json = "{\"orderId\":\"GPA." + token + "\",\"purchaseToken\":\"" + token + "\",\"productId\":\"" + product + "\"}";
        // An unsigned purchase signs its json plus one space, so the signature does not match the
        // purchase text (o4 below then gets payFail).
        BillingClient.handOverPurchase(new Purchase(json, server.sign(signed ? json : json + " ")));
    }

    /** Buys on Google Play (the earlier pay screen is gone) and waits for the game to hear the result. */
    private void buy(String product, String order, String result) {
        // Destroys the earlier pay screen so only one GooglePayActivity is alive at a time.
        if (pay != null) pay.pause().stop().destroy();
        // Clears the status so the wait below sees this purchase's result. Without it, two
        // payFails in a row would pass at once.
        game.status = "";
        game.buy(product, order);
        Intent intent = nextIntent();
        assertEquals(GooglePayActivity.class.getName(), intent.getComponent().getClassName());
        pay = Robolectric.buildActivity(GooglePayActivity.class, intent).setup();
        waitFor(() -> result.equals(game.status));
    }

    private String status(String order) {
        // The greedy regex keeps the digit after the last "status":. A reply without that field
        // comes back whole and fails the comparison.
        return server.order(order).replaceAll(".*\"status\":(\\d).*", "$1");
    }

    /** Buys a product paid outside Google Play: the screen the game then starts (for a result or not). */
    private IntentForResult buyElsewhere(String product, String order) {
        while (shadowOf(game).getNextStartedActivityForResult() != null) ;
        game.buy(product, order);
        // A one-slot array lets the lambda store the screen, because the lambda may only capture
        // effectively final locals.
        IntentForResult[] found = new IntentForResult[1];
        waitFor(() -> (found[0] = shadowOf(game).getNextStartedActivityForResult()) != null);
        return found[0];
    }

    @Test
    public void googlePlayPurchaseIsChargedAndConsumed() throws Exception {
        login();
        // Nothing has been handed over, so billing answers USER_CANCELED, the game hears payFail
        // and the order stays at status 0.
        buy("gem", "o1", "payFail");
        assertEquals("0", status("o1"));

        // The signed purchase t2 pays: the order goes to status 2 and keeps the token t2.
        hand("gem", "t2", true);
        buy("gem", "o2", "paySuccess");
        assertEquals("2", status("o2"));
        assertTrue(server.order("o2").contains("\"purchaseToken\":\"t2\""));

        // the store tells of a purchase after the flow ended: owned purchases of the product are checked again
        buy("gem", "o3", "payFail");
        // t3 is handed over only after o3 failed, and the broadcast makes the SDK look at owned
        // purchases again, so o3 ends at status 2.
        hand("gem", "t3", true);
        game.status = "";
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        waitFor(() -> "paySuccess".equals(game.status));
        assertEquals("2", status("o3"));

        // The server rejects the badly signed purchase, so o4 stays at 0.
        hand("gem", "t4", false);
        buy("gem", "o4", "payFail");
        assertEquals("0", status("o4"));
        // with the server out of reach the game hears payFail
        server.stop();
        // The status is cleared here because no pay screen is built this time; the game must still
        // hear payFail on its own.
        game.status = "";
        game.buy("gem", "o5");
        waitFor(() -> "payFail".equals(game.status));
        // The server is started again so later steps and tests can reach it.
        server.start(18090);
    }

    @Test
    public void webAndAppPayWays() {
        login();
        server.setProductPay("card", "web");
        Intent web = buyElsewhere("card", "w1").intent;
        assertEquals(PayWebActivity.class.getName(), web.getComponent().getClassName());
        // Builds the web pay page from the intent the game started and reads the URL its WebView
        // loaded.
        PayWebActivity page = Robolectric.buildActivity(PayWebActivity.class, web).setup().get();
        String url = shadowOf((WebView) view(page, "webView")).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "pay/web?transactionId=T"));
        // The page's result "1" reports paySuccess and "0" reports payFail to the game.
        page.onResult("1");
        assertEquals("paySuccess", game.status);
        page.onResult("0");
        assertEquals("payFail", game.status);
        // back on the first pay page closes it unpaid
        game.status = "";
        // A fresh page, so the back key (down, then up) lands on the first pay page.
        page = Robolectric.buildActivity(PayWebActivity.class, web).setup().get();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("payFail", game.status);
        assertTrue(page.isFinishing());

        server.setProductPay("app", "app");
        // With the pay app not installed, the game is sent to the store page of that package.
        assertEquals("market://details?id=com.brisavo.payapp", buyElsewhere("app", "a1").intent.getDataString());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.brisavo.payapp";
        // Once the package is installed, buying starts the app's PayActivity for a result and
        // passes the server's Play public key.
        shadowOf(game.getPackageManager()).installPackage(installed);
        IntentForResult app = buyElsewhere("app", "a2");
        assertEquals(10001, app.requestCode);
        assertEquals("com.brisavo.payapp.PayActivity", app.intent.getComponent().getClassName());
        assertEquals(server.playPublicKey(), app.intent.getStringExtra("publicKey"));
        // The test expects result code 1001 to mean paySuccess and 1002 to mean payFail.
        shadowOf(game).receiveResult(app.intent, 1001, null);
        assertEquals("paySuccess", game.status);
        shadowOf(game).receiveResult(app.intent, 1002, null);
        assertEquals("payFail", game.status);
    }

    @Test
    public void orderQueriesReplyToGameListener() {
        int userId = login();
        // A failed Google Play buy still leaves order q1 on the server for the queries below.
        buy("gem", "q1", "payFail");
        Map<Integer, String> replies = new ConcurrentHashMap<>();
        // Successes are stored under their reply type and faults under the negated type, so both
        // can be waited on separately.
        SDKGamesManager.addSDKListener(new IDispatcherCallback() {
            public void onFinished(int type, String result) {
                replies.put(type, result);
            }

            public void onFault(int type, int error) {
                // The error resource id is turned into a string and compared with the expected
                // message, storing "203" on a match and "?" otherwise.
                replies.put(-type, string("error_203_order_check_fail").equals(game.getString(error)) ? "203" : "?");
            }
        });
        OrderManager orders = SDKGamesManager.getInstance().getOrderManager();
        orders.querryPrderInfo("q1");
        waitFor(() -> replies.containsKey(22));
        assertTrue(replies.get(22).contains("\"gameOrderId\":\"q1\",\"transactionId\":\"T"));
        orders.getPayway(userId);
        waitFor(() -> replies.containsKey(42));
        assertTrue(replies.get(42).contains("\"payWays\":[\"google\"]"));
        orders.orderList(userId, 1);
        waitFor(() -> replies.containsKey(8));
        // The order list for this user holds exactly the one order q1.
        assertTrue(replies.get(8).contains("\"total\":1,\"orders\":[{"));
        assertTrue(replies.get(8).contains("\"gameOrderId\":\"q1\""));

        // a server error goes to onFault, with the message for its code
        orders.querryPrderInfo("none");
        // Querying an order that doesn't exist faults with the order-check-fail message.
        waitFor(() -> replies.containsKey(-22));
        assertEquals("203", replies.get(-22));
    }
}
