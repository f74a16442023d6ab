/*
 * Runs the second step of password recovery using type, userName, userId and key from the
 * launching intent. The user enters a verification code and a new password, and the activity calls
 * resetPass on the user manager. The password is checked locally and then sent as its MD5 hash,
 * along with the code, userId and key. onFinished and onFault turn each reply into a message for
 * the handler. The handler hides the progress dialog and shows a toast or the success dialog,
 * whose button opens LoginActivity. onCreate also starts a CountdownThread with a handler that
 * ignores its messages.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.thread.CountdownThread;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.LayoutUtil;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.http.NetWorkUtils;
import com.brisavo.oversea.utils.string.LogUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.brisavo.oversea.widget.AlertDialog;
import com.brisavo.oversea.widget.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdVertifyActivity extends Activity implements IDispatcherCallback {

    /**
     * Log tag for the raw reply printed in onFinished.
     */
    private final static String className = ForgetPwdVertifyActivity.class.getName();

    private EditText verifyEdit,passwordEdit,confirmPasswordEdit;
    private Activity activity;
    private Button submitButton;
    private String userName,key;
    /**
     * Both fall back to 0 when the intent lacks the extra.
     */
    private int type,userId;
    private CustomProgressDialog progressDialog;

    private Handler countdownHandler;
    /**
     * Seconds value handed to CountdownThread in startCountdown.
     */
    private int countdownSeconds = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(ResourceUtil.getLayoutId(activity,"bf_modify_vertify_activity"));
        // These extras are written by ForgetPwdActivity.showResultDialog; the string extras are
        // null when absent.
        type = getIntent().getIntExtra("type", 0);
        userName = getIntent().getStringExtra("userName");
        userId = getIntent().getIntExtra("userId", 0);
        key = getIntent().getStringExtra("key");

        initViews();

        setListeners();

        // Receives the countdown ticks; nothing is shown for them
        countdownHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
            }
        };

        // Registration comes after views and listeners are ready; onDestroy removes it.
        startCountdown();
        SDKGamesManager.addSDKListener(this);
    }

    protected void initViews() {
        LayoutUtil.closeActivity(activity);
        LayoutUtil.setTitle(activity,getResources().getString(ResourceUtil.getStringId(activity,"ui_login_button_forget_password_account")));
        verifyEdit = (EditText)findViewById(ResourceUtil.getId(activity,"bf_verfication_et"));
        passwordEdit = (EditText)findViewById(ResourceUtil.getId(activity,"bf_bind_pwd_et"));
        confirmPasswordEdit = (EditText)findViewById(ResourceUtil.getId(activity,"bf_bind_pwd_again_et"));
        submitButton = (Button)findViewById(ResourceUtil.getId(activity,"bf_password_btn"));

    }

    private void setListeners() {
        activity.findViewById(ResourceUtil.getId(activity, "bf_login_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes this screen, while the first step's back also opens
                // LoginActivity.
                activity.finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both values are trimmed, so surrounding spaces are neither counted nor sent.
                String pwdStr = passwordEdit.getText().toString().trim();
                String pwd2Str = confirmPasswordEdit.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty password, length
                // outside 6 to 20, empty confirmation, confirmation under 6, mismatch, no network.
                // Example: "12345" stops at the length check, while "abcdef" and "abcdeg" reach
                // the mismatch toast.
                if(pwdStr.equals("")){
                    Toast.makeText(activity, ResourceUtil.getStringId(activity,"error_003_password_empty"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!(pwdStr.length() >= 6 && pwdStr.length() <= 20)) {
                    Toast.makeText(activity, ResourceUtil.getStringId(activity,"error_005_password_length"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(pwd2Str.equals("")){
                    Toast.makeText(activity, ResourceUtil.getStringId(activity,"error_003_password_empty"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pwd2Str.length() < 6) {
                    Toast.makeText(activity, ResourceUtil.getStringId(activity,"error_005_password_length"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!pwdStr.equals(pwd2Str)) {
                    Toast.makeText(activity, ResourceUtil.getStringId(activity,"error_006_two_password_unlike"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Network state is checked only after the entry has passed every local check.
                if (!NetWorkUtils.isNetworkConnect(activity)) {
                    Toast.makeText(activity, ResourceUtil.getStringId(activity,"error_net_not_connected"), Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgress();

                // pwd2Str equals pwdStr here, and only its MD5 hash is sent; the verification code
                // is sent as typed, not trimmed or checked.
                SDKGamesManager.getInstance().getUserManager().resetPass(CryptogramUtil.encryptMD5(pwd2Str),verifyEdit.getText().toString(),userId,key);
            }
        });

    }

    private void startCountdown(){
        // The thread gets countdownHandler, whose handleMessage is empty, so its messages change
        // nothing on screen.
        new CountdownThread(countdownSeconds, countdownHandler).start();
    }

    // what: 0 = request succeeded, 1 = server returned an error code (arg2), otherwise network failure; arg1 = request code
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply first hides the progress dialog.
            dismissProgress();
            String errorHint = "";
            switch (msg.what) {
                case 0:
                    // Request 44 succeeding shows the send-success text as a toast; any other
                    // successful request is treated as a finished reset and opens the success
                    // dialog.
                    if(msg.arg1 == 44){
                        Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "hint_send_to_email_success")), Toast.LENGTH_LONG).show();
                    }else {
                        showSuccessDialog(getResources().getString(ResourceUtil.getStringId(activity, "hint_reset_pwd_success_ok")),
                                getResources().getString(ResourceUtil.getStringId(activity, "hint_reset_pwd_success")),
                                getResources().getString(ResourceUtil.getStringId(activity, "hint_com_login")));
                    }
                break;
                case 1:
                    // For request 44, statuses 105 and 106 have their own texts and any other
                    // status gives an empty toast; failures of other requests all show the
                    // reset-failed text.
                    if(msg.arg1 == 44) {
                        if (msg.arg2 == 105) {
                            errorHint = activity.getString(ResourceUtil.getStringId(activity, "error_105_account_inexistence"));
                        } else if (msg.arg2 == 106) {
                            errorHint = activity.getString(ResourceUtil.getStringId(activity, "error_106"));
                        }
                        Toast.makeText(activity, errorHint, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity, "hint_reset_pwd_fail")), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    // Reached for what 2 from onFault; the error code in arg1 is not read.
                    errorHint = activity.getString(ResourceUtil.getStringId(activity, "error_net_not_connected"));
                    Toast.makeText(activity, errorHint, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onFinished(int code, String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            // Example: request 44 with status 106 becomes what 1, arg1 44, arg2 106; status 200
            // becomes what 0 with arg1 44.
            Message msg = new Message();
            int statusCode = jsonObj.getInt("code");

            // Logs the whole reply before it is classified.
            LogUtil.d(className,jsonObj.toString());
            if (statusCode == 200) {
                msg.arg1 = code;
                msg.what = 0;
            } else {
                msg.arg1 = code;
                msg.arg2 = statusCode;
                msg.what = 1;
            }
            handler.sendMessage(msg);
        } catch (JSONException e) {
            // Parse failures are only printed; no message is posted for them.
            e.printStackTrace();
        }
    }

    @Override
    public void onFault(int code, int errorCode) {
        Message msg = new Message();
        // what 2 sends the handler to its default branch.
        msg.what = 2;
        msg.arg1 = errorCode;
        handler.sendMessage(msg);
    }

    private void showSuccessDialog(String hintStr,String detailsStr, String btnStr) {
        AlertDialog builder = new AlertDialog(activity).builder();
        builder.setTitle(hintStr);
        builder.setMsg(detailsStr);
        // The button opens LoginActivity and finishes this screen, so back does not return to the
        // reset form.
        builder.setPositiveButton(btnStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity,LoginActivity.class));
                finish();
            }
        });
        builder.show();
    }

    public void showProgress() {
        // Created once and reused by later submits.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setCancelable(false);
        }
        // The key listener is set again on every call; back dismisses the dialog even though it is
        // not cancelable.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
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
