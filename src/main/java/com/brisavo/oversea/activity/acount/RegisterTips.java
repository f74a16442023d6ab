/*
 * Offers the ways into an account: regular registration, phone registration, guest play, or going
 * back to the login screen. Three of these start another activity and finish this one. Guest play
 * instead logs in the first guest stored in the local database, or registers a new guest with a
 * random password if none is stored. Server replies arrive through the IDispatcherCallback
 * methods, which are registered with SDKGamesManager in onCreate and removed in onDestroy. Each
 * reply becomes a Message for the handler; on success it closes this screen, shows the welcome
 * banner and notifies the game, and on a server error it returns to login.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.LayoutUtil;
import com.brisavo.oversea.utils.RandomUtil;
import com.brisavo.oversea.utils.db.DBHelper;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.encrypt.RSAUtils;
import com.brisavo.oversea.utils.string.LogUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.brisavo.oversea.utils.string.StringUtil;
import com.brisavo.oversea.utils.userinfo.UserUtil;
import com.brisavo.oversea.widget.CustomProgressDialog;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTips extends Activity implements IDispatcherCallback {
    public static final String TAG = RegisterTips.class.getName();
    private RegisterTips activity;
    private Button registerButton;
    private Button phoneRegisterButton;
    private Button visitorButton;
    private FrameLayout backLoginLayout;
    private View backButton;
    private CustomProgressDialog progressDialog;
    /**
     * Plaintext password of the guest being logged in or registered. It is kept so onFinished can
     * pass it to UserUtil.setUserInfo along with the server reply.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        LayoutUtil.setContentView(activity, "bf_register_tips", "bf_register_tips");
        initViews();
        setListeners();
        SDKGamesManager.addSDKListener(this);
    }

    protected void initViews() {
        registerButton = findViewById(ResourceUtil.getId(activity, "btn_common_register"));
        // The phone button is looked up and shown only when LoginActivity.markLoginRequested()
        // returns true; otherwise phoneRegisterButton stays null.
        if (LoginActivity.markLoginRequested()) {
            phoneRegisterButton = (Button) findViewById(ResourceUtil.getId(activity, "btn_phoneNumber_register"));
            phoneRegisterButton.setVisibility(View.VISIBLE);
        }
        visitorButton = findViewById(ResourceUtil.getId(activity, "btn_visitor_model"));
        backLoginLayout = findViewById(ResourceUtil.getId(activity, "back_login"));
        backLoginLayout.setVisibility(View.VISIBLE);
        backButton = backLoginLayout.findViewById(ResourceUtil.getId(activity, "bf_login_back_btn"));
    }

    private void setListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, RegisterActivity.class);
                startActivity(intent);
                activity.finish();
            }
        });

        // Same check as in initViews, so the listener is attached only when the button was looked
        // up.
        if (LoginActivity.markLoginRequested()) {
            phoneRegisterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, RegisterByPhone.class);
                    startActivity(intent);
                    activity.finish();
                }
            });
        }

        visitorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                // Only the first stored guest is used; any further guests in the list are ignored.
                List<UserInfoBean> guests = SDKGamesManager.getInstance().getDbHelper().queryGuest();
                if (guests.size() != 0) {
                    // The stored password is RSA-decoded to plaintext, and login receives its MD5
                    // form, the same form register receives below.
                    password = RSAUtils.rsaDecode(guests.get(0).getUserPassword());
                    SDKGamesManager.getInstance().getUserManager().login(guests.get(0).getUserName(),
                            CryptogramUtil.encryptMD5(password), 0);
                    SDKGamesManager.getInstance().getDataAnalysis().onClickLogin(activity);
                } else {
                    // New guest: an 8-character random password, with register called using type 2
                    // and an empty user name.
                    password = RandomUtil.genRandomNum(8);
                    SDKGamesManager.getInstance().getUserManager().register(2, "",
                            CryptogramUtil.encryptMD5(password), 0, "", "", null);
                    SDKGamesManager.getInstance().getDataAnalysis().onFastRegister(activity);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
                activity.finish();
            }
        });
    }

    /**
     * A field initializer, so the Handler binds to the thread constructing the activity, and every
     * case below runs there no matter which thread sends the message. what 0 means success, with
     * arg1 0 for a guest and 1 otherwise. what 1 is a server error with the code in arg1. Any
     * other what is a transport fault from onFault.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Finishes first, then shows the banner, which lives in its own window and so
                    // stays visible after this activity closes.
                    RegisterTips.this.finish();
                    SDKGamesManager.getInstance().getLoginSuccessView().show();
                    UserInfoBean userInfoBean = SDKGamesManager.getInstance().getUserManager().getUserBean();
                    // Passes the token from the user bean stored by onFinished to the game's login
                    // callback.
                    SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginSuccess(userInfoBean.getToken());
                    SDKGamesManager.getInstance().showFloat();
                    if (msg.arg1 == 0) {
                        Toast.makeText(activity, ResourceUtil.getStringId(activity, "hint_guest_login"),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, ResourceUtil.getStringId(activity, "hint_login_normal"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // Reopens the login screen with the same callback before telling the game the
                    // login failed.
                    SDKGamesManager.getInstance().showLogin(SDKGamesManager.getInstance().getSdkManager().getLoginCallBack());
                    SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginFail();
                    RegisterTips.this.finish();
                    StringUtil.ToastHint(msg.arg1, activity);
                    break;
                default:
                    dismissProgressDialog();
                    // This int overload of makeText treats arg1, the code from onFault, as a
                    // string resource id.
                    Toast.makeText(activity, msg.arg1, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onFinished(int id, String result) {
        // The dialog closes before parsing. On a JSONException nothing else happens: no message is
        // sent and the user stays on this screen.
        dismissProgressDialog();
        Message msg = new Message();
        try {
            JSONObject jsonObj = new JSONObject(result);
            LogUtil.d(TAG, jsonObj.toString());
            int code = jsonObj.getInt("code");
            // Only code 200 counts as success; any other code goes to handler case 1 with the code
            // in arg1.
            if (code == 200) {
                SharedPreferences sharedPreferences = getSharedPreferences("z_account",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Records this login's time in milliseconds in the z_account preferences.
                editor.putLong("loginDate", new Date().getTime());
                editor.commit();
                UserInfoBean userInfoBean = UserUtil.setUserInfo(activity, jsonObj, password);
                SDKGamesManager.getInstance().getGameBarManager().setToolbarEnabled(true);// 成功登录
                if (userInfoBean.getUserType() == 0) {
                    SDKGamesManager.getInstance().getGameBarManager().setDragEnabled(true);// 是否是游客登录
                } else {
                    SDKGamesManager.getInstance().getGameBarManager().setDragEnabled(false);
                }
                // The menu is enabled only when the user has neither an email nor a phone number.
                if (userInfoBean.getEmail().equals("") && userInfoBean.getPhoneNumber().equals("")) {
                    SDKGamesManager.getInstance().getGameBarManager().setMenuEnabled(true);// 设置邮箱绑定状态是否未绑定
                } else {
                    SDKGamesManager.getInstance().getGameBarManager().setMenuEnabled(false);
                }
                SDKGamesManager.getInstance().getUserManager().setUserBean(userInfoBean);
                DBHelper dbHelper = SDKGamesManager.getInstance().getDbHelper();
                // Saves the user in the local database, passing the stored-user lookup for this
                // user id as the second argument.
                dbHelper.insertOrUpdate(userInfoBean, dbHelper.queryExistUserByUserId(userInfoBean.getUserId()));
                msg.what = 0;
                if (userInfoBean.getUserType() == 0) {
                    msg.arg1 = 0;
                } else {
                    msg.arg1 = 1;
                }
                // Delayed 1500 ms, so this screen stays open that long after the dialog closes
                // before case 0 finishes it.
                handler.sendMessageDelayed(msg, 1500);
                SDKGamesManager.getInstance().getDataAnalysis().onLoginSuccess(activity);
            } else {
                msg.what = 1;
                msg.arg1 = code;
                handler.sendMessage(msg);
                SDKGamesManager.getInstance().getDataAnalysis().onLoginFail(activity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFault(int id, int code) {
        Message msg = new Message();
        // what 2 falls to the default case, which dismisses the dialog and shows a toast for the
        // code.
        msg.what = 2;
        msg.arg1 = code;
        handler.sendMessage(msg);
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            // Created once and reused. Because it is not cancelable, the back key dismisses it
            // only through the listener below.
            progressDialog = CustomProgressDialog.createDialog(RegisterTips.this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dialog.dismiss();
                }
                // Returning false lets the key event continue to its default handling after the
                // dismiss.
                return false;
            }
        });
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addSDKListener in onCreate.
        SDKGamesManager.removeSDKListener(this);
    }
}
