/*
 * Logs in silently with a saved user name and password taken from the launching Intent, showing a
 * loading dialog while the request runs. onCreate registers the activity as an SDK listener and
 * calls UserManager.login with request type 0. The reply comes in through onFinished or onFault,
 * and each one forwards it as a message to a main-looper handler. The handler dismisses the dialog
 * and calls loginSuccess on code 200, or loginFail otherwise. Both paths finish the activity, and
 * onDestroy removes the listener.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.callbacK.LoginCallBack;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.toolbar.FloatWindowManager;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.encrypt.RSAUtils;
import com.brisavo.oversea.utils.sharedprefer.SharedPreferUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.brisavo.oversea.utils.string.StringUtil;
import com.brisavo.oversea.utils.userinfo.UserUtil;
import com.brisavo.oversea.widget.FlippingLoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动登录：用保存的账号密码登录，成功同 LoginActivity，失败回到登录界面
 */
public class AutoLoginActivity extends Activity implements IDispatcherCallback {
    private FlippingLoadingDialog loadingDialog;
    /**
     * The plain password is kept because login sends its MD5 hash while loginSuccess stores an
     * RSA-encoded form of it.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        password = getIntent().getStringExtra("password");
        loadingDialog = new FlippingLoadingDialog(this,
                getString(ResourceUtil.getStringId(this, "bf_account_autologin_now_logining")));
        loadingDialog.show();
        SDKGamesManager.addSDKListener(this);
        // Request type 0 ties the reply to this screen, and onFinished and onFault drop every
        // other type.
        SDKGamesManager.getInstance().getUserManager().login(getIntent().getStringExtra("userName"),
                CryptogramUtil.encryptMD5(password), 0);
    }

    @Override
    public void onFinished(int requestType, String result) {
        if (requestType == 0) {
            // The raw reply goes to the main-looper handler as what 0, so the dialog and callbacks
            // are touched only on the main thread.
            messageHandler.obtainMessage(0, result).sendToTarget();
        }
    }

    @Override
    public void onFault(int requestType, int errorCode) {
        if (requestType == 0) {
            // what 2 carries the string resource id of the error in arg1, and the handler shows it
            // as a toast.
            messageHandler.obtainMessage(2, errorCode, 0).sendToTarget();
        }
    }

    /**
     * 主线程处理登录结果：0 服务器回复，2 网络失败(arg1 文字资源)
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the activity has started finishing is dropped, so the
            // dialog and the game callbacks are not touched again.
            if (isFinishing()) {
                return;
            }
            loadingDialog.dismiss();
            if (msg.what == 2) {
                loginFail();
                Toast.makeText(AutoLoginActivity.this, msg.arg1, Toast.LENGTH_SHORT).show();
                return;
            }
            // code stays 0 when the reply is not JSON or has no "code", so StringUtil.ToastHint
            // receives 0 in that case.
            int code = 0;
            try {
                JSONObject response = new JSONObject((String) msg.obj);
                code = response.getInt("code");
                if (code == 200) {
                    loginSuccess(response);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loginFail();
            StringUtil.ToastHint(code, AutoLoginActivity.this);
        }
    };

    private void loginFail() {
        LoginCallBack loginCallBack = SDKGamesManager.getInstance().getSdkManager().getLoginCallBack();
        // The login UI is reopened with the game's login callback before the failure is reported
        // to that same callback.
        SDKGamesManager.getInstance().showLogin(loginCallBack);
        loginCallBack.loginFail();
        finish();
    }

    private void loginSuccess(JSONObject response) throws JSONException {
        // The user is built from the reply together with the RSA-encoded password, then saved to
        // shared preferences before the floating bar is set up from it.
        UserInfoBean user = UserUtil.setUserInfo(this, response, RSAUtils.rsaEncode(password));
        SharedPreferUtil.setSharedPrefer(this, user);
        FloatWindowManager gameBarManager = SDKGamesManager.getInstance().getGameBarManager();
        gameBarManager.setToolbarEnabled(true);
        // 游客账号：悬浮窗提供绑定账号
        gameBarManager.setDragEnabled(user.getUserType() == 0);
        // 未绑定邮箱和手机：提示图标
        gameBarManager.setMenuEnabled("".equals(user.getEmail()) && "".equals(user.getPhoneNumber()));
        SDKGamesManager.getInstance().getUserManager().setUserBean(user);
        finish();
        SDKGamesManager.getInstance().getLoginSuccessView().show();
        SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginSuccess(user.getToken());
        SDKGamesManager.getInstance().showFloat();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops later type-0 replies from reaching this destroyed activity.
        SDKGamesManager.removeSDKListener(this);
    }
}
