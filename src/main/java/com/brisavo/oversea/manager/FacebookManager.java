/*
 * Runs the Facebook login flow and turns its result into an SDK login. On success it stores the
 * access token in SDKGamesManager and calls thirdLogin with an account name and password derived
 * from the Facebook user id. On cancel or error it reports loginFail through the login callback
 * that SDKManager holds, which must already be set. The result arrives only when the calling
 * activity forwards onActivityResult to the same CallbackManager.
 */
package com.brisavo.oversea.manager;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;

import java.util.Arrays;

public class FacebookManager {
    private static FacebookManager mFacebookManager;

    /**
     * Lazily creates one shared instance; the object keeps no fields.
     */
    public static FacebookManager getInstance() {
        if (mFacebookManager != null) {
            return mFacebookManager;
        }
        mFacebookManager = new FacebookManager();
        return mFacebookManager;
    }

    /**
     * 使用Facebook登录账号，结果经 callbackManager 回到这里；成功后以第三方账号(3004)登录SDK服务器
     */
    public void loginWithFacebook(Activity activity, CallbackManager callbackManager, final int requestType) {
        // The callback is registered before the login request so the result has a handler when it
        // comes back through callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Both the account name and the password are derived from this id. For a user id
                // of 123 the account name is "fb_123" and the password is the MD5 of the fixed
                // prefix followed by "123", so the same Facebook user always maps to the same SDK
                // credentials.
                String userId = loginResult.getAccessToken().getUserId();
                // 密码与 LoginActivity 保存的一致，自动登录才能成功
                String passWord = "ONEWORLDONEFLOWER" + userId;
                // The access token is saved before thirdLogin, so it is already in place when that
                // login's result is handled.
                SDKGamesManager.getInstance().setAccessToken(loginResult.getAccessToken());
                SDKGamesManager.getInstance().getUserManager().thirdLogin("fb_" + userId,
                        CryptogramUtil.encryptMD5(passWord), requestType, userId, "", 3004,
                        Profile.getCurrentProfile().getName());
            }

            @Override
            public void onCancel() {
                // Calls the stored login callback without a null check, so it must be set before
                // this flow starts.
                SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginFail();
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("FacebookManager", "登录异常=" + error);
                SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginFail();
            }
        });
        // Only the public_profile permission is requested.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }
}
