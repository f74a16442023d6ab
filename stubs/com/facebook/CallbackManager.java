// Stand-in for the Facebook Android SDK login: it needs the Facebook app or servers, not had here: turns the login result Intent into callbacks.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    /** Request code of the login screen (LoginManager starts it with this code). */
    public static final int LOGIN_REQUEST_CODE = 64206;
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Set by LoginManager.registerCallback. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /**
     * RESULT_OK with extra "userId" (optional "name"; a "token" extra is not needed) -> onSuccess, RESULT_CANCELED -> onCancel,
     * any other result -> onError. Other request codes are not ours.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("userId") != null) {
            String name = data.getStringExtra("name");
            Profile.setCurrentProfile(new Profile(name == null ? "" : name));
            loginCallback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("userId"))));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else {
            loginCallback.onError(new FacebookException("login failed, result " + resultCode));
        }
        return true;
    }
}
