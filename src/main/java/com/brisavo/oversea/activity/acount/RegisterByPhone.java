/*
 * Phone-number sign-in screen: the user requests a verification code for an 11-character number,
 * then submits the number and code to log in through the SDK user manager. Both requests answer
 * through onFinished, whose action type 34 or 35 selects the branch that builds a Message. For 35
 * with code 200, it first records the login time, builds the user bean, sets game bar flags and
 * saves the user to the database. messageHandler, bound to the main looper, shows the matching
 * toast or finishes the screen and reports login success. A 60-second CodeCountDownTimer locks the
 * send button after each request and is cancelled in onDestroy.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.LayoutUtil;
import com.brisavo.oversea.utils.db.DBHelper;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.brisavo.oversea.utils.userinfo.UserUtil;
import com.brisavo.oversea.widget.CustomProgressDialog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterByPhone extends Activity implements IDispatcherCallback {
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendCodeButton;
    private Button loginButton;
    /**
     * One timer instance is shared by every send request; its callbacks write directly to
     * sendCodeButton.
     */
    private CodeCountDownTimer countDownTimer;
    public static final String TAG = RegisterByPhone.class.getName();
    private RegisterByPhone activity;
    private Button toAccountButton;
    private CheckBox agreementCheckBox;
    /**
     * Tracks the agreement checkbox and stays false until the box is ticked, which blocks the
     * login button.
     */
    private boolean agreed;
    private CustomProgressDialog progressDialog;
    private FrameLayout backLoginLayout;
    private View backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = RegisterByPhone.this;
        LayoutUtil.setContentView(activity, "bf_register_by_phone_number", "bf_register_by_phone_number");
        initViews();
        // 60000 ms total with a tick every 1000 ms gives a one-minute lock on the send button.
        countDownTimer = new CodeCountDownTimer(60000, 1000);
        initListeners();
        SDKGamesManager.addSDKListener(this);
    }

    protected void initViews() {
        phoneInput = (EditText) findViewById(ResourceUtil.getId(activity, "et_phone_number"));
        codeInput = (EditText) findViewById(ResourceUtil.getId(activity, "et_verification_code"));
        sendCodeButton = (Button) findViewById(ResourceUtil.getId(activity, "btn_verification_code"));
        loginButton = (Button) findViewById(ResourceUtil.getId(activity, "btn_verify_and_login"));
        backLoginLayout = (FrameLayout) findViewById(ResourceUtil.getId(activity, "back_login"));
        backLoginLayout.setVisibility(View.VISIBLE);
        backButton = backLoginLayout.findViewById(ResourceUtil.getId(activity, "bf_login_back_btn"));
        titleView = (TextView) findViewById(ResourceUtil.getId(activity, "bf_tv_title"));
        titleView.setText(activity.getString(ResourceUtil.getStringId(activity,"phoneNumber_register")));
        agreementCheckBox = (CheckBox) findViewById(ResourceUtil.getId(activity, "bf_user_show_agreement"));
        toAccountButton =  (Button) findViewById(ResourceUtil.getId(activity, "btn_to_account"));
    }

    private void initListeners() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString().trim();
                // The number must be non-empty and exactly 11 characters after trimming; no digit
                // check is made, so any 11 characters pass. The countdown starts as soon as the
                // request is sent, without waiting for the reply.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(activity, "请先输入您的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phone.length() != 11) {
                    Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                SDKGamesManager.getInstance().getUserManager().getVerificationCode(phone);
                countDownTimer.start();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login needs the agreement ticked and both fields non-empty; no length check is
                // applied to the phone or code here.
                if (!agreed) {
                    Toast.makeText(activity, ResourceUtil.getStringId(activity, "please_agree_agreement"), Toast.LENGTH_SHORT).show();
                    return;
                }
                String phone = phoneInput.getText().toString().trim();
                String verCode = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verCode)) {
                    Toast.makeText(activity, "手机号或验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                SDKGamesManager.getInstance().getUserManager().verifyAndLogin(phone, verCode);
            }
        });
        // Back and the account-register button both open another screen and finish this one, so
        // they replace it rather than stack on it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
                activity.finish();
            }
        });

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

        toAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RegisterActivity.class);
                startActivity(intent);
                activity.finish();
            }
        });

        findViewById(ResourceUtil.getId(activity, "tv_regist_agreement")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,WebViewActivity.class);
                // The agreement URL is the configured base joined to a fixed page name by plain
                // concatenation, and the title is a fixed literal rather than a resource.
                intent.putExtra("url", SDKGamesManager.getInstance().getPropertiesBean().getUrl() + "userProtocol.html");
                intent.putExtra("title","用户注册协议");
                startActivity(intent);
            }
        });

    }

    /**
     * Bound to the main looper explicitly, so views are touched on the UI thread whichever thread
     * sends the message. what 0 carries a success tag in arg1 (36 after a code request, 37 after
     * login); what 1 carries a failure, with the action type in arg2 and the reply in obj; what 2
     * is a transport fault.
     */
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 36) {
                        Toast.makeText(activity, "验证码已发送至您的手机，请注意查收", Toast.LENGTH_SHORT).show();
                    }else if (msg.arg1 == 37) {
                        // Login success closes the screen, shows the floating bar and banner, and
                        // passes the token of the bean stored in onFinished to the game's login
                        // callback.
                        finish();
                        SDKGamesManager.getInstance().showFloat();
                        SDKGamesManager.getInstance().getLoginSuccessView().show();
                        String token = SDKGamesManager.getInstance().getUserManager().getUserBean().getToken();
                        SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginSuccess(token);
                        Toast.makeText(activity, "验证登录成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // obj is the parsed reply; if it has no error_msg, the exception is only
                    // printed and the generic retry toast for that action appears instead.
                    JSONObject dataObj = (JSONObject) msg.obj;
                    String errorMsg = "";
                    try {
                        errorMsg = dataObj.getString("error_msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (msg.arg2 == 34) {
                        if (!errorMsg.equals("")) {
                            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(activity, "发送失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }else if (msg.arg2 == 35) {
                        if (!errorMsg.equals("")) {
                            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(activity, "验证登录失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 2:
                    Toast.makeText(activity, "网络异常，请检查网络连接状态", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 发送验证码计时器
     */
    class CodeCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    表示以 毫秒 为单位 倒计时的总数
         * <p>
         * 例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 毫秒
         *                          <p>
         *                          例如: countDownInterval=1000 表示每间隔1秒 调用一次onTick()
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //每隔countDownInterval毫秒后调用
        @Override
        public void onTick(long time) {
            //设置不可点击
            sendCodeButton.setClickable(false);
            //设置倒计时时间
            sendCodeButton.setText(time / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Restores the label from a string resource and makes the button clickable again so a
            // new code can be requested.
            sendCodeButton.setText(ResourceUtil.getStringId(activity,"get_verification_code"));
            //设置可点击
            sendCodeButton.setClickable(true);
        }
    }

    @Override
    public void onFinished(int actionType, String data) {
        // A reply without an integer code throws before the switch; the catch only prints the
        // trace, so no message is posted and the screen shows no feedback.
        Log.e(TAG, "data received, action: " + actionType);
        try {
            JSONObject dataObj = new JSONObject(data);
            Message msg = new Message();
            int errorCode = dataObj.getInt("code");
            switch (actionType) {
                case 34:
                    // error_msg is read before the code is checked, so even a success reply
                    // without that field ends in the catch with no message posted.
                    String errorMsg = dataObj.getString("error_msg");
                    Log.e(TAG, errorMsg);
                    if (errorCode == 200) {
                        msg.what = 0;
                        msg.arg1 = 36;
                        msg.obj = dataObj;
                    }else {
                        msg.what = 1;
                        msg.arg1 = errorCode;
                        msg.arg2 = 34;
                        msg.obj = dataObj;
                    }
                    messageHandler.sendMessage(msg);
                    break;
                case 35:
                    if (errorCode == 200) {
                        // The login time is written with commit(), which stores it synchronously
                        // before the user data is processed.
                        SharedPreferences preferences = getSharedPreferences("z_account", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        Date date = new Date();
                        editor.putLong("loginDate",date.getTime());
                        editor.commit();

                        //解析userInfoBean一些bean封装
                        UserInfoBean userInfoBean = UserUtil.setUserInfo(activity, dataObj, null);

                        SDKGamesManager.getInstance().getGameBarManager().setToolbarEnabled(true);
                        // Dragging of the game bar is enabled only for user type 0.
                        if(userInfoBean.getUserType() == 0){
                            SDKGamesManager.getInstance().getGameBarManager().setDragEnabled(true);
                        }else{
                            SDKGamesManager.getInstance().getGameBarManager().setDragEnabled(false);
                        }

                        // The menu is enabled only when email, phone number and password are all
                        // empty; any one of them being present disables it.
                        if(userInfoBean.getEmail().equals("") && userInfoBean.getPhoneNumber().equals("") && userInfoBean.getUserPassword().equals("")){
                            SDKGamesManager.getInstance().getGameBarManager().setMenuEnabled(true);
                        }else{
                            SDKGamesManager.getInstance().getGameBarManager().setMenuEnabled(false);
                        }

                        //封装的bean建立单例
                        SDKGamesManager.getInstance().getUserManager().setUserBean(userInfoBean);
                        //存入数据库
                        DBHelper dbHelper = SDKGamesManager.getInstance().getDbHelper();
                        // The result of the existence lookup by user id is passed in, so the
                        // helper can either insert a new row or update the existing one.
                        dbHelper.insertOrUpdate(userInfoBean, dbHelper.queryExistUserByUserId(userInfoBean.getUserId()));
                        msg.what = 0;
                        msg.arg1 = 37;
                        msg.obj = dataObj;
                    }else {
                        msg.what = 1;
                        msg.arg1 = errorCode;
                        msg.arg2 = 35;
                        msg.obj = dataObj;
                    }
                    messageHandler.sendMessage(msg);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFault(int actionType, int errorCode) {
        // errorCode is not forwarded, so every transport fault shows the same network toast.
        Message msg = new Message();
        msg.what = 2;
        messageHandler.sendMessage(msg);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so onTick and onFinish no longer write to this screen's button
        // after it is destroyed.
        countDownTimer.cancel();
        SDKGamesManager.removeSDKListener(this);
    }
}
