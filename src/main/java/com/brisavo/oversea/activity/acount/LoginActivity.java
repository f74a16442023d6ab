/*
 * Shows the SDK login screen and runs account-and-password login, guest quick login or
 * registration, and Facebook or Google sign-in, all through the SDK's user manager. Saved accounts
 * are read as Gson JSON from the "z_account" preferences under the "userInfo" key. The first saved
 * account pre-fills the form, and all of them are listed in a drop-down popup where a row can be
 * picked or deleted. Server replies come back through onFinished or onFault, which post to
 * messageHandler. The handler closes the screen and reports success or failure to the game's login
 * callback. The password field is shared: the click handlers set it before a request, and the
 * plain-login branch of onFinished encodes it into the saved record.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.brisavo.oversea.adapter.AccountListAdapter;
import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.bean.UserInfoModel;
import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.manager.FacebookManager;
import com.brisavo.oversea.manager.GoogleManager;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.LayoutUtil;
import com.brisavo.oversea.utils.RandomUtil;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.encrypt.RSAUtils;
import com.brisavo.oversea.utils.http.NetWorkUtils;
import com.brisavo.oversea.utils.sharedprefer.SharedPreferUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.brisavo.oversea.utils.string.StringUtil;
import com.brisavo.oversea.utils.userinfo.UserUtil;
import com.brisavo.oversea.widget.AlertDialog;
import com.brisavo.oversea.widget.CustomProgressDialog;
import com.brisavo.oversea.widget.FlippingLoadingDialog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the row listener for the account popup and as the dispatcher callback that receives the
 * SDK's server replies.
 */
public class LoginActivity extends Activity implements
        AccountListAdapter.AccountItemListener, IDispatcherCallback {
    public static final String logTag = LoginActivity.class.getName();
    protected FlippingLoadingDialog loadingDialog;
    /**
     * Plain text of the last password sent, set from the trimmed input by loginClickListener or by
     * quick login from a decoded saved password or a generated one. The default branch of
     * onFinished RSA-encodes whatever was last written here into the stored account.
     */
    private String password;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private RelativeLayout popLayout;
    private ImageButton popButton;
    private PopupWindow accountPopup;
    private AccountListAdapter accountAdapter;
    /**
     * In-memory copy of the saved accounts that backs the popup adapter. Positions must line up
     * with the stored list, because deleting an account removes the same index from both.
     */
    private List<UserInfoBean> userBeans = new ArrayList<UserInfoBean>();
    private Activity activity;
    private CustomProgressDialog progressDialog;
    private Button loginButton;
    private Button quickLoginButton;
    private Button facebookButton;
    private Button googleButton;
    private LinearLayout weixinLayout;
    private TextView titleView;
    private FrameLayout backLayout;
    // Facebook CallbackManager
    private CallbackManager callbackManager;

    /**
     * Static, so it is shared by every instance of this screen. It is only ever set to true in
     * this class and never reset here.
     */
    protected static boolean loginRequested = false;

    private static final SecureRandom secureRandom = new SecureRandom();

    /**
     * Builds a string of the given number of decimal digits, each drawn as nextInt(10) in 0..9.
     * For example, a length of 8 gives one of 10^8 strings such as "40719263", with leading zeros
     * kept.
     */
    private static String genGuestPassword(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(secureRandom.nextInt(10));
        }
        return sb.toString();
    }

    public static boolean markLoginRequested() {
        // Always returns true, because it returns the value it has just assigned, so callers can
        // use the call inside an expression.
        loginRequested = true;
        return loginRequested;
    }

    /**
     * 标记登录请求
     *
     * @param isPhoneRegister
     */
    public void setLoginFlag(int isPhoneRegister) {
        // The isPhoneRegister value has no effect here; every call sets the shared flag to true.
        loginRequested = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The layout must be set before initViews looks up views, and the SDK
        // listener is registered before any request can be sent. The Facebook callback manager
        // must exist before initViews hands it to facebookClickListener. loadSavedAccounts runs
        // after initViews because it writes into the username field, the password field and
        // popLayout.
        super.onCreate(savedInstanceState);
        activity = this;
        LayoutUtil.setFullScreen(activity);
        LayoutUtil.setContentView(activity, "bf_login_activity", "bf_login_activity");
        SDKGamesManager.addSDKListener(this);
        callbackManager = CallbackManager.Factory.create();
        initViews();
        loadSavedAccounts();
        // The floating bar is hidden while this screen is up; messageHandler shows it again only
        // after a successful login.
        SDKGamesManager.getInstance().dismissFloat();
        SDKGamesManager.getInstance().getDataAnalysis().onOpenLogin(activity);
    }

    protected void initViews() {

        // 标题
        titleView = (TextView) findViewById(ResourceUtil.getId(activity, "bf_tv_title"));
        titleView.setText(activity.getString(ResourceUtil.getStringId(activity, "bf_iostorm_logo")));

        usernameEdit = (EditText) findViewById(ResourceUtil
                .getId(activity, "bf_login_username_et"));
        passwordEdit = (EditText) findViewById(ResourceUtil
                .getId(activity, "bf_login_password_et"));
        weixinLayout = (LinearLayout) findViewById(ResourceUtil.getId(activity, "login_weixin_ll"));
        // Clears the password whenever the username text changes, so a password pre-filled for one
        // saved account is never sent with another name. Because of this, every place that fills
        // the form sets the username first and the password second.
        usernameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                passwordEdit.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        loginButton = (Button) findViewById(ResourceUtil.getId(activity,
                "bf_login_btn"));
        loginButton.setOnClickListener(loginClickListener);

        facebookButton = (Button) findViewById(ResourceUtil.getId(activity, "fb_login_btn"));
        facebookButton.setOnClickListener(facebookClickListener);

        googleButton = (Button) findViewById(ResourceUtil.getId(activity, "google_login_btn"));
        googleButton.setOnClickListener(googleClickListener);

        quickLoginButton = (Button) findViewById(ResourceUtil.getId(activity, "bf_quikly_login_btn"));
        quickLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<UserInfoBean> savedAccounts;
                // Without a network connection, only a toast is shown and no request is made.
                if (!NetWorkUtils.isNetworkConnect(activity)) {
                    Toast.makeText(activity, ResourceUtil.getStringId(activity,
                            "error_net_not_connected"), Toast.LENGTH_SHORT).show();
                } else {
                    showLoadingDialog(getResources().getString(ResourceUtil
                            .getStringId(activity, "bf_account_autologin_now_logining")));
                    // Re-reads the stored accounts instead of using userBeans, so quick login sees
                    // whatever is currently saved, including deletions made from the popup.
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("z_account", Context.MODE_PRIVATE);
                    String userInfoJson = sharedPreferences.getString("userInfo", "");

                    // Gson returns null for an empty string, so when nothing is stored the model
                    // is null and savedAccounts stays an empty list.
                    UserInfoModel userInfoModel = new Gson().fromJson(userInfoJson, UserInfoModel.class);


                    boolean guestFound = false;
                    savedAccounts = new ArrayList<UserInfoBean>();
                    if (userInfoModel != null) {
                        savedAccounts = userInfoModel.getUserInfoBeans();
                    }

                    if (savedAccounts != null && savedAccounts.size() != 0) {

                        // Uses the first saved account whose userType is 0, the type the handler's
                        // toast treats as a guest. For example, saved accounts [type 1 "alice",
                        // type 0 "g1", type 0 "g2"] log in as "g1".
                        for (int i = 0; i < savedAccounts.size(); i++) {
                            int userType = savedAccounts.get(i).getUserType();
                            if (userType == 0) {
                                // The stored password is RSA-decoded back to plain text and kept
                                // in the field, so onFinished can re-encode it after success. The
                                // server receives the MD5 of it, the same form as a manual login.
                                password = RSAUtils.rsaDecode(savedAccounts.get(i)
                                        .getUserPassword());
                                SDKGamesManager.getInstance().getUserManager().login(savedAccounts.get(i).getUserName(), CryptogramUtil.encryptMD5(password),0);

                                SDKGamesManager.getInstance().getDataAnalysis().onClickLogin(activity);
                                guestFound = true;
                                break;
                            }
                        }

                        if (!guestFound) {//如果没有本地账号 直接跳转快速注册
                            // The new guest password is generated locally and only its MD5 is
                            // sent. The plain digits stay in the password field to be saved with
                            // the account on success.
                            password = genGuestPassword(8);
                            SDKGamesManager.getInstance().getUserManager().register(2, "", CryptogramUtil.encryptMD5(password), 0, "","", null);

                            SDKGamesManager.getInstance().getDataAnalysis().onFastRegister(activity);
                        }

                    } else {
                        // Same registration as the branch above, used when the store holds no
                        // accounts at all.
                        password = genGuestPassword(8);
                        SDKGamesManager.getInstance().getUserManager().register(2, "", CryptogramUtil.encryptMD5(password), 0,"","",null);

                        SDKGamesManager.getInstance().getDataAnalysis().onFastRegister(activity);
                    }
                }
            }
        });

        // 注册按钮
        Button registerButton = (Button) findViewById(ResourceUtil.getId(
                activity, "cg_register_user_btn"));
        registerButton.getPaint().setAntiAlias(true);
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the register screen finishes this one without calling the game's
                // loginFail. Only the hardware back key in onKeyDown does that.
                Intent i = new Intent(activity, RegisterActivity.class);
                activity.startActivity(i);

                activity.finish();
            }
        });

        popLayout = (RelativeLayout) findViewById(ResourceUtil.getId(activity, "bf_pop_Rl"));
        popButton = (ImageButton) findViewById(ResourceUtil.getId(activity, "btn_pop_Rl"));
        // Tapping the row and tapping the arrow button both open the same saved-account popup.
        popLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAccountPopup();
            }
        });

        popButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAccountPopup();
            }
        });
        TextView forgotPasswordButton = (TextView) findViewById(ResourceUtil.getId(
                activity, "bf_btn_forgot_pwd"));


        backLayout = (FrameLayout) findViewById(ResourceUtil.getId(activity, "back_login"));
        // Closes the screen without calling loginFail, unlike the hardware back key.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        LayoutUtil.closeActivity(activity);

        passwordEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return false;
                }
                return false;
            }
        });

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Like the register button, this swaps to the forgot-password screen and finishes
                // this one.
                Intent i = new Intent(activity, ForgetPwdActivity.class);

                activity.startActivity(i);
                activity.finish();
            }
        });
        //默认将社交账号隐藏
        facebookButton.setVisibility(View.GONE);
        googleButton.setVisibility(View.GONE);

        // Both social buttons start hidden. Each code returned by getThirdArr can reveal one:
        // "3003" shows Google and "3004" shows Facebook, and any other code is ignored. A null
        // array returns here with both still hidden; nothing is skipped because this is the last
        // step.
        String[] thirds = SDKGamesManager.getInstance().getThirdArr();
        if (thirds == null) return;
        for (int i = 0; i < thirds.length; i++) {
            switch (thirds[i]) {
                case "3003":
                    googleButton.setVisibility(View.VISIBLE);
                    break;
                case "3004":
                    facebookButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    // Facebook 和 Google 登录结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the Facebook callback manager. Only request code 9003, the
        // one googleClickListener passes, also dismisses the loading dialog and goes to
        // GoogleManager.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9003) {
            dismissLoadingDialog();
            GoogleManager.getInstance().onActivityResult(data);
        }
    }

    View.OnClickListener facebookClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // No loading dialog is shown for Facebook. The value 3 passed here matches the
            // requestType that onFinished handles with the Facebook access token.
            FacebookManager.getInstance().loginWithFacebook(activity, callbackManager, 3);
        }
    };
    View.OnClickListener googleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog goes up before the Google flow starts. It is taken down in
            // onActivityResult for code 9003 and again by messageHandler.
            showLoadingDialog(getResources().getString(ResourceUtil
                    .getStringId(activity, "bf_account_autologin_now_logining")));
            String clientId = getResources().getString(ResourceUtil.getStringId(activity, "google_client_id"));
            GoogleManager.getInstance().loginWithGoogle(activity, clientId, 9003);
        }
    };
    /**
     * The checks run in order and stop at the first failure with a toast, sending nothing: empty
     * username, username length outside 4..50, empty password, password shorter than 6, then no
     * network. For example, "abc" fails on account length, while "abcd" with "12345" fails on
     * password length. Input is trimmed first, so "  12345 " counts as 5 characters.
     */
    View.OnClickListener loginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Recorded before validation, so rejected attempts are counted as clicks too.
            SDKGamesManager.getInstance().getDataAnalysis().onClickLogin(activity);
            String username = usernameEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();

            if (username.equals("")) {
                Toast.makeText(activity, ResourceUtil.getStringId(activity,
                        "ui_bind_account_input_account"), Toast.LENGTH_SHORT).show();
            } else {
                if (username.length() > 50 || username.length() < 4) {
                    Toast.makeText(activity, ResourceUtil.getStringId(activity,
                            "error_004_account_length"), Toast.LENGTH_SHORT).show();
                } else {
                    if (password.equals("")) {
                        Toast.makeText(
                                activity,
                                ResourceUtil.getStringId(activity,
                                        "error_003_password_empty"),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (password.length() < 6) {
                            Toast.makeText(activity, ResourceUtil.getStringId(
                                    activity, "error_005_password_length"),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (!NetWorkUtils.isNetworkConnect(activity)) {
                                Toast.makeText(activity, ResourceUtil.getStringId(activity,
                                        "error_net_not_connected"), Toast.LENGTH_SHORT).show();
                            } else {
                                showLoadingDialog(getResources().getString(
                                        ResourceUtil.
                                                getStringId(activity, "bf_account_autologin_now_logining")));
                                // Only the MD5 of the password is sent; the plain text stays in
                                // the field for onFinished to store.
                                SDKGamesManager.getInstance().getUserManager().
                                        login(username, CryptogramUtil.encryptMD5(password), 0);

                            }
                        }
                    }

                }
            }
        }
    };

    /**
     * 显示已保存账号
     */
    private void showAccountPopup() {
        // Builds a new adapter, list and popup on every call. The popup takes the current width of
        // usernameEdit and drops just below it, shifted up by 10 pixels.
        accountAdapter = new AccountListAdapter(this,
                userBeans);
        accountAdapter.setAccountItemListener(this);
        ListView listView = new ListView(this);
        listView.setCacheColorHint(0);
        listView.setDivider(getResources().getDrawable(
                ResourceUtil.getDrawableId(this, "cg_divide_line")));
        listView.setBackgroundResource(ResourceUtil.getDrawableId(
                activity, "cg_bottom_conner"));
        listView.setAdapter(accountAdapter);
        accountPopup = new PopupWindow(listView,
                usernameEdit.getWidth(),
                LayoutParams.WRAP_CONTENT, true);

        // Focusable, with outside touches enabled, so tapping elsewhere closes the popup.
        accountPopup.setFocusable(true);
        accountPopup.setOutsideTouchable(true);
        accountPopup.setBackgroundDrawable(getResources().getDrawable(
                ResourceUtil.getColorId(activity, "cg_gamesdk_white")));

        accountPopup.showAsDropDown(usernameEdit, 0, -10);
    }

    /**
     * Replaces userBeans with the stored list. If any accounts exist, the form is filled from the
     * first one and the drop-down trigger is shown; otherwise the trigger is hidden.
     */
    private void loadSavedAccounts() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("z_account", Context.MODE_PRIVATE);
        String userInfoJson = sharedPreferences.getString("userInfo", "");

        UserInfoModel userInfoModel = new Gson().fromJson(userInfoJson, UserInfoModel.class);
        userBeans.clear();
        if (userInfoModel != null && userInfoModel.getUserInfoBeans() != null) {
            userBeans.addAll(userInfoModel.getUserInfoBeans());
        } else {
            userBeans.addAll(new ArrayList<UserInfoBean>());
        }

        if (userBeans != null && userBeans.size() > 0) {
            usernameEdit.setText(userBeans.get(0).getUserName());
            usernameEdit.setSelection(0);
            // Set after the username, because the text watcher clears the password whenever the
            // username changes.
            passwordEdit.setText(RSAUtils.rsaDecode(userBeans.get(0).getUserPassword()));
            popLayout.setVisibility(View.VISIBLE);
        } else {
            popLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the reply; code 200 counts as success. Facebook (3), Google (4) and every other type
     * except 38 run the same sequence. It builds the user bean, saves it, and enables the toolbar.
     * It enables drag only for userType 0 and the menu only when both email and phone are empty,
     * then stores the bean in the user manager. Finally, it posts message 0 after 1500 ms with
     * arg1 0 for type 0, or 1 otherwise.
     */
    @Override
    public void onFinished(int requestType, String response) {
        dismissProgressDialog();
        Message msg = new Message();
        JSONObject jsonResponse;
        try {
            jsonResponse = new JSONObject(response);
            int statusCode = jsonResponse.getInt("code");
            if (statusCode == 200) {
                // Only sets the login flag. No message is posted, so the screen stays open and its
                // loading dialog is not dismissed here.
                if (requestType == 38) {
                    setLoginFlag(jsonResponse.getJSONObject("data").getInt("isPhoneRegister"));
                } else if (requestType == 3) {
                    // The saved account name is "fb_" plus the Facebook user id; for an id "123"
                    // the name becomes "fb_123". The stored password is the RSA encoding of a
                    // fixed prefix plus that id, not anything the user typed.
                    AccessToken accessToken = SDKGamesManager.getInstance().getAccessToken();
                    //数据加密
                    String accountName = "fb_" + accessToken.getUserId();
                    final String secret = "ONEWORLDONEFLOWER" + accessToken.getUserId();

                    UserInfoBean userInfoBean = UserUtil.setUserInfo(activity, jsonResponse,
                            RSAUtils.rsaEncode(secret));

                    userInfoBean.setUserName(accountName);

                    Log.e(logTag, "" + userInfoBean.getAccountType());
                    SharedPreferUtil.setSharedPrefer(activity, userInfoBean);
                    SDKGamesManager.getInstance().getGameBarManager().setToolbarEnabled(true);
                    // Only userType 0 can drag the game bar.
                    if (userInfoBean.getUserType() == 0) {
                        SDKGamesManager.getInstance().getGameBarManager().
                                setDragEnabled(true);
                    } else {
                        SDKGamesManager.getInstance().getGameBarManager().
                                setDragEnabled(false);
                    }

                    // Null email or phone values are turned into "" so the equals checks below
                    // cannot throw. For example, an empty email with a phone number on file
                    // disables the menu.
                    userInfoBean.setEmail(userInfoBean.getEmail() == null ? "" : userInfoBean.getEmail());
                    userInfoBean.setPhoneNumber(userInfoBean.getPhoneNumber() == null ? "" : userInfoBean.getPhoneNumber());
                    if (userInfoBean.getEmail().equals("") && userInfoBean.getPhoneNumber().equals("")) {
                        SDKGamesManager.getInstance().getGameBarManager().
                                setMenuEnabled(true);
                    } else {
                        SDKGamesManager.getInstance().getGameBarManager().
                                setMenuEnabled(false);
                    }
                    SDKGamesManager.getInstance().getUserManager().setUserBean(userInfoBean);
                    msg.what = 0;
                    if (userInfoBean.getUserType() == 0) {// 快速注册分支
                        msg.arg1 = 0;
                    } else {
                        msg.arg1 = 1;
                    }
                    // The 1500 ms delay leaves the loading dialog up briefly before the handler
                    // closes the screen.
                    messageHandler.sendMessageDelayed(msg, 1500);
                    //数据分析
                    SDKGamesManager.getInstance().getDataAnalysis().onLoginSuccess(activity);
                } else if (requestType == 4) {
                    // Mirrors the Facebook branch, with "google_" plus the Google account id as
                    // the name and the same prefix-plus-id secret.
                    GoogleSignInAccount account = SDKGamesManager.getInstance().getGoogleAccount();

                    final String secret = "ONEWORLDONEFLOWER" + account.getId();

                    UserInfoBean userInfoBean = UserUtil.setUserInfo(activity, jsonResponse, RSAUtils.rsaEncode(secret));

                    userInfoBean.setUserName("google_" + account.getId());

                    SharedPreferUtil.setSharedPrefer(activity, userInfoBean);
                    SDKGamesManager.getInstance().getGameBarManager().setToolbarEnabled(true);
                    if (userInfoBean.getUserType() == 0) {
                        SDKGamesManager.getInstance().getGameBarManager().
                                setDragEnabled(true);
                    } else {
                        SDKGamesManager.getInstance().getGameBarManager().
                                setDragEnabled(false);
                    }

                    userInfoBean.setEmail(userInfoBean.getEmail() == null ? "" : userInfoBean.getEmail());
                    userInfoBean.setPhoneNumber(userInfoBean.getPhoneNumber() == null ? "" : userInfoBean.getPhoneNumber());
                    if (userInfoBean.getEmail().equals("") && userInfoBean.getPhoneNumber().equals("")) {
                        SDKGamesManager.getInstance().getGameBarManager().
                                setMenuEnabled(true);
                    } else {
                        SDKGamesManager.getInstance().getGameBarManager().
                                setMenuEnabled(false);
                    }
                    SDKGamesManager.getInstance().getUserManager().setUserBean(userInfoBean);
                    msg.what = 0;
                    if (userInfoBean.getUserType() == 0) {// 快速注册分支
                        msg.arg1 = 0;
                    } else {
                        msg.arg1 = 1;
                    }
                    messageHandler.sendMessageDelayed(msg, 1500);
                    //数据分析
                    SDKGamesManager.getInstance().getDataAnalysis().onLoginSuccess(activity);
                } else {
                    // Covers manual login and quick login or registration. The plain password from
                    // the field is RSA-encoded into the saved record, so loadSavedAccounts and
                    // quick login can decode it later.
                    UserInfoBean user = UserUtil.setUserInfo(activity, jsonResponse, RSAUtils.rsaEncode(password));
                    SharedPreferUtil.setSharedPrefer(activity, user);
                    SDKGamesManager.getInstance().getGameBarManager().setToolbarEnabled(true);
                    if (user.getUserType() == 0) {
                        SDKGamesManager.getInstance().getGameBarManager().
                                setDragEnabled(true);
                    } else {
                        SDKGamesManager.getInstance().getGameBarManager().
                                setDragEnabled(false);
                    }

                    user.setEmail(user.getEmail() == null ? "" : user.getEmail());
                    user.setPhoneNumber(user.getPhoneNumber() == null ? "" : user.getPhoneNumber());
                    if (user.getEmail().equals("") && user.getPhoneNumber().equals("")) {
                        SDKGamesManager.getInstance().getGameBarManager().
                                setMenuEnabled(true);
                    } else {
                        SDKGamesManager.getInstance().getGameBarManager().
                                setMenuEnabled(false);
                    }
                    SDKGamesManager.getInstance().getUserManager().setUserBean(user);
                    msg.what = 0;
                    if (user.getUserType() == 0) {// 快速注册分支
                        msg.arg1 = 0;
                    } else {
                        msg.arg1 = 1;
                    }
                    messageHandler.sendMessageDelayed(msg, 1500);
                    //数据分析
                    SDKGamesManager.getInstance().getDataAnalysis().onLoginSuccess(activity);
                }
            } else {
                // Failures are posted at once, with the status code in arg1 for
                // StringUtil.ToastHint.
                msg.what = 1;
                msg.arg1 = statusCode;
                messageHandler.sendMessage(msg);
                //数据分析
                SDKGamesManager.getInstance().getDataAnalysis().onLoginFail(activity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not valid JSON becomes message 1 with arg1 0.
            messageHandler.sendEmptyMessage(1);
        }

    }

    /**
     * 数据异常时响应
     */
    @Override
    public void onFault(int requestType, int errorCode) {
        // Message 2 reaches the handler's default case. That case shows a toast from arg1 through
        // the int overload of Toast.makeText, which takes it as a string resource id. Unlike
        // message 1, the screen stays open and loginFail is not called.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = errorCode;
        messageHandler.sendMessage(msg);
    }

    /**
     * 加载进度dialog
     *
     * @param text 提示文字信息
     */
    protected void showLoadingDialog(String text) {
        // One dialog is created and then reused. Later calls only replace its text, and a null
        // text keeps the previous one.
        if (loadingDialog == null) {
            loadingDialog = new FlippingLoadingDialog(activity, text);
        }
        if (text != null) {
            loadingDialog.setText(text);
        }
        loadingDialog.show();
    }

    /**
     * 关闭加载进度dialog
     */
    protected void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden, so onActivityResult
        // and the handler can both call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 关闭加载进度dialog
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 下拉项点击事件
     */
    @Override
    public void onAccountItemClick(final int position, int type) {
        // The popup is closed first. Type 0 fills the form from the chosen account; any other type
        // asks whether to delete it.
        accountPopup.dismiss();
        if (type == 0) {
            UserInfoBean userInfoBean = userBeans.get(position);
            usernameEdit.setText(userInfoBean.getUserName());
            passwordEdit.setText(RSAUtils.rsaDecode(userInfoBean.getUserPassword()));
        } else {
            AlertDialog dialog = new AlertDialog(activity).builder()
                    .setTitle(activity.getString(ResourceUtil.getStringId(activity, "hint_hint")));
            final String delete = activity.getString(ResourceUtil.getStringId(activity, "details_delete_user_1")) +
                    "【" + userBeans.get(position).getUserName() + "】" +
                    activity.getString(ResourceUtil.getStringId(activity, "details_delete_user_2"));
            dialog = dialog.setMsg(delete);
            dialog.setPositiveButton(activity.getString(ResourceUtil.getStringId(activity, "alert_button_yes")), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deletion re-reads the stored JSON and removes the same position from both
                    // the stored list and userBeans, which relies on both having the same order.
                    // If nothing is stored, nothing is removed. Afterwards the form is refilled
                    // from the new first account, or cleared with the trigger hidden when none
                    // remain.
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("z_account", Context.MODE_PRIVATE);
                    String userInfoJson = sharedPreferences.getString("userInfo", "");
                    if (!userInfoJson.equals("")) {


                        UserInfoModel userInfoModel = new Gson().fromJson(userInfoJson, UserInfoModel.class);
                        userInfoModel.getUserInfoBeans().remove(position);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("userInfo", new Gson().toJson(userInfoModel));

                        // apply writes the change to disk in the background; the in-memory list
                        // below is updated right away.
                        editor.apply();

                        userBeans.remove(position);
                        accountAdapter.notifyDataSetChanged();
                        if (userBeans.size() == 0) {
                            usernameEdit.setText("");
                            passwordEdit.setText("");
                            popLayout.setVisibility(View.GONE);
                        } else {
                            usernameEdit.setText(userBeans.get(0).getUserName());
                            passwordEdit.setText(RSAUtils.rsaDecode(userBeans.get(0).getUserPassword()));
                            popLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }).setNegativeButton(activity.getString(ResourceUtil.getStringId(activity, "alert_button_no")), new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    // 返回键通知登录失败
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// Back
            // Tells the game the login failed before the default handling closes the activity.
            SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginFail();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every message first dismisses the loading dialog. Message 0 means success, 1 means a server
     * failure or a bad reply, and any other value, such as 2 from onFault, only shows a toast.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoadingDialog();
            switch (msg.what) {
                case 0:
                    // Reads the token from the user bean that onFinished stored before posting
                    // this message. It shows the floating bar that onCreate hid, then picks the
                    // guest or normal toast from arg1.
                    finish();
                    if (SDKGamesManager.getInstance().getLoginSuccessView() != null) {
                        SDKGamesManager.getInstance().getLoginSuccessView().show();
                    }

                    SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginSuccess(SDKGamesManager.getInstance().getUserManager().getUserBean().getToken());
                    SDKGamesManager.getInstance().showFloat();
                    // 根据参数判断是快速登录还是普通登录
                    if (msg.arg1 == 0) {
                        Toast.makeText(activity, ResourceUtil.getStringId(activity,
                                "hint_guest_login"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, ResourceUtil.getStringId(activity,
                                "hint_login_normal"), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 1:
                    // Opens a new login screen with the same callback, reports loginFail, then
                    // closes this instance and toasts the message for the status code.
                    SDKGamesManager.getInstance().showLogin(SDKGamesManager.getInstance().getSdkManager().getLoginCallBack());
                    SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginFail();
                    finish();
                    StringUtil.ToastHint(msg.arg1, activity);

                    break;
                default:
                    Toast.makeText(activity, msg.arg1,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addSDKListener in onCreate, so replies stop reaching this activity once it is
        // gone.
        SDKGamesManager.removeSDKListener(this);
    }
}
