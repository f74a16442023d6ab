package com.brisavo.oversea.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brisavo.oversea.bean.param.PayParamBean;
import com.brisavo.oversea.callbacK.InitCallBack;
import com.brisavo.oversea.callbacK.LoginCallBack;
import com.brisavo.oversea.callbacK.LogoutCallBack;
import com.brisavo.oversea.callbacK.PayCallBack;
import com.brisavo.oversea.manager.GooglePayManager;
import com.brisavo.oversea.manager.SDKGamesManager;

/**
 * The example game of the README: the game's part of using the SDK, and the game that the tests run.
 */
public class ExampleGameActivity extends Activity implements InitCallBack, LoginCallBack, PayCallBack, LogoutCallBack {
    /** What the game last heard from the SDK, and the token its own server would check. */
    public volatile String status = "";
    public volatile String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKGamesManager.getInstance().initSDK(this, "1001", "google", this);
    }

    @Override
    public void initSuccess() {
        status = "initSuccess";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logs the last account in again, or opens the login screen when none is saved
                SDKGamesManager.getInstance().autoLogin(ExampleGameActivity.this);
            }
        });
    }

    @Override
    public void initFail() {
        status = "initFail";
    }

    @Override
    public void switchAccount() {
        status = "switchAccount";
    }

    @Override
    public void loginSuccess(String token) {
        this.token = token;
        status = "loginSuccess";
    }

    @Override
    public void loginFail() {
        status = "loginFail";
    }

    /** Buys a product of the game's shop for one of its orders. */
    public void buy(String productId, String gameOrderId) {
        PayParamBean bean = new PayParamBean();
        bean.setGameOrderId(gameOrderId);
        bean.setGameZoneId("1");
        bean.setProductId(productId);
        bean.setMoney("0.99");
        bean.setRoleId("hero");
        bean.setLevel("1");
        bean.setCpPrivateInfo("example");
        bean.setNotifyUrl("https://game.example/notify");
        bean.setLanguage("en");
        GooglePayManager.getInstance().googlePay(this, bean, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GooglePayManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void paySuccess() {
        status = "paySuccess";
    }

    @Override
    public void payFail() {
        status = "payFail";
    }

    public void logout() {
        SDKGamesManager.getInstance().logout(this);
    }

    @Override
    public void logoutSuccess() {
        token = null;
        status = "logoutSuccess";
    }

    @Override
    public void logoutFail() {
        status = "logoutFail";
    }
}
