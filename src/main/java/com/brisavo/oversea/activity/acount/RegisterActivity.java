/*
 * Account-name registration screen: it checks the typed name and the two password fields, then
 * sends the request through the SDK user manager with an MD5 digest of the password. The server
 * reply comes back through the IDispatcherCallback methods. On code 200, onFinished stores the new
 * user bean in the manager and prepends it to a JSON account list kept in shared preferences. It
 * then posts a Message to messageHandler, which closes the progress dialog and either finishes the
 * screen and reports login success or shows an error toast. The activity adds itself as an SDK
 * listener in onCreate and removes itself in onDestroy.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.bean.UserInfoModel;
import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.LayoutUtil;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.encrypt.RSAUtils;
import com.brisavo.oversea.utils.http.NetWorkUtils;
import com.brisavo.oversea.utils.string.LogUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.brisavo.oversea.utils.string.StringUtil;
import com.brisavo.oversea.utils.userinfo.UserUtil;
import com.brisavo.oversea.widget.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements IDispatcherCallback {
    public static final String TAG = RegisterActivity.class.getName();
    /**
     * Same object as this, kept so the anonymous listeners and the handler can pass the activity
     * as a Context.
     */
    private Activity activity;
    private EditText accountInput;
    private EditText passwordInput;
    private EditText passwordAgainInput;
    private Button registerButton;
    private CheckBox showPasswordCheckBox;
    private CheckBox agreementCheckBox;
    /**
     * Mirrors the agreement checkbox and starts false, so registration is refused until the box
     * has been ticked.
     */
    private boolean agreed;
    private TextView titleView;
    /**
     * Built lazily by showProgressDialog and reused for every request; it stays null until the
     * first submit that passes validation.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        LayoutUtil.setFullScreen(activity);
        LayoutUtil.setContentView(activity, "bf_register_activity", "bf_register_activity");

        initViews();

        // Registration results reach onFinished and onFault through this listener registration,
        // which onDestroy removes again.
        SDKGamesManager.addSDKListener(this);
        //统计打开注册界面动作
        SDKGamesManager.getInstance()
                .getDataAnalysis()
                .onOpenRegister(activity);
    }

    protected void initViews() {
        accountInput = (EditText) findViewById(ResourceUtil.getId(activity, "bf_register_username_et"));
        passwordInput = (EditText) findViewById(ResourceUtil.getId(activity, "bf_register_password_et"));
        passwordAgainInput = (EditText) findViewById(ResourceUtil.getId(activity, "bf_register_password_et_again"));

        // Resets the typeface on both password fields so they use the default font rather than one
        // set by the layout or input type.
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordAgainInput.setTypeface(Typeface.DEFAULT);

        // When LoginActivity.markLoginRequested() returns true, the phone-register button is
        // hidden; its listener switches to RegisterByPhone and closes this screen.
        if(LoginActivity.markLoginRequested()){
            findViewById(ResourceUtil.getId(activity, "btn_to_phoneNumber")).setVisibility(View.GONE);
            findViewById(ResourceUtil.getId(activity, "btn_to_phoneNumber")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, RegisterByPhone.class);
                    startActivity(intent);
                    activity.finish();
                }
            });
        }

        titleView = (TextView) findViewById(ResourceUtil.getId(activity, "bf_tv_title"));
        titleView.setText(activity.getString(ResourceUtil.getStringId(activity,"account_register")));

        registerButton = (Button) findViewById(ResourceUtil.getId(activity, "bf_register_btn"));
        //注册点击监听
        registerButton.setOnClickListener(registerClickListener);
        showPasswordCheckBox = (CheckBox) findViewById(ResourceUtil.getId(activity, "bf_user_show_passord"));

        // Each toggle swaps the transformation on both password fields together, so they are shown
        // or hidden as a pair.
        showPasswordCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = showPasswordCheckBox.isChecked();
                if (checked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordAgainInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordAgainInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        agreementCheckBox = (CheckBox) findViewById(ResourceUtil.getId(activity, "bf_user_show_agreement"));
        agreementCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreementCheckBox.isChecked()) {
                    agreed = true;
                }else {
                    agreed = false;
                }
            }
        });

        findViewById(ResourceUtil.getId(RegisterActivity.this, "back_login")).setVisibility(View.VISIBLE);
        // Back returns to LoginActivity and removes this screen from the stack.
        findViewById(ResourceUtil.getId(activity, "bf_login_back_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        /**
         * 用户协议点击跳转
         */
        findViewById(ResourceUtil.getId(activity, "tv_regist_agreement")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,WebViewActivity.class);
                // The agreement page URL is the configured base URL joined to a fixed page name by
                // plain concatenation, so any separator has to come from the base.
                intent.putExtra("url", SDKGamesManager.getInstance().getPropertiesBean().getUrl() + "userProtocol_ft.html");
                intent.putExtra("title",getResources().getString(ResourceUtil.getStringId(activity, "ui_regist_agreement")));
                startActivity(intent);
            }
        });
    }

    /**
     * 注册点击事件的监听器
     */
    View.OnClickListener registerClickListener = new View.OnClickListener() {
        // Checks run in a fixed order: agreement, account name, first password, second password,
        // match, then network. The first failing check shows its toast and returns, so only one
        // error appears per tap. Inputs are trimmed first, so surrounding spaces neither count
        // toward lengths nor get sent.
        public void onClick(View v) {
            //进行注册动作
            SDKGamesManager.getInstance().getDataAnalysis().onClickRegister(activity);

            String username = accountInput.getText().toString().trim();
            String password1 = passwordInput.getText().toString().trim();
            String password2 = passwordAgainInput.getText().toString().trim();
            if (!agreed) {
                Toast.makeText(activity, ResourceUtil.getStringId(activity, "please_agree_agreement"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (username.equals("")) {
                Toast.makeText(activity, ResourceUtil.getStringId(activity,"ui_bind_account_input_account"), Toast.LENGTH_SHORT)
                        .show();
                return;
            }else{
                // The account must be 4 to 50 characters after trimming; for example, "abc" (3)
                // fails here before the format check runs, and the format check reuses the same
                // length message.
                if (username.length() > 50 || username.length() < 4) {
                    Toast.makeText(RegisterActivity.this, ResourceUtil.getStringId(activity, "error_004_account_length"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!StringUtil.accountFormat(username)) {
                    Toast.makeText(RegisterActivity.this, ResourceUtil.getStringId(activity, "error_004_account_length"), Toast.LENGTH_SHORT).show();
                    return;
                }

            }

            if (password1.equals("")) {
                Toast.makeText(activity, ResourceUtil.getStringId(activity, "error_003_password_empty"), Toast.LENGTH_SHORT)
                        .show();
                return;
            }else{
                // The first password must be 6 to 20 characters. The second only gets a minimum
                // check, because any other value that differs is caught by the equality test
                // below.
                if (password1.length() < 6 || password1.length() > 20) {
                    Toast.makeText(RegisterActivity.this, ResourceUtil.getStringId(activity, "error_005_password_length"), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (password2.equals("")) {
                Toast.makeText(activity, ResourceUtil.getStringId(activity, "error_003_password_empty"), Toast.LENGTH_SHORT)
                        .show();
                return;
            }else{
                if (password2.length() < 6) {
                    Toast.makeText(RegisterActivity.this, ResourceUtil.getStringId(activity, "error_005_password_length"), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if(!password1.equals(password2)){
                Toast.makeText(RegisterActivity.this, ResourceUtil.getStringId(activity, "error_006_two_password_unlike"), Toast.LENGTH_SHORT).show();
                return;
            }

            // Network state is checked after all local validation, so no request is attempted
            // while offline.
            if(!NetWorkUtils.isNetworkConnect(activity)){
                Toast.makeText(activity,ResourceUtil.getStringId(activity,"error_net_not_connected"),Toast.LENGTH_SHORT).show();
                return ;
            }

            // An account name that passes the email format check is registered with the email flag
            // 1; any other name is sent with 0.
            boolean checkEmail = false;
            if (StringUtil.emailFormat(username)) {
                checkEmail = true;
            }
            // The dialog opened here is closed by messageHandler when any reply message arrives.
            // Only the MD5 digest goes into the request; the plain text stays in the fields and is
            // read again in onFinished.
            showProgressDialog();
            SDKGamesManager.getInstance()
                    .getUserManager()
                    .register(0, username, CryptogramUtil.encryptMD5(password1), checkEmail ? 1 : 0, "", "",null);
        }
    };
    /**
     * 消息回调处理
     */
    Handler messageHandler = new Handler() {
        // Created on the activity's thread, so messages posted from onFinished and onFault are
        // handled where views and toasts may be touched. what 0 means success, 1 means a server
        // code or parse error in arg1, and any other value takes the default branch.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {
                case 0: {
                    // Success closes this screen first, then shows the floating bar and login
                    // banner and hands the token to the game's login callback. The token comes
                    // from the bean that onFinished stored before posting the message.
                    finish();
                    SDKGamesManager.getInstance().showFloat();
                    SDKGamesManager.getInstance().getLoginSuccessView().show();
                    UserInfoBean mUserInfoBean = SDKGamesManager.getInstance().getUserManager().getUserBean();
                    SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginSuccess(mUserInfoBean.getToken());
                    Toast.makeText(activity, activity.getResources().getString(ResourceUtil.getStringId(activity, "ui_register_success")), Toast.LENGTH_LONG).show();
                }
                break;
                case 1: {
                    // arg1 holds the server code; after a JSON parse failure the message is empty,
                    // so arg1 is 0.
                    StringUtil.ToastHint(msg.arg1,activity);
                }
                break;
                default:
                    Toast.makeText(RegisterActivity.this, msg.arg1, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Parses the server reply. Code 200 takes the success path; any other code records a failed
     * registration and posts what 1 with the code. A reply that is not valid JSON, or has no
     * integer code, posts an empty what 1 message.
     */
    public void onFinished(int actionType, String result) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            int code = jsonObj.getInt("code");
            LogUtil.d(TAG, "code ::::::: " + code);
            if (code == 200) {
                SDKGamesManager.getInstance().getGameBarManager().setToolbarEnabled(true);
                Message msg = new Message();
                msg.what = 0;
                // Only action type 0 stores user data; for any other action, a 200 reply still
                // posts what 0, so the handler runs the success steps.
                switch (actionType) {
                    case 0: {
                        SDKGamesManager.getInstance().getDataAnalysis().onRegisterSuccess(activity);

                        //解析userInfoBean一些bean封装
                        UserInfoBean userInfoBean = UserUtil.setUserInfo(activity, jsonObj, passwordAgainInput.getText().toString().trim());
                        //封装的bean建立单例
                        SDKGamesManager.getInstance().getUserManager().setUserBean(userInfoBean);

                        // The game bar menu is enabled only when the registered bean has an empty
                        // email.
                        if(userInfoBean.getEmail().equals("")){
                            SDKGamesManager.getInstance().getGameBarManager().setMenuEnabled(true);
                        }else{
                            SDKGamesManager.getInstance().getGameBarManager().setMenuEnabled(false);
                        }

                        //密码编码
                        userInfoBean.setUserPassword(RSAUtils.rsaEncode(passwordInput.getText().toString().trim()));
                        // Saved accounts live as one Gson-serialized UserInfoModel under
                        // "userInfo". An existing list gets the new bean inserted at index 0
                        // without a lookup, so the newest account comes first and older entries
                        // shift down. With no stored value, a one-element list is created, and
                        // apply() writes asynchronously.
                        SharedPreferences preferences = activity.getSharedPreferences("z_account", Context.MODE_PRIVATE);
                        String userInfoJson = preferences.getString("userInfo", "");

                        if (!userInfoJson.equals("")) {
                            UserInfoModel userInfoModel = new Gson().fromJson(userInfoJson, UserInfoModel.class);
                            ArrayList<UserInfoBean> userInfoBeans = userInfoModel.getUserInfoBeans();
                            userInfoBeans.add(0, userInfoBean);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("userInfo", new Gson().toJson(userInfoModel));
                            editor.apply();
                        } else {
                            UserInfoModel userInfoModel = new UserInfoModel();
                            userInfoModel.setUserInfoBeans(new ArrayList<UserInfoBean>());
                            userInfoModel.getUserInfoBeans().add(userInfoBean);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("userInfo", new Gson().toJson(userInfoModel));
                            editor.apply();
                        }
                    }
                    break;
                }
                messageHandler.sendMessage(msg);
            } else {
                SDKGamesManager.getInstance().getDataAnalysis().onRegisterFail(activity);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = code;
                messageHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            messageHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Transport failures post what 2 with the error code in arg1, which the handler sends to its
     * default branch.
     */
    public void onFault(int actionType, int errorCode) {
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = errorCode;
        messageHandler.sendMessage(msg);
    }

    /**
     * 加载界面显示
     */
    public void showProgressDialog() {
        // The dialog is built once and made non-cancelable, but the key listener set on each call
        // dismisses it on Back. Returning false lets the key event continue to other handling.
        if (progressDialog == null) {
            progressDialog =CustomProgressDialog.createDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        // The isShowing guard keeps a repeated call from showing an already visible dialog again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 消失界面
     */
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
