/*
 * Runs the first step of password recovery: the user types an account name, and the activity calls
 * forgetPwd on the user manager. The server's reply comes back through the IDispatcherCallback
 * methods. onFinished parses the JSON, stores email, phone, userId and key in fields, and posts a
 * message to the handler. The handler hides the progress dialog and shows either a success dialog
 * or an error. Confirming the success dialog passes the stored fields to ForgetPwdVertifyActivity.
 * The activity registers itself as a listener in onCreate and removes itself in onDestroy.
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
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.LayoutUtil;
import com.brisavo.oversea.utils.string.LogUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.brisavo.oversea.utils.string.StringUtil;
import com.brisavo.oversea.widget.AlertDialog;
import com.brisavo.oversea.widget.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends Activity implements IDispatcherCallback {

    /**
     * Used as the log tag in onFinished.
     */
    public static final String className = ForgetPwdActivity.class.getName();

    private EditText usernameEdit,codeEdit;
    /**
     * Alias for this, so the anonymous listeners and the handler can reach the activity directly.
     */
    private ForgetPwdActivity activity;
    private Button nextButton;
    private String username;
    /**
     * Written by onFinished from a 200 reply and read later by the handler and showResultDialog;
     * an empty phone selects the email path.
     */
    private String email,phone,key;
    private int userId;
    /**
     * Created lazily by showProgress and reused on every later submit.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        LayoutUtil.setFullScreen(this);
        LayoutUtil.setContentView(this,"bf_forget_pwd_activity","bf_forget_pwd_activity");
        initViews();

        // Calls dismissFloat on the manager, then registers this activity so the manager's replies
        // reach onFinished and onFault.
        SDKGamesManager.getInstance().dismissFloat();
        SDKGamesManager.addSDKListener(this);
    }

    protected void initViews() {
        LayoutUtil.setTitle(activity,getResources().getString(ResourceUtil.getStringId(activity,"ui_login_button_forget_password_account")));
        activity.findViewById(ResourceUtil.getId(activity, "bf_login_back")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing before starting LoginActivity keeps this screen off the back
                    // stack.
                    activity.finish();
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
        });
        nextButton = (Button)findViewById(ResourceUtil.getId(activity,"bf_next_btn"));
        usernameEdit = (EditText)findViewById(ResourceUtil.getId(activity,"bf_username_et"));

        // This read happens once at setup; the click listener reads the field again, so only the
        // value at click time is sent.
        username = usernameEdit.getText().toString().trim();

        codeEdit = (EditText)findViewById(ResourceUtil.getId(activity,"bf_code_et"));

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                username = usernameEdit.getText().toString().trim();
                // An entry of only spaces trims to empty and gets the input-account toast; no
                // request is sent.
                if(username.equals("")){
                    Toast.makeText(activity, ResourceUtil.getStringId(activity,"ui_bind_account_input_account"), Toast.LENGTH_SHORT).show();
                }else{
                    // The dialog stays up until the handler receives a reply message and dismisses
                    // it.
                    showProgress();
                    SDKGamesManager.getInstance().getUserManager().forgetPwd(username);
                }
            }
        });
    }

    // what: 0 = request succeeded, 1 = server returned an error code, otherwise network failure
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every outcome first hides the progress dialog opened by the submit click.
            dismissProgress();
            String errorHint = "";
            switch (msg.what) {
                case 0:
                    // Skips the dialog when the activity is already closing, so no dialog is
                    // attached to a finishing window.
                    if(!isFinishing()) {
                        // An empty phone selects the email text and type 1; otherwise the phone
                        // text and type 0 are used, and the type is passed on to the verify
                        // screen.
                        if (phone.equals("")) {
                            showResultDialog(activity.getString(ResourceUtil.getStringId(activity, "hint_send_to_email_success")),
                                    activity.getString(ResourceUtil.getStringId(activity, "details_already_send_email_1")) + "【" + email + "】" + activity.getString(ResourceUtil.getStringId(activity, "details_already_send_email_2")),
                                    activity.getString(ResourceUtil.getStringId(activity, "alert_button_confirm")),
                                    1);
                        } else {
                            showResultDialog(activity.getString(ResourceUtil.getStringId(activity, "hint_send_to_email_success")),
                                    activity.getString(ResourceUtil.getStringId(activity, "details_already_send_phone_1")) + "【" + phone + "】" + activity.getString(ResourceUtil.getStringId(activity, "details_already_send_phone_2")),
                                    activity.getString(ResourceUtil.getStringId(activity, "alert_button_confirm")),
                                    0);
                        }
                    }
                    break;
                case 1:
                    // Any status other than 105 or 106 leaves errorHint empty, so the dialog shows
                    // only its title.
                    if(msg.arg1 == 105){
                        errorHint = activity.getString(ResourceUtil.getStringId(activity, "error_105_account_inexistence"));
                    }else if (msg.arg1 == 106) {
                        errorHint = activity.getString(ResourceUtil.getStringId(activity, "error_106"));
                    }

                    if(!isFinishing()) {
                        new AlertDialog(activity)
                                .builder()
                                .setTitle(activity.getString(ResourceUtil.getStringId(activity, "hint_send_to_email_fail")))
                                .setMsg(errorHint)
                                .setNegativeButton(activity.getString(ResourceUtil.getStringId(activity, "alert_button_confirm")), new View.OnClickListener() {

                                    // The listener is empty; the button takes no extra action.
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }
                    break;
                // Reached from onFault with what 2; the error code in arg1 is not read, and the
                // same no-connection toast is shown.
                default:
                    errorHint = activity.getString(ResourceUtil.getStringId(activity, "error_net_not_connected"));
                    Toast.makeText(activity, errorHint, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onFinished(int code, String json) {
        try {
            // A reply that is not JSON or has no code field throws JSONException, which is caught
            // below and only printed; no message is posted for it.
            JSONObject jsonObj = new JSONObject(json);
            int statusCode = jsonObj.getInt("code");

            LogUtil.d(className,"code ::::::: " + statusCode);

            // Only request code 44 is acted on; replies for other requests are parsed and logged
            // and nothing more.
            switch (code) {
                case 44:
                    // Example: status 200 with data holding email, phoneNumber, userId and key
                    // fills the fields and posts what 0; status 105 posts what 1 with arg1 105.
                    if (statusCode == 200) {
                        String emailStr = jsonObj.getJSONObject("data").getString("email");
                        String phoneStr = jsonObj.getJSONObject("data").getString("phoneNumber");
                        userId = jsonObj.getJSONObject("data").getInt("userId");
                        key = jsonObj.getJSONObject("data").getString("key");

                        // Both values go through StringUtil formatting before display; an empty
                        // phone is kept as is, so the handler can still test it against "".
                        email = StringUtil.formatEmail(emailStr);
                        phone = phoneStr;
                        if(!phone.equals("")){
                            phone = StringUtil.formatPhone(phoneStr);
                        }
                        // The fields are set before the message is posted, so the handler reads
                        // this reply's values.
                        handler.sendEmptyMessage(0);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = statusCode;
                        handler.sendMessage(msg);
                    }
                    break;
            }
        } catch (JSONException e) {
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

    /**
     * type tells the next screen which channel was used: 1 after an email, 0 after a phone number.
     */
    private void showResultDialog(String hintStr,String detailsStr, String btnStr, final int type) {
        AlertDialog builder = new AlertDialog(activity).builder();
        builder.setTitle(hintStr);
        builder.setMsg(detailsStr);
        builder.setPositiveButton(btnStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type",type);
                bundle.putInt("userId",userId);
                bundle.putString("key",key);
                // The name is read again from the field rather than from the username field.
                bundle.putString("userName",usernameEdit.getText().toString().trim());
                Intent intent = new Intent(activity,ForgetPwdVertifyActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing after the start keeps this screen out of the back stack.
                activity.finish();
            }
        });
        builder.show();
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setCancelable(false);
        }
        // The key listener is set again on every call; back dismisses the dialog even though it is
        // not cancelable, and returning false lets the event go on.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        // Keeps repeated submits from showing the same dialog twice.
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
