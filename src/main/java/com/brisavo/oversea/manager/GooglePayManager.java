/*
 * Runs a purchase in steps. googlePay stores the activity, the parameters and the callback, then
 * asks the order manager to create an order for the logged-in user. The order response reaches the
 * main-looper handler, exposed through getHandler, as message 46. The handler parses the JSON and
 * routes the purchase. With url it opens a web checkout page. With classPath it starts another
 * installed app, or that app's Play Store page if it is missing. Otherwise it opens
 * GooglePayActivity with the public key. Only the external app reports back, through
 * onActivityResult and reqCode. Every step reads the fields set by the latest googlePay call, so
 * that call must come first.
 */
package com.brisavo.oversea.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.brisavo.oversea.activity.acount.GooglePayActivity;
import com.brisavo.oversea.activity.pay.PayWebActivity;
import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.bean.param.PayParamBean;
import com.brisavo.oversea.callbacK.PayCallBack;
import com.brisavo.oversea.utils.string.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayManager {
    private static final String TAG = "GooglePayManager";
    private Activity activity;
    private PayParamBean payParamBean;
    private PayCallBack payCallBack;

    private static GooglePayManager mGooglePayManager;
    /**
     * The same value launches the external payment app and filters results in onActivityResult.
     */
    private static int reqCode = 10001;

    public static GooglePayManager getInstance() {
        if (mGooglePayManager != null) {
            return mGooglePayManager;
        }
        mGooglePayManager = new GooglePayManager();
        return mGooglePayManager;
    }

    public void googlePay(Activity activity, PayParamBean payParamBean, PayCallBack payCallBack) {
        this.activity = activity;
        this.payParamBean = payParamBean;
        this.payCallBack = payCallBack;
        // The callback is also registered with the SDK manager, so other components can report
        // this payment's result.
        SDKGamesManager.getInstance().getSdkManager().setPayCallBack(payCallBack);
        UserInfoBean userInfoBean = SDKGamesManager.getInstance().getUserManager().getUserBean();
        // With no logged-in user, no order is created and the callback is never called.
        if (userInfoBean != null) {
            SDKGamesManager.getInstance().getOrderManager().creatPayByGoogle(userInfoBean.getUserId(), payParamBean);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
        // Results with another request code, or with any resultCode other than 1001 or 1002, are
        // ignored and no callback fires.
        if (requestCode == reqCode) {
            if (resultCode == 1001) {
                payCallBack.paySuccess();
            } else if (resultCode == 1002) {
                payCallBack.payFail();
            }
        }
    }

    /**
     * 刷新UI，http响应消息体
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every other message code is ignored.
            if (msg.what == 46) {
                String response = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Any code other than 200 shows a toast and reports failure. A missing key
                    // throws JSONException, which also ends in payFail.
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Both values are set before branching, so every destination receives them
                        // inside payParamBean.
                        payParamBean.setTransactionId(data.getString("transactionId"));
                        payParamBean.setChannelProduct(data.getString("channelProduct"));
                        // url wins over classPath, and the GooglePayActivity path is taken only
                        // when neither key is present.
                        if (data.has("url")) {
                            String url = jsonObject.getJSONObject("data").getString("url");
                            //到结算页面
                            Intent intent = new Intent(activity, PayWebActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("url", url);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        } else if (data.has("classPath")) {
                            //有classPath 跳转到指定应用
                            String packagePath = data.getString("packagePath");
                            // Returns false when the package manager does not know packagePath.
                            if (isPkgInstalled(packagePath)) {
                                String publicKey = data.getString("publicKey");
                                String classPath = data.getString("classPath");
                                Intent intent = new Intent();//创建Intent
                                intent.setClassName(packagePath, classPath);//设置intent的包名和类
                                Bundle bundle = new Bundle();
                                // appId and appKey are added to the parameters only on this path.
                                String appId = SDKGamesManager.getInstance().getPropertiesBean().getAppId();
                                String appKey = SDKGamesManager.getInstance().getPropertiesBean().getAppKey();
                                payParamBean.setAppId(appId);
                                payParamBean.setAppKey(appKey);
                                bundle.putSerializable("payParamBean", payParamBean);
                                bundle.putString("publicKey", publicKey); //放入Bundle对象
                                intent.putExtras(bundle); //将Bundle放入Intent
                                // This is the only launch that uses reqCode, so only this path
                                // ends in paySuccess or payFail through onActivityResult.
                                activity.startActivityForResult(intent, reqCode);
                            } else { //跳到商店
                                // No callback fires on this path, so the payment stays unresolved
                                // until the user returns.
                                launchAppDetail(activity, packagePath);
                            }
                        } else {
                            //没有classPath 跳转到GooglePayActivity
                            String publicKey = data.getString("publicKey");
                            // An empty key fails the payment without opening GooglePayActivity.
                            if (publicKey.equals("")) {
                                payCallBack.payFail();
                                return;
                            }
                            Intent intent = new Intent(activity, GooglePayActivity.class);
                            //将参数放入Bundle
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("payParamBean", payParamBean);
                            bundle.putString("publicKey", publicKey); //放入Bundle对象
                            intent.putExtras(bundle); //将Bundle放入Intent
                            activity.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(ResourceUtil.getStringId(activity, "create_gameorderid_fail")), Toast.LENGTH_SHORT).show();
                        payCallBack.payFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    payCallBack.payFail();
                }
            }
        }
    };

    /**
     * 判断App是否安装
     */
    private boolean isPkgInstalled(String packagePath) {
        PackageInfo pi = null;
        try {
            pi = activity.getPackageManager().getPackageInfo(packagePath, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi != null;
    }

    /**
     * 跳到商店
     */
    public static void launchAppDetail(Context context, String packageName) {
        try {
            // An empty name returns silently. Any failure to start the store is caught and only
            // printed.
            if (packageName.equals("")) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setPackage limits the market URI to the Play Store app.
            intent.setPackage("com.android.vending");
            // NEW_TASK lets a non-Activity context start the store screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * After a replacement, order responses posted to getHandler no longer go through the routing
     * above.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
