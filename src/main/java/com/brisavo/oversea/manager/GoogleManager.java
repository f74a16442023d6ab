/*
 * Signs a player in with Google Sign-In and hands the account to the SDK's third-party login.
 * loginWithGoogle builds a sign-in client through initWithGoogle and opens the sign-in screen. The
 * host activity must pass the returned Intent to onActivityResult, which derives credentials from
 * the account id, calls thirdLogin and stores the account. logoutWithGoogle signs out and then
 * revokes access, using the client and activity kept from the last initWithGoogle call, so it does
 * nothing before that call. One lazily created instance holds this state.
 */
package com.brisavo.oversea.manager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;

public class GoogleManager {
    private static GoogleManager mGoogleManager;
    private GoogleSignInClient mGoogleSignInClient;
    private Activity context;

    public static GoogleManager getInstance() {
        if (mGoogleManager != null) {
            return mGoogleManager;
        }
        mGoogleManager = new GoogleManager();
        return mGoogleManager;
    }

    /**
     * 使用Google登录账号
     */
    public void loginWithGoogle(Activity activity, String clientId, int requestCode) {
        // The client is rebuilt on each login with the given clientId, and the next line needs it
        // to exist.
        initWithGoogle(activity, clientId);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The caller picks requestCode and must use the same value when it routes the result back
        // to onActivityResult.
        activity.startActivityForResult(signInIntent, requestCode);//引用登录的返回码
    }

    /**
     * 初始化Google登录账号
     */
    public void initWithGoogle(Activity activity, String clientId) {
        // Kept so that logoutWithGoogle can bind its completion listeners to this activity.
        context = activity;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    public void onActivityResult(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult throws ApiException when sign-in failed, so no login call is made and the
            // error is only logged.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            // For account id "123", the user name is "google_123" and the password is the fixed
            // prefix plus "123", hashed by encryptMD5 before it is sent.
            String userName = "google_" + account.getId();
            String password = "ONEWORLDONEFLOWER" + account.getId();
            SDKGamesManager.getInstance().getUserManager().thirdLogin(
                    userName, CryptogramUtil.encryptMD5(password), 4, account.getId(), "", 3003, account.getGivenName());
            SDKGamesManager.getInstance().setGoogleAccount(account);
        } catch (ApiException e) {
            Log.e("GoogleManager", "登录异常=" + e);
        }
    }


    /**
     * 退出Google登录账号
     */
    public void logoutWithGoogle() {
        if (mGoogleSignInClient != null) {
            // revokeAccess starts inside the signOut completion listener, so it runs after
            // sign-out finishes, whether or not sign-out succeeded.
            mGoogleSignInClient.signOut().addOnCompleteListener(context, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // 退出当前帐号后撤销访问权限
                    mGoogleSignInClient.revokeAccess().addOnCompleteListener(context, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {

                        }
                    });
                }
            });
        }
    }

}
